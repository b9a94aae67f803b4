// Stand-in for the unserved library crystalrangeseekbar: the drawing and touch logic shared by
// CrystalSeekbar (one thumb) and CrystalRangeSeekbar (two thumbs). Values run from app:min_value
// to app:max_value (defaults 0 and 255, the byte range the app stores) and are whole numbers.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zentaren.glanceclock.R;

abstract class ThumbBar extends View {
    final float minValue;
    final float maxValue;
    final float[] values;
    final float[] startValues;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private int activeThumb = -1;

    ThumbBar(Context context, AttributeSet attrs, int thumbs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CrystalSeekbar);
        minValue = a.getFloat(R.styleable.CrystalSeekbar_min_value, 0f);
        // A bar without app:max_value ends at 255 in this stub, unlike the crystalrangeseekbar
        // library, whose default maximum is 100.
        maxValue = a.getFloat(R.styleable.CrystalSeekbar_max_value, 255f);
        a.recycle();
        values = new float[thumbs];
        startValues = new float[thumbs];
        for (int i = 0; i < thumbs; i++) {
            values[i] = startValues[i] = i == 0 ? minValue : maxValue;
        }
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        barPaint.setColor(Color.LTGRAY);
        barPaint.setStrokeWidth(4 * density);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        highlightPaint.setColor(Color.DKGRAY);
        highlightPaint.setStrokeWidth(4 * density);
        highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(Color.BLACK);
    }

    /** Sets every thumb to its start value, kept inside the bar's range and in order. */
    void applyStartValues() {
        for (int i = 0; i < values.length; i++) {
            values[i] = Math.max(minValue, Math.min(maxValue, startValues[i]));
        }
        for (int i = 1; i < values.length; i++) {
            values[i] = Math.max(values[i], values[i - 1]);
        }
        invalidate();
    }

    Number selected(int thumb) {
        return Math.round(values[thumb]);
    }

    /** Called when a drag ends. */
    abstract void onFinalValue();

    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float xOf(float value) {
        return left() + (right() - left()) * (value - minValue) / (maxValue - minValue);
    }

    private float valueAt(float x) {
        float width = right() - left();
        if (width <= 0) return minValue;
        float fraction = Math.max(0f, Math.min(1f, (x - left()) / width));
        return Math.round(minValue + fraction * (maxValue - minValue));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(left(), y, right(), y, barPaint);
        float from = values.length > 1 ? values[0] : minValue;
        canvas.drawLine(xOf(from), y, xOf(values[values.length - 1]), y, highlightPaint);
        for (float value : values) {
            canvas.drawCircle(xOf(value), y, thumbRadius, thumbPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activeThumb = 0;
                for (int i = 1; i < values.length; i++) {
                    // On a tie the upper thumb is taken when touching to its right.
                    if (Math.abs(xOf(values[i]) - x) < Math.abs(xOf(values[activeThumb]) - x)
                            || (values[i] == values[activeThumb] && x > xOf(values[i]))) {
                        activeThumb = i;
                    }
                }
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                moveActiveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (activeThumb < 0) return false;
                moveActiveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (activeThumb < 0) return false;
                moveActiveThumb(x);
                activeThumb = -1;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                onFinalValue();
                return true;
        }
        return false;
    }

    private void moveActiveThumb(float x) {
        float value = valueAt(x);
        if (activeThumb > 0) value = Math.max(value, values[activeThumb - 1]);
        if (activeThumb < values.length - 1) value = Math.min(value, values[activeThumb + 1]);
        values[activeThumb] = value;
        invalidate();
    }
}
