/*
 * Plain stand-ins for the ad servers, part of the replacement server: the ad SDK's config,
 * resource and log servers, the PubNative API, and the ads' beacons and click trackers.
 * GET ads/config, ads/resource and ads/pubnative answer stubs/data/ads/<name>.json, where
 * "{server}" stands for this server's address; ads/log and ads/beacon answer 200;
 * ads/click?to=U redirects to U.
 */
package com.bralerix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

class AdHandler implements HttpHandler {
    private final String mBase;

    AdHandler(String base) {
        mBase = base;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/ads/".length());
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = new byte[0];
        if (name.equals("click") && query != null && query.startsWith("to=")) {
            exchange.getResponseHeaders().set("Location", URLDecoder.decode(query.substring(3), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        } else if (name.equals("config") || name.equals("resource") || name.equals("pubnative")) {
            String json = Files.readString(Paths.get("stubs", "data", "ads", name + ".json"));
            body = json.replace("{server}", mBase).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
