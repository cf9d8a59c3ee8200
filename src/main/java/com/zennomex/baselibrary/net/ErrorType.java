/*
 * Integer codes for categories of failed requests, numbered 0 through 5.
 */
package com.zennomex.baselibrary.net;

public class ErrorType {
    public static final int REQUEST_ERROR = 0;
    public static final int SERVER_ERROR = 1;
    public static final int CONNECT_ERROR = 2;
    public static final int UNKNOWN_ERROR = 3;
    public static final int TOKEN_ERROR = 4;
    public static final int VPN_ERROR = 5;
}
