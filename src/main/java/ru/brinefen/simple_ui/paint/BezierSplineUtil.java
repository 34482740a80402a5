package ru.brinefen.simple_ui.paint;

/**
 * Control points of a smooth open Bezier spline through a list of knots.
 */
public class BezierSplineUtil {

    /**
     * For n + 1 knots returns two arrays of n points: [0] the first and [1] the second control
     * point of each cubic segment. Fewer than two knots give two empty arrays.
     */
    public static PointXY[][] getCurveControlPoints(PointXY[] knots) {
        int n = knots.length - 1;
        if (n < 1) return new PointXY[][]{new PointXY[0], new PointXY[0]};

        PointXY[] firstControlPoints = new PointXY[n];
        PointXY[] secondControlPoints = new PointXY[n];

        if (n == 1) {
            // One segment: the control points split the straight line in thirds.
            float x = (2 * knots[0].x + knots[1].x) / 3;
            float y = (2 * knots[0].y + knots[1].y) / 3;
            firstControlPoints[0] = new PointXY(x, y);
            secondControlPoints[0] = new PointXY(2 * x - knots[0].x, 2 * y - knots[0].y);
            return new PointXY[][]{firstControlPoints, secondControlPoints};
        }

        // Right-hand sides of the system for the first control points, with the second
        // derivative zero at both ends.
        double[] rhsX = new double[n];
        double[] rhsY = new double[n];
        for (int i = 1; i < n - 1; i++) {
            rhsX[i] = 4 * knots[i].x + 2 * knots[i + 1].x;
            rhsY[i] = 4 * knots[i].y + 2 * knots[i + 1].y;
        }
        rhsX[0] = knots[0].x + 2 * knots[1].x;
        rhsY[0] = knots[0].y + 2 * knots[1].y;
        rhsX[n - 1] = (8 * knots[n - 1].x + knots[n].x) / 2.0;
        rhsY[n - 1] = (8 * knots[n - 1].y + knots[n].y) / 2.0;

        double[] x = getFirstControlPoints(rhsX);
        double[] y = getFirstControlPoints(rhsY);

        for (int i = 0; i < n; i++) {
            firstControlPoints[i] = new PointXY((float) x[i], (float) y[i]);
            if (i < n - 1) {
                secondControlPoints[i] = new PointXY((float) (2 * knots[i + 1].x - x[i + 1]), (float) (2 * knots[i + 1].y - y[i + 1]));
            } else {
                secondControlPoints[i] = new PointXY((float) ((knots[n].x + x[n - 1]) / 2), (float) ((knots[n].y + y[n - 1]) / 2));
            }
        }
        return new PointXY[][]{firstControlPoints, secondControlPoints};
    }

    // Thomas algorithm for the tridiagonal system with 1 off the diagonal and 2, 4, ..., 4, 3.5
    // on it.
    private static double[] getFirstControlPoints(double[] rhs) {
        int n = rhs.length;
        double[] x = new double[n];
        double[] tmp = new double[n];

        double b = 2.0;
        x[0] = rhs[0] / b;
        for (int i = 1; i < n; i++) {
            tmp[i] = 1 / b;
            b = (i < n - 1 ? 4.0 : 3.5) - tmp[i];
            x[i] = (rhs[i] - x[i - 1]) / b;
        }
        for (int i = 1; i < n; i++) {
            x[n - i - 1] -= tmp[n - i] * x[n - i];
        }
        return x;
    }
}
