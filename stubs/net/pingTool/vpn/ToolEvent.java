/*
 * Stand-in for net.pingTool.vpn.ToolEvent of the vendor's native ping tool (libpingTool-lib),
 * which is not available: the event name (the tag of the run) and its JSON result.
 */
package net.pingTool.vpn;

public class ToolEvent {
    private final String event;
    private final String message;

    public ToolEvent(String event, String message) {
        this.event = event;
        this.message = message;
    }

    public String getEvent() {
        return event;
    }

    public String getMessage() {
        return message;
    }
}
