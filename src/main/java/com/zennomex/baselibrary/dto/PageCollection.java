package com.zennomex.baselibrary.dto;

/**
 * Body of the deprecated "my collection" request; it carries no fields.
 */
public class PageCollection {
}
