/*
 * Walks the sandbox login through its Android screens. The constructor waits for init to start the
 * helper, builds the helper from that intent, and builds LoginActivity from the request the helper
 * starts for a result. signIn and leave end the login screen, and returnResult then hands its code
 * and intent back to the helper through the same request. Calls must come in that order: the
 * helper gets a result only after the login screen has set one.
 */
package com.zenbevio.udp.udpsandbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zenbevio.udp.sdk.TestGame;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays what Android does around the sandbox login: the helper screen that init starts opens the
 * login screen, whose result goes back to the helper.
 */
public class LoginScreen {
    public final LoginActivity activity;
    private final Activity helper;
    private final ShadowActivity.IntentForResult request;

    /** Opens the screens once init has asked the game's activity to start the helper. */
    public LoginScreen(Activity game) throws InterruptedException {
        // peekNextStartedActivity stays null until init has asked the game activity to start the
        // helper, so the code waits instead of reading it at once.
        TestGame.waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent started = shadowOf(game).getNextStartedActivity();
        helper = Robolectric.buildActivity(UDPPurchasing.LoginHelperActivity.class, started).setup().get();
        // Setting up the helper is what starts the login screen for a result; request is kept so
        // returnResult can answer it.
        request = shadowOf(helper).getNextStartedActivityForResult();
        activity = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
    }

    /** Types the e-mail and password and presses the login button. */
    public void type(String email, String password) {
        ((EditText) activity.findViewById(R.id.emailText)).setText(email);
        ((EditText) activity.findViewById(R.id.passwordText)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
    }

    /**
     * Waits for the login screen to finish, which only a successful login does; after a wrong
     * password this wait never ends.
     */
    public void signIn(String email, String password) throws InterruptedException {
        type(email, password);
        TestGame.waitUntil(activity::isFinishing);
        returnResult();
    }

    /**
     * The back press ends the screen with whatever result it holds, RESULT_CANCELED unless
     * LoginActivity sets another.
     */
    public void leave() {
        activity.onBackPressed();
        returnResult();
    }

    public void returnResult() {
        // receiveResult matches the answer to the helper's request by its intent and passes on the
        // login screen's code and data.
        shadowOf(helper).receiveResult(request.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }
}
