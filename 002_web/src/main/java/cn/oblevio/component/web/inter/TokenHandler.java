/*
 * Guards against duplicate form submission with one-time tokens held in the session. genTokenCode
 * makes a random token and exposes it to the page as a request attribute. It also stores the token
 * in a session map keyed by client_token plus "." plus the token. validToken reads the submitted
 * client_token parameter and removes the matching entry, so a second submission of the same token
 * fails. Several tokens can be open at once, one per generated form.
 */
package cn.oblevio.component.web.inter;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 采用线程安全方法生成TOKEN CODE,同时以SESSION方式保存TOEKN CODE
 * 
 * 
 */
public abstract class TokenHandler {
	public static final Logger log = LoggerFactory.getLogger(TokenHandler.class);

	/**
	 * client_token is both the request parameter name and the prefix of the map keys. server_token
	 * names the session attribute that holds the map.
	 */
	public static final String client_token = "CN.OBLEVIO.CLIENT.TOKEN";
	public static final String server_token = "CN.OBLEVIO.SERVER.TOKEN";
	public static final String token_value = "CN.OBLEVIO.TOKEN.VALUE";
	public static final String token_status = "CN.OBLEVIO.TOKEN.STAUS";

	/**
	 * 生成一个TOEKN CODE,并保存一个副本到session中,以验证客户端提交后的TOKEN CODE是否与服务器端一致
	 * 
	 * @return token code
	 */
	public static synchronized String genTokenCode(HttpServletRequest request) {
		String tokenValue = "";
		Map<String, String> tokenMap = null;
		HttpSession session = request.getSession();

		try {
			Object obj = session.getAttribute(server_token);
			if (obj != null && obj instanceof Map) {
				tokenMap = (Map<String, String>) obj;
			} else {
				tokenMap = new HashMap<String, String>();
			}
			// 165 random bits written in base 36 give a token of at most 32 characters.
			tokenValue = new BigInteger(165, new SecureRandom()).toString(36).toUpperCase();

			/* 将TOKEN值放置于request中并输出到jsp前台 */
			request.setAttribute(token_value, tokenValue);

			tokenMap.put(client_token + "." + tokenValue, tokenValue);
			// Writing the map back is what stores it when it was newly created.
			session.setAttribute(server_token, tokenMap);
		} catch (IllegalStateException e) {
			// The token value made before the failure, or an empty string, is still returned.
			log.error("生成TOKEN CODE错误，请检查！ ", e);
		}
		return tokenValue;
	}

	/**
	 * 验证客户端提交后的TOEKN CODE是否与服务器端一致
	 */
	public static boolean validToken(HttpServletRequest request) {
		String inputToken = getInputToken(request);

		/* 如果输入的token为空,说明没有填No Auth Token */
		if (inputToken == null) {
			// A request without the parameter is not token-guarded and passes.
			return true;
		}

		HttpSession session = request.getSession();

		/* 取出服务器端的token进行验证 */
		Object obj = session.getAttribute(server_token);

		Map<String, String> tokenMap = null;
		if (obj != null && obj instanceof Map) {
			tokenMap = (Map<String, String>) obj;
		}

		if (tokenMap == null) {
			// No map in the session also lets the request pass.
			return true;
		}

		log.info("验证客户端TOKEN：：" + inputToken);
		String sessionToken = tokenMap.get(new StringBuilder(client_token).append(".").append(inputToken).toString());
		log.info("SESSION TOKEN：：" + sessionToken);

		/* 判断输入的TOEKN与服务的TOKEN是否一致,防止重复提交 */
		if (sessionToken != null && inputToken.equals(sessionToken)) {
			tokenMap.remove(new StringBuilder(client_token).append(".").append(inputToken).toString());
			session.setAttribute(server_token, tokenMap);
			return true;
		}

		return false;
	}

	/**
	 * 取出Request中输入的Token Code
	 */
	public static String getInputToken(HttpServletRequest request) {
		String[] tokens = null;
		Map<String, String[]> params = request.getParameterMap();

		if (!params.containsKey(client_token)) {
			return null;
		}

		tokens = params.get(client_token);

		/* 如果输入的token为空,说明没有填NO_AUTH_TOKEN */
		if (tokens == null || tokens.length < 1) {
			return null;
		}
		// When the parameter is repeated, only its first value counts.
		return tokens[0];
	}
}
