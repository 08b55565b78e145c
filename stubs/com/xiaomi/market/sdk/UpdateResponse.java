// Stand-in for the Xiaomi app store update SDK's update description (com.xiaomi.market.sdk.UpdateResponse).
package com.xiaomi.market.sdk;

public class UpdateResponse {
    public String versionName;
    public String updateLog;
}
