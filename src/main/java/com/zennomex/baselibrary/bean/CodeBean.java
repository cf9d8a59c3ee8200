package com.zennomex.baselibrary.bean;

/**
 * A row of the dial-code list: type 0 an index letter (name), 1 a country (name and dial code in
 * value). last marks the final country of its letter.
 */
public class CodeBean {

    private int type;
    private String name;
    private String value;
    private String initialLetter;
    private boolean last;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }
}
