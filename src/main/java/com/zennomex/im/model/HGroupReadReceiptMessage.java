package com.zennomex.im.model;

import java.util.ArrayList;

/**
 * A group read receipt for one message (msgId, uId): how many members have read it, and who.
 */
public class HGroupReadReceiptMessage {
    private String targetId;
    private String msgId;
    private String uId;
    private int readNum;
    private ArrayList<String> readList;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public ArrayList<String> getReadList() {
        return readList;
    }

    public void setReadList(ArrayList<String> readList) {
        this.readList = readList;
    }
}
