/*
 * Groups the parts of one VPN configuration: a VpnConfigClientModel, a CustomProfile, a
 * VpnConfigGameInfoModel, a MultiNetLink, a VpnConfigNsServer and a VpnConfigServerModel. Its
 * getters and setters pass these sub-objects through by reference. Nothing is created here, so
 * each part stays null until it is set. A caller that changes an object it got from a getter
 * changes this configuration too.
 */
package com.qy.library.common.model;

public class VpnConfigModel {
    private VpnConfigClientModel client;
    private CustomProfile custom_profile;
    private VpnConfigGameInfoModel gameinfo;
    private MultiNetLink multiNetLink;
    private VpnConfigNsServer ns_server;
    private VpnConfigServerModel server;

    public VpnConfigClientModel getClient() {
        return client;
    }

    public CustomProfile getCustom_profile() {
        return custom_profile;
    }

    /**
     * The accessors spell the property gameInfo, while the field they read and write is gameinfo.
     */
    public VpnConfigGameInfoModel getGameInfo() {
        return gameinfo;
    }

    public MultiNetLink getMultiNetLink() {
        return multiNetLink;
    }

    public VpnConfigNsServer getNs_server() {
        return ns_server;
    }

    public VpnConfigServerModel getServer() {
        return server;
    }


    public void setClient(VpnConfigClientModel client) {
        this.client = client;
    }

    public void setCustom_profile(CustomProfile custom_profile) {
        this.custom_profile = custom_profile;
    }

    public void setGameInfo(VpnConfigGameInfoModel gameinfo) {
        this.gameinfo = gameinfo;
    }

    public void setMultiNetLink(MultiNetLink multiNetLink) {
        this.multiNetLink = multiNetLink;
    }

    public void setNs_server(VpnConfigNsServer ns_server) {
        this.ns_server = ns_server;
    }

    public void setServer(VpnConfigServerModel server) {
        this.server = server;
    }
}
