// 替身 (stand-in): 微信开放 SDK (wechat-sdk-android) 的请求/响应类型常量。
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {

    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
