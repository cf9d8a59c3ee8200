package com.zennomex.pushlibrary;

import java.io.Serializable;

/**
 * A notification push as a channel received it: what the system notification shows, and the
 * sender's extras (JSON).
 */
public class NotificationMessage implements Serializable {

    private String title;
    private String content;
    private String extras;

    public NotificationMessage(String title, String content, String extras) {
        this.title = title;
        this.content = content;
        this.extras = extras;
    }
}
