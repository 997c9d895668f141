/*
 * Runs the VPN and keeps the app informed of its state. onStartCommand reads a serialized profile
 * from the start intent, rebuilds the IPv4 route table and DNS list from it, can request a
 * cellular network, posts a foreground notification, and starts a QyProxyThread on a new thread.
 * notifyEvent turns each VpnLevel into a notification update and passes the event to
 * dispatchEvent. dispatchEvent either broadcasts the event to this package or, when the host
 * process is not running, handles stop levels itself. Shutdown has two phases: stopVpn stops the
 * thread and schedules stopServiceSelf 2.5 seconds later. A preference flag set on revoke or
 * forced offline makes event broadcasts be remembered and sent again.
 */
package com.renvatec.qyproxy.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.VpnService;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteCallbackList;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.renvatec.qyvpn.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import net.qyproxy.vpn.VpnEvent;

import unnamed.ModuleServiceLoader;
import unnamed.ResendEventTask;
import unnamed.MobileNetworkCallback;
import unnamed.RouteTable;
import unnamed.RouteTable.RouteEntry;
import unnamed.IQyProxyService;
import unnamed.IQyProxyCallback;
import unnamed.LogConfig;
import unnamed.LogEntry;
import unnamed.ModuleService;
import unnamed.LogFileNames;
import unnamed.AppEnvironment;
import unnamed.CidrAddress;
import unnamed.VpnLevel;
import unnamed.QyProxyThread;

/**
 * A VpnService that runs a QyProxyThread on its own thread, keeps a foreground notification
 * in step with the VPN state, and reports state changes as broadcasts limited to this app's
 * package.
 */
public class QyProxyService extends VpnService implements IQyProxyService {

    public static final int RESERVED = 0;
    public static int sNativeState = 0;

