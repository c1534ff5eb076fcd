// Stands in for the equalizer library's rotary knob (not served): progress 1..19 over a 270 degree turn, label underneath.
package com.bullhead.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AnalogController extends View {

    public Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG), linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String label = "";
    private int progress = 1;
    private OnProgressChangedListener listener;

    public AnalogController(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress);
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    private static double angleOf(int progress) {
        return Math.toRadians(135 + (progress - 1) * 15);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) / 2;
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(cx, cy, r, paint);
        for (int i = 1; i <= 19; i++) {
            double t = angleOf(i);
            canvas.drawCircle(cx + (float) Math.cos(t) * r * 1.25f, cy + (float) Math.sin(t) * r * 1.25f, r / 15, i <= progress ? progressPaint : paint);
        }
        float cos = (float) Math.cos(angleOf(progress)), sin = (float) Math.sin(angleOf(progress));
        linePaint.setStrokeWidth(r / 10);
        canvas.drawLine(cx + cos * r * 0.3f, cy + sin * r * 0.3f, cx + cos * r * 0.9f, cy + sin * r * 0.9f, linePaint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(r * 0.4f);
        canvas.drawText(label, cx, cy + r * 1.7f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double turned = (Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f)) + 225) % 360;
        int p = turned > 270 ? (turned > 315 ? 1 : 19) : 1 + (int) Math.round(turned / 15);
        if (p != progress) {
            setProgress(p);
            if (listener != null) {
                listener.onProgressChanged(p);
            }
        }
        return true;
    }
}
