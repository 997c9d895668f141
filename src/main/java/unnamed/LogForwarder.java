package unnamed;

import com.qy.library.common.QyVpnAuthActivity;

import kotlin.jvm.functions.Function1;

/**
 * kind selects how target is cast. 0 sends each line to the consent page's module service, and any
 * other value sends it to the VPN worker's log hook.
 */
public final class LogForwarder implements Function1 {

    public final int kind;
    public final Object target;

    public LogForwarder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (kind) {
            case 0:
                QyVpnAuthActivity act = (QyVpnAuthActivity) target;
                String line = (String) p1;
                ModuleService printer = act.moduleService;
                // Lines are dropped while no module service is set.
                if (printer != null) {
                    printer.debugPrintln(line);
                }
                return null;
            case 1:
            default:
                QyProxyThread target = (QyProxyThread) this.target;
                target.log_hook((String) p1);
                return null;
        }
    }
}
