/*
 * Parses the trimmed text with a DOM parser that refuses DOCTYPE declarations and shows the
 * document element as a fully expanded JTree built by node. Each element becomes a branch labelled
 * with its tag and attributes. Non-blank text and CDATA become leaves. Any exception from setup or
 * parsing replaces the tree with a label holding its message.
 */
package com.calvovia.common.util.viewer.text;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringReader;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The message text shown as an XML element tree with attributes and text, or the parse error when
 * it is not XML.
 */
public class XmlView extends JPanel implements ActionListener
{
   public XmlView(String text)
   {
      super(new BorderLayout());
      try
      {
         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
         // If the parser lacks this feature, setFeature throws and the catch below shows the
         // message instead of a tree.
         factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
         Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(text.trim()))).getDocumentElement();
         JTree tree = new JTree(node(root));
         for (int i = 0; i < tree.getRowCount(); i++)
            tree.expandRow(i);
         add(new JScrollPane(tree), BorderLayout.CENTER);
      }
      catch (Exception e)
      {
         add(new JLabel(e.getLocalizedMessage()), BorderLayout.NORTH);
      }
   }

   private static DefaultMutableTreeNode node(Element element)
   {
      // Example: <item id="7"> gives the label item id="7". The factory is not namespace-aware by
      // default, so a prefix stays in the tag name.
      StringBuilder label = new StringBuilder(element.getTagName());
      NamedNodeMap attributes = element.getAttributes();
      for (int i = 0; i < attributes.getLength(); i++)
         label.append(' ').append(attributes.item(i).getNodeName()).append("=\"").append(attributes.item(i).getNodeValue()).append('"');
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(label.toString());
      NodeList children = element.getChildNodes();
      for (int i = 0; i < children.getLength(); i++)
      {
         Node child = children.item(i);
         if (child instanceof Element)
            node.add(node((Element)child));
         else if ((child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) && !child.getNodeValue().trim().isEmpty())
            node.add(new DefaultMutableTreeNode(child.getNodeValue().trim()));
      }
      return node;
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
   }
}
