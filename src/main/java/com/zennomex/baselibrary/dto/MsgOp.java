package com.zennomex.baselibrary.dto;

/**
 * Body of the deprecated collect-message request; it carries no fields.
 */
public class MsgOp {
}
