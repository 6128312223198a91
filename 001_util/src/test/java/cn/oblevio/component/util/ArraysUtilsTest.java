/*
 * Checks that ArraysUtils.valueIn finds a present value and returns false for an absent value, a
 * null array and an empty array.
 */
package cn.oblevio.component.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ArraysUtilsTest {

	@Test
	public void valueIn() {
		String[] values = { "a", "b" };
		assertTrue(ArraysUtils.valueIn("b", values));
		assertFalse(ArraysUtils.valueIn("c", values));
		assertFalse(ArraysUtils.valueIn("a", null));
		assertFalse(ArraysUtils.valueIn("a", new String[0]));
	}
}
