/*
 * Maps an integer raw resource id to a StickerDataFetcher so that Glide can load stickers bundled
 * as app resources.
 */
package com.bralerix.utils.glide;

import android.content.res.Resources;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

public class StickerResourceLoader implements StreamModelLoader<Integer> {

  private Resources mResources;

  public StickerResourceLoader(Resources resources) {
    mResources = resources;
  }

  @Override
  public DataFetcher<InputStream> getResourceFetcher(Integer model, int width, int height) {
    // The key joins the Resources hash and the id, for example "12345.2131230800", so the same id
    // from different Resources objects is cached separately.
    return new StickerDataFetcher(mResources.hashCode() + "." + model, model, mResources);
  }
}
