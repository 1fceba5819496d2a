// Stand-in for the GStore billing SDK's result: a response code (0 is OK, 1 is cancelled) and a message.
package com.gstore.sdk;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }
}
