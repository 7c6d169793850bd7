package com.calvovia.mq.ui.panel.header;

import com.calvovia.mq.messageedit.MessageEditDialog;

import java.util.ResourceBundle;

/**
 * The SAP header MQHSAP (108 bytes), in the field order the program itself writes it, and the data after it.
 */
public class HsapPanel extends MessagePanel
{
   private static final Field[] LAYOUT = {
      charField("StrucId", 4),
      intField("Version"),
      intField("StrucLength"),
      intField("CodedCharSetId"),
      intField("Encoding"),
      charField("Format", 8),
      intField("Flags"),
      charField("VersionRC", 3),
      charField("UserIdentification", 1),
      charField("EncryptedPassword", 48),
      charField("EncryptedNewPassword", 12),
      charField("PasswordEncryptionKey", 8),
      charField("NewPasswordEncryptionKey", 2),
      byteField("TranslationRC", 2)
   };

   public HsapPanel(boolean readOnly, Class contextClass, MessageEditDialog dialog, ResourceBundle resources)
   {
      super(readOnly, contextClass, dialog, resources, LAYOUT, false);
   }
}
