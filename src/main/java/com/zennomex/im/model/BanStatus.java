package com.zennomex.im.model;

import com.zennomex.baselibrary.dto.Response;

/**
 * The current user's state in a group: banned means this user may not send, allBanned that the
 * whole group is muted.
 */
public class BanStatus extends Response {
    private boolean banned;
    private boolean allBanned;

    public boolean isBanned() {
        return banned;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public boolean isAllBanned() {
        return allBanned;
    }

    public void setAllBanned(boolean allBanned) {
        this.allBanned = allBanned;
    }
}
