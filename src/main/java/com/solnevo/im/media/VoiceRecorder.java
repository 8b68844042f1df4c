/*
 * Turns a press-and-hold on an anchor view into a voice recording shown through a hint popup. A
 * press stops playback, beeps, vibrates and starts a MediaRecorder writing AAC to a new cache
 * file; sliding up marks the clip for cancelling, and release stops it and deletes it, shows a
 * too-short hint, or hands the path to the listener. A 60-second cap ends recording through
 * onInfo, while a timer thread checks the file's duration each second to show a countdown.
 * setRxPermissions must precede the first touch after show, since every touch reads the
 * permissions.
 */
package com.solnevo.im.media;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solnevo.R;
import com.solnevo.im.view.VoiceRecordHintPopup;
import com.solnevo.utils.CacheDirUtils;
import com.solnevo.utils.DensityUtil;
import com.solnevo.utils.DialogUtils;
import com.solnevo.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;

public class VoiceRecorder implements MediaRecorder.OnInfoListener, Handler.Callback {

    /**
     * Created with each new recorder and started once; stopRecord quits and clears it, and since a
     * HandlerThread can start only once, every recording gets a new one.
     */
    private HandlerThread timerThread;
    private Handler timerHandler;

    private RxPermissions permissions;
    /**
     * Set while a permission request is open so repeated touches don't stack more requests; the
     * result callback clears it.
     */
    private boolean permissionPending;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    private boolean enable = true;

    private float touchStartY;
    /**
     * Time of the last release; events within 300 ms after it are ignored.
     */
    private long lastTouchTime;

    private Object toneLock;

    public void setRxPermissions(RxPermissions permissions) {
        this.permissions = permissions;
    }

    private View mAnchor;
    private Context mContext;

    private File mFile;
    private MediaRecorder mediaRecorder;
    /**
     * Created with each new recorder on the thread running startRecord, the touch thread; carries
     * the amplitude poll, hint dismissal and countdown updates.
     */
    private Handler mHandler;
    private ToneGenerator toneGenerator;
    private VoiceRecordHintPopup hintPopup;
    /**
     * Set when the recorder hit its time cap; onInfo has then already stopped and delivered the
     * clip, so later moves and the release are ignored until the next startRecord clears it.
     */
    private boolean maxReached;

    private OnRecordCompleteListener listener;

    public interface OnRecordCompleteListener {
        void onRecordComplete(String filePath);
    }

    public static VoiceRecorder create(Context context, View anchor) {
        return new VoiceRecorder(context, anchor);
    }

    private VoiceRecorder(Context context, View anchor) {
        toneLock = new Object();
        mediaRecorder = null;
        mAnchor = anchor;
        mContext = context;
        hintPopup = new VoiceRecordHintPopup(View.inflate(mContext, R.layout.voice_rcd_hint_window2, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @SuppressLint("CheckResult")
    public void show() {
        mAnchor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // While disabled, the toast shows only on ACTION_DOWN, once per press. A recording
                // already under way still gets its moves and release.
                if (!enable && mediaRecorder == null) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        ToastUtil.instance.showCenter(mContext, "视频中无法发送语音消息");
                    }
                    return true;
                }

                // Example: a release at time t makes every event before t + 300 ms return here, so
                // a quick re-press starts nothing and its release finds mFile null.
                if (System.currentTimeMillis() - lastTouchTime < 300) {
                    return true;
                }

                // While the permission is missing, touches only request it, and only when no
                // request is open.
                if (!permissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
                    if (permissionPending)
                        return true;
                    permissionPending = true;
                    permissions.requestEach(Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) {
                            permissionPending = false;
                            // A denial with no rationale to show means the system won't ask again,
                            // so the user is pointed to settings instead.
                            if (!permission.granted && !permission.shouldShowRequestPermissionRationale) {
                                DialogUtils.INSTANCE.showGoToSettingsDialog(mContext, "录音权限拒绝。\n\n请在（设置-应用程序-示例应用-权限）手动打开录音权限。");
                            }
                        }
                    });
                    return true;
                }

