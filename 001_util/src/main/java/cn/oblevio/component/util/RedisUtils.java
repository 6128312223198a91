/*
 * Static helpers send single Redis commands through the Spring StringRedisTemplate bean, which is
 * fetched from SpringUtils on every call. Each helper runs a RedisCallback against the raw
 * connection. Keys and text values are encoded to bytes with the Jedis SafeEncoder, and byte
 * replies are decoded back to Strings; the methods whose names end in 2 take or return raw byte
 * arrays instead. Each command method returns early on an empty key, pattern or key array. Several
 * also check EXISTS inside the same callback before the real command, so a missing key reads as
 * null. Callers therefore see null for bad input, for a caught failure and, in those reads, for an
 * absent key.
 */
package cn.oblevio.component.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.connection.DataType;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.StringRedisTemplate;

import redis.clients.jedis.util.SafeEncoder;

/**
 * redis客户端工具，操作异常时记录日志并返回null。
 */
public abstract class RedisUtils {
    /**
     * Used by the helpers below to record the exception caught around each command.
     */
    public final static Logger log = LoggerFactory.getLogger(RedisUtils.class);

    /**
     * Looks up the template bean from SpringUtils on each call; the helpers below do the same
     * lookup themselves rather than going through this method.
     */
    public static StringRedisTemplate getClient() {
        return SpringUtils.getBean(StringRedisTemplate.class);
    }

    /**
     * Returns the Redis type as the DataType constant name; for example, a hash key gives "HASH".
     * An empty key returns null without touching Redis.
     */
    public static String type(final String key) {
        if (NullUtils.isEmpty(key)) {
            return null;
        }
        try {
            StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
            DataType dataType=template.execute(new RedisCallback<DataType>() {
                @Override
                public DataType doInRedis(RedisConnection connection) throws DataAccessException {
                    // Checking existence first lets a missing key produce null instead of a type
                    // reply; exists and type are two separate commands on the same connection.
                    if(!connection.exists(SafeEncoder.encode(key))) return null;
                    return connection.type(SafeEncoder.encode(key));
                }
            });
            // key不存在时返回null
            return dataType == null ? null : dataType.name();
        } catch (Exception e) {
            log.error("操作异常：：", e);
            return null;
        }
    }

    /**
     * Runs the KEYS command with a glob pattern such as "user:*" and decodes each matched key.
     */
    public static Set<String> keys(final String pattern) {
        if (NullUtils.isEmpty(pattern)) {
            return null;
        }
        try {
            StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
            Set<byte[]> list=template.execute(new RedisCallback<Set<byte[]>>() {
                @Override
                public Set<byte[]> doInRedis(RedisConnection connection) throws DataAccessException {
                    return connection.keys(SafeEncoder.encode(pattern));
                }
            });
            // An empty reply falls through to the final return null, so null means "no keys" as
            // well as failure.
            if (null != list && !list.isEmpty()) {
                Set<String> vList = new HashSet<String>();
                for (byte[] bs : list) {
                    vList.add(SafeEncoder.encode(bs));
                }
                return vList;
            }
        } catch (Exception e) {
            log.error("操作异常：：", e);
            return null;
        }
        return null;
    }

    /**
     * Sets a relative time-to-live in seconds. The result is true when Redis applied it, and null
     * when the key was empty, the key was absent or the command threw.
     */
    public static Boolean expire(final String key, final int seconds) {
        if (NullUtils.isEmpty(key)) {
            return null;
        }
        try {
            StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
            return template.execute(new RedisCallback<Boolean>() {
                @Override
                public Boolean doInRedis(RedisConnection connection) throws DataAccessException {
                    if(!connection.exists(SafeEncoder.encode(key))) return null;
                    return connection.expire(SafeEncoder.encode(key), seconds);
                }
            });
        } catch (Exception e) {
            log.error("操作异常：：", e);
        }
        return null;
    }
    
    /**
     * The int goes to EXPIREAT, which Redis reads as an absolute Unix time in seconds, not a
     * duration. So 60 names a moment in the past and Redis deletes the key. Like expire, a missing
     * key gives null.
     */
    public static Boolean expireAt(final String key, final int seconds) {
        if (NullUtils.isEmpty(key)) {
            return null;
        }
        try {
            StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
            return template.execute(new RedisCallback<Boolean>() {
                @Override
                public Boolean doInRedis(RedisConnection connection) throws DataAccessException {
                    if(!connection.exists(SafeEncoder.encode(key))) return null;
                    return connection.expireAt(SafeEncoder.encode(key), seconds);
                }
            });
        } catch (Exception e) {
            log.error("操作异常：：", e);
        }
        return null;
    }

