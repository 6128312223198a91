/*
 * Static wrappers around the StringRedisTemplate bean that run single Redis commands through a
 * RedisCallback on the raw connection. Keys and values therefore cross as bytes made by Jedis
 * SafeEncoder rather than through the template's serializers. Each operation method rejects an
 * empty key up front, looks the template up from the Spring context on every call, and catches any
 * exception, logging it and returning null where there is a result. Methods ending in 2 take or
 * return byte arrays unchanged; the others convert Strings both ways. Several methods run an
 * exists check first, so an absent key yields null before the real command is sent.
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
 * Declared abstract with only static members, so it is used through the class name and holds no
 * state besides the logger.
 */
public abstract class CopyOfRedisUtils  {
	public final static Logger log = LoggerFactory.getLogger(CopyOfRedisUtils.class);

	/**
	 * Returns the template bean from the Spring context; unlike the other methods it has no empty
	 * check or exception handling, so any exception from the lookup reaches the caller.
	 */
	public static StringRedisTemplate getClient() {
		return SpringUtils.getBean(StringRedisTemplate.class);
	}
	/**
	 * Returns the Redis type of the key as a DataType enum name such as STRING or HASH; an absent
	 * key ends with a null result.
	 */
	public static String type(final String key){
		if(NullUtils.isEmpty(key))
			return null;
		try {
			StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
			DataType type = template.execute(new RedisCallback<DataType>(){

				@Override
				public DataType doInRedis(RedisConnection connection)
						throws DataAccessException {
					// The existence check keeps a missing key from being reported as the NONE
					// type.
					if(!connection.exists(SafeEncoder.encode(key))) return null;
					return connection.type(SafeEncoder.encode(key));
				}

			});
			return type.name();
		} catch (Exception e) {
			log.error("操作异常：：", e);
		}
		return null;

	}
	/**
	 * Matches the glob pattern against the key space with KEYS, for example user:* returns every
	 * key starting with user:, decoded to Strings.
	 */
	public static Set<String> keys(final String pattern){
		if(NullUtils.isEmpty(pattern))
			return null;
		try {
			StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
			Set<byte[]> list = template.execute(new RedisCallback<Set<byte[]>>(){

				@Override
				public Set<byte[]> doInRedis(RedisConnection connection)
						throws DataAccessException {
					return connection.keys(SafeEncoder.encode(pattern));
				}

			});
			// No match gives null instead of an empty set, so callers must check for null.
			if (list == null || list.isEmpty()) {
				return null;
			} else {
				Set<String> result = new HashSet<String>();

				for (byte[] b : list) {
					result.add(SafeEncoder.encode(b));
				}

				return result;
			}
		} catch (Exception e) {
			log.error("操作异常：：", e);
		}
		return null;

	}
	/**
	 * Sets a time to live of the given number of seconds and returns the Boolean the connection
	 * reports.
	 */
	public static Boolean expire(final String key,final int seconds) {
		if (NullUtils.isEmpty(key))
			return null;
		try {
			StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);

			return template.execute(new RedisCallback<Boolean>() {

				@Override
				public Boolean doInRedis(RedisConnection connection)
						throws DataAccessException {
					// Checking first means an absent key gives null rather than the false Redis
					// would report.
					if (!connection.exists(SafeEncoder.encode(key)))
						return null;
					return connection.expire(SafeEncoder.encode(key),seconds);
				}
			});
		} catch (Exception e) {
			log.error("操作异常：：", e);
		}
		return null;
	}
	/**
	 * The int is passed to expireAt, which Redis reads as an absolute Unix time in seconds at
	 * which the key expires, not as a span from now.
	 */
	public static Boolean expireAt(final String key,final int seconds) {
		if (NullUtils.isEmpty(key))
			return null;
		try {
			StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);

			return template.execute(new RedisCallback<Boolean>() {

				@Override
				public Boolean doInRedis(RedisConnection connection)
						throws DataAccessException {
					if (!connection.exists(SafeEncoder.encode(key)))
						return null;
					return connection.expireAt(SafeEncoder.encode(key),seconds);
				}
			});
		} catch (Exception e) {
			log.error("操作异常：：", e);
		}
		return null;
	}
	/**
	 * Stores the String value, replacing any previous value and its expiry as Redis SET does;
	 * failures are only logged, so callers get no signal.
	 */
	public static void set(final String key, final String value) {
		if (NullUtils.isEmpty(key))
			return;
		try {
			StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
			 template.execute(new RedisCallback<byte[]>() {

				@Override
				public byte[] doInRedis(RedisConnection connection)
						throws DataAccessException {
						connection.set(SafeEncoder.encode(key),
								SafeEncoder.encode(value));
					return null;
				}
			});
		} catch (Exception e) {
			log.error("操作异常：：", e);
		}
	}
	
	/**
	 * Same as set but stores the bytes as given, so values written here can be read back intact
	 * with get2.
	 */
	public static void set2(final String key, final byte [] value) {
		if (NullUtils.isEmpty(key))
			return;
		try {
			StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
			template.execute(new RedisCallback<byte[]>() {

				@Override
				public byte[] doInRedis(RedisConnection connection)
						throws DataAccessException {
						connection.set(SafeEncoder.encode(key),value);
					return null;
				}
			});
		} catch (Exception e) {
			log.error("操作异常：：", e);
		}
	}
	/**
	 * Stores value and expiry in one SETEX command; setex("k", 60, "v") makes k vanish 60 seconds
	 * later. Redis rejects a seconds value of zero or less, which ends in the catch block.
	 */
	public static void setex(final String key, final int seconds, final String value) {
		if (NullUtils.isEmpty(key))
			return;
		try {
			StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);

			template.execute(new RedisCallback<byte[]>() {
				@Override
				public byte[] doInRedis(RedisConnection connection)
						throws DataAccessException {
						connection.setEx(SafeEncoder.encode(key), seconds,
								SafeEncoder.encode(value));
					return null;
				}
			});
		} catch (Exception e) {
			log.error("操作异常：：", e);
		}
	}
	/**
	 * Byte-array form of setex; the value is stored unchanged.
	 */
	public static void setex2(final String key, final int seconds, final byte [] value) {
		if (NullUtils.isEmpty(key))
			return;
		try {
			StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);

			template.execute(new RedisCallback<byte[]>() {
				@Override
				public byte[] doInRedis(RedisConnection connection)
						throws DataAccessException {
						connection.setEx(SafeEncoder.encode(key), seconds,
								value);
					return null;
				}
			});
		} catch (Exception e) {
			log.error("操作异常：：", e);
		}
	}

	/**
	 * Reads a String value, decoding the stored bytes with SafeEncoder; an absent key is caught by
	 * the exists check before GET runs.
	 */
	public static String get(final String key) {
		if (NullUtils.isEmpty(key))
			return null;
		try {
			StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);

			byte[] b = template.execute(new RedisCallback<byte[]>() {

				@Override
				public byte[] doInRedis(RedisConnection connection)
						throws DataAccessException {
					if (!connection.exists(SafeEncoder.encode(key)))
						return null;
					return connection.get(SafeEncoder.encode(key));
				}
			});
			return SafeEncoder.encode(b);
		} catch (Exception e) {
			log.error("操作异常：：", e);
		}
		return null;
	}
	/**
	 * Byte form of get; the bytes come back without decoding.
	 */
	public static byte[] get2(final String key) {
		if (NullUtils.isEmpty(key))
			return null;
		try {
			StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
			return template.execute(new RedisCallback<byte[]>() {
				@Override
				public byte[] doInRedis(RedisConnection connection)
						throws DataAccessException {
					if (!connection.exists(SafeEncoder.encode(key)))
						return null;
					return connection.get(SafeEncoder.encode(key));
				}
			});
		} catch (Exception e) {
			log.error("操作异常：：", e);
		}
		return null;
	}
	/**
	 * Replaces the value and returns the previous one in a single GETSET; for a key that did not
	 * exist Redis returns no old value.
	 */
	public static String getset(final String key, final String value) {
		if (NullUtils.isEmpty(key))
			return null;
		try {
			StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
			byte[] b = template.execute(new RedisCallback<byte[]>() {

				@Override
				public byte[] doInRedis(RedisConnection connection)
						throws DataAccessException {
					return connection.getSet(SafeEncoder.encode(key),
							SafeEncoder.encode(value));
				}
			});
			return SafeEncoder.encode(b);
		} catch (Exception e) {
			log.error("操作异常：：", e);
		}
		return null;
	}
	/**
	 * Byte form of getset: new bytes in, old bytes out unchanged.
	 */
	public static byte[] getset2(final String key, final byte [] value) {
		if (NullUtils.isEmpty(key))
			return null;
		try {
			StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
			return template.execute(new RedisCallback<byte[]>() {

				@Override
				public byte[] doInRedis(RedisConnection connection)
						throws DataAccessException {
					return connection.getSet(SafeEncoder.encode(key),
							value);
				}
			});
		} catch (Exception e) {
			log.error("操作异常：：", e);
		}
		return null;
	}
	/**
	 * Deletes all given keys in one DEL and returns how many existed and were removed; del("a",
	 * "b") with only a present returns 1.
	 */
	public static Long del(final String... keys){
		if (NullUtils.isEmpty(keys))
			return null;
		try {
			StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
			return template.execute(new RedisCallback<Long>() {
				@Override
				public Long doInRedis(RedisConnection connection)
						throws DataAccessException {
					return connection.del(SafeEncoder.encodeMany(keys));
				}
			});
		} catch (Exception e) {
			log.error("操作异常：：", e);
		}
		return null;
	}
	/**
	 * INCR treats an absent key as 0, so the first call returns 1; a value that is not an integer
	 * makes Redis fail the command and the method return null after logging.
	 */
	public static Long incr(final String key) {
		if (NullUtils.isEmpty(key))
			return null;
		try {
			StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
			return template.execute(new RedisCallback<Long>() {

				@Override
				public Long doInRedis(RedisConnection connection)
						throws DataAccessException {

					return connection.incr(SafeEncoder.encode(key));
				}
			});
		} catch (Exception e) {
			log.error("操作异常：：", e);
		}

		return null;
	}
	/**
	 * Mirror of incr: an absent key becomes -1 on the first call.
	 */
	public static Long decr(final String key) {
		if (NullUtils.isEmpty(key))
			return null;
		try {
			StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
			return template.execute(new RedisCallback<Long>() {

				@Override
				public Long doInRedis(RedisConnection connection)
						throws DataAccessException {

					return connection.decr(SafeEncoder.encode(key));
				}
			});
		} catch (Exception e) {
			log.error("操作异常：：", e);
		}

		return null;

	}

	/**
	 * Sets one hash field; Redis reports true when the field is new and false when an existing
	 * field was overwritten.
	 */
	public static Boolean hset(final String key, final String field,
			final String value) {
		if (NullUtils.isEmpty(key))
			return null;
		try {
			StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
			return template.execute(new RedisCallback<Boolean>() {

				@Override
				public Boolean doInRedis(RedisConnection connection)
						throws DataAccessException {
					return connection.hSet(SafeEncoder.encode(key),
							SafeEncoder.encode(field), SafeEncoder.encode(value));
				}
			});
		} catch (Exception e) {
			log.error("操作异常：：", e);
		}
		return null;
	}

	/**
	 * Both key and field must be non-empty. The exists check covers the hash key only; a missing
	 * field in an existing hash still reaches hGet, which yields no value.
	 */
	public static String hget(final String key, final String field) {
		if (NullUtils.isEmpty(key) || NullUtils.isEmpty(field))
			return null;
		try {
			StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
			byte[] b = template.execute(new RedisCallback<byte[]>() {

				@Override
				public byte[] doInRedis(RedisConnection connection)
						throws DataAccessException {
					if (!connection.exists(SafeEncoder.encode(key)))
						return null;
					return connection.hGet(SafeEncoder.encode(key),
							SafeEncoder.encode(field));
				}
			});
			return SafeEncoder.encode(b);
		} catch (Exception e) {
			log.error("操作异常：：", e);
		}
		return null;
	}

	/**
	 * Overwrites the element at index, where negative indexes count from the tail (-1 is the
	 * last); Redis fails an index outside the list or an absent key.
	 */
	public static String lset(final String key, final long index,
			final String value) {
		if (NullUtils.isEmpty(key))
			return null;
		try {
			StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
			return template.execute(new RedisCallback<String>() {

				@Override
				public String doInRedis(RedisConnection connection)
						throws DataAccessException {
					connection.lSet(SafeEncoder.encode(key), index,
							SafeEncoder.encode(value));
					// The callback discards any reply, so lset returns null whether or not the
					// write succeeded.
					return null;
				}
			});
		} catch (Exception e) {
			log.error("操作异常：：", e);
		}

		return null;
	}

	/**
	 * Returns elements from begin to end, both inclusive, with negatives counting from the tail;
	 * lrange(k, 0L, -1L) returns the whole list.
	 */
	public static List<String> lrange(final String key, final Long begin,
			final Long end) {
		if (NullUtils.isEmpty(key))
			return null;
		try {
			StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
			List<byte[]> list = template
					.execute(new RedisCallback<List<byte[]>>() {

						@Override
						public List<byte[]> doInRedis(RedisConnection connection)
								throws DataAccessException {
							if (!connection.exists(SafeEncoder.encode(key))) {
								return null;
							}
							return connection.lRange(SafeEncoder.encode(key),
									begin, end);

						}
					});

			// An absent key or an empty range yields null rather than an empty list.
			if (list == null || list.isEmpty()) {
				return null;
			} else {
				List<String> result = new ArrayList<String>();

				for (byte[] b : list) {
					result.add(SafeEncoder.encode(b));
				}

				return result;
			}
		} catch (Exception e) {
			log.error("操作异常：：", e);
		}
		return null;
	}

	/**
	 * Pushes each string onto the head in argument order, so lpush(k, "a", "b") leaves b before a;
	 * returns the list length after the push.
	 */
	public static Long lpush(final String key, final String... strings) {
		if (NullUtils.isEmpty(key))
			return null;
		try {
			StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
			return template.execute(new RedisCallback<Long>() {

				@Override
				public Long doInRedis(RedisConnection connection)
						throws DataAccessException {
					return connection.lPush(SafeEncoder.encode(key),
							SafeEncoder.encodeMany(strings));
				}
			});
		} catch (Exception e) {
			log.error("操作异常：：", e);
		}
		return null;
	}

	/**
	 * Returns the list length, or null for an absent key because of the exists check, instead of
	 * the 0 Redis would give.
	 */
	public static Long llen(final String key) {
		if (NullUtils.isEmpty(key))
			return null;
		try {
			StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);

			return template.execute(new RedisCallback<Long>() {

				@Override
				public Long doInRedis(RedisConnection connection)
						throws DataAccessException {
					if (!connection.exists(SafeEncoder.encode(key)))

						return null;
					return connection.lLen(SafeEncoder.encode(key));
				}
			});
		} catch (Exception e) {
			log.error("操作异常：：", e);
		}
		return null;

	}

	/**
	 * Removes elements equal to value: a count above 0 removes that many from the head, below 0
	 * from the tail, 0 removes all; returns how many were removed.
	 */
	public static Long lrem(final String key, final long count,
			final String value) {
		if (NullUtils.isEmpty(key))
			return null;
		try {
			StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
			return template.execute(new RedisCallback<Long>() {

				@Override
				public Long doInRedis(RedisConnection connection)
						throws DataAccessException {

					return connection.lRem(SafeEncoder.encode(key), count,
							SafeEncoder.encode(value));
				}
			});
		} catch (Exception e) {
			log.error("操作异常：：", e);
		}
		return null;
	}

	/**
	 * Blocks up to timeout seconds popping from the tail of the first non-empty list among keys; a
	 * timeout of 0 waits without limit.
	 */
	public static List<String> brpop(final int timeout, final String... keys) {
		if (NullUtils.isEmpty(keys))
			return null;
		try {
			StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
			List<byte[]> list = template.execute(new RedisCallback<List<byte[]>>() {

				@Override
				public List<byte[]> doInRedis(RedisConnection connection)
						throws DataAccessException {
					return connection
							.bRPop(timeout, SafeEncoder.encodeMany(keys));
				}
			});

			// Redis replies with two entries, the key popped from and then the value, decoded in
			// that order; a timeout with nothing popped gives null.
			if (list == null || list.isEmpty()) {
				return null;
			} else {
				List<String> result = new ArrayList<String>();

				for (byte[] b : list) {
					result.add(SafeEncoder.encode(b));
				}
				return result;
			}
		} catch (Exception e) {
			log.error("操作异常：：", e);
		}
		return null;
	}

	/**
	 * Returns the remaining seconds to live; Redis reports a negative value when the key has no
	 * expiry or does not exist, and there is no exists check here.
	 */
	public static Long ttl(final String key) {
		if (NullUtils.isEmpty(key))
			return null;
		try {
			StringRedisTemplate template = SpringUtils.getBean(StringRedisTemplate.class);
			return template.execute(new RedisCallback<Long>() {

				@Override
				public Long doInRedis(RedisConnection connection)
						throws DataAccessException {
					return connection.ttl(SafeEncoder.encode(key));
				}
			});

		} catch (Exception e) {
			log.error("操作异常：：", e);
		}
		return null;
	}

}
