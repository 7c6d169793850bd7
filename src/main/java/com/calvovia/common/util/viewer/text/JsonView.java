package com.calvovia.common.util.viewer.text;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The message text shown as a JSON tree, or the parse error when it is not JSON.
 */
public class JsonView extends JPanel implements ActionListener
{
   private JsonTree tree = null;

   public JsonView(String text)
   {
      super(new BorderLayout());
      try
      {
         String trimmed = text.trim();
         Object json = trimmed.startsWith("[") ? new JSONArray(trimmed) : new JSONObject(trimmed);
         tree = new JsonTree(json);
         tree.expand();
         add(new JScrollPane(tree), BorderLayout.CENTER);
      }
      catch (JSONException e)
      {
         add(new JLabel(e.getLocalizedMessage()), BorderLayout.NORTH);
      }
   }

   /**
    * The tree, or null when the text is not JSON.
    */
   public JsonTree getTree()
   {
      return tree;
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
   }
}
