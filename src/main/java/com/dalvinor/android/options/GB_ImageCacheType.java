/*
 * Option with two values that is passed with an image load to forbid or allow caching.
 */
package com.dalvinor.android.options;

/**
 * Whether a loaded image may be cached.
 */
public enum GB_ImageCacheType {

    GB_ImageCacheTypeNone,
    GB_ImageCacheTypeAll
}
