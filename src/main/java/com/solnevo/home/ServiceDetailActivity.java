/*
 * Shows one service package: it binds the package passed in the intent under "detail", then asks
 * the server for the full package by id and for its comments. It fills the item list, head image,
 * price, validity and an HTML introduction. Both requests run on the IO scheduler and deliver on
 * the main thread, where the callbacks update the fields that the click listeners and list
 * adapters read. If the intent's package has no name, the fetched one replaces it and the header
 * is bound again. Taps open web pages built from the current package, the user session and its
 * token, or a call dialog.
 */
package com.solnevo.home;

import android.content.Context;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.solnevo.R;
import com.solnevo.adapter.BaseActivity;
import com.solnevo.adapter.BaseListAdapter;
import com.solnevo.customview.AutoWebview;
import com.solnevo.customview.WrapListView;
import com.solnevo.data.model.BaseResponse_New;
import com.solnevo.data.model.CommentListReq;
import com.solnevo.data.model.CommentListRes;
import com.solnevo.data.model.ServiceDedailRes;
import com.solnevo.data.model.ServicePackageReq;
import com.solnevo.data.model.UserInfo;
import com.solnevo.home.adapter.CommentAdapter;
import com.solnevo.home.adapter.ViewHolder;
import com.solnevo.main.common.GeneralWebActivity;
import com.solnevo.main.common.UserSession;
import com.solnevo.utils.DialogUtils;
import com.solnevo.utils.ToastUtil;
import com.solnevo.utils.http.ApiService;
import com.solnevo.utils.image.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ServiceDetailActivity extends BaseActivity {

    private ImageView headImage;
    private ConstraintLayout infoLayout;
    private TextView titleView;
    private TextView descriptionView;
    private TextView servicerNameView;
    private TextView durationView;
    private TextView priceView;
    private TextView hospitalNameView;
    /**
     * Backing list of itemAdapter; showServiceInfo appends to it and then notifies the adapter.
     */
    private List<ServiceDedailRes.Item> serviceItems;
    private ServiceItemAdapter itemAdapter;
    private WrapListView itemListView;
    /**
     * Starts as the intent's copy and may be replaced by the server's copy, so the click listeners
     * read this field at click time rather than capturing a value.
     */
    private ServiceDedailRes serviceDetail;
    private AutoWebview healthInfoWebView;
    /**
     * Backing list of commentAdapter, filled only by the comment request's success callback.
     */
    private List<CommentListRes.Comment> datas;
    private CommentAdapter commentAdapter;
    private WrapListView commentListView;
    private TextView allCommentView;
    private TextView applyButton;
    private TextView searchText;
    private TextView commentCountView;
    private TextView departmentView;

    @Override
    public int getLayoutId() {
        return R.layout.service_detail_activity;
    }

    @Override
    public void onCreate() {
        // Must run before bindServiceDetail, which writes straight into the views found here.
        findViews();
        serviceItems = new ArrayList<>();
        itemAdapter = new ServiceItemAdapter(this, serviceItems, R.layout.service_detail_item_vos);
        itemListView.setAdapter(itemAdapter);
        // The extra is read without a null check, so a caller must always pass a package under
        // "detail"; its id drives both requests below.
        serviceDetail = (ServiceDedailRes) getIntent().getSerializableExtra("detail");
        bindServiceDetail();
        ApiService.holder.getService().queryServicePackageById(new ServicePackageReq(serviceDetail.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse_New<ServiceDedailRes>>() {
                    @Override
                    public void accept(BaseResponse_New<ServiceDedailRes> response) throws Exception {
                        ServiceDedailRes data = response.getData();
                        // An intent copy without a name is taken to be only partly filled, so the
                        // fetched package replaces it and the header is rebound; otherwise the
                        // intent copy stays and only the extra sections come from the response.
                        if (serviceDetail.getName() == null) {
                            serviceDetail = data;
                            bindServiceDetail();
                        }
                        showServiceInfo(data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.instance.showCenter(ServiceDetailActivity.this, "服务包加载失败");
                    }
                });
        // datas and commentAdapter are created further down in this method; this still works
        // because the result is delivered through the main-thread scheduler, which can only run
        // the callback after onCreate has returned.
        ApiService.holder.getService().querycustomerComment(new CommentListReq(1, 10, serviceDetail.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse_New<CommentListRes>>() {
                    @Override
                    public void accept(BaseResponse_New<CommentListRes> response) throws Exception {
                        datas.addAll(response.getData().getContent());
                        commentAdapter.notifyDataSetChanged();
                        // The count shows the server's total, which can be larger than the number
                        // of comments listed here; the full list is reached through
                        // allCommentView.
                        commentCountView.setText("服务包评论 (" + response.getData().getTotal() + ")");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.instance.showCenter(ServiceDetailActivity.this, "评论加载失败");
                    }
                });

        datas = new ArrayList<>();
        commentListView = (WrapListView) findViewById(R.id.commnent_list);
        commentAdapter = new CommentAdapter(this, datas, R.layout.service_comment_item);
        commentListView.setAdapter(commentAdapter);
        allCommentView = (TextView) findViewById(R.id.all_comment_tv);
        applyButton = (TextView) findViewById(R.id.iv_scan);

        // Built at click time, so the URL uses whichever package is current, including one swapped
        // in by the package request.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo info = UserSession.INSTANCE.getUserInfo();
                // fillMedical and the id go through %d, so their getters must return integer types
                // or format throws. The service name is URL-encoded; the other values are inserted
                // as given.
                GeneralWebActivity.Companion.launch(ServiceDetailActivity.this, String.format("https://app.example/mobile/pack/apply?fillMedical=%d&serviceName=%s&serviceId=%d&userId=%s&userPhone=%s&servicerId=%s&token=%s", serviceDetail.getFillMedical(), Uri.encode(serviceDetail.getName()), serviceDetail.getId(), info.getUserId(), info.getContactMobile(), serviceDetail.getServicerId(), UserSession.INSTANCE.getToken()));
            }
        });

        allCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralWebActivity.Companion.launch(ServiceDetailActivity.this, String.format("https://app.example/mobile/pack/allcomment?serviceId=%s", serviceDetail.getId()));
            }
        });

        // Type 2 opens a team page with the servicer id as teamId, type 1 a doctor page with it as
        // Did; any other type makes the tap do nothing.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceDetail.getType() == 2) {
                    GeneralWebActivity.Companion.launch(ServiceDetailActivity.this, String.format("https://app.example/mobile/online/teamdetails?token=%s&organCode=%s&client=dzapp&servType=%s&teamId=%s", UserSession.INSTANCE.getToken(), serviceDetail.getHospitalCode(), "2", serviceDetail.getServicerId()));
                } else if (serviceDetail.getType() == 1) {
                    GeneralWebActivity.Companion.launch(ServiceDetailActivity.this, String.format("https://app.example/mobile/online/doctordetail?token=%s&organCode=%s&client=dzapp&Did=%s", UserSession.INSTANCE.getToken(), serviceDetail.getHospitalCode(), serviceDetail.getServicerId()));
                }
            }
        });
    }

    private void findViews() {
        setTitle("服务包详情");
        headImage = (ImageView) findViewById(R.id.iv_photo);
        infoLayout = (ConstraintLayout) findViewById(R.id.info);
        titleView = (TextView) findViewById(R.id.title_health);
        descriptionView = (TextView) findViewById(R.id.all_health);
        servicerNameView = (TextView) findViewById(R.id.tv_name);
        hospitalNameView = (TextView) findViewById(R.id.tv_hospital);
        durationView = (TextView) findViewById(R.id.duration);
        priceView = (TextView) findViewById(R.id.price);
        itemListView =
                (WrapListView) findViewById(R.id.items);
        commentCountView = (TextView) findViewById(R.id.comment_number);
        healthInfoWebView = (AutoWebview) findViewById(R.id.title_health_info);
        searchText = (TextView) findViewById(R.id.search_tv);
        departmentView = (TextView) findViewById(R.id.department);
    }

    /**
     * Does nothing while serviceDetail is null. Can run twice, once for the intent copy and again
     * for a fetched copy, so each call overwrites every field it sets.
     */
    private void bindServiceDetail() {
        if (serviceDetail != null) {
            titleView.setText(serviceDetail.getName());
            descriptionView.setText(serviceDetail.getDescription());
            servicerNameView.setText(serviceDetail.getServicerName());
            // The department is only written for type 1, so for other types the view keeps
            // whatever the layout gives it.
            if (serviceDetail.getType() == 1) {
                departmentView.setText(serviceDetail.getDeptName());
            }
            hospitalNameView.setText(serviceDetail.getHospitalName());
            String durationUnitText;
            // Maps units 0 to 4 to minute, hour, day, month and year, with any other value shown
            // as hours; for example duration 3 with unit 2 gives "有效期3天".
            switch (serviceDetail.getDurationUnit()) {
                case 0:
                    durationUnitText = "分";
                    break;
                case 1:
                    durationUnitText = "小时";
                    break;
                case 2:
                    durationUnitText = "天";
                    break;
                case 3:
                    durationUnitText = "月";
                    break;
                case 4:
                    durationUnitText = "年";
                    break;
                default:
                    durationUnitText = "小时";
                    break;
            }
            durationView.setText("有效期" + serviceDetail.getDuration() + durationUnitText);
            // Two decimals with rounding, so a price of 12.5 shows as "￥12.50".
            priceView.setText("￥" + String.format("%1.2f", serviceDetail.getTotalPrice()));
            healthInfoWebView.init();
            healthInfoWebView.load(wrapHtml(serviceDetail.getIntroduction()));
        }
    }

    /**
     * Puts the server's HTML fragment, inserted as given, into a full UTF-8 page whose viewport is
     * locked to device width with zoom off. The script sets every image to 100% width once the
     * page loads, so wide pictures fit the screen instead of scrolling sideways.
     */
    private String wrapHtml(String html) {
        return "<!DOCTYPE html>" +
                "<html><head>" +
                "<meta charset=\"UTF-8\">" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1,maximum-scale=1,user-scalable=no\">" +
                "</head>" +
                "<body>" +
                html +
                "</body><script>" +
                "window.onload=function(){" +
                "var imgs = document.getElementsByTagName(\"img\");" +
                " for (var i = 0; i < imgs.length; ++i) { var img = imgs[i]; img.style.width = \"100%\";}" +
                "}</script>" +
                "</html>";
    }

    private void showServiceInfo(final ServiceDedailRes detail) {
        // Appends rather than replaces, which is correct here because the package request calls
        // this once.
        serviceItems.addAll(detail.getServicePkgItemReqVos());
        itemAdapter.notifyDataSetChanged();
        ImageLoader.INSTANCE.load(this, detail.getHeadImage(),
                R.drawable.ic_big_default, headImage, new CircleCrop());

        // The listener is attached only after the package arrives; a null phone number falls back
        // to the general hotline, any other value is offered in a call dialog.
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detail.getServiceTel() == null) {
                    DialogUtils.INSTANCE.callServiceHotline(ServiceDetailActivity.this);
                } else {
                    DialogUtils.INSTANCE.showCallDialog(ServiceDetailActivity.this, detail.getServiceTel());
                }
            }
        });
    }

    /**
     * Binds one package item per row: types 1, 3 and 4 show the name and a count such as "2次";
     * type 2 shows the business remark alone; type 5 shows the name with the count followed by the
     * remark; type 6 shows the name alone. Each case sets the duration view's visibility itself
     * because rows are recycled. Any other type sets nothing, so the row keeps what it was last
     * bound with.
     */
    class ServiceItemAdapter extends BaseListAdapter<ServiceDedailRes.Item> {

        public ServiceItemAdapter(Context context, List<ServiceDedailRes.Item> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, ServiceDedailRes.Item model, int position) {
            switch (model.getItemType()) {
                case 1:
                case 3:
                case 4:
                    holder.setText(R.id.title, model.getItemName());
                    holder.setVisible(R.id.duration, true);
                    holder.setText(R.id.duration, model.getItemFre() + "次");
                    break;
                case 2:
                    holder.setText(R.id.title, model.getBusinessRemark());
                    holder.setVisible(R.id.duration, false);
                    break;
                case 5:
                    holder.setText(R.id.title, model.getItemName());
                    holder.setVisible(R.id.duration, true);
                    holder.setText(R.id.duration, model.getItemFre() + model.getBusinessRemark());
                    break;
                case 6:
                    holder.setText(R.id.title, model.getItemName());
                    holder.setVisible(R.id.duration, false);
                    break;
            }
        }
    }
}
