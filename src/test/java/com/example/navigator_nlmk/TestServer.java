package com.example.navigator_nlmk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.example.navigator_nlmk.utils.ServerWorker;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * Starts the stub server once and points ServerWorker's two hosts at it, before ServerWorker is
 * first loaded; logs accounts in through the login form.
 */
public final class TestServer {
    private static StubServer server;

    public static synchronized StubServer start() {
        if (server == null) {
            server = StubServer.start(0);
            String url = "http://127.0.0.1:" + server.port() + "/";
            System.setProperty("server.url", url);
            System.setProperty("server.api.url", url);
        }
        return server;
    }

    /** Runs the action with the stub server stopped, then starts a fresh one (empty) on the same port. */
    public static synchronized void withServerDown(Runnable action) {
        int port = start().port();
        server.stop();
        try {
            action.run();
        } finally {
            server = StubServer.start(port);
        }
    }

    /** Registers the account on the stub server and logs it in on the login form; returns the intent it starts. */
    public static Intent registerAndLogIn(String email, String password) throws Exception {
        start();
        ServerWorker.postJSON(email, password);
        LoginActivity.GO_TO_SAVED_ACCOUNTS = false;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(login).getNextStartedActivity();
    }

    /** Runs the action and returns the code the stub server "mails" (prints) to the email meanwhile, or null. */
    public static String mailedCode(String email, Runnable action) {
        PrintStream console = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            action.run();
        } finally {
            System.setOut(console);
        }
        Matcher code = Pattern.compile("code for " + Pattern.quote(email) + ": (\\d+)").matcher(log.toString());
        return code.find() ? code.group(1) : null;
    }
}
