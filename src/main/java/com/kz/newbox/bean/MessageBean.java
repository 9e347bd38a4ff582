/*
 * One server message with its creation time as text. The setters store "" instead of null, so a
 * value set through them is never null.
 */
package com.kz.newbox.bean;

public class MessageBean {
    private String message;
    private String create_time;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time == null ? "" : create_time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
    }
}
