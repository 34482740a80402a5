// Stand-in for speedviewlib's Gauge (not served here): the gauge's range, speed, sections and texts; subclasses draw it.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public abstract class Gauge extends View {

    public enum Position { CENTER, BOTTOM_CENTER }

    protected float minSpeed = 0f, maxSpeed = 100f, speed = 0f;
    protected int lowSpeedPercent = 60, mediumSpeedPercent = 87;
    protected String unit = "Km/h";
    protected int textColor = Color.BLACK, speedTextColor = Color.BLACK, unitTextColor = Color.BLACK;
    protected Position speedTextPosition = Position.BOTTOM_CENTER;

    public Gauge(Context context) {
        super(context);
    }

    public void setMinMaxSpeed(float minSpeed, float maxSpeed) {
        if (minSpeed >= maxSpeed) {
            throw new IllegalArgumentException("minSpeed must be smaller than maxSpeed");
        }
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        setSpeedAt(speed);
    }

    // The speed is kept inside the range.
    public void setSpeedAt(float speed) {
        this.speed = Math.max(minSpeed, Math.min(maxSpeed, speed));
        invalidate();
    }

    // The speed is set at once here and nothing animates, so there is nothing to stop.
    public void stop() {
    }

    public void setLowSpeedPercent(int percent) {
        lowSpeedPercent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public void setMediumSpeedPercent(int percent) {
        mediumSpeedPercent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    // colour of the tick labels
    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setSpeedTextColor(int color) {
        speedTextColor = color;
        invalidate();
    }

    public void setUnitTextColor(int color) {
        unitTextColor = color;
        invalidate();
    }

    public void setSpeedTextPosition(Position position) {
        speedTextPosition = position;
        invalidate();
    }
}
