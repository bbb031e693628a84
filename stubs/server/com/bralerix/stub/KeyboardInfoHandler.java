/*
 * The keyboard list's replacement, part of the replacement server: GET keyboards answers the main
 * keyboards in stubs/data/keyboards.json ([{"priority": N, "appPkgName": P}, ...]).
 */
package com.bralerix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

class KeyboardInfoHandler implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = Files.readAllBytes(Paths.get("stubs", "data", "keyboards.json"));
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
