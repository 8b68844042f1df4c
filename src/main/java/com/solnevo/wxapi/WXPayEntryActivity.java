package com.solnevo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives WeChat payment results. The IWXAPI created in onCreate is given the launching intent,
 * and any later one from onNewIntent, and calls back onReq or onResp on this activity. onResp
 * posts a PaySuccessEvent only for ERR_OK and closes the activity for every result.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.handleIntent(getIntent(), this);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent just handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }
    @Override
    public void onReq(BaseReq baseReq) {
        // Every request type falls to default, so requests are ignored.
        switch (baseReq.getType()){
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode){
            case BaseResp.ErrCode.ERR_AUTH_DENIED:

                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:


                break;

            case BaseResp.ErrCode.ERR_OK:
                // Subscribers on the default EventBus learn of the success only through the
                // event's type.
                EventBus.getDefault().post(new PaySuccessEvent());
                break;
        }
        // Runs for every error code, including ones with no case, so the activity never stays open
        // after a response.
        finish();
    }
}
