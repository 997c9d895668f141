package unnamed;

import com.qy.library.common.QyVpnAuthActivity$1;

import kotlin.jvm.functions.Function1;

/**
 * kind selects how target is cast. 0 sends each line to the activity's debug printer, and any
 * other value sends it to the divert controller's log hook.
 */
public final class LogForwarder implements Function1 {

    public final int kind;
    public final Runnable target;

    public LogForwarder(int kind, Runnable target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (kind) {
            case 0:
                QyVpnAuthActivity$1 act = (QyVpnAuthActivity$1) target;
                String line = (String) p1;
                DebugPrinter printer = act.this$0.debugPrinter;
                // Lines are dropped while no debug printer is set.
                if (printer != null) {
                    printer.debugPrintln(line);
                }
                return null;
            case 1:
            default:
                DivertController target = (DivertController) this.target;
                target.log_hook((String) p1);
                return null;
        }
    }
}
