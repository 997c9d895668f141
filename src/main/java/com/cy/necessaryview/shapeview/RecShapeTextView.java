/*
 * Gives a TextView a background drawn from its XML attributes and can size the view so that one
 * side follows the other by a set ratio. The constructor reads all attributes and then recycles
 * the array. It builds a GradientDrawable for shape, corners, fill, gradient and stroke, insets it
 * inside a one-layer LayerDrawable, and sets it as the background, with or without a ripple.
 * onMeasure uses the two public fields on each pass, after the normal text measurement.
 */
package com.cy.necessaryview.shapeview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cy.necessaryview.R;

public class RecShapeTextView extends TextView {
    /**
     * Height over width, and 0 disables the ratio. It is public and mutable, but a change only
     * applies when the view is next measured.
     */
    public float heightWidthRatio = 0f;
    /**
     * baseOnWidth默认为true
     * true 按照设定的heightWidthRatio来根据宽度计算高度
     * false 按照设定的heightWidthRatio来根据高度计算宽度
     */
    public boolean baseOnWidthOrHeight = true;

    public RecShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        GradientDrawable gradientDrawable;

        // All reads carry defaults: transparent (0) for colours, 0 for sizes, 6 for orientation
        // and 0.5 for each centre coordinate.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecShapeTextView);
        heightWidthRatio = typedArray.getFloat(R.styleable.RecShapeTextView_heightWidthRatio, 0f);
        baseOnWidthOrHeight = typedArray.getBoolean(R.styleable.RecShapeTextView_baseOnWidthOrHeight, true);

        int colorRipple = typedArray.getColor(R.styleable.RecShapeTextView_colorRipple, 0x66000000);
        // haveRipple defaults to true, so the background gets a ripple unless it is turned off.
        boolean haveRipple = typedArray.getBoolean(R.styleable.RecShapeTextView_haveRipple, true);

        int radiusCorner = typedArray.getDimensionPixelSize(R.styleable.RecShapeTextView_radiusCorner, 0);
        int radiusTopLeft = typedArray.getDimensionPixelSize(R.styleable.RecShapeTextView_radiusTopLeft, 0);
        int radiusTopRight = typedArray.getDimensionPixelSize(R.styleable.RecShapeTextView_radiusTopRight, 0);
        int radiusBottomRight = typedArray.getDimensionPixelSize(R.styleable.RecShapeTextView_radiusBottomRight, 0);
        int radiusBottomLeft = typedArray.getDimensionPixelSize(R.styleable.RecShapeTextView_radiusBottomLeft, 0);

        int colorFill = typedArray.getColor(R.styleable.RecShapeTextView_colorFill, Color.TRANSPARENT);

        int radiusGradient = typedArray.getDimensionPixelSize(R.styleable.RecShapeTextView_radiusGradient, 0);
        int colorStart = typedArray.getColor(R.styleable.RecShapeTextView_colorStart, Color.TRANSPARENT);
        int colorCenter = typedArray.getColor(R.styleable.RecShapeTextView_colorCenter, Color.TRANSPARENT);
        int colorEnd = typedArray.getColor(R.styleable.RecShapeTextView_colorEnd, Color.TRANSPARENT);
        // The default 6 becomes LEFT_RIGHT in the orientation switch.
        int orientation = typedArray.getInt(R.styleable.RecShapeTextView_orientationGradient, 6);
        int gradientType = typedArray.getInt(R.styleable.RecShapeTextView_gradientType, 0);
        // Centre coordinates are fractions of the bounds, read by the radial and sweep cases only.
        float centerX = typedArray.getFloat(R.styleable.RecShapeTextView_centerX, 0.5f);
        float centerY = typedArray.getFloat(R.styleable.RecShapeTextView_centerY, 0.5f);
        typedArray.getInt(R.styleable.RecShapeTextView_angle, 0);

        int strokeColor = typedArray.getColor(R.styleable.RecShapeTextView_strokeColor, Color.TRANSPARENT);
        int strokeWidth = typedArray.getDimensionPixelSize(R.styleable.RecShapeTextView_strokeWidth, 0);
        int strokeDashWidth = typedArray.getDimensionPixelSize(R.styleable.RecShapeTextView_strokeDashWidth, 0);
        int strokeDashGap = typedArray.getDimensionPixelSize(R.styleable.RecShapeTextView_strokeDashGap, 0);
        // These become LayerDrawable insets around the shape, not TextView padding, so they do not
        // move the text.
        int insetL = typedArray.getDimensionPixelSize(R.styleable.RecShapeTextView_strokePaddingLeft, 0);
        int insetT = typedArray.getDimensionPixelSize(R.styleable.RecShapeTextView_strokePaddingTop, 0);
        int insetR = typedArray.getDimensionPixelSize(R.styleable.RecShapeTextView_strokePaddingRight, 0);
        int insetB = typedArray.getDimensionPixelSize(R.styleable.RecShapeTextView_strokePaddingBottom, 0);

