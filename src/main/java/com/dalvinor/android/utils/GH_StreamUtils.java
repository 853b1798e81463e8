/*
 * Builds a stateful stream filter that keeps only the first element seen for each key.
 */
package com.dalvinor.android.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

public class GH_StreamUtils {

    /**
     * 数据去重
     *
     * keyExtractor - 去重复时比较的唯一key
     * example: 根据列表中customerId 的唯一性,去除重复项
     * this::items.stream().filter(distinctByKey(item -> item.customerId)).collect(Collectors.toList());
     *
     * @param keyExtractor
     * @return
     * @param <T>
     */
    public static  <T> Predicate<T> distinctByKey(Function<? super T, ?> keyExtractor) {
        // Each call creates its own map, so one predicate belongs to one stream. putIfAbsent
        // returns null only the first time a key appears, and a null key throws
        // NullPointerException because ConcurrentHashMap rejects null keys.
        Map<Object, Boolean> seen = new ConcurrentHashMap<>();
        return t -> seen.putIfAbsent(keyExtractor.apply(t), Boolean.TRUE) == null;
    }
}
