// Stand-in for the Sangfor VPN SDK (not rebuilt): an SMS code step, with the phone it went to and the seconds before it may be resent.
package com.sangfor.ssl;

public class SmsMessage extends BaseMessage {
    private final String phoneNum;
    private final int countDown;

    public SmsMessage(String phoneNum, int countDown) {
        this.phoneNum = phoneNum;
        this.countDown = countDown;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public int getCountDown() {
        return countDown;
    }
}
