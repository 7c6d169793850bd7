/*
 * Inserts a token into the client frame's message text at the current caret. The token is the
 * triggering component's action command string, so one instance can serve any token source wired
 * to it.
 */
package com.calvovia.mqve.frame.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.calvovia.common.gui.util.TraceLogger;

class SimInsertTokenAction extends AbstractAction
{
   final SimClientFrame  frame;
   SimInsertTokenAction(SimClientFrame frame1)
   {
      super();
      frame = frame1;
   }

   public void actionPerformed(ActionEvent ae)
   {
      String szToken = ae.getActionCommand();
      TraceLogger.log("SIMClientFrame", "InsertTokenHandler:actionPerformed", "actionCmd=" + szToken);
      frame.messageTextArea.insert(szToken, frame.messageTextArea.getCaretPosition());
   }
}
