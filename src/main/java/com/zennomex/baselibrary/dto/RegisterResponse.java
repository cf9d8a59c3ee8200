package com.zennomex.baselibrary.dto;

/**
 * Reply to a registration; only failed and message are read.
 */
public class RegisterResponse extends Response {
}
