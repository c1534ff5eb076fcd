// Stands in for the chart library's line chart view (not served): draws each set as a line within the value axis range.
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import unnamed.rx;
import unnamed.sa;

public class LineChartView extends sa {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        for (rx set : d) {
            Path path = new Path();
            float lastX = 0, lastY = 0;
            for (int i = 0; i < set.a.size(); i++) {
                float x = getPaddingLeft() + width * (i + 0.5f) / set.a.size();
                float y = getPaddingTop() + height * (c.max - set.a.get(i)) / (c.max - c.min);
                if (i == 0) {
                    path.moveTo(x, y);
                } else if (set.g) {
                    path.cubicTo((lastX + x) / 2, lastY, (lastX + x) / 2, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
                lastX = x;
                lastY = y;
            }
            paint.setColor(set.e);
            paint.setStrokeWidth(set.d);
            canvas.drawPath(path, paint);
        }
    }
}
