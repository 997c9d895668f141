/*
 * Holds the client part of a VPN configuration as a mutable bean. Each field has a public getter
 * and setter that read or write it directly, with no checks, copying or derived values. Int fields
 * start at 0 and object fields start at null. The exceptions are isUseMultiTunnel, which starts at
 * false, and sessionSize, which is set to 0 explicitly. VpnConfigModel keeps one of these in its
 * client field, and product_line nests a VpnConfigProductLine.
 */
package com.qy.library.common.model;

import java.util.List;

public class VpnConfigClientModel {
    private int client_type;
    private int handle;
    private List<String> dns_server_list;
    private int eventId;
    private VpnConfigProductLine product_line;
    private String log_level;
    private int mode;
    private String vpn_mode;
    /**
     * This is a boxed Boolean, so setUseMultiTunnel(null) is accepted. getUseMultiTunnel then
     * returns null, and a caller that unboxes it to boolean gets a NullPointerException.
     */
    private Boolean isUseMultiTunnel = false;
    private int sessionSize = 0;
    private String protocol;
    private String username;
    private String password;
    private String select_zone_flag;
    private int serverid;
    private List<String> service;
    private String sn;
    /**
     * This is a plain int, and nothing limits it to a valid port number; a port that was never set
     * reads as 0.
     */
    private int networkReachablePort;

    public int getClient_type() {
        return client_type;
    }

    public List<String> getDns_server_list() {
        return dns_server_list;
    }

    public int getEventId() {
        return eventId;
    }

    public int getHandle() {
        return handle;
    }

    /**
     * These two fields are declared among the accessors but are handled like the other fields.
     * They stay null until setIp_white or setIp_black is called, so readers must allow for a null
     * list.
     */
    private List<String> ip_white;
    private List<String> ip_black;

    public List<String> getIp_black() {
        return ip_black;
    }

    public List<String> getIp_white() {
        return ip_white;
    }

    public String getLog_level() {
        return log_level;
    }

    public int getMode() {
        return mode;
    }

    public int getNetworkReachablePort() {
        return networkReachablePort;
    }

    public String getPassword() {
        return password;
    }

    public VpnConfigProductLine getProduct_line() {
        return product_line;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getSelect_zone_flag() {
        return select_zone_flag;
    }

    public int getServerid() {
        return serverid;
    }

    public List<String> getService() {
        return service;
    }

    public int getSessionSize() {
        return sessionSize;
    }

    public String getSn() {
        return sn;
    }

    private String tunId;

    public String getTunId() {
        return tunId;
    }

    /**
     * The accessor name drops the field's is prefix, so the getter and setter describe a property
     * named useMultiTunnel while the field is named isUseMultiTunnel.
     */
    public Boolean getUseMultiTunnel() {
        return isUseMultiTunnel;
    }

    public String getUsername() {
        return username;
    }

    public String getVpn_mode() {
        return vpn_mode;
    }


    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    /**
     * This stores the caller's list object itself rather than a copy, so later edits to that list
     * show through getDns_server_list. setIp_black, setIp_white and setService behave the same
     * way.
     */
    public void setDns_server_list(List<String> dns_server_list) {
        this.dns_server_list = dns_server_list;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    public void setIp_black(List<String> ip_black) {
        this.ip_black = ip_black;
    }

    public void setIp_white(List<String> ip_white) {
        this.ip_white = ip_white;
    }

    public void setLog_level(String log_level) {
        this.log_level = log_level;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setNetworkReachablePort(int networkReachablePort) {
        this.networkReachablePort = networkReachablePort;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProduct_line(VpnConfigProductLine product_line) {
        this.product_line = product_line;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setSelect_zone_flag(String select_zone_flag) {
        this.select_zone_flag = select_zone_flag;
    }

    public void setServerid(int serverid) {
        this.serverid = serverid;
    }

    public void setService(List<String> service) {
        this.service = service;
    }

    public void setSessionSize(int sessionSize) {
        this.sessionSize = sessionSize;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTunId(String tunId) {
        this.tunId = tunId;
    }

    public void setUseMultiTunnel(Boolean useMultiTunnel) {
        this.isUseMultiTunnel = useMultiTunnel;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVpn_mode(String vpn_mode) {
        this.vpn_mode = vpn_mode;
    }
}
