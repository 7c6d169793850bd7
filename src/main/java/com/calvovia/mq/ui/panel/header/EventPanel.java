/*
 * Shows a PCF event message on a read-only panel. The base panel decodes the nine MQCFH integers,
 * then dataToText walks the parameter structures that follow. setBytes keeps the loaded bytes and
 * getBytes hands them back unchanged, so a rebuilt message ignores the text boxes and the
 * requested encoding and CCSID.
 */
package com.calvovia.mq.ui.panel.header;

import com.calvovia.mq.messageedit.MessageEditDialog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ResourceBundle;

/**
 * An event message: the PCF header MQCFH and its parameters, one per line. Events are only
 * viewed, so the message is rebuilt from the bytes it was loaded with.
 */
public class EventPanel extends MessagePanel
{
   private static final Field[] LAYOUT = {
      intField("Type"),
      intField("StrucLength"),
      intField("Version"),
      intField("Command"),
      intField("MsgSeqNumber"),
      intField("Control"),
      intField("CompCode"),
      intField("Reason"),
      intField("ParameterCount")
   };

   /**
    * Bytes from the last setBytes call. Until a message is loaded, getBytes returns an empty body.
    */
   private byte[] original = new byte[0];

   public EventPanel(Object qmgrInfo, Class contextClass, MessageEditDialog dialog, ResourceBundle resources)
   {
      super(true, contextClass, dialog, resources, LAYOUT, false);
   }

   @Override
   public void setBytes(byte[] bytes)
   {
      original = bytes;
      super.setBytes(bytes);
   }

   @Override
   public byte[] getBytes(int enc, int cs)
   {
      return original;
   }

   /** PCF parameters: integers (3), strings (4), integer lists (5), string lists (6), byte strings (9). */
   @Override
   protected String dataToText(byte[] data, ByteOrder order, Charset charset)
   {
      ByteBuffer buffer = ByteBuffer.wrap(data).order(order);
      StringBuilder sb = new StringBuilder();
      // Each parameter starts with Type, StrucLength and Parameter, 12 bytes in all, so fewer than
      // 12 remaining bytes ends the walk.
      while (buffer.remaining() >= 12)
      {
         int start = buffer.position();
         int type = buffer.getInt();
         int length = buffer.getInt();
         int parameter = buffer.getInt();
         // A length below 12 would never move the position forward, and one past the end would
         // read outside the data, so either stops the walk. For an integer parameter of length 16
         // at offset 0, the value is read at offset 12 and the next parameter starts at 16.
         if ((length < 12) || (start + length > data.length))
            break;
         sb.append(parameter).append(" = ");
         if (type == 3)
         {
            sb.append(buffer.getInt());
         }
         else if (type == 4)
         {
            int cs = buffer.getInt();
            int strLength = buffer.getInt();
            sb.append(trimRight(new String(data, buffer.position(), Math.min(strLength, data.length - buffer.position()), charsetFor(cs, ccsid))));
         }
         else if (type == 5)
         {
            int count = buffer.getInt();
            for (int i = 0; i < count; i++)
               sb.append(i == 0 ? "" : ", ").append(buffer.getInt());
         }
         else if (type == 6)
         {
            int cs = buffer.getInt();
            int count = buffer.getInt();
            int strLength = buffer.getInt();
            for (int i = 0; i < count; i++)
               sb.append(i == 0 ? "" : ", ").append(trimRight(new String(data, buffer.position() + i * strLength, strLength, charsetFor(cs, ccsid))));
         }
         else if (type == 9)
         {
            int strLength = buffer.getInt();
            byte[] value = new byte[strLength];
            buffer.get(value);
            sb.append(toHex(value));
         }
         else
         {
            sb.append("(type ").append(type).append(')');
         }
         sb.append('\n');
         // Jumping by the declared length, not by what was read, skips any padding after a value.
         buffer.position(start + length);
      }
      return sb.toString();
   }
}
