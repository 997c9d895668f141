/*
 * Exercises LineListActivity as BusinessUtils opens it, with ApiServer loaded in `setUp` with
 * three zones and three nodes, one node set not to answer. `openLineList` starts the page from a
 * host, waits until zones beyond the smart entry load, then lets the one-second focus delay pass.
 * `press` sends D-pad downs and idles the looper. Choices are read back from MsgOperationEvent
 * posts that `setUp` collects, with flag 2 for the smart entry and 1 for a chosen zone and node.
 * With a `:qyproxy` process listed, choosing asks for confirmation first.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import android.app.ActivityManager
import android.os.Looper
import android.os.Process
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.beans.AccAreaNodeEntity
import com.renvatec.apps.accelerator.overseas.tv.event.MsgOperationEvent
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.server.ApiServer

/**
 * The line choice as Main opens it: zones from the stand-in server, nodes pinged over UDP, and the
 * acceleration request handed back to Main.
 */
@RunWith(RobolectricTestRunner::class)
class LineListTest {
    /**
     * JUnit makes a new test instance per method, so each test's list starts empty, though
     * observers from earlier tests stay on the bus.
     */
    private val events = mutableListOf<MsgOperationEvent>()

    @Before
    fun setUp() {
        ApiServer.start()
        ApiServer.zones.clear()
        ApiServer.nodes.clear()
        ApiServer.zones.add(ApiServer.Zone(11, "香港", "HK"))
        // Japan is flagged recommended while `recommendArea` names SG; the expected order puts SG
        // first, then JP, then HK.
        ApiServer.zones.add(ApiServer.Zone(12, "日本", "JP", recommended = true))
        ApiServer.zones.add(ApiServer.Zone(13, "新加坡", "SG"))
        ApiServer.recommendArea = "SG"
        ApiServer.nodes.add(ApiServer.Node("HK", 101, "香港-01"))
        // Node 202 is added before 201 and does not answer, so the expected order 201 then 202 has
        // to come from the ping, not from insertion.
        ApiServer.nodes.add(ApiServer.Node("JP", 202, "日本-02", answers = false))
        ApiServer.nodes.add(ApiServer.Node("JP", 201, "日本-01"))
        LiveEventBus.get(MsgOperationEvent::class.java).observeForever { events.add(it) }
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        // Unlike the other tests' helpers, this one does not assert; callers check the state
        // themselves.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openLineList(): LineListActivity {
        val host = Robolectric.buildActivity(ProtocolActivity::class.java).setup().get()
        BusinessUtils.showAreaListDialog(host, host.supportFragmentManager, null, 0)
        val intent = shadowOf(host).nextStartedActivity
        val page = Robolectric.buildActivity(LineListActivity::class.java, intent).setup().get()
        // More than one entry means zones have loaded beyond the smart entry.
        waitFor { page.areaDataList.size > 1 }
        // The list takes the focus a second after it loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return page
    }

    /**
     * Reads the text view `id` of each bound row, in position order.
     */
    private fun names(list: RecyclerView, id: Int) = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(id)!!.text.toString()
    }

    private fun press(page: LineListActivity, keyCode: Int) {
        // Only the key-down is sent; that is enough for the page to act on the key.
        page.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showAreaListDialogOpensTheLineListWithTheSmartEntryThenTheRecommendedZones() {
        val page = openLineList()

        assertEquals(listOf("智能选线加速", "新加坡", "日本", "香港"),
            names(page.mBinding.areaRecyclerView, R.id.tv_line_list_area_name))
    }

    @Test
    fun withoutZonesOnTheServerTheListShowsTheNoDataHint() {
        ApiServer.zones.clear()
        val host = Robolectric.buildActivity(ProtocolActivity::class.java).setup().get()
        BusinessUtils.showAreaListDialog(host, host.supportFragmentManager, null, 0)
        val page = Robolectric.buildActivity(LineListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Waits until loading ends rather than for data, since none comes.
        waitFor { page.mBinding.areaLoadingCy.loadingCV.visibility != View.VISIBLE }

        // The list holds the smart entry alone: the no-data hint shows in its place.
        assertEquals(View.VISIBLE, page.mBinding.areaHintCy.noDataCy.visibility)
    }

    @Test
    fun theSmartEntryAsksMainForSmartAccelerationAndCloses() {
        val page = openLineList()
        press(page, KeyEvent.KEYCODE_DPAD_CENTER)

        // Flag 2 asks for smart acceleration and carries no entity.
        assertEquals(listOf(2), events.map { it.flag })
        assertTrue(page.isFinishing)
    }

    @Test
    fun aZoneThenANodeAsksMainToAccelerateThroughThem() {
        val page = openLineList()
        // The zone the user moves to: 日本, after the smart entry and the server's recommendation.
        page.mBinding.areaRecyclerView.getChildAt(2).requestFocus()
        // Moving right from a zone loads its nodes, which are pinged before they show.
        press(page, KeyEvent.KEYCODE_DPAD_RIGHT)
        waitFor { !page.mViewModel.isNodeLoading }
        // The node that answers the ping comes before the one that doesn't.
        assertEquals(listOf("日本-01", "日本-02"), names(page.mBinding.nodeRecyclerView, R.id.tv_line_list_node_name))

        press(page, KeyEvent.KEYCODE_DPAD_CENTER)
        waitFor { events.isNotEmpty() }

        val entity = events.single().param0 as AccAreaNodeEntity
        // Flag 1 carries the chosen zone and node in `param0`.
        assertEquals(1, events.single().flag)
        assertEquals(12, entity.game_acc_area?.zone_id)
        assertEquals("日本-01", entity.game_acc_node?.name)
        assertTrue(page.isFinishing)
    }

    @Test
    fun whileAcceleratedASwitchWaitsForTheUsersConfirmation() {
        val app = RuntimeEnvironment.getApplication()
        // Listing a `:qyproxy` process beside the app's own makes the page treat acceleration as
        // running, so a choice asks before switching.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo(app.packageName, Process.myPid(), null),
            ActivityManager.RunningAppProcessInfo(app.packageName + ":qyproxy", 4242, null)))
        val page = openLineList()

        press(page, KeyEvent.KEYCODE_DPAD_CENTER)
        val dialog = ShadowDialog.getLatestDialog()!!
        assertEquals(page.getString(R.string.switch_line_prompt_text), dialog.findViewById<TextView>(R.id.textContent)!!.text.toString())
        // `button2` declines: the dialog closes, nothing is posted, and the page stays open.
        dialog.findViewById<View>(R.id.button2)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertTrue(events.isEmpty())
        assertFalse(page.isFinishing)

        press(page, KeyEvent.KEYCODE_DPAD_CENTER)
        // `button` confirms, and only then is the smart request posted and the page finished.
        ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(2), events.map { it.flag })
        assertTrue(page.isFinishing)
    }
}
