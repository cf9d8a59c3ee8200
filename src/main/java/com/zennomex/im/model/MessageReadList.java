/*
 * Carries a read-receipt reply as two lists of group users, read and unread, on top of the shared
 * Response fields. Both lists start empty, so a getter returns an empty list until a setter stores
 * the given list in its place, null included.
 */
package com.zennomex.im.model;

import com.zennomex.baselibrary.dto.Response;

import java.util.ArrayList;

/**
 * Who has and who has not read a bulletin or a group message.
 */
public class MessageReadList extends Response {
    private ArrayList<IMGroupInfo.User> readUsers = new ArrayList<>();
    private ArrayList<IMGroupInfo.User> unReadUsers = new ArrayList<>();

    public ArrayList<IMGroupInfo.User> getReadUsers() {
        return readUsers;
    }

    public void setReadUsers(ArrayList<IMGroupInfo.User> readUsers) {
        this.readUsers = readUsers;
    }

    public ArrayList<IMGroupInfo.User> getUnReadUsers() {
        return unReadUsers;
    }

    public void setUnReadUsers(ArrayList<IMGroupInfo.User> unReadUsers) {
        this.unReadUsers = unReadUsers;
    }
}
