package com.solnevo.main.msg;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solnevo.R;
import com.solnevo.adapter.BaseFragment;
import com.solnevo.adapter.BaseListAdapter;
import com.solnevo.data.model.BaseResponse_New;
import com.solnevo.data.model.ImAccountReq;
import com.solnevo.data.model.ImAccountRes;
import com.solnevo.data.model.OnlineRecordReq;
import com.solnevo.data.model.OnlineRecordRes;
import com.solnevo.data.model.UmrecordReq;
import com.solnevo.data.model.UmrecordRes;
import com.solnevo.home.adapter.ViewHolder;
import com.solnevo.im.db.dao.MessageDao;
import com.solnevo.main.common.UserSession;
import com.solnevo.utils.TimeFormatUtils;
import com.solnevo.utils.database.DaoManager;
import com.solnevo.utils.database.UmrecordIno;
import com.solnevo.utils.database.UmrecordInoDao;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Messages tab: three notice entries (stored push notices of type 0, 1 and 2) above the user's
 * consultations with their unread chat counts. The lists reload whenever the tab shows and on the
 * "refreshIM" event that MessageSync posts for each new chat message.
 */
public final class MessageFragment extends BaseFragment {

    private final List<OnlineRecordRes.Item> records = new ArrayList<>();
    private HashMap<String, Integer> unreadCounts = new HashMap<>();
    private RecordAdapter adapter;
    /** The tapped consultation, waiting for its chat account. */
    private String pendingAdmId;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_fragment;
    }

    @Override
    public void setupViews() {
        setNoticeEntry(R.id.notice_0, 0);
        setNoticeEntry(R.id.notice_1, 1);
        setNoticeEntry(R.id.notice_2, 2);
        adapter = new RecordAdapter();
        ListView list = findView(R.id.list);
        list.setEmptyView(findView(R.id.empty));
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pendingAdmId = records.get(position).getAdmId();
                ImAccountReq req = new ImAccountReq();
                req.setAdmissionId(pendingAdmId);
                getPresenter().requestByName("getImAccount", req);
            }
        });
        getPresenter().observeType(OnlineRecordRes.class).subscribe(new Consumer<OnlineRecordRes>() {
            @Override
            public void accept(OnlineRecordRes res) {
                showRecords(res);
            }
        });
        getPresenter().observeType(ImAccountRes.class).subscribe(new Consumer<ImAccountRes>() {
            @Override
            public void accept(ImAccountRes res) {
                // A group consultation chats in its group, any other with the doctor's account.
                String peer = res.getGroupId();
                if (peer == null || peer.isEmpty()) {
                    peer = res.getDocImAccount();
                }
                ChattingActivity.start(getHostContext(), peer, pendingAdmId);
            }
        });
        // getUmrecord is the only call here that replies with a BaseResponse_New.
        getPresenter().observeType(BaseResponse_New.class).subscribe(new Consumer<BaseResponse_New>() {
            @Override
            public void accept(BaseResponse_New res) {
                storeNotices((List<UmrecordRes>) res.getData());
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if ("refreshIM".equals(event)) {
            refresh();
        }
    }

    private void setNoticeEntry(int viewId, final int type) {
        findView(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MessageListActivity.class);
                intent.putExtra("start_type", type);
                startActivity(intent);
            }
        });
    }

    private void refresh() {
        if (!UserSession.INSTANCE.isLogin()) {
            return;
        }
        String userId = UserSession.INSTANCE.getUserInfo().getUserId();
        getPresenter().requestSilent(new OnlineRecordReq(1, 50, userId));
        getPresenter().requestSilent(new UmrecordReq());
    }

    private void showRecords(OnlineRecordRes res) {
        records.clear();
        if (res.getList() != null) {
            records.addAll(res.getList());
        }
        unreadCounts = MessageDao.HELPER.unreadCountMap();
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds the notices not stored yet for the signed-in user; stored ones keep their read status.
     */
    private void storeNotices(List<UmrecordRes> notices) {
        if (notices == null) {
            return;
        }
        String userId = UserSession.INSTANCE.getUserInfo().getUserId();
        UmrecordInoDao dao = DaoManager.getInstance().getDaoSession().getUmrecordInoDao();
        for (UmrecordRes notice : notices) {
            long stored = dao.queryBuilder().where(UmrecordInoDao.Properties.MsgId.eq(notice.getMsgId()),
                    UmrecordInoDao.Properties.Userid.eq(userId)).count();
            if (stored == 0) {
                dao.insert(new UmrecordIno(notice.getTitle(), notice.getContent(), notice.getMsgId(), notice.getExtraStr(), notice.getBusiCode(),
                        notice.getSendTime(), notice.getStatus(), notice.getByhEnumCode(), notice.getType(), userId, null));
            }
        }
    }

    /** Rows of the consultation list: doctor, last message time, status and unread chat messages. */
    private final class RecordAdapter extends BaseListAdapter<OnlineRecordRes.Item> {

        RecordAdapter() {
            super(getHostContext(), records, R.layout.message_fragment_item);
        }

        @Override
        public void convert(ViewHolder holder, OnlineRecordRes.Item model, int position) {
            Integer unread = unreadCounts.get(model.getAdmId());
            long lastTime = MessageDao.HELPER.lastTimeOf(model.getAdmId());
            holder.setText(R.id.name, model.getDoctorName())
                    .setText(R.id.time, lastTime > 0 ? TimeFormatUtils.formatLocalTime(lastTime).trim() : "")
                    .setText(R.id.status, model.getStatusDesc())
                    .setText(R.id.unread, String.valueOf(unread))
                    .setVisible(R.id.unread, unread != null && unread > 0);
        }
    }
}
