package com.calvovia.common.util.viewer.hex;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Message bytes as a hex dump, 16 bytes a line: offset, hex pairs and the characters in the given
 * charset between bars. When editable, the hex pairs are what getData() reads back.
 */
public class HexViewer extends JPanel implements ActionListener
{
   private final JTextArea area = new JTextArea();

   public HexViewer(byte[] data, Charset charset, boolean editable)
   {
      super(new BorderLayout());
      area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
      area.setText(dump(data, charset));
      area.setCaretPosition(0);
      area.setEditable(editable);
      add(new JScrollPane(area), BorderLayout.CENTER);
   }

   /**
    * The hex dump text of the data.
    */
   public static String dump(byte[] data, Charset charset)
   {
      StringBuilder sb = new StringBuilder();
      for (int line = 0; line < data.length; line += 16)
      {
         int end = Math.min(line + 16, data.length);
         sb.append(String.format("%08X: ", line));
         for (int i = line; i < line + 16; i++)
            sb.append(i < end ? String.format("%02X ", data[i] & 0xFF) : "   ");
         sb.append('|');
         String text = new String(data, line, end - line, charset);
         for (int i = 0; i < text.length(); i++)
            sb.append(Character.isISOControl(text.charAt(i)) ? '.' : text.charAt(i));
         sb.append("|\n");
      }
      return sb.toString();
   }

   /**
    * The bytes in the hex columns; the offset before the colon and the text between the bars are
    * ignored.
    */
   public byte[] getData()
   {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      String[] lines = area.getText().split("\n");
      for (int i = 0; i < lines.length; i++)
      {
         String line = lines[i];
         int colon = line.indexOf(':');
         int bar = line.indexOf('|');
         String hex = line.substring(colon + 1, (bar > colon) ? bar : line.length());
         String[] pairs = hex.trim().split("\\s+");
         for (int j = 0; j < pairs.length; j++)
         {
            if (pairs[j].length() > 0)
               out.write(Integer.parseInt(pairs[j], 16));
         }
      }
      return out.toByteArray();
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      if ("Copy".equals(e.getActionCommand()))
         area.copy();
      else if ("SelectAll".equals(e.getActionCommand()))
         area.selectAll();
   }
}
