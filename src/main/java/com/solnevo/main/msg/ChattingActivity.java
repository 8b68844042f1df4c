/*
 * Runs one consultation chat for a peer and an admission: it asks for the case over the event bus,
 * and the first CaseRes sets up an IMSender and loads a page of local history for all of the
 * case's admissions. Each page the sender returns through onListChanged also starts a fetch of the
 * next remote page; remote records not yet stored are converted, downloaded if they carry media,
 * stored, and shown through onInserted. messageItems is kept sorted by timeForOrder, and every
 * item in it is a TimeOrdered. The needsReload flag decides whether the next CaseRes rebuilds the
 * chat or only refreshes the status bar, footer, timer and buttons taken from the first medical
 * record.
 */
package com.solnevo.main.msg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevo.R;
import com.solnevo.adapter.BaseActivity;
import com.solnevo.annotation.Enabled;
import com.solnevo.customview.PullRecyclerView;
import com.solnevo.data.model.BaseResponse;
import com.solnevo.data.model.CaseReq;
import com.solnevo.data.model.CaseRes;
import com.solnevo.data.model.Comment;
import com.solnevo.data.model.EndAdmReq;
import com.solnevo.data.model.GetIMRecord;
import com.solnevo.data.model.GetIMRecordRes;
import com.solnevo.data.model.MedicalRecord;
import com.solnevo.data.model.QueryAdmReq;
import com.solnevo.data.model.QueryAdmRes;
import com.solnevo.data.model.UserInfo;
import com.solnevo.home.dialog.DialogHelper;
import com.solnevo.im.ImManager;
import com.solnevo.im.ImNotifier;
import com.solnevo.im.IMSender;
import com.solnevo.im.MessageSync;
import com.solnevo.im.callback.MessageObserver;
import com.solnevo.im.callback.TimeOrdered;
import com.solnevo.im.chat.CommentProvider;
import com.solnevo.im.chat.ImageMessageProvider;
import com.solnevo.im.chat.MedicalRecordProvider;
import com.solnevo.im.chat.MessageProvider;
import com.solnevo.im.chat.PrescribeMessage;
import com.solnevo.im.chat.PrescriptionTipBinder;
import com.solnevo.im.chat.SystemTipBinder;
import com.solnevo.im.chat.TextMessageProvider;
import com.solnevo.im.chat.VoiceMessageAdapter;
import com.solnevo.im.db.Direction;
import com.solnevo.im.db.HytDatabase;
import com.solnevo.im.db.MessageType;
import com.solnevo.im.db.ReadStatus;
import com.solnevo.im.db.SendStatus;
import com.solnevo.im.db.dao.ConversationDao;
import com.solnevo.im.db.dao.ImageInfoDao;
import com.solnevo.im.db.dao.MessageDao;
import com.solnevo.im.db.entity.HytConversation;
import com.solnevo.im.db.entity.HytData;
import com.solnevo.im.db.entity.HytImageInfo;
import com.solnevo.im.db.entity.HytMessage;
import com.solnevo.im.db.entity.Portrait;
import com.solnevo.im.download.DownloadManager;
import com.solnevo.im.media.AudioDurationHelper;
import com.solnevo.im.media.AudioPlayer;
import com.solnevo.im.media.Md5Util;
import com.solnevo.im.message.SystemMessage;
import com.solnevo.im.view.ChatFuncHost;
import com.solnevo.im.view.ChattingFooter;
import com.solnevo.im.view.ChattingHeader;
import com.solnevo.im.view.ImagePreviewView;
import com.solnevo.main.common.GeneralWebActivity;
import com.solnevo.main.common.UserSession;
import com.solnevo.utils.CacheDirUtils;
import com.solnevo.utils.TickListener;
import com.solnevo.utils.TickTimer;
import com.solnevo.utils.TimeFormatUtils;
import com.solnevo.utils.ToastUtil;
import com.solnevo.utils.http.ApiService;
import com.solnevo.utils.picker.ImagePicker;
import com.solnevo.utils.picker.PathListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.callsdk.ILVCallListener;
import com.tencent.callsdk.ILVCallManager;

import id.zelory.compressor.Compressor;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.Linker;
import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as the listener for message resends, image taps, message store callbacks, footer actions,
 * panel item clicks, picked image paths and call events, so all of these come back into this
 * activity's shared state.
 */
