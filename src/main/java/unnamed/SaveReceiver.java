package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.jacoco.agent.rt.RT;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 收到jacoco保存命令后，把本进程的代码覆盖率数据写入覆盖率文件
 */
public final class SaveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        saveCoverage(context);
    }

    /**
     * Writes the execution data that JaCoCo's runtime has gathered to coverage.ec in the app's
     * files folder, and returns that file. The runtime starts with the first class that JaCoCo
     * instrumented; in a build without instrumented classes there is none, and the file is left
     * empty.
     */
    public static File saveCoverage(Context context) {
        File file = new File(context.getFilesDir(), "coverage.ec");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(RT.getAgent().getExecutionData(false));
        } catch (IOException | IllegalStateException e) {
            Log.e("SaveReceiver", "Coverage not saved: " + e);
        }
        return file;
    }
}
