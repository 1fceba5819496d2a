/*
 * Successes are 0 to 3, one per operation; failures are negative and grouped by hundreds per
 * operation, and purchase also has cancel and repeat codes.
 */
package com.zenbevio.udp.sdk;

/**
 * Result codes handed to the game's callbacks.
 */
public class ResultCode {
    /**
     * These are boxed Integers, so compare them with equals: -200 and below fall outside the
     * autoboxing cache, where == between separately boxed values can be false.
     */
    public static final Integer SDK_INIT_SUCCESS = 0;
    public static final Integer SDK_INIT_ERROR = -100;
    public static final Integer SDK_PURCHASE_SUCCESS = 1;
    public static final Integer SDK_PURCHASE_FAILED = -200;
    public static final Integer SDK_PURCHASE_CANCEL = -201;
    public static final Integer SDK_PURCHASE_REPEAT = -202;
    public static final Integer SDK_CONSUME_PURCHASE_SUCCESS = 2;
    public static final Integer SDK_CONSUME_PURCHASE_FAILED = -300;
    public static final Integer SDK_QUERY_INVENTORY_SUCCESS = 3;
    public static final Integer SDK_QUERY_INVENTORY_FAILED = -400;
}
