// Stand-in for speedviewlib's SpeedView (not served here): draws the low/medium/high arc sections, ticks, needle, speed and unit on a Canvas.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Locale;

public class SpeedView extends Speedometer {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private final float density;

    public SpeedView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (150 * density);
        int w = resolveSize(size, widthMeasureSpec);
        int h = resolveSize(speedometerMode == Mode.TOP ? w / 2 + (int) (24 * density) : w, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = 12 * density;
        float textSize = 14 * density;
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = speedometerMode == Mode.TOP ? Math.min(w / 2, h - textSize * 2) : Math.min(w, h) / 2;
        if (radius <= stroke) {
            return;
        }
        float cx = getPaddingLeft() + w / 2;
        float cy = speedometerMode == Mode.TOP ? getPaddingTop() + radius : getPaddingTop() + h / 2;
        arc.set(cx - radius + stroke / 2, cy - radius + stroke / 2, cx + radius - stroke / 2, cy + radius - stroke / 2);

        // sections: low is green, medium yellow, the rest red
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        float low = sweepDegree() * lowSpeedPercent / 100f;
        float medium = sweepDegree() * Math.max(lowSpeedPercent, mediumSpeedPercent) / 100f;
        paint.setColor(Color.rgb(0, 200, 83));
        canvas.drawArc(arc, startDegree(), low, false, paint);
        paint.setColor(Color.rgb(255, 214, 0));
        canvas.drawArc(arc, startDegree() + low, medium - low, false, paint);
        paint.setColor(Color.rgb(213, 0, 0));
        canvas.drawArc(arc, startDegree() + medium, sweepDegree() - medium, false, paint);

        // ticks with their values
        paint.setStrokeWidth(density);
        paint.setTextSize(textSize * 0.7f);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; tickNumber > 1 && i < tickNumber; i++) {
            float value = minSpeed + (maxSpeed - minSpeed) * i / (tickNumber - 1);
            double a = Math.toRadians(degreeAt(value));
            float inner = radius - stroke * 1.6f;
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.DKGRAY);
            canvas.drawLine(cx + (float) Math.cos(a) * (radius - stroke), cy + (float) Math.sin(a) * (radius - stroke),
                    cx + (float) Math.cos(a) * inner, cy + (float) Math.sin(a) * inner, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            float labelRadius = inner - textSize;
            canvas.drawText(String.format(Locale.ROOT, "%.0f", value),
                    cx + (float) Math.cos(a) * labelRadius, cy + (float) Math.sin(a) * labelRadius + textSize * 0.25f, paint);
        }

        // needle
        double a = Math.toRadians(degreeAt(speed));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.rgb(33, 150, 243));
        // The needle sits exactly at the speed here, while the library's gauges tremble it around
        // the speed by default.
        canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * (radius - stroke * 1.5f), cy + (float) Math.sin(a) * (radius - stroke * 1.5f), paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, 5 * density, paint);

        // speed and unit
        float textY = speedTextPosition == Position.CENTER ? cy - radius / 3 : cy + radius / 2;
        if (speedometerMode == Mode.TOP && speedTextPosition != Position.CENTER) {
            textY = cy + textSize * 1.2f;
        }
        paint.setTextSize(textSize);
        paint.setColor(speedTextColor);
        canvas.drawText(String.format(Locale.ROOT, "%.1f", speed), cx, textY, paint);
        paint.setTextSize(textSize * 0.8f);
        paint.setColor(unitTextColor);
        canvas.drawText(unit, cx, textY + textSize, paint);
    }
}