    /**
     * Plain SET replaces any existing value and clears any time-to-live on the key. Nothing is
     * returned, so a failed write shows only in the log.
     */
    public static void set(final String key, final String value) {
        if (NullUtils.isEmpty(key)) {
            return;
        }
        try {
            StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
            template.execute(new RedisCallback<byte[]>() {
                @Override
                public byte[] doInRedis(RedisConnection connection) throws DataAccessException {
                    connection.set(SafeEncoder.encode(key), SafeEncoder.encode(value));
                    return null;
                }
            });
        } catch (Exception e) {
            log.error("操作异常：：", e);
            
        }
    }
    
    /**
     * Same as set, but stores the bytes unchanged, for values that are not text.
     */
    public static void set2(final String key, final byte[] value) {
        if (NullUtils.isEmpty(key)) {
            return;
        }
        try {
            StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
            template.execute(new RedisCallback<byte[]>() {
                @Override
                public byte[] doInRedis(RedisConnection connection) throws DataAccessException {
                    connection.set(SafeEncoder.encode(key), value);
                    return null;
                }
            });
        } catch (Exception e) {
            log.error("操作异常：：", e);
            
        }
    }

    /**
     * SETEX stores the value and its time-to-live in one command; for example, seconds 300 keeps
     * it for five minutes. Redis rejects a seconds value of zero or less, which arrives here as a
     * logged exception.
     */
    public static void setex(final String key, final int seconds, final String value) {
        if (NullUtils.isEmpty(key)) {
            return;
        }
        try {
            StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
            template.execute(new RedisCallback<byte[]>() {
                @Override
                public byte[] doInRedis(RedisConnection connection) throws DataAccessException {
                    connection.setEx(SafeEncoder.encode(key), seconds, SafeEncoder.encode(value));
                    return null;
                }
            });
        } catch (Exception e) {
            log.error("操作异常：：", e);
        }

    }
    
    /**
     * Byte-array counterpart of setex, storing the bytes unchanged.
     */
    public static void setex2(final String key, final int seconds, final byte[] value) {
        if (NullUtils.isEmpty(key)) {
            return;
        }
        try {
            StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
            template.execute(new RedisCallback<byte[]>() {
                @Override
                public byte[] doInRedis(RedisConnection connection) throws DataAccessException {
                    connection.setEx(SafeEncoder.encode(key), seconds, value);
                    return null;
                }
            });
        } catch (Exception e) {
            log.error("操作异常：：", e);
        }

    }

    /**
     * Reads a string value; the existence check inside the callback makes a missing key yield a
     * null reply before decoding.
     */
    public static String get(final String key) {
        if (NullUtils.isEmpty(key)) {
            return null;
        }
        try {
            StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
            byte[] b=template.execute(new RedisCallback<byte[]>() {
                @Override
                public byte[] doInRedis(RedisConnection connection) throws DataAccessException {
                    if(!connection.exists(SafeEncoder.encode(key))) return null;
                    return connection.get(SafeEncoder.encode(key));
                }
            });
            // Decodes with the same SafeEncoder charset that set uses to encode, so text stored
            // through set reads back unchanged.
            return SafeEncoder.encode(b);
        } catch (Exception e) {
            log.error("操作异常：：", e);
        }
        return null;
    }
    
    /**
     * Returns the raw stored bytes, the counterpart of set2 and setex2; a missing key gives null.
     */
    public static byte[] get2(final String key) {
        if (NullUtils.isEmpty(key)) {
            return null;
        }
        try {
            StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
            return template.execute(new RedisCallback<byte[]>() {
                @Override
                public byte[] doInRedis(RedisConnection connection) throws DataAccessException {
                    if(!connection.exists(SafeEncoder.encode(key))) return null;
                    return connection.get(SafeEncoder.encode(key));
                }
            });
        } catch (Exception e) {
            log.error("操作异常：：", e);
        }
        return null;
    }

    /**
     * GETSET writes the new value and returns the one it replaced in a single command, so no other
     * client can write in between. On a key that did not exist, the reply for the old value is
     * null.
     */
    public static String getset(final String key, final String value) {
        if (NullUtils.isEmpty(key)) {
            return null;
        }
        try {
            StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
            byte[] data=template.execute(new RedisCallback<byte[]>() {
                @Override
                public byte[] doInRedis(RedisConnection connection) throws DataAccessException {
                    return connection.getSet(SafeEncoder.encode(key), SafeEncoder.encode(value));
                }
            });
            return SafeEncoder.encode(data);
        } catch (Exception e) {
            log.error("操作异常：：", e);
        }
        return null;
    }

