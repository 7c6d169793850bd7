/*
 * Turns an org.json object or array into a JTree by recursing through node. Objects and arrays
 * become branches, and every other value becomes a leaf built from its string form. expand and
 * collapse work on the visible rows of that tree.
 */
package com.calvovia.common.util.viewer.text;

import java.util.Iterator;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A JSON document as a tree: objects and arrays are branches, values are leaves "name : value".
 */
public class JsonTree extends JTree
{
   public JsonTree(Object json)
   {
      super(node("JSON", json));
   }

   private static DefaultMutableTreeNode node(String name, Object value)
   {
      if (value instanceof JSONObject)
      {
         DefaultMutableTreeNode node = new DefaultMutableTreeNode(name + " {}");
         JSONObject object = (JSONObject)value;
         // Children follow the order of JSONObject's key iterator, which need not match the text.
         Iterator keys = object.keys();
         while (keys.hasNext())
         {
            String key = (String)keys.next();
            node.add(node(key, object.get(key)));
         }
         return node;
      }
      if (value instanceof JSONArray)
      {
         DefaultMutableTreeNode node = new DefaultMutableTreeNode(name + " []");
         JSONArray array = (JSONArray)value;
         for (int i = 0; i < array.length(); i++)
            node.add(node("[" + i + "]", array.get(i)));
         return node;
      }
      return new DefaultMutableTreeNode(name + " : " + value);
   }

   public void expand()
   {
      // getRowCount is read again on each pass, so rows revealed by expanding are reached too.
      for (int i = 0; i < getRowCount(); i++)
         expandRow(i);
   }

   public void collapse()
   {
      // Walks upward and stops at row 1, so the root stays open and collapsing a row never shifts
      // the rows still to visit.
      for (int i = getRowCount() - 1; i > 0; i--)
         collapseRow(i);
   }
}
