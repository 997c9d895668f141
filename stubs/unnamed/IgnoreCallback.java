package unnamed;

/**
 * Stand-in of the update framework's check callback (org.lzh.framework.updatepluginlib, not
 * served), under the name the rewrite gave it.
 */
public interface IgnoreCallback {
    void onCheckStart();

    void hasUpdate(UpdateInfo update);

    void noUpdate();

    void onCheckError(Throwable t);

    void onUserCancel();

    void onCheckIgnore(UpdateInfo update);
}
