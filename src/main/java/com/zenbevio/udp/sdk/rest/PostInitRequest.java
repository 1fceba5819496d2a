/*
 * Init report body: setters fill it, BaseModel serializes the fields that are set, and the getters
 * let a caller check the device id, its type and the client id before sending.
 */
package com.zenbevio.udp.sdk.rest;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

/**
 * Body of UnityChannelRestClient.InitAttempt: the app and the device that started the SDK.
 */
public class PostInitRequest extends BaseModel {
    /**
     * What deviceId holds; its name is sent as type.
     */
    public enum deviceIdType {
        IMEI,
        serialNumber
    }

    private String packageName;
    private String appName;
    /**
     * type takes any String; with the enum, deviceIdType.serialNumber.name() gives "serialNumber".
     */
    private String type;
    private String deviceId;
    private String clientId;
    private String deviceInfo;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
