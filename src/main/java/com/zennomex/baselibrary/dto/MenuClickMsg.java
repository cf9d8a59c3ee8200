package com.zennomex.baselibrary.dto;

/**
 * Body of a channel menu click: the id of the message the menu button sends.
 */
public class MenuClickMsg {

    private String messageId;

    public MenuClickMsg(String messageId) {
        this.messageId = messageId;
    }
}
