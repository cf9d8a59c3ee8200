package com.zennomex.im.model;

import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.im.R;

import java.util.ArrayList;

/**
 * The members mentioned in a draft (each written as "@" + tag in the text), and whether everyone is
 * mentioned.
 */
public class ATInfo {
    private ArrayList<IMGroupInfo.User> users = new ArrayList<>();
    private boolean atAll;

    public ArrayList<IMGroupInfo.User> getUsers() {
        return users;
    }

    /**
     * Adds the users not yet listed, matched by user id.
     */
    public void addUsers(ArrayList<IMGroupInfo.User> newUsers) {
        if (newUsers == null) return;
        for (IMGroupInfo.User user : newUsers) {
            boolean listed = false;
            for (IMGroupInfo.User old : users) {
                listed |= old.getUserId() != null && old.getUserId().equals(user.getUserId());
            }
            if (!listed) users.add(user);
        }
    }

    public boolean isAtAll() {
        return atAll;
    }

    public void setAtAll(boolean atAll) {
        this.atAll = atAll;
    }

    public void clear() {
        users.clear();
        atAll = false;
    }

    /**
     * The text written after "@" for a user: the display name.
     */
    public String getATTag(IMGroupInfo.User user) {
        return StringUtils.isEmpty(user.getName()) ? "" : user.getName();
    }

    /**
     * Drops the mentions whose tag is no longer in the text, so only what is sent stays.
     */
    public void filterAtInfo(String text) {
        ArrayList<IMGroupInfo.User> kept = new ArrayList<>();
        for (IMGroupInfo.User user : users) {
            String tag = getATTag(user);
            if (!tag.isEmpty() && text.contains("@" + tag)) kept.add(user);
        }
        users = kept;
        atAll = atAll && text.contains(Utils.getString(R.string.him_all_member));
    }
}
