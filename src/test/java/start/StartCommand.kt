package start

import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.app.Service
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
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowVpnService
import org.robolectric.util.ReflectionHelpers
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
        // Robolectric then creates a service of the app when the app binds it and hands the app the
        // binder its onBind returns, as Android does.
        System.setProperty("robolectric.bindRealServices", "true")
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
        // The stand-in server's lines: one zone with a node that answers the ping.
        ApiServer.zones.add(ApiServer.Zone(1, "香港", "HK"))
        ApiServer.nodes.add(ApiServer.Node("HK", 101, "香港-01"))
        // The device's VPN consent, not yet given: VpnService.prepare names the system's consent dialog.
        ShadowVpnService.setPrepareResult(Intent().setClassName("com.android.vpndialogs", "com.android.vpndialogs.ConfirmDialog"))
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
                "wait" -> repeat((arg.toIntOrNull() ?: 0) / 20) { step(Duration.ofMillis(20)) }
                // The phone's part in the QR-code login, on the newest code.
                "scan" -> ApiServer.qrCodes.lastOrNull()?.let { ApiServer.scanQrCode(it.id) }
                "authorise" -> ApiServer.qrCodes.lastOrNull()?.let { ApiServer.authoriseQrCode(it.id, arg.ifEmpty { "tv-user" }) }
                "expire" -> ApiServer.qrCodes.lastOrNull()?.let { ApiServer.expireQrCode(it.id) }
                // The user's answer on the system's VPN consent dialog.
                "vpn" -> answerConsent(arg == "allow")
                // The device's part: a package installed or removed, told to the app as the system tells it.
                "install" -> install(arg)
                "remove" -> remove(arg)
                else -> println("Commands: key <name>, click <id name>, back, wait <ms>, scan, authorise <name>, expire, " +
                    "vpn allow|deny, install <package>, remove <package>, quit")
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
            // A page that the app asks an answer of (the VPN consent) comes over it: Android pauses the asker.
            val asker = stack.lastOrNull()
            if (asker != null && shadowOf(asker.get()).nextStartedActivityForResult?.intent?.filterEquals(intent) == true) {
                asker.pause()
                consentAsked = asker to intent
            }
            return
        }
        stack.lastOrNull()?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(component.className) as Class<Activity>
        stack.add(Robolectric.buildActivity(cls, intent).setup())
    }

    /** Runs what the app has queued, follows the activities and services it starts and ends, and prints. */
    private fun settle() {
        repeat(25) { step(Duration.ZERO) }
        val top = stack.lastOrNull()?.get() ?: return
        val screen = buildString {
            append("== ").append(top.javaClass.simpleName).append(" ==\n")
            dialogs().forEach { texts(it.window!!.decorView, this) }
            texts(top.window.decorView, this)
        }
        if (screen != lastScreen) print(screen)
        lastScreen = screen
    }

    /** Lets real time and then the app's clock run by [clock], and follows what the app started or ended. */
    private fun step(clock: Duration) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(clock)
        while (true) open(shadowOf(app).nextStartedActivity ?: break)
        val ended = stack.filter { it.get().isFinishing }
        ended.forEach { it.pause().stop().destroy() }
        if (ended.isNotEmpty() && stack.removeAll(ended)) stack.lastOrNull()?.restart()?.resume()
        if (ShadowProcess.wasKilled(Process.myPid())) stack.clear()
        runServices()
    }

    private var consentAsked: Pair<ActivityController<out Activity>, Intent>? = null

    /** The system's VPN consent dialog answered: once allowed, VpnService.prepare asks no more. */
    private fun answerConsent(allow: Boolean) {
        val (asker, request) = consentAsked ?: return println("No VPN consent is asked.")
        consentAsked = null
        if (allow) ShadowVpnService.setPrepareResult(null)
        shadowOf(asker.get()).receiveResult(request, if (allow) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
        asker.resume()
    }

    /** Services the app started that no bind runs, by component. */
    private val startedServices = mutableMapOf<ComponentName, ServiceController<out Service>>()
    private var startId = 0

    /**
     * Runs the services the app starts as Android would: a start goes to the running service (one
     * that Robolectric made for a bind, see main) or to one made now; a service with its own process
     * shows among the running processes while it runs.
     */
    private fun runServices() {
        val bound = ReflectionHelpers.getField<Map<ComponentName, Any>>(ReflectionHelpers.getField(
            Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices"), "records")
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            val info = app.packageManager.resolveService(intent, 0)?.serviceInfo ?: continue
            val component = ComponentName(info.packageName, info.name)
            val record = bound[component]
            // Robolectric lists the app's binds among its starts.
            if (record != null && Intent.FilterComparison(intent) in ReflectionHelpers.getField<Map<Any, Any>>(record, "binders")) continue
            @Suppress("UNCHECKED_CAST")
            val service = record?.let { ReflectionHelpers.getField<Service>(it, "service") } ?: startedServices.getOrPut(component) {
                Robolectric.buildService(Class.forName(info.name) as Class<Service>, intent).create()
            }.get()
            service.onStartCommand(intent, 0, ++startId)
        }
        val processes = (bound.keys + startedServices.keys).map { app.packageManager.getServiceInfo(it, 0).processName }
            .filter { it != app.packageName }.distinct()
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(
            listOf(ActivityManager.RunningAppProcessInfo(app.packageName, Process.myPid(), null)) +
                processes.mapIndexed { i, name -> ActivityManager.RunningAppProcessInfo(name, Process.myPid() + 1 + i, null) })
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
