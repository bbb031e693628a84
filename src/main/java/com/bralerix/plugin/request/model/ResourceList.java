package com.bralerix.plugin.request.model;

import com.bralerix.plugin.utils.model.RecommendData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One recommend list: its group id and its resources ("resource_list").
 */
public class ResourceList {
    public String groupid;
    @SerializedName("resource_list")
    public List<RecommendData> resourceList;
}
