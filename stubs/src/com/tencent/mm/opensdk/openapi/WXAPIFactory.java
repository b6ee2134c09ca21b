// 替身 (stand-in): 微信开放 SDK 的 WXAPIFactory。本机没有微信，也不能真的付款：替身扮演微信，
// isWXAppInstalled() 为 true；sendReq(PayReq) 在参数齐全时返回 true，随后 (主线程异步) 像微信一样用 Intent 打开
// 应用的 <包名>.wxapi.WXPayEntryActivity，其中的支付结果总是 errCode -2 (用户取消)，由该 Activity 的
// IWXAPI.handleIntent 读出并回调 IWXAPIEventHandler.onResp。
// 测试专用开关 TEST_PAID：只有测试代码可以把它设为 true，此后支付结果为 errCode 0 (成功)；
// 应用代码和其他替身绝不能改动它。
package com.tencent.mm.opensdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {

    /**
     * 只给测试代码用：true 时微信支付结果为成功 (errCode 0)。默认 false
     */
    public static volatile boolean TEST_PAID = false;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StubApi(context, appId);
    }

    private WXAPIFactory() {
    }

    private static final class StubApi implements IWXAPI {

        private static final String COMMAND_TYPE = "_wxapi_command_type";
        private static final String ERR_CODE = "_wxapi_baseresp_errcode";
        private static final String ERR_STR = "_wxapi_baseresp_errstr";
        private static final String TRANSACTION = "_wxapi_baseresp_transaction";
        private static final String OPEN_ID = "_wxapi_baseresp_openId";
        private static final String PREPAY_ID = "_wxapi_payresp_prepayid";
        private static final String EXT_DATA = "_wxapi_payresp_extdata";

        private final Context context;
        private String appId;

        StubApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (appId != null && appId.length() > 0) {
                this.appId = appId;
            }
            return true;
        }

        @Override
        public void unregisterApp() {
            appId = null;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (appId == null || !(req instanceof PayReq) || !req.checkArgs()) {
                return false;
            }
            PayReq pay = (PayReq) req;
            final Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(COMMAND_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
            intent.putExtra(ERR_CODE, TEST_PAID ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
            intent.putExtra(ERR_STR, TEST_PAID ? "" : "用户取消");
            intent.putExtra(TRANSACTION, pay.transaction);
            intent.putExtra(OPEN_ID, pay.openId);
            intent.putExtra(PREPAY_ID, pay.prepayId);
            intent.putExtra(EXT_DATA, pay.extData);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                        // 应用没有 WXPayEntryActivity：和真微信一样收不到结果
                    }
                }
            });
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || intent.getIntExtra(COMMAND_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.errStr = intent.getStringExtra(ERR_STR);
            resp.transaction = intent.getStringExtra(TRANSACTION);
            resp.openId = intent.getStringExtra(OPEN_ID);
            resp.prepayId = intent.getStringExtra(PREPAY_ID);
            resp.extData = intent.getStringExtra(EXT_DATA);
            handler.onResp(resp);
            return true;
        }

        @Override
        public void detach() {
        }
    }
}
