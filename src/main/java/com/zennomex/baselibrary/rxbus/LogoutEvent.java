package com.zennomex.baselibrary.rxbus;

/**
 * Posted when the user signs out, so services holding the session let it go.
 */
public class LogoutEvent {
}
