/*
 * Subclasses pass a Field layout and say whether the header has a variable part; the constructor
 * builds one labelled box per field, an optional variable-part area and the data area. load
 * records the message's encoding and CCSID and reads the whole body. setBytes then decodes the
 * fields in layout order, lets StrucLength size the variable part, and decodes the rest in
 * dataCcsid(). getBytes reverses this from the current box text and rewrites StrucLength, and
 * build writes the result into a new MQMessage after applying the descriptor. Edits in any box
 * call the dialog's enableSaveQ unless the panel is loading or read-only.
 */
package com.calvovia.mq.ui.panel.header;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.core.message.MessageDescriptor;
import com.calvovia.mq.messageedit.MessageEditDialog;
import com.calvovia.mq.profile.access.DataSource;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * Base of the message editor's body and header panels. A panel shows the fixed fields of one
 * MQ header, laid out as IBM MQ documents it, an optional variable part, and the data that follows
 * the header. load() splits the message bytes into these parts and build() joins them again.
 */
public abstract class MessagePanel extends JPanel implements ActionListener, DocumentListener
{
   private final String logTag = "MessagePanel";

   /**
    * One fixed header field: 'I' a 4-byte integer, 'C' blank-padded characters, 'B' bytes shown
    * in hex.
    */
   protected static final class Field
   {
      /**
       * Label text, and also the key that intValue looks fields up by; the first field with a
       * matching name wins.
       */
      final String name;
      final char type;
      /**
       * Byte length of the field in the header; every offset comes from summing these lengths in
       * layout order.
       */
      final int length;

      Field(String name, char type, int length)
      {
         this.name = name;
         this.type = type;
         this.length = length;
      }
   }

   protected static Field intField(String name)
   {
      return new Field(name, 'I', 4);
   }

   protected static Field charField(String name, int length)
   {
      return new Field(name, 'C', length);
   }

   protected static Field byteField(String name, int length)
   {
      return new Field(name, 'B', length);
   }

   /**
    * The fields that chain most headers (StrucId, Version, StrucLength, Encoding, CodedCharSetId,
    * Format, Flags), then the header's own fields.
    */
   protected static Field[] chainedLayout(Field... own)
   {
      // These seven fields take 32 bytes, so a subclass's own fields start at offset 32; adding
      // one integer, as Rfh2Panel does, gives 36.
      Field[] chain = { charField("StrucId", 4), intField("Version"), intField("StrucLength"), intField("Encoding"),
         intField("CodedCharSetId"), charField("Format", 8), intField("Flags") };
      // copyOf leaves the tail null, and arraycopy then fills it with the caller's fields in
      // order.
      Field[] layout = Arrays.copyOf(chain, chain.length + own.length);
      System.arraycopy(own, 0, layout, chain.length, own.length);
      return layout;
   }

   protected final boolean readOnly;
   protected final Class contextClass;
   protected final MessageEditDialog dialog;
   protected final ResourceBundle resources;
   private final Field[] layout;
   /**
    * One box per layout entry, at the same index as its field.
    */
   private final JTextField[] fieldBoxes;
   /** Variable part of the header; null for headers that have none. */
   protected final JTextArea extraArea;
   /**
    * Holds the bytes after the header. It is the only area wired to the undo manager and to the
    * edit menu commands.
    */
   protected final JTextArea dataArea = new JTextArea();
   private final UndoManager undoManager = new UndoManager();
   /** Encoding and CCSID of the message the panel was loaded from. */
   protected int encoding = 273;
   /**
    * These defaults stand until load sets them: byteOrder reads 273 as big-endian, and 1208 maps
    * to UTF-8.
    */
   protected int ccsid = 1208;
   /**
    * True while setBytes fills the boxes, so its own setText calls do not count as user edits.
    */
   private boolean loading = false;

