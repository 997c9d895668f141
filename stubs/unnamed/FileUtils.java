package unnamed;

import java.io.File;

/**
 * Stand-in of the update framework's file helper (org.lzh.framework.updatepluginlib, not served),
 * under the name the rewrite gave it.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** Deletes the directory and all it holds; false when something could not be deleted. */
    public static boolean deleteRecursively(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!deleteRecursively(child)) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
