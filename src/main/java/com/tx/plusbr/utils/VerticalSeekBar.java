/*
 * Turns a horizontal SeekBar vertical: measuring and sizing swap width and height, drawing rotates
 * the canvas before the base class draws, and touches map their y position to progress. The
 * listener is kept here as well as passed to the base class because onTouchEvent calls its start
 * and stop tracking callbacks itself. onProgressChanged still comes from the base class through
 * setProgress, which reports fromUser as false even for drags.
 */
package com.tx.plusbr.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and dragged bottom to top: the bottom is 0 and the top is getMax(). The player
 * uses it for its brightness and volume bars.
 */
public class VerticalSeekBar extends SeekBar {

    private OnSeekBarChangeListener changeListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Width and height are swapped, so the horizontal bar is laid out along the view's height.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The base class measured with the specs swapped, so its measured width is the bar's
        // length; swapping the results back makes that length the view's height.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Together these map a point drawn at (x, y) to (y, getHeight() - x) on screen, so x = 0,
        // the start of the bar, lands at the bottom edge.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        changeListener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    // The thumb is placed for the rotated bar again whenever the progress changes.
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (changeListener != null) {
                    changeListener.onStartTrackingTouch(this);
                }
                setPressed(true);
                setProgressFromTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                setProgressFromTouch(event);
                break;
            // The release point sets the final value before stop tracking is reported, so the
            // listener sees it in onStopTrackingTouch.
            case MotionEvent.ACTION_UP:
                setProgressFromTouch(event);
                setPressed(false);
                if (changeListener != null) {
                    changeListener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (changeListener != null) {
                    changeListener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }

    private void setProgressFromTouch(MotionEvent event) {
        // The usable track length; zero or less means the view has no height left after padding,
        // and returning here also avoids dividing by zero.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return;
        }
        // Distance of the touch above the bottom padding edge. With a height of 500, no padding
        // and max 100, a touch at y = 125 gives 375 and progress round(100 * 375 / 500) = 75.
        float fromBottom = getHeight() - getPaddingBottom() - event.getY();
        // ProgressBar keeps the value within 0..getMax() itself.
        setProgress(Math.round(getMax() * fromBottom / height));
    }
}