    static {
        // This runs when the class loads. The native client is replaced by the plain-Java
        // stand-in in stubs/, which needs no library, so a missing one is passed over.
        try {
            System.loadLibrary("qyproxy-lib");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public final RemoteCallbackList<IQyProxyCallback> callbacks = new RemoteCallbackList<>();
    public String notifyParam = null;

    /**
     * Profile from the latest start intent. showNotification, buildContentIntent and log read its
     * fields, and the first two read them without a null check, so they expect onStartCommand to
     * have stored a profile first.
     */
    public LogConfig profile;
    public CidrAddress route;
    /**
     * Cleared and refilled from profile.lines on every start, so DNS servers from an earlier
     * profile do not carry over.
     */
    public final Vector<String> dnsServers = new Vector<>();
    /**
     * IPv4 routes built in onStartCommand: entries flagged true are routes to include and entries
     * flagged false are ranges to exclude.
     */
    public final RouteTable ipv4Routes = new RouteTable();
    /**
     * Filled only through addIpv6Route. onStartCommand clears it on each start but does not refill
     * it.
     */
    public final RouteTable ipv6Routes = new RouteTable();
    /**
     * Cleared here whenever the cellular network callback is unregistered.
     */
    public Network boundNetwork;
    /**
     * Assigned on every showNotification call, so stopForegroundNotification can cancel
     * notifications only after one has been shown.
     */
    public NotificationManager notificationManager;
    public ParcelFileDescriptor tunFd;
    public int iconResId;
    public String pendingTag = null;
    /**
     * Created lazily by stopVpn for the delayed shutdown. stopServiceSelf cancels it and sets it
     * to null, because a cancelled java.util.Timer cannot schedule another task; a later stopVpn
     * then creates a new one.
     */
    public Timer timer = null;
    /**
     * Latch for the case where the host process is gone: only the first stop-level event calls
     * stopVpn. This class sets it and never clears it.
     */
    public boolean stopEventSent = false;
    public File logFile = null;
    /**
     * Registered only when profile.locked is set. Both onStartCommand and stopServiceSelf
     * unregister it under the matching conditions.
     */
    public MobileNetworkCallback networkCallback;
    public VpnService.Builder vpnBuilder;
    public String searchDomain;
    /**
     * Used as the notification channel id, and its hashCode is the notification id before Android
     * O.
     */
    public final String channelId = "sdk_qyproxy_id";
    public final String channelName = "SdkQyProxy加速";
    /**
     * Loaded in onCreate, which throws if it is null. Every lookup still checks for null and falls
     * back to an empty key string or to -1 as a resource id.
     */
    public ModuleService moduleService = null;
    /**
     * Makes sure the network node upload log line is written only the first time it appears during
     * the service's life.
     */
    public boolean nodeUploadLogged = false;
    /**
     * Event intent kept while the close flag is present in preferences. dispatchEvent sends it
     * again before it lets a later event through.
     */
    public Intent pendingBroadcast = null;
    /**
     * Runnable started on its own Thread in onStartCommand. It is destroyed and set to null before
     * it is replaced, and again in stopServiceSelf and onDestroy.
     */
    public QyProxyThread threadManager;

    /**
     * Matches names that start with "tun", the literal "(null)", or exactly "vpnservice-tun". For
     * example, "tun0" gives true and "wlan0" gives false. A null argument throws at startsWith.
     */
    public static boolean isTunInterface(String str) {
        return str.startsWith("tun") || "(null)".equals(str) || "vpnservice-tun".equals(str);
    }

    /**
     * IPC interface handed out by onBind. Each of its four methods forwards to the service method
     * of the same name, with the same arguments.
     */
    public final IQyProxyService.Stub binder = new IQyProxyService.Stub() {
        @Override public final void pause2() { QyProxyService.this.pause2(); }
        @Override public final void resume2() { QyProxyService.this.resume2(); }
        @Override public final void stopVpn(boolean z, String str) { QyProxyService.this.stopVpn(z, str); }
        @Override public final void stopServiceSelf(String str, boolean z, boolean z2) { QyProxyService.this.stopServiceSelf(str, z, z2); }
    };

    /**
     * Forwards to the running thread. It needs threadManager to be set, which holds only after
     * onStartCommand and before stopServiceSelf or onDestroy.
     */
    @Override
    public final void pause2() {
        log("QyProxyService pause()");
        this.threadManager.pause();
    }

    @Override
    public final void resume2() {
        log("QyProxyService resume()");
        this.threadManager.resume();
    }

    /**
     * Second shutdown phase. The timer is cancelled first so that no other delayed shutdown is
     * still pending. Next the thread is destroyed, an exiting event is reported if requested, and
     * the cellular callback is unregistered. stopSelf comes last. isTimeOut chooses between
     * VPN_CLOSE_TIMEOUT and VPN_CLOSE as the event name and extra.
     */
    @Override
    public final void stopServiceSelf(String stopAccForReason, boolean isSendVpnExiting, boolean isTimeOut) {
        StringBuilder sb = new StringBuilder();
        sb.append("QyProxyService stopServiceSelf, mThreadManager:");
        sb.append(this.threadManager);
        sb.append(",isSendVpnExiting:");
        sb.append(isSendVpnExiting);
        sb.append(",timer:");
        sb.append(this.timer);
        sb.append(",isTimeOut:");
        sb.append(isTimeOut);
        sb.append(",stopAccForReason:");
        sb.append(stopAccForReason);
        log(sb.toString());
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        if (this.threadManager != null) {
            this.threadManager.destroy();
            this.threadManager = null;
        }
        // If the host process is not running, dispatchEvent treats LEVEL_VPN_EXITING as a stop
        // level and may call stopVpn again, unless stopEventSent is already set.
        if (isSendVpnExiting) {
            String str2 = isTimeOut ? "VPN_CLOSE_TIMEOUT" : "VPN_CLOSE";
            dispatchEvent(VpnLevel.LEVEL_VPN_EXITING, str2, 0, str2);
        }
        // Same condition under which onStartCommand registers the callback. Failures are only
        // logged, so the stop still reaches stopSelf.
        if (this.profile != null && this.profile.locked) {
            log("QyProxyService exec unregisterMobileNetwork");
            if (this.networkCallback != null) {
                try {
                    ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(this.networkCallback);
                    this.boundNetwork = null;
                } catch (Exception e) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("QyProxyService exec unregisterMobileNetwork exception:");
                    sb2.append(e.getMessage());
                    log(sb2.toString());
                }
            }
        }
        stopSelf();
    }

    /**
     * First shutdown phase. It stops the thread without destroying it, removes the notification,
     * and after 2500 ms runs stopServiceSelf on the timer thread with isTimeOut set to true. The
     * service stays alive during that wait.
     */
    @Override
    public final void stopVpn(boolean isSendVpnExiting, String stopAccForReason) {
        StringBuilder sb = new StringBuilder();
        sb.append("QyProxyService stopVpn, mThreadManager:");
        sb.append(this.threadManager);
        sb.append(", isSendVpnExiting:");
        sb.append(isSendVpnExiting);
        sb.append(", stopAccForReason:");
        sb.append(stopAccForReason);
        log(sb.toString());
        if (this.threadManager != null) {
            this.threadManager.stop();
        }
        stopForegroundNotification();
        // An existing timer is reused, so a second stopVpn before the first delay ends queues a
        // second stopServiceSelf. That second call finds the thread and timer already null.
        if (this.timer == null) {
            this.timer = new Timer();
        }
        // give the client time to stop before the service shuts itself down
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // An exception that escapes a TimerTask ends the Timer's thread. Catching here
                // keeps the failure from going further.
                try {
                    QyProxyService.this.stopServiceSelf(stopAccForReason, isSendVpnExiting, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2500);
    }

    /**
     * Only intents with the START_SERVICE action get the custom binder. A null or different action
     * goes to VpnService's own onBind.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        String action = intent.getAction();
        if (action == null || !action.equals("com.renvatec.libsdk.qyproxy.START_SERVICE")) {
            return super.onBind(intent);
        }
        return this.binder;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    /**
     * moduleService is loaded before super.onCreate. A missing implementation fails service
     * creation with the exception below. The log call here writes nothing, because no profile has
     * been stored yet.
     */
    @Override
    public final void onCreate() {
        log("QyProxyService onCreate");
        if (null == (this.moduleService = ModuleServiceLoader.load())) {
            throw new NullPointerException("QyProxyService iModuleService is empty, Please check whether the implementation class existence!");
        }
        super.onCreate();
    }

    /**
     * The thread is stopped and then destroyed, and the notification is removed. Any exception is
     * only printed, so super.onDestroy always runs.
     */
    @Override
    public final void onDestroy() {
        log("QyProxyService onDestroy()");
        try {
            if (this.threadManager != null) {
                this.threadManager.stop();
                this.threadManager.destroy();
                this.threadManager = null;
            }
            stopForegroundNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public final void onLowMemory() {
        log("QyProxyService onLowMemory()");
        super.onLowMemory();
    }

    /**
     * Called when the system takes the VPN away. The close flag is written with commit, which is
     * synchronous, so it is already stored when dispatchEvent and sendEventBroadcast check for it
     * while this revoke event is reported.
     */
    @Override
    public final void onRevoke() {
        StringBuilder sb = new StringBuilder();
        sb.append("QyProxyService onRevoke:");
        sb.append(getApplicationContext());
        log(sb.toString());
        try {
            Context applicationContext = getApplicationContext();
            if (applicationContext != null) {
                try {
                    SharedPreferences.Editor edit = applicationContext.getSharedPreferences("qy_info_share", MODE_PRIVATE).edit();
                    edit.putString("onSysVpnCloseFlag", "YES");
                    edit.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception unused) {
        }
        stopForegroundNotification();
        dispatchEvent(VpnLevel.LEVEL_VPN_SYS_REVOKE, "VPN_REVOKE", 0, "VPN_REVOKE");
    }

    /**
     * A null intent, which a restart after START_STICKY can deliver, returns START_NOT_STICKY
     * without any change. A missing profile also returns early, but it first overwrites the stored
     * profile with null, and that turns later logging off.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        this.profile = (LogConfig) intent.getSerializableExtra("profile");
        if (this.profile == null) {
            return START_NOT_STICKY;
        }
        ensureLogFile();
        StringBuilder sb = new StringBuilder();
        sb.append("QyProxyService init profile:");
        sb.append(this.profile.description);
        log(sb.toString());
        // An earlier thread is destroyed before a new one starts, so a repeated start command
        // never leaves two threads running.
        if (this.threadManager != null) {
            this.threadManager.destroy();
            this.threadManager = null;
        }
        // Any earlier cellular request is dropped before the profile decides whether to register a
        // new one.
        if (this.networkCallback != null) {
            try {
                ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).unregisterNetworkCallback(this.networkCallback);
            } catch (Exception e) {
                log("QyProxyService exec unregisterMobileNetwork exception:" + e.getMessage());
            }
            this.networkCallback = null;
            this.boundNetwork = null;
        }
        log("QyProxyService addRoute()");
        this.ipv4Routes.entries.clear();
        this.ipv6Routes.entries.clear();
        if (this.profile.entries == null || this.profile.entries.isEmpty()) {
            // default route plus excluded ranges
            CidrAddress cidrAddress = new CidrAddress("0.0.0.0", "0.0.0.0");
            this.ipv4Routes.entries.add(new RouteEntry(cidrAddress, true));
            Iterator<LogEntry> excludedIterator = this.profile.items.iterator();
            while (excludedIterator.hasNext()) {
                LogEntry excludedEntry = excludedIterator.next();
                this.ipv4Routes.entries.add(new RouteEntry(new CidrAddress(excludedEntry.address, excludedEntry.netmask), false));
            }
        } else {
            for (LogEntry includedEntry : this.profile.entries) {
                this.ipv4Routes.entries.add(new RouteEntry(new CidrAddress(includedEntry.address, includedEntry.netmask), true));
            }
        }
        log("QyProxyService addDns()");
        this.dnsServers.clear();
        if (this.profile.lines != null) {
            Iterator<String> dnsIterator = this.profile.lines.iterator();
            while (dnsIterator.hasNext()) {
                this.dnsServers.add(dnsIterator.next());
            }
        }
        log("QyProxyService runVpn()");
        // Requests a network that has cellular transport and internet capability, and passes this
        // service to the callback. A failure here is logged and startup goes on without it.
        if (this.profile.locked) {
            log("QyProxyService exec registerMobileNetwork");
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                this.networkCallback = new MobileNetworkCallback(this);
                connectivityManager.requestNetwork(builder.build(), this.networkCallback);
                log("QyProxyService exec registerMobileNetwork start");
            } catch (Exception e) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("QyProxyService exec registerMobileNetwork exception:");
                sb2.append(e.getMessage());
                log(sb2.toString());
            }
        }
        // The outline icon is not the connected icon, so showNotification sets no title here. It
        // shows the initializing text while the thread starts.
        showNotification(this.moduleService != null ? this.moduleService.getDrawableIcon("ic_stat_vpn_outline") : -1, "初始化模块中...");
        this.threadManager = new QyProxyThread(this, this.profile);
        // The thread runs on a new plain Thread, so this method returns START_STICKY at once.
        // Progress then arrives through notifyEvent.
        new Thread(this.threadManager).start();
        return START_STICKY;
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        log("QyProxyService onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Cancels every notification this app has posted through the manager, then leaves foreground
     * and removes the notification. A failure in stopForeground is only printed.
     */
    public final void stopForegroundNotification() {
        if (this.notificationManager != null) {
            this.notificationManager.cancelAll();
        }
        try {
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The file is recreated only when none is set or the file has been deleted. Its path is the
     * external cache dir, then profile.message as a folder, then a name built from profile.note
     * with ".txt". A createNewFile failure is only printed, and log then skips writing because the
     * file does not exist.
     */
    public final void ensureLogFile() {
        if (this.profile != null && (this.logFile == null || !this.logFile.exists())) {
            StringBuilder sb = new StringBuilder();
            sb.append(getExternalCacheDir().getPath());
            sb.append(File.separator);
            sb.append(this.profile.message);
            File file = new File(sb.toString());
            this.logFile = new File(file.getAbsolutePath(), LogFileNames.buildFileName(new StringBuilder(), this.profile.note, ".txt"));
            if (!file.exists()) {
                file.mkdirs();
            }
            try {
                this.logFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless a profile is stored and has verbose set. Each line is sent as a
     * broadcast restricted to this package, then appended to the log file. Before onStartCommand,
     * or after a start without a profile, messages are dropped.
     */
    public final void log(String str) {
        if (this.profile != null && this.profile.verbose) {
            // the network node upload message is only logged once
            if (str.contains("ADDITIONAL_NODE_UPLOAD") && str.contains("{\"type\":\"network\",\"eventName\":")) {
                if (this.nodeUploadLogged) {
                    return;
                }
                this.nodeUploadLogged = true;
            }
            if (str.contains("SESSION_INFO")) {
                str.contains("{\"sessionInfo\":");
            }
            StringBuilder sb = new StringBuilder();
            sb.append("QyProxyService===>");
            sb.append(str);
            String sb2 = sb.toString();
            // Both the action and the extra key come from module key strings. Receivers have to
            // use the same keys to read the message.
            Intent intent = new Intent(this.moduleService != null ? this.moduleService.getAccKeyString("BroadCastLogAction") : "");
            intent.setPackage(getPackageName());
            intent.putExtra(this.moduleService != null ? this.moduleService.getAccKeyString("VpnLogNameKey") : "", sb2);
            this.sendBroadcast(intent);
            ensureLogFile();
            if (this.logFile != null && this.logFile.exists()) {
                FileOutputStream fileOutputStream = null;
                try {
                    // The stream is opened in append mode for each call and closed in finally, so
                    // no file handle stays open between log calls.
                    fileOutputStream = new FileOutputStream(this.logFile, true);
                    Date date = new Date();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Object[] objArr = new Object[2];
                    objArr[0] = simpleDateFormat.format(date);
                    objArr[1] = sb2;
                    // Each line has the form "yyyy-MM-dd HH:mm:ss " followed by the prefixed
                    // message. When profile.encrypted is set, that whole string is encrypted
                    // before the newline is added, so each line can be decrypted on its own.
                    String format = String.format("%s %s", objArr);
                    if (this.profile.encrypted) {
                        format = AppEnvironment.getInstance2().encryptAes(format);
                    }
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append(format);
                    sb3.append("\n");
                    fileOutputStream.write(sb3.toString().getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens this app's launch activity. When profile.tag is not empty, it is added as an extra
     * under the NotifyParam key. Request code 0 is used on every call.
     */
    public final PendingIntent buildContentIntent() {
        Intent launchIntentForPackage = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (!TextUtils.isEmpty(this.profile.tag)) {
            launchIntentForPackage.putExtra(this.moduleService != null ? this.moduleService.getAccKeyString("NotifyParam") : "", this.profile.tag);
        }
        // FLAG_MUTABLE from API 31, where a mutability flag is mandatory;
        // FLAG_UPDATE_CURRENT before that.
        return PendingIntent.getActivity(this, 0, launchIntentForPackage, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The connected icon, ic_stat_vpn, decides the title: profile.fileName, or else a formatted
     * resource string built from profile.summary. Other icons get no title. The small icon for the
     * connected state is profile.maxSize if positive; otherwise it is the given id if positive.
     * Either way, non-positive falls back to the default drawable, so -1 from a missing module
     * shows that drawable. Any failure is logged along with the text.
     */
    public final void showNotification(int i, String str) {
        int i2;
        String str2;
        int i3;
        try {
            NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(this, this.channelId);
            int i4 = -1;
            this.notificationManager = (NotificationManager) getSystemService("notification");
            boolean isConnectedIcon = i == (this.moduleService != null ? this.moduleService.getDrawableIcon("ic_stat_vpn") : -1);
            if (isConnectedIcon) {
                if (!TextUtils.isEmpty(this.profile.fileName)) {
                    str2 = this.profile.fileName;
                } else {
                    if (this.moduleService != null) {
                        i4 = this.moduleService.getResourceStr("notifcation_title");
                    }
                    str2 = getString(i4, this.profile.summary);
                }
                notificationCompatBuilder.setContentTitle(str2);
            }
            notificationCompatBuilder.setContentIntent(buildContentIntent());
            notificationCompatBuilder.setContentText(!TextUtils.isEmpty(str) ? str : getString(R.string.proxy_default_title));
            notificationCompatBuilder.setOnlyAlertOnce(true);
            notificationCompatBuilder.setOngoing(true);
            if (isConnectedIcon) {
                if (this.profile.maxSize <= 0) {
                    i3 = R.drawable.proxy_default_vpn;
                } else {
                    i3 = this.profile.maxSize;
                }
            } else {
                if (i <= 0) {
                    i3 = R.drawable.proxy_default_vpn;
                } else {
                    i3 = i;
                }
            }
            notificationCompatBuilder.setSmallIcon(i3);
            // A positive profile.count is decoded as a drawable resource and used as the large
            // icon.
            if (this.profile.count > 0) {
                notificationCompatBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), this.profile.count));
            }
            notificationCompatBuilder.setCategory("service");
            notificationCompatBuilder.setLocalOnly(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel name falls back to channelName when profile.filePath is empty.
                NotificationChannel notificationChannel = new NotificationChannel(this.channelId, TextUtils.isEmpty(this.profile.filePath) ? this.channelName : this.profile.filePath, NotificationManager.IMPORTANCE_LOW);
                this.notificationManager.createNotificationChannel(notificationChannel);
                // On Android O and later, the notification id is the channel object's hashCode.
                // Before O it is channelId's hashCode. The same id goes to notify and
                // startForeground, so the foreground notification replaces the posted one.
                i2 = notificationChannel.hashCode();
                Notification notification = notificationCompatBuilder.build();
                this.notificationManager.notify(i2, notification);
                startForeground(i2, notification);
            } else {
                Notification notification = notificationCompatBuilder.build();
                i2 = this.channelId.hashCode();
                this.notificationManager.notify(i2, notification);
                startForeground(i2, notification);
            }
            try {
                SharedPreferences.Editor edit = getSharedPreferences("qy_info_share", MODE_PRIVATE).edit();
                // The id in use is stored under lastQyProxyNotifyId in qy_info_share. A failure
                // there does not undo the notification.
                edit.putInt("lastQyProxyNotifyId", i2);
                edit.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            StringBuilder sb = new StringBuilder();
            sb.append("==>showNotification error:");
            sb.append(e2.getMessage());
            sb.append("(");
            sb.append(str);
            sb.append(")");
            log(sb.toString());
        }
    }

    /**
     * When the host process is not running, nothing is broadcast. The first stop-level event calls
     * stopVpn and removes the close flag, later ones are logged and skipped, LEVEL_VPN_FINAL_IDLE
     * stops the service at once, and other levels are dropped. Otherwise a remembered broadcast
     * may delay this event.
     */
    public final void dispatchEvent(VpnLevel vpnLevel, String str, long j, String str2) {
        boolean foreground = AppEnvironment.getInstance2().isProcessRunning(getApplicationContext(), getApplicationContext().getPackageName());
        if (!foreground) {
            // the host process is gone: handle stop events locally instead of broadcasting
            log("triggerCallBack:主进程已死，放弃发送，自己处理！");
            switch (vpnLevel) {
                case LEVEL_VPN_DISCONNECTED:
                case LEVEL_VPN_NOT_CONNECTED:
                case LEVEL_VPN_AUTH_FAILED:
                case LEVEL_VPN_EXITING:
                case LEVEL_VPN_FORCE_OFFLINE:
                case LEVEL_VPN_CONNECTING_TIMEOUT:
                case LEVEL_VPN_CONNECTED_TIMEOUT:
                case LEVEL_VPN_CONFIG_VPN_TIMEOUT:
                case LEVEL_VPN_SYS_REVOKE:
                    if (!this.stopEventSent) {
                        try {
                            this.stopEventSent = true;
                            stopVpn(false, "主进程已死，放弃发送，自己处理！");
                            Context applicationContext = getApplicationContext();
                            // A null context leaves the switch before the close flag is removed,
                            // but stopVpn has already been called.
                            if (applicationContext == null) {
                                break;
                            }
                            try {
                                SharedPreferences.Editor edit = applicationContext.getSharedPreferences("qy_info_share", MODE_PRIVATE).edit();
                                edit.remove("onSysVpnCloseFlag");
                                edit.apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    log("triggerCallBack:Skip repeat stop event");
                    break;
                case LEVEL_VPN_FINAL_IDLE:
                    stopServiceSelf("主进程已死，放弃发送，自己处理！", false, false);
                    break;
                default:
                    break;
            }
            return;
        }
        // While a remembered intent exists and the close flag is still stored, the old intent is
        // broadcast again. The current event is not sent now: ResendEventTask gets the same four
        // arguments and runs after 1500 ms.
        if (this.pendingBroadcast != null) {
            boolean contains = false;
            Context applicationContext = getApplicationContext();
            if (applicationContext != null) {
                try {
                    contains = applicationContext.getSharedPreferences("qy_info_share", MODE_PRIVATE).contains("onSysVpnCloseFlag");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (contains) {
                // resend the remembered broadcast, then retry this event later
                log("triggerCallBack:resend once broadcast");
                sendBroadcast(this.pendingBroadcast);
                AppEnvironment.getInstance2().runDelayed(getApplicationContext(), 1500L, new ResendEventTask(this, vpnLevel, str, j, str2));
                return;
            }
        }
        // Reached when nothing is remembered or the flag is gone, so the remembered intent is
        // dropped before the current event is sent.
        this.pendingBroadcast = null;
        sendEventBroadcast(vpnLevel, str, j, str2);
    }

    /**
     * Builds the event broadcast. It carries the level's ordinal, the event name (str2), the code
     * (j) and the extra text (str), each under a key string from the module. Receivers must map
     * the ordinal back with the same VpnLevel order.
     */
    public final void sendEventBroadcast(VpnLevel vpnLevel, String str, long j, String str2) {
        Intent intent = new Intent(this.moduleService != null ? this.moduleService.getAccKeyString("BroadCastVpnAction") : "");
        intent.setPackage(getPackageName());
        intent.putExtra(this.moduleService != null ? this.moduleService.getAccKeyString("VpnEnumIndexKey") : "", vpnLevel.ordinal());
        intent.putExtra(this.moduleService != null ? this.moduleService.getAccKeyString("VpnEnumNameKey") : "", str2);
        intent.putExtra(this.moduleService != null ? this.moduleService.getAccKeyString("VpnEnumCodeKey") : "", j);
        intent.putExtra(this.moduleService != null ? this.moduleService.getAccKeyString("VpnEnumExtraKey") : "", str);
        // If nothing is remembered yet and the close flag is set, this intent is kept in
        // pendingBroadcast. The first event after a revoke or forced offline is therefore the one
        // that dispatchEvent resends.
        if (this.pendingBroadcast == null) {
            boolean contains = false;
            Context applicationContext = getApplicationContext();
            if (applicationContext != null) {
                try {
                    contains = applicationContext.getSharedPreferences("qy_info_share", MODE_PRIVATE).contains("onSysVpnCloseFlag");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (contains) {
                this.pendingBroadcast = intent;
            }
        }
        sendBroadcast(intent);
    }

    /**
     * Updates the notification for each level that has a status string. Offline icons go with the
     * failure and stop levels, empty halo icons with start, auth and tun, and ic_stat_vpn with
     * connected; that last one is the icon showNotification treats as connected. Some levels only
     * rewrite the message. Every level, including unlisted ones, is then passed to dispatchEvent
     * with the event's error code and name.
     */
    public final void notifyEvent(VpnLevel vpnLevel, VpnEvent vpnEvent) {
        int i;
        String text;
        String message = vpnEvent.getMessage();
        switch (vpnLevel) {
            case LEVEL_VPN_DISCONNECTED:
                text = getString(this.moduleService != null ? this.moduleService.getResourceStr("level_vpn_disconnected") : -1);
                i = this.moduleService != null ? this.moduleService.getDrawableIcon("ic_stat_vpn_offline") : -1;
                showNotification(i, text);
                break;
            case LEVEL_VPN_NOT_CONNECTED:
                text = getString(this.moduleService != null ? this.moduleService.getResourceStr("level_vpn_level_not_connected") : -1);
                i = this.moduleService != null ? this.moduleService.getDrawableIcon("ic_stat_vpn_offline") : -1;
                showNotification(i, text);
                break;
            case LEVEL_VPN_AUTH_FAILED:
                text = getString(this.moduleService != null ? this.moduleService.getResourceStr("level_vpn_level_auth_failed") : -1);
                i = this.moduleService != null ? this.moduleService.getDrawableIcon("ic_stat_vpn_offline") : -1;
                showNotification(i, text);
                break;
            case LEVEL_VPN_EXITING:
                text = getString(this.moduleService != null ? this.moduleService.getResourceStr("level_vpn_exiting") : -1);
                i = this.moduleService != null ? this.moduleService.getDrawableIcon("ic_stat_vpn_offline") : -1;
                showNotification(i, text);
                break;
            case LEVEL_VPN_FORCE_OFFLINE:
                // The close flag is committed before the notification and the broadcast.
                // sendEventBroadcast therefore sees it and remembers this force offline event so
                // it can be resent.
                try {
                    Context applicationContext = getApplicationContext();
                    if (applicationContext != null) {
                        try {
                            SharedPreferences.Editor edit = applicationContext.getSharedPreferences("qy_info_share", MODE_PRIVATE).edit();
                            edit.putString("onSysVpnCloseFlag", "YES");
                            edit.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception unused) {
                }
                text = getString(this.moduleService != null ? this.moduleService.getResourceStr("level_vpn_force_offline") : -1);
                i = this.moduleService != null ? this.moduleService.getDrawableIcon("ic_stat_vpn_offline") : -1;
                showNotification(i, text);
                break;
            case LEVEL_VPN_CONNECTING_TIMEOUT:
            case LEVEL_VPN_CONNECTED_TIMEOUT:
                text = getString(this.moduleService != null ? this.moduleService.getResourceStr("level_vpn_timeout") : -1);
                i = this.moduleService != null ? this.moduleService.getDrawableIcon("ic_stat_vpn_offline") : -1;
                showNotification(i, text);
                break;
            case LEVEL_VPN_START:
                text = getString(this.moduleService != null ? this.moduleService.getResourceStr("level_vpn_start") : -1);
                i = this.moduleService != null ? this.moduleService.getDrawableIcon("ic_stat_vpn_empty_halo") : -1;
                showNotification(i, text);
                break;
            case LEVEL_VPN_AUTH:
                text = getString(this.moduleService != null ? this.moduleService.getResourceStr("level_vpn_auth") : -1);
                i = this.moduleService != null ? this.moduleService.getDrawableIcon("ic_stat_vpn_empty_halo") : -1;
                showNotification(i, text);
                break;
            case LEVEL_VPN_TUN:
                text = getString(this.moduleService != null ? this.moduleService.getResourceStr("level_vpn_tun") : -1);
                i = this.moduleService != null ? this.moduleService.getDrawableIcon("ic_stat_vpn_empty_halo") : -1;
                showNotification(i, text);
                break;
            case LEVEL_VPN_CONNECTED:
                text = getString(this.moduleService != null ? this.moduleService.getResourceStr("level_vpn_connected") : -1);
                i = this.moduleService != null ? this.moduleService.getDrawableIcon("ic_stat_vpn") : -1;
                showNotification(i, text);
                break;
            // A non-empty server ip is put in front of the message with "$$". For example, ip
            // "host" and message "msg" give "host$$msg". With no ip, the message is unchanged.
            case LEVEL_VPN_MULTI_AREA_TRYACC_EVENT:
            case LEVEL_VPN_MULTI_AREA_QUALITY_EVENT:
                StringBuilder sb = new StringBuilder();
                sb.append(TextUtils.isEmpty(vpnEvent.getServerIp()) ? "" : vpnEvent.getServerIp() + "$$");
                sb.append(vpnEvent.getMessage());
                message = sb.toString();
                break;
            case LEVEL_VPN_SESSION_INFO_UPLOAD:
                // once the session info is cached to file it is not passed on
                File file = new File(AppEnvironment.getInstance2().getSessionInfoCacheConfigPath(getApplicationContext()));
                // If the write to the cache path succeeds, the message becomes null, so the
                // broadcast carries no session text. If the write fails, the text is sent in the
                // broadcast.
                if (AppEnvironment.getInstance2().writeFile(file, message, Charset.forName("UTF-8"), Boolean.FALSE)) {
                    message = null;
                }
                break;
            default:
                break;
        }
        vpnEvent.getMode();
        vpnEvent.getEvent();
        dispatchEvent(vpnLevel, message, vpnEvent.getErrorCode(), vpnEvent.getEventName());
    }

    /**
     * Splits "address/prefix", resolves the address part, takes the first result as an IPv6
     * address, and adds an entry whose flag is the isTunInterface result for iface. For example,
     * "fd00::/64" with "tun0" gives fd00:: with prefix 64 and the flag true. An address that
     * cannot be resolved adds nothing.
     */
    public final void addIpv6Route(String cidr, String iface) {
        boolean isTun = isTunInterface(iface);
        String[] parts = cidr.split("/");

        try {
            Inet6Address addr = (Inet6Address) InetAddress.getAllByName(parts[0])[0];
            int prefixLength = Integer.parseInt(parts[1]);
            ipv6Routes.entries.add(new RouteEntry(addr, prefixLength, isTun));
        } catch (UnknownHostException e) {
            // unresolvable address: the route is skipped
        }
    }
}
