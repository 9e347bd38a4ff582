/*
 * Payload part of a server reply, carrying either a list or a single object plus error fields.
 * Every setter except setObj turns null into an empty list or empty string, but a field never set
 * stays null.
 */
package com.kz.newbox.base;

import java.util.ArrayList;

public class HttpDataBeanRes<T> {
    private ArrayList<T> list;//列表
    private String error;//是否有错误的提示
    private String error_msg;
    private T obj;

    public ArrayList<T> getList() {
        return list;
    }

    public void setList(ArrayList<T> list) {
        this.list = list == null ? new ArrayList<T>() : list;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error == null ? "" : error;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg == null ? "" : error_msg;
    }

    public T getObj() {
        return obj;
    }

    public void setObj(T obj) {
        this.obj = obj;
    }
}
