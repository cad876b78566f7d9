/*
 * Each frame draws a filled disc, a white ring, a red arc for progress over total that starts at
 * the top, and a centred label, all sized from the shorter side of the view. The setters store the
 * value in a volatile field and ask for a redraw with postInvalidate, so a worker thread can call
 * them.
 */
package com.mitatro.toutiao.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.mitatro.toutiao.R;

/**
 * Countdown ring of the start-up ad: a dark disc with "跳过" in it, and a ring that fills as
 * the progress goes from 0 to the total.
 */
public class TasksCompletedView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rectF = new RectF();
    private volatile int totalProgress = 100;
    private volatile int progress = 0;

    public TasksCompletedView(Context context) {
        super(context);
    }

    public TasksCompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
        postInvalidate();
    }

    /**
     * May be called from a worker thread.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a twelfth of the size, and the radius is pulled in by half a stroke so the
        // ring stays inside the view: a 120 px view gives a 10 px stroke and a 55 px radius.
        float stroke = size / 12;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2 - stroke / 2;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88000000);
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius, paint);
        if (totalProgress > 0 && progress > 0) {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.red));
            rectF.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // The sweep is capped at a full circle; progress 30 of 100 sweeps 108 degrees
            // clockwise from -90, the top.
            canvas.drawArc(rectF, -90, 360f * Math.min(progress, totalProgress) / totalProgress, false, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 4);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Moves the baseline by half of ascent plus descent so the text is centred vertically on
        // cy.
        canvas.drawText("跳过", cx, cy - (fm.ascent + fm.descent) / 2, paint);
    }
}
