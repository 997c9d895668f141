/*
 * Checks that PackageUtils' scan of the installed packages orders MainViewModel.localAppPackage
 * with ApiServer's supported apps first and marks them as supported. It also checks that
 * AccRelatedUtil's allow list ends up holding only the supported name. The test installs two
 * packages into the shadow package manager and starts the scan. It then polls with real sleeps and
 * main-looper idling until a ScanningFinishEvent arrives, before reading the results.
 */
package com.renvatec.apps.accelerator.overseas.tv.utils

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import com.jeremyliao.liveeventbus.LiveEventBus
import com.renvatec.apps.accelerator.overseas.tv.event.ScanningFinishEvent
import com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel.MainViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.ApiServer

/**
 * The installed apps of the main screen's strip, against the stand-in API server's supported list.
 */
@RunWith(RobolectricTestRunner::class)
class AppStripTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Installs a package labelled with its own name; no launcher activity is added.
     */
    private fun install(pkg: String) {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            versionName = "1.0"
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = pkg }
        })
    }

    @Test
    fun theScanPutsTheServersSupportedAppsFirst() {
        ApiServer.start()
        ApiServer.supportedApps.add("com.game.second")
        // Installed before the supported app, so the expected order can only come from support,
        // not from install order.
        install("com.tool.first")
        install("com.game.second")
        var scans = 0
        LiveEventBus.get(ScanningFinishEvent::class.java).observeForever { scans++ }

        // The scan reports its end through ScanningFinishEvent. The loop waits up to 10 s of wall
        // time for the first event and idles the looper so it is delivered. If none arrives, the
        // asserts below fail instead.
        PackageUtils.getInstance().getAppData(app.packageManager)
        val deadline = System.currentTimeMillis() + 10_000
        while (scans == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val strip = MainViewModel.localAppPackage
        assertEquals(listOf("com.game.second", "com.tool.first"), strip.map { it.packageName })
        assertTrue(strip[0].support)
        assertEquals(arrayListOf("com.game.second"), AccRelatedUtil.instance.allowPkgNameList)
    }
}
