/*
 * Base class for the WeChat SDK event handler: it ignores incoming requests, so subclasses only
 * implement onResp.
 */
package com.evterel.component.share;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public abstract class WxShareListener implements IWXAPIEventHandler {
    @Override
    public void onReq(BaseReq baseReq) {

    }
}
