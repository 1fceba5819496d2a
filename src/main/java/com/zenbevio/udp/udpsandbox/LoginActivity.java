/*
 * Shows an email and password form and trades those credentials for tokens on a background thread.
 * The client id and secret arrive as intent extras from the activity that started this one. On
 * success, the access token, refresh token and user id go back in the result intent and the screen
 * closes. A failure shows a toast and leaves the form open for another try.
 */
package com.zenbevio.udp.udpsandbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.rest.PostTokenRequest;
import com.zenbevio.udp.sdk.rest.PostTokenResponse;
import com.zenbevio.udp.udpsandbox.rest.UdpSandboxRestClient;

public class LoginActivity extends Activity {
    private static final String TITLE_SIGN = "UDP Login";
    Context context;
    /**
     * Set when a request starts and cleared when it ends either way, so a second tap while a
     * request is in flight only shows a toast.
     */
    boolean loggingIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.udp_login_activity);
        View rootView = findViewById(R.id.emailText).getRootView();
        rootView.setBackgroundColor(getResources().getColor(android.R.color.white));
        setTitle(TITLE_SIGN);
        context = this;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    public void sendLoginInfo(View v) {
        if (loggingIn) {
            Toast.makeText(this, "Login is being requested, please wait", Toast.LENGTH_LONG).show();
            return;
        }

        loggingIn = true;

        final Intent resultIntent = new Intent();
        final EditText emailTextField = findViewById(R.id.emailText);
        final EditText passwordTextField = findViewById(R.id.passwordText);
        Logger.logInfo(String.format("Email: %s, Password: ******", emailTextField.getText().toString()));
        // The token call is network I/O, so it runs on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PostTokenRequest postTokenRequest = new PostTokenRequest();
                postTokenRequest.setClient_id(getIntent().getStringExtra("client_id"));
                postTokenRequest.setClient_secret(getIntent().getStringExtra("client_secret"));
                postTokenRequest.setExternal_id(emailTextField.getText().toString());
                postTokenRequest.setExternal_token(passwordTextField.getText().toString());
                try {
                    PostTokenResponse response = UdpSandboxRestClient.getInstance().postToken(postTokenRequest);
                    resultIntent.putExtra("access_token", response.getAccess_token());
                    resultIntent.putExtra("refresh_token", response.getRefresh_token());
                    resultIntent.putExtra("user_id", response.getUser());
                    // RESULT_OK with these three extras is what
                    // LoginHelperActivity.onActivityResult reads. Leaving the screen without it
                    // yields Android's default cancelled result, which that method reports as an
                    // init failure.
                    setResult(RESULT_OK, resultIntent);
                    loggingIn = false;
                    finish();
                } catch (RuntimeException e) {
                    loggingIn = false;
                    // A Toast has to be shown from the UI thread, so the message is posted there
                    // from this worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Login Failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            Logger.logDebug("Login Failed: " + e.getMessage());

                        }
                    });

                }
            }
        }).start();
    }
}
