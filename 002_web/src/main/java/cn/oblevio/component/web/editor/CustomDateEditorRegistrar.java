/*
 * Registers a strict Date property editor, built from the configurable pattern, on each registry
 * Spring hands in.
 */
package cn.oblevio.component.web.editor;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.PropertyEditorRegistrar;
import org.springframework.beans.PropertyEditorRegistry;
import org.springframework.beans.propertyeditors.CustomDateEditor;

/**
 * 自定义全局日期型属性编辑器
 * 
 */
public class CustomDateEditorRegistrar implements PropertyEditorRegistrar {
	public static final Logger log = LoggerFactory.getLogger(CustomDateEditorRegistrar.class);

	private String pattern = "yyyy-MM-dd";

	@Override
	public void registerCustomEditors(PropertyEditorRegistry registry) {
		// The pattern is read when the editor is registered, so setPattern only affects later
		// registrations. Passing false means empty text is rejected instead of becoming null.
		registry.registerCustomEditor(Date.class, new CustomDateEditor(new SimpleDateFormat(pattern), false));
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
}
