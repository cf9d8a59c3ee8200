// Stand-in for the Sangfor VPN SDK (not rebuilt): why a VPN login failed.
package com.sangfor.ssl.common;

public enum ErrorCode {
    /** The VPN gateway could not be reached. */
    SF_ERROR_CONNECT_VPN_FAILED
}
