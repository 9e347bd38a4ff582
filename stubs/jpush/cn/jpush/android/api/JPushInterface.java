/*
 * Stand-in for the JPush client SDK, which no registry here serves; push is a remote service.
 * Only the member that the app calls; it logs the alias and sends nothing.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    public static void setAlias(Context context, int sequence, String alias) {
        Log.i("JPushInterface", "setAlias " + sequence + " " + alias);
    }
}
