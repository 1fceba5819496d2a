package com.appodeal.ads.utils.exceptions;

/**
 * Checked exception used by the exception cache.
 */
@SuppressWarnings("serial")
public class CacheException extends Exception {

    /**
     * Creates exception instance without message assigned to it.
     */
    public CacheException() {
    }

    /**
     * Creates exception instance with a message passed to it.
     * @param message the message assigned to exception
     */
    public CacheException(String message) {
        // Hands the message to Exception so that getMessage returns it unchanged.
        super(message);
    }
}
