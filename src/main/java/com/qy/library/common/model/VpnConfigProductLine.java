package com.qy.library.common.model;

/**
 * The SDK channel name and version the client reports as its product line.
 */
public class VpnConfigProductLine {
    private String type;
    private String version;

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
