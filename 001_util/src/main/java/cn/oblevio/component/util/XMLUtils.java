/*
 * Converts between flat XML and string maps with dom4j. getSub parses a string and collects the
 * children of a named element as name-to-text pairs, and getFrom writes a map as child elements
 * under an xml root.
 */
package cn.oblevio.component.util;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class XMLUtils {

	public static Map<String,String> getSub(String xml,String nodeName){
		if(xml==null||xml.isEmpty())return null;
		try {
			SAXReader reader = new SAXReader();
			// Reject DOCTYPE declarations to block external entities
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document document = reader.read(new StringReader(xml));
			// Matches the child elements of every element named nodeName anywhere in the document;
			// a later child with a repeated name replaces the earlier map entry.
			List<Node> list = document.selectNodes(new StringBuilder("//").append(nodeName).append("/*").toString());
			if(list!=null){
				Map<String,String> result = new HashMap<String, String>();
				for(Node n:list){
					result.put(n.getName(), n.getStringValue());
				}
				return result;
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getFrom(Map<String,String> paraMap){
		if(paraMap!=null){
			Element xml = DocumentHelper.createElement("xml");
			for(String key:paraMap.keySet()){
				xml.addElement(key).setText(paraMap.get(key));
			}
			return xml.asXML();
		}
		return null;
	}
}
