// Stand-in for the WeChat SDK's response base class (com.tencent.mm.sdk.modelbase.BaseResp).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    /** 0 on success. */
    public int errCode;
}
