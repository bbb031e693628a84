/*
 * The replacement server: one HTTP server on this machine (127.0.0.1) that stands for the
 * servers the app calls. Each service's address setting (a system property, see README) is
 * pointed at it when it starts.
 */
package com.bralerix.stub;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class StubServer {
    private static HttpServer sServer;
    private static String sBase;

    private StubServer() {
    }

    /**
     * Starts the server once, on a free port, and points the settings at it; later calls give the
     * same address.
     *
     * @return the server's base address, ending in '/'
     */
    public static synchronized String start() throws IOException {
        if (sServer == null) {
            sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            sBase = "http://127.0.0.1:" + sServer.getAddress().getPort() + "/";
            sServer.createContext("/recommend", new RecommendHandler(sBase));
            sServer.createContext("/ads/", new AdHandler(sBase));
            sServer.createContext("/keyboards", new KeyboardInfoHandler());
            sServer.createContext("/locker", new LockerHandler(sBase));
            sServer.createContext("/registration/", new RegistrationHandler());
            sServer.start();
        }
        // The installer grants the app's INTERNET permission, which the request interceptor checks;
        // Robolectric grants none by itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Set on every start: each Robolectric sandbox (class loader) of a test run holds a server
        // of its own, while these settings are the JVM's, so the sandbox starting now takes them.
        System.setProperty("bralerix.recommend.url", sBase);
        System.setProperty("bralerix.adconfig.url", sBase + "ads/config");
        System.setProperty("bralerix.adresource.url", sBase + "ads/resource");
        System.setProperty("bralerix.adlog.url", sBase + "ads/log");
        System.setProperty("bralerix.pubnative.url", sBase + "ads/pubnative");
        System.setProperty("bralerix.keyboardinfo.url", sBase + "keyboards");
        System.setProperty("bralerix.registration.url", sBase + "registration/update-user-info");
        System.setProperty("bralerix.clicktracker.url", sBase + "ads/tracker/");
        System.setProperty("bralerix.promotion.images.url", sBase + "recommend/img/promotion/");
        return sBase;
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
            sBase = null;
        }
    }
}
