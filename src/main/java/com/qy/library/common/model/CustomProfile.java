package com.qy.library.common.model;

import java.util.Map;

/**
 * The custom section of the client config: the game's proxy config and the area channel.
 */
public class CustomProfile {
    private Map<String, Object> qyproxy_game_config;
    private QyProxyConfig qyproxy_config;

    public void setQyproxy_game_config(Map<String, Object> qyproxy_game_config) {
        this.qyproxy_game_config = qyproxy_game_config;
    }

    public void setQyproxy_config(QyProxyConfig qyproxy_config) {
        this.qyproxy_config = qyproxy_config;
    }
}
