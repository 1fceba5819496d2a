/*
 * Receives a consent lookup's outcome: the EEA-or-unknown flag, or error text.
 */
package it.ralvaren.consentpluginlibrary;

public interface UnityConsentManagerCallback {
    void onSuccess(boolean inEEA);
    void onError(String errorMessage);
}
