package com.dalvinor.other;

/**
 * Bitmap memory cache limited to sizeLimit bytes that evicts the least used bitmap first; the
 * work is done by Universal Image Loader's cache of the same name.
 */
public class UsingFreqLimitedMemoryCache extends com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache {

    public UsingFreqLimitedMemoryCache(int sizeLimit) {
        super(sizeLimit);
    }
}