    /**
     * Byte-array form of getset, returning the previous bytes as stored.
     */
    public static byte[] getset2(final String key, final byte[] value) {
        if (NullUtils.isEmpty(key)) {
            return null;
        }
        try {
            StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
            return template.execute(new RedisCallback<byte[]>() {
                @Override
                public byte[] doInRedis(RedisConnection connection) throws DataAccessException {
                    return connection.getSet(SafeEncoder.encode(key), value);
                }
            });
        } catch (Exception e) {
            log.error("操作异常：：", e);
        }
        return null;
    }

    /**
     * Deletes all given keys in one DEL and returns how many of them existed and were removed. For
     * example, del("a","b") with only "a" present gives 1.
     */
    public static Long del(final String... keys) {
        if (NullUtils.isEmpty(keys)) {
            return null;
        }
        try {
            StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
            return template.execute(new RedisCallback<Long>() {
                @Override
                public Long doInRedis(RedisConnection connection) throws DataAccessException {
                    return connection.del(SafeEncoder.encodeMany(keys));
                }
            });
        } catch (Exception e) {
            log.error("操作异常：：", e);
        }
        return null;
    }

    /**
     * INCR treats a missing key as 0, so the first call returns 1. A value that is not an integer
     * makes Redis reply with an error, which lands in the catch block and gives null.
     */
    public static Long incr(final String key) {
        if (NullUtils.isEmpty(key)) {
            return null;
        }
        try {
            StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
            return template.execute(new RedisCallback<Long>() {
                @Override
                public Long doInRedis(RedisConnection connection) throws DataAccessException {
                    return connection.incr(SafeEncoder.encode(key));
                }
            });
        } catch (Exception e) {
            log.error("操作异常：：", e);
        }
        return null;
    }

    /**
     * Mirror of incr: a missing key starts at 0, so the first call returns -1.
     */
    public static Long decr(final String key) {
        if (NullUtils.isEmpty(key)) {
            return null;
        }
        try {
            StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
            return template.execute(new RedisCallback<Long>() {
                @Override
                public Long doInRedis(RedisConnection connection) throws DataAccessException {
                    return connection.decr(SafeEncoder.encode(key));
                }
            });
        } catch (Exception e) {
            log.error("操作异常：：", e);
        }
        return null;
    }

    /**
     * Only the key is checked for emptiness, not the field. The result is true when the field was
     * newly created and false when an existing field was overwritten.
     */
    public static Boolean hset(final String key, final String field, final String value) {
        if (NullUtils.isEmpty(key)) {
            return null;
        }
        try {
            StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
            return template.execute(new RedisCallback<Boolean>() {
                @Override
                public Boolean doInRedis(RedisConnection connection) throws DataAccessException {
                    return connection.hSet(SafeEncoder.encode(key), SafeEncoder.encode(field), SafeEncoder.encode(value));
                }
            });
        } catch (Exception e) {
            log.error("操作异常：：", e);
        }
        return null;
    }

    /**
     * Unlike hset, both key and field must be non-empty here.
     */
    public static String hget(final String key, final String field) {
        if (NullUtils.isEmpty(key) || NullUtils.isEmpty(field)) {
            return null;
        }
        try {
            StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
            byte[] b=template.execute(new RedisCallback<byte[]>() {
                @Override
                public byte[] doInRedis(RedisConnection connection) throws DataAccessException {
                    // A missing key short-circuits to null before HGET; a missing field on an
                    // existing key also yields a null reply.
                    if(!connection.exists(SafeEncoder.encode(key))) return null;
                    return connection.hGet(SafeEncoder.encode(key), SafeEncoder.encode(field));
                }
            });
            return SafeEncoder.encode(b);
        } catch (Exception e) {
            log.error("操作异常：：", e);
        }
        return null;
    }

    /**
     * The index follows Redis rules: 0 is the head and -1 the last element. A missing key or an
     * index outside the list makes Redis reply with an error, which is logged, and null is
     * returned.
     */
    public static String lset(final String key, final long index, final String value) {
        if (NullUtils.isEmpty(key)) {
            return null;
        }
        try {
            StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
            return template.execute(new RedisCallback<String>() {
                @Override
                public String doInRedis(RedisConnection connection) throws DataAccessException {
                    connection.lSet(SafeEncoder.encode(key), index, SafeEncoder.encode(value));
                    return null;
                }
            });
        } catch (Exception e) {
            log.error("操作异常：：", e);
        }
        return null;
    }

