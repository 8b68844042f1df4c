/*
 * Lists the account's bound patients with masked credential numbers and lets the user add, edit or
 * unbind them. Every pull-to-refresh, including the automatic one in onStart, requests
 * getPatientList. The List response replaces the contents of mDatas, which the lazily built
 * adapter holds by reference. Any BaseResponse from httpRequester triggers another refresh, and
 * the observer hook ends the refresh animation when loading finishes.
 */
package com.solnevo.main.personal.patient

import android.content.DialogInterface
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.daimajia.swipe.SwipeLayout
import com.solnevo.R
import com.solnevo.adapter.BaseActivity
import com.solnevo.customview.PullRecyclerView
import com.solnevo.customview.itemDecoration.ItemPaddingDecoration
import com.solnevo.data.CredType
import com.solnevo.data.model.BaseRequest
import com.solnevo.data.model.BaseResponse
import com.solnevo.data.model.PatientEntity
import com.solnevo.data.model.PatientInfoReq
import com.solnevo.utils.DialogUtils
import com.solnevo.utils.http.DataObserverHook
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.patient_activity.*
import java.util.ArrayList

class PatientActivity : BaseActivity() {
    override fun initViews() {
        setTitle("就诊人")

        add.setOnClickListener {
            launchActivity(AddPatientActivity::class.java)
        }

        list.recyclerView.addItemDecoration(ItemPaddingDecoration(mActivity,9))
        list.setMyRecyclerView(LinearLayoutManager(mActivity), mAdapter)

        list.setRefreshListener(object : PullRecyclerView.RefreshListener {
            override fun onRefresh() {
                httpRequester.requestByName("getPatientList", BaseRequest())
            }
        })

        dataObserver.setObserverHook(object : DataObserverHook {
            override fun showLoading(): Boolean = true

            override fun hideLoading(): Boolean {
                // Posted so the refresh indicator is stopped through the view's UI-thread queue.
                list.post {
                    list.refreshComplete()
                }

                return true
            }
        })

        httpRequester.observeType(List::class.java)
                .subscribe {
                    // Adding is hidden once seven or more patients are bound: 7 hides the button,
                    // 6 keeps it.
                    if (it.size >= 7) {
                        add.visibility = View.GONE
                    } else {
                        add.visibility = View.VISIBLE
                    }

                    // Cleared and refilled rather than reassigned, because MyAdapter was created
                    // with this same list instance.
                    mDatas.clear()
                    mDatas.addAll(it as ArrayList<PatientEntity>)
                    mAdapter.notifyDataSetChanged()
                }

        httpRequester.observeType(BaseResponse::class.java)
                .subscribe {
                    // Reloads after any BaseResponse-typed result so the list follows changes on
                    // the server.
                    list.autoRefresh()
                }
    }

    override fun onStart() {
        super.onStart()

        // Reloads each time the screen becomes visible, so changes made in AddPatientActivity show
        // on return.
        list.autoRefresh()
    }

    private val mAdapter by lazy {
        MyAdapter(mDatas)
    }

    /**
     * Starts empty and is filled only from the getPatientList response.
     */
    private val mDatas by lazy(EmptyPatientListSupplier)

    inner class MyAdapter(datas: MutableList<PatientEntity>) : CommonAdapter<PatientEntity>(mActivity, R.layout.patient_list_item, datas) {

        override fun convert(holder: ViewHolder, t: PatientEntity, position: Int) {
            val swipeLayout = holder.getView<SwipeLayout>(R.id.swipe)
            swipeLayout.showMode = SwipeLayout.ShowMode.PullOut

            val credNo = t.credNo

            // Mask the credential number, keeping only a few leading and trailing characters
            var maskedNo = StringBuilder()

            // Examples: a 12-character number ABCD1234EFGH becomes ABCD****EFGH, 8 characters
            // become **** plus the last 2, and 3 characters become ** plus the last 1. A null or
            // empty number leaves the mask blank, so only the credential type name shows.
            if (!credNo.isNullOrEmpty()) {
                val len = credNo.length

                if (len > 10) {
                    maskedNo.append(credNo.substring(0, 4))
                            .append("****")
                            .append(credNo.substring(credNo.length - 4, credNo.length))
                } else if (len > 3) {
                    maskedNo.append("****")
                            .append(credNo.substring(credNo.length - 2, credNo.length))
                } else {
                    maskedNo.append("**")
                            .append(credNo.substring(credNo.length - 1, credNo.length))
                }
            }

            holder.setText(R.id.name, t.name)
                    .setText(R.id.cred_no, CredType.findName(t.credTypeCode) + "  " + maskedNo)
            // Tapping the card opens AddPatientActivity with this patient's id as pId.
            holder.setOnClickListener(R.id.card, View.OnClickListener {
                        startActivity(Intent(mActivity, AddPatientActivity::class.java).apply {
                            putExtra("pId", t.patientId)
                        })
                    })
                    .setOnClickListener(R.id.unbind, View.OnClickListener {
                        // The unbind request goes out only from the confirm listener.
                        DialogUtils.showConfirmWithCancel(mActivity,
                                "解绑后" + t.name + "若有处在进行中的问诊将无法收到医生回复，问诊记录也将一并从本账户清除，" +
                                        "若需查看请重新绑定，请慎重操作"
                                , DialogInterface.OnClickListener { dialogInterface, i ->
                            httpRequester.requestByNameRaw("unbindPatient", PatientInfoReq(t.patientId))
                        }, null)
                    })
        }
    }

    override fun getLayoutId(): Int = R.layout.patient_activity
}
