package com.zennomex.baselibrary.dto;

/**
 * Reply to a password check: the key that proves the check for the next step.
 */
public class LastCheckKey extends Response {

    private String lastCheckKey;

    public String getLastCheckKey() {
        return lastCheckKey;
    }
}
