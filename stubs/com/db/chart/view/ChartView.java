// Stands in for the chart library's base chart view (not served), with the members EqualizerFragment uses.
package com.db.chart.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.db.chart.model.LineSet;

import java.util.ArrayList;

public abstract class ChartView extends View {

    public AxisController xAxis = new AxisController(), yAxis = new AxisController();
    public final ArrayList<LineSet> data = new ArrayList<>();
    public final Style style = new Style();
    public GridType gridType;
    public int gridRows, gridColumns;
    public Orientation orientation = Orientation.VERTICAL;

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        invalidate();
    }

    public void notifyDataUpdate() {
        invalidate();
    }

    public enum GridType { NONE }

    public enum Orientation { VERTICAL }

    public static final class Style {
        public Paint gridPaint;
    }
}
