package com.zendanex.adsdk.datacollect;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ADData {

    /** The throwable's stack trace as the text that printStackTrace writes. */
    public static String errorStackToString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
