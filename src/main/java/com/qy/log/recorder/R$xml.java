/*
 * Int constants for two XML resources; the private constructor blocks instantiation.
 */
package com.qy.log.recorder;

public final class R$xml {
    public static final int network_security_config = 2132017153;
    public static final int qylogfilepaths = 2132017155;

    private R$xml() {
    }
}
