/*
 * Default charset name the request interceptor uses when a body's content type names none.
 */
package com.kz.newbox.appcontent;

public class ServerConstants {
    public static final String UTF8 = "UTF-8";
}
