/*
 * Inserts the triggering item's action command into PutServerFrame's message area at the caret.
 * The command string itself is the inserted token, so each menu item's command is its token text.
 */
package com.calvovia.mqve.frame.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.calvovia.common.gui.util.TraceLogger;

class InsertTokenAction2 extends AbstractAction
{
    final PutServerFrame owner;
    
    InsertTokenAction2(PutServerFrame frame)
    {
        owner = frame;
    }
    public void actionPerformed(ActionEvent ae)
    {
        String actionCommand = ae.getActionCommand();

        TraceLogger.log("PutServerFrame", "InsertTokenHandler:actionPerformed", "actionCmd="+actionCommand);

        owner.messageArea.insert(actionCommand, owner.messageArea.getCaretPosition());
    }
}
