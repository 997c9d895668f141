/*
 * A Runnable that stores the five arguments of one dispatchEvent call when built and passes them
 * back unchanged to the same service when run.
 */
package unnamed;

import com.renvatec.qyproxy.core.QyProxyService;

/**
 * Hands an event held back by QyProxyService.dispatchEvent to it again.
 */
public final class ResendEventTask implements Runnable {
    public final QyProxyService service;
    public final VpnLevel level;
    public final String extra;
    public final long code;
    public final String eventName;

    /**
     * Every field is final and set only here, so a task replays exactly the values it was created
     * with.
     */
    public ResendEventTask(QyProxyService service, VpnLevel level, String extra, long code, String eventName) {
        this.service = service;
        this.level = level;
        this.extra = extra;
        this.code = code;
        this.eventName = eventName;
    }

    @Override
    public void run() {
        service.dispatchEvent(level, extra, code, eventName);
    }
}
