package com.zennomex.im.model;

import com.zennomex.baselibrary.dto.Response;

import java.util.ArrayList;

/**
 * A group's ban list: whether the whole group is muted, and the members muted one by one.
 */
public class GroupBanInfo extends Response {
    private boolean banned;
    private ArrayList<User> users;

    public boolean isBanned() {
        return banned;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public ArrayList<User> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<User> users) {
        this.users = users;
    }

    public static class User {
        private String id;
        private String imageUrl;
        private String realName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }
    }
}
