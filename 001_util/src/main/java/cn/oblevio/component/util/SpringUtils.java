/*
 * Spring calls setApplicationContext when it creates this component, and the context is stored in
 * a static field so that static getBean calls anywhere can look up beans by type.
 */
package cn.oblevio.component.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Spring容器工具类，保存Spring注入的ApplicationContext，按类型获取Bean
 * 
 */
@Component
public class SpringUtils implements ApplicationContextAware {

	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		context = applicationContext;
	}

	/**
	 * 按类型获取Bean
	 * @param clazz
	 * @return
	 */
	public static <T> T getBean(Class<T> clazz) {
		// A call made before the context is set throws NullPointerException, so callers need the
		// container started first.
		return context.getBean(clazz);
	}
}
