// Stands in for the chart library's line data set (not served), with the members EqualizerFragment uses.
package com.db.chart.model;

import java.util.ArrayList;

public class LineSet {

    public final ArrayList<Float> values = new ArrayList<>();
    public float thickness;
    public int color;
    public boolean smooth;

    public void addPoint(String label, float value) {
        values.add(value);
    }

    public void updateValues(float[] newValues) {
        for (int i = 0; i < newValues.length; i++) {
            values.set(i, newValues[i]);
        }
    }
}
