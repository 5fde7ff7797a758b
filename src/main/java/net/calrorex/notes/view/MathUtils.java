/*
 * Static plane-geometry helpers for point distance and point-in-circle tests.
 */
package net.calrorex.notes.view;

class MathUtils {

    public static double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt(((x1 - x2) * (x1 - x2)) + ((y1 - y2) * (y1 - y2)));
    }

    public static boolean isInRound(double x, double y, double r, double ox, double oy) {
        double constant = ((x - ox) * (x - ox)) + ((y - oy) * (y - oy));
        double dv = r * r;
        // Strict comparison of squares: a point exactly on the rim counts as outside.
        return (constant < dv);
    }
}
