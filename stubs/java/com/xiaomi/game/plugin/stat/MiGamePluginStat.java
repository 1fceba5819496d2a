// Stand-in for the Xiaomi game plug-in statistics switch.
package com.xiaomi.game.plugin.stat;

public class MiGamePluginStat {
    private static boolean checkInitEnv = true;

    public static void setCheckInitEnv(boolean check) {
        checkInitEnv = check;
    }
}
