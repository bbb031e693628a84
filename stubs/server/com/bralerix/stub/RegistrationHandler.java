/*
 * The registration server's replacement, part of the replacement server: GET
 * registration/update-user-info?obid&appKey&sign&... keeps the device's registration (its query)
 * while the server runs, prints it, and answers {"errorCode":0}; a query without obid, appKey or
 * sign gets errorCode 1.
 */
package com.bralerix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegistrationHandler implements HttpHandler {
    private static final List<Map<String, String>> REGISTRATIONS = new ArrayList<>();

    /** The registrations received so far, oldest first, each its query's parameters. */
    public static synchronized List<Map<String, String>> registrations() {
        return new ArrayList<>(REGISTRATIONS);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String raw = exchange.getRequestURI().getRawQuery();
        Map<String, String> query = RecommendHandler.query(raw);
        String answer;
        if (query.get("obid") == null || query.get("appKey") == null || query.get("sign") == null) {
            answer = "{\"errorCode\":1,\"errorMsg\":\"obid, appKey and sign are needed\"}";
        } else {
            synchronized (RegistrationHandler.class) {
                REGISTRATIONS.add(query);
            }
            System.out.println("replacement server: registration " + raw);
            answer = "{\"errorCode\":0,\"errorMsg\":\"\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
