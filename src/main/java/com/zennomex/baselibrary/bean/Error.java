package com.zennomex.baselibrary.bean;

/**
 * Error body of a failed sign-in; message is read directly.
 */
public class Error {

    public String message;
}
