/*
 * Holds one drawing stroke as copies of the given Path, Paint and RectF, so later edits to the
 * caller's objects leave it unchanged.
 */
package com.elnodor.browser.bean;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class BrushPath {
    public Path drawPath;
    public Paint drawPaint;
    public RectF rectF;
    /**
     * Never set by the constructor; stays null until assigned.
     */
    public Paint rectFPaint;

    public BrushPath(Path path, Paint paint,RectF rectF) {
        if (path != null) {
            drawPath = new Path(path);
        }
        if (paint != null) {
            drawPaint = new Paint(paint);
        }
        if (rectF != null) {
            this.rectF = new RectF(rectF);
        }
    }
}
