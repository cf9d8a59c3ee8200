package com.zennomex.baselibrary.bean;

import com.zennomex.baselibrary.dto.Response;

import java.util.ArrayList;

/**
 * The menu bar of a message group.
 */
public class GroupMsgMenus extends Response {

    private GroupMenu groupMenu;

    public GroupMenu getGroupMenu() {
        return groupMenu;
    }

    public static class GroupMenu {

        private ArrayList<Button> buttons;

        public ArrayList<Button> getButtons() {
            return buttons;
        }
    }

    /**
     * A menu button. contentType says what a tap does: "menu" opens subButtons, "application"
     * opens the mini-app menuId, "click" sends the message messageId, "view" opens redirectUrl.
     */
    public static class Button {

        private String buttonName;
        private String contentType;
        private String menuId;
        private String messageId;
        private String redirectUrl;
        private ArrayList<Button> subButtons;

        public String getButtonName() {
            return buttonName;
        }

        public String getContentType() {
            return contentType;
        }

        public String getMenuId() {
            return menuId;
        }

        public String getMessageId() {
            return messageId;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public ArrayList<Button> getSubButtons() {
            return subButtons;
        }
    }
}
