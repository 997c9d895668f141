/*
 * Carries three int fields, game_id, game_strategy and platform_id, with direct getters and
 * setters; each starts at 0 and no setter checks its value, and VpnConfigModel holds one.
 */
package com.qy.library.common.model;

public class VpnConfigGameInfoModel {
    private int game_id;
    private int game_strategy;
    private int platform_id;

    public int getGame_id() {
        return game_id;
    }
    public int getGame_strategy() {
        return game_strategy;
    }
    public int getPlatform_id() {
        return platform_id;
    }


    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setGame_strategy(int game_strategy) {
        this.game_strategy = game_strategy;
    }

    public void setPlatform_id(int platform_id) {
        this.platform_id = platform_id;
    }
}
