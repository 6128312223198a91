/*
 * Pins down the clamping of the PageUtils row helpers: negatives and null become 0, a size is
 * capped at 50, and an unset size falls back to 8 or to the given default.
 */
package cn.oblevio.component.util;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PageUtilsTest {

	@Test
	public void bounds() {
		assertEquals(asList(0, 0, 5), asList(PageUtils.parseStartRow(null), PageUtils.parseStartRow(-1), PageUtils.parseStartRow(5)));
		assertEquals(asList(0, 0, 0, 20, 50), asList(PageUtils.parseEndRow(null), PageUtils.parseEndRow(-1),
				PageUtils.parseEndRow(0), PageUtils.parseEndRow(20), PageUtils.parseEndRow(51)));
		// The start row is (page - 1) times the capped size, so page 3 with size 80 gives 2 * 50 =
		// 100.
		assertEquals(asList(0, 0, 40, 100), asList(PageUtils.getStartRow(null, null), PageUtils.getStartRow(1, 20),
				PageUtils.getStartRow(3, 20), PageUtils.getStartRow(3, 80)));
		assertEquals(asList(8, 8, 20, 50), asList(PageUtils.getEndRow(null), PageUtils.getEndRow(0),
				PageUtils.getEndRow(20), PageUtils.getEndRow(51)));
		assertEquals(asList(15, 20, 50), asList(PageUtils.getEndRow(null, 15), PageUtils.getEndRow(20, 15),
				PageUtils.getEndRow(51, 15)));
	}
}