@Enabled(isEnabled = false)
public class ChattingActivity extends BaseActivity implements 
        MessageProvider.OnResendListener, 
        ImageMessageProvider.OnImageClickListener, 
        MessageObserver, 
        ChattingFooter.OnChatActionListener, 
        ChatFuncHost.FuncClickListener, 
        PathListener, 
        ILVCallListener {

    /**
     * View references are assigned in findViews, which initPage runs before anything else touches
     * them.
     */
    PullRecyclerView recyclerView;
    ImagePreviewView imagePreview;
    ChattingFooter footer;
    ChattingHeader header;
    TextView leftButton;
    TextView statusText;
    TextView rightButton;
    ImageView saveButton;

    private View contentView;
    private MultiTypeAdapter messageAdapter;
    private Items messageItems;
    /**
     * Six row providers laid out in pairs (text, image, voice) with the send provider at the even
     * index and the receive provider at the odd one, so the linker's index of direction plus twice
     * the message type lands on the matching entry.
     */
    private MessageProvider[] messageProviders;
    /**
     * Shared with the IMSender and attached to every converted remote message; handleCaseLoaded
     * fills it from the case.
     */
    private HytData chatData = new HytData();
    private RxPermissions rxPermissions;
    private IMSender imSender;
    /**
     * Admission ids of every medical record in the case; both local history and the remote fetch
     * query all of them. It stays null until a CaseRes with medical records arrives.
     */
    private List<String> admissionIds;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Height difference from the previous layout pass, so the list scrolls only by how much the
     * keyboard area changed.
     */
    private int lastKeyboardHeight;
    /**
     * Together with totalNum this gives the "(totalNum - currentNum)/totalNum" count in status 2;
     * QueryAdmRes events update it.
     */
    private int currentNum;
    private int totalNum;
    private String peerId;
    private String admissionId;
    private MedicalRecord medicalRecord;
    /**
     * At most one timer drives statusText; updateStatus and showEndedState cancel the old one
     * before anything else.
     */
    private TickTimer countDownTimer;
    private boolean isDocTypeOne;
    /**
     * When true, the next CaseRes only refreshes the status via applyCase; when false it goes
     * through handleCaseLoaded, which rebuilds the sender and loads history. BaseResponse events,
     * a used-up message count and System messages set it.
     */
    private boolean needsReload;
    /**
     * Remote page number; onRecordsFetched moves it forward only when a page returns records.
     */
    private int pageIndex = 0;
    /**
     * Latest case; timer ticks, button clicks, portrait choice and queryAdmission read it when
     * they run, not when they were set up.
     */
    private CaseRes caseRes;

    /**
     * The extras "peer" and "admId" are the keys that readIntentExtras and onNewIntent read back.
     */
    public static void start(Context context, String peer, String admissionId) {
        Intent starter = new Intent(context, ChattingActivity.class);
        starter.putExtra("peer", peer);
        starter.putExtra("admId", admissionId);
        context.startActivity(starter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this intent from now on.
        setIntent(intent);
        // The same admission keeps the current chat and its list. Any other admission takes the
        // new peer and admission, clears the list and requests the case again.
        if (intent.getStringExtra("admId").equals(admissionId)) {
            return;
        }
        peerId = intent.getStringExtra("peer");
        admissionId = intent.getStringExtra("admId");
        resetChat();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chatting;
    }

    /**
     * findViews must come first: it builds the adapter and item list that the CaseRes handlers and
     * resetChat use.
     */
    @Override
    public void initPage() {
        findViews();
        readIntentExtras();
        subscribeEvents();
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        // With the window resizing for the keyboard, root height minus content height is the
        // keyboard area. Above 200 pixels the list scrolls by the change, so it is pushed by the
        // whole keyboard on open and by only the difference on later resizes. Example: 0 to 800
        // scrolls 800, then 800 to 900 scrolls 100. Closing brings the difference below 200, so
        // nothing scrolls, but lastKeyboardHeight drops and the next opening scrolls the full
        // amount again.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int screenHeight = contentView.getRootView().getHeight();
                int heightDiff = screenHeight - contentView.getHeight();
                if (heightDiff > 200) {
                    recyclerView.listScrollBy(heightDiff - lastKeyboardHeight);
                }
                lastKeyboardHeight = heightDiff;
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @SuppressLint("CheckResult")
    private void subscribeEvents() {
        // Every CaseRes on the bus comes here; needsReload chooses between a status refresh and a
        // full load.
        getEventBus().observeType(CaseRes.class).subscribe(new Consumer<CaseRes>() {
            @Override
            public void accept(CaseRes res) {
                handleCase(res);
            }

            private void handleCase(CaseRes res) {
                if (needsReload) {
                    applyCase(res);
                    // The flag is cleared after a single use, so a later CaseRes without a new
                    // trigger does a full load again.
                    needsReload = false;
                } else {
                    handleCaseLoaded(res);
                }
            }
        });

        // Any BaseResponse posted on the bus counts as a change to the consultation: the case is
        // requested again and only its status is refreshed.
        getEventBus().observeType(BaseResponse.class).subscribe(new Consumer<BaseResponse>() {
            @Override
            public void accept(BaseResponse response) {
                onResponse(response);
            }

            private void onResponse(BaseResponse response) {
                needsReload = true;
                requestCaseInfo();
            }
        });

        getEventBus().observeType(QueryAdmRes.class).subscribe(new Consumer<QueryAdmRes>() {
            @Override
            public void accept(QueryAdmRes res) {
                onQueryAdm(res);
            }

            // A count of zero or below means no messages are left, so the case is fetched again
            // and its status refreshed.
            private void onQueryAdm(QueryAdmRes res) {
                currentNum = res.getCurrentNum();
                if (currentNum <= 0) {
                    needsReload = true;
                    requestCaseInfo();
                }
            }
        });
    }

    /**
     * Status-only refresh: the sender, history and portraits stay as they are. Without medical
     * records it stops, since updateStatus reads the first record.
     */
    private void applyCase(CaseRes res) {
        caseRes = res;
        if (res.getMedicalRecord() == null) return;
        updateStatus(res);
    }

    private void resetChat() {
        // An empty list also makes the next loadHistory start from time 0, i.e. the newest page.
        messageItems.clear();
        messageAdapter.notifyDataSetChanged();
        // The flag and the remote page are cleared so that the next CaseRes goes through the full
        // load path with an empty list from the first page.
        needsReload = false;
        pageIndex = 0;
        requestCaseInfo();
    }

    /**
     * Full load for a case: header, chat data, receive-side portraits and a fresh IMSender, then
     * status and the first history page when medical records exist.
     */
    private void handleCaseLoaded(CaseRes res) {
        caseRes = res;
        header.setTitle(res.getDoctorName());
        chatData.setBusinessCode("zxzx");
        chatData.setAppointmentId(admissionId);
        chatData.setDoctorName(res.getPatientName());
        
        // Odd indices are the receive providers, so only incoming rows get the case portrait.
        for (int i = 0; i < messageProviders.length; i = i + 1) {
            if (i % 2 == 1) {
                messageProviders[i].setPortraitUrl(res.getPortrait());
            }
        }

        // The previous sender is taken off MessageSync and loses its listener, so a chat loaded
        // before no longer calls back into this activity once the new sender replaces it.
        if (imSender != null) {
            MessageSync.INSTANCE.getListeners().remove(imSender);
            imSender.setListener(null);
            imSender = null;
        }
        // The first argument is true only for docType 2.
        imSender = new IMSender(res.getDocType() == 2, peerId, chatData);
        imSender.setListener(this);
        MessageSync.INSTANCE.getListeners().add(imSender);
        // Set here and cleared in onDestroy.
        ImManager.INSTANCE.setCurrentAccount(peerId);
        // Restores the draft that onStop saved into the sender.
        footer.setText(imSender.getDraft());

        // Without medical records the sender is ready, but no status or history is loaded and
        // admissionIds keeps its earlier value.
        if (res.getMedicalRecord() == null) return;
        
        admissionIds = new ArrayList<>();
        for (MedicalRecord record : res.getMedicalRecord()) {
            admissionIds.add(record.getAdmissionId());
        }
        updateStatus(res);
        // admissionIds has to be filled before this call, since loadHistory passes it to the
        // sender.
        loadHistory();
    }

    private void updateStatus(CaseRes res) {
        totalNum = res.getTotalNum();
        currentNum = res.getCurrentNum();
        // The first medical record is taken as the current admission; its status drives the switch
        // below.
        medicalRecord = res.getMedicalRecord().get(0);
        // This marks the admission's stored messages read and lowers the badge by their unread
        // count; the messages stay stored.
        MessageDao.HELPER.removeByAdmId(medicalRecord.getAdmissionId());
        ImNotifier.INSTANCE.cancelNotification(peerId);

        int status = medicalRecord.getStatus();
        // The footer starts hidden and only statuses 1 and 2 show it again; statuses not listed
        // here leave the footer hidden and statusText unchanged.
        footer.setVisibility(View.GONE);
        isDocTypeOne = res.getDocType() == 1;
        
        // The previous timer is cancelled so that a refresh never leaves two timers writing
        // statusText.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        switch (status) {
            case 1:
                // While waiting, the function panel offers only the "end" item.
                footer.getPanel().setDatas(ChatFuncHost.PanelDataFactory.itemsOf("end"));
                footer.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                // Waiting time ends 48 hours after the consultation was created
                long timeLeft = medicalRecord.getCreateTime() + 172800000L - res.getNowTime();
                // The timer starts from the remaining milliseconds with a step of -1000, and each
                // tick shows whole seconds. Example: created 47 hours before the server's now,
                // timeLeft is 3,600,000 ms, shown as 3600 seconds formatted.
                countDownTimer = new TickTimer(timeLeft, -1000L, new TickListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        statusText.setText("请等待医生接待" + TimeFormatUtils.formatDuration(millisUntilFinished / 1000));
                    }
                });
                countDownTimer.start();
                break;
                
            case 2:
                // Once active, the panel gets the default items and the timer counts up from the
                // time elapsed since the server's start time, so the device clock plays no part.
                // Example: started 90 s ago with totalNum 20 and currentNum 15, the text shows 90
                // seconds and "(5/20".
                footer.getPanel().setDatas(ChatFuncHost.PanelDataFactory.defaultItems());
                long startTime = res.getStartTime();
                long nowTime = res.getNowTime();
                statusText.setVisibility(View.VISIBLE);
                footer.setVisibility(View.VISIBLE);
                countDownTimer = new TickTimer(nowTime - startTime, 1000L, new TickListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The message count is shown only for docType 1 outside servType 9, the
                        // same condition under which queryAdmission keeps currentNum up to date.
                        if (isDocTypeOne && caseRes.getServType() != 9) {
                            statusText.setText("您已咨询" + TimeFormatUtils.formatDuration(millisUntilFinished / 1000) + 
                                    " (" + (totalNum - currentNum) + "/" + totalNum + "条)");
                        } else {
                            statusText.setText("您已咨询" + TimeFormatUtils.formatDuration(millisUntilFinished / 1000));
                        }
                    }
                });
                countDownTimer.start();
                break;
                
            // Statuses 7 and 8 share the ended view, with the evaluation and detail buttons.
            case 7:
            case 8:
                showEndedState();
                break;
                
            // Statuses 4 to 6 show a fixed text, no footer and the detail button.
            case 4:
            case 5:
            case 6:
                statusText.setVisibility(View.VISIBLE);
                footer.setVisibility(View.GONE);
                statusText.setText("您的咨询已退款");
                showDetailButton();
                break;
        }
    }

    /**
     * The click handler reads caseRes and the session when it is clicked, so it uses the latest
     * case. docType 2 opens the team details page, which takes the doctor id as teamId; any other
     * docType opens the doctor detail page. Both open in GeneralWebActivity.
     */
    private void showDetailButton() {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo = UserSession.INSTANCE.getUserInfo();
                String url;
                if (caseRes.getDocType() == 2) {
                    url = String.format("https://portal.example/mobile/online/teamdetails?token=%s&organCode=%s&servType=%s&organId=%s&teamId=%s&userId=%s&phoneNum=%s", 
                            UserSession.INSTANCE.getToken(), caseRes.getOrganCode(), 
                            caseRes.getServType(), caseRes.getOrganId(), 
                            caseRes.getDoctorId(), userInfo.getUserId(), 
                            userInfo.getAccountNo());
                } else {
                    url = String.format("https://portal.example/mobile/online/doctordetail?Did=%s&token=%s&organCode=%s&userId=%s&phoneNum=%s", 
                            caseRes.getDoctorId(), UserSession.INSTANCE.getToken(), 
                            caseRes.getOrganCode(), userInfo.getUserId(), 
                            userInfo.getAccountNo());
                }
                GeneralWebActivity.Companion.launch(getActivityContext(), url);
            }
        });
    }

    /**
     * Sets the portrait from the patient's gender and age: gender 1 gives Male above 14, else Boy;
     * any other gender gives Female above 14, else Girl. Example: gender 2, age 14 gives Girl. If
     * either value is null, the portrait is left unchanged.
     */
    private void setPortraitFor(HytMessage message) {
        Integer gender = caseRes.getPatientGender();
        Integer age = caseRes.getPatientAge();
        if (gender == null) return;
        if (age == null) return;
        
        if (gender == 1) {
            if (age > 14) {
                message.setPortrait(Portrait.Male);
            } else {
                message.setPortrait(Portrait.Boy);
            }
        } else if (age > 14) {
            message.setPortrait(Portrait.Female);
        } else {
            message.setPortrait(Portrait.Girl);
        }
    }

    private void showEndedState() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        footer.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText("您的咨询已结束");
        
        // The evaluation button appears only while the current record has no comment, and it opens
        // the evaluation page for this activity's admissionId.
        if (medicalRecord.getComment() == null) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfo userInfo = UserSession.INSTANCE.getUserInfo();
                    String url = String.format("https://portal.example/mobile/online/evaluation?token=%s&organCode=%s&admid=%s&source=im&userId=%s&phoneNum=%s", 
                            UserSession.INSTANCE.getToken(), caseRes.getOrganCode(), 
                            admissionId, userInfo.getUserId(), userInfo.getAccountNo());
                    GeneralWebActivity.Companion.launch(getActivityContext(), url);
                }
            });
        } else {
            leftButton.setVisibility(View.GONE);
        }
        showDetailButton();
    }

    private void readIntentExtras() {
        peerId = getIntent().getStringExtra("peer");
        admissionId = getIntent().getStringExtra("admId");
        requestCaseInfo();
    }

    /**
     * The answer arrives later as a CaseRes through the subscription in subscribeEvents.
     */
    private void requestCaseInfo() {
        getEventBus().request(new CaseReq(admissionId));
    }

    private void findViews() {
        recyclerView = findViewById(R.id.pull_recycler_view);
        footer = findViewById(R.id.footer);
        header = findViewById(R.id.header);
        imagePreview = findViewById(R.id.preview);
        statusText = findViewById(R.id.text);
        leftButton = findViewById(R.id.left);
        rightButton = findViewById(R.id.right);
        saveButton = findViewById(R.id.save_file);

        header.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // One RxPermissions instance, tied to this activity, is shared with the footer for its
        // permission requests.
        rxPermissions = new RxPermissions(this);
        footer.setRxPermissions(rxPermissions);
        footer.getPanel().setItemClickListener(this);
        footer.setListener(this);
        // The adapter and item list are built here, before any case or message can arrive.
        setupRecycler();
        
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
        
        // The save button is visible only while the image preview is shown.
        imagePreview.setListener(new ImagePreviewView.PreviewListener() {
            @Override
            public void onDismiss() {
                saveButton.setVisibility(View.GONE);
            }

            @Override
            public void onShow() {
                saveButton.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setupRecycler() {
        // Entries are filled in the order the linker's index formula expects; changing the order
        // changes which provider renders which message.
        messageProviders = new MessageProvider[6];
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        TextMessageProvider textSender = new TextMessageProvider(this, Direction.Send, this);
        TextMessageProvider textReceiver = new TextMessageProvider(this, Direction.Receive, this);
        ImageMessageProvider groupSender = new ImageMessageProvider(this, Direction.Send, this, this);
        ImageMessageProvider groupReceiver = new ImageMessageProvider(this, Direction.Receive, this, this);
        VoiceMessageAdapter voiceSender = new VoiceMessageAdapter(this, Direction.Send, this);
        VoiceMessageAdapter voiceReceiver = new VoiceMessageAdapter(this, Direction.Receive, this);
        
        messageProviders[0] = textSender;
        messageProviders[1] = textReceiver;
        messageProviders[2] = groupSender;
        messageProviders[3] = groupReceiver;
        messageProviders[4] = voiceSender;
        messageProviders[5] = voiceReceiver;
        
        messageAdapter = new MultiTypeAdapter();
        messageItems = new Items();
        messageAdapter.setItems(messageItems);
        // Provider index: direction selects Send/Receive, message type selects the provider pair
        messageAdapter.register(HytMessage.class).to(messageProviders).withLinker(new Linker<HytMessage>() {
            @Override
            public int index(HytMessage msg) {
                // Example: a received message (direction ordinal 1) of type ordinal 2 gives 1 + 4
                // = 5, the voice receiver.
                return msg.getDirection().ordinal() + (msg.getMessageType().ordinal() * 2);
            }
        });
        // Case cards, system tips, comments and prescription tips are separate item classes that
        // onInserted builds from stored messages.
        messageAdapter.register(MedicalRecord.class, new MedicalRecordProvider());
        messageAdapter.register(SystemMessage.class, new SystemTipBinder());
        messageAdapter.register(Comment.class, new CommentProvider());
        messageAdapter.register(PrescribeMessage.class, new PrescriptionTipBinder());
        recyclerView.setMyRecyclerView(layoutManager, messageAdapter);
        // Pulling down asks for the next older page of local history.
        recyclerView.setRefreshListener(new PullRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                loadHistory();
            }
        });
    }

    /**
     * Copies the previewed image into the media store and broadcasts a scan request for its file
     * so that galleries pick it up. FileNotFoundException shows the failure toast instead of the
     * success one.
     */
    private void saveImage() {
        try {
            String imagePath = imagePreview.getCurrentImage();
            File imageFile = new File(imagePath);
            MediaStore.Images.Media.insertImage(getContentResolver(), imagePath, imageFile.getName(), null);
            Uri contentUri = Uri.fromFile(imageFile);
            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", contentUri);
            sendBroadcast(mediaScanIntent);
            ToastUtil.instance.showCenter(getActivityContext(), "保存成功");
        } catch (FileNotFoundException e) {
            ToastUtil.instance.showCenter(getActivityContext(), "保存失败");
        }
    }

    /**
     * Pages of 20 are requested. An empty list starts from 0L; otherwise the time of the first,
     * oldest item is passed so the next page is older than anything shown. Results return through
     * onListChanged. imSender must already exist, which handleCaseLoaded ensures.
     */
    private void loadHistory() {
        if (messageItems.isEmpty()) {
            imSender.loadHistory(admissionIds, 20, 0L);
        } else {
            TimeOrdered first = (TimeOrdered) messageItems.get(0);
            imSender.loadHistory(admissionIds, 20, first.timeForOrder());
        }
    }

    /**
     * Asks the server for one page of 20 records of all admissions of the case, at pageIndex;
     * msgType is "1" for docType 1 and "0" otherwise.
     */
    @SuppressLint("CheckResult")
    private void fetchRemoteRecords() {
        GetIMRecord request = new GetIMRecord();
        request.setAppointmentId(admissionIds);
        request.setPage(pageIndex);
        request.setUserId(UserSession.INSTANCE.getUserInfo().getUserId());
        request.setBusinessCode("zxzx");
        request.setMsgType(isDocTypeOne ? "1" : "0");
        request.setPageSize(20);
        
        // The call runs on the IO scheduler and the result on the main thread, where the database
        // inserts and list changes in onRecordsFetched take place.
        ApiService.holder.getService().getIMRecord(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<List<GetIMRecordRes>>>() {
                    @Override
                    public void accept(BaseResponse<List<GetIMRecordRes>> response) {
                        onRecordsResponse(response);
                    }

                    private void onRecordsResponse(BaseResponse<List<GetIMRecordRes>> response) {
                        // Only code "1" is handled as success; any other code drops the page
                        // without changing pageIndex, and errors are only logged.
                        if (response.getCode().equals("1")) {
                            onRecordsFetched(response.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        onRecordsError(error);
                    }

                    private void onRecordsError(Throwable error) {
                        Log.d("HIDTAG", String.valueOf(error.getMessage()));
                    }
                });
    }

    private void onRecordsFetched(List<GetIMRecordRes> records) {
        if (records == null) return;
        // pageIndex moves on only when records came back, so an empty page is asked for again at
        // the next fetch.
        if (records.size() > 0) {
            pageIndex++;
        }

        Iterator<GetIMRecordRes> iterator = records.iterator();
        while (iterator.hasNext()) {
            GetIMRecordRes record = iterator.next();
            // Records whose msgId is already stored are skipped, so fetching the same page again
            // adds no duplicates.
            if (MessageDao.HELPER.hasMessage(record.getMsgId())) continue;

            final HytMessage message = toHytMessage(record);
            if (message == null) continue;
            // Picture and sound records are stored and shown only after their file has downloaded;
            // a media record without URL is dropped.
            if (message.getMessageType() == MessageType.PICTURE || message.getMessageType() == MessageType.SOUND) {
                String url = message.getUrl();
                if (TextUtils.isEmpty(url)) continue;

                String localPath;
                if (message.getMessageType() == MessageType.SOUND) {
                    String voiceDir = CacheDirUtils.getVoiceDir(getActivityContext());
                    // The voice file takes the URL's last path segment; with no slash or a
                    // trailing slash it falls back to an md5 of the current time plus ".amr".
                    // Example: a URL ending "/v/a1.amr" gives "a1.amr".
                    String fileName = Md5Util.md5("" + System.currentTimeMillis()) + ".amr";
                    int lastSlash = url.lastIndexOf("/");
                    if (lastSlash != -1 && lastSlash != url.length() - 1) {
                        fileName = url.substring(lastSlash + 1);
                    }
                    localPath = voiceDir + File.separator + fileName;
                } else {
                    String imgDir = CacheDirUtils.getImageDir(getActivityContext());
                    // Image files are named after the md5 of the message id, so the same message
                    // always maps to the same path.
                    localPath = imgDir + File.separator + Md5Util.md5(message.getId()) + ".png";
                }
                
                DownloadManager.DownloadRequest downloadReq = new DownloadManager.DownloadRequest(url, localPath, 3);
                // After the download the message gets its local path, plus an image info row for
                // pictures or a duration read from the file for sounds, and is then stored and
                // shown.
                DownloadManager.INSTANCE.download(downloadReq, new Function1<String, Unit>() {
                    @Override
                    public Unit invoke(String filePath) {
                        message.setPath(filePath);
                        if (message.getMessageType() == MessageType.PICTURE) {
                            HytImageInfo imageInfo = ImageInfoDao.FACTORY.createInfo(filePath, message.getId());
                            HytDatabase.Companion.imageInfoDao().insert(imageInfo);
                        } else {
                            message.setDuration(AudioDurationHelper.INSTANCE.getDurationSeconds(filePath));
                        }
                        HytDatabase.Companion.messageDao().insert(message);
                        ChattingActivity.this.onInserted(message);
                        return Unit.INSTANCE;
                    }
                }, null);
            } else {
                // Text and system records have nothing to download and are stored and shown at
                // once.
                HytDatabase.Companion.messageDao().insert(message);
                onInserted(message);
            }
        }
    }

    /**
     * Builds a local message from a remote record, keyed by the record's message id, or returns
     * null for a record whose msgType names no MessageType constant.
     */
    private HytMessage toHytMessage(GetIMRecordRes record) {
        HytMessage message = new HytMessage(record.getMsgId());
        message.setSender(record.getSender());
        String receiver = record.getReceiver();
        String groupId = record.getGroupId();
        // Group records may carry no receiver; the group id is used for both the stored receiver
        // and the conversation lookup.
        if (receiver == null) receiver = groupId;
        message.setReceiver(receiver);
        message.setConversionId(getConversationId(record.getSender(), receiver));
        message.setSubId(record.getAppointmentId());
        message.setDate(new Date(TimeFormatUtils.parseDateTime(record.getSendTime())));

        // "system" records hold a JSON object. Type 1 becomes a System tip with data.text as body;
        // for other types the businessCode picks the type, and the whole "data" value is kept as a
        // JSON string for onInserted to parse. An unknown businessCode leaves the type unset here.
        // These records get no direction here.
        if (record.getMsgType().equals("system")) {
            String content = record.getMsgContent();
            try {
                JSONObject obj = (JSONObject) new JSONTokener(content).nextValue();
                int msgType = obj.optInt("messageType");
                String bizCode = obj.optString("businessCode");
                
                if (msgType == 1) {
                    message.setMessageType(MessageType.System);
                    JSONObject data = obj.optJSONObject("data");
                    message.setBody(data == null ? null : data.optString("text"));
                } else {
                    switch (bizCode) {
                        case "order": message.setMessageType(MessageType.Case); break;
                        case "review": message.setMessageType(MessageType.Comment); break;
                        case "arc": message.setMessageType(MessageType.Advice); break;
                        case "bookin": message.setMessageType(MessageType.Book); break;
                        case "drug": message.setMessageType(MessageType.Prescribe); break;
                    }
                    message.setBody(obj.optString("data"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            message.setBody(record.getMsgContent());
            boolean fromPeer = record.getSender().equals(peerId);
            // A record counts as incoming when the peer sent it, or when it belongs to a group and
            // its sender does not contain "EHOS_DOCTOR". Incoming records are marked read, all
            // others as sent successfully.
            boolean isGroupMsg = !TextUtils.isEmpty(groupId) && !record.getSender().contains("EHOS_DOCTOR");
            
            if (fromPeer || isGroupMsg) {
                message.setDirection(Direction.Receive);
                message.setReadStatus(ReadStatus.Had);
            } else {
                message.setDirection(Direction.Send);
                message.setSendStatus(SendStatus.Success);
            }
            // msgType must exactly name a MessageType constant; valueOf throws for any other
            // string, and the record is left out.
            try {
                message.setMessageType(MessageType.valueOf(record.getMsgType()));
            } catch (IllegalArgumentException e) {
                return null;
            }
            message.setUrl(record.getFileUrl());
            message.setData(chatData);
        }
        return message;
    }

    /**
     * findIdByPeer returns 0 when no conversation exists for the pair; one is then inserted and
     * its new id used.
     */
    private int getConversationId(String sender, String receiver) {
        ConversationDao convDao = HytDatabase.Companion.getDatabase().conversationDao();
        long id = convDao.findIdByPeer(sender, receiver);
        if (id == 0) {
            id = convDao.insert(new HytConversation(sender, receiver));
        }
        return (int) id;
    }

    /**
     * Inserts at the sorted position and notifies only that row, so the list keeps its time order
     * without a full rebind.
     */
    private void addMessage(TimeOrdered item) {
        int pos = findInsertIndex(item);
        messageItems.add(pos, item);
        messageAdapter.notifyItemInserted(pos);
    }

    // Binary search for the position that keeps the list ordered by time
    private int findInsertIndex(TimeOrdered item) {
        // Items at or before the first time go to the front, items at or after the last time go to
        // the end. The search therefore runs only for a time strictly between them, which keeps
        // the mid + 1 and mid - 1 lookups inside the list. Example: times [10, 20, 30, 40] and
        // item 25: mid 1 has 20 < 25 and the next is 30 >= 25, so 2 is returned and the list
        // becomes [10, 20, 25, 30, 40]. An equal time at mid goes after it.
        if (messageItems.isEmpty()) return 0;
        
        long itemTime = item.timeForOrder();
        int low = 0;
        int high = messageItems.size() - 1;
        long firstTime = ((TimeOrdered) messageItems.get(0)).timeForOrder();
        
        if (firstTime >= itemTime) return 0;
        
        long lastTime = ((TimeOrdered) messageItems.get(high)).timeForOrder();
        if (lastTime <= itemTime) return messageItems.size();
        
        while (low <= high) {
            int mid = (low + high) / 2;
            long midTime = ((TimeOrdered) messageItems.get(mid)).timeForOrder();
            
            if (midTime == itemTime) {
                return mid + 1;
            } else if (midTime < itemTime) {
                long nextTime = ((TimeOrdered) messageItems.get(mid + 1)).timeForOrder();
                if (nextTime >= itemTime) {
                    return mid + 1;
                }
                low = mid + 1;
            } else {
                long prevTime = ((TimeOrdered) messageItems.get(mid - 1)).timeForOrder();
                if (prevTime <= itemTime) {
                    return mid;
                }
                high = mid - 1;
            }
        }
        return messageItems.size() - 1;
    }

    @Override
    public void onFuncClick(View view, String action) {
        // "end" sends EndAdmReq only after the user confirms; "picture" and "camera" hand this
        // activity to the picker, whose result returns through onPathSelected. Other actions do
        // nothing.
        switch (action) {
            case "end":
                DialogHelper.showDialog(this, "温馨提示", "请确认医生是否解决了您的问题，结束咨询后将不可再向医生发送信息。", 
                        "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getEventBus().requestRaw(new EndAdmReq(admissionId));
                                dialog.dismiss();
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
                
            case "picture":
                ImagePicker.get(getActivityContext()).pickFromGallery(this);
                break;
                
            case "camera":
                ImagePicker.get(getActivityContext()).takePhoto(this);
                break;
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void onPathSelected(final String imagePath) {
        // Compression runs on the IO scheduler into the image cache dir, with the current time as
        // the file name; the compressed path is sent as a picture on the main thread.
        Single.create(new io.reactivex.SingleOnSubscribe<String>() {
            @Override
            public void subscribe(io.reactivex.SingleEmitter<String> emitter) throws IOException {
                File originalFile = new File(imagePath);
                File compressedFile = new Compressor(getActivityContext())
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(CacheDirUtils.getImageDir(getActivityContext()))
                        .compressToFile(originalFile, System.currentTimeMillis() + ".png");
                emitter.onSuccess(compressedFile.getAbsolutePath());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String compressedPath) {
                        sendImage(compressedPath);
                    }

                    private void sendImage(String path) {
                        imSender.sendMedia(path, MessageType.PICTURE);
                    }
                });
    }

    @Override
    public void onSend(String text) {
        imSender.sendText(text);
    }

    @Override
    public void onVoice(String path) {
        // The recorded file is sent as a SOUND media message.
        imSender.sendMedia(path, MessageType.SOUND);
    }

    @Override
    public void resend(HytMessage message) {
        imSender.resendMessage(message);
    }

    @Override
    public void onImageClick(List<String> images, int selectedIndex) {
        // Showing the preview also shows the save button through the preview listener set in
        // findViews.
        imagePreview.setDatasAndSelect(images, selectedIndex);
        imagePreview.show(true);
    }

    @Override
    public void onInserted(HytMessage message) {
        // A Case, Comment or Prescribe body that is not a JSON object makes the cast or parse
        // throw, and that message is then not added to the list.
        try {
            TimeOrdered item;
            switch (message.getMessageType()) {
                // Plain messages are shown as they are; System, Case, Comment and Prescribe are
                // turned into their own item classes stamped with the message date so they sort
                // with the rest.
                default:
                    item = message;
                    break;
                case System:
                    SystemMessage sysMsg = new SystemMessage();
                    item = sysMsg;
                    sysMsg.setTime(message.getDate().getTime());
                    sysMsg.setContent(message.getBody());
                    break;
                case Case:
                    JSONObject caseObj = (JSONObject) new JSONTokener(message.getBody()).nextValue();
                    MedicalRecord record = new MedicalRecord(
                            caseObj.optString("tagName"),
                            caseObj.optString("description"),
                            caseObj.optString("question"),
                            caseObj.optString("admissionId"),
                            message.getDate().getTime());
                    item = record;
                    break;
                case Comment:
                    JSONObject commentObj = (JSONObject) new JSONTokener(message.getBody()).nextValue();
                    Comment comment = new Comment(
                            commentObj.optString("appComment"),
                            commentObj.optInt("appScore"),
                            message.getDate().getTime(),
                            commentObj.optString("commentTag"),
                            commentObj.optString("doctorComment"),
                            commentObj.optInt("doctorScore"));
                    item = comment;
                    break;
                case Prescribe:
                    JSONObject prescObj = (JSONObject) new JSONTokener(message.getBody()).nextValue();
                    PrescribeMessage prescription = new PrescribeMessage();
                    prescription.setTime(message.getDate().getTime());
                    prescription.setMosDrugId(prescObj.optString("mosDrugId"));
                    item = prescription;
                    break;
            }

            Direction direction = message.getDirection();
            setPortraitFor(message);
            // Sent messages and messages without direction bring the list to the bottom; a
            // received one does so only when the list reports isOrientation(1).
            boolean shouldScroll = direction == null || direction == Direction.Send || recyclerView.getRecyclerView().isOrientation(1);
            addMessage(item);
            
            if (shouldScroll) {
                recyclerView.smoothScrollToPosition(messageItems.size() - 1);
            }

            // Incoming messages are stored again marked read. Only those under 30 seconds old
            // query the admission count, so older history messages don't trigger the request.
            if (direction != null && direction == Direction.Receive) {
                message.setReadStatus(ReadStatus.Had);
                HytDatabase.Companion.messageDao().insertAll(new HytMessage[]{message});
                if (System.currentTimeMillis() - message.getDate().getTime() < 30000) {
                    queryAdmission();
                }
            }
            
            // A System message can signal a change to the consultation, so the case is requested
            // again for a status-only refresh.
            if (message.getMessageType() == MessageType.System) {
                needsReload = true;
                requestCaseInfo();
            }
        } catch (Exception e) {
            // Ignore exceptions
        }
    }

    /**
     * Only docType 1 outside servType 9 shows a message count; the answer comes back as
     * QueryAdmRes and updates currentNum.
     */
    private void queryAdmission() {
        if (!isDocTypeOne) return;
        if (caseRes.getServType() == 9) return;
        QueryAdmReq query = new QueryAdmReq(admissionId);
        getEventBus().request(query);
    }

    @Override
    public void onUpdated(HytMessage message) {
        // Only a message found in the list is redrawn; otherwise nothing changes.
        int pos = messageItems.indexOf(message);
        if (pos != -1) {
            messageAdapter.notifyItemChanged(pos);
        }
    }

    /**
     * Receives a page of local history from the sender. Each page also starts a remote fetch at
     * pageIndex and ends the pull-to-refresh spinner before the items are placed in time order.
     */
    @Override
    public void onListChanged(List<? extends TimeOrdered> items) {
        fetchRemoteRecords();
        recyclerView.refreshComplete();
        
        for (TimeOrdered item : items) {
            if (item instanceof HytMessage) {
                setPortraitFor((HytMessage) item);
            }
            addMessage(item);
        }
        
        // When the list holds only this batch, it is the first load, so the view jumps to the
        // newest message; later pages keep the current position.
        if (messageItems.size() == items.size()) {
            recyclerView.scrollToPosition(messageItems.size() - 1);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the image preview first, then the footer panel, and leaves the activity only
        // when neither was open.
        if (imagePreview.dismissIfShown()) return;
        if (footer.dismissPanel()) return;
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AudioPlayer.getInstance().stop();
        if (imSender != null) {
            // The unsent text is saved into the sender, and handleCaseLoaded restores it into the
            // footer.
            imSender.setDraft(footer.getText());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    protected void onDestroy() {
        // Unhooks what this activity registered elsewhere: the sender from MessageSync, the timer,
        // the layout listener, the current account set in handleCaseLoaded and the call listener.
        super.onDestroy();
        AudioPlayer.getInstance().setListener(null);
        if (imSender != null) {
            MessageSync.INSTANCE.getListeners().remove(imSender);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        ImManager.INSTANCE.setCurrentAccount(null);
        ILVCallManager.getInstance().removeCallListener(this);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            int screenHeight = contentView.getRootView().getHeight();
            int heightDiff = screenHeight - contentView.getHeight();
            // The keyboard counts as open when it takes more than 15% of the screen, e.g. more
            // than 300 px on a 2000 px screen. Since toggleSoftInput flips the keyboard's state,
            // it is called only in that case, so a closed keyboard is not opened.
            if (heightDiff > screenHeight * 0.15) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        }
    }

    @Override
    public void onException(int errCode, int eventId, String errorMsg) {
    }

    @Override
    public void onCallEstablish(int callType) {
    }

    @Override
    public void onCallEnd(int endReason, int callType, String endInfo) {
        // After a call ends, the footer's extra operations are enabled again.
        footer.setCanExtraOperation(true);
    }
}
