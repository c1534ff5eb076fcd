// Stands in for the chart library's line chart view (not served): draws each set as a line within the value axis range.
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.db.chart.model.LineSet;

public class LineChartView extends ChartView {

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
        for (LineSet set : data) {
            Path path = new Path();
            float lastX = 0, lastY = 0;
            for (int i = 0; i < set.values.size(); i++) {
                float x = getPaddingLeft() + width * (i + 0.5f) / set.values.size();
                float y = getPaddingTop() + height * (yAxis.max - set.values.get(i)) / (yAxis.max - yAxis.min);
                if (i == 0) {
                    path.moveTo(x, y);
                } else if (set.smooth) {
                    path.cubicTo((lastX + x) / 2, lastY, (lastX + x) / 2, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
                lastX = x;
                lastY = y;
            }
            paint.setColor(set.color);
            paint.setStrokeWidth(set.thickness);
            canvas.drawPath(path, paint);
        }
    }
}
