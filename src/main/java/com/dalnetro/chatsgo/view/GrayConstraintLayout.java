package com.dalnetro.chatsgo.view;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout that can be drawn in grey (setGray) and can keep touches from its children
 * (setNoClick), so a whole area looks and acts disabled.
 */
public class GrayConstraintLayout extends ConstraintLayout {
    private boolean gray;
    private boolean noClick;

    public GrayConstraintLayout(Context context) {
        super(context);
    }

    public GrayConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrayConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isGray() {
        return gray;
    }

    public void setGray(boolean gray) {
        this.gray = gray;
        if (gray) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0f);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        } else {
            setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    public boolean isNoClick() {
        return noClick;
    }

    public void setNoClick(boolean noClick) {
        this.noClick = noClick;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return noClick || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return noClick || super.onTouchEvent(event);
    }
}
