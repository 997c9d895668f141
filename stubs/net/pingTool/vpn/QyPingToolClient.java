/*
 * Stand-in for net.pingTool.vpn.QyPingToolClient, the vendor's native ICMP ping tool
 * (libpingTool-lib), which is not available. start() takes a JSON array of
 * {"ip": ..., "udping_port": [ports]} entries, times a UDP probe to each address on its ports until
 * one echoes it (the node's UDP echo), and reports a JSON array of {"ip": ..., "delay": ms} of the
 * answering addresses through event_callback under the given tag.
 */
package net.pingTool.vpn;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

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
                    JSONArray ports = items.getJSONObject(i).optJSONArray("udping_port");
                    for (int p = 0; ports != null && p < ports.length(); p++) {
                        double delay = probe(ip, ports.getInt(p));
                        if (delay >= 0) {
                            JSONObject item = new JSONObject();
                            item.put("ip", ip);
                            item.put("delay", delay);
                            result.put(item);
                            break;
                        }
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

    /** Milliseconds until ip:port echoes a probe, or -1 when it does not within a second. */
    private static double probe(String ip, int port) {
        byte[] payload = "ping".getBytes();
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(1000);
            long begin = System.nanoTime();
            socket.send(new DatagramPacket(payload, payload.length, InetAddress.getByName(ip), port));
            socket.receive(new DatagramPacket(new byte[64], 64));
            return (System.nanoTime() - begin) / 1_000_000.0;
        } catch (SocketTimeoutException e) {
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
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
