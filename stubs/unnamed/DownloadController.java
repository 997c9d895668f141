package unnamed;

/**
 * Stand-in of the update framework's download launch (org.lzh.framework.updatepluginlib, not
 * served), under the name the rewrite gave it: the session a download belongs to and the
 * progress-dialog handler it shares.
 */
public final class DownloadController {
    public final DownloadSession session;
    public DownloadDialogHandler dialogHandler;

    public DownloadController(DownloadSession session) {
        this.session = session;
    }

    public UpdatePolicy getConfig() {
        return session.getPolicy();
    }
}
