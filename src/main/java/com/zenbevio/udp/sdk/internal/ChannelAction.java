/*
 * Holds integer action codes as public constants, one per channel operation.
 */
package com.zenbevio.udp.sdk.internal;

public class ChannelAction {
    public static final int INIT_ACTION = 1000;
    public static final int PURCHASE_ACTION = 3000;
    public static final int PURCHASE_CONSUME_ACTION = 6000;
    public static final int QUERY_INVENTORY_ACTION = 7000;
}
