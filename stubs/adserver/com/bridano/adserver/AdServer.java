// Stand-in for the ad services (BridaNo's campaign server, BribeTra's mediation and ad networks):
// a small HTTP server on loopback that serves the files of its data folder, writes its own address
// where the served text says {base}, answers 404 for what it lacks and records every request.
package com.bridano.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdServer implements AutoCloseable {

    /** The system property the SDKs read to find the ad server. */
    public static final String PROPERTY = "adserver.url";

    /** The served files, relative to the project's folder (where Maven runs the tests and examples). */
    private static final Path DATA = Paths.get("stubs/adserver/data").toAbsolutePath();

    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty(PROPERTY, getBaseUrl());
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Every request received so far, as path and query. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().toString();
        requests.add(uri);
        String path = exchange.getRequestURI().getPath();
        Path file = DATA.resolve(path.substring(1)).normalize();
        if (!file.startsWith(DATA) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        if (path.endsWith(".json")) {
            body = new String(body, StandardCharsets.UTF_8).replace("{base}", getBaseUrl())
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
