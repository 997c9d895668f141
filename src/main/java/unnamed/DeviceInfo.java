/*
 * Produces hardware identifiers: a MAC address found by trying several sources in turn, and a
 * device id kept in shared preferences and mirrored in a backup properties file. getDeviceId first
 * reconciles those two stores. Only when neither yields a usable id does it derive a new one by
 * hashing build fields, the CPU serial from readCpuSerial and the MAC from getMacAddress. MAC
 * results are cached in static fields for the life of the process.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.util.Properties;

public final class DeviceInfo {

    /**
     * Static caches, one per source; empty means not found yet, so a source that failed is tried
     * again on the next call.
     */
    public static String wifiMacAddress = "";
    public static String ethMacAddress = "";
    public static String wlanMacAddress = "";

    /**
     * Tries eth0, then wlan0, then the Wi-Fi connection info, then /sys/class/efuse/mac, and
     * returns the first non-empty result, or "" if all fail. The eth0 cache is checked first, so
     * once an Ethernet address is found it is returned from then on, even if a wireless one was
     * cached earlier.
     */
    public static String getMacAddress(Context context) {
        if (!TextUtils.isEmpty(ethMacAddress)) {
            return ethMacAddress; // Already cached
        }
        try {
            // Get a "Network Interface" (e.g. an Ethernet Device)
            NetworkInterface networkInterface = NetworkInterface.getByName("eth0");
            if (null != networkInterface) {
                // Get the MAC bytes
                byte[] macAdress = networkInterface.getHardwareAddress();
                // Format the MAC bytes into a string
                ethMacAddress = formatMacBytes(macAdress);
            }
        } catch (Throwable t) {
            // Any error is swallowed so the lookup falls through to wlan0.
            t.getMessage();
        }
        if (!TextUtils.isEmpty(ethMacAddress)) {
            return ethMacAddress;
        }

        if (!TextUtils.isEmpty(wlanMacAddress)) {
            return wlanMacAddress; // Already cached
        }
        try {
            // Get a "Network Interface" (e.g. the wireless radio)
            NetworkInterface networkInterface = NetworkInterface.getByName("wlan0");
            if (null != networkInterface) {
                // Get the MAC bytes
                byte[] macAdress = networkInterface.getHardwareAddress();
                // Format the MAC bytes into a string
                wlanMacAddress = formatMacBytes(macAdress);
            }
        } catch (Throwable t) {
            t.getMessage();
        }
        if (!TextUtils.isEmpty(wlanMacAddress)) {
            return wlanMacAddress;
        }

        if (!TextUtils.isEmpty(wifiMacAddress)) {
            return wifiMacAddress; // Already cached
        }
        WifiManager wifiMan = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiMan.getConnectionInfo();
        if (null != connectionInfo && !TextUtils.isEmpty(connectionInfo.getMacAddress())) {
            wifiMacAddress = connectionInfo.getMacAddress();
        }
        // The platform returns that fixed value when the real address is withheld, so it is
        // cleared and the efuse file is tried instead.
        if (wifiMacAddress.equals("02:00:00:00:00:00")) {
            wifiMacAddress = "";
        }
        if (!TextUtils.isEmpty(wifiMacAddress)) {
            return wifiMacAddress;
        }

        // Fall back to the MAC address stored in efuse
        String mEFuseMac;
        // The assignment always yields an empty string, so this never returns and the efuse file
        // is read next.
        if (!TextUtils.isEmpty(mEFuseMac = "")) return mEFuseMac;
        BufferedReader mBufferedReader = null;
        FileReader mFileReader = null;
        try {
            File mEFuseFile = new File("/sys/class/efuse/mac");
            if (mEFuseFile.exists()) {
                mFileReader = new FileReader("/sys/class/efuse/mac");
                mBufferedReader = new BufferedReader(mFileReader);
                // Only the first line is used, untrimmed; a null read falls through to the final
                // "" result.
                mEFuseMac = mBufferedReader.readLine();
                if (mEFuseMac != null) {
                    return mEFuseMac;
                }
            }
        } catch (Throwable mThrowable) {
            mThrowable.printStackTrace();
        } finally {
            if (mBufferedReader != null) {
                try {
                    mBufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!TextUtils.isEmpty(mEFuseMac)) {
            return mEFuseMac;
        }

        return "";
    }

    /**
     * Returns a stored id when one longer than five characters survives reconciliation; otherwise
     * it generates, stores and backs up a new one. For example, preferences holding "abc123" and a
     * file holding "xyz789" return "xyz789", which is also written into the preferences.
     */
    public static String getDeviceId(Context context) {
        // The shared DeviceIdStorage instance is created lazily on first use.
        if (DeviceIdStorage.instance == null) {
            DeviceIdStorage.instance = new DeviceIdStorage(context);
        }
        DeviceIdStorage storage = DeviceIdStorage.instance;
        String deviceId = "";
        String deviceInStorage = storage.preferences.getString("KEY_DEVICE_ID", "");
        String deviceInFile;
        // Once any error is recorded on the storage, the backup file is skipped for the rest of
        // that instance's life and treated as empty.
        if (storage.error == null) {
            try {
                Properties properties = new Properties();
                if (new File(DeviceIdStorage.getBackupFilePath()).exists()) {
                    FileInputStream stream = new FileInputStream(DeviceIdStorage.getBackupFilePath());
                    try {
                        properties.load(stream);
                    } finally {
                        stream.close();
                    }
                    // getProperty gives null when the key is absent; TextUtils.isEmpty treats that
                    // as empty below.
                    deviceInFile = properties.getProperty("KEY_DEVICE_ID");
                } else {
                    deviceInFile = "";
                }
            } catch (Exception e) {
                storage.error = e;
                e.getMessage();
                deviceInFile = "";
            }
        } else {
            deviceInFile = "";
        }
        // The id from the backup file wins over the one in the preferences
        if (TextUtils.isEmpty(deviceInStorage)) {
            // The preferences are empty, so whatever the file held, possibly nothing, is copied in
            // and used.
            SharedPreferences.Editor editor = storage.preferences.edit();
            editor.putString("KEY_DEVICE_ID", deviceInFile);
            editor.commit();
            deviceInStorage = deviceInFile;
        } else if (TextUtils.isEmpty(deviceInFile)) {
            // Only the preferences hold an id, so it is written back to restore the backup file.
            storage.backupDeviceId(deviceInStorage);
        } else if (!TextUtils.equals(deviceInStorage, deviceInFile)) {
            SharedPreferences.Editor editor = storage.preferences.edit();
            editor.putString("KEY_DEVICE_ID", deviceInFile);
            editor.commit();
            deviceInStorage = deviceInFile;
        }
        // Ids of five characters or fewer, such as "abc", count as unusable and are regenerated.
        if (!TextUtils.isEmpty(deviceInStorage) && deviceInStorage.length() > 5) {
            return deviceInStorage;
        }
        // A failure anywhere in this block leaves deviceId empty, which is recorded as an error
        // below, not thrown.
        try {
            String cpuId = readCpuSerial();
            String macAddress = DeviceInfo.getMacAddress(context);
            // Whitespace is stripped from each build field before the fields are joined into the
            // hash input.
            String BOARD = Build.MODEL.replaceAll("\\s+", "");
            String BRAND = Build.BRAND.replaceAll("\\s+", "");
            String SERIALNO = Build.SERIAL.replaceAll("\\s+", "");
            deviceId = Md5Util.md5(BRAND + BOARD + SERIALNO + cpuId + macAddress);
        } catch (Exception e) {
            e.getMessage();
        }
        if (DeviceIdStorage.instance == null) {
            DeviceIdStorage.instance = new DeviceIdStorage(context);
        }
        storage = DeviceIdStorage.instance;
        if (deviceId != null && deviceId.length() > 5) {
            SharedPreferences.Editor editor = storage.preferences.edit();
            editor.putString("KEY_DEVICE_ID", deviceId);
            editor.commit();
            storage.backupDeviceId(deviceId);
        } else {
            // A short id is still returned, and the recorded error makes later calls skip the
            // backup file.
            storage.error = new IllegalArgumentException(Strings.concat("KEY_DEVICE_ID illegal, deviceId is ",
                    deviceId));
        }
        return deviceId;
    }

    /**
     * Writes each byte as two lowercase hex digits and a colon, then drops the trailing colon:
     * bytes {0x0a, (byte) 0xff} give "0a:ff:", then "0a:ff". Null or empty input gives "".
     */
    public static String formatMacBytes(byte[] macBytes) {
        try {
            if (macBytes != null && macBytes.length > 0) {

                StringBuilder formattedMacAddress = new StringBuilder();

                for (byte b : macBytes) {
                    // %02x prints a Byte as unsigned, so -1 appears as "ff".
                    formattedMacAddress.append(String.format("%02x:", b));
                }

                if (formattedMacAddress.length() > 0) {
                    formattedMacAddress.deleteCharAt(formattedMacAddress.length() - 1);
                }

                return formattedMacAddress.toString();
            }
        } catch (Exception e) {
            e.getMessage();
        }

        return "";
    }

    /**
     * Runs cat on /proc/cpuinfo and returns the trimmed text after the first colon of the first
     * line containing "Serial". It returns sixteen zeros if no such line exists or reading fails.
     */
    public static String readCpuSerial() {
        String str, cpuSerial = "0000000000000000";
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            // Scans at most 99 lines and stops early at end of stream.
            for (int i = 1; i < 100; i++) {
                str = input.readLine();
                if (str != null) {
                    if (str.contains("Serial")) {
                        // With no colon, indexOf gives -1, so the whole line is kept.
                        cpuSerial = str.substring(str.indexOf(":") + 1, str.length());
                        cpuSerial = cpuSerial.trim();
                        break;
                    }
                } else {
                    break;
                }
            }
            input.close();
        } catch (IOException ignored) {
            ignored.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return cpuSerial;
    }
}
