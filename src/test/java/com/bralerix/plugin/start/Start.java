/*
 * Command-line entry that turns its arguments into the start.activity, start.extras and
 * start.broadcast system properties, runs StartScreen through JUnitCore, prints any failure traces
 * and exits 0 on success, 1 otherwise.
 */
package com.bralerix.plugin.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The README's start command: {@code Start [activity class] [key=value,...] [broadcast action]}.
 */
public class Start {
    public static void main(String[] args) {
        // A missing or empty first argument falls back to SplashActivity.
        String activity = args.length > 0 && !args[0].isEmpty() ? args[0]
                : "com.bralerix.plugin.activity.SplashActivity";
        System.setProperty("start.activity", activity);
        System.setProperty("start.extras", args.length > 1 ? args[1] : "");
        System.setProperty("start.broadcast", args.length > 2 ? args[2] : "");
        Result result = JUnitCore.runClasses(StartScreen.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
