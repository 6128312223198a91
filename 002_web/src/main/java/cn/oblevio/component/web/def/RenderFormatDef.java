/*
 * Content-type header values with a UTF-8 charset, one for each kind of rendered output.
 */
package cn.oblevio.component.web.def;

/**
 * 显示时用到的MIME定义
 * 
 */
public interface RenderFormatDef {
	/** 设置header，以便或者不同内容使用不同编码，防止中文输出乱码 */
	public static final String XML = "text/xml;charset=utf-8";
	public static final String HTML = "text/html;charset=utf-8";
	public static final String JSON = "application/json;charset=utf-8";
}
