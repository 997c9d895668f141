package start

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Process
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.BufferedReader
import java.io.InputStreamReader
import java.time.Duration
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import standin.server.ApiServer

/**
 * The README's start command: the host's part and no more. It brings up the stand-in API server on
 * loopback, runs App and the launcher activity under Robolectric as Android would, takes commands
 * from standard input (key <name>, click <id name>, back, wait <ms>, quit) and prints the visible
 * texts of the screen whenever they change.
 */
object StartCommand {
    @JvmStatic
    fun main(args: Array<String>) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        val result = JUnitCore().run(StartSession::class.java)
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
class StartSession {
    private val app get() = RuntimeEnvironment.getApplication()
    private val stack = mutableListOf<ActivityController<out Activity>>()
    private var lastScreen = ""

    @Test
    fun run() {
        ApiServer.start()
        // Android creates the manifest's content providers with the app; Robolectric leaves them out.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(launcher, 0).firstOrNull()
        if (info == null) {
            println("The manifest names no launcher activity.")
            return
        }
        open(launcher.setClassName(app, info.activityInfo.name))
        settle()
        val input = BufferedReader(InputStreamReader(System.`in`))
        while (stack.isNotEmpty()) {
            val words = (input.readLine() ?: break).trim().split(Regex("\\s+"))
            val arg = words.getOrElse(1) { "" }
            when (words[0]) {
                "" -> {}
                "quit" -> break
                "key" -> key(KeyEvent.keyCodeFromString("KEYCODE_" + arg.uppercase()))
                "back" -> key(KeyEvent.KEYCODE_BACK)
                "click" -> click(arg)
                "wait" -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(arg.toLongOrNull() ?: 0))
                // The phone's part in the QR-code login, on the newest code.
                "scan" -> ApiServer.qrCodes.lastOrNull()?.let { ApiServer.scanQrCode(it.id) }
                "authorise" -> ApiServer.qrCodes.lastOrNull()?.let { ApiServer.authoriseQrCode(it.id, arg.ifEmpty { "tv-user" }) }
                "expire" -> ApiServer.qrCodes.lastOrNull()?.let { ApiServer.expireQrCode(it.id) }
                // The device's part: a package installed or removed, told to the app as the system tells it.
                "install" -> install(arg)
                "remove" -> remove(arg)
                else -> println("Commands: key <name>, click <id name>, back, wait <ms>, scan, authorise <name>, expire, " +
                    "install <package>, remove <package>, quit")
            }
            settle()
        }
        println("The app has ended.")
    }

    private fun open(intent: Intent) {
        val component = intent.component ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.let {
            ComponentName(it.packageName, it.name)
        }
        if (component?.packageName != app.packageName) {
            println("-- the system opens ${component?.packageName ?: intent}")
            return
        }
        stack.lastOrNull()?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(component.className) as Class<Activity>
        stack.add(Robolectric.buildActivity(cls, intent).setup())
    }

    /** Runs what the app has queued, follows the activities it starts and ends, and prints. */
    private fun settle() {
        repeat(25) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            while (true) open(shadowOf(app).nextStartedActivity ?: break)
            val ended = stack.filter { it.get().isFinishing }
            ended.forEach { it.pause().stop().destroy() }
            if (ended.isNotEmpty() && stack.removeAll(ended)) stack.lastOrNull()?.restart()?.resume()
            if (ShadowProcess.wasKilled(Process.myPid())) stack.clear()
        }
        val top = stack.lastOrNull()?.get() ?: return
        val screen = buildString {
            append("== ").append(top.javaClass.simpleName).append(" ==\n")
            dialogs().forEach { texts(it.window!!.decorView, this) }
            texts(top.window.decorView, this)
        }
        if (screen != lastScreen) print(screen)
        lastScreen = screen
    }

    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }.reversed()

    private fun texts(view: View, out: StringBuilder) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) out.append(view.text.trim()).append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
    }

    private fun install(pkg: String) {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            versionName = "1.0"
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = pkg.substringAfterLast('.') }
        })
        pm.setApplicationIcon(pkg, ColorDrawable(Color.rgb(0x1E, 0x88, 0xE5)))
        val start = ComponentName(pkg, "$pkg.Start")
        pm.addActivityIfNotPresent(start)
        pm.addIntentFilterForActivity(start, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:$pkg")))
    }

    private fun remove(pkg: String) {
        shadowOf(app.packageManager).deletePackage(pkg)
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:$pkg")))
    }

    private fun key(code: Int) {
        val target = dialogs().firstOrNull()
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            val event = KeyEvent(action, code)
            if (target != null) target.dispatchKeyEvent(event) else stack.last().get().dispatchKeyEvent(event)
        }
    }

    private fun click(name: String) {
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        val view = dialogs().firstNotNullOfOrNull { it.findViewById<View>(id) } ?: stack.last().get().findViewById(id)
        if (id == 0 || view == null) println("No view \"$name\" on this screen.") else view.performClick()
    }
}
