package com.zennomex.baselibrary.dto;

/**
 * Body of the mini-app usage survey: the opened menu's id.
 */
public class MenuId {

    private String menuId;

    public MenuId(String menuId) {
        this.menuId = menuId;
    }
}
