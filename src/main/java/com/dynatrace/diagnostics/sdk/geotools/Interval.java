/*
 * Numeric range whose bounds are sorted when it is constructed.
 */
package com.dynatrace.diagnostics.sdk.geotools;

public class Interval {

    private double min;
    private double max;

    public Interval(double v1, double v2) {
        // Either argument order works: (5, 2) gives min 2, max 5, range 3.
        min = Math.min(v1, v2);
        max = Math.max(v1, v2);
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public double getRange() {
        return max - min;
    }
}