   protected MessagePanel(boolean readOnly, Class contextClass, MessageEditDialog dialog, ResourceBundle resources, Field[] layout, boolean variablePart)
   {
      super(new BorderLayout());
      this.readOnly = readOnly;
      this.contextClass = contextClass;
      this.dialog = dialog;
      this.resources = resources;
      this.layout = layout;
      this.fieldBoxes = new JTextField[layout.length];

      JPanel form = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.insets = new Insets(2, 4, 2, 4);
      gbc.anchor = GridBagConstraints.WEST;
      for (int i = 0; i < layout.length; i++)
      {
         // Column width is the field's display length, doubled for hex bytes and kept between 10
         // and 64. A 24-byte id gets 48 columns, a 4-byte integer 10, and a 48-character name 48.
         fieldBoxes[i] = new JTextField(Math.min(Math.max(layout[i].length * (layout[i].type == 'B' ? 2 : 1), 10), 64));
         fieldBoxes[i].setEditable(!readOnly);
         fieldBoxes[i].getDocument().addDocumentListener(this);
         gbc.gridy = i;
         gbc.gridx = 0;
         gbc.fill = GridBagConstraints.NONE;
         gbc.weightx = 0;
         form.add(new JLabel(layout[i].name), gbc);
         gbc.gridx = 1;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.weightx = 1;
         form.add(fieldBoxes[i], gbc);
      }
      if (variablePart)
      {
         extraArea = new JTextArea(4, 40);
         extraArea.setEditable(!readOnly);
         extraArea.getDocument().addDocumentListener(this);
         // The variable-part area spans both columns below the last field row.
         gbc.gridy = layout.length;
         gbc.gridx = 0;
         gbc.gridwidth = 2;
         gbc.fill = GridBagConstraints.BOTH;
         form.add(new JScrollPane(extraArea), gbc);
      }
      else
      {
         extraArea = null;
      }
      dataArea.setEditable(!readOnly);
      dataArea.getDocument().addDocumentListener(this);
      dataArea.getDocument().addUndoableEditListener(undoManager);
      // Panels with no fixed fields show only the data area, without a split.
      if (layout.length == 0)
      {
         add(new JScrollPane(dataArea), BorderLayout.CENTER);
      }
      else
      {
         JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(form), new JScrollPane(dataArea));
         // The form gets 60 percent of any extra height.
         split.setResizeWeight(0.6);
         add(split, BorderLayout.CENTER);
      }
   }

   /**
    * Show the header and data of the message.
    */
   public void load(MQMessage message, DataSource source)
   {
      TraceLogger.log(logTag, "load", getClass().getSimpleName());
      try
      {
         // These are set before setBytes because it decodes integers and characters with them.
         encoding = message.encoding;
         ccsid = message.characterSet;
         // Rewinding makes the whole body be read, whatever the message's read position was.
         message.seek(0);
         byte[] bytes = new byte[message.getDataLength()];
         message.readFully(bytes);
         setBytes(bytes);
      }
      catch (IOException e)
      {
         // On a read error the panel keeps what it showed before; the failure is only logged.
         TraceLogger.log(logTag, "load", "Error: " + e.getMessage());
      }
   }

   /**
    * Split the bytes into the header fields, the variable part and the data.
    */
   public void setBytes(byte[] bytes)
   {
      loading = true;
      ByteOrder order = byteOrder(encoding);
      ByteBuffer buffer = ByteBuffer.wrap(bytes).order(order);
      // Header characters use the message CCSID; only the data after the header may use another.
      Charset charset = charsetFor(ccsid, ccsid);
      int pos = 0;
      for (int i = 0; i < layout.length; i++)
      {
         Field f = layout[i];
         // A field that would run past the end of the bytes is blanked and pos does not advance
         // past it, so truncated input does not throw.
         if (pos + f.length > bytes.length)
         {
            fieldBoxes[i].setText("");
            continue;
         }
         if (f.type == 'I')
            fieldBoxes[i].setText(String.valueOf(buffer.getInt(pos)));
         else if (f.type == 'C')
            fieldBoxes[i].setText(trimRight(new String(bytes, pos, f.length, charset)));
         else
            fieldBoxes[i].setText(toHex(Arrays.copyOfRange(bytes, pos, pos + f.length)));
         pos += f.length;
      }
      // The fixed part ends at pos, and StrucLength may extend the header. For an RFH2 with 36
      // fixed bytes, StrucLength 100 and a 150-byte body, bytes 36 to 99 go to the variable area
      // and bytes 100 to 149 to the data.
      int headerLength = Math.min(pos, bytes.length);
      // This is read back from the box just filled, so it matches the bytes. Layouts without the
      // field get -1, and the header stays at its fixed length; a StrucLength beyond the body is
      // ignored.
      int strucLength = intValue("StrucLength", -1);
      if ((strucLength > headerLength) && (strucLength <= bytes.length))
      {
         headerLength = strucLength;
      }
      if (extraArea != null)
      {
         // The variable part runs from the end of the fixed fields to headerLength; with no larger
         // StrucLength it is empty.
         extraArea.setText(extraToText(Arrays.copyOfRange(bytes, pos, Math.max(pos, headerLength)), order, charset));
      }
      byte[] data = Arrays.copyOfRange(bytes, headerLength, bytes.length);
      // dataCcsid() reads the CodedCharSetId box filled above, so a header that names its own
      // CCSID has the data decoded in it.
      dataArea.setText(dataToText(data, order, charsetFor(dataCcsid(), ccsid)));
      dataArea.setCaretPosition(0);
      // Edits made by loading are dropped, so Undo cannot go back past the loaded text.
      undoManager.discardAllEdits();
      loading = false;
   }

   /**
    * The header and data as they now stand, written with the given encoding and CCSID.
    */
   public byte[] getBytes(int enc, int cs)
   {
      ByteOrder order = byteOrder(enc);
      Charset charset = charsetFor(cs, cs);
      // The variable part and data are encoded first because StrucLength and the buffer size
      // depend on their lengths.
      byte[] extra = (extraArea == null) ? new byte[0] : textToExtra(extraArea.getText(), order, charset);
      // The data CCSID comes from the CodedCharSetId box as the user left it, falling back to the
      // target CCSID.
      byte[] data = textToData(dataArea.getText(), charsetFor(dataCcsid(), cs));
      // The buffer is sized exactly to fixed fields plus variable part plus data, so array()
      // returns the whole message with no spare bytes.
      ByteBuffer buffer = ByteBuffer.allocate(fixedLength() + extra.length + data.length).order(order);
      for (int i = 0; i < layout.length; i++)
      {
         Field f = layout[i];
         String text = fieldBoxes[i].getText();
         if (f.type == 'I')
         {
            // StrucLength is always computed from the layout, ignoring its box; an RFH2 with 24
            // bytes of folders writes 36 + 24 = 60.
            if ("StrucLength".equals(f.name))
               buffer.putInt(fixedLength() + extra.length);
            else
               buffer.putInt(parseInt(text));
         }
         else if (f.type == 'C')
         {
            // Encoded text is truncated to the field length, and any shortfall is filled with the
            // target charset's blank. For example, MQSTR in an 8-byte Format field gets three
            // blanks.
            byte[] b = Arrays.copyOf(text.getBytes(charset), f.length);
            byte[] blank = " ".getBytes(charset);
            for (int j = text.getBytes(charset).length; j < f.length; j++)
               b[j] = blank[0];
            buffer.put(b);
         }
         else
         {
            // Hex text is cut or zero-padded to the field length, so an empty box writes zeros.
            buffer.put(Arrays.copyOf(fromHex(text), f.length));
         }
      }
      buffer.put(extra);
      buffer.put(data);
      return buffer.array();
   }

   /**
    * Build a new message from the descriptor, this panel's bytes and the named properties.
    */
   public MQMessage build(MessageDescriptor descriptor, Map properties)
   {
      TraceLogger.log(logTag, "build", getClass().getSimpleName());
      MQMessage message = new MQMessage();
      // The descriptor is applied first so the body is written in the new message's own encoding
      // and CCSID.
      descriptor.applyTo(message);
      try
      {
         message.write(getBytes(message.encoding, message.characterSet));
         if (properties != null)
         {
            Iterator it = properties.entrySet().iterator();
            while (it.hasNext())
            {
               Map.Entry entry = (Map.Entry)it.next();
               message.setObjectProperty((String)entry.getKey(), entry.getValue());
            }
         }
      }
      catch (IOException e)
      {
         TraceLogger.log(logTag, "build", "Error: " + e.getMessage());
         // Failures are rethrown unchecked, so the caller gets no message.
         throw new IllegalStateException(e.getMessage(), e);
      }
      catch (MQException e)
      {
         TraceLogger.log(logTag, "build", "Error: " + e.getMessage());
         throw new IllegalStateException(e.getMessage(), e);
      }
      return message;
   }

   /** Variable header part as text; hex unless a panel knows its layout. */
   protected String extraToText(byte[] extra, ByteOrder order, Charset charset)
   {
      // Paired with textToExtra: getBytes rebuilds the variable part from this text, so whatever
      // this method writes, the other must read back.
      return toHex(extra);
   }

   protected byte[] textToExtra(String text, ByteOrder order, Charset charset)
   {
      return fromHex(text);
   }

   protected String dataToText(byte[] data, ByteOrder order, Charset charset)
   {
      // Decodes with the charset that setBytes picked from dataCcsid(); textToData encodes the
      // text back the same way.
      return new String(data, charset);
   }

   protected byte[] textToData(String text, Charset charset)
   {
      return text.getBytes(charset);
   }

   /** CCSID of the data after the header: the header's own CodedCharSetId when it sets one. */
   protected int dataCcsid()
   {
      // A zero, negative or non-numeric CodedCharSetId, or no such field, means the message CCSID
      // is used.
      int cs = intValue("CodedCharSetId", 0);
      return (cs > 0) ? cs : ccsid;
   }

   /**
    * Sum of the field lengths, for example 32 for the chained prefix alone; it sets both
    * StrucLength and the buffer size.
    */
   protected int fixedLength()
   {
      int length = 0;
      for (int i = 0; i < layout.length; i++)
         length += layout[i].length;
      return length;
   }

   /** Value of the named integer field, or the default when absent or not a number. */
   protected int intValue(String name, int defaultValue)
   {
      for (int i = 0; i < layout.length; i++)
      {
         if (layout[i].name.equals(name))
         {
            try
            {
               // Reads the text box, not the bytes, so the result follows the user's edits.
               return Integer.parseInt(fieldBoxes[i].getText().trim());
            }
            catch (NumberFormatException e)
            {
               return defaultValue;
            }
         }
      }
      return defaultValue;
   }

   public String getText()
   {
      return dataArea.getText();
   }

   public JTextComponent getTextComponent()
   {
      return dataArea;
   }

   public void setWrap(boolean wrap)
   {
      dataArea.setLineWrap(wrap);
      if (extraArea != null)
         extraArea.setLineWrap(wrap);
   }

   @Override
   public void actionPerformed(ActionEvent evt)
   {
      // Every edit command acts on the data area; Replace and LoadFile do nothing on a read-only
      // panel.
      String cmd = evt.getActionCommand();
      TraceLogger.log(logTag, "actionPerformed", cmd);
      if ("Copy".equals(cmd))
         dataArea.copy();
      else if ("Cut".equals(cmd))
         dataArea.cut();
      else if ("Paste".equals(cmd))
         dataArea.paste();
      else if ("SelectAll".equals(cmd))
         dataArea.selectAll();
      else if ("UnselectAll".equals(cmd))
         dataArea.select(0, 0);
      else if ("Undo".equals(cmd) && undoManager.canUndo())
         undoManager.undo();
      else if ("Redo".equals(cmd) && undoManager.canRedo())
         undoManager.redo();
      else if ("Wrap".equals(cmd) && (evt.getSource() instanceof JCheckBoxMenuItem))
         setWrap(((JCheckBoxMenuItem)evt.getSource()).isSelected());
      else if ("Find".equals(cmd))
         find(JOptionPane.showInputDialog(this, resources.getString("menu.find")), null);
      else if ("Replace".equals(cmd) && !readOnly)
      {
         // Cancelling the search prompt skips the replacement prompt.
         String text = JOptionPane.showInputDialog(this, resources.getString("menu.find"));
         if (text != null)
            find(text, JOptionPane.showInputDialog(this, resources.getString("menu.replace")));
      }
      else if ("SaveFile".equals(cmd))
         saveFile();
      else if ("LoadFile".equals(cmd) && !readOnly)
         loadFile();
   }

   /** Select the next match after the caret, wrapping to the top; replace it when asked. */
   private void find(String text, String replacement)
   {
      // A null from a cancelled dialog, or an empty search, does nothing.
      if ((text == null) || text.isEmpty())
         return;
      String all = dataArea.getText();
      // Searching from the selection end makes repeated Find step from one match to the next.
      int from = dataArea.getSelectionEnd();
      int at = all.indexOf(text, from);
      // With no match after the caret, the search starts again from the top.
      if (at < 0)
         at = all.indexOf(text);
      if (at < 0)
      {
         JOptionPane.showMessageDialog(this, "'" + text + "'", resources.getString("menu.find"), JOptionPane.INFORMATION_MESSAGE);
         return;
      }
      dataArea.select(at, at + text.length());
      // A cancelled replacement prompt leaves the match selected but unchanged.
      if (replacement != null)
         dataArea.replaceSelection(replacement);
   }

   private void saveFile()
   {
      JFileChooser chooser = new JFileChooser();
      if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
      {
         try
         {
            // Only the data area is saved, encoded as the message would carry it.
            Files.write(chooser.getSelectedFile().toPath(), textToData(dataArea.getText(), charsetFor(dataCcsid(), ccsid)));
         }
         catch (IOException e)
         {
            JOptionPane.showMessageDialog(this, e.getLocalizedMessage(), resources.getString("popup.error"), JOptionPane.ERROR_MESSAGE);
         }
      }
   }

   private void loadFile()
   {
      JFileChooser chooser = new JFileChooser();
      if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
      {
         try
         {
            File file = chooser.getSelectedFile();
            // Replacing the data area text fires the document listener, which then enables saving.
            dataArea.setText(new String(Files.readAllBytes(file.toPath()), charsetFor(dataCcsid(), ccsid)));
         }
         catch (IOException e)
         {
            JOptionPane.showMessageDialog(this, e.getLocalizedMessage(), resources.getString("popup.error"), JOptionPane.ERROR_MESSAGE);
         }
      }
   }

   @Override
   public void insertUpdate(DocumentEvent e)
   {
      changed();
   }

   @Override
   public void removeUpdate(DocumentEvent e)
   {
      changed();
   }

   /**
    * Attribute changes leave the text as it is, so they are not treated as edits.
    */
   @Override
   public void changedUpdate(DocumentEvent e)
   {
   }

   private void changed()
   {
      // Saving is enabled only for user edits on an editable panel that has a dialog.
      if (!loading && !readOnly && (dialog != null))
         dialog.enableSaveQ();
   }

   /** MQENC_INTEGER_REVERSED (2 in the integer bits) is little-endian; all else big-endian. */
   public static ByteOrder byteOrder(int enc)
   {
      // The low four bits hold the integer encoding: 273 (0x111) gives 1 and big-endian, while 546
      // (0x222) gives 2 and little-endian.
      return ((enc & 0x0F) == 2) ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
   }

   /** The Java charset of an MQ CCSID; the fallback CCSID is used for 0 and the inherit values. */
   public static Charset charsetFor(int cs, int fallback)
   {
      // For example, cs 0 with fallback 500 is mapped as 500; when both are unset, the result is
      // UTF-8.
      if (cs <= 0)
         cs = (fallback > 0) ? fallback : 1208;
      switch (cs)
      {
         case 1208: return StandardCharsets.UTF_8;
         case 819: return StandardCharsets.ISO_8859_1;
         case 367: return StandardCharsets.US_ASCII;
         case 1200: return StandardCharsets.UTF_16BE;
         case 1202: return StandardCharsets.UTF_16LE;
         case 5348: return Charset.forName("windows-1252");
         default:
            try
            {
               // Values 1250 to 1258 become windows-1250 and so on. Other values use the IBM name,
               // zero-padded below 100, so 37 becomes IBM037 and 500 becomes IBM500.
               if (cs >= 1250 && cs <= 1258)
                  return Charset.forName("windows-" + cs);
               return Charset.forName("IBM" + (cs < 100 ? "0" : "") + cs);
            }
            catch (RuntimeException e)
            {
               // A name that forName does not know or support falls back to ISO-8859-1 instead of
               // failing the load.
               return StandardCharsets.ISO_8859_1;
            }
      }
   }

   static String trimRight(String s)
   {
      int end = s.length();
      // Trailing blanks and NULs are both stripped as padding in MQ character fields.
      while ((end > 0) && ((s.charAt(end - 1) == ' ') || (s.charAt(end - 1) == '\0')))
         end--;
      return s.substring(0, end);
   }

   static int parseInt(String text)
   {
      try
      {
         // Blank or non-numeric text becomes 0.
         return Integer.parseInt(text.trim());
      }
      catch (NumberFormatException e)
      {
         return 0;
      }
   }

   public static String toHex(byte[] bytes)
   {
      // Two uppercase hex digits per byte, so {0x0A, 0xFF} gives 0AFF.
      StringBuilder sb = new StringBuilder(bytes.length * 2);
      for (int i = 0; i < bytes.length; i++)
         sb.append(String.format("%02X", bytes[i] & 0xFF));
      return sb.toString();
   }

   /** Hex digits to bytes; anything that is not a hex digit is skipped. */
   public static byte[] fromHex(String text)
   {
      StringBuilder digits = new StringBuilder();
      for (int i = 0; i < text.length(); i++)
      {
         // Spaces and separators are dropped, so 0A FF and 0AFF read the same.
         if (Character.digit(text.charAt(i), 16) >= 0)
            digits.append(text.charAt(i));
      }
      // An odd trailing digit is dropped: 0AF yields one byte, 0x0A.
      byte[] bytes = new byte[digits.length() / 2];
      for (int i = 0; i < bytes.length; i++)
         bytes[i] = (byte)Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
      return bytes;
   }
}
