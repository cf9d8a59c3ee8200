// Stand-in for the Sangfor VPN SDK (not rebuilt): a failed VPN call.
package com.sangfor.ssl;

public class SFException extends Exception {

    public SFException(String message) {
        super(message);
    }
}
