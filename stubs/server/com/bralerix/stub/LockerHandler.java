/*
 * The locker API's replacement, part of the replacement server: GET locker?pkg=P answers the
 * locker details in stubs/data/locker/P.json (404 for a package without them); "{server}" in a
 * file stands for this server's address.
 */
package com.bralerix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

class LockerHandler implements HttpHandler {
    private final String mBase;

    LockerHandler(String base) {
        mBase = base;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String pkg = RecommendHandler.query(exchange.getRequestURI().getRawQuery()).getOrDefault("pkg", "");
        Path file = Paths.get("stubs", "data", "locker", pkg + ".json");
        byte[] body = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
        int code = 404;
        if (!pkg.contains("/") && Files.isRegularFile(file)) {
            body = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("{server}", mBase)
                    .getBytes(StandardCharsets.UTF_8);
            code = 200;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
