// Stand-in for MPAndroidChart's LineChart (not served here): draws each data set as a line through its points, with circles at the points.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    @Override
    protected float xSpace() {
        return 0f;
    }

    @Override
    protected boolean fromZero() {
        return false;
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> values = set.getValues();
            int count = (int) Math.ceil(values.size() * phaseX);
            Path path = new Path();
            for (int j = 0; j < count; j++) {
                Entry e = values.get(j);
                if (j == 0) {
                    path.moveTo(px(e.getX()), py(e.getY() * phaseY));
                } else {
                    path.lineTo(px(e.getX()), py(e.getY() * phaseY));
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor(0));
            canvas.drawPath(path, paint);
            for (int j = 0; j < count; j++) {
                Entry e = values.get(j);
                float x = px(e.getX()), y = py(e.getY() * phaseY);
                if (set.isDrawCirclesEnabled()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getColor(j));
                    // Circles are fixed here at 4 dp, with a 2 dp hole, and cannot be set.
                    // MPAndroidChart's LineDataSet defaults to an 8 dp circle with a 4 dp hole and
                    // lets both be changed.
                    canvas.drawCircle(x, y, dp(4), paint);
                    if (set.isDrawCircleHoleEnabled()) {
                        paint.setColor(Color.WHITE);
                        canvas.drawCircle(x, y, dp(2), paint);
                    }
                }
                drawValue(canvas, set, e.getY(), x, y - dp(6));
            }
        }
    }
}
