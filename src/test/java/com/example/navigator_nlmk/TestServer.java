package com.example.navigator_nlmk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.example.navigator_nlmk.utils.ServerWorker;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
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

    /**
     * Runs the action while the server's port takes requests and answers none (each is dropped after
     * five seconds); returns whether a request still waited when the action was done. The held requests
     * then fail, and a fresh server (empty) starts on the same port.
     */
    public static synchronized boolean heldWhile(Runnable action) throws Exception {
        int port = start().port();
        server.stop();
        List<Socket> held = new CopyOnWriteArrayList<>();
        Timer drop = new Timer("held-requests-drop", true);
        try (ServerSocket socket = new ServerSocket()) {
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress("127.0.0.1", port));
            new Thread(() -> {
                try {
                    while (true) {
                        Socket request = socket.accept();
                        held.add(request);
                        drop.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                close(request);
                            }
                        }, 5000);
                    }
                } catch (IOException closed) {
                    // the action is done
                }
            }, "held-requests").start();
            action.run();
            for (int i = 0; i < 500 && held.isEmpty(); i++) Thread.sleep(10);
            return held.stream().anyMatch(request -> !request.isClosed());
        } finally {
            drop.cancel();
            held.forEach(TestServer::close);
            settle();
            server = StubServer.start(port);
        }
    }

    private static void close(Socket request) {
        try {
            request.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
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
