package com.welrovan.appcoinsunity;

public final class R {
  public static final class bool {
    public static final int APPCOINS_ENABLE_DEBUG = 0x7f030000;
    public static final int APPCOINS_ENABLE_POA = 0x7f030001;
  }
  public static final class string {
    public static final int APPCOINS_PREFAB = 0x7f0c0000;
    public static final int app_name = 0x7f0c001e;
    public static final int install = 0x7f0c0032;
    public static final int install_wallet_from_ads = 0x7f0c0033;
    public static final int install_wallet_from_iab = 0x7f0c0034;
    public static final int skip = 0x7f0c0047;
    public static final int tray__authority = 0x7f0c0049;
    public static final int wallet_missing = 0x7f0c004a;
  }
}
