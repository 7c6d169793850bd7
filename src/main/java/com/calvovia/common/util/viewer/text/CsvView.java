/*
 * Shows comma-separated text as a Swing table. The constructor cuts the text into lines and drops
 * the empty ones. It parses each line once through split into rows. fill then builds a new table
 * model from those rows and the two flags. actionPerformed sets a flag from a checkbox menu item
 * and calls fill again, so only the header and the handling of the first row change.
 */
package com.calvovia.common.util.viewer.text;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The message text as a table of comma-separated values, one row a line. The first row can name
 * the columns (UseFirstRow) and can also be left out of the data (RemoveFirstRow).
 */
public class CsvView extends JPanel implements ActionListener
{
   private final List<String[]> rows = new ArrayList<String[]>();
   private final JTable table = new JTable();
   private boolean useFirstRow;
   private boolean removeFirstRow;

   public CsvView(String text, boolean useFirstRow, boolean removeFirstRow)
   {
      super(new BorderLayout());
      this.useFirstRow = useFirstRow;
      this.removeFirstRow = removeFirstRow;
      // Both \n and \r\n end a line; a lone \r stays inside the value.
      String[] lines = text.split("\r?\n");
      for (int i = 0; i < lines.length; i++)
      {
         if (lines[i].length() > 0)
            rows.add(split(lines[i]));
      }
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      add(new JScrollPane(table), BorderLayout.CENTER);
      fill();
   }

   /** Split one line on commas; double quotes enclose a value and "" is a quote within it. */
   static String[] split(String line)
   {
      List<String> values = new ArrayList<String>();
      StringBuilder value = new StringBuilder();
      boolean quoted = false;
      for (int i = 0; i < line.length(); i++)
      {
         char c = line.charAt(i);
         // A quote switches quoting wherever it appears, so x"y"z gives xyz. Inside quotes, a
         // doubled quote adds one quote and skips its partner. Example: a,"b,""c""",d gives a |
         // b,"c" | d.
         if (c == '"')
         {
            if (quoted && (i + 1 < line.length()) && (line.charAt(i + 1) == '"'))
            {
               value.append('"');
               i++;
            }
            else
               quoted = !quoted;
         }
         else if ((c == ',') && !quoted)
         {
            values.add(value.toString());
            value.setLength(0);
         }
         else
            value.append(c);
      }
      // The last value is always added, so a trailing comma gives an empty final column.
      values.add(value.toString());
      return values.toArray(new String[0]);
   }

   private void fill()
   {
      int columns = 0;
      for (int i = 0; i < rows.size(); i++)
         columns = Math.max(columns, rows.get(i).length);
      Object[] names = new Object[columns];
      for (int i = 0; i < columns; i++)
      {
         String[] first = rows.isEmpty() ? new String[0] : rows.get(0);
         // Example: a first row id,name with a widest row of 3 values names the columns id, name,
         // 3.
         names[i] = (useFirstRow && (i < first.length)) ? first[i] : String.valueOf(i + 1);
      }
      DefaultTableModel model = new DefaultTableModel(names, 0);
      // The first row is left out only when it also names the columns.
      for (int i = (useFirstRow && removeFirstRow) ? 1 : 0; i < rows.size(); i++)
         model.addRow(rows.get(i));
      table.setModel(model);
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      boolean selected = (e.getSource() instanceof JCheckBoxMenuItem) && ((JCheckBoxMenuItem)e.getSource()).isSelected();
      if ("UseFirstRow".equals(e.getActionCommand()))
         useFirstRow = selected;
      else if ("RemoveFirstRow".equals(e.getActionCommand()))
         removeFirstRow = selected;
      fill();
   }
}
