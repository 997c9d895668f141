package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Stand-in of the Dangbei pay SDK's device-id store (com.dangbei.dangbeipaysdknew, not served),
 * under the name the rewrite gave it: the id in the application's preferences, with a backup
 * copy in a properties file on the external storage; the last failure is kept as error.
 */
public final class DeviceIdStorage {
    public static DeviceIdStorage instance;

    public final SharedPreferences preferences;
    public Exception error;

    public DeviceIdStorage(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("device_id", Context.MODE_PRIVATE);
    }

    public static String getBackupFilePath() {
        return new File(Environment.getExternalStorageDirectory(), ".device_id.properties").getPath();
    }

    public void backupDeviceId(String deviceId) {
        Properties properties = new Properties();
        properties.setProperty("KEY_DEVICE_ID", deviceId);
        try (FileOutputStream out = new FileOutputStream(getBackupFilePath())) {
            properties.store(out, null);
        } catch (IOException e) {
            error = e;
        }
    }
}
