package com.qy.library.common.model;

/**
 * The dual-channel (multi-link) section of the client config, read from the strategy's JSON; the
 * node address is the node of this run.
 */
public class MultiNetLink {
    private String nodeAddress;

    public void setNodeAddress(String nodeAddress) {
        this.nodeAddress = nodeAddress;
    }
}
