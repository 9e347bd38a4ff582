/*
 * Top level of a server reply: a status code that presenters compare with "200", a message and the
 * payload. Its setters turn null into "" or an empty payload.
 */
package com.kz.newbox.base;

public class HttpDataRes<T> {
    private String code;
    private String msg;
    private HttpDataBeanRes<T> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code == null ? "" : code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg == null ? "" : msg;
    }

    public HttpDataBeanRes<T> getData() {
        return data;
    }

    public void setData(HttpDataBeanRes<T> data) {
        this.data = data == null ? new HttpDataBeanRes<T>() : data;
    }

}
