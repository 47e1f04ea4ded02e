package com.evterel.component.result;

/**
 * Body of every api answer: code 1 is success, any other code a business error with its message.
 */
public class EmResult {

    public int code;

    public String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
