/*
 * Stand-in for net.pingTool.vpn.QyPingToolClient, the vendor's native ICMP ping tool
 * (libpingTool-lib), which is not available. start() takes a JSON array of {"ip": ...} entries,
 * checks each address with InetAddress.isReachable, and reports a JSON array of
 * {"ip": ..., "delay": ms} through event_callback under the given tag.
 */
package net.pingTool.vpn;

import java.net.InetAddress;

import org.json.JSONArray;
import org.json.JSONObject;

public class QyPingToolClient {
    private volatile boolean stopped;

    public void initial() {
        stopped = false;
    }

    public boolean start(String data, String tag) {
        new Thread(() -> {
            JSONArray result = new JSONArray();
            try {
                JSONArray items = new JSONArray(data);
                for (int i = 0; i < items.length() && !stopped; i++) {
                    String ip = items.getJSONObject(i).optString("ip");
                    long begin = System.nanoTime();
                    if (InetAddress.getByName(ip).isReachable(1000)) {
                        JSONObject item = new JSONObject();
                        item.put("ip", ip);
                        item.put("delay", (System.nanoTime() - begin) / 1_000_000.0);
                        result.put(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!stopped) {
                event_callback(new ToolEvent(tag, result.length() == 0 ? "" : result.toString()));
            }
        }).start();
        return true;
    }

    public void stop() {
        stopped = true;
    }

    public void destroy() {
        stopped = true;
    }

    public void event_callback(ToolEvent event) {
    }
}
