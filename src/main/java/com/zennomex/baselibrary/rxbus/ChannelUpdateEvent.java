package com.zennomex.baselibrary.rxbus;

/**
 * Posted when the user's channel subscriptions change, so channel lists reload.
 */
public class ChannelUpdateEvent {
}