    /**
     * begin and end are inclusive Redis indexes, with negatives counting from the tail, so 0 and
     * -1 return the whole list. They are unboxed when passed to lRange, so a null bound throws
     * inside the try and the method returns null.
     */
    public static List<String> lrange(final String key, final Long begin, final Long end) {
        if (NullUtils.isEmpty(key)) {
            return null;
        }
        try {
            StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
            List<byte[]> list = template.execute(new RedisCallback<List<byte[]>>() {
                @Override
                public List<byte[]> doInRedis(RedisConnection connection) throws DataAccessException {
                    if(!connection.exists(SafeEncoder.encode(key))) return null;
                    return connection.lRange(SafeEncoder.encode(key), begin, end);
                }
            });
            // Both a missing key and an empty range reach the final return null.
            if (null != list && !list.isEmpty()) {
                List<String> vList = new ArrayList<String>();
                for (byte[] bs : list) {
                    vList.add(SafeEncoder.encode(bs));
                }
                return vList;
            }
        } catch (Exception e) {
            log.error("操作异常：：", e);
            return null;
        }
        return null;
    }

    /**
     * Each value is pushed onto the head in argument order, so lpush("q","a","b") leaves b before
     * a. The result is the list length after the push.
     */
    public static Long lpush(final String key, final String... strings) {
        if (NullUtils.isEmpty(key)) {
            return null;
        }
        try {
            StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
            return template.execute(new RedisCallback<Long>() {
                @Override
                public Long doInRedis(RedisConnection connection) throws DataAccessException {
                    return connection.lPush(SafeEncoder.encode(key), SafeEncoder.encodeMany(strings));
                }
            });
        } catch (Exception e) {
            log.error("操作异常：：", e);
        }
        return null;
    }

    /**
     * The existence check makes a missing key return null rather than the 0 that LLEN itself would
     * give.
     */
    public static Long llen(final String key) {
        if (NullUtils.isEmpty(key)) {
            return null;
        }
        try {
            StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
            return template.execute(new RedisCallback<Long>() {
                @Override
                public Long doInRedis(RedisConnection connection) throws DataAccessException {
                    if(!connection.exists(SafeEncoder.encode(key))) return null;
                    return connection.lLen(SafeEncoder.encode(key));
                }
            });
        } catch (Exception e) {
            log.error("操作异常：：", e);
        }
        return null;
    }

    /**
     * A count above 0 removes matches from the head, below 0 from the tail, and 0 removes all of
     * them. The result is how many elements were removed.
     */
    public static Long lrem(final String key, final long count, final String value) {
        if (NullUtils.isEmpty(key)) {
            return null;
        }
        try {
            StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
            return template.execute(new RedisCallback<Long>() {
                @Override
                public Long doInRedis(RedisConnection connection) throws DataAccessException {
                    return connection.lRem(SafeEncoder.encode(key), count, SafeEncoder.encode(value));
                }
            });
        } catch (Exception e) {
            log.error("操作异常：：", e);
        }
        return null;
    }

    /**
     * Blocks for up to timeout seconds, with 0 meaning no limit. It pops from the tail of the
     * first non-empty list among keys, checked in the order given.
     */
    public static List<String> brpop(final int timeout, final String... keys) {
        if (NullUtils.isEmpty(keys)) {
            return null;
        }
        try {
            StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
            List<byte[]> list = template.execute(new RedisCallback<List<byte[]>>() {
                @Override
                public List<byte[]> doInRedis(RedisConnection connection) throws DataAccessException {
                    return connection.bRPop(timeout, SafeEncoder.encodeMany(keys));
                }
            });
            // A reply holds two entries, the key that was popped from and then the element; a
            // timeout gives no reply, and the method returns null.
            if (null != list && !list.isEmpty()) {
                List<String> vList = new ArrayList<>();
                for (byte[] bs : list) {
                    vList.add(SafeEncoder.encode(bs));
                }
                return vList;
            }
        } catch (Exception e) {
            log.error("操作异常：：", e);
        }
        return null;
    }


    /**
     * Returns the remaining time-to-live in seconds. Redis answers -1 for a key without expiry and
     * -2 for a missing key, so no existence check is made.
     */
    public static Long ttl(final String key) {
        if (NullUtils.isEmpty(key)) {
            return null;
        }
        try {
            StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
            return template.execute(new RedisCallback<Long>() {
                @Override
                public Long doInRedis(RedisConnection connection) throws DataAccessException {
                    return connection.ttl(SafeEncoder.encode(key));
                }
            });
        } catch (Exception e) {
            log.error("操作异常：：", e);
        }
        return null;
    }
}
