package com.example.navigator_nlmk;

import stubserver.StubServer;

/**
 * Starts the stub server once and points ServerWorker's two hosts at it, before ServerWorker is
 * first loaded.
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
}
