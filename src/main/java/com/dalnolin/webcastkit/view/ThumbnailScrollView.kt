/*
 * Each bind clears the view and fills a new horizontal LinearLayout with one fresh adapter view
 * per position. A null adapter leaves an empty strip.
 */
package com.dalnolin.webcastkit.view

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.dalnolin.webcastkit.adapter.PhotoAdapter

/** A horizontal strip showing every view of a PhotoAdapter; bind again to redraw it. */
class ThumbnailScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs) {

    fun bindAdapter(context: Context, adapter: PhotoAdapter?) {
        removeAllViews()
        val strip = LinearLayout(context)
        strip.orientation = LinearLayout.HORIZONTAL
        if (adapter != null) {
            for (i in 0 until adapter.count) {
                // Passing null as convertView means no view is reused, so every thumbnail is built
                // again.
                strip.addView(adapter.getView(i, null, strip))
            }
        }
        addView(strip)
    }
}
