/*
 * Binds voice-message rows in a chat list. Each row shows a clip-length label and a bubble whose
 * width grows with the clip, and a tap starts or stops playback through the shared AudioPlayer.
 * bindContent calls showVoice when the message already has a local path. Otherwise it calls
 * loadVoice, which downloads the file from the message URL, stores the path in the message
 * database and then shows the row on the main thread. AudioPlayer's current position holds the
 * adapter index of the playing row: togglePlay updates it and requests rebinds, and bindContent
 * reads it back to start or stop each row's animation.
 */
package com.solnevo.im.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnevo.R;
import com.solnevo.im.db.Direction;
import com.solnevo.im.db.HytDatabase;
import com.solnevo.im.db.entity.HytMessage;
import com.solnevo.im.download.DownloadManager;
import com.solnevo.im.media.AudioPlayer;
import com.solnevo.im.media.Md5Util;
import com.solnevo.im.view.CCPAnimImageView;
import com.solnevo.utils.CacheDirUtils;
import com.solnevo.utils.DensityUtil;

import java.io.File;

/**
 * 音频消息适配器
 */
public class VoiceMessageAdapter extends MessageProvider<VoiceMessageAdapter.ViewHolder> {

    /**
     * Main-thread handler made on the first loadVoice call; a finished download posts its row
     * update through it so the views are touched on the main looper.
     */
    private Handler mHandler;
    // urls whose download is in progress
    private android.support.v4.util.ArrayMap<String, HytMessage> messageCache;

    public VoiceMessageAdapter(Context context, Direction direction, OnResendListener listener) {
        super(context, direction, listener);
    }

    @Override
    protected ChatItemContent createContent(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(direction, inflater, parent);
    }

    @Override
    protected void bindContent(ChatViewHolder chatHolder, final VoiceMessageAdapter.ViewHolder holder, final HytMessage item) {
        AudioPlayer player = AudioPlayer.getInstance();
        // Animation state comes from the player, not the row: a row animates only when its item's
        // index equals the player's current position and playback is running, and any other row,
        // including a recycled one that animated before, is stopped.
        if (player.getCurrentPosition() != getAdapter().getItems().indexOf(item)) {
            holder.voiceView.stopFrames();
        } else {
            if (player.isPlaying()) {
                holder.voiceView.playFrames();
            }
        }

        // The URL is stored as a tag on the voice view so a finished download can tell whether
        // this holder still shows the same message.
        holder.voiceView.setTag(R.id.chat_voice, item.getUrl());

        String path = item.getPath();
        // An empty path means the audio is not on disk yet; the duration text and click handler
        // are set up only once a path exists, and a recycled row's are cleared until then.
        if (TextUtils.isEmpty(path)) {
            holder.durationView.setVisibility(View.GONE);
            holder.voiceView.setOnClickListener(null);
            loadVoice(holder, item);
        } else {
            showVoice(holder, item, path);
        }
    }

    private void loadVoice(final ViewHolder holder, final HytMessage item) {

        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }

        if (messageCache == null) {
            messageCache = new android.support.v4.util.ArrayMap<>();
        }

