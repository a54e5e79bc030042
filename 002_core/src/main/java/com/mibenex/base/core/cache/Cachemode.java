/*
 * Cache backend names, matched against the cachemode setting through name().
 */
package com.mibenex.base.core.cache;

public enum Cachemode {
    memory,
    redis
}
