/*
 * Checks that XMLUtils reads a named element's children into a map and writes a map as child
 * elements under an xml root.
 */
package cn.oblevio.component.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class XMLUtilsTest {

	@Test
	public void readsAndWritesChildElements() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("code", "0");
		map.put("msg", "成功");
		assertEquals(new HashMap<String, String>(map), XMLUtils.getSub("<xml><ret><code>0</code><msg>成功</msg></ret></xml>", "ret"));
		// The written order follows the LinkedHashMap's insertion order.
		assertEquals("<xml><code>0</code><msg>成功</msg></xml>", XMLUtils.getFrom(map));
		// Malformed XML yields null rather than an exception.
		assertNull(XMLUtils.getSub("<xml><ret>", "ret"));
	}
}
