package com.brinolin.klb.btw.parser;

import com.brinolin.klb.btw.domain.DomNode;
import com.brinolin.klb.btw.domain.UiData;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 页面XML解析器
 * Turns page XML into a DomNode tree. Each run of text between child elements becomes one child
 * named "textNode" holding the text as it stands (callers trim); whitespace-only runs, i.e. the
 * indentation between tags, are dropped, so a tag's first child is its first real text or element.
 */
public final class PageXmlParser {

	public PageXmlParser() {
	}

	/**
	 * The DomNode tree of the element; the page's widgets are the root's children (getFragment).
	 */
	public static DomNode parse(Element element) {
		Map attributes = new HashMap();
		NamedNodeMap attrs = element.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			attributes.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		}
		DomNode domNode = new DomNode(element.getTagName(), attributes, null);
		StringBuffer text = new StringBuffer();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i <= nodes.getLength(); i++) {
			Node node = i < nodes.getLength() ? nodes.item(i) : null;
			if (node != null && (node.getNodeType() == Node.TEXT_NODE
					|| node.getNodeType() == Node.CDATA_SECTION_NODE)) {
				text.append(node.getNodeValue());
				continue;
			}
			// an element or the end closes the text run before it
			if (text.toString().trim().length() > 0) {
				domNode.getChildren().add(new DomNode("textNode", null, text.toString()));
			}
			text.setLength(0);
			if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
				domNode.getChildren().add(parse((Element) node));
			}
		}
		return domNode;
	}

	/**
	 * Parses page XML (external entities off) into a UiData whose widget list holds the root node.
	 */
	public static UiData parse(String xml) throws IOException,
			ParserConfigurationException, SAXException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the platform parser does not support these features
		}
		Element root = dbf.newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		List widgetList = new ArrayList();
		widgetList.add(parse(root));
		return new UiData(widgetList, xml);
	}

	/**
	 * Response text to XML text: the server sends plain XML, so it is returned as it came.
	 */
	public static String decode(String text) {
		return text;
	}
}
