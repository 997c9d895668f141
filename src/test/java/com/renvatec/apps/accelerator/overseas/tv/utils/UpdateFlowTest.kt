/*
 * Runs VersionUtil.checkAppUpdate with a ProtocolActivity on screen and a release set on
 * ApiServer. It checks the update dialog's text and cancel button, the download handed to the
 * installer through the update plugin's provider, and the dialog surviving recreation. It also
 * checks that a release that is not newer shows nothing. Before each test, setUp creates
 * UpdateInstallProvider by hand and builds the screen. waitFor then idles the main looper until
 * the looked-for dialog or intent exists. The no-update test wraps DownloadStateHolder's
 * checkCallback to learn when the check has answered.
 */
package com.renvatec.apps.accelerator.overseas.tv.utils

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.main.App
import com.renvatec.apps.accelerator.overseas.tv.ui.ProtocolActivity
import org.junit.Assert.assertArrayEquals
import org.lzh.framework.updatepluginlib.util.UpdateInstallProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.server.ApiServer
import unnamed.DownloadStateHolder
import unnamed.IgnoreCallback

/**
 * The update flow as Main starts it: VersionUtil.checkAppUpdate against the stand-in server, with
 * a screen of the app in front. The app's version is the manifest's 1.0.0.
 */
@RunWith(RobolectricTestRunner::class)
class UpdateFlowTest {
    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * Built anew in setUp; the recreation test swaps the activity inside it.
     */
    private lateinit var screen: ActivityController<ProtocolActivity>

    @Before
    fun showAScreen() {
        ApiServer.start()
        // Android creates the manifest's providers at start; Robolectric leaves that to the host.
        Robolectric.buildContentProvider(UpdateInstallProvider::class.java)
            .create(app.packageManager.getProviderInfo(ComponentName(app, UpdateInstallProvider::class.java), 0))
        screen = Robolectric.buildActivity(ProtocolActivity::class.java).setup()
    }

    @Test
    fun aNewerReleaseIsOfferedDownloadedAndHandedToTheInstaller() {
        // 50 000 bytes of a repeating pattern, so the read-back comparison tells a full copy from
        // a truncated or empty one.
        val apk = ByteArray(50_000) { it.toByte() }
        ApiServer.release = ApiServer.Release("1.2.0", 12, remind = true, forced = false, log = "修复已知问题", apk = apk)
        VersionUtil.checkAppUpdate()
        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertEquals("发现新版本 v1.2.0", dialog.findViewById<TextView>(R.id.update_title_text)!!.text.toString())
        assertEquals("修复已知问题", dialog.findViewById<TextView>(R.id.update_content_text)!!.text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.update_cancel_layout)!!.visibility)

        dialog.findViewById<View>(R.id.update_ok_layout)!!.performClick()
        val install = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The URI must carry the provider's authority,
        // update.plugin.<package>.UpdateInstallProvider, for the resolver read below to reach the
        // provider created in setUp.
        assertEquals("update.plugin.${app.packageName}.UpdateInstallProvider", install.data!!.authority)
        // Reading the URI back through the content resolver must give exactly the bytes ApiServer
        // served.
        assertArrayEquals(apk, app.contentResolver.openInputStream(install.data!!)!!.readBytes())
    }

    @Test
    fun aForcedUpdateHasNoCancel() {
        ApiServer.release = ApiServer.Release("2.0", 20, remind = true, forced = true, log = "必须更新", apk = ByteArray(1))
        VersionUtil.checkAppUpdate()
        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.update_cancel_layout)!!.visibility)
    }

    @Test
    fun theOfferOutlivesItsScreenBeingRecreated() {
        ApiServer.release = ApiServer.Release("1.3", 13, remind = true, forced = false, log = "新功能", apk = ByteArray(1))
        VersionUtil.checkAppUpdate()
        waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        // recreate destroys and rebuilds the activity; the dialog fragment must then be found by
        // its tag in the new fragment manager.
        screen.recreate()
        assertNotNull(screen.get().supportFragmentManager.findFragmentByTag("UpdateDialogFragment"))
    }

    @Test
    fun aReleaseThatIsNotNewerShowsNothing() {
        // The same version as the manifest, so the check must end in noUpdate and show no dialog.
        ApiServer.release = ApiServer.Release("1.0.0", 1, remind = true, forced = false, log = "同一版本", apk = ByteArray(1))
        val holder = DownloadStateHolder.getInstance()
        val appCallback = holder.checkCallback
        var answered = false
        // Delegates every callback to the app's own and adds only a flag on noUpdate, so the app's
        // handling still runs while the test learns the check is done.
        holder.checkCallback = object : IgnoreCallback by appCallback {
            override fun noUpdate() {
                appCallback.noUpdate()
                answered = true
            }
        }
        VersionUtil.checkAppUpdate()
        // takeIf turns false into null, so the generic waitFor keeps polling until the flag is
        // set.
        waitFor { answered.takeIf { it } }
        assertNull(ShadowDialog.getLatestDialog())
    }

    /**
     * Up to 500 rounds of idling the looper and then sleeping 10 ms, about 5 s of sleep in all. It
     * returns the first non-null result, so callers map a false condition to null.
     */
    private fun <T> waitFor(found: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            // This return leaves waitFor itself, because the lambda of repeat is inline.
            found()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }
}
