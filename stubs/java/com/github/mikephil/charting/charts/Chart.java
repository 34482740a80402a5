// Stand-in for MPAndroidChart's Chart (not served here): a View holding chart data, legend and description, drawn plainly in onDraw.
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;
    protected T data;
    protected float phaseX = 1f, phaseY = 1f;
    protected List<Entry> highlighted = new ArrayList<>();
    private Description description = new Description();
    private final Legend legend = new Legend();

    public Chart(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        this.data = data;
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    // null clears the highlights
    public void highlightValues(Entry[] entries) {
        highlighted = entries == null ? new ArrayList<Entry>() : Arrays.asList(entries);
        invalidate();
    }

    // Touch interaction is not part of this plain renderer.
    public void setTouchEnabled(boolean enabled) {
    }

    /**
     * The body is empty in this stub, so the call changes nothing. In MPAndroidChart this switches
     * on or off whether tapping the chart highlights the value under the finger.
     */
    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void animateX(int durationMillis) {
        runAnimation(durationMillis, new LinearInterpolator(), true);
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        runAnimation(durationMillis, easing, false);
    }

    private void runAnimation(int durationMillis, TimeInterpolator interpolator, final boolean xPhase) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(a -> {
            if (xPhase) {
                phaseX = (float) a.getAnimatedValue();
            } else {
                phaseY = (float) a.getAnimatedValue();
            }
            invalidate();
        });
        if (xPhase) {
            phaseX = 0f;
        } else {
            phaseY = 0f;
        }
        animator.start();
    }

    protected float dp(float value) {
        return value * density;
    }

    // label and colour of each legend entry: one per data set
    protected void legendEntries(List<String> labels, List<Integer> colors) {
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            labels.add(set.getLabel());
            colors.add(set.getColor(0));
        }
    }

    protected abstract void drawChart(Canvas canvas, RectF content);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) dp(200);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        RectF content = new RectF(getPaddingLeft() + dp(5), getPaddingTop() + dp(5),
                getWidth() - getPaddingRight() - dp(5), getHeight() - getPaddingBottom() - dp(5));
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        if (legend.isEnabled()) {
            legendEntries(labels, colors);
        }
        legend.draw(canvas, content, paint, density, labels, colors);
        description.draw(canvas, content, paint, density);
        if (content.width() > 0 && content.height() > 0) {
            drawChart(canvas, content);
        }
    }
}
