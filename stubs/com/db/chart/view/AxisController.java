// Stands in for the chart library's axis (not served), with the members EqualizerFragment uses.
package com.db.chart.view;

public class AxisController {

    public boolean hasAxis;
    public LabelPosition labelsPositioning;
    public float min, max;

    public void setBorderValues(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public enum LabelPosition { NONE }
}
