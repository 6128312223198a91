/*
 * Turns request strings into Date values for Spring's conversion service. It picks a date-only or
 * a date-time pattern by the length of the trimmed input, and parses strictly. A failed parse is
 * logged and gives null instead of an exception. Both patterns can be replaced through the
 * setters.
 */
package cn.oblevio.component.web.convert;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.convert.converter.Converter;

/**
 * 自定义全局日期型转换类
 * 
 */
public class CustomDateConverter implements Converter<String, Date> {
	public static final Logger log = LoggerFactory.getLogger(CustomDateConverter.class);

	private String datePattern = "yyyy-MM-dd";
	private String datetimePattern = "yyyy-MM-dd HH:mm:ss";

	@Override
	public Date convert(String source) {
		Date date = null;
		DateFormat dateFormat = null;
		if (source == null)
			return date;
		source = source.trim();
		if ("".equals(source))
			return date;

		// Ten characters is the length of a yyyy-MM-dd value. Anything longer, such as the 19
		// characters of yyyy-MM-dd HH:mm:ss, goes to the date-time pattern.
		if (source.length() <= 10) {
			try {
				// A new SimpleDateFormat is built on every call because that class is not
				// thread-safe, and this converter keeps no state of its own per call.
				dateFormat = new SimpleDateFormat(datePattern);
				dateFormat.setLenient(false);// 如设为true,普通日期格式的不合理数据经日期转换后溢出转换到正常的日期值
				date = dateFormat.parse(source);
			} catch (ParseException e) {
				// The error is swallowed, so the caller gets null for unparseable input, just as
				// for blank input.
				log.error("Custom Date Convert Error :: ", e);
			}
		} else {
			try {
				dateFormat = new SimpleDateFormat(datetimePattern);
				dateFormat.setLenient(false);
				date = dateFormat.parse(source);
			} catch (ParseException e) {
				log.error("Custom Date Convert Error :: ", e);
			}
		}
		return date;
	}

	public String getDatePattern() {
		return datePattern;
	}

	public void setDatePattern(String datePattern) {
		this.datePattern = datePattern;
	}

	public String getDatetimePattern() {
		return datetimePattern;
	}

	public void setDatetimePattern(String datetimePattern) {
		this.datetimePattern = datetimePattern;
	}
}
