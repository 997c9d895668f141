package unnamed;

/**
 * Stand-in of the update framework's progress-dialog handler (org.lzh.framework.updatepluginlib,
 * not served), under the name the rewrite gave it: the download the dialog shows.
 */
public final class DownloadDialogHandler {
    public DownloadRequest request;
    public DownloadController controller;
}
