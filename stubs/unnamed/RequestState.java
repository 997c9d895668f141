package unnamed;

/**
 * Stand-in of the update framework's running-request handle (org.lzh.framework.updatepluginlib,
 * not served), under the name the rewrite gave it: what a dialog's cancel button stops. The
 * stand-in's downloads offer no cancel, so nothing hands one on.
 */
public interface RequestState {
    void cancel();
}
