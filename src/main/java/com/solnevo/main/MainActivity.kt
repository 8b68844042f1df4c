/*
 * Hosts the app's main screen as four tab fragments and routes tab selections to them. Fragments
 * are stored in a FragmentSwitcher keyed by TabItem enum names, and each tab carries the same name
 * as its tag so that onTabSelected can look up the fragment. Any tab other than the first needs a
 * logged-in session, or the user is sent to login and the first tab is selected again. onNewIntent
 * can select a tab by index, and the back key sends the task to the background.
 */
package com.solnevo.main

import android.content.Intent
import android.support.design.widget.TabLayout
import android.util.Log
import com.solnevo.R
import com.solnevo.adapter.BaseActivity
import com.solnevo.annotation.Enabled
import com.solnevo.customview.UpdateDialog
import com.solnevo.data.TabItem
import com.solnevo.data.model.VersionReq
import com.solnevo.im.ImLoginManager
import com.solnevo.main.common.UserSession
import com.solnevo.main.home.HomeFragment
import com.solnevo.main.hospital.HospitalFragment
import com.solnevo.main.msg.MessageFragment
import com.solnevo.main.personal.MineFragment
import com.solnevo.utils.FragmentSwitcher
import com.solnevo.utils.WebSocketClient
import com.solnevo.utils.http.ApiService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.main_activity.*
import kotlinx.android.synthetic.main.tab_item.view.*

@Enabled(isEnabled = false)
class MainActivity : BaseActivity(), TabLayout.OnTabSelectedListener {

    private val TAG = "MainActivity"
    // Lazy, so the fragment manager is read only when first used, after the activity exists.
    private val fragmentSwitcher by lazy { FragmentSwitcher(supportFragmentManager) }

    override fun getLayoutId(): Int = R.layout.main_activity

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A missing extra gives the -1 default and changes nothing; an index with no tab gives
        // null, so nothing is selected.
        val index = intent.getIntExtra("index", -1)
        if (index != -1) {
            tablayout.getTabAt(index)?.select()
        }
    }

    override fun checkAppUpdate() {
        // Tab setup runs here, before the login check, so the tabs are built whether or not a
        // session exists.
        setupTabs()

        if (UserSession.INSTANCE.isLogin()) {
            // The token must be set before currentInstance() is read, and the !! throws if no
            // instance exists.
            ApiService.holder.init(UserSession.INSTANCE.getToken())
            val req = VersionReq()
            req.appVersionCode = "1.1.0"
            // The request runs on the io scheduler and the dialog is built on the main thread;
            // errors are only logged.
            ApiService.holder.currentInstance()!!.checkVersion(req)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (it.data.isNeedUpdate) {
                            val updateDialog = UpdateDialog(getActivity(), R.style.UpdateDialogTheme)
                            updateDialog.setUrl("https://download.example/appinstall")
                            // Update text is split into dialog lines on the two-character sequence
                            // "/n".
                            updateDialog.contentData = it.data.updateContent.split("/n")
                            updateDialog.show()
                        }

                    }) { Log.d(TAG, it.message.toString()) }

        }
    }

    // These keys must match the tab tags set in setupTabs, or showFragment gets a name with no
    // fragment.
    private fun addTabFragments() {
        fragmentSwitcher.addFragment(TabItem.Home.name, HomeFragment.newInstance())
        fragmentSwitcher.addFragment(TabItem.Message.name, MessageFragment.newInstance())
        fragmentSwitcher.addFragment(TabItem.Personal.name, MineFragment.factory.create())
        fragmentSwitcher.addFragment(TabItem.Patient.name, HospitalFragment.newInstance())
    }

    private fun setupTabs() {
        addTabFragments()
        // Added before the tabs, so the automatic selection of the first added tab reaches
        // onTabSelected and shows Home.
        tablayout.addOnTabSelectedListener(this)
        TabItem.values().forEach {
            val tab = tablayout.newTab()
            tab.setCustomView(R.layout.tab_item).customView!!.run {
                tab_item_tv.text = it.tabName
                tab_item_iv.setImageResource(it.tabResId)
            }
            tab.tag = it.name
            tablayout.addTab(tab)
        }
        tablayout.getTabAt(0)?.select()

    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Position 0 is open to guests; selecting it again re-enters this method and shows Home,
        // so return skips the requested tab.
        if (tab.position != 0 && !UserSession.INSTANCE.isLogin()) {
            UserSession.INSTANCE.gotoLogin()
            tablayout.getTabAt(0)?.select()
            return
        }
        fragmentSwitcher.showFragment(tab.tag as String)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onStart() {
        super.onStart()
        // Called on every start, so the IM login check repeats each time the activity becomes
        // visible.
        ImLoginManager.INSTANCE.loginIfNeeded()

    }

    override fun onResume() {
        super.onResume()
        if (UserSession.INSTANCE.isLogin()) WebSocketClient.getInstance().connect()
    }

    override fun onBackPressed() {
        // Back never finishes this activity; the task is only moved behind other apps.
        moveTaskToBack(false)
    }
}
