/*
 * Builds the same small sheet as both .xls and .xlsx and checks that ExcelUtils imports it by
 * path, stream and byte array into one map per data row keyed by header. It also checks that a
 * non-text header and a non-workbook file fail. The expected map shows how values come back: text
 * trimmed, whole numbers without a decimal part, the date cut to its day, a blank cell as an empty
 * string and a formula as its cached result. Cells under no header are dropped.
 */
package cn.oblevio.component.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Headers in row 0, with column 4 left empty, then one row of text, number, date, blank and
	 * formula cells, and a cell under no header on each side of the formula.
	 */
	private static byte[] write(Workbook wb, boolean numericHeader) throws Exception {
		Row head = wb.createSheet().createRow(0);
		head.createCell(0).setCellValue("name");
		head.createCell(1).setCellValue("no");
		head.createCell(2).setCellValue("birthday");
		head.createCell(3).setCellValue("note");
		head.createCell(5).setCellValue("total");
		// Only the failure test puts a numeric header in column 4; the import test leaves that
		// header cell absent.
		if (numericHeader)
			head.createCell(4).setCellValue(7);
		Row row = wb.getSheetAt(0).createRow(1);
		row.createCell(0).setCellValue(" Alice ");
		row.createCell(1).setCellValue(1001);
		Cell date = row.createCell(2);
		// GregorianCalendar months count from 0, so 4 is May, which matches the expected
		// 2024-05-06.
		date.setCellValue(new GregorianCalendar(2024, 4, 6, 13, 30).getTime());
		CellStyle style = wb.createCellStyle();
		style.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd hh:mm"));
		date.setCellStyle(style);
		row.createCell(3);
		row.createCell(4).setCellValue("stray");
		// B2 holds 1001, so the cached result is 1002, the expected total.
		row.createCell(5).setCellFormula("B2+1");
		row.createCell(6).setCellValue("extra");
		// cache the formula's result, as Excel does when it saves
		wb.getCreationHelper().createFormulaEvaluator().evaluateAll();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		return out.toByteArray();
	}

	@Test
	public void importsXlsAndXlsxByHeaders() throws Exception {
		Map<String, String> row = new HashMap<String, String>();
		row.put("name", "Alice");
		row.put("no", "1001");
		row.put("birthday", "2024-05-06");
		row.put("note", "");
		row.put("total", "1002");
		List<Map<String, String>> expected = Collections.singletonList(row);

		File xls = folder.newFile("data.xls");
		// The xls goes through a real file so that the path overload is exercised.
		Files.write(xls.toPath(), write(new HSSFWorkbook(), false));
		byte[] xlsx = write(new XSSFWorkbook(), false);
		assertEquals(expected, ExcelUtils.imp(xls.getPath()));
		assertEquals(expected, ExcelUtils.imp(new ByteArrayInputStream(xlsx)));
		assertEquals(expected, ExcelUtils.imp(xlsx));
	}

	/**
	 * How many of this process's file descriptors point at the file.
	 */
	private static int openHandles(File file) throws Exception {
		int count = 0;
		// Counts the descriptors under /proc/self/fd whose target resolves to the file, so this
		// check needs a Linux-style /proc.
		for (File fd : new File("/proc/self/fd").listFiles())
			if (fd.getCanonicalPath().equals(file.getCanonicalPath()))
				count++;
		return count;
	}

	@Test
	public void badInputAborts() throws Exception {
		byte[] xlsx = write(new XSSFWorkbook(), true);
		// A numeric header cell aborts the whole import with this message rather than skipping the
		// column.
		assertEquals("标题数据类型错误，格式不正确。", assertThrows(RuntimeException.class, () -> ExcelUtils.imp(xlsx)).getMessage());
		// a file that is no workbook fails, and is closed
		File text = folder.newFile("text.xls");
		Files.write(text.toPath(), "name,no\n".getBytes());
		assertThrows(InvalidFormatException.class, () -> ExcelUtils.imp(text.getPath()));
		// Zero handles after the failure shows that the import closes the file on its error path
		// too.
		assertEquals(0, openHandles(text));
	}
}
