/*
 * Checks JsonUtils serialization with and without field filters, and its parsing into beans, maps
 * and lists. It also checks the Base64 and AES forms, decoding them with the JDK's own Base64 and
 * Cipher so that EncryptUtils is checked against an independent implementation.
 */
package cn.oblevio.component.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class JsonUtilsTest {

	/**
	 * user() leaves active and tags null, yet JSON expects false and []. The expected output also
	 * lists its keys alphabetically.
	 */
	public static class User {
		public String name;
		public Boolean active;
		public List<String> tags;
		public int age;
	}

	private static final String JSON = "{\"active\":false,\"age\":30,\"name\":\"张三\",\"tags\":[]}";

	private static User user() {
		User user = new User();
		user.name = "张三";
		user.age = 30;
		return user;
	}

	private static String base64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Mirrors EncryptUtils.encrypt: the MD5 digest of the password is the 16-byte AES key, used in
	 * ECB mode with PKCS5 padding.
	 */
	private static String decrypt(String encrypted, String passwd) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		byte[] key = MessageDigest.getInstance("MD5").digest(passwd.getBytes(StandardCharsets.UTF_8));
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
	}

	@Test
	public void plainForms() {
		assertEquals(JSON, JsonUtils.toStr(user()));
		assertEquals("{\"name\":\"张三\"}", JsonUtils.toStrWithIncludes(user(), "name"));
		assertEquals("{\"active\":false,\"age\":30,\"tags\":[]}", JsonUtils.toStrWithExcludes(user(), "name"));
		assertEquals("张三", JsonUtils.toBean(JSON, User.class).name);
		assertEquals("张三", JsonUtils.toMap(JSON).get("name"));
		// toMap turns values into strings, so the number age comes back as 30 in text form.
		assertEquals("30", JsonUtils.toMap(JSON).get("age"));
		assertEquals(2, JsonUtils.toList("[{\"age\":1},{\"age\":2}]", User.class).get(1).age);
		assertNull(JsonUtils.toStr(null));
		// An empty JSON string yields null instead of an exception.
		assertNull(JsonUtils.toBean("", User.class));
	}

	@Test
	public void base64Forms() {
		assertEquals(base64(JSON), JsonUtils.toBase64Str(user()));
		assertEquals(base64("{\"name\":\"张三\"}"), JsonUtils.toBase64StrWithIncludes(user(), "name"));
		assertEquals(base64("{\"active\":false,\"age\":30,\"tags\":[]}"), JsonUtils.toBase64StrWithExcludes(user(), "name"));
		// one, two and three bytes: two pads, one pad, none
		for (String text : new String[] { "a", "ab", "abc" })
			assertEquals(base64(text), EncryptUtils.toBase64(text));
		assertNull(EncryptUtils.toBase64(null));
	}

	@Test
	public void encryptedForms() throws Exception {
		assertEquals(JSON, decrypt(JsonUtils.toEncryptStr(user(), "pw"), "pw"));
		assertEquals(JSON, decrypt(JsonUtils.toEncryptStr(user()), EncryptUtils.DEFAULT_PASSWD));
		// An empty password is expected to fall back to the default. Because ECB with a fixed key
		// is deterministic, equal inputs give equal ciphertext.
		assertEquals(JsonUtils.toEncryptStr(user()), JsonUtils.toEncryptStr(user(), ""));
		assertEquals("{\"name\":\"张三\"}", decrypt(JsonUtils.toEncryptStrWithIncludes(user(), "pw", new String[] { "name" }), "pw"));
		assertEquals("{\"name\":\"张三\"}", decrypt(JsonUtils.toEncryptStrWithIncludes(user(), new String[] { "name" }), EncryptUtils.DEFAULT_PASSWD));
		// Excluding the three reference fields leaves only the primitive age.
		assertEquals("{\"age\":30}", decrypt(JsonUtils.toEncryptStrWithExcludes(user(), "pw", new String[] { "active", "name", "tags" }), "pw"));
		assertEquals("{\"age\":30}", decrypt(JsonUtils.toEncryptStrWithExcludes(user(), new String[] { "active", "name", "tags" }), EncryptUtils.DEFAULT_PASSWD));
	}
}
