package unnamed;

import java.io.File;

/**
 * Stand-in of the update framework's download request (org.lzh.framework.updatepluginlib, not
 * served), under the name the rewrite gave it: the package's address and the file it goes to.
 */
public final class DownloadRequest {
    public final String url;
    public final File target;

    public DownloadRequest(String url, File target) {
        this.url = url;
        this.target = target;
    }
}
