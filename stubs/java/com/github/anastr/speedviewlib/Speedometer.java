// Stand-in for speedviewlib's Speedometer (not served here): an arc gauge with ticks; its mode picks the arc.
package com.github.anastr.speedviewlib;

import android.content.Context;

public abstract class Speedometer extends Gauge {

    // NORMAL is a 270 degree arc open at the bottom, TOP the upper half circle.
    public enum Mode { NORMAL, TOP }

    protected Mode speedometerMode = Mode.NORMAL;
    protected int tickNumber = 0;

    public Speedometer(Context context) {
        super(context);
    }

    public void setSpeedometerMode(Mode mode) {
        speedometerMode = mode;
        requestLayout();
        invalidate();
    }

    public void setTickNumber(int tickNumber) {
        this.tickNumber = Math.max(0, tickNumber);
        invalidate();
    }

    protected float startDegree() {
        return speedometerMode == Mode.TOP ? 180f : 135f;
    }

    protected float sweepDegree() {
        return speedometerMode == Mode.TOP ? 180f : 270f;
    }

    protected float degreeAt(float value) {
        return startDegree() + (value - minSpeed) / (maxSpeed - minSpeed) * sweepDegree();
    }
}
