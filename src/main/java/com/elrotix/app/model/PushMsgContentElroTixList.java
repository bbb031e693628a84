/*
 * Holds one promotion message's fields as Gson fills them from JSON; the getters only read them. A
 * key missing from the JSON leaves its field at the Java default: 0 for numbers, null for strings.
 */
package com.elrotix.app.model;

/**
 * One promotion message, read from its JSON (Gson) under these field names.
 */
public class PushMsgContentElroTixList {
    private long smart_cross_id;
    /** Seconds the popup stays. */
    private int duration;
    private String impression_url;
    private int impression_url_width;
    private int impression_url_height;
    private String title;
    private String description;
    /** 1 opens the store page of pkgname, 2 the h5_url. */
    private int open_type;
    private String h5_url;
    private String pkgname;
    private String referrer;

    public long getSmart_cross_id() {
        return smart_cross_id;
    }

    public int getDuration() {
        return duration;
    }

    public String getImpression_url() {
        return impression_url;
    }

    public int getImpression_url_width() {
        return impression_url_width;
    }

    public int getImpression_url_height() {
        return impression_url_height;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getOpen_type() {
        return open_type;
    }

    public String getH5_url() {
        return h5_url;
    }

    public String getPkgname() {
        return pkgname;
    }

    public String getReferrer() {
        return referrer;
    }
}
