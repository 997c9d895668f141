/*
 * Drives the app's start in Robolectric from launcher to main screen: the splash opened by the
 * leanback launch intent, the agreement dialog, the main screen's app strip, its banner, FAQ and
 * settings entries, and the paid guide's countdown. setUp starts ApiServer and empties its
 * supported-app and advert lists and MainViewModel's shared app list, so nothing from an earlier
 * test carries over. Apps are faked by installing packages with a launcher activity into the
 * shadow package manager. The main looper is advanced by hand through idle, while waitFor polls
 * with real sleeps for results that come from other threads. Every MainActivity built through
 * openMain is recorded so closeMains can destroy it after the test.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.event.RecyclerViewMoveEvent
import com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel.MainViewModel
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import standin.server.ApiServer
import unnamed.ComponentRegistry

/**
 * The start as a user meets it: the launcher, the agreement, the paid guide and the main screen
 * with its app strip, against the stand-in API server.
 */
@RunWith(RobolectricTestRunner::class)
class StartFlowTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Controllers of each MainActivity built by openMain, kept so closeMains can take each through
     * pause, stop and destroy.
     */
    private val mains = mutableListOf<ActivityController<MainActivity>>()

    @Before
    fun setUp() {
        // ApiServer and MainViewModel.localAppPackage are reached through their type names and
        // keep their contents between tests, so each list is emptied before the test adds its own
        // entries.
        ApiServer.start()
        ApiServer.supportedApps.clear()
        ApiServer.adverts.clear()
        MainViewModel.localAppPackage.clear()
    }

    /**
     * Runs the main looper's due tasks and moves its clock on by millis. With the default 0 it
     * runs only what is already due, and idle(1500) also lets tasks posted up to 1.5 s ahead run.
     */
    private fun idle(millis: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /**
     * Polls for up to 10 s of wall time, sleeping 20 ms and idling the looper each round so work
     * posted from other threads gets delivered. The final assert fails the test if the deadline
     * came first.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
        assertTrue("condition not reached in time", condition())
    }

    private fun startSplash(): SplashActivity {
        // Starts the splash as a TV launcher would, from the leanback launch intent of the app's
        // own package. The !! fails at once if no leanback launcher activity resolves.
        val launcher = app.packageManager.getLeanbackLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        idle(1500)
        return splash
    }

    /**
     * Registers a labelled package with a launcher activity named pkg.Start, so a MAIN/LAUNCHER
     * intent for it resolves as for a real app. The assert checks that resolution before the test
     * depends on it.
     */
    private fun install(pkg: String, label: String) {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            versionName = "1.0"
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        })
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg)
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(pkg, "$pkg.Start"))
        shadowOf(app.packageManager).addIntentFilterForActivity(ComponentName(pkg, "$pkg.Start"),
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        assertNotNull(app.packageManager.resolveActivity(launch, 0))
    }

    /**
     * Reads the names in the strip's attached rows in child order, so it reflects what is laid out
     * on screen rather than everything in the adapter.
     */
    private fun strip(main: Activity): List<String> {
        val list = main.findViewById<RecyclerView>(R.id.recyclerView)!!
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_game_name)!!.text.toString() }
    }

    /** Mains opened here end with their test, so none takes a later test's start event. */
    @After
    fun closeMains() {
        mains.forEach { it.pause().stop().destroy() }
    }

    /**
     * Builds MainActivity through to resume, records its controller for closeMains, then runs
     * whatever its start posted to the looper.
     */
    private fun openMain(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { mains += it }.get()
        idle()
        return main
    }

    @Test
    fun theFirstStartAsksForTheAgreementAcceptingLeadsToMainAndTheSecondStartSkipsIt() {
        val splash = startSplash()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.button)!!.performClick()
        idle()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)

        // The second start sees the acceptance given by the first, so it shows no new dialog and
        // goes straight to Main.
        val again = startSplash()
        // The first start's dialog is excluded because getShownDialogs still lists it.
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing && it !== dialog })
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component?.className)
    }

    @Test
    fun decliningTheAgreementEndsTheApp() {
        val splash = startSplash()
        // button2 is the decline choice of this dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button2)!!.performClick()
        idle()
        // Robolectric records the kill instead of ending the test process, so the test can check
        // the kill and that the splash started nothing.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun mainListsTheInstalledAppsWithTheSupportedFirstAndLaunchesOneOnClick() {
        install("com.tool.notes", "Notes")
        install("com.game.racer", "Racer")
        // Only racer is on the server's supported list, so it must come first even though notes
        // was installed first.
        ApiServer.supportedApps.add("com.game.racer")
        val main = openMain()
        waitFor { strip(main) == listOf("Racer", "Notes") }

        val list = main.findViewById<RecyclerView>(R.id.recyclerView)!!
        list.getChildAt(0).findViewById<View>(R.id.rootLayout)!!.performClick()
        idle()
        val started = shadowOf(main).nextStartedActivity
        // The launch intent may name a component or only a package, so either form is accepted.
        assertEquals("com.game.racer", started.component?.packageName ?: started.`package`)
    }

    @Test
    fun focusReachingTheStripsLastAppScrollsTheStripToItsEnd() {
        (1..8).forEach { install("com.game.g$it", "G$it") }
        val main = openMain()
        val list = main.findViewById<RecyclerView>(R.id.recyclerView)!!
        waitFor { list.adapter?.itemCount == 8 }
        val moves = mutableListOf<Boolean>()
        // Records moveFirst of each RecyclerViewMoveEvent posted while focus moves along the
        // strip.
        LiveEventBus.get(RecyclerViewMoveEvent::class.java).observeForever { moves.add(it.moveFirst) }
        var focused = list.getChildAt(0).findViewById<View>(R.id.rootLayout)!!.apply { requestFocus() }
        // Moves focus right one row at a time, idling after each move so the strip can react,
        // until the focused row's adapter position is 7, the last of the eight.
        while (list.getChildAdapterPosition(list.findContainingItemView(focused)!!) < 7) {
            focused = focused.focusSearch(View.FOCUS_RIGHT)!!.apply { requestFocus() }
            idle()
        }
        assertEquals(listOf(true, true, false), moves)
        assertEquals(7, (list.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition())
    }

    @Test
    fun aMainOpenedAgainAfterTheSystemDestroyedTheFirstShowsItsVpnCheck() {
        // A first Main runs its whole life and is destroyed before the one under test opens.
        Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy()
        // The next start goes through the splash, which clears the restart flag before it opens Main.
        ComponentRegistry.put("restartSplash", false)
        openMain()
        assertTrue(ShadowDialog.getLatestDialog()!!.isShowing)
    }

    @Test
    fun anInstallBroadcastAddsTheAppToTheStrip() {
        install("com.tool.notes", "Notes")
        val main = openMain()
        waitFor { strip(main) == listOf("Notes") }

        install("com.game.racer", "Racer")
        // The shadow install sends no broadcast, so the test sends PACKAGE_ADDED itself with a
        // package: URI naming the new app.
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game.racer")))
        // Compared as sets, because only the presence of the added app is checked, not its place
        // in the strip.
        waitFor { strip(main).toSet() == setOf("Notes", "Racer") }
    }

    @Test
    fun mainOpensTheFaqTheSettingsAndWhereItsAdvertLeads() {
        // An advert for the INDEX_LOWER_RIGHT_CORNER slot whose link opens the user centre; the
        // banner becomes visible only once Main has loaded it.
        ApiServer.adverts["INDEX_LOWER_RIGHT_CORNER"] = listOf(ApiServer.Advert("https://app.example/ad.png",
            "PAGE_REDIRECT", "renvatec://open?type=renvatec://member/user_center"))
        val main = openMain()
        val banner = main.findViewById<View>(R.id.bannerLayout)!!
        waitFor { banner.visibility == View.VISIBLE }
        banner.performClick()
        assertEquals(UserCenterActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)

        main.findViewById<View>(R.id.footerLayout)!!.performClick()
        val faq = shadowOf(main).nextStartedActivity
        assertEquals(FAQActivity::class.java.name, faq.component?.className)
        // The captured FAQ intent is used to build the page, so its text can be checked as opened
        // from Main.
        val page = Robolectric.buildActivity(FAQActivity::class.java, faq).setup().get()
        assertTrue(page.findViewById<TextView>(R.id.contentText)!!.text.contains("如何登录"))
        idle(1000)
        main.findViewById<View>(R.id.settingsButton)!!.performClick()
        assertEquals(UserCenterActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun thePaidGuideMovesToMainAfterItsCountdown() {
        val guide = Robolectric.buildActivity(PaidGuideActivity::class.java).setup().get()
        // One second in, the countdown reads 5; six more seconds let it run out, after which the
        // guide must have opened Main and be finishing.
        idle(1000)
        assertEquals("5", guide.findViewById<TextView>(R.id.textView)!!.text.toString())
        idle(6000)
        assertEquals(MainActivity::class.java.name, shadowOf(guide).nextStartedActivity.component?.className)
        assertTrue(guide.isFinishing)
    }
}