                // hint status: 1 before recording, 2 recording, 3 cancelling, 4 too short, 5 near the time limit
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        AudioPlayer.stopAll();
                        touchStartY = event.getRawY();
                        hintPopup.setStatus(1);
                        startFeedback();
                        startRecord();
                        hintPopup.setStatus(2);
                        hintPopup.showAtLocation(mAnchor, Gravity.CENTER, 0, 0);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        lastTouchTime = System.currentTimeMillis();
                        if (maxReached) {
                            return true;
                        }
                        // No file means no recording was started for this release, such as a press
                        // dropped by the 300 ms window.
                        if (mFile == null) {
                            return true;
                        }
                        stopRecord();
                        // A missing or empty file counts as too short, as does a clip under 500
                        // ms, which getDurationSeconds reports as 0. A clip released in status 3
                        // is deleted with no hint.
                        if (mFile.exists() && mFile.length() > 0) {
                            if (hintPopup.getStatus() == 3) {
                                mFile.delete();
                                hintPopup.dismiss();
                            } else {
                                if (AudioDurationHelper.INSTANCE.getDurationSeconds(mFile.getAbsolutePath()) == 0) {
                                    mFile.delete();
                                    showHint(4);
                                } else {
                                    complete();
                                    hintPopup.dismiss();
                                }
                            }
                        } else {
                            mFile.delete();
                            showHint(4);
                        }
                        // Cleared so a release whose press was ignored doesn't handle this file again.
                        mFile = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (maxReached) {
                            return true;
                        }
                        float y = event.getRawY();
                        // Screen y grows downward, so touchStartY - y is positive when sliding up;
                        // more than 20dp up marks the clip for cancelling, and coming back
                        // restores the recording state.
                        if (touchStartY - y > DensityUtil.instance.dp2px(mContext, 20)) {
                            hintPopup.setStatus(3);
                        } else {
                            hintPopup.setStatus(2);
                        }
                        break;
                }
                return true;
            }
        });
    }

    public boolean isRecording() {
        // Follows the popup, so it stays true during the one-second too-short hint after recording
        // has stopped.
        return hintPopup.isShowing();
    }

    public void setListener(OnRecordCompleteListener listener) {
        this.listener = listener;
    }

    private void complete() {
        if (listener != null && mFile != null) {
            listener.onRecordComplete(mFile.getAbsolutePath());
        }
    }

    private void showHint(int status) {
        hintPopup.setStatus(status);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hintPopup.dismiss();
            }
        }, 1000);
    }

    private Runnable amplitudeTask = new Runnable() {
        @Override
        public void run() {
            if (mediaRecorder == null) {
                return;
            }
            // Max amplitude is scaled by 600 and turned into decibels: an amplitude of 6000 gives
            // a ratio of 10, 20 dB and level 5 after dividing by 4. Ratios of 1 or less show level
            // 0. The task reposts itself every 150 ms until the recorder is gone.
            int ratio = mediaRecorder.getMaxAmplitude() / 600;
            int db = 0;// 分贝
            if (ratio > 1) {
                db = (int) (20 * Math.log10(ratio));
            }
            hintPopup.showAmplitude(db / 4);
            mHandler.postDelayed(this, 150);
        }
    };

    private synchronized void startRecord() {

        mFile = new File(CacheDirUtils.getCacheDir(mContext)
                + File.separator + String.valueOf(System.currentTimeMillis()) + ".amr");

        // A recorder exists here only while one recording runs; stopRecord nulls it, so each press
        // builds a fresh recorder, handler and timer thread.
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
            mHandler = new Handler();
            timerThread = new HandlerThread("RecordTimer");
        }

        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(mFile.getAbsolutePath());
            // At 60000 ms the recorder stops itself and reports MAX_DURATION_REACHED to onInfo.
            mediaRecorder.setMaxDuration(60000);
            mediaRecorder.setOnInfoListener(this);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            mediaRecorder = null;
            hintPopup.dismiss();
        }

        // Without a recorder no file comes, so the timer is not started.
        if (mediaRecorder != null) {
            timerThread.start();
            timerHandler = new Handler(timerThread.getLooper(), this);
            // The first timer message goes out at once; handleMessage then reschedules itself each
            // second.
            timerHandler.sendMessage(timerHandler.obtainMessage());
        }

        mHandler.post(amplitudeTask);
        maxReached = false;

        mAnchor.setKeepScreenOn(true);
    }

    private synchronized void stopRecord() {
        if (mediaRecorder != null) {
            // stop throws when no valid audio was captured, as on a very quick release; it is
            // swallowed so release and cleanup still run.
            try {
                mediaRecorder.stop();
            } catch (Exception ignored) {
            }
            mediaRecorder.release();
            mediaRecorder = null;

            mHandler.removeCallbacks(amplitudeTask);

            // Quitting the timer thread drops its pending countdown messages.
            timerThread.quit();
            timerThread = null;

            mAnchor.setKeepScreenOn(false);

        }
    }

    private void startFeedback() {
        playTone(ToneGenerator.TONE_PROP_BEEP, 200);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopTone();
            }
        }, 200);
        vibrate(50);
    }

    /**
     * 播放提示音
     */
    public void playTone(int toneType, int durationMs) {
        synchronized (toneLock) {
            // The generator is made once and reused; if creation failed it stays null and no tone
            // plays.
            initToneGenerator();
            if (toneGenerator == null) {
                return;
            }
            toneGenerator.startTone(toneType, durationMs);

        }
    }

    /**
     * 震动
     */
    public synchronized void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }

        vibrator.vibrate(milliseconds);
    }

    public void stopTone() {
        if (toneGenerator != null) {
            toneGenerator.stopTone();
        }
    }

    /**
     * 初始化提示音
     */
    private void initToneGenerator() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (toneGenerator == null) {
            try {
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Tone volume follows the music stream: 7 of 15 gives 46.67, cast to 46.
                float percent = (float) currVolume / maxVolume * 100;

                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, (int) percent);
            } catch (RuntimeException e) {
                toneGenerator = null;
            }
        }
    }

    @Override
    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            // The cap is marked first so the following touch events are ignored, then the clip of
            // about 60 seconds goes to the listener.
            maxReached = true;
            stopRecord();
            hintPopup.dismiss();
            complete();
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Runs on the timer thread; until the recorder has written data there is no duration to
        // read, so it checks again after a second.
        if (!mFile.exists() || mFile.length() == 0) {
            timerHandler.sendMessageDelayed(Message.obtain(), 1000);
            return true;
        }
        // Example: 52 s recorded gives 8 remaining, so the popup switches to status 5 and shows 8.
        // Popup changes are posted to mHandler so they run on the touch thread that owns the view.
        final int remainingSeconds = 60 - AudioDurationHelper.INSTANCE.getDurationSeconds(mFile.getAbsolutePath());
        if (remainingSeconds <= 10) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the recording and countdown states switch to the countdown, so a
                    // pending cancel (status 3) is not overwritten.
                    if (hintPopup.getStatus() == 2
                        || hintPopup.getStatus() == 5) {
                        hintPopup.setStatus(5);
                        hintPopup.setTickerValue(remainingSeconds);
                    }
                }
            });
        }
        // Rescheduling stops once no seconds remain; the recorder's own cap then ends the
        // recording.
        if (remainingSeconds > 0) {
            timerHandler.sendMessageDelayed(Message.obtain(), 1000);
        }
        return true;
    }

}
