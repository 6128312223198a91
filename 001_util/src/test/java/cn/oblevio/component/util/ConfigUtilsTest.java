/*
 * Starts a Spring context by scanning the util package. It checks that ConfigUtils resolves
 * property placeholders in bean definitions and serves values, defaults and its configuration. It
 * then checks that an edited properties file is reloaded.
 */
package cn.oblevio.component.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.configuration.reloading.FileChangedReloadingStrategy;
import org.junit.Test;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class ConfigUtilsTest {

	@Test
	public void componentScanLoadsAppSettingsAndPlaceholders() throws Exception {
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
			context.scan("cn.oblevio.component.util");
			// The greeting bean is a String built from a placeholder, so its value proves that the
			// scanned configuration takes part in placeholder resolution.
			context.registerBeanDefinition("greeting", BeanDefinitionBuilder.genericBeanDefinition(String.class)
					.addConstructorArgValue("${app.greeting}").getBeanDefinition());
			context.refresh();

			assertEquals("你好", context.getBean("greeting"));
			assertEquals("你好", ConfigUtils.getValue("app.greeting"));
			assertEquals("def", ConfigUtils.getValue("app.absent", "def"));
			assertEquals("你好", ConfigUtils.getConfig().getString("app.greeting"));
			assertSame(context.getBean(ConfigUtils.class), SpringUtils.getBean(ConfigUtils.class));

			// an edit of the app file is picked up on the next read
			((FileChangedReloadingStrategy) ConfigUtils.getConfig().getReloadingStrategy()).setRefreshDelay(0);
			// The path is relative to the working directory, so the test must run from the module
			// root.
			File app = new File("src/test/config/demo/app.properties");
			byte[] original = Files.readAllBytes(app.toPath());
			try {
				Files.write(app.toPath(), "app.greeting=再见\n".getBytes(StandardCharsets.UTF_8));
				// Pushing the timestamp ahead ensures the reloading strategy sees a change even if
				// the write lands within the same timestamp tick.
				app.setLastModified(app.lastModified() + 10000);
				assertEquals("再见", ConfigUtils.getValue("app.greeting"));
			} finally {
				// Restores the original bytes so that later runs start from the same file.
				Files.write(app.toPath(), original);
			}
		}
	}

	@Test
	public void propertiesUtilLoadsClasspathFile() {
		assertEquals("demo", PropertiesUtil.getProperties("project.properties").getProperty("project.name"));
	}
}
