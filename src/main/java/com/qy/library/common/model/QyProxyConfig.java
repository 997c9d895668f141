package com.qy.library.common.model;

/**
 * The proxy settings of the custom profile: the game area channel the strategy picked.
 */
public class QyProxyConfig {
    private final String game_area_channel;

    public QyProxyConfig(String game_area_channel) {
        this.game_area_channel = game_area_channel;
    }
}
