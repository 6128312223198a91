/*
 * Checks the date converter through a conversion service and the date editor registrar through a
 * DataBinder, using a date, a date-time, bad text and blank text.
 */
package cn.oblevio.component.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.validation.DataBinder;

import cn.oblevio.component.web.convert.CustomDateConverter;
import cn.oblevio.component.web.editor.CustomDateEditorRegistrar;

public class DateBindingTest {

	public static class Form {
		public Date date;
	}

	@Test
	public void converterParsesDateAndDateTime() {
		DefaultConversionService service = new DefaultConversionService();
		service.addConverter(new CustomDateConverter());
		assertEquals(new GregorianCalendar(2024, 4, 6).getTime(), service.convert("2024-05-06", Date.class));
		// Surrounding spaces are trimmed, and the time form keeps hours, minutes and seconds.
		assertEquals(new GregorianCalendar(2024, 4, 6, 7, 8, 9).getTime(), service.convert(" 2024-05-06 07:08:09 ", Date.class));
		// An impossible month and day give null instead of rolling over into a later date.
		assertNull(service.convert("2024-13-45", Date.class));
		assertNull(service.convert("  ", Date.class));
	}

	@Test
	public void registrarBindsDateField() {
		Form form = new Form();
		DataBinder binder = new DataBinder(form);
		// Form has a public field and no setter, so the binder must write fields directly.
		binder.initDirectFieldAccess();
		new CustomDateEditorRegistrar().registerCustomEditors(binder);
		binder.bind(new MutablePropertyValues().add("date", "2024-05-06"));
		assertEquals(new GregorianCalendar(2024, 4, 6).getTime(), form.date);
		// Bad text is recorded as a field error on the binding result, not thrown.
		binder.bind(new MutablePropertyValues().add("date", "bad"));
		assertTrue(binder.getBindingResult().hasFieldErrors("date"));
	}
}