        // Keyed by URL: while a download for a URL is running, later binds of the same message
        // start nothing new, so scrolling a row out and back in does not queue duplicate
        // downloads.
        HytMessage local = messageCache.get(item.getUrl());
        if (local == null) {
            messageCache.put(item.getUrl(), item);

            String path = CacheDirUtils.getCacheDir(mContext) + File.separator;
            // Fallback file name used when the URL gives none: an MD5 of the current time with an
            // .amr suffix.
            String name = Md5Util.md5(String.valueOf(System.currentTimeMillis())) + ".amr";

            String url = item.getUrl();
            // The last path segment replaces the fallback when there is one: a URL ending in
            // /a/b.amr gives b.amr, while a URL with no slash, or one ending in a slash, keeps the
            // fallback name.
            int index = url.lastIndexOf("/");
            if (index != -1 && index != url.length() - 1) {
                name = url.substring(index + 1);
            }
            DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(item.getUrl(), path + name, 3);
            DownloadManager.INSTANCE.download(request, new kotlin.jvm.functions.Function1<String, kotlin.Unit>() {
                @Override
                public kotlin.Unit invoke(String path) {
                    // The path is set on the message before insertAll, so the stored row carries
                    // it and later binds of this message take the showVoice branch.
                    item.setPath(path);
                    HytDatabase.Companion.messageDao().insertAll(new HytMessage[]{item});
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            messageCache.remove(item.getUrl());
                            // the holder may have been rebound to another message meanwhile; the row
                            // that shows the message now is then bound again
                            if (!holder.voiceView.getTag(R.id.chat_voice).equals(item.getUrl())) {
                                getAdapter().notifyItemChanged(getAdapter().getItems().indexOf(item));
                                return;
                            }
                            showVoice(holder, item, path);
                        }
                    });
                    return kotlin.Unit.INSTANCE;
                }
            }, new kotlin.jvm.functions.Function1<Throwable, kotlin.Unit>() {
                @Override
                public kotlin.Unit invoke(Throwable t) {
                    // A failed download releases the URL, so a later bind tries again.
                    messageCache.remove(item.getUrl());
                    return kotlin.Unit.INSTANCE;
                }
            });
        }
    }

    private void showVoice(final ViewHolder holder, final HytMessage item, final String path) {

        int length = item.getDuration();

        holder.durationView.setVisibility(View.VISIBLE);
        // The length is shown as a number followed by a double quote, so a 5-second clip reads 5".
        holder.durationView.setText(length + "\"");

        int width = durationToWidth(length);
        // durationToWidth returns dp, and dp2px converts that to pixels for this device before the
        // bubble width is set.
        holder.voiceView.setWidth(DensityUtil.instance.dp2px(mContext, width));
        // The click listener is attached only here, so a row can start playback only once its file
        // path exists.
        holder.voiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay(holder, item);
            }
        });

    }

    /**
     * Plays this message or, if it is already the current one, stops it. The current position is
     * read before stopping so the row that was playing can be rebound afterwards. Example: row 3
     * is playing and row 5 is tapped; playback stops, the position moves to 5, and rows 3 and 5
     * are rebound, so bindContent stops row 3's animation and keeps row 5's. Tapping row 5 again
     * sets the position to -1 and rebinds only row 5.
     */
    private void togglePlay(final ViewHolder holder, final HytMessage item) {
        final AudioPlayer player = AudioPlayer.getInstance();
        int cur = player.getCurrentPosition();
        if (player.isPlaying()) {
            player.stop();
        }
        final int lp = getAdapter().getItems().indexOf(item);
        if (cur == lp) {
            player.setCurrentPosition(-1);
            getAdapter().notifyItemChanged(lp);
            return;
        }
        // The listener captures lp, the index at tap time, and uses it to clear the position and
        // rebind that row when the clip ends.
        player.setListener(new AudioPlayer.OnPlayCompleteListener() {
            @Override
            public void onPlayComplete() {
                player.setCurrentPosition(-1);
                getAdapter().notifyItemChanged(lp);
            }
        });
        player.play(item.getPath(), false);
        holder.voiceView.playFrames();
        // Set after play and before the rebinds, so bindContent for lp finds the player on this
        // row and keeps its animation running.
        player.setCurrentPosition(lp);
        // -1 means no row was current, so there is no earlier row to rebind.
        if (cur != -1) {
            getAdapter().notifyItemChanged(cur);
        }
        getAdapter().notifyItemChanged(lp);
    }

    /**
     * Holds one inflated voice row: sent messages use the right-side layout, and setDirection gets
     * true only for received ones.
     */
    static class ViewHolder implements ChatItemContent {
        private View view;
        private TextView durationView;
        private CCPAnimImageView voiceView;
        private Direction direction;

        public ViewHolder(Direction direction, LayoutInflater inflater, ViewGroup parent) {
            this.direction = direction;
            if (this.direction == Direction.Send) {
                view = inflater.inflate(R.layout.chatting_voice_right_item, parent, false);
            } else {
                view = inflater.inflate(R.layout.chatting_voice_left_item, parent, false);
            }
            voiceView = view.findViewById(R.id.chat_voice);
            durationView = view.findViewById(R.id.voice_length);
            voiceView.setDirection(this.direction == Direction.Receive);
        }

        @Override
        public View getView() {
            return view;
        }
    }

    // bubble width in dp for a clip length in seconds
    public static int durationToWidth(int length) {
        int width;
        // Worked values: up to 2 s gives 80; 5 s gives 80+3*9=107; 9 s gives 143. From 10 s the
        // step is per ten seconds, so 10 s gives 80+8*9=152 and 59 s gives 80+12*9=188. Anything
        // from 60 s is fixed at 204, and zero or negative lengths take the first branch.
        if (length <= 2) {
            width = 80;
        } else if (length < 10) {
            width = 80 + (length - 2) * 9;
        } else if (length < 60) {
            width = 80 + (length / 10 + 7) * 9;
        } else {
            width = 204;
        }
        return width;
    }

}
