/*
 * Turns a layout's shape attributes into its background. apply reads every value from the
 * TypedArray and recycles it, then builds a GradientDrawable from the shape, corners, fill or
 * gradient, and stroke. The drawable is wrapped in a LayerDrawable for the stroke insets, and in a
 * RippleDrawable unless haveRipple is false, before it is set on the view. The frame and linear
 * layout constructors read their ratio attributes first and then hand the same TypedArray to
 * apply, so apply must be its last reader.
 */
package com.cy.necessaryview.shapeview;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import com.cy.necessaryview.R;

/**
 * The shape background that RecShapeFrameLayout and RecShapeLinearLayout build from their XML
 * attributes, as RecShapeRelativeLayout does. The RecShape styleables declare the same attributes,
 * so aapt gives them the same indices, and the values are read by RecShapeFrameLayout's.
 */
final class RecShapeBackground {
    /**
     * Holds only a static helper, so it is never instantiated.
     */
    private RecShapeBackground() {
    }

    /**
     * Reads the shape attributes, recycles the TypedArray, then sets the view's background.
     */
    static void apply(View view, TypedArray typedArray) {
        GradientDrawable gradientDrawable;

        // Every index is a RecShapeFrameLayout one, even when the array came from another RecShape
        // styleable.
        int colorRipple = typedArray.getColor(R.styleable.RecShapeFrameLayout_colorRipple, 0x66000000);
        boolean haveRipple = typedArray.getBoolean(R.styleable.RecShapeFrameLayout_haveRipple, true);

        int radiusCorner = typedArray.getDimensionPixelSize(R.styleable.RecShapeFrameLayout_radiusCorner, 0);
        int radiusTopLeft = typedArray.getDimensionPixelSize(R.styleable.RecShapeFrameLayout_radiusTopLeft, 0);
        int radiusTopRight = typedArray.getDimensionPixelSize(R.styleable.RecShapeFrameLayout_radiusTopRight, 0);
        int radiusBottomRight = typedArray.getDimensionPixelSize(R.styleable.RecShapeFrameLayout_radiusBottomRight, 0);
        int radiusBottomLeft = typedArray.getDimensionPixelSize(R.styleable.RecShapeFrameLayout_radiusBottomLeft, 0);

        int colorFill = typedArray.getColor(R.styleable.RecShapeFrameLayout_colorFill, Color.TRANSPARENT);

        int radiusGradient = typedArray.getDimensionPixelSize(R.styleable.RecShapeFrameLayout_radiusGradient, 0);
        int colorStart = typedArray.getColor(R.styleable.RecShapeFrameLayout_colorStart, Color.TRANSPARENT);
        int colorCenter = typedArray.getColor(R.styleable.RecShapeFrameLayout_colorCenter, Color.TRANSPARENT);
        int colorEnd = typedArray.getColor(R.styleable.RecShapeFrameLayout_colorEnd, Color.TRANSPARENT);
        // The default 6 selects LEFT_RIGHT in the orientation switch below, and gradientType 0
        // selects a linear gradient.
        int orientation = typedArray.getInt(R.styleable.RecShapeFrameLayout_orientationGradient, 6);
        int gradientType = typedArray.getInt(R.styleable.RecShapeFrameLayout_gradientType, 0);
        // The centre values are fractions of the bounds, so the default 0.5 is the middle; only
        // the radial and sweep cases use them.
        float centerX = typedArray.getFloat(R.styleable.RecShapeFrameLayout_centerX, 0.5f);
        float centerY = typedArray.getFloat(R.styleable.RecShapeFrameLayout_centerY, 0.5f);
        typedArray.getInt(R.styleable.RecShapeFrameLayout_angle, 0);

        int strokeColor = typedArray.getColor(R.styleable.RecShapeFrameLayout_strokeColor, Color.TRANSPARENT);
        int strokeWidth = typedArray.getDimensionPixelSize(R.styleable.RecShapeFrameLayout_strokeWidth, 0);
        int strokeDashWidth = typedArray.getDimensionPixelSize(R.styleable.RecShapeFrameLayout_strokeDashWidth, 0);
        int strokeDashGap = typedArray.getDimensionPixelSize(R.styleable.RecShapeFrameLayout_strokeDashGap, 0);
        int insetL = typedArray.getDimensionPixelSize(R.styleable.RecShapeFrameLayout_strokePaddingLeft, 0);
        int insetT = typedArray.getDimensionPixelSize(R.styleable.RecShapeFrameLayout_strokePaddingTop, 0);
        int insetR = typedArray.getDimensionPixelSize(R.styleable.RecShapeFrameLayout_strokePaddingRight, 0);
        int insetB = typedArray.getDimensionPixelSize(R.styleable.RecShapeFrameLayout_strokePaddingBottom, 0);

        // Value 0 is a rectangle, and 1 to 3 are oval, line and ring; any other value sets no
        // shape.
        int shape = typedArray.getInt(R.styleable.RecShapeFrameLayout_shapeType, 0);

        // Recycling returns the array to the framework, so no attribute may be read after this
        // line, including by the caller.
        typedArray.recycle();

        // Nothing is set, and the view keeps its current background, when there is no fill, no
        // stroke colour, and not both gradient ends. Color.TRANSPARENT is 0, so a colour
        // explicitly set to fully transparent counts as unset.
        if (colorFill == 0 && strokeColor == 0 && (colorStart == 0 || colorEnd == 0))
            return;

        gradientDrawable = new GradientDrawable();

        switch (shape) {
            case 0:
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                float[] cornerRadiusArray = new float[8];
                // setCornerRadii takes an x and a y radius per corner, clockwise from top-left, so
                // each corner writes two equal slots.
                cornerRadiusArray[0] = cornerRadiusArray[1] = radiusTopLeft;
                cornerRadiusArray[2] = cornerRadiusArray[3] = radiusTopRight;
                cornerRadiusArray[4] = cornerRadiusArray[5] = radiusBottomRight;
                cornerRadiusArray[6] = cornerRadiusArray[7] = radiusBottomLeft;

                gradientDrawable.setCornerRadii(cornerRadiusArray);
                // A non-zero radiusCorner replaces the per-corner radii with one radius. For
                // example, radiusCorner 8 with radiusTopLeft 16 gives 8 on all four corners.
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
            // A gradientType outside 0 to 2 sets no gradient type, but start and end colours still
            // reach setColors below.
            case 0:
                gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                // Values 0 to 7 step through the eight directions. An orientation outside that
                // range sets none.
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
                // Only the radial case uses radiusGradient; with its default of 0 the radius is
                // zero pixels.
                gradientDrawable.setGradientRadius(radiusGradient);
                gradientDrawable.setGradientCenter(centerX, centerY);
                break;
            case 2:
                gradientDrawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
                gradientDrawable.setGradientCenter(centerX, centerY);
                break;
        }

        // The gradient colours replace the solid fill, so this must stay after setColor. The
        // center colour is the middle stop only when it is set, else the gradient blends start to
        // end.
        if (colorStart != 0 && colorEnd != 0) {
            gradientDrawable.setColors(colorCenter != 0 ? new int[]{colorStart, colorCenter, colorEnd} : new int[]{colorStart, colorEnd});
        }

        // With strokeWidth 0 no edge is drawn, and a dash width of 0 gives a solid line rather
        // than dashes.
        gradientDrawable.setStroke(strokeWidth, strokeColor, strokeDashWidth, strokeDashGap);

        Drawable[] drawables = new Drawable[]{gradientDrawable};
        // The one-layer LayerDrawable exists so that setLayerInset can shrink the shape inside the
        // view's bounds by the strokePadding values, e.g. 4 px left leaves a 4 px gap there.
        LayerDrawable drawable = new LayerDrawable(drawables);
        drawable.setLayerInset(0, insetL, insetT, insetR, insetB);
        // The ripple uses colorRipple for every state, with the inset shape as its content and no
        // separate mask layer.
        if (haveRipple)
            view.setBackground(new RippleDrawable(ColorStateList.valueOf(colorRipple), drawable, null));
        else
            view.setBackground(drawable);
    }
}
