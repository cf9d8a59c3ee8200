// Stand-in for the Sangfor VPN SDK (not rebuilt): a challenge (RADIUS) step, with its question.
package com.sangfor.ssl;

public class ChallengeMessage extends BaseMessage {
    private final String challengeMsg;

    public ChallengeMessage(String challengeMsg) {
        this.challengeMsg = challengeMsg;
    }

    public String getChallengeMsg() {
        return challengeMsg;
    }
}
