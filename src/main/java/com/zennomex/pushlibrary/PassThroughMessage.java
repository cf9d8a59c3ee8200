package com.zennomex.pushlibrary;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A pass-through (data) push: its type (such as SYSTEM), the body that names the action (such as
 * APP_MESSAGE_RECALL or logout) and an extra, JSON text. Posted on RxBus for the screens.
 */
public class PassThroughMessage implements Serializable {

    private String type;
    private String body;
    private String extra;

    public PassThroughMessage(String type, String body, String extra) {
        this.type = type;
        this.body = body;
        this.extra = extra;
    }

    /**
     * The message that tells the screens one channel message was recalled: type SYSTEM, body
     * APP_MESSAGE_RECALL, extra {"messageId": id}. Null without an id.
     */
    public static PassThroughMessage createRecallPassThroughMessage(String messageId) {
        if (messageId == null || messageId.isEmpty()) {
            return null;
        }
        try {
            return new PassThroughMessage("SYSTEM", "APP_MESSAGE_RECALL", new JSONObject().put("messageId", messageId).toString());
        } catch (JSONException e) {
            return null;
        }
    }

    public String getType() {
        return type;
    }

    public String getBody() {
        return body;
    }

    public String getExtra() {
        return extra;
    }
}
