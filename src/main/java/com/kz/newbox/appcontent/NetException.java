/*
 * Carries a string code and a message for an error from a network call.
 */
package com.kz.newbox.appcontent;

import android.text.TextUtils;

public class NetException extends Exception {
    private String code;
    private String msg;

    /**
     * Only the message is taken from the arguments, and the code stays null until setCode is
     * called.
     */
    public NetException(Throwable throwable, String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = TextUtils.isEmpty(code) ? "" : code;
    }

    public String getMsg() {
        return msg;
    }

    void setMsg(String msg) {
        this.msg =  TextUtils.isEmpty(msg) ? "未知错误" : msg;
    }
}
