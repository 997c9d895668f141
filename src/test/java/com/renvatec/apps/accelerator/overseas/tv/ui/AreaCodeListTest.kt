/*
 * Opens the area-code list for a result from a host activity and polls until the view model's rows
 * appear. It then checks the order of region and code, and that clicking a row finishes the page
 * with `RESULT_OK` and the bare code.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvatec.apps.accelerator.overseas.tv.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The area-code list, started for a result: the asset's entries, and the chosen code handed back.
 */
@RunWith(RobolectricTestRunner::class)
class AreaCodeListTest {

    @Test
    fun theListShowsTheAssetsEntriesAndHandsTheChosenCodeBack() {
        // ProtocolActivity serves only as a caller; Robolectric records the for-result start, and
        // the page is built from that same recorded intent.
        val caller = Robolectric.buildActivity(ProtocolActivity::class.java).setup().get()
        caller.startActivityForResult(Intent(caller, AreaCodeListActivity::class.java), 7)
        val request = shadowOf(caller).nextStartedActivityForResult
        val page = Robolectric.buildActivity(AreaCodeListActivity::class.java, request.intent).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)!!
        // The view model reads the asset on the IO dispatcher.
        val end = System.currentTimeMillis() + 15_000
        // Polls for up to 15 seconds, moving the looper 20 ms per pass, until the first row is
        // bound.
        while (list.childCount == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }

        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        val shown = rows.map {
            it.findViewById<TextView>(R.id.tv_region)!!.text.toString() + " " +
                it.findViewById<TextView>(R.id.tv_area_code)!!.text.toString()
        }
        // Row 5 of this order is the +86 entry, which the click below picks.
        assertEquals(listOf("韩国 +82", "美国 +1", "日本 +81", "新加坡 +65", "英国 +44", "中国 +86", "中国香港 +852"), shown)

        rows[5].findViewById<View>(R.id.root_area_code)!!.performClick()
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        // The code comes back without its plus sign.
        assertEquals("86", shadowOf(page).resultIntent.getStringExtra("area_code"))
    }
}
