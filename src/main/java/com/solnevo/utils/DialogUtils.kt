package com.solnevo.utils

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.solnevo.im.media.SettingsNavigator

/**
 * The app's standard dialogs. Buttons close their dialog after calling the listener; a null
 * listener only closes it.
 */
object DialogUtils {

    /** Placeholder: the service hotline number is not in this tree. */
    private const val SERVICE_HOTLINE = "400-000-0000"

    /** Builds a list dialog; the caller shows it. */
    fun showListDialog(context: Context, items: Array<String>, listener: DialogInterface.OnClickListener): AlertDialog {
        return AlertDialog.Builder(context).setItems(items, listener).create()
    }

    fun showConfirmWithCancel(context: Context, message: String, confirm: DialogInterface.OnClickListener, cancel: DialogInterface.OnClickListener?) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton("确定", confirm)
            .setNegativeButton("取消", cancel)
            .show()
    }

    fun showConfirm(context: Context, message: String, confirm: DialogInterface.OnClickListener) {
        AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", confirm).show()
    }

    fun showAlert(context: Context, message: String?) {
        AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show()
    }

    fun showGoToSettingsDialog(context: Context, message: String) {
        showConfirmWithCancel(context, message,
            DialogInterface.OnClickListener { _, _ -> SettingsNavigator.instance.openAppSettings(context) }, null)
    }

    /** Asks before opening the dialer with the number filled in. */
    fun showCallDialog(context: Context, phone: String) {
        showConfirmWithCancel(context, "拨打 $phone",
            DialogInterface.OnClickListener { _, _ ->
                context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
            }, null)
    }

    fun callServiceHotline(context: Context) {
        showCallDialog(context, SERVICE_HOTLINE)
    }

    /** Shows the view in a dialog along the bottom of the screen, full width. */
    fun showBottomDialog(context: Context, view: View): Dialog {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()
        return dialog
    }
}
