package com.qy.library.common.model;

/**
 * The node the client connects to.
 */
public class VpnConfigServerModel {
    private String address;
    private int port;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
