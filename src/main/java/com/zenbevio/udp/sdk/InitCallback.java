/*
 * Receives init's outcome; when StoreService finds no store it passes SDK_INIT_ERROR with a null
 * user.
 */
package com.zenbevio.udp.sdk;

/**
 * Implemented by the game: the result of init, with the user for a store that signs in.
 */
public interface InitCallback {
    void onInitFinished(Integer code, String message, UserInfo userInfo);
}
