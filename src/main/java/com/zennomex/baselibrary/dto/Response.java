package com.zennomex.baselibrary.dto;

/**
 * Base of the server's replies. A business failure comes back as a normal body with
 * {"failed": true, "code": "...", "message": "..."}; error bodies of HTTP errors carry the same
 * keys. failed is a Boolean so that a request body built from a subclass can leave it out.
 */
public class Response {

    private Boolean failed;
    private String code;
    private String message;

    /**
     * Only an explicit true counts as failed; a reply without the key is a success.
     */
    public boolean isFailed() {
        return failed != null && failed;
    }

    public void setFailed(Boolean failed) {
        this.failed = failed;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
