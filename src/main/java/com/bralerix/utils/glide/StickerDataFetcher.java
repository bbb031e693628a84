/*
 * Supplies Glide with the bytes of an Android raw resource. loadData opens the resource and keeps
 * the stream so that cleanup can close it later, and getId returns the cache key that
 * StickerResourceLoader builds.
 */
package com.bralerix.utils.glide;

import android.content.res.Resources;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.obtetix.lib.utils.FileUtils;

import java.io.InputStream;

public class StickerDataFetcher implements DataFetcher<InputStream> {
    private final String id;
    private final int resourceId;
    private final Resources resources;
    private InputStream stream;

    public StickerDataFetcher(String id, int resourceId, Resources resources) {
        this.id = id;
        this.resourceId = resourceId;
        this.resources = resources;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        // The stream is kept in a field because Glide calls cleanup separately, after it has read
        // the stream.
        stream = resources.openRawResource(resourceId);
        return stream;
    }

    @Override
    public void cleanup() {
        FileUtils.closeQuietly(stream);
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * There is nothing to abort here; an opened stream is still closed by cleanup.
     */
    @Override
    public void cancel() {
    }
}
