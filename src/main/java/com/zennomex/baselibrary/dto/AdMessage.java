package com.zennomex.baselibrary.dto;

/**
 * An item of the deprecated "my collection" list; no screen reads its fields.
 */
public class AdMessage {
}
