package com.zennomex.baselibrary.bean;

/**
 * A business card background the user can pick.
 */
public class BusinessCards {

    private int id;
    private String cardImage;

    public int getId() {
        return id;
    }

    public String getCardImage() {
        return cardImage;
    }
}
