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
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Process
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.renvatec.apps.accelerator.overseas.tv.beans.AdvertiseData
import com.renvatec.apps.accelerator.overseas.tv.jacoco.InstrumentedActivity
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.Properties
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowResources
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowViewRootImpl
import org.robolectric.shadows.ShadowVpnService
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import standin.server.ApiServer

/**
 * The README's start command: the host's part and no more. It brings up the stand-in API server on
 * loopback, runs App and the launcher activity under Robolectric on a TV as Android would, takes
 * commands from standard input (key <name>, click <id name>, back, restart, wait <ms>, quit, and
 * the parts of the phone, the device and the server's operator) and prints the visible texts of
 * the screen whenever they change. The option "dangbei" runs the Dangbei channel's build,
 * "jacoco" the coverage build.
 */
object StartCommand {
    /** The channel that the app's APK carries: "dangbei" with the start's option of that name, else none. */
    var channel: String? = null

    @JvmStatic
    fun main(args: Array<String>) {
        channel = "dangbei".takeIf { it in args }
        // The coverage build, read in the session, which Robolectric's class loader runs apart.
        if ("jacoco" in args) System.setProperty("start.jacoco", "true")
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        // Robolectric then creates a service of the app when the app binds it and hands the app the
        // binder its onBind returns, as Android does.
        System.setProperty("robolectric.bindRealServices", "true")
        val result = JUnitCore().run(StartSession::class.java)
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

/**
 * Robolectric's runner for the start. With a channel, the app's APK (the resource APK that
 * Robolectric loads, the app's sourceDir) is a copy that carries the channel in its APK Signing
 * Block, as the packaging step of that channel's build writes it.
 */
class StartRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun getBuildSystemApiProperties(): Properties {
        val properties = super.getBuildSystemApiProperties().clone() as Properties
        val channel = StartCommand.channel ?: return properties
        val apk = File(properties.getProperty("android_resource_apk"))
        val zip = apk.readBytes()
        val buffer = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN)
        val end = (zip.size - 22 downTo 0).first { buffer.getInt(it) == 0x06054b50 }
        val centralDir = buffer.getInt(end + 16)
        // The block: its size, one pair (length, id, the channel JSON), its size again and the magic.
        val value = "{\"channel\":\"$channel\"}".toByteArray()
        val size = 12L + value.size + 24
        val block = ByteBuffer.allocate(size.toInt() + 8).order(ByteOrder.LITTLE_ENDIAN).putLong(size)
            .putLong(4L + value.size).putInt(0x71777777).put(value).putLong(size).put("APK Sig Block 42".toByteArray()).array()
        val out = zip.copyOfRange(0, centralDir) + block + zip.copyOfRange(centralDir, zip.size)
        ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN).putInt(end + block.size + 16, centralDir + block.size)
        val channelApk = File(apk.parentFile, "app-$channel.ap_").apply { writeBytes(out) }
        properties.setProperty("android_resource_apk", channelApk.path)
        return properties
    }
}

/**
 * The device's part in the resources: a TV keeps its views out of touch mode before they are
 * attached too (its config_defaultInTouchMode is false), so a screen can place its focus while it
 * is built.
 */
@Implements(Resources::class)
class TvResources : ShadowResources() {
    @RealObject
    private lateinit var resources: Resources

    @Implementation
    protected fun getBoolean(id: Int): Boolean =
        id != com.android.internal.R.bool.config_defaultInTouchMode && reflector(Direct::class.java, resources).getBoolean(id)

    @ForType(Resources::class)
    interface Direct {
        @org.robolectric.util.reflector.Direct
        fun getBoolean(id: Int): Boolean
    }
}

