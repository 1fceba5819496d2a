// Stand-in for the Samsung in-app purchase SDK's constants.
package com.zenbevio.udp.samsung.helper;

public class HelperDefine {
    public enum OperationMode {
        OPERATION_MODE_PRODUCTION, OPERATION_MODE_TEST
    }
}
