package com.zennomex.baselibrary.dto;

/**
 * Body of a registration: phone (with its international code) or email, and the password.
 */
public class RegisterInfo {

    private String phone;
    private String internationalTelCode;
    private String email;
    private String password;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setInternationalTelCode(String internationalTelCode) {
        this.internationalTelCode = internationalTelCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
