package com.dalnolin.webcastkit.helper

import android.app.Activity
import android.app.AlertDialog

/**
 * Explains why a permission is needed; its one button hands over to the listener, which asks.
 */
class PermissionDialog(activity: Activity, text: String, button: String, listener: ConfirmListener) {

    interface ConfirmListener {
        fun onRationaleConfirmed()
    }

    private val dialog: AlertDialog = AlertDialog.Builder(activity)
        .setMessage(text)
        .setPositiveButton(button) { _, _ -> listener.onRationaleConfirmed() }
        .create()

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
