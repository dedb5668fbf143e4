/*
 * Copies a path and a paint when built, so later edits to the originals leave it unchanged.
 */
package com.elnodor.browser.bean

import android.graphics.Paint
import android.graphics.Path

class LinePath(drawPath: Path, drawPaints: Paint) {
    val drawPath: Path
    val drawPaint: Paint

    init {
        this.drawPath = Path(drawPath)
        drawPaint = Paint(drawPaints)
    }
}
