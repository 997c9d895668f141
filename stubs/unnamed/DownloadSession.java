package unnamed;

/**
 * Stand-in of the update framework's per-check builder (org.lzh.framework.updatepluginlib, not
 * served), under the name the rewrite gave it: one check and its download on a configuration.
 */
public final class DownloadSession {
    public final DownloadStateHolder stateHolder;
    public DialogContainer containerState;
    public Object dialogConfig;
    public DownloadDialogHandler dialogHandler;

    public DownloadSession(DownloadStateHolder stateHolder) {
        this.stateHolder = stateHolder;
    }

    public UpdatePolicy getPolicy() {
        return stateHolder.policy;
    }
}
