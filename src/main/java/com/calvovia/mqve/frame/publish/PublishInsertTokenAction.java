/*
 * Inserts the triggering component's action command as a token into the publish frame's message
 * text at the current caret, so one instance serves any token source wired to it.
 */
package com.calvovia.mqve.frame.publish;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.calvovia.common.gui.util.TraceLogger;

class PublishInsertTokenAction extends AbstractAction
{
   final PublishServerFrame  frame;

   PublishInsertTokenAction(PublishServerFrame frame1)
   {
      super();
      frame = frame1;
   }

   public void actionPerformed(ActionEvent ae)
   {
      String tokenValue = ae.getActionCommand();
      TraceLogger.log("PublishServerFrame", "InsertTokenHandler:actionPerformed", "actionCmd=" + tokenValue);
      frame.textMsg.insert(tokenValue, frame.textMsg.getCaretPosition());
   }
}
