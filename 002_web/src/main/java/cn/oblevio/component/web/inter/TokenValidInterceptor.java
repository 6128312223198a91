/*
 * Spring MVC interceptor that runs the token check before each handler. On failure it redirects
 * with token_status=false and stops the handler. Otherwise the request goes through, and the
 * post-handle hooks do nothing.
 */
package cn.oblevio.component.web.inter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * 防止重复提交
 * 
 */
public class TokenValidInterceptor implements HandlerInterceptor {
	public static final Logger log = LoggerFactory.getLogger(TokenValidInterceptor.class);

	/**
	 * Appended to the context path, so it should be a path starting with "/".
	 */
	private String redirect = null;

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		if (TokenHandler.validToken(request)) {
			return true;
		}
		String urlRedirect;
		// With no redirect set, the request goes back to the same URL without its original query
		// string, plus "?CN.OBLEVIO.TOKEN.STAUS=false". With context "/app" and redirect "/form",
		// the target is "/app/form?CN.OBLEVIO.TOKEN.STAUS=false".
		if (redirect == null || "".equals(redirect)) {
			urlRedirect = String.format("%s%s%s%s", request.getRequestURL(), "?", TokenHandler.token_status, "=false");
		} else {
			urlRedirect = String.format("%s%s%s%s%s", request.getContextPath(), redirect, "?",
					TokenHandler.token_status, "=false");
		}

		log.info(new StringBuilder("redirect=>").append(urlRedirect).toString());
		response.sendRedirect(urlRedirect);
		// The redirect has already been sent, so false keeps the handler from running.
		return false;
	}

	@Override
	public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler,
			ModelAndView modelAndView) throws Exception {
	}

	@Override
	public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex)
			throws Exception {
	}

	public String getRedirect() {
		return redirect;
	}

	public void setRedirect(String redirect) {
		this.redirect = redirect;
	}
}
