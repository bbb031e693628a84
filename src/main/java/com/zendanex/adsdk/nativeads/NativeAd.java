/*
 * Holds one ad's data as plain fields with getters and setters. NativeAdManager fills it from the
 * server's JSON, and ADServer reads its ad url and impression urls from it.
 */
package com.zendanex.adsdk.nativeads;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One ad as the SDK hands it out. Equal only to itself, as the managers key their maps by it.
 */
public class NativeAd {
    /**
     * The placement id the ad was requested for; NativeAdManager copies it from the request
     * setting, not from the server's answer.
     */
    private String oid;
    private String id;
    private String title;
    private String description;
    private String icon;
    private String callToAction;
    /**
     * The link ADServer.open follows through its redirects; an empty one opens nothing.
     */
    private String adUrl;
    private String rate;
    /**
     * Starts as an empty map, so getCreatives is non-null unless setCreatives is given null.
     */
    private Map<String, String> creatives = new HashMap<>();
    /**
     * Null until set, in which case ADServer.impression sends no beacons.
     */
    private List<String> impressionUrls;
    private List<String> clickUrls;
    /**
     * Extra key-value data sent along with the show report; NativeAdManager puts the ad's strategy
     * here, "XM" when the server gives none.
     */
    private Map<String, String> custome = new HashMap<>();
    private String strategyName;
    private String adClickType;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public Map<String, String> getCreatives() {
        return creatives;
    }

    /**
     * Keeps the caller's map rather than copying it, so later changes the caller makes to that map
     * show through here.
     */
    public void setCreatives(Map<String, String> creatives) {
        this.creatives = creatives;
    }

    public List<String> getImpressionUrls() {
        return impressionUrls;
    }

    public void setImpressionUrls(List<String> impressionUrls) {
        this.impressionUrls = impressionUrls;
    }

    public List<String> getClickUrls() {
        return clickUrls;
    }

    public void setClickUrls(List<String> clickUrls) {
        this.clickUrls = clickUrls;
    }

    public Map<String, String> getCustome() {
        return custome;
    }

    public void setCustome(Map<String, String> custome) {
        this.custome = custome;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public void setAdClickType(String adClickType) {
        this.adClickType = adClickType;
    }
}
