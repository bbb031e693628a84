/*
 * The app as the tests and the start run it (robolectric.properties names it): App, with the
 * replacement server started first, so that what App starts at once reaches this machine.
 */
package com.bralerix.stub;

import com.bralerix.plugin.manager.App;

import java.io.IOException;

public class StubServerApp extends App {
    @Override
    public void onCreate() {
        try {
            StubServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
