/*
 * Shows a web cashier page for the payment request passed in the launching intent, and turns
 * app-scheme links clicked on that page into native payment flows. A WeChat or Alipay link sends a
 * named API request, and the results arrive on the ApiRequester type streams subscribed in
 * loadCashier. Those handlers pass the data to the WeChat SDK or to an Alipay PayTask. A finished
 * payment, from either the Alipay result or a PaySuccessEvent on EventBus, reloads the page at the
 * paid-result URL. The activity registers on EventBus in initViews and unregisters in onDestroy,
 * and web view progress drives a stepped progress bar animation.
 */
package com.solnevo.main.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.solnevo.R;
import com.solnevo.adapter.BaseActivity;
import com.solnevo.annotation.Enabled;
import com.solnevo.data.model.AliPayRes;
import com.solnevo.data.model.CookieInfo;
import com.solnevo.data.model.PayReq;
import com.solnevo.data.model.WxPayRes;
import com.solnevo.utils.GsonHolder;
import com.solnevo.utils.http.ApiRequester;
import com.solnevo.wxapi.PaySuccessEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

@Enabled(isEnabled = false)
public final class PayWebActivity extends BaseActivity {

    /**
     * The request can't be read while the activity is being constructed, so it is read lazily from
     * the "req" parcelable extra; the first getReq call performs the read and later calls return
     * the same object.
     */
    public PayWebActivity() {
        this.reqLazy = LazyKt.lazy(new Function0<PayReq>() {
            @Override
            public PayReq invoke() {
                return loadReq();
            }

            public final PayReq loadReq() {
                return (PayReq)PayWebActivity.this.getIntent().getParcelableExtra("req");
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.general_web_activity;
    }


    @Override
    public void initViews() {
        // Registration is needed for onEvent to receive PaySuccessEvent; the matching unregister
        // is in onDestroy.
        EventBus.getDefault().register(this);
        ((ImageView)findCachedView(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PayWebActivity.this.finish();
            }
        });
        ImageView close = (ImageView)findCachedView(R.id.close);
        // The close button is hidden on this screen.
        close.setVisibility(View.GONE);
        TextView titleView = (TextView)findCachedView(R.id.title_tv);
        titleView.setText("收银台");
        // Settings and both clients are installed before loadCashier starts the first load, so SSL
        // handling and progress tracking already apply to it.
        this.initWebSettings();
        this.loadCashier();
    }

    private final void initWebSettings() {
        WebSettings settings = ((WebView)findCachedView(R.id.web)).getSettings();
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and later, pages loaded over https may not pull http resources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // JavaScript and DOM storage are enabled for the cashier page, while pages loaded from
        // file URLs may not read other files or other origins.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDomStorageEnabled(true);
        settings.setAppCachePath(this.getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        ((WebView)findCachedView(R.id.web)).setWebViewClient(this.new PayWebViewClient());
        ((WebView)findCachedView(R.id.web)).setWebChromeClient(this.new ProgressClient());
    }

    /**
     * Builds the cashier URL from four request fields and loads it, then subscribes to the
     * AliPayRes and WxPayRes streams that the requests in shouldOverrideUrlLoading feed. A return
     * code of 200 starts the matching payment; any other code shows the response message as an
     * error in the loading dialog. Each call adds new subscriptions, and initViews calls it once.
     */
    private final void loadCashier() {
        ((WebView)findCachedView(R.id.web)).loadUrl("https://cashier.example/cloud/paygateway/getCashier?dealSeq=" + this.getReq().getDealSeq() + "&bizSysSeq=" + this.getReq().getBizSysSeq() + "&merchantSeq=" + this.getReq().getMerchantSeq() + "&deviceType=" + this.getReq().getDeviceType());
        this.getApiRequester().observeType(AliPayRes.class).subscribe(new Consumer<AliPayRes>() {
            @Override
            public void accept(AliPayRes it) throws UnsupportedEncodingException {
                if (it.getReturnCode() == 200) {
                    AliPayRes.DataBean data = it.getData();
                    PayWebActivity.this.payByAliPay(data);
                } else {
                    PayWebActivity.this.getLoadingDialog().showError(it.getMsg());
                }

            }
        });
        this.getApiRequester().observeType(WxPayRes.class).subscribe(new Consumer<WxPayRes>() {
            @Override
            public void accept(WxPayRes it) {
                if (it.getReturnCode() == 200) {
                    WxPayRes.DataBean data = it.getData();
                    PayWebActivity.this.payByWechat(data);
                } else {
                    PayWebActivity.this.getLoadingDialog().showError(it.getMsg());
                }

            }
        });
    }

    /**
     * Copies the prepay fields into a WeChat SDK pay request and sends it; no result is read here,
     * and onEvent reloads the paid-result page when a PaySuccessEvent is posted.
     */
    private final void payByWechat(WxPayRes.DataBean dataBean) {
        com.tencent.mm.opensdk.modelpay.PayReq wxReq = new com.tencent.mm.opensdk.modelpay.PayReq();
        wxReq.appId = dataBean.getAppid();
        wxReq.partnerId = dataBean.getPartnerid();
        wxReq.prepayId = dataBean.getPrepayid();
        wxReq.packageValue = dataBean.getPackageX();
        wxReq.nonceStr = dataBean.getNoncestr();
        wxReq.timeStamp = dataBean.getTimestamp();
        wxReq.sign = dataBean.getSign();
        // The API is created with a null app id and then registered with the app id from the
        // server response before the request is sent.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this.getApplicationContext(), (String)null);
        wxApi.registerApp(dataBean.getAppid());
        wxApi.sendReq((BaseReq)wxReq);
    }

    /**
     * Builds the Alipay order string with keys in alphabetical order and sign last. Each value is
     * URL-encoded in the response's charset, or in "utf-8" when that charset is null or empty; the
     * charset value itself is written unencoded. For example, app_id "a b" becomes app_id=a+b. An
     * unsupported charset throws UnsupportedEncodingException out to the loadCashier subscriber.
     */
    private final void payByAliPay(final AliPayRes.DataBean dataBean) throws UnsupportedEncodingException {
        String charset;
        if (TextUtils.isEmpty((CharSequence)dataBean.getCharset())) {
            charset = "utf-8";
        } else {
            charset = dataBean.getCharset();
        }

        final String payParams = "app_id=" + URLEncoder.encode(dataBean.getApp_id(), charset) + "&biz_content=" + URLEncoder.encode(dataBean.getBiz_content(), charset) + "&charset=" + charset + "&format=" + URLEncoder.encode(dataBean.getFormat(), charset) + "&method=" + URLEncoder.encode(dataBean.getMethod(), charset) + "&notify_url=" + URLEncoder.encode(dataBean.getNotify_url(), charset) + "&sign_type=" + URLEncoder.encode(dataBean.getSign_type(), charset) + "&timestamp=" + URLEncoder.encode(dataBean.getTimestamp(), charset) + "&version=" + URLEncoder.encode(dataBean.getVersion(), charset) + "&sign=" + URLEncoder.encode(dataBean.getSign(), charset);
        // The Alipay SDK call blocks, so it runs off the main thread and the result comes back on it.
        io.reactivex.Single.create(new SingleOnSubscribe() {
            @Override
            public final void subscribe(SingleEmitter it) {
                // The payV2 result map becomes the Single's value; an exception thrown here goes
                // to the error consumer below.
                it.onSuccess((new PayTask((Activity)PayWebActivity.this.asBaseActivity())).payV2(payParams, true));
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Map<String, String>>() {
            @Override
            public void accept(Map<String, String> result) {
                // Only resultStatus is read. "9000" loads the paid-result page and "8000" shows a
                // pending toast. Any other value, including a missing status, falls through to the
                // failure toast.
                String status = result.get("resultStatus");
                if (status != null) {
                    int statusHash = status.hashCode();
                    // The hash comparison only narrows the cases and equals decides, so a
                    // different string with a matching hash still reaches the failure toast.
                    if (statusHash != 1715960) {
                        if (statusHash == 1745751 && status.equals("9000")) {
                            ((WebView)PayWebActivity.this.findCachedView(R.id.web)).loadUrl("https://cashier.example/cloud/paygateway/queryPaidResult?dealSeq=" + PayWebActivity.this.getReq().getDealSeq() + "&bizSysSeq=" + PayWebActivity.this.getReq().getBizSysSeq());
                            return;
                        }
                    } else if (status.equals("8000")) {
                        ToastHelper.showToast(PayWebActivity.this, "支付结果确认中");
                        return;
                    }
                }

                ToastHelper.showToast(PayWebActivity.this, "支付失败");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) {
                // This toast covers errors in calling Alipay, which differ from a non-success
                // status returned by the SDK.
                ToastHelper.showToast(PayWebActivity.this, "支付宝调用失败");
            }
        });
    }

    /**
     * Loads the same paid-result URL that a "9000" Alipay status loads.
     */
    @Subscribe
    public final void onEvent(PaySuccessEvent event) {
        ((WebView)this.findCachedView(R.id.web)).loadUrl("https://cashier.example/cloud/paygateway/queryPaidResult?dealSeq=" + this.getReq().getDealSeq() + "&bizSysSeq=" + this.getReq().getBizSysSeq());
    }

    @Override
    public void finish() {
        ((WebView)this.findCachedView(R.id.web)).loadUrl("about:blank");
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // Moves the bar one step every 10 ms until it reaches the highest progress reported so far.
    private final void updateProgress(int currentProgress) {
        if (this.maxProgress < currentProgress) {
            this.maxProgress = currentProgress;
        }

        // Example: with reports of 30 and then 80, the bar steps 1, 2, and so on, re-entering with
        // its own progress after each 10 ms step. It stops at 30, and the report of 80 raises the
        // target and restarts the stepping. Once the bar reaches its max, it is hidden and both
        // the bar and maxProgress reset to 0.
        final int barProgress = ((ProgressBar)this.findCachedView(R.id.pb)).getProgress();
        if (barProgress >= ((ProgressBar)this.findCachedView(R.id.pb)).getMax()) {
            ProgressBar pb = (ProgressBar)this.findCachedView(R.id.pb);
            pb.setVisibility(View.GONE);
            this.maxProgress = 0;
            pb = (ProgressBar)this.findCachedView(R.id.pb);
            pb.setProgress(0);
        } else {
            ProgressBar bar = (ProgressBar)this.findCachedView(R.id.pb);
            bar.setVisibility(View.VISIBLE);
            if (barProgress >= this.maxProgress) {
                // This ends the chain; a later onProgressChanged with a higher value starts it
                // again.
                return;
            }

            ((ProgressBar)this.findCachedView(R.id.pb)).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    ProgressBar progressBar = (ProgressBar)PayWebActivity.this.findCachedView(R.id.pb);
                    progressBar.setProgress(barProgress + 1);
                    PayWebActivity.this.updateProgress(((ProgressBar)PayWebActivity.this.findCachedView(R.id.pb)).getProgress());
                }
            }, 10L);
        }

    }

    /**
     * Views are cached by id so that repeated findCachedView calls skip findViewById; a null
     * result is stored too, but it reads back as a miss and is looked up again.
     */
    private HashMap findViewCache;

    @Override
    public View findCachedView(int id) {
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap();
        }

        View view = (View)this.findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.findViewCache.put(id, view);
        }

        return view;
    }

    private final PayReq getReq() {
        return (PayReq)this.reqLazy.getValue();
    }


    private final class ProgressClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            PayWebActivity.this.updateProgress(progress);
        }
    }

    private final class PayWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load rather than proceeding.
            handler.cancel();
        }

        // Handles the app scheme links sent by the cashier page.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            ApiRequester requester;
            Object[] params;
            // Scheme constants are compared with equals against the whole URL, so a link with
            // extra query text matches none of them. Only the later cases match by prefix. Each
            // handled link returns true, which keeps the web view from navigating.
            if (PayWebActivity.this.wechatPayScheme.equals(url)) {
                requester = PayWebActivity.this.getApiRequester();
                // The WeChat prepay request carries "APP" as a fourth argument, which the Alipay
                // request below does not have.
                params = new Object[]{PayWebActivity.this.getReq().getBizSysSeq(), PayWebActivity.this.getReq().getDealSeq(), PayWebActivity.this.getReq().getMerchantSeq(), "APP"};
                requester.requestByName("getWXprepay", params);
                return true;
            } else if (PayWebActivity.this.alipayScheme.equals(url)) {
                requester = PayWebActivity.this.getApiRequester();
                params = new Object[]{PayWebActivity.this.getReq().getBizSysSeq(), PayWebActivity.this.getReq().getDealSeq(), PayWebActivity.this.getReq().getMerchantSeq()};
                requester.requestByName("getAilPayInfo", params);
                return true;
            } else if (PayWebActivity.this.homeScheme.equals(url)) {
                com.solnevo.main.common.UserSession.INSTANCE.startMain(0);
                return true;
            } else if (PayWebActivity.this.photoInquiryScheme.equals(url)) {
                com.solnevo.main.common.UserSession.INSTANCE.startMain(1);
                return true;
            } else {
                // An allOrder link opens the consultation page with an accountInfo cookie holding
                // the user id and token serialized as JSON.
                if (!url.startsWith("hxgyappscheme://allOrder")) {

                    if (url.startsWith("hxgyappscheme://inner.hospital.example/action/packageOrderDetail")) {
                        // The orderSeq query parameter is read from the link; if it is absent,
                        // String.format writes "null" into the detail URL.
                        Uri uri = Uri.parse(url);
                        GeneralWebActivity.Companion companion = GeneralWebActivity.Companion;
                        Context context = (Context)PayWebActivity.this.asBaseActivity();
                        Object[] args = new Object[]{uri.getQueryParameter("orderSeq"), com.solnevo.main.common.UserSession.INSTANCE.getToken(), com.solnevo.main.common.UserSession.INSTANCE.getUserInfo().getUserId()};
                        String format = String.format("https://clinic.example/mobile/pack/orderDetail?orderSeq=%s&token=%s&userId=%s", Arrays.copyOf(args, args.length));
                        companion.launch(context, format);
                        return true;
                    }

                    if (url.startsWith("hxgyappscheme://drugPrescribing")) {
                        // A drugPrescribing link closes the cashier through finish, which blanks
                        // the page first.
                        PayWebActivity.this.finish();
                        return true;
                    }

                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    CookieInfo cookieInfo = new CookieInfo(com.solnevo.main.common.UserSession.INSTANCE.getUserInfo().getUserId(), com.solnevo.main.common.UserSession.INSTANCE.getToken());
                    String cookie = "accountInfo=" + GsonHolder.INSTANCE.getGson().toJson(cookieInfo);
                    GeneralWebActivity.Companion.launchWithCookie((Context)PayWebActivity.this.asBaseActivity(), "https://wx.clinic.example/myconsulation", cookie);
                    return true;
                }
            }
        }
    }

    /**
     * Starts the activity with the request under "req", the key the constructor's lazy read
     * expects.
     */
    public static final class Launcher {
        private Launcher() {
        }

        public final void start(Context context, PayReq req) {
            Intent intent = new Intent(context, PayWebActivity.class);
            intent.putExtra("req", (Parcelable)req);
            context.startActivity(intent);
        }
    }


    public static final PayWebActivity.Launcher launcher = new PayWebActivity.Launcher();
    /**
     * Highest progress reported since the last reset; it returns to 0 when the bar reaches its
     * max.
     */
    private int maxProgress;
    private final String alipayScheme = "hxgyappscheme://alipay.do";
    private final String wechatPayScheme = "hxgyappscheme://wechatpay.do";
    private final String homeScheme = "hxgyappscheme://goHome";
    private final String photoInquiryScheme = "hxgyappscheme://photoInquiry";
    private final Lazy reqLazy;
}