        int shape = typedArray.getInt(R.styleable.RecShapeTextView_shapeType, 0);

        typedArray.recycle();

        // Without a fill, a stroke colour or both gradient end colours, construction stops and the
        // superclass background stays. A colour counts as unset only when it equals 0, fully
        // transparent black. The ratio fields were read above, so the ratio still applies.
        if (colorFill == 0 && strokeColor == 0 && (colorStart == 0 || colorEnd == 0))
            return;

        gradientDrawable = new GradientDrawable();

        // Any shape value other than 0 to 3 leaves the default rectangle without corner radii.
        switch (shape) {
            case 0:
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                // Pairs of x and y radii, clockwise from top-left. Each pair shares one value,
                // giving circular corners.
                float[] cornerRadiusArray = new float[8];
                cornerRadiusArray[0] = cornerRadiusArray[1] = radiusTopLeft;
                cornerRadiusArray[2] = cornerRadiusArray[3] = radiusTopRight;
                cornerRadiusArray[4] = cornerRadiusArray[5] = radiusBottomRight;
                cornerRadiusArray[6] = cornerRadiusArray[7] = radiusBottomLeft;

                gradientDrawable.setCornerRadii(cornerRadiusArray);
                // The uniform radius overrides the per-corner radii just set, whenever it is
                // non-zero.
                if (radiusCorner != 0)
                    gradientDrawable.setCornerRadius(radiusCorner);
                break;
            case 1:
                gradientDrawable.setShape(GradientDrawable.OVAL);
                break;
            case 2:
                gradientDrawable.setShape(GradientDrawable.LINE);
                break;
            case 3:
                gradientDrawable.setShape(GradientDrawable.RING);
                break;
        }

        // color的设置
        gradientDrawable.setColor(colorFill);

        // 渐变设置
        switch (gradientType) {
            case 0:
                gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                // An unmatched orientation value leaves the default TOP_BOTTOM.
                switch (orientation) {
                    case 0:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                        break;
                    case 1:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.TR_BL);
                        break;
                    case 2:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
                        break;
                    case 3:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.BR_TL);
                        break;
                    case 4:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
                        break;
                    case 5:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
                        break;
                    case 6:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        break;
                    case 7:
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
                        break;
                }
                break;
            case 1:
                gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                // The gradient radius is in pixels.
                gradientDrawable.setGradientRadius(radiusGradient);
                gradientDrawable.setGradientCenter(centerX, centerY);
                break;
            case 2:
                gradientDrawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
                gradientDrawable.setGradientCenter(centerX, centerY);
                break;
        }

        // The gradient colours replace the solid fill, so this must stay after setColor. The
        // center colour is the middle stop only when it is set; otherwise the gradient blends
        // straight from start to end.
        if (colorStart != 0 && colorEnd != 0) {
            gradientDrawable.setColors(colorCenter != 0 ? new int[]{colorStart, colorCenter, colorEnd} : new int[]{colorStart, colorEnd});
        }

        // A dash width of 0 gives a solid stroke, and a width of 0 gives no stroke at all.
        gradientDrawable.setStroke(strokeWidth, strokeColor, strokeDashWidth, strokeDashGap);

        Drawable[] drawables = new Drawable[]{gradientDrawable};
        LayerDrawable drawable = new LayerDrawable(drawables);
        // Insets apply to the single layer. For example, a top inset of 6px leaves a 6px band of
        // the view above the shape.
        drawable.setLayerInset(0, insetL, insetT, insetR, insetB);
        // A null mask clips the ripple to the inset shape drawn beneath it.
        if (haveRipple)
            setBackground(new RippleDrawable(ColorStateList.valueOf(colorRipple), drawable, null));
        else
            setBackground(drawable);
    }

    /**
     * The method is final, so subclasses keep this ratio sizing.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text view is measured first with the incoming specs. When the width comes from the
        // height it is measured again at the new width; otherwise only the final size is replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A ratio of 0 keeps the size from the normal text measurement.
        if (heightWidthRatio == 0f) return;

        if (baseOnWidthOrHeight) {
            int measuredWidth = getMeasuredWidth();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
            // Truncated by the int cast: a measured width of 200 with ratio 0.75 gives a height of
            // 150.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((float) measuredWidth * heightWidthRatio), MeasureSpec.EXACTLY);
            // The text stays laid out from the first pass at its original height, and only the
            // stored size becomes 200 by 150 in that example.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        } else {
            int measuredHeight = getMeasuredHeight();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
            // Here width equals height times ratio, so a measured height of 100 with ratio 2 gives
            // a width of 200.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((float) measuredHeight * heightWidthRatio), MeasureSpec.EXACTLY);
            // Measuring again at the new width lets the text wrap to that width.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
