/*
 * The single shared instance keeps the dialog it last showed. Showing another one first dismisses
 * and forgets the old one.
 */
package com.dalnolin.webcastkit.helper

import android.app.Activity

/** Shows one permission rationale dialog at a time. */
class DialogHelper private constructor() {

    private var dialog: PermissionDialog? = null

    fun showPermissionDialog(
        activity: Activity, text: String, button: String, listener: PermissionDialog.ConfirmListener
    ) {
        dismiss()
        dialog = PermissionDialog(activity, text, button, listener).also { it.show() }
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    companion object {
        /**
         * Created as soon as the companion loads; the private constructor leaves getInstance as
         * the only way in.
         */
        private val instance = DialogHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
