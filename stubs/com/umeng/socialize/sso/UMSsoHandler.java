// Stand-in for the Umeng share SDK's platform handler base (com.umeng.socialize.sso.UMSsoHandler).
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class UMSsoHandler {
    protected String targetUrl;

    /** The link the shared post opens. */
    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public abstract SHARE_MEDIA getPlatform();
}
