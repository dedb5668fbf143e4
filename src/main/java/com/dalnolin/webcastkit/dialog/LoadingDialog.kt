/*
 * Builds its content in code: a centred vertical column with 24 dp padding, holding a spinner and,
 * only for non-empty text, a TextView under it.
 */
package com.dalnolin.webcastkit.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** A spinner with an optional line of text, shown while media lists load. */
class LoadingDialog(context: Context, text: String) : Dialog(context) {

    init {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        // At density 3.0 this is 72 px on each side.
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        layout.setPadding(padding, padding, padding, padding)
        layout.addView(ProgressBar(context))
        if (text.isNotEmpty()) {
            layout.addView(TextView(context).apply { this.text = text })
        }
        setContentView(layout)
    }
}
