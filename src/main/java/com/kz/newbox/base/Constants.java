/*
 * Process-wide state shared by presenters and fragments: the handler and method names for the next
 * request, the chosen line index (-1 for none) and the list of lines.
 */
package com.kz.newbox.base;

import com.kz.newbox.bean.UrlBean;

import java.util.ArrayList;

public class Constants {
    public static String handler = "";
    public static String method = "";
    public static int select = -1;
    public static ArrayList<UrlBean> list = new ArrayList<>();
}
