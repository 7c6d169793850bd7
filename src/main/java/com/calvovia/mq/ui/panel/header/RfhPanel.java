package com.calvovia.mq.ui.panel.header;

import com.calvovia.mq.messageedit.MessageEditDialog;

import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ResourceBundle;

/**
 * The rules and formatting header MQRFH (version 1): 32 fixed bytes and a name/value string,
 * padded with blanks to a multiple of four.
 */
public class RfhPanel extends MessagePanel
{
   private static final Field[] LAYOUT = chainedLayout();

   public RfhPanel(boolean readOnly, Class contextClass, MessageEditDialog dialog, ResourceBundle resources)
   {
      super(readOnly, contextClass, dialog, resources, LAYOUT, true);
   }

   @Override
   protected String extraToText(byte[] extra, ByteOrder order, Charset charset)
   {
      return trimRight(new String(extra, charset));
   }

   @Override
   protected byte[] textToExtra(String text, ByteOrder order, Charset charset)
   {
      return Rfh2Panel.padToFour(text.getBytes(charset), charset);
   }
}
