/*
 * Lists the app stores the SDK knows, each paired with a display name, and acts as a factory for
 * the store-specific ChannelProviderService.
 */
package com.zenbevio.udp.sdk.provider;

import com.zenbevio.udp.sdk.provider.amazon.AmazonProviderService;
import com.zenbevio.udp.sdk.provider.cloudmoolah.CloudMoolahProviderService;
import com.zenbevio.udp.sdk.provider.google.GoogleProviderService;
import com.zenbevio.udp.sdk.provider.gstore.GStoreProviderService;
import com.zenbevio.udp.sdk.provider.samsung.SamsungProviderService;
import com.zenbevio.udp.sdk.provider.udp.UDPProviderService;
import com.zenbevio.udp.sdk.provider.xiaomi.XiaomiProviderService;

public enum ChannelProvider {

    /**
     * Each constant's name() is what helpers such as AmazonHelper write as the store and channel
     * type; the string passed here is only returned by getDisplayName.
     */
    AMAZON("AmazonApps"),
    XIAOMI("XiaomiMiPay"),
    GSTORE("GStore"),
    GOOGLE("GooglePlay"),
    UDP("UdpSandbox"),
    CLOUDMOOLAH("MoolahAppStore"),
    HTC("HTCStore"),
    MIDAS("TencentAppStore"),
    SAMSUNG("SamsungApps");

    private String displayName;

    ChannelProvider(final String name) {
        this.displayName = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Builds a new service object on every call rather than caching one. HTC and MIDAS have no
     * case and fall to default, so for them the method returns null, and callers must check for
     * null before use.
     */
    public ChannelProviderService getChannelProviderService() {
        ChannelProviderService channelProviderService = null;
        switch (this) {
            case UDP:
                channelProviderService = new UDPProviderService();
                break;
            case GOOGLE:
                channelProviderService = new GoogleProviderService();
                break;
            case AMAZON:
                channelProviderService = new AmazonProviderService();
                break;
            case GSTORE:
                channelProviderService = new GStoreProviderService();
                break;
            case XIAOMI:
                channelProviderService = new XiaomiProviderService();
                break;
            case CLOUDMOOLAH:
                channelProviderService = new CloudMoolahProviderService();
                break;
            case SAMSUNG:
                channelProviderService = new SamsungProviderService();
                break;
            default:
                break;
        }

        return channelProviderService;
    }

}
