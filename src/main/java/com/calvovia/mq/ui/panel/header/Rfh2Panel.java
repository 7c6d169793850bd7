package com.calvovia.mq.ui.panel.header;

import com.calvovia.mq.messageedit.MessageEditDialog;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.ResourceBundle;

/**
 * The rules and formatting header MQRFH2: 36 fixed bytes, then the folders, each a 4-byte length
 * and that many bytes of XML in NameValueCCSID, padded with blanks to a multiple of four. The
 * editor shows one folder per line.
 */
public class Rfh2Panel extends MessagePanel
{
   private static final Field[] LAYOUT = chainedLayout(
      intField("NameValueCCSID"));

   public Rfh2Panel(boolean readOnly, Class contextClass, MessageEditDialog dialog, ResourceBundle resources)
   {
      super(readOnly, contextClass, dialog, resources, LAYOUT, true);
   }

   @Override
   protected String extraToText(byte[] extra, ByteOrder order, Charset charset)
   {
      Charset folderCharset = charsetFor(intValue("NameValueCCSID", 1208), 1208);
      ByteBuffer buffer = ByteBuffer.wrap(extra).order(order);
      StringBuilder sb = new StringBuilder();
      while (buffer.remaining() >= 4)
      {
         int length = buffer.getInt();
         if ((length < 0) || (length > buffer.remaining()))
            break;
         byte[] folder = new byte[length];
         buffer.get(folder);
         if (sb.length() > 0)
            sb.append('\n');
         sb.append(trimRight(new String(folder, folderCharset)));
      }
      return sb.toString();
   }

   @Override
   protected byte[] textToExtra(String text, ByteOrder order, Charset charset)
   {
      Charset folderCharset = charsetFor(intValue("NameValueCCSID", 1208), 1208);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      String[] folders = text.split("\n");
      for (int i = 0; i < folders.length; i++)
      {
         if (folders[i].trim().isEmpty())
            continue;
         byte[] folder = padToFour(folders[i].trim().getBytes(folderCharset), folderCharset);
         out.write(ByteBuffer.allocate(4).order(order).putInt(folder.length).array(), 0, 4);
         out.write(folder, 0, folder.length);
      }
      return out.toByteArray();
   }

   /** Pad with blanks to a multiple of four bytes. */
   static byte[] padToFour(byte[] bytes, Charset charset)
   {
      int length = (bytes.length + 3) / 4 * 4;
      byte[] padded = Arrays.copyOf(bytes, length);
      Arrays.fill(padded, bytes.length, length, " ".getBytes(charset)[0]);
      return padded;
   }
}
