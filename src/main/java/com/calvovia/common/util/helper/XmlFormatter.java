package com.calvovia.common.util.helper;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Pretty-prints XML text with an indent of two spaces per level. Text that is not well-formed
 * XML raises an IllegalArgumentException carrying the parser's message.
 */
public class XmlFormatter 
{
	public String format(String xml) 
	{
		try 
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			Document doc = builder.parse(new InputSource(new StringReader(xml)));
			NodeList blanks = (NodeList) XPathFactory.newInstance().newXPath()
					.evaluate("//text()[normalize-space(.)='']", doc, XPathConstants.NODESET);
			for (int i = 0; i < blanks.getLength(); i++) 
			{
				Node blank = blanks.item(i);
				blank.getParentNode().removeChild(blank);
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			if (!xml.trim().startsWith("<?xml")) 
			{
				t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			}
			StringWriter out = new StringWriter();
			t.transform(new DOMSource(doc), new StreamResult(out));
			return out.toString();
		} 
		catch (Exception e) 
		{
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
}
