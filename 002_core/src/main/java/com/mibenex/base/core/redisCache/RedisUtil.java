/*
 * Wraps a lazily created Jedis pool. Each public method borrows one connection through run, issues
 * a single Redis command and gives the connection back when the lambda returns. Values are byte
 * arrays: set and get pass the key as UTF-8 bytes, while the other key methods pass it as a
 * String.
 */
package com.mibenex.base.core.redisCache;

import com.mibenex.base.core.app.AppConfig;
import org.springframework.stereotype.Component;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.function.Function;

/**
 * The Redis cache (cachemode: redis), through jedis. The server is redisHost/redisPort of the
 * settings (127.0.0.1:6379 when unset); it is reached on first use only.
 */
@Component
public class RedisUtil {

    /** 每次经缓存改动 Redis 后写入当前时间的键 */
    public static final String RedisCacheStateKeyName = "RedisCacheState";

    /**
     * Null until the first command. It is volatile so that the double-checked creation in run
     * publishes a fully built pool to other threads.
     */
    private volatile JedisPool pool;

    /**
     * Creates the pool at most once, under the lock with a second null check, then borrows a
     * connection. Try-with-resources returns the connection to the pool even when the action
     * throws.
     */
    private <R> R run(Function<Jedis, R> action) {
        if (pool == null) {
            synchronized (this) {
                if (pool == null) {
                    pool = new JedisPool(AppConfig.getApp("redisHost", "127.0.0.1"), AppConfig.getIntApp("redisPort", 6379));
                }
            }
        }
        try (Jedis jedis = pool.getResource()) {
            return action.apply(jedis);
        }
    }

    private static byte[] bytes(String key) {
        return key.getBytes(StandardCharsets.UTF_8);
    }

    public void set(String key, byte[] value) {
        run(j -> j.set(bytes(key), value));
    }

    /** 存入并在 seconds 秒后过期 */
    public void set(String key, byte[] value, int seconds) {
        run(j -> j.setex(bytes(key), seconds, value));
    }

    /** 存入的字节；没有时为 null */
    public Object get(String key) {
        return run(j -> j.get(bytes(key)));
    }

    public boolean hasKey(String key) {
        return run(j -> j.exists(key));
    }

    public void del(String key) {
        run(j -> j.del(key));
    }

    /** 清空当前库 */
    public void delAll() {
        run(Jedis::flushDB);
    }

    public int getKeysSize() {
        // dbSize is a long, and intValue narrows it to int.
        return run(j -> j.dbSize().intValue());
    }

    /** 剩余秒数；不过期为 -1，没有这个键为 -2 */
    public long getExpire(String key) {
        return run(j -> j.ttl(key));
    }

    public Set<String> getAllKeys() {
        // KEYS walks the whole current database in one command.
        return run(j -> j.keys("*"));
    }

    public Set<String> getPrefixKeys(String prefix) {
        // The prefix becomes a glob pattern, for example "user:" becomes "user:*". Any *, ? or [
        // inside the prefix acts as a wildcard.
        return run(j -> j.keys(prefix + "*"));
    }
}
