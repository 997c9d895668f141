package unnamed;

/**
 * Stand-in of the update framework's policy (org.lzh.framework.updatepluginlib, not served),
 * under the name the rewrite gave it: whether its own dialogs show and whether a downloaded
 * package installs without asking.
 */
public abstract class UpdatePolicy {
    public abstract boolean isShowUpdateDialog(UpdateInfo update);

    public abstract boolean isShowDownloadDialog();

    public abstract boolean isAutoInstall();
}
