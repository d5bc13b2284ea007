/*
 * Draws a white 12-pixel ring arc whose length follows setProgress, and redraws on each change.
 */
package cn.symetix.ysb.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc, from the top and clockwise, follows the progress from 0 to 100.
 */
public class RingProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(12);
        paint.setColor(Color.WHITE);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke straddles its path, so insetting the oval by half the width keeps it inside
        // the view; with width 12 the oval runs from 6 to width minus 6.
        float inset = paint.getStrokeWidth() / 2;
        // Start angle -90 is twelve o'clock, and the sweep is in degrees. Progress 25 gives 90,
        // and 33 gives 118.8, because the float factor avoids integer division.
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90, 360f * progress / 100, false, paint);
    }
}
