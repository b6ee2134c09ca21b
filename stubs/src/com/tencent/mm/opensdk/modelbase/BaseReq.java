// 替身 (stand-in): 微信开放 SDK 发给微信的请求基类。
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    public String transaction;
    public String openId;

    public abstract int getType();

    public abstract boolean checkArgs();
}