@RunWith(StartRunner::class)
// The device: a 1080p TV screen, drawn as Android draws it.
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = [TvResources::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartSession {
    private val app get() = RuntimeEnvironment.getApplication()
    private val stack = mutableListOf<ActivityController<out Activity>>()
    private var lastScreen = ""

    @Test
    fun run() {
        ApiServer.start()
        // A TV has no touch screen: its windows start out of touch mode, so views take focus.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false)
        // What a running server holds: one zone with a node that answers the ping, the packages on
        // sale on the QR page (sale channel 6) and the Dangbei page (7), and an advert for Main's
        // banner slot that leads to the user centre. No order is ever paid.
        ApiServer.zones.add(ApiServer.Zone(1, "香港", "HK"))
        ApiServer.nodes.add(ApiServer.Node("HK", 101, "香港-01"))
        for ((channel, firstId) in listOf(6 to 1, 7 to 11)) {
            listOf("月度会员" to (25f to 30), "季度会员" to (68f to 90), "半年会员" to (128f to 180), "年度会员" to (238f to 365))
                .forEachIndexed { i, (name, sale) ->
                    ApiServer.packages.add(ApiServer.Package(firstId + i, name, sale.first, sale.second, channel,
                        thirdProductId = if (channel == 7) "db-${firstId + i}" else ""))
                }
        }
        ApiServer.adverts[AdvertiseData.AdType.INDEX_LOWER_RIGHT_CORNER.name] = listOf(ApiServer.Advert(
            "https://app.example/ad/vip.png", "PAGE_REDIRECT", "renvatec://open?type=renvatec://member/user_center"))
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
        // The coverage build's splash is launched in place of the launcher.
        open(launcher.setClassName(app, if (System.getProperty("start.jacoco") == "true") InstrumentedActivity::class.java.name else info.activityInfo.name))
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
                // The user clears the app from the recent apps and opens it again from the launcher.
                "restart" -> restart(launcher)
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
                // The operator's part: a release published on the server, offered at the next check.
                "release" -> arg.toIntOrNull()?.let { code ->
                    ApiServer.release = ApiServer.Release("1.0.$code", code, remind = true, forced = words.getOrNull(2) == "force",
                        log = "版本 1.0.$code", apk = ByteArray(300_000) { it.toByte() })
                }
                else -> println("Commands: key <name>, click <id name>, back, restart, wait <ms>, scan, authorise <name>, expire, " +
                    "vpn allow|deny, install <package>, remove <package>, release <versionCode> [force], quit")
            }
            settle()
        }
        println("The app has ended.")
    }

    private fun open(intent: Intent, requestCode: Int = -1) {
        val component = intent.component ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.let {
            ComponentName(it.packageName, it.name)
        }
        val asker = stack.lastOrNull()
        if (component?.packageName != app.packageName) {
            // A page handed a file by content (the installer a package) reads it. The stream stays
            // open: Robolectric's close of a descriptor needs java.io opened to it, which this JVM isn't.
            val size = intent.data?.takeIf { it.scheme == "content" }?.let { uri ->
                runCatching { " with ${app.contentResolver.openInputStream(uri)!!.readBytes().size} bytes" }.getOrNull()
            }
            println("-- the system opens ${component?.packageName ?: intent}${size ?: ""}")
            // A page that the app asks an answer of (the VPN consent) comes over it: Android pauses the asker.
            if (asker != null && requestCode >= 0) {
                asker.pause()
                consentAsked = asker to intent
            }
            return
        }
        asker?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(component.className) as Class<Activity>
        val opened = Robolectric.buildActivity(cls, intent).setup()
        stack.add(opened)
        if (asker != null && requestCode >= 0) askers[opened] = asker to intent
    }

    /**
     * Ends every activity of the app's task as Android does when the task is cleared from the recent
     * apps (finishing, not through the app's finish; the process, its data and its services stay),
     * then opens [launcher] in a new task.
     */
    private fun restart(launcher: Intent) {
        stack.reversed().forEach {
            ReflectionHelpers.setField(it.get(), "mFinished", true)
            it.close()
        }
        stack.clear()
        askers.clear()
        consentAsked = null
        open(Intent(launcher))
    }

    /** The activities started for a result, with the one that asked and its request. */
    private val askers = mutableMapOf<ActivityController<out Activity>, Pair<ActivityController<out Activity>, Intent>>()

    /** Runs what the app has queued, follows the activities and services it starts and ends, and prints. */
    private fun settle() {
        repeat(25) { step(Duration.ZERO) }
        val top = stack.lastOrNull()?.get() ?: return
        val screen = buildString {
            append("== ").append(top.javaClass.simpleName).append(" ==\n")
            // The focused view of the front window, where a key lands, is marked "> ".
            val focused = (dialogs().firstOrNull()?.window ?: top.window).currentFocus
            dialogs().forEach { texts(it.window!!.decorView, this, focused) }
            texts(top.window.decorView, this, focused)
        }
        if (screen != lastScreen) print(screen)
        lastScreen = screen
        // The newest toast shown meanwhile, over the screen.
        if (ShadowToast.shownToastCount() > toasts) println("(toast) ${ShadowToast.getTextOfLatestToast()}")
        toasts = ShadowToast.shownToastCount()
    }

    private var toasts = 0

    /** Lets real time and then the app's clock run by [clock], and follows what the app started or ended. */
    private fun step(clock: Duration) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(clock)
        // Robolectric hands the starts back last first, and logs each with its request code (-1 for
        // none): they open in the order the app made them.
        val starts = mutableListOf<Pair<Intent, Int>>()
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            val request = ReflectionHelpers.callInstanceMethod<ShadowActivity.IntentForResult>(
                Shadow.extract(ShadowInstrumentation.getInstrumentation()), "getNextStartedActivityForResult")
            starts.add(0, intent to request.requestCode)
        }
        starts.forEach { (intent, requestCode) -> open(intent, requestCode) }
        val ended = stack.filter { it.get().isFinishing }
        ended.forEach { it.pause().stop().destroy() }
        // An activity started for a result hands it to the one that asked, as Android does.
        ended.forEach { done ->
            askers.remove(done)?.let { (asker, request) ->
                shadowOf(asker.get()).receiveResult(request, shadowOf(done.get()).resultCode, shadowOf(done.get()).resultIntent)
            }
        }
        if (ended.isNotEmpty() && stack.removeAll(ended)) stack.lastOrNull()?.restart()?.resume()
        if (ShadowProcess.wasKilled(Process.myPid())) stack.clear()
        runServices()
        // The window manager gives the front window the focus (a window without it drops keys).
        val front = (dialogs().firstOrNull()?.window ?: stack.lastOrNull()?.get()?.window)?.decorView
        if (front !== focusedWindow) {
            focusedWindow?.viewRootImpl?.let { Shadow.extract<ShadowViewRootImpl>(it).callWindowFocusChanged(false) }
            front?.viewRootImpl?.let { Shadow.extract<ShadowViewRootImpl>(it).callWindowFocusChanged(true) }
            focusedWindow = front?.takeIf { it.viewRootImpl != null }
        }
    }

    private var focusedWindow: View? = null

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

    /** The dialogs showing, front first; a dialog shown again (its activity restarted) is listed once. */
    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }.reversed().distinct()

    private fun texts(view: View, out: StringBuilder, focused: View?, inFocus: Boolean = false) {
        if (!view.isShown) return
        val marked = inFocus || view === focused
        val start = out.length
        if (view is TextView && view.text.isNotBlank()) out.append(if (marked) "> " else "").append(view.text.trim()).append('\n')
        // A QR code shown is printed as the text it carries.
        ((view as? ImageView)?.drawable as? BitmapDrawable)?.bitmap?.let { qrText(it) }?.let {
            out.append(if (marked) "> " else "").append("[QR] ").append(it).append('\n')
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out, focused, marked)
        // A focused view without text is named by its id.
        if (view === focused && out.length == start) out.append("> [").append(runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("?")).append("]\n")
    }

    /** The text of a QR code drawn whole (the pay code, without a quiet zone) or scaled (the login code). */
    private fun qrText(bitmap: Bitmap): String? {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val image = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
        return listOf(mapOf(DecodeHintType.PURE_BARCODE to true), null).firstNotNullOfOrNull { hints ->
            runCatching { QRCodeReader().decode(image, hints).text }.getOrNull()
        }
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
        val window = dialogs().firstOrNull()?.window ?: stack.last().get().window
        val root = window.decorView.viewRootImpl
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            root.dispatchInputEvent(KeyEvent(action, code))
        }
    }

    private fun click(name: String) {
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        val view = dialogs().firstNotNullOfOrNull { it.findViewById<View>(id) } ?: stack.last().get().findViewById(id)
        if (id == 0 || view == null) println("No view \"$name\" on this screen.") else view.performClick()
    }
}
