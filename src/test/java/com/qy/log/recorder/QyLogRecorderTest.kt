/*
 * Drives the log recorder singleton under Robolectric against an HttpServer on loopback, which
 * records each upload's credential header and body. Every test calls init with the current
 * server's URL. Most tests then write lines through append and read back the files in LogSdk or
 * the recorded uploads. waitFor keeps idling the main looper, so callbacks posted there run while
 * the test waits. The host object stands in for the app around QyLogActivity and records its
 * loading, toast and result calls as strings.
 */
package com.qy.log.recorder

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The log recorder as the app drives it: lines appended to files, uploads to a server on loopback,
 * the log screen's upload and share buttons, and the floating log button.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class QyLogRecorderTest {
    /**
     * The server context and the init config both use this path, so uploads reach the recording
     * handler.
     */
    private val uploadPath = "/api/common_bll/v1/external/all_log/action/upload"
    private val app = RuntimeEnvironment.getApplication()
    private val recorder = QyLogRecorder.getInstance()
    /**
     * Where the tests expect the log files and the merged share file to be.
     */
    private val logFolder = File(app.filesDir, "LogSdk")
    /**
     * Synchronized because the server's pool threads add to it while the test thread reads it.
     */
    private val uploads: MutableList<String> = Collections.synchronizedList(ArrayList())
    private val hostCalls = ArrayList<String>()
    /**
     * The handler reads this on every request, so a test can set 500 to make uploads fail.
     */
    private var responseCode = 200
    /**
     * When null the handler answers at once. When set, each request waits on the latch (ten
     * seconds at most), which keeps an upload running.
     */
    private var requestGate: CountDownLatch? = null
    private lateinit var server: HttpServer

    /** The host of QyLogActivity: grants storage, hands header and params, records what it is asked to show. */
    private val host = object : QyLogRecorder.OnLogConfigActivityCallback {
        // Grants storage access at once, so the log screen never waits for a permission answer.
        override fun onGetExternalStoragePermission(activity: Activity, callback: (isAgree: Boolean, msg: String?) -> Unit) = callback(true, null)
        override fun showOrHideLoadingDialog(activity: Activity, isShow: Boolean, msg: String?) { hostCalls += "loading $isShow $msg" }
        override fun showToastMessage(activity: Activity, msg: String) { hostCalls += "toast $msg" }
        override fun additionalUploadLogFile(activity: Activity) {}
        // The header and params the upload button sends. The handler stores the Login-Credential
        // value as the first line of each upload.
        override fun provideUploadLogHeaderMap(activity: Activity) = mapOf("Login-Credential" to "token-1")
        override fun provideUploadLogParamsMap(activity: Activity) = mapOf("log_type" to "application")
        // uploadButtonOfTheLogScreenUploadsThenDeletesTheLogs waits for this entry.
        override fun onUploadLogResult(activity: Activity, isSuccess: Boolean, msg: String, retryUploadCallback: () -> Unit) { hostCalls += "result $isSuccess $msg" }
        override fun onActivityCreated(activity: QyLogActivity, contentView: View) {}
    }

    /** Records each upload event as "isSuccess errFlag". */
    private class UploadEvents : QyLogRecorder.OnLogUploadEventCallback {
        /**
         * One entry per end, in order. commitUploadsEachFileAsMultipartAndReportsEachThenTheBatch
         * expects one "true 0" per file and then "true 1" for the batch.
         */
        val ends = ArrayList<String>()
        var started = false
        override fun onLogUploadStart(hintMsg: String?) { started = true }
        override fun onLogUploadEnd(isSuccess: Boolean, errFlag: Int?, errMsg: String?) { ends += "$isSuccess $errFlag" }
    }

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, which init then reads back from server.address.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext(uploadPath) { exchange ->
            requestGate?.await(10, TimeUnit.SECONDS)
            // If the header is missing, getFirst gives null and the body starts with "null\n".
            uploads += exchange.requestHeaders.getFirst("Login-Credential") + "\n" + String(exchange.requestBody.readBytes())
            // The length 2 matches the two bytes of "{}" written next.
            exchange.sendResponseHeaders(responseCode, 2)
            exchange.responseBody.use { it.write("{}".toByteArray()) }
        }
        // A handler can block on the gate, so requests run on pool threads and another request can
        // still be served.
        server.executor = Executors.newCachedThreadPool()
        server.start()
        // Static, so it must be set before any QyLogActivity is launched.
        QyLogActivity.onLogConfigActivityCallback = host
    }

    @After
    fun stopServer() {
        server.stop(0)
    }

    /**
     * "user-1" becomes the first line of the log, and "DemoShare" names the merged file that the
     * share button writes. eachLogFileMaxByte caps the size of each file.
     */
    private fun init(eachLogFileMaxByte: Float? = null, isShowUploadFloatBall: Boolean = false, filterActNames: ArrayList<String>? = null) {
        recorder.init(
            app, QyLogConfigs(
                false, isShowUploadFloatBall, true, 200, eachLogFileMaxByte, "user-1", null, "DemoShare",
                "http://127.0.0.1:${server.address.port}", uploadPath, true, true, filterActNames
            )
        )
    }

    private fun launchLogActivity(): QyLogActivity {
        // simple_list_item_2 holds text1 and text2, which serve as the share and upload buttons
        // that the tests click.
        val intent = Intent(app, QyLogActivity::class.java)
            .putExtra(QyLogActivity.ParamLayoutId, android.R.layout.simple_list_item_2)
            .putExtra(QyLogActivity.ParamShareLogBtnId, android.R.id.text1)
            .putExtra(QyLogActivity.ParamUploadLogBtnId, android.R.id.text2)
        return Robolectric.buildActivity(QyLogActivity::class.java, intent).setup().get()
    }

    /**
     * Fails with what was awaited after ten seconds. Sleeping between idles lets the worker and
     * server threads progress.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Waits for each line's callback before sending the next, so lines are written in order. A
     * write reported as not ok is never seen as written, so waitFor times out and the test fails.
     */
    private fun append(vararg lines: String) {
        for (line in lines) {
            var written = false
            recorder.appendSelfLog(line) { isOk, _ -> written = isOk }
            waitFor("append of $line") { written }
        }
    }

    /**
     * listFiles gives null when the folder is missing, so no folder means no files. Sorting by
     * name puts _0 before _1.
     */
    private fun logFiles() = (logFolder.listFiles() ?: emptyArray()).sortedBy { it.name }

    @Test
    fun appendWritesLinesInOrderAndStartsANewFileAtTheSizeLimit() {
        // With a 1200-byte cap, the three lines must spill into a second file. Every file stays
        // within the cap, and the order of the lines survives the split.
        init(eachLogFileMaxByte = 1200f)
        append("first " + "a".repeat(400), "second " + "b".repeat(400), "third")

        val files = logFiles()
        assertEquals(listOf("QySelfLog_0.log", "QySelfLog_1.log"), files.map { it.name })
        assertTrue(files.all { it.length() <= 1200 })
        val text = files.joinToString("") { it.readText() }
        // The log opens with the user id given to init, on a line of its own.
        assertTrue(text.startsWith("user-1\n"))
        assertTrue(text.indexOf("first ") < text.indexOf("second ") && text.indexOf("second ") < text.indexOf("third"))
    }

    @Test
    fun recordSwitchStopsAppendsAndTellsItsCallback() {
        init()
        val switchStates = ArrayList<Boolean>()
        recorder.setOnChangeCanRecordLogCallback(object : QyLogRecorder.OnChangeCanRecordLogCallback {
            override fun onChangeCanRecordLog(isCanRecordLog: Boolean) { switchStates += isCanRecordLog }
        })
        launchLogActivity()

        recorder.updateDirectRecordLog(false)
        var refusal: String? = null
        // append expects an ok write, so this waits for an error message instead.
        recorder.appendSelfLog("while off") { _, errMsg -> refusal = errMsg }
        waitFor("the refusal") { refusal != null }
        recorder.updateDirectRecordLog(true)
        append("while on")

        // The callback is told once for each flip: off, then on.
        assertEquals(listOf(false, true), switchStates)
        val text = logFiles().joinToString("") { it.readText() }
        assertTrue(text.contains("while on"))
        assertFalse(text.contains("while off"))
    }

    @Test
    fun appendCallbackRunsOnTheMainThread() {
        init()
        // Recording on, as the user centre's switch turns it on.
        recorder.updateDirectRecordLog(true)
        var callbackThread: Thread? = null
        recorder.appendSelfLog("line") { _, _ -> callbackThread = Thread.currentThread() }
        waitFor("the append callback") { callbackThread != null }

        assertEquals(Looper.getMainLooper().thread, callbackThread)
    }

    @Test
    fun commitUploadsEachFileAsMultipartAndReportsEachThenTheBatch() {
        // Each 600-character line exceeds half the 1000-byte cap, so the two lines land in
        // separate files and are uploaded one each.
        init(eachLogFileMaxByte = 1000f)
        launchLogActivity()
        append("one " + "x".repeat(600), "two " + "y".repeat(600))
        val events = UploadEvents()

        recorder.commitSelfLog(false, false, headers = mapOf("Login-Credential" to "token-1"), params = mapOf("log_type" to "application"), callback = events)
        // Three ends: one for each of the two files, then one for the batch.
        waitFor("the batch end") { events.ends.size == 3 }

        assertTrue(events.started)
        assertEquals(listOf("true 0", "true 0", "true 1"), events.ends)
        assertEquals(2, uploads.size)
        // Pool threads can record the uploads in either order. Sorting on a boolean puts the
        // upload without "two " first.
        val bodies = uploads.sortedBy { it.contains("two ") }
        assertTrue(bodies[0].startsWith("token-1\n") && bodies[0].contains("one x") && !bodies[0].contains("two "))
        // A multipart field part: the name header, a blank line, then the value. The file part
        // carries a filename.
        assertTrue(bodies[1].contains("name=\"log_type\"\r\n\r\napplication") && bodies[1].contains("filename=\"") && bodies[1].contains("two y"))
        // Each uploaded file is put back where it was.
        assertEquals(listOf("QySelfLog_0.log", "QySelfLog_1.log"), logFiles().map { it.name })
    }

    @Test
    fun commitReportsFailedFilesNoLogAndAnUploadAlreadyRunning() {
        init()
        launchLogActivity()
        val noLog = UploadEvents()
        // Nothing has been appended yet, so there is no log to send, and the test expects "false
        // -5".
        recorder.commitSelfLog(false, false, callback = noLog)
        waitFor("the no-log answer") { noLog.ends.isNotEmpty() }
        assertEquals(listOf("false -5"), noLog.ends)

        append("line")
        responseCode = 500
        // The gate keeps this batch running, so the second commit arrives while an upload is still
        // in progress.
        requestGate = CountDownLatch(1)
        val failed = UploadEvents()
        recorder.commitSelfLog(false, false, callback = failed)
        // Waiting for the start makes sure the second commit overlaps the first.
        waitFor("the upload start") { failed.started }
        val second = UploadEvents()
        recorder.commitSelfLog(false, false, callback = second)
        waitFor("the refusal") { second.ends.isNotEmpty() }
        // The gate is released only after the refusal, so the held request then fails with 500.
        requestGate!!.countDown()
        waitFor("the batch end") { failed.ends.size == 2 }

        assertEquals(listOf("false 2"), second.ends)
        assertEquals(listOf("false -7", "false 1"), failed.ends)
        // The failed upload leaves the single log file and its line in place.
        assertTrue(logFiles().single().readText().contains("line"))
    }

    @Test
    fun uploadButtonOfTheLogScreenUploadsThenDeletesTheLogs() {
        init()
        val activity = launchLogActivity()
        append("screen line")

        // text2 is the upload button. It shows the loading dialog, posts the result to the host,
        // and deletes the logs after success.
        activity.findViewById<View>(android.R.id.text2)!!.performClick()
        waitFor("the upload result") { hostCalls.any { it.startsWith("result") } }
        waitFor("the logs deleted") { logFiles().isEmpty() }

        assertEquals("loading true " + app.getString(R.string.log_uploading), hostCalls.first())
        assertTrue(hostCalls.contains("result true " + app.getString(R.string.log_upload_successfully)))
        assertTrue(uploads.single().contains("screen line"))
    }

    @Test
    fun submitUploadsOneGivenFileUnderItsSuffixAndKeepsIt() {
        init()
        launchLogActivity()
        // Lies outside LogSdk, so this upload does not depend on the recorder's own files.
        val given = File(app.filesDir, "vpn.txt").apply { writeText("vpn core log") }
        var result: Boolean? = null

        QyLogActivity.additionalUploadLogFile(given, uploadNameSuffix = "vpn") { result = it }
        waitFor("the submit result") { result != null }
        // The worker puts the file back after it has posted the result.
        waitFor("the file put back") { given.exists() }
        val missing = UploadEvents()
        // A file that does not exist gets the same "false -5" answer as an empty log.
        recorder.submitSpecifiedLogFile(File(app.filesDir, "none.txt"), false, false, null, null, null, null, "vpn", missing)
        waitFor("the missing-file answer") { missing.ends.isNotEmpty() }

        assertEquals(true, result)
        // The uploaded name ends with the suffix, then an underscore and the file's own name.
        assertTrue(uploads.single().contains("_vpn_vpn.txt\"") && uploads.single().contains("vpn core log"))
        assertEquals("vpn core log", given.readText())
        assertEquals(listOf("false -5"), missing.ends)
    }

    @Test
    fun shareButtonSendsTheMergedLogThroughTheProviderOrSaysThereIsNone() {
        init(eachLogFileMaxByte = 1000f)
        val activity = launchLogActivity()
        // Clicked before any append, so only the no-log toast is expected.
        activity.findViewById<View>(android.R.id.text1)!!.performClick()
        waitFor("the no-log toast") { hostCalls.isNotEmpty() }
        assertEquals(listOf("toast " + app.getString(R.string.no_share_log)), hostCalls)

        // Each line exceeds half the 1000-byte cap, so they sit in two files, and sharing must
        // merge them.
        append("share " + "s".repeat(600), "more " + "m".repeat(600))
        hostCalls.clear()
        activity.findViewById<View>(android.R.id.text1)!!.performClick()
        // The chooser starts later than the click, so the test waits for it.
        waitFor("the chooser") { shadowOf(activity).peekNextStartedActivity() != null }

        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // A content URI through the app's log provider, pointing at LogSdk/DemoShare.log.
        assertEquals("content://com.renvatec.apps.accelerator.overseas.tv.qylogprovider/qylog/LogSdk/DemoShare.log", uri.toString())
        val merged = File(logFolder, "DemoShare.log").readText()
        // Both lines are present in the merged file, in the order of their files.
        assertTrue(merged.indexOf("share s") in 0 until merged.indexOf("more m"))
        // The loading dialog opens with the preparing text and is then hidden with a null message.
        assertEquals(listOf("loading true " + app.getString(R.string.preparing_log), "loading false null"), hostCalls)
    }

    @Test
    fun floatButtonJoinsEachShownActivityButTheFilteredOnes() {
        // The float button is on, with QyLogActivity filtered out by name.
        init(isShowUploadFloatBall = true, filterActNames = arrayListOf("QyLogActivity"))
        val plain = Robolectric.buildActivity(Activity::class.java).setup().get()
        val filtered = launchLogActivity()

        // Counts only the direct children of the content view that are float buttons.
        fun floatButtons(activity: Activity) = activity.findViewById<ViewGroup>(android.R.id.content)!!.let { content ->
            (0 until content.childCount).count { content.getChildAt(it) is QyLogUtilsTool.DragFloatBtnView }
        }
        assertEquals(1, floatButtons(plain))
        assertEquals(0, floatButtons(filtered))
    }
}
