package cn.oblevio.component.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 分页工具类(对分页数据进行处理) <br>
 *  
 */
public abstract class PageUtils {

	public static final Logger log = LoggerFactory.getLogger(PageUtils.class);
	
	private static final int default_rows = 0;
	private static final int default_min_rows = 8;
	private static final int default_max_rows = 50;
	
	/**
	 * 分页处理(处理开始行数，默认为0)
	 * @param startRow
	 * @return
	 */
	public static Integer parseStartRow(Integer startRow){
		// Null, zero and negative values become 0.
		if(startRow==null||startRow<=0)
			return default_rows;
		return startRow;
	}
	/**	
	 * 分页处理(处理结束行数，默认为0)
	 * @param endRow
	 * @return
	 */
	public static Integer parseEndRow(Integer endRow){
		// Negative values become 0 and anything above 50 is capped at 50; zero is kept.
		if(endRow==null||endRow<0)
			return default_rows;
		else if(endRow>default_max_rows)
			return default_max_rows;
		else
			return endRow;
	}
	
	/**	
	 * 分页处理(获取开始行数(mybatis 中 startRow 取值))
	 * @param page 页码
	 * @param rows 行数
	 * @return
	 */
	public static Integer getStartRow(Integer page,Integer rows){
		if(page==null||page<0)
			page=0;
		if(rows==null||rows<0)
			rows=0;
		if(rows!=null&&rows>default_max_rows)
			rows=default_max_rows;
		// Pages 0 and 1 both start at row 0, and later pages start at (page-1)*rows. For example,
		// page 3 with 20 rows gives 40, while page 3 with 80 rows is capped to 50 rows and gives
		// 100.
		if(page==0||page==1)
			return 0;
		else
			return page*rows-rows;
	}
	
	/**	
	 * 分页处理(获取结束行数(mybatis 中  endRow 取值))
	 * @param rows 行数
	 * @return
	 */
	public static Integer getEndRow(Integer rows){
		// Null or non-positive values give 8, and anything above 50 gives 50.
		if(rows==null||rows<=0)
			rows=default_min_rows;
		else if(rows>default_max_rows)
			rows=default_max_rows;
		return rows;
	}
	
	/**	
	 * 分页处理(获取结束行数(mybatis 中  endRow 取值))
	 * @param rows 行数
	 * @param def 默认行数
	 * @return
	 */
	public static Integer getEndRow(Integer rows,Integer def){
		// def is returned as given, neither capped nor checked for null.
		if(rows==null||rows<=0)
			rows=def;
		else if(rows>default_max_rows)
			rows=default_max_rows;
		return rows;
	}
	
}
