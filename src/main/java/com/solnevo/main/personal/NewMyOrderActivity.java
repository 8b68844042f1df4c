/*
 * Shows the current user's bills in a pull-to-refresh list, each row opening its deal detail page.
 * initView builds an adapter over the shared orders list, installs the refresh and click
 * listeners, then calls loadOrders. loadOrders runs a trades request on an IO thread and, back on
 * the main thread, appends the results to orders and notifies the adapter. NewOrderAdapter formats
 * each row, using emptyIfNull for text fields.
 */
package com.solnevo.main.personal;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.solnevo.R;
import com.solnevo.adapter.BaseActivity;
import com.solnevo.customview.PullRecyclerView;
import com.solnevo.data.model.BaseResponse_New;
import com.solnevo.data.model.NewOrderRes;
import com.solnevo.data.model.TradesReq;
import com.solnevo.main.common.GeneralWebActivity;
import com.solnevo.main.common.UserSession;
import com.solnevo.utils.http.ApiService;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewMyOrderActivity extends BaseActivity {
    private final String TAG = "NewMyOrderActivity";
    private PullRecyclerView recyclerView;
    private NewOrderAdapter adapter;
    /**
     * Shared by the adapter and loadOrders: rows appear only when data is appended here and the
     * adapter is notified.
     */
    private List<NewOrderRes> orders;
    private HashMap<String, String> params;
private LinearLayout emptyView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setTitle("我的账单");
        recyclerView = findViewById(R.id.lv);
        emptyView = findViewById(R.id.emptyView);
        params = new HashMap();
        orders = new ArrayList<>();
        // The adapter is given the orders list itself, so items appended later show up after
        // notifyDataSetChanged.
        adapter = new NewOrderAdapter(this, R.layout.myorder_list_cell, orders);
        recyclerView.setMyRecyclerView(new LinearLayoutManager(this), adapter);
        recyclerView.setRefreshListener(new PullRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                // The list is filled once, so a pull only ends the refresh.
                recyclerView.refreshComplete();
            }
        });

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                // Returning false leaves long presses unhandled.
                return false;
            }

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {

                // The detail URL takes the clicked order's number as dealSeq and its new/old mark
                // as orderSource.
                String format = String.format("https://pay.example/cloud/paygateway/dealDetail/page?dealSeq=%s&orderSource=%s&", orders.get(position).getOrderNum(), orders.get(position).getNewOldMark());
                GeneralWebActivity.Companion.launch(NewMyOrderActivity.this, format);

            }

        });
        // Called after the adapter and listeners are in place, so results arriving later have a
        // list ready to fill.
        loadOrders();
    }

    private void loadOrders() {

       // The request carries two fixed codes and the user id. Network work runs on the IO
       // scheduler and the callbacks run on the Android main thread, where views may be changed.
       ApiService.holder.getService().queryTrades( new TradesReq("SRCITYYS","PATIENT_ANDROID",  UserSession.INSTANCE.getUserInfo().getUserId())).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<BaseResponse_New<List<NewOrderRes>>>) data -> {
                    // Results are appended, not swapped in, so a second call would add duplicates.
                    orders.addAll(data.getData());
                    // The empty view is hidden only once at least one order exists; an empty
                    // result leaves it showing.
                    if (orders.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                }, (Consumer<Throwable>) throwable -> {
                    // A failure is only logged, and the list keeps what it already holds.
                    // String.valueOf turns a null message into the text "null".
                    Log.d(TAG, String.valueOf(throwable.getMessage()));
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.new_order_activity;
    }


    /**
     * Binds each NewOrderRes to a row of the given layout through the library's view holder.
     */
    private static class NewOrderAdapter extends CommonAdapter<NewOrderRes> {
        public NewOrderAdapter(Context context, int layoutId, List<NewOrderRes> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, NewOrderRes newOrderRes, int position) {
            // The order name gets the suffix "订单", so an empty name shows just "订单". The amount
            // goes through String.valueOf, not emptyIfNull.
            holder.setText(R.id.tv_orderType, emptyIfNull(newOrderRes.getOrderName()) + "订单")
                    .setText(R.id.tv_orderNumber, emptyIfNull(newOrderRes.getOrderNum()))
                    .setText(R.id.tv_orderMoney, String.valueOf(newOrderRes.getOrderTotalAmount()))
                    .setText(R.id.tv_time, emptyIfNull(newOrderRes.getOrderTime()))
                    .setText(R.id.order_state,emptyIfNull(newOrderRes.getOrderStatus()));
        }
    }

    /**
     * TextUtils.isEmpty is true for both null and "", and both return "", so setText never
     * receives null.
     */
    private static String emptyIfNull(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }
}
