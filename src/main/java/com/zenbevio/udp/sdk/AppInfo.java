package com.zenbevio.udp.sdk;

/**
 * The game's store settings: client id and secret, RSA public key and app slug, the same four
 * fields as the sandbox store's AppInfo.
 */
public class AppInfo extends com.zenbevio.udp.udpsandbox.AppInfo {
}
