/*
 * A plain data holder for the name-server section of the split-flow route, filled through setters
 * and read through getters. Each setter takes a concrete HashMap or ArrayList and stores that same
 * object. Each getter returns the stored object as a Map or List without copying, so a caller that
 * changes it changes this holder's state. The HTTP server address and port can be set here but
 * have no getter.
 */
package com.qy.library.common.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The name-server block of the split-flow route: zone and line addresses, virtual addresses, the
 * ports of each address, and the HTTP server.
 */
public class VpnConfigNsServer {
    /**
     * Each field stays null, or 0 for the port, until its setter runs, so the getters can return
     * null.
     */
    private Map<String, String> tcp_server_ip;
    private Map<String, String> server_ip;
    private List<String> virtual_ip;
    private Map<String, ArrayList<Integer>> server_port;
    private String http_server_ip;
    private int http_server_port;

    public Map<String, String> getTcp_server_ip() {
        return tcp_server_ip;
    }

    public Map<String, String> getServer_ip() {
        return server_ip;
    }

    public List<String> getVirtual_ip() {
        return virtual_ip;
    }

    public Map<String, ArrayList<Integer>> getServer_port() {
        return server_port;
    }

    public void setTcp_server_ip(HashMap<String, String> tcp_server_ip) {
        this.tcp_server_ip = tcp_server_ip;
    }

    public void setServer_ip(HashMap<String, String> server_ip) {
        this.server_ip = server_ip;
    }

    public void setVirtual_ip(ArrayList<String> virtual_ip) {
        this.virtual_ip = virtual_ip;
    }

    public void setServer_port(HashMap<String, ArrayList<Integer>> server_port) {
        this.server_port = server_port;
    }

    public void setHttp_server_ip(String http_server_ip) {
        this.http_server_ip = http_server_ip;
    }

    public void setHttp_server_port(int http_server_port) {
        this.http_server_port = http_server_port;
    }
}
