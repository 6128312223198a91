/*
 * Runs a minimal MVC app whose interceptor checks a one-time form token. GET /form issues a token
 * into the session and the request, and POST /submit succeeds once per token. A reused token
 * redirects back with a status parameter, either to the request URL or to a configured path under
 * the context path. A POST without a token passes untouched.
 */
package cn.oblevio.component.web;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import cn.oblevio.component.web.inter.TokenHandler;
import cn.oblevio.component.web.inter.TokenValidInterceptor;

@RunWith(SpringRunner.class)
@WebAppConfiguration
@ContextConfiguration(classes = TokenValidInterceptorTest.WebConfig.class)
public class TokenValidInterceptorTest {

	@Configuration
	@EnableWebMvc
	static class WebConfig implements WebMvcConfigurer {
		@Bean
		TokenValidInterceptor tokenValidInterceptor() {
			return new TokenValidInterceptor();
		}

		@Bean
		FormController formController() {
			return new FormController();
		}

		@Override
		public void addInterceptors(InterceptorRegistry registry) {
			registry.addInterceptor(tokenValidInterceptor());
		}
	}

	@RestController
	static class FormController {
		@GetMapping("/form")
		String form(HttpServletRequest request) {
			// Returns the token as the response body so the test can submit it.
			return TokenHandler.genTokenCode(request);
		}

		@PostMapping("/submit")
		String submit() {
			return "ok";
		}
	}

	@Autowired
	private WebApplicationContext context;

	@Autowired
	private TokenValidInterceptor interceptor;

	@Test
	public void tokenPassesOnceThenRedirects() throws Exception {
		MockMvc mvc = MockMvcBuilders.webAppContextSetup(context).build();
		MockHttpSession session = new MockHttpSession();
		MvcResult form = mvc.perform(get("/form").session(session)).andReturn();
		String token = form.getResponse().getContentAsString();
		// The token is also set as a request attribute under token_value.
		assertEquals(token, form.getRequest().getAttribute(TokenHandler.token_value));
		// a second form's token stays in the session
		mvc.perform(get("/form").session(session));

		// The first submission of a token passes through to the controller.
		mvc.perform(post("/submit").session(session).param(TokenHandler.client_token, token))
				.andExpect(content().string("ok"));
		// Replaying the token redirects to the full request URL with the status flag false.
		mvc.perform(post("/submit").session(session).param(TokenHandler.client_token, token))
				.andExpect(redirectedUrl("http://localhost/submit?CN.OBLEVIO.TOKEN.STAUS=false"));
		// The interceptor is a shared singleton, so this redirect stays set for the rest of the
		// test until it is reset below.
		interceptor.setRedirect("/again");
		// A relative redirect is prefixed with the context path /app.
		mvc.perform(post("/app/submit").contextPath("/app").session(session).param(TokenHandler.client_token, token))
				.andExpect(redirectedUrl("/app/again?CN.OBLEVIO.TOKEN.STAUS=false"));
		// A POST with no token parameter is not checked at all.
		mvc.perform(post("/submit").session(session)).andExpect(content().string("ok"));

		// a form's only token, once used, leaves an empty token map that still stops a repeat
		MockHttpSession single = new MockHttpSession();
		// Resets the redirect so that the default request-URL redirect applies again.
		interceptor.setRedirect(null);
		String once = mvc.perform(get("/form").session(single)).andReturn().getResponse().getContentAsString();
		mvc.perform(post("/submit").session(single).param(TokenHandler.client_token, once))
				.andExpect(content().string("ok"));
		mvc.perform(post("/submit").session(single).param(TokenHandler.client_token, once))
				.andExpect(redirectedUrl("http://localhost/submit?CN.OBLEVIO.TOKEN.STAUS=false"));
	}
}
