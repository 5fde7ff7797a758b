/*
 * Linear interpolation helpers: a value from a fraction, and a fraction from a value, over a
 * start-to-end range.
 */
package com.lb.library.progress;

public class ProgressUtil {

    /**
     * The value at progress (0..1) on the way from start to end.
     */
    public static float calculateValue(float start, float end, float progress) {
        // Progress outside 0..1 extrapolates. For example, start 10, end 20 and progress 1.5 give
        // 25.
        return start + (end - start) * progress;
    }

    /**
     * How far (0..1) value lies on the way from start to end.
     */
    public static float calculateProgress(float start, float end, float value) {
        // The inverse of calculateValue: start 10, end 20 and value 15 give 0.5. When start equals
        // end, float division yields NaN or infinity instead of throwing.
        return (value - start) / (end - start);
    }
}
