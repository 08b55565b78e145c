// Stand-in for the Xiaomi app store update SDK (com.xiaomi.market.sdk.XiaomiUpdateAgent). The store has no
// update for the app unless a test offers one with offerUpdateForTest. The answer comes on the main looper after
// update() returns: 0 update, 1 no update, 2 not checked because only Wi-Fi was allowed and the device is not on it.
package com.xiaomi.market.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class XiaomiUpdateAgent {
    private static final int STATUS_UPDATE = 0, STATUS_NO_UPDATE = 1, STATUS_NO_WIFI = 2;
    private static UpdateResponse offered;
    private static UpdateResponse found;
    private static boolean onlyWifi;
    private static XiaomiUpdateListener listener;
    private static Context context;

    /** For tests only: makes the store offer this update from now on (null: none again). */
    public static void offerUpdateForTest(UpdateResponse update) {
        offered = update;
    }

    public static void update(final Context ctx) {
        context = ctx;
        // The SDK asks the Xiaomi store over the network; here the answer comes only from
        // offerUpdateForTest and the Wi-Fi check.
        new Handler(Looper.getMainLooper()).post(() -> {
            int status = onlyWifi && !onWifi(ctx) ? STATUS_NO_WIFI : offered != null ? STATUS_UPDATE : STATUS_NO_UPDATE;
            found = status == STATUS_UPDATE ? offered : null;
            if (listener != null) {
                listener.onUpdateReturned(status, found);
            }
        });
    }

    private static boolean onWifi(Context ctx) {
        NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void setCheckUpdateOnlyWifi(boolean only) {
        onlyWifi = only;
    }

    public static void setUpdateListener(XiaomiUpdateListener updateListener) {
        listener = updateListener;
    }

    /** Shows the update found by the last check, if any. */
    public static void arrange() {
        // The SDK's arrange downloads the update; this only shows a dialog whose buttons do
        // nothing.
        if (found != null && context != null) {
            new AlertDialog.Builder(context).setTitle(found.versionName).setMessage(found.updateLog)
                    .setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null).show();
        }
    }
}
