/*
 * Draws a countdown ring: an orange stroked arc whose sweep is the share of progress out of max.
 * Both setters call invalidate() so the next onDraw shows the new values.
 */
package com.bridano.sdkandroid.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** The player's countdown: an arc of the time remaining before the ad can be left. */
public class CircleProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max = 1;
    private float progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.rgb(239, 108, 0));
    }

    public void setMax(int max) {
        // Held at 1 or more, so the division in onDraw never divides by zero.
        this.max = Math.max(1, max);
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets by 2 px, half the 4 px stroke, so the stroke is not clipped at the view's edges.
        bounds.set(2, 2, getWidth() - 2, getHeight() - 2);
        // Starts at 12 o'clock (-90°) and sweeps clockwise; for example max 5 and progress 2 give
        // 360 × 2 / 5 = 144°, and any progress above max draws a full circle.
        canvas.drawArc(bounds, -90, 360f * Math.min(progress, max) / max, false, paint);
    }
}
