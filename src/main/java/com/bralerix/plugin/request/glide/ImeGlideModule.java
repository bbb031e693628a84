package com.bralerix.plugin.request.glide;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Glide helpers of the request layer.
 */
public class ImeGlideModule {
    /**
     * A request listener that leaves Glide's own handling in place: the image, or on a failure
     * the error drawable, is still set on the target.
     */
    public static class ImeRequestListener<T, R> implements RequestListener<T, R> {
        @Override
        public boolean onException(Exception e, T model, Target<R> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(R resource, T model, Target<R> target, boolean isFirstResource,
                                       boolean isFromMemoryCache) {
            return false;
        }
    }
}
