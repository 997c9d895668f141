/*
 * Checks under Robolectric that the shape layouts and the focus and rotation views read their XML
 * attributes as the tests expect. For the shape layouts that means fill, corner radius, ripple and
 * size ratio; for BaseConstraintLayout, a background shown on focus; and for RotationImageView, an
 * animator started at construction. Each view is built from the application context and an
 * attribute set made by attrs, then checked right after construction, after a focus change or
 * after measuring.
 */
package com.renvatec.apps.accelerator.overseas.tv.view

import android.animation.ObjectAnimator
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.view.View.MeasureSpec
import com.cy.necessaryview.shapeview.RecShapeFrameLayout
import com.cy.necessaryview.shapeview.RecShapeLinearLayout
import com.renvatec.apps.accelerator.overseas.tv.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The shape views and custom views built from XML attributes, as the layout inflater hands them.
 */
@RunWith(RobolectricTestRunner::class)
class ViewAttributesTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Builds an AttributeSet from (attribute id, raw string) pairs, so values keep their XML form
     * such as "8px" or "#FF336699". Called with no pairs, it gives an empty set, which shows the
     * views' defaults.
     */
    private fun attrs(vararg pairs: Pair<Int, String>) = Robolectric.buildAttributeSet().apply {
        pairs.forEach { addAttribute(it.first, it.second) }
    }.build()

    @Test
    fun shapeLayoutBuildsItsBackgroundAndSizeFromAttributes() {
        val layout = RecShapeLinearLayout(
            context, attrs(
                R.attr.colorFill to "#FF336699", R.attr.radiusCorner to "8px",
                R.attr.strokeColor to "#FFFFFFFF", R.attr.strokeWidth to "2px",
                R.attr.haveRipple to "false", R.attr.heightWidthRatio to "0.5"
            )
        )

        // With haveRipple false, the background is a LayerDrawable whose first layer holds the
        // fill and corner radius.
        val shape = (layout.background as LayerDrawable).getDrawable(0) as GradientDrawable
        assertEquals(0xFF336699.toInt(), shape.color!!.defaultColor)
        assertEquals(8f, shape.cornerRadius, 0f)
        // The width is fixed at 200 and the height left free, so the height comes from the ratio:
        // 200 × 0.5 = 100.
        layout.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        assertEquals(100, layout.measuredHeight)
    }

    @Test
    fun shapeLayoutRipplesByDefaultAndSetsNothingWithoutFillOrStroke() {
        val filled = RecShapeFrameLayout(
            context, attrs(R.attr.colorFill to "#FF000000", R.attr.heightWidthRatio to "1.5", R.attr.baseOnWidthOrHeight to "false")
        )
        // No haveRipple attribute is given, so a ripple background is the default.
        assertTrue(filled.background is RippleDrawable)
        // With baseOnWidthOrHeight false, the height is the base: a height of 200 × 1.5 gives a
        // width of 300.
        filled.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY))
        assertEquals(300, filled.measuredWidth)

        // colorStart alone gives neither a fill nor a stroke, so no background is set at all.
        assertNull(RecShapeFrameLayout(context, attrs(R.attr.colorStart to "#FF000000")).background)
    }

    @Test
    fun focusLayoutShowsItsBackgroundWhileFocusedOrAlways() {
        // With focus_show_bg true, the background exists only between a gained and a lost focus,
        // driven here by calling onFocusChange directly.
        val whileFocused = BaseConstraintLayout(context, attrs(R.attr.focus_show_bg to "true", R.attr.focus_scale_x to "1.2"))
        assertNull(whileFocused.background)
        whileFocused.onFocusChange(whileFocused, true)
        assertNotNull(whileFocused.background)
        whileFocused.onFocusChange(whileFocused, false)
        assertNull(whileFocused.background)

        // Without attributes, the layout keeps its background whether focused or not and is
        // focusable from construction.
        val always = BaseConstraintLayout(context, attrs())
        assertNotNull(always.background)
        assertTrue(always.isFocusable)
    }

    @Test
    fun autoRotationRunsForTheDurationItsAttributeGives() {
        val view = RotationImageView(context, attrs(R.attr.auto to "true", R.attr.inti_way to "true", android.R.attr.duration to "600"))
        // The animator is read by reflection from the private field objectAnimator, because the
        // test has no other handle on it.
        val rotation = RotationImageView::class.java.getDeclaredField("objectAnimator").apply { isAccessible = true }.get(view) as ObjectAnimator
        // With auto and inti_way both true, the rotation is running right after the constructor,
        // with its duration taken from android:duration (600 ms).
        assertTrue(rotation.isRunning)
        assertEquals(600L, rotation.duration)
    }
}
