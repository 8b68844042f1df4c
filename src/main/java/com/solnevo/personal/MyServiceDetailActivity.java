/*
 * Shows the detail page of one service package. initData subscribes to two reply types on the
 * activity's ApiRequester, then requests the package by the id passed in the launching intent. The
 * MySPDEntity reply goes to renderService, which fills the header, status badge, patient row, the
 * first follow-up node with up to two cases, and two item lists built by the inner adapters. Item
 * buttons may send a ServicePackageAdmReqVO, and its ServicePackageAdmRespVO reply reaches the
 * second subscription and opens a chat. renderService stores serviceStatus before it creates any
 * adapter, because ItemInfoAdapter reads it for every row.
 */
package com.solnevo.personal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.StringCompanionObject;

import com.solnevo.adapter.BaseActivity;
import com.solnevo.adapter.BaseListAdapter;
import com.solnevo.customview.WrapListView;
import com.solnevo.data.model.MySPDEntity;
import com.solnevo.data.model.MySPDEntity.FollowUpBean;
import com.solnevo.data.model.MySPDEntity.FollowUpBean.NodeListBean;
import com.solnevo.data.model.MySPDEntity.FollowUpBean.NodeListBean.CaseListBean;
import com.solnevo.data.model.MySPDEntity.ItemInfosBean;
import com.solnevo.data.model.QuerySDReq;
import com.solnevo.data.model.ServicePackageAdmReqVO;
import com.solnevo.data.model.ServicePackageAdmRespVO;
import com.solnevo.home.adapter.ViewHolder;
import com.solnevo.main.common.GeneralWebActivity;
import com.solnevo.main.common.UserSession;
import com.solnevo.main.msg.ChattingActivity;
import com.solnevo.utils.DialogUtils;
import com.solnevo.utils.ToastUtil;
import com.solnevo.utils.http.ApiRequester;
import com.solnevo.utils.image.ImageLoader;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class MyServiceDetailActivity extends BaseActivity {

    /**
     * Per-id cache of looked-up views, filled lazily by findView and created on first use.
     */
    private HashMap viewCache;

    /**
     * Status of the last rendered package, null until the first MySPDEntity reply arrives;
     * ItemInfoAdapter reads it to enable or disable row buttons.
     */
    private Integer serviceStatus;

    /**
     * Entry point for launching this screen; see Companion.start.
     */
    public static final MyServiceDetailActivity.Companion companion = new MyServiceDetailActivity.Companion((DefaultConstructorMarker)null);

    // Accessors used by the inner classes and listeners.
    public static final BaseActivity activityOf(MyServiceDetailActivity activity) {
        return activity.getActivity();
    }

    public static final ApiRequester requesterOf(MyServiceDetailActivity activity) {
        return activity.getApiRequester();
    }

    public static final Integer serviceStatusOf(MyServiceDetailActivity activity) {
        return activity.serviceStatus;
    }

    /**
     * Lets the reply subscription reach the private renderService.
     */
    public static final void showService(MyServiceDetailActivity activity, MySPDEntity data) {
        activity.renderService(data);
    }

    @Override
    public void initData() {
        this.setTitle((CharSequence)"我的服务包");
        WrapListView listView = (WrapListView)this.findView(com.solnevo.R.id.plan_list);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(listView, "plan_list");
        listView.setFocusable(false);
        listView = (WrapListView)this.findView(com.solnevo.R.id.func_service);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(listView, "func_service");
        listView.setFocusable(false);
        listView = (WrapListView)this.findView(com.solnevo.R.id.func_info_hospital);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(listView, "func_info_hospital");
        listView.setFocusable(false);
        // Every MySPDEntity reply re-renders the whole page through renderService.
        this.getApiRequester().observeType(MySPDEntity.class).subscribe((Consumer)(new Consumer() {
            @Override
            public void accept(Object o) {
                // Bridges the untyped Consumer call to the typed method below.
                this.accept((MySPDEntity) o);
            }

            public final void accept(MySPDEntity it) {
                MyServiceDetailActivity activity = MyServiceDetailActivity.this;
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(it, "it");
                MyServiceDetailActivity.showService(activity, it);
            }
        }));
        // Handles the reply to the consultation request sent from an ItemInfoAdapter row.
        this.getApiRequester().observeType(ServicePackageAdmRespVO.class).subscribe((Consumer)(new Consumer() {
            @Override
            public void accept(Object o) {
                this.accept((ServicePackageAdmRespVO) o);
            }

            public final void accept(ServicePackageAdmRespVO it) {
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(it, "it");
                // The group id is preferred, and the doctor IM account is used only when the group
                // id is null; an empty but non-null group id does not fall back and ends in the
                // toast.
                String groupId = it.getGroupId();
                if (groupId == null) {
                    groupId = it.getDocImAccount();
                }

                CharSequence account = (CharSequence)groupId;
                // emptyFlag is 1 when the chosen account is null or has length 0, else 0.
                int emptyFlag = account != null && account.length() != 0 ? 0 : 1;
                if (emptyFlag != 0) {
                    ToastUtil.instance.showCenter((Context)MyServiceDetailActivity.activityOf(MyServiceDetailActivity.this), "对方聊天账号为空");
                } else {
                    // Opens the chat with the chosen account and the reply's adm id.
                    ChattingActivity.start((Context)MyServiceDetailActivity.activityOf(MyServiceDetailActivity.this), groupId, it.getAdmId());
                }

            }
        }));
        // The id extra is the one Companion.start puts; a launch without it sends -1.
        this.getApiRequester().request(new QuerySDReq(this.getIntent().getIntExtra("id", -1)));
    }

    /**
     * Fills every section from one reply, and each branch sets visibility both ways, so a later
     * call with different data shows or hides sections correctly. serviceStatus is stored first,
     * because the adapters created further down read it while binding rows.
     */
    private final void renderService(final MySPDEntity data) {
        this.serviceStatus = data.getServiceStatus();
        ImageLoader loader = ImageLoader.INSTANCE;
        Context context = (Context)this.getActivity();
        String imageUrl = data.getImageUrl();
        ImageView imageView = (ImageView)this.findView(com.solnevo.R.id.iv_home_cell);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(imageView, "iv_home_cell");
        loader.load(context, imageUrl, com.solnevo.R.drawable.service_item, imageView);
        TextView textView = (TextView)this.findView(com.solnevo.R.id.service_title);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView, "service_title");
        textView.setText((CharSequence)data.getServiceName());
        textView = (TextView)this.findView(com.solnevo.R.id.date);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView, "date");
        // The validity text is the first ten characters of the audit time and of the expiry time,
        // joined by '至'; each string is expected to hold at least ten characters for
        // subSequence(0, 10).
        StringBuilder builder = (new StringBuilder()).append("有效期：");
        String auditTime = data.getAuditTime();
        builder.append(auditTime != null ? auditTime.subSequence(0, 10) : null).append('至');
        String expriedTime = data.getExpriedTime();
        textView.setText((CharSequence)builder.append(expriedTime != null ? expriedTime.subSequence(0, 10) : null).toString());
        TextView statusView;
        // Maps the status code to a badge text and color: orange for 0 and 2, green for 4, and
        // grey for 1, 3, 5, 6 and any other value, which falls to default.
        switch(data.getServiceStatus()) {
            case 0:
                statusView = (TextView)this.findView(com.solnevo.R.id.status_tv);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(statusView, "status_tv");
                statusView.setText((CharSequence)"待支付");
                ((TextView)this.findView(com.solnevo.R.id.status_tv)).setBackgroundResource(com.solnevo.R.drawable.icon_label_orange_round);
                break;
            case 2:
                statusView = (TextView)this.findView(com.solnevo.R.id.status_tv);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(statusView, "status_tv");
                statusView.setText((CharSequence)"待审核");
                ((TextView)this.findView(com.solnevo.R.id.status_tv)).setBackgroundResource(com.solnevo.R.drawable.icon_label_orange_round);
                break;
            case 1:
                statusView = (TextView)this.findView(com.solnevo.R.id.status_tv);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(statusView, "status_tv");
                statusView.setText((CharSequence)"已取消");
                ((TextView)this.findView(com.solnevo.R.id.status_tv)).setBackgroundResource(com.solnevo.R.drawable.icon_label_grey_round);
                break;
            case 3:
                statusView = (TextView)this.findView(com.solnevo.R.id.status_tv);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(statusView, "status_tv");
                statusView.setText((CharSequence)"已退款");
                ((TextView)this.findView(com.solnevo.R.id.status_tv)).setBackgroundResource(com.solnevo.R.drawable.icon_label_grey_round);
                break;
            case 4:
                statusView = (TextView)this.findView(com.solnevo.R.id.status_tv);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(statusView, "status_tv");
                statusView.setText((CharSequence)"服务中");
                ((TextView)this.findView(com.solnevo.R.id.status_tv)).setBackgroundResource(com.solnevo.R.drawable.icon_label_green_round);
                break;
            case 5:
                statusView = (TextView)this.findView(com.solnevo.R.id.status_tv);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(statusView, "status_tv");
                statusView.setText((CharSequence)"已结束");
                ((TextView)this.findView(com.solnevo.R.id.status_tv)).setBackgroundResource(com.solnevo.R.drawable.icon_label_grey_round);
                break;
            case 6:
                statusView = (TextView)this.findView(com.solnevo.R.id.status_tv);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(statusView, "status_tv");
                statusView.setText((CharSequence)"过期未支付");
                ((TextView)this.findView(com.solnevo.R.id.status_tv)).setBackgroundResource(com.solnevo.R.drawable.icon_label_grey_round);
                break;
            default:
                statusView = (TextView)this.findView(com.solnevo.R.id.status_tv);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(statusView, "status_tv");
                statusView.setText((CharSequence)"已终止");
                ((TextView)this.findView(com.solnevo.R.id.status_tv)).setBackgroundResource(com.solnevo.R.drawable.icon_label_grey_round);
        }

        textView = (TextView)this.findView(com.solnevo.R.id.patient_info);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView, "patient_info");
        // Patient line is name, sex name and age followed by '岁', separated by two spaces.
        textView.setText((CharSequence)(data.getPatientName() + "  " + data.getPatientSexName() + "  " + data.getAge() + "岁"));
        ((ConstraintLayout)this.findView(com.solnevo.R.id.patient_root)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Clicking the patient row opens the order-detail mobile page, whose query carries
                // the order id, the logged-in user's id and the session token, each inserted with
                // %s.
                GeneralWebActivity.Companion webCompanion = GeneralWebActivity.Companion;
                Context activityContext = (Context)MyServiceDetailActivity.activityOf(MyServiceDetailActivity.this);
                StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                Object[] args = new Object[]{data.getServiceOrderId(), UserSession.INSTANCE.getUserInfo().getUserId(), UserSession.INSTANCE.getToken()};
                String path = String.format("pack/orderDetail?serviceOrderId=%s&userId=%s&token=%s", Arrays.copyOf(args, args.length));
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(path, "java.lang.String.format(format, *args)");
                webCompanion.launchMobilePage(activityContext, path);
            }
        }));
        // followUp may be null; the plan header then shows the not-joined text, and the node
        // section is hidden below.
        final FollowUpBean followUp = data.getFollowUp();
        textView = (TextView)this.findView(com.solnevo.R.id.plan_status);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView, "plan_status");
        textView.setText((CharSequence)(followUp == null ? "还未加入计划" : "全部计划"));
        List<NodeListBean> nodeList = null;
        if (followUp != null) {
            nodeList = followUp.getNodeList();
        }
        // A follow-up with a null or empty node list is treated like no follow-up, and both plan
        // views are hidden.
        if (nodeList != null && !nodeList.isEmpty()) {
            LinearLayout nodeRoot = (LinearLayout)this.findView(com.solnevo.R.id.node_root);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(nodeRoot, "node_root");
            // 0 is View.VISIBLE. An earlier render may have set these views to GONE.
            nodeRoot.setVisibility(0);
            ((ConstraintLayout)this.findView(com.solnevo.R.id.current_plan)).setVisibility(0);

            // One listener is shared by the plan header, the node block and every plan row
            // (through PlanItemClickListener), so all three open the same plan page.
            View.OnClickListener listener = (View.OnClickListener)(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Only status codes below 6 open the plan detail, and for 6 and above the
                    // click does nothing. followUp is non-null here because this branch is reached
                    // only with a non-empty node list.
                    if (data.getServiceStatus() < 6) {
                        GeneralWebActivity.Companion webCompanion = GeneralWebActivity.Companion;
                        Context activityContext = (Context)MyServiceDetailActivity.activityOf(MyServiceDetailActivity.this);
                        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                        Object[] args = new Object[]{followUp.getPlanInstanceId()};
                        String path = String.format("rehabilitation/detail/%s", Arrays.copyOf(args, args.length));
                        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(path, "java.lang.String.format(format, *args)");
                        webCompanion.launchMobilePage(activityContext, path);
                    }

                }
            });
            ((ConstraintLayout)this.findView(com.solnevo.R.id.current_plan)).setOnClickListener(listener);
            ((LinearLayout)this.findView(com.solnevo.R.id.node_root)).setOnClickListener(listener);
            // Only the first node of the plan is shown.
            NodeListBean node = (NodeListBean)nodeList.get(0);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(node, "node");
            String nodeStatusText;
            // Node statuses 0, 1 and 2 have their own text, and any other value shows the expired
            // text.
            switch(node.getNodeStatus()) {
                case 0:
                    nodeStatusText = "未开始";
                    break;
                case 1:
                    nodeStatusText = "未完成";
                    break;
                case 2:
                    nodeStatusText = "已随访";
                    break;
                default:
                    nodeStatusText = "已过期";
            }

            TextView nodeText = (TextView)this.findView(com.solnevo.R.id.node_status);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(nodeText, "node_status");
            nodeText.setText((CharSequence)nodeStatusText);
            nodeText = (TextView)this.findView(com.solnevo.R.id.time_tv);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(nodeText, "time_tv");
            // Plan time is the start and end values joined by '-', printed as received.
            nodeText.setText((CharSequence)("计划时间:" + node.getStartTime() + "-" + node.getEndTime()));
            int count = node.getCaseList().size();
            // Shows at most two cases: 5 cases give subCount 2, 1 case gives 1, and 0 gives an
            // empty list.
            int subCount = count > 2 ? 2 : count;
            // subList is a view of the node's case list, not a separate list.
            List subList = node.getCaseList().subList(0, subCount);
            WrapListView planList = (WrapListView)this.findView(com.solnevo.R.id.plan_list);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(planList, "plan_list");
            // A new adapter is created on every render, replacing any previous one.
            planList.setAdapter((ListAdapter)(new MyServiceDetailActivity.CaseAdapter(subList)));
            ((WrapListView)this.findView(com.solnevo.R.id.plan_list)).setOnItemClickListener((AdapterView.OnItemClickListener)(new PlanItemClickListener(listener)));
        } else {
            LinearLayout nodeRoot = (LinearLayout)this.findView(com.solnevo.R.id.node_root);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(nodeRoot, "node_root");
            // 8 is View.GONE, so the hidden sections take no space.
            nodeRoot.setVisibility(8);
            ConstraintLayout currentPlan = (ConstraintLayout)this.findView(com.solnevo.R.id.current_plan);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(currentPlan, "current_plan");
            currentPlan.setVisibility(8);
        }

        // A null item list hides both item lists and the education title.
        if (data.getItemInfos() != null) {
            List<ItemInfosBean> itemInfos = data.getItemInfos();
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(itemInfos, "data.itemInfos");
            Collection serviceItems = (Collection)(new ArrayList());
            for (ItemInfosBean it : itemInfos) {
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(it, "it");
                // Service rows exclude item types 2 and 6; type 6 goes to the education list
                // below, and type 2 appears in neither list.
                if (it.getItemType() != 2 && it.getItemType() != 6) {
                    serviceItems.add(it);
                }
            }

            List services = (List)serviceItems;
            // An empty filter result hides the service list instead of showing it empty.
            if (services.isEmpty()) {
                WrapListView serviceList = (WrapListView)this.findView(com.solnevo.R.id.func_service);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(serviceList, "func_service");
                serviceList.setVisibility(8);
            } else {
                WrapListView serviceList = (WrapListView)this.findView(com.solnevo.R.id.func_service);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(serviceList, "func_service");
                serviceList.setVisibility(0);
                serviceList.setAdapter((ListAdapter)(new MyServiceDetailActivity.ItemInfoAdapter(services)));
            }

            // The item list is read again and filtered separately for the education section.
            itemInfos = data.getItemInfos();
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(itemInfos, "data.itemInfos");
            Collection educationItems = (Collection)(new ArrayList());
            for (ItemInfosBean it : itemInfos) {
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(it, "it");
                // Only type 6 items become education rows.
                if (it.getItemType() == 6) {
                    educationItems.add(it);
                }
            }

            List education = (List)educationItems;
            // The education title is hidden and shown together with its list.
            if (education.isEmpty()) {
                WrapListView hospitalList = (WrapListView)this.findView(com.solnevo.R.id.func_info_hospital);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(hospitalList, "func_info_hospital");
                hospitalList.setVisibility(8);
                TextView hospitalTitle = (TextView)this.findView(com.solnevo.R.id.title_info_hospital);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(hospitalTitle, "title_info_hospital");
                hospitalTitle.setVisibility(8);
            } else {
                WrapListView hospitalList = (WrapListView)this.findView(com.solnevo.R.id.func_info_hospital);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(hospitalList, "func_info_hospital");
                hospitalList.setVisibility(0);
                ((TextView)this.findView(com.solnevo.R.id.title_info_hospital)).setVisibility(0);
                hospitalList.setAdapter((ListAdapter)(new MyServiceDetailActivity.EducationAdapter(education)));
            }
        } else {
            WrapListView serviceList = (WrapListView)this.findView(com.solnevo.R.id.func_service);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(serviceList, "func_service");
            serviceList.setVisibility(8);
            TextView hospitalTitle = (TextView)this.findView(com.solnevo.R.id.title_info_hospital);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(hospitalTitle, "title_info_hospital");
            hospitalTitle.setVisibility(8);
            WrapListView hospitalList = (WrapListView)this.findView(com.solnevo.R.id.func_info_hospital);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(hospitalList, "func_info_hospital");
            hospitalList.setVisibility(8);
        }

    }

    @Override
    public View findView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public int getLayoutId() {
        return com.solnevo.R.layout.my_service_detail_activity;
    }

    /**
     * Binds service items to info_plan_item rows: a title, a frequency text shown only for type 1,
     * and an action button whose label and click depend on the item type and the package status.
     */
    public final class ItemInfoAdapter extends BaseListAdapter<ItemInfosBean> {
        @Override
        public void convert(ViewHolder holder, final ItemInfosBean t, int position) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(holder, "holder");
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(t, "t");
            // Type 1 gets the consultation label, and every other type gets the booking label.
            final String btnText = t.getItemType() != 1 ? "去预约" : "去问诊";
            holder.setText(com.solnevo.R.id.title, t.getItemName()).setVisible(com.solnevo.R.id.desc, t.getItemType() == 1).setText(com.solnevo.R.id.desc, t.getFre()).setText(com.solnevo.R.id.btn, btnText);
            // serviceStatus is set by renderService before this adapter exists; if it is null
            // here, a NullPointerException is thrown.
            Integer status = MyServiceDetailActivity.serviceStatusOf(MyServiceDetailActivity.this);
            if (status == null) {
                kotlin.jvm.internal.Intrinsics.throwNpe();
            }

            // Status codes above 4 (5, 6 and higher) give the disabled background and clear the
            // button's listener, so tapping does nothing; codes 0 to 4 get the active button.
            if (status > 4) {
                holder.setBackgroundRes(com.solnevo.R.id.btn, com.solnevo.R.drawable.btn_disable_bg).setOnClickListener(com.solnevo.R.id.btn, (View.OnClickListener)null);
            } else {
                holder.setBackgroundRes(com.solnevo.R.id.btn, com.solnevo.R.drawable.corner_all_blue_dp16).setOnClickListener(com.solnevo.R.id.btn, (View.OnClickListener)(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // Type 1 asks for confirmation first, since it may use one of the
                        // package's free consultations; type 5 offers a call to the item's booking
                        // phone; every other type calls the service hotline.
                        switch(t.getItemType()) {
                            case 1:
                                DialogUtils.INSTANCE.showConfirmWithCancel((Context)MyServiceDetailActivity.activityOf(MyServiceDetailActivity.this), "没有“问诊中”的问诊将会消耗服务包中的免费问诊次数", (DialogInterface.OnClickListener)(new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Sends the request whose ServicePackageAdmRespVO reply is
                                        // handled in initData and opens the chat, with both ids
                                        // converted to strings.
                                        MyServiceDetailActivity.requesterOf(MyServiceDetailActivity.this).request(new ServicePackageAdmReqVO(String.valueOf(t.getServiceOrderId()), String.valueOf(t.getItemId())));
                                    }
                                }), (DialogInterface.OnClickListener)DismissDialogListener.instance);
                                break;
                            case 5:
                                DialogUtils dialogUtils = DialogUtils.INSTANCE;
                                Context activityContext = (Context)MyServiceDetailActivity.activityOf(MyServiceDetailActivity.this);
                                String appointPhone = t.getAppointPhone();
                                // appointPhone must be non-null for type 5 items, or this check
                                // throws before the dialog opens.
                                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(appointPhone, "t.appointPhone");
                                dialogUtils.showCallDialog(activityContext, appointPhone);
                                break;
                            default:
                                DialogUtils.INSTANCE.callServiceHotline((Context)MyServiceDetailActivity.activityOf(MyServiceDetailActivity.this));
                        }

                    }
                }));
            }

        }

        public ItemInfoAdapter(List<? extends ItemInfosBean> datas) {
            super((Context)MyServiceDetailActivity.this.getActivity(), (List<ItemInfosBean>)datas, com.solnevo.R.layout.info_plan_item);
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(datas, "datas");
        }
    }

    /**
     * Binds follow-up cases to my_service_plan_item rows as a typed prefix plus the case name,
     * with only the prefix colored.
     */
    public final class CaseAdapter extends BaseListAdapter<CaseListBean> {

        @Override
        public void convert(ViewHolder holder, CaseListBean t, int position) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(holder, "holder");
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(t, "t");
            String prefix;
            // Case types 0, 1 and 2 have their own prefix, and any other value uses the last
            // prefix.
            switch(t.getCaseType()) {
                case 0:
                    prefix = "量表：";
                    break;
                case 1:
                    prefix = "宣教：";
                    break;
                case 2:
                    prefix = "复查：";
                    break;
                default:
                    prefix = "复诊：";
            }

            String nodeDesc = prefix + t.getName();
            SpannableString spannableString = new SpannableString((CharSequence)nodeDesc);
            int foregroundColor = ContextCompat.getColor((Context)MyServiceDetailActivity.activityOf(MyServiceDetailActivity.this), com.solnevo.R.color.c37b4f7);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(foregroundColor);
            // The span runs from 0 to the prefix length, which is 3 for every prefix here; for
            // example, type 1 colors only its three-character label and leaves the name in the
            // default color.
            spannableString.setSpan(foregroundColorSpan, 0, prefix.length(), 34);
            holder.<TextView>getView(com.solnevo.R.id.desc).setText((CharSequence)spannableString);
        }

        public CaseAdapter(List<? extends CaseListBean> datas) {
            super((Context)MyServiceDetailActivity.this.getActivity(), (List<CaseListBean>)datas, com.solnevo.R.layout.my_service_plan_item);
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(datas, "datas");
        }
    }

    /**
     * Lists type-6 items by their business remark, and tapping a row opens an article page in the
     * web activity built from the item's business id.
     */
    public final class EducationAdapter extends BaseListAdapter<ItemInfosBean> {
        @Override
        public void convert(ViewHolder holder, final ItemInfosBean t, int position) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(holder, "holder");
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(t, "t");
            holder.setText(com.solnevo.R.id.content, t.getBusinessRemark());
            holder.getRootView().setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    GeneralWebActivity.Companion webCompanion = GeneralWebActivity.Companion;
                    Context activityContext = (Context)MyServiceDetailActivity.activityOf(MyServiceDetailActivity.this);
                    String businessId = t.getBusinessId();
                    // businessId must be non-null, or this check throws before launching.
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(businessId, "t.businessId");
                    webCompanion.launch(activityContext, String.format("https://app.example/aux/article/detail?articleId=%s", businessId));
                }
            }));
        }

        public EducationAdapter(List<? extends ItemInfosBean> datas) {
            super((Context)MyServiceDetailActivity.this.getActivity(), (List<ItemInfosBean>)datas, com.solnevo.R.layout.education_item);
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(datas, "datas");
        }
    }

    public static final class Companion {
        // Opens the detail page for the service package with the given id.
        public final void start(Context context, int id) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
            Intent intent = new Intent(context, MyServiceDetailActivity.class);
            // The 'id' extra is read back by initData, with -1 as its default.
            intent.putExtra("id", id);
            context.startActivity(intent);
        }

        private Companion() {
        }

        /**
         * The marker argument is unused; this constructor only forwards to the private one so the
         * static field can build the companion.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
