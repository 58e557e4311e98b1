package com.example.navigator_nlmk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.example.navigator_nlmk.utils.ServerWorker;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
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
            settle();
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
        settle();
        return shadowOf(login).getNextStartedActivity();
    }

    /** Runs the action and returns the code the stub server "mails" (prints) to the email meanwhile, or null. */
    public static String mailedCode(String email, Runnable action) {
        PrintStream console = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            action.run();
            settle();
        } finally {
            System.setOut(console);
        }
        Matcher code = Pattern.compile("code for " + Pattern.quote(email) + ": (\\d+)").matcher(log.toString());
        return code.find() ? code.group(1) : null;
    }

    /** Idles the main looper until no thread that the app started (a plain "Thread-N" in app code) runs. */
    public static void settle() {
        for (long end = System.currentTimeMillis() + 10_000; ; ) {
            boolean running = appThreadRunning();
            shadowOf(Looper.getMainLooper()).idle();
            if (!running && !appThreadRunning()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("the app's threads still run");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean appThreadRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (!thread.getKey().getName().matches("Thread-\\d+")) continue;
            if (thread.getValue().length == 0) return true; // started, not yet running
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.example.navigator_nlmk.")) return true;
            }
        }
        return false;
    }
}
