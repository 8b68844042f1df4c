/*
 * Reads an audio file's duration from its metadata and turns it into whole seconds, with very
 * short clips counted as zero.
 */
package com.solnevo.im.media;

import android.media.MediaMetadataRetriever;

public final class AudioDurationHelper {

    public static final AudioDurationHelper INSTANCE = new AudioDurationHelper();

    private AudioDurationHelper() {
    }

    public synchronized int getDurationSeconds(final String filePath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(filePath);
        String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        double millisecond = Double.parseDouble(duration);
        // Below 500 ms counts as 0; longer clips round to the nearest second, so 1499 ms gives 1
        // and 1500 ms gives 2.
        if (millisecond < 500) {
            return 0;
        } else {
            int seconds = (int) Math.round(millisecond / 1000);
            return seconds;
        }
    }

}
