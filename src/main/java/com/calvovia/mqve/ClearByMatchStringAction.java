package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.util.HexUtil;
import com.calvovia.common.util.dialogs.ConfirmDialog;
import com.calvovia.mq.dialogs.select.ClearByMatchDialog;
import com.calvovia.util.common.dialog.MessageDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Callback of the clear-by-match dialog: flags the rows whose chosen field (data, or MsgId or
 * CorrelId in hex) contains the string and asks to delete them; with no such row it says so. The
 * confirmation comes back here and runs the delete.
 */
class ClearByMatchStringAction extends AbstractAction
{
	final QueueViewPanel queueView;

	ClearByMatchStringAction(QueueViewPanel queueView)
	{
		this.queueView = queueView;
	}

	public void actionPerformed(ActionEvent evt)
	{
		TraceLogger.log("MyJPForQ", "ClearQueueByMatchString:actionPerformed", "");
		if (evt.getSource() instanceof ConfirmDialog)
		{
			if (queueView.confirmDialog.getResult() == JOptionPane.YES_OPTION)
			{
				queueView.handleClearQueueBy();
			}
			queueView.confirmDialog = null;
			return;
		}
		String match = queueView.clearByMatchDialog.getMatchString();
		int field = queueView.clearByMatchDialog.getField();
		int rowCount = queueView.table.getRowCount();
		int rc = 0;
		queueView.selectedRows = new boolean[rowCount];
		for (int row = 0; row < rowCount; row++)
		{
			String value;
			if (field == ClearByMatchDialog.FIELD_MSGID)
				value = HexUtil.toHex(queueView.tableModel.getMessageId(row));
			else if (field == ClearByMatchDialog.FIELD_CORRELID)
				value = HexUtil.toHex(queueView.tableModel.getCorrelId(row));
			else
				value = queueView.tableModel.getMessageText(row);
			queueView.selectedRows[row] = (field == ClearByMatchDialog.FIELD_DATA) ? value.contains(match) : value.contains(match.toUpperCase());
			if (queueView.selectedRows[row])
			{
				rc++;
			}
		}
		if (rc > 0)
		{
			queueView.selectedCount = rc;
			queueView.confirmDialog = new ConfirmDialog(queueView.frame, rc + " " + queueView.bundle.getString("popup.confirmclearqbymatch"),
					queueView.bundle.getString("popup.delete"), 0, this);
		}
		else
		{
			new MessageDialog(queueView.frame, queueView.bundle.getString("popup.confirmclearqbytimenomatch"),
					queueView.bundle.getString("popup.warning"), 1, null);
		}
	}
}
