// Stand-in for the Sangfor VPN SDK (not rebuilt): its constants.
package com.sangfor.ssl;

public interface IConstants {

    enum VPNMode {
        L3VPN
    }
}
