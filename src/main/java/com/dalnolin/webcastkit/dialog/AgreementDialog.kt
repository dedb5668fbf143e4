package com.dalnolin.webcastkit.dialog

import android.app.Activity
import android.app.AlertDialog

/**
 * Asks the user to agree to the terms in text before anything else runs. It cannot be cancelled:
 * only agree or refuse closes it.
 */
class AgreementDialog(private val activity: Activity, private val text: String) {

    interface OnAgreementListener {
        fun onAgree()
        fun onRefuse()
    }

    private var listener: OnAgreementListener? = null

    fun setListener(listener: OnAgreementListener) {
        this.listener = listener
    }

    fun showDialog() {
        AlertDialog.Builder(activity)
            .setTitle("用户协议与隐私政策")
            .setMessage(text)
            .setCancelable(false)
            .setPositiveButton("同意") { _, _ -> listener?.onAgree() }
            .setNegativeButton("不同意") { _, _ -> listener?.onRefuse() }
            .show()
    }
}
