/*
 * Int constants for two drawable resources; the private constructor blocks instantiation.
 */
package com.qy.log.recorder;

public final class R$drawable {
    public static final int pic_float_btn_main_bg = 2131165446;
    public static final int pic_float_btn_sub_bg = 2131165447;

    private R$drawable() {
    }
}
