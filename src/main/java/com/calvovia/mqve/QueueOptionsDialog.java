package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.util.dialogs.ConfirmDialog;
import com.calvovia.util.common.dialog.MessageDialog;
import com.ibm.mq.MQMessage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.GregorianCalendar;

import javax.swing.JOptionPane;

/**
 * Callback of the clear-by-time dialog: flags the rows put before the chosen headroom and asks to
 * delete them; with no such row it says so and shows the time dialog again. The confirmation
 * comes back here and runs the delete.
 */
class QueueOptionsDialog implements ActionListener
{
	final QueueViewPanel queueView;

	QueueOptionsDialog(QueueViewPanel queueView)
	{
		this.queueView = queueView;
	}

	public void actionPerformed(ActionEvent evt)
	{
		TraceLogger.log("MyJPForQ", "ClearQueueByTime:actionPerformed", "");
		if (evt.getSource() instanceof ConfirmDialog)
		{
			if (queueView.confirmDialog.getResult() == JOptionPane.YES_OPTION)
			{
				queueView.handleClearQueueBy();
			}
			queueView.confirmDialog = null;
			return;
		}
		GregorianCalendar cutOff = queueView.clearByTimeDialog.getCutOff();
		int rowCount = queueView.table.getRowCount();
		int rc = 0;
		queueView.selectedRows = new boolean[rowCount];
		for (int row = 0; row < rowCount; row++)
		{
			MQMessage message = queueView.tableModel.getMessage(row);
			queueView.selectedRows[row] = (message.putDateTime != null) && message.putDateTime.before(cutOff);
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
					queueView.bundle.getString("popup.warning"), 1, new ConfirmClearQueueByTimeListener(this));
		}
	}
}
