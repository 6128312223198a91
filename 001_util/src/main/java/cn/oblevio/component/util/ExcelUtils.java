/*
 * Reads the first sheet of a spreadsheet, given as a file path, a stream or a byte array, into a
 * list of maps keyed by the header row's text. Each imp overload opens a Workbook with
 * WorkbookFactory in try-with-resources, then calls getTitles on row 0 and getData on the
 * remaining rows, so both run before the workbook closes. Every cell value becomes a string: dates
 * as yyyy-MM-dd, whole numbers without a decimal point, and formulas by their cached result.
 */
package cn.oblevio.component.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExcelUtils {
	
	public static final Logger log=LoggerFactory.getLogger(ExcelUtils.class);
	
    public static final String yyyy_mm_dd = "yyyy-MM-dd";
    public static final String yyyy_mm_dd_hh_mm_ss = "yyyy-MM-dd HH:mm:ss";
    
	/** 
	 * 传入文件路径导入数据 
	 * @param fileLocation 
	 * @return 
	 * @throws InvalidFormatException 
	 * @throws FileNotFoundException 
	 * @throws IOException 
	 */  
	public static List<Map<String,String>> imp(String fileLocation) throws InvalidFormatException, FileNotFoundException, IOException{  
	      
		// The FileInputStream and the workbook both close when this block ends, after getData has
		// built the full result.
		try (InputStream in = new FileInputStream(fileLocation); Workbook wb = WorkbookFactory.create(in)) {
	    if (wb != null){  
	    	Sheet sh = wb.getSheetAt(0);
	    	List<String> titles = getTitles(sh);
	        return getData(titles,sh);  
	    }else{  
	        return null;  
	    }  
		}
	}  
	/** 
	 * 传入输入流导入数据 
	 * @param in 
	 * @return 
	 * @throws InvalidFormatException 
	 * @throws FileNotFoundException 
	 * @throws IOException 
	 */  
	public static List<Map<String,String>> imp(InputStream in) throws InvalidFormatException, FileNotFoundException, IOException{  
		// The caller's stream is wrapped in a BufferedInputStream before WorkbookFactory reads it,
		// and the workbook is closed at the end of the block.
		try (Workbook wb = WorkbookFactory.create(new BufferedInputStream(in))) {
	    if (wb != null){  
	    	Sheet sh = wb.getSheetAt(0);
	    	List<String> titles = getTitles(sh);
	        return getData(titles,sh);  
	    }else{  
	        return null;  
	    }  
		}
	}  
	/** 
	 * 传入byte数组导入数据 
	 * @param buf 
	 * @return 
	 * @throws InvalidFormatException 
	 * @throws FileNotFoundException 
	 * @throws IOException 
	 */  
	public static List<Map<String,String>> imp(byte[] buf) throws InvalidFormatException, FileNotFoundException, IOException{  
	    ByteArrayInputStream bis = new ByteArrayInputStream(buf);  
	    try (Workbook wb = WorkbookFactory.create(new BufferedInputStream(bis))) {
	    if (wb != null){  
	    	Sheet sh = wb.getSheetAt(0);
	    	List<String> titles = getTitles(sh);
	        return getData(titles,sh);  
	    }else{  
	        return null;  
	    }  
	    }
	}  
	/**
	 * Header cells are collected in iterator order, which skips undefined cells. A column with no
	 * header gets a null entry, so the list index always matches the column index.
	 */
	private static List<String> getTitles(Sheet sh) {
		List<String> titles = new ArrayList<String>();
		// Row 0 must exist, because its cells are iterated directly; it supplies the keys for
		// every data row.
		Row titleRow = sh.getRow(0);
        Iterator<Cell> titleColIter = titleRow.cellIterator();
        while(titleColIter.hasNext()){
            Cell cell = titleColIter.next();  
            int dataType = cell.getCellType();
             // A header cell that is not text, such as a number or a formula, stops the whole
             // import with a RuntimeException before any data row is read.
             if(dataType!=Cell.CELL_TYPE_STRING){
            	throw new RuntimeException("标题数据类型错误，格式不正确。");
             }
             // Example: headers only in columns 0 and 2 give [A, null, C], so getData can find a
             // cell's title by its column index.
             while (titles.size() < cell.getColumnIndex())
            	 titles.add(null);
             titles.add(cell.getStringCellValue());
        }
        return titles;
	}  
     /** 
      * 传入sheet 获取数据 
      * @param sh 
      * @return 
      */  
     private static List<Map<String,String>> getData(List<String> titles,Sheet sh){  
        System.out.println("Import Excel Data Start ..."); 
        List<Map<String,String>> result = new ArrayList<Map<String,String> >();
        // rowIterator returns only rows that exist in the sheet, so an absent row produces no map,
        // while a row of blank cells produces a map of empty strings.
        Iterator<Row> rowIter = sh.rowIterator();  
        while(rowIter.hasNext()){
	    	Row row = rowIter.next();
	    	int rowNum = row.getRowNum();
	    	// The header row is skipped by its physical row number, not by its position in the
	    	// iteration.
	    	if(rowNum==0)
	    		continue;//跳过第一行标题
	        Iterator<Cell> colIter = row.cellIterator();  
	        Map<String,String> rowData = new HashMap<String,String>();
	        while(colIter.hasNext()){  
	            Cell cell = colIter.next();  
	            int dataType = cell.getCellType();  
	            int colNum = cell.getColumnIndex();
	            String content = "";
	            // 公式按其缓存的计算结果类型取值
	            switch (dataType == Cell.CELL_TYPE_FORMULA ? cell.getCachedFormulaResultType() : dataType) { 
		            case Cell.CELL_TYPE_STRING: // 字符串类型 
		            	String stringValue = cell.getStringCellValue();
		            	content = (stringValue == null) ? "" : stringValue.trim();
		        		break; 
		            case Cell.CELL_TYPE_BLANK:// 空 
		            	break; 
		            case Cell.CELL_TYPE_BOOLEAN: // Boolean类型 
		            	content = String.valueOf(cell.getBooleanCellValue());
		            	break; 
		            case Cell.CELL_TYPE_NUMERIC: // 数字或日期类型 
						if (DateUtil.isCellDateFormatted(cell)) { // 判断cell数据值的类型是否是日期类型 
							// 日期类型转字符串(yyyy-MM-dd) 
							DateFormat df = new SimpleDateFormat(yyyy_mm_dd);
		                    // Date-formatted numeric cells use the yyyy-MM-dd pattern, which drops
		                    // any time of day.
		                    content = df.format(cell.getDateCellValue()); 
		                }else{ 
		                	Double numericCellValue = cell.getNumericCellValue(); 
		                	if (numericCellValue != null) { 
		                		content = String.valueOf(numericCellValue); 
		                		// 整数值按整数输出(Double.toString会输出"12.0"、"1.0E7")
		                		if (numericCellValue % 1 == 0){   
		                			BigDecimal bi = new BigDecimal(numericCellValue); 
		                			content = bi.toPlainString(); 
		                		} 
		                	} 
		                }
		            	break;
		        	// Other types, such as error cells, are only logged and keep the empty string.
		        	default: 
		        		System.out.println("Can't Convert Type:"+cell.getCellType()); 
		        		break; 
	            } 
	            // The log shows the raw cell type, so a formula cell shows the formula code even
	            // though its cached result chose the conversion.
	            System.out.println("XLS::Cell("+rowNum+","+colNum+") ["+dataType+"] =>" +content); 
	            //文件第一行做为数据key，对应每行数据content
	            if (colNum < titles.size() && titles.get(colNum) != null)
	            	rowData.put(titles.get(colNum),content);
	        }
	        // Every data row adds a map, even when all its cells were dropped, so the result has
	        // one entry per existing row after the header.
	        result.add(rowData);
        }
        return result;  
		}  
    //=============test area================//  
    public static void main(String[] args) throws InvalidFormatException, FileNotFoundException, IOException {  
        //读取服务器文件
        String url = "D:\\Users\\demo\\Downloads\\222.xlsx";
        List<Map<String,String>> result = imp(url);
    	if(!NullUtils.isEmpty(result)){  
    		for(Map<String,String> map:result){
    			System.out.print("姓名:"+map.get("员工姓名")+",");
    			System.out.print("工号:"+map.get("内部工号")+",");
    			System.out.print("性别:"+map.get("员工性别")+",");
    			System.out.print("生日:"+map.get("员工生日")+",");
    			System.out.println();
    		}
    		
    	}
    }  
}
