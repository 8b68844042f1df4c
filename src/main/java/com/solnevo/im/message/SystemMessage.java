package com.solnevo.im.message;

import com.solnevo.im.callback.TimeOrdered;

/**
 * A system tip shown in the chat list, such as a consultation state change.
 */
public class SystemMessage implements TimeOrdered {
    private String content;
    private long time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public long timeForOrder() {
        return time;
    }
}
