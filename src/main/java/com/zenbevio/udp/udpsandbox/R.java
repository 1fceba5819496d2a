package com.zenbevio.udp.udpsandbox;

/* AUTO-GENERATED FILE.  DO NOT MODIFY.
 */

public final class R {
    public static final class drawable {
        public static final int unity_white_logo = 2131099842;
    }
    public static final class layout {
        public static final int udp_login_activity = 2131296323;
    }
    public static final class id {
        public static final int loginButton = 2131165269;
        public static final int emailText = 2131165244;
        public static final int passwordText = 2131165380;
    }
    public static final class string {
        public static final int app_name = 2131492894;
        public static final int email = 2131492913;
        public static final int login = 2131492917;
        public static final int password = 2131492924;
    }
}
