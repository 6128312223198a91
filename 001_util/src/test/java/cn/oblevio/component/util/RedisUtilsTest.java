/*
 * Starts a throwaway Redis server and wires a Spring context holding a Jedis connection factory, a
 * StringRedisTemplate and SpringUtils. It runs RedisUtils and CopyOfRedisUtils against that server
 * through their static methods. The two tests share one server, so their keys use r. and c.
 * prefixes to keep them apart.
 */
package cn.oblevio.component.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Runs both Redis helpers against Debian's redis-server, started on a free loopback port.
 */
public class RedisUtilsTest {

	private static Process server;

	private static AnnotationConfigApplicationContext context;

	@BeforeClass
	public static void startServer() throws Exception {
		int port;
		// Binding port 0 and closing the socket yields a port that is probably still free for
		// redis-server.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		// An empty --save and appendonly no keep the server from writing data files, and its
		// output goes to a log under target.
		server = new ProcessBuilder("redis-server", "--port", String.valueOf(port), "--bind", "127.0.0.1",
				"--save", "", "--appendonly", "no").redirectErrorStream(true)
				.redirectOutput(new File("target/redis-test.log")).start();
		// Polls up to 100 times, 100 ms apart (about ten seconds), until the port accepts. If it
		// never does, the tests fail on their first command.
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				break;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		JedisConnectionFactory factory = new JedisConnectionFactory(new RedisStandaloneConfiguration("127.0.0.1", port));
		context = new AnnotationConfigApplicationContext();
		context.registerBean(JedisConnectionFactory.class, () -> factory);
		context.registerBean(StringRedisTemplate.class, () -> new StringRedisTemplate(factory));
		// SpringUtils receives this context on refresh, which makes its beans reachable from
		// static code.
		context.register(SpringUtils.class);
		context.refresh();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// Closing the context first releases its connections before the server process is killed
		// and awaited.
		context.close();
		server.destroy();
		server.waitFor();
	}

	@Test
	public void redisUtils() {
		RedisUtils.set("r.s", "值");
		assertEquals("值", RedisUtils.get("r.s"));
		assertEquals("STRING", RedisUtils.type("r.s"));
		// getset hands back the old value while storing the new one.
		assertEquals("值", RedisUtils.getset("r.s", "new"));
		assertEquals(Boolean.TRUE, RedisUtils.hset("r.h", "f", "v"));
		assertEquals("v", RedisUtils.hget("r.h", "f"));
		assertEquals(Long.valueOf(2), RedisUtils.lpush("r.l", "a", "b"));
		assertEquals(Arrays.asList("b", "a"), RedisUtils.lrange("r.l", 0L, -1L));
		// lpush of a then b leaves b at the head, so brpop from the tail returns the key and a.
		assertEquals(Arrays.asList("r.l", "a"), RedisUtils.brpop(1, "r.l"));
		// incr on a missing key starts from 0, giving 1.
		assertEquals(Long.valueOf(1), RedisUtils.incr("r.n"));
		assertEquals(Long.valueOf(0), RedisUtils.decr("r.n"));
		RedisUtils.setex("r.e", 100, "x");
		long ttl = RedisUtils.ttl("r.e");
		assertTrue(ttl > 0 && ttl <= 100);
		// del counts only the keys that existed, r.s and r.e, not r.missing.
		assertEquals(Long.valueOf(2), RedisUtils.del("r.s", "r.e", "r.missing"));
		assertNull(RedisUtils.get("r.s"));
		assertNull(RedisUtils.type("r.s"));
		assertNull(RedisUtils.get(""));
		assertNull(RedisUtils.del());
	}

	@Test
	public void copyOfRedisUtils() {
		CopyOfRedisUtils.set("c.s", "值");
		assertEquals("值", CopyOfRedisUtils.get("c.s"));
		assertEquals(Boolean.TRUE, CopyOfRedisUtils.hset("c.h", "f", "v"));
		assertEquals("v", CopyOfRedisUtils.hget("c.h", "f"));
		assertEquals(Long.valueOf(2), CopyOfRedisUtils.lpush("c.l", "a", "b"));
		assertEquals(Arrays.asList("b", "a"), CopyOfRedisUtils.lrange("c.l", 0L, -1L));
		// This counter was never incremented, so decr from 0 gives -1.
		assertEquals(Long.valueOf(-1), CopyOfRedisUtils.decr("c.n"));
		CopyOfRedisUtils.setex("c.e", 100, "x");
		long ttl = CopyOfRedisUtils.ttl("c.e");
		assertTrue(ttl > 0 && ttl <= 100);
		assertEquals(Long.valueOf(2), CopyOfRedisUtils.del("c.s", "c.e"));
		assertNull(CopyOfRedisUtils.get("c.s"));
		assertNull(CopyOfRedisUtils.type("c.s"));
		assertNull(CopyOfRedisUtils.get(""));
	}
}
