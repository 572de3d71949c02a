/*
 * Stand-in for the OkGo HTTP client library's cache modes; the replacement caches nothing.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
