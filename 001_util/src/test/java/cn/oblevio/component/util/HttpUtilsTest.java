/*
 * Runs HttpUtils against a loopback echo server that replies with the request method, content type
 * and body, so each assertion sees exactly what was sent. It covers form posts, a text post, a GET
 * and a multipart upload. It then covers a port with no listener and reading a servlet request
 * body.
 */
package cn.oblevio.component.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.sun.net.httpserver.HttpServer;

public class HttpUtilsTest {

	/**
	 * Answers each request with its method, content type and body.
	 */
	private static HttpServer echoServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back later through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				byte[] buf = new byte[1024];
				// Reads until read returns -1 at the end of the body; with a non-empty buffer,
				// read never returns 0.
				for (int len; (len = in.read(buf)) > 0;)
					body.write(buf, 0, len);
			}
			byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
					+ "\n" + body.toString("UTF-8")).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		return server;
	}

	@Test
	public void clientsSendTheirRequests() throws Exception {
		HttpServer server = echoServer();
		// The /echo path is served by the context registered at /, which matches every path.
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
		Map<String, String> form = Collections.singletonMap("wd", "示例");
		try {
			// The form value must arrive percent-encoded from its UTF-8 bytes, and .* allows any
			// parameter after the content type.
			assertTrue(HttpUtils.post(url, form).matches("POST application/x-www-form-urlencoded.*\nwd=%E7%A4%BA%E4%BE%8B"));
			assertTrue(HttpUtils.doPostByParam(url, form).matches("POST application/x-www-form-urlencoded.*\nwd=%E7%A4%BA%E4%BE%8B"));
			assertEquals("POST text/plain; charset=UTF-8\n示例", HttpUtils.doPost(url, "示例"));
			// A GET has no body, so the handler sees no Content-Type and prints null.
			assertEquals("GET null\n", HttpUtils.doGet(url));
			String upload = HttpUtils.uploadFile(url, Collections.singletonMap("f", "file-data".getBytes()), "a.txt",
					Collections.singletonMap("note", "文本"));
			assertTrue(upload, upload.startsWith("POST multipart/form-data; boundary="));
			// (?s) lets . cross the CRLF lines. The file part is expected under the field name
			// media and the given file name, whatever key the map uses.
			assertTrue(upload, upload.matches("(?s).*name=\"media\"; filename=\"a.txt\".*\r\n\r\nfile-data\r\n.*"));
			assertTrue(upload, upload.matches("(?s).*name=\"note\".*\r\n\r\n文本\r\n.*"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void closedPortGivesErrorOrNull() throws Exception {
		int port;
		// Binding and then closing a socket leaves a port that most likely has nothing listening.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		String url = "http://127.0.0.1:" + port + "/";
		// On a connection failure, doPost answers the string error while post answers null.
		assertEquals("error", HttpUtils.doPost(url, "x"));
		assertNull(HttpUtils.post(url, Collections.singletonMap("k", "v")));
	}

	@Test
	public void getRequestBodyReadsTheBody() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setContent("body text".getBytes());
		assertEquals("body text", HttpUtils.getRequestBody(request));
		// the first 1024-byte read ends inside the first character
		String text = new String(new char[1023]).replace('\0', 'x') + "示例";
		request.setContent(text.getBytes(StandardCharsets.UTF_8));
		assertEquals(text, HttpUtils.getRequestBody(request));
	}
}
