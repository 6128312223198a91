/*
 * Checks only the shape of SecureUtils codes: 32 lowercase hex digits, and digit or alphanumeric
 * strings of the requested length.
 */
package cn.oblevio.component.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SecureUtilsTest {

	@Test
	public void codesHaveTheirLengthAndCharacters() {
		assertTrue(SecureUtils.getCheckCode().matches("[0-9a-f]{32}"));
		assertTrue(SecureUtils.getNCode(8).matches("[0-9]{8}"));
		assertTrue(SecureUtils.getZCode(10).matches("[A-Za-z0-9]{10}"));
	}
}
