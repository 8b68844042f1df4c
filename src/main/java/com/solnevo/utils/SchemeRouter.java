/*
 * Turns an in-app link into a screen launch, choosing the target only from the link's menuCode
 * query parameter. Every target first needs a logged-in session, then starts an activity or opens
 * a web page built from the session's token and user data.
 */
package com.solnevo.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solnevo.data.model.CookieInfo;
import com.solnevo.home.CategorySelectActivity;
import com.solnevo.home.HealthMoreActivity;
import com.solnevo.main.common.GeneralWebActivity;
import com.solnevo.main.common.UserSession;
import com.solnevo.main.personal.patient.PatientActivity;

public class SchemeRouter {
    public static String SCHEME_URL = "hxgyappscheme://inner.hospital.example";

    /**
     * 路由跳转
     */
    public static void route(Context context, String url) {
        // Only the menuCode parameter is read; a missing one returns before the switch, which
        // would throw on a null string, and unknown codes fall through and do nothing.
        Uri uri = Uri.parse(url);
        String menuCode = uri.getQueryParameter("menuCode");
        if (null == menuCode) {
            return;
        }
        switch (menuCode) {
            case "myPatient":
                // A false login check ends routing here without opening anything.
                if (!UserSession.INSTANCE.checkLogin()) return;
                context.startActivity(new Intent(context, PatientActivity.class));
                break;
            case "JK_Manage":
            case "health_manage":
                // 健康管理
                if (!UserSession.INSTANCE.checkLogin()) return;
                context.startActivity(new Intent(context, HealthMoreActivity.class));
                break;
            case "special_service":
            case "picAndTextTreat":
                // 图文问诊
                if (!UserSession.INSTANCE.checkLogin()) return;
                String format = "https://syt.vendor.example/mobile/online/index?token=%s&userId=%s&phoneNum=%s&organCode=SRJD";
                // Fills the three placeholders in order: session token, user id, then account
                // number.
                String finalUrl = String.format(format, UserSession.INSTANCE.getToken(), UserSession.INSTANCE.getUserInfo().getUserId(), UserSession.INSTANCE.getUserInfo().getAccountNo());
                GeneralWebActivity.Companion.launch(context, finalUrl);
                break;
            case "telemedicine":
                // 互联网复诊
                if (!UserSession.INSTANCE.checkLogin()) return;
                String url2 = "https://sytwx.vendor.example/applyforconsulation";
                // Packs the user id and token into a CookieInfo, serialises it with the shared
                // Gson, and hands it to the web page as a cookie of the form accountInfo=<json>.
                CookieInfo userInfo = new CookieInfo(UserSession.INSTANCE.getUserInfo().getUserId(), UserSession.INSTANCE.getToken());
                String accountInfo = "accountInfo=" + GsonHolder.INSTANCE.getGson().toJson(userInfo);
                GeneralWebActivity.Companion.launchWithCookie(context, url2, accountInfo);
                break;
            case "package":
                if (!UserSession.INSTANCE.checkLogin()) return;
                Intent intent = new Intent(context, CategorySelectActivity.class);
                // CategorySelectActivity reads these two extras; the start type 2 and the title
                // are fixed here.
                intent.putExtra("start_type", 2);
                intent.putExtra("title", "专病服务");
                context.startActivity(intent);
                break;

        }
    }
}
