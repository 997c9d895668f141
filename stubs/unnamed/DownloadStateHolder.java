package unnamed;

import org.lzh.framework.updatepluginlib.base.oOooOu119oOooOu1051u119;
import org.lzh.framework.updatepluginlib.base.oOooou11aoOooou44eu11a;

/**
 * Stand-in of the update framework's global configuration (org.lzh.framework.updatepluginlib,
 * not served), under the name the rewrite gave it: what each check and download uses, and the
 * dialog container that the last check filled.
 */
public final class DownloadStateHolder {
    private static final DownloadStateHolder INSTANCE = new DownloadStateHolder();

    public UpdateRequest request;
    public UpdatePolicy policy;
    public oOooou11aoOooou44eu11a updateHooks;
    public InstallCallback installer;
    public Class<? extends oOooOu119oOooOu1051u119> workerClass;
    public IgnoreCallback checkCallback;
    public DownloadListener2 listener;
    public UpdateParser parser;
    public DialogContainer container;

    public static DownloadStateHolder getInstance() {
        return INSTANCE;
    }
}
