package cn.oblevio.component.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class ConfigUtilsTest {

	@Test
	public void componentScanLoadsAppSettingsAndPlaceholders() {
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
			context.scan("cn.oblevio.component.util");
			context.registerBeanDefinition("greeting", BeanDefinitionBuilder.genericBeanDefinition(String.class)
					.addConstructorArgValue("${app.greeting}").getBeanDefinition());
			context.refresh();

			assertEquals("你好", context.getBean("greeting"));
			assertEquals("你好", ConfigUtils.getValue("app.greeting"));
			assertEquals("def", ConfigUtils.getValue("app.absent", "def"));
			assertEquals("你好", ConfigUtils.getConfig().getString("app.greeting"));
			assertSame(context.getBean(ConfigUtils.class), SpringUtils.getBean(ConfigUtils.class));
		}
	}

	@Test
	public void propertiesUtilLoadsClasspathFile() {
		assertEquals("demo", PropertiesUtil.getProperties("project.properties").getProperty("project.name"));
	}
}
