package com.cy.necessaryview.shapeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cy.necessaryview.R;

/**
 * Linear layout that builds its own shape background from XML attributes. It can also set its
 * height from its width, or its width from its height, by a ratio.
 */
public class RecShapeLinearLayout extends LinearLayout {
    public float heightWidthRatio = 0f;
    /**
     * baseOnWidth默认为true
     * true 按照设定的heightWidthRatio来根据宽度计算高度
     * false 按照设定的heightWidthRatio来根据高度计算宽度
     */
    public boolean baseOnWidthOrHeight = true;

    public RecShapeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecShapeLinearLayout);
        heightWidthRatio = typedArray.getFloat(R.styleable.RecShapeLinearLayout_heightWidthRatio, 0f);
        baseOnWidthOrHeight = typedArray.getBoolean(R.styleable.RecShapeLinearLayout_baseOnWidthOrHeight, true);
        RecShapeBackground.apply(this, typedArray);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A ratio of 0 keeps the normal size; otherwise one side follows the other, truncated.
        if (heightWidthRatio == 0f) return;

        if (baseOnWidthOrHeight) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) ((float) getMeasuredWidth() * heightWidthRatio), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(MeasureSpec.makeMeasureSpec((int) ((float) getMeasuredHeight() * heightWidthRatio), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }
}
