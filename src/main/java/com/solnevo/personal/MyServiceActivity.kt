/*
 * Shows the signed-in user's service packages in a pull-to-refresh list and opens a package's
 * detail page when its row is tapped. Data moves in one loop: loadMyServices puts a QueryMySPReq
 * with the user id on mRxBus, and the list subscriber in initView takes the reply. The subscriber
 * replaces mDatas, redraws the adapter, toggles the empty view and ends the refresh spinner. The
 * same loadMyServices call runs on first display and on each pull-to-refresh.
 */
package com.solnevo.personal

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.solnevo.R
import com.solnevo.adapter.BaseActivity
import com.solnevo.customview.PullRecyclerView
import com.solnevo.data.model.MySPEntity
import com.solnevo.data.model.QueryMySPReq
import com.solnevo.home.HealthMoreActivity
import com.solnevo.main.common.UserSession
import com.solnevo.utils.image.ImageLoader
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class MyServiceActivity : BaseActivity() {

    private val mDatas by lazy { mutableListOf<MySPEntity>() }

    /**
     * The adapter is built over mDatas, which the bus subscriber clears and refills in place
     * before it calls notifyDataSetChanged.
     */
    private val mAdapter by lazy { MyServiceAdapter(mDatas) }

    override fun getLayoutId(): Int {
        return R.layout.my_service_activity
    }

    override fun initView() {
        setTitle("我的服务包")
        val mRecyclerView = findViewById<PullRecyclerView>(R.id.list)!!
        mRecyclerView.setMyRecyclerView(LinearLayoutManager(getHostContext()), mAdapter)
        // A pull only sends a new request, and the spinner it starts is closed by refreshComplete
        // in the bus subscriber once a reply arrives.
        mRecyclerView.setRefreshListener(object : PullRecyclerView.RefreshListener {
            override fun onRefresh() {
                loadMyServices()
            }
        })
        val tv = findViewById<TextView>(R.id.purchase)!!
        tv.setOnClickListener {
            startPage(HealthMoreActivity::class.java)
        }

        // rx bus
        mRxBus.observeType(MutableList::class.java).subscribe {
            // The reply replaces the whole list rather than appending to it, so repeated refreshes
            // never show the same entry twice.
            mDatas.clear()
            mDatas.addAll(it as List<MySPEntity>)
            mAdapter.notifyDataSetChanged()
            // The empty placeholder is visible only when the latest reply held no entries, and it
            // is hidden otherwise.
            findViewById<RelativeLayout>(R.id.empty)!!.visibility = if (mDatas.isEmpty()) View.VISIBLE else View.GONE
            mRecyclerView.refreshComplete()
        }

        // 请求数据
        loadMyServices()
    }

    // 我的服务包列表
    private fun loadMyServices() {
        // 获取我的服务包列表
        mRxBus.request(QueryMySPReq(UserSession.INSTANCE.getUserInfo().userId))
    }

    /**
     * Binds each MySPEntity to one my_service_package_item row, with R.drawable.service_item as
     * the image placeholder.
     */
    inner class MyServiceAdapter(data: List<MySPEntity>) : CommonAdapter<MySPEntity>(getHostContext(), R.layout.my_service_package_item, data) {

        override fun convert(holder: ViewHolder, item: MySPEntity, position: Int) {

            ImageLoader.instance.load(getHostContext(), item.imageUrl, R.drawable.service_item, holder.getView<ImageView>(R.id.img))

            // Statuses 0 and 2 get an orange label and 4 gets green, while every other value,
            // including codes not listed, gets gray.
            val backgroundRes = when(item.serviceStatus) {
                0, 2 -> R.drawable.icon_label_orange_bg
                4 -> R.drawable.icon_label_green_bg
                else -> R.drawable.icon_label_gray_bg
            }
            // Any code outside 0 to 6 is shown as the last label.
            val statusText = when(item.serviceStatus) {
                0 -> "待支付"
                1 -> "已取消"
                2 -> "待审核"
                3 -> "已退款"
                4 -> "服务中"
                5 -> "已结束"
                6 -> "过期未支付"
                else -> "已终止"
            }
            // For example, totalPrice 99, duration 3 and durationUnit 3 give the price text
            // "￥99/3月", and any unit above 3 or below 0 falls to the year label.
            val unitText = when(item.durationUnit) {
                0 -> "分钟"
                1 -> "小时"
                2 -> "天"
                3 -> "月"
                else -> "年"
            }
            holder.setText(R.id.status, statusText)
                    .setBackgroundRes(R.id.status, backgroundRes)
                    .setText(R.id.title, item.serviceName)
                    .setText(R.id.price, "￥${item.totalPrice}/${item.duration}$unitText")

            holder.convertView.setOnClickListener {
                // The detail page is opened with the row's serviceOrderId.
                MyServiceDetailActivity.companion.start(getHostContext(), item.serviceOrderId)
            }

        }
    }

}
