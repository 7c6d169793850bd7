/*
 * Marks which rows a clear-by-ID request should delete, then asks the user to confirm. Each row's
 * correlation ID and message ID are turned into hex text and compared with the text entered in the
 * dialog. The results go into frame.selectedRows and frame.selectedCount, which
 * DeleteMatchedMessagesAction reads when the user confirms.
 */
package com.calvovia.mqve;

import com.calvovia.common.util.dialogs.ConfirmDialog;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.util.HexUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ConfirmClearQueueByIdAction extends AbstractAction 
{
	private static final String CLASS_NAME = "MyJPForQ";

	final QueueViewPanel frame;

	ConfirmClearQueueByIdAction(QueueViewPanel qvp)
	{
		frame = qvp;
	}
	public void actionPerformed(ActionEvent evt) 
	{
		TraceLogger.log(CLASS_NAME, "ConfirmClearQueueByID:actionPerformed", "");
				
		int rc = 0;
		int rowCount = frame.table.getRowCount();
		// A new array each run means no selection from an earlier request remains.
		frame.selectedRows = new boolean[rowCount];
		
		boolean checkCID = frame.clearByIdDialog.isCorrelIdChecked();
		boolean checkMID = frame.clearByIdDialog.isMessageIdChecked();
		String sCID = frame.clearByIdDialog.getCorrelId();
		String sMID = frame.clearByIdDialog.getMessageId();
		// When true, matching rows are selected; when false, every row that does not match is
		// selected instead.
		boolean match = frame.clearByIdDialog.isDeleteMatching();
		for (int row = 0; row < rowCount; row++)
		{
			boolean bOK = false;
			frame.selectedRows[row] = false;
			
			// If both boxes are checked, both IDs must match. If neither box is checked, bOK stays
			// false, so every row is selected when deleting non-matches and no row is selected
			// otherwise.
			if ((checkCID) && (checkMID))
			{
				// add check for both CID and MID
				byte[] correlId = frame.tableModel.getCorrelId(row);
				byte[] messageId = frame.tableModel.getMessageId(row);
				String tmpCID = "";
				StringBuilder sb = new StringBuilder(48);
		    	// Only the first 24 bytes are converted, so each ID must hold at least 24 bytes.
		    	// The comparison uses String.equals and is case-sensitive, so the dialog text must
		    	// match HexUtil's output exactly.
		    	for (int i = 0; i < 24; i++)
		    	{
		    		sb.append(HexUtil.toHex(correlId[i]));
		    	}
		    	tmpCID = sb.toString();
		    	
				String tmpMID = "";
				sb = new StringBuilder(48);
		    	for (int i = 0; i < 24; i++)
		    	{
		    		sb.append(HexUtil.toHex(messageId[i]));
		    	}
		    	tmpMID = sb.toString();
		    	
		    	if ((sCID.equals(tmpCID)) && (sMID.equals(tmpMID)))
		    		bOK = true;
			}
			else if (checkCID)
			{
				byte[] correlId = frame.tableModel.getCorrelId(row);
				String tmpCID = "";
				StringBuilder sb = new StringBuilder(48);
		    	for (int i = 0; i < 24; i++)
		    	{
		    		sb.append(HexUtil.toHex(correlId[i]));
		    	}
		    	tmpCID = sb.toString();
		    	
		    	if (sCID.equals(tmpCID))
		    		bOK = true;
			}
			else if (checkMID)
			{
				byte[] messageId = frame.tableModel.getMessageId(row);
				String tmpMID = "";
				StringBuilder sb = new StringBuilder(48);
		    	for (int i = 0; i < 24; i++)
		    	{
		    		sb.append(HexUtil.toHex(messageId[i]));
		    	}
		    	tmpMID = sb.toString();
		    					
		    	if (sMID.equals(tmpMID))
		    		bOK = true;
			}
			// Example: with 5 rows, 2 of which match and deleteMatching false, rc ends at 3 and
			// the 3 non-matching rows are selected.
			if (bOK)
			{
				if (match)
				{
					// we found a match
					rc++;
					frame.selectedRows[row] = true;
				}
			}
			else
			{
				if (!match)
				{
					rc++;
					frame.selectedRows[row] = true;
				}
			}
		}
		// When no row qualifies, the user gets a warning instead of a confirmation, and
		// ClearByIdNoMatchAction handles what follows.
		if (rc > 0)
		{
			frame.selectedCount = rc;
			frame.confirmDialog = new ConfirmDialog(frame.frame, rc + " " + 
			frame.bundle.getString("popup.confirmclearqbymatch"), 
			frame.bundle.getString("popup.delete"), 0,
			new DeleteMatchedMessagesAction(this));
		}
		else
		{			
			new MessageDialog(frame.frame, 
				frame.bundle.getString("popup.confirmclearqbytimenomatch"), 
				frame.bundle.getString("popup.warning"), 1,
				new ClearByIdNoMatchAction(this));
		}
	}

}
