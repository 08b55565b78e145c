// Stand-in for the Xiaomi app store update SDK's callback (com.xiaomi.market.sdk.XiaomiUpdateListener).
package com.xiaomi.market.sdk;

public interface XiaomiUpdateListener {
    /** updateStatus 0: an update is available (described by updateResponse); otherwise none. */
    void onUpdateReturned(int updateStatus, UpdateResponse updateResponse);
}
