// Stand-in for the Sangfor VPN SDK (not rebuilt): a change-password step, with the password policy.
package com.sangfor.ssl;

public class ChangePswMessage extends BaseMessage {
    private final String policyMsg;

    public ChangePswMessage(String policyMsg) {
        this.policyMsg = policyMsg;
    }

    public String getPolicyMsg() {
        return policyMsg;
    }
}
