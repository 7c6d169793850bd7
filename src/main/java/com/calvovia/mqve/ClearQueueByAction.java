package com.calvovia.mqve;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.util.dialogs.ConfirmDialog;
import com.calvovia.util.common.dialog.MessageDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.IntPredicate;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * The base of the clear-by callbacks (by time, by match string): flags the rows that its test
 * picks and asks to delete them; with no such row it says so. The confirmation comes back here
 * and runs the delete.
 */
abstract class ClearQueueByAction extends AbstractAction
{
	final QueueViewPanel queueView;
	private final String logMethod;

	ClearQueueByAction(QueueViewPanel queueView, String logMethod)
	{
		this.queueView = queueView;
		this.logMethod = logMethod;
	}

	/** The test of a table row, from what the dialog holds now. */
	abstract IntPredicate rowTest();

	/** The listener of the no-match message, or null. */
	abstract ActionListener noMatchListener();

	public void actionPerformed(ActionEvent evt)
	{
		TraceLogger.log("MyJPForQ", logMethod, "");
		if (evt.getSource() instanceof ConfirmDialog)
		{
			if (queueView.confirmDialog.getResult() == JOptionPane.YES_OPTION)
			{
				queueView.handleClearQueueBy();
			}
			queueView.confirmDialog = null;
			return;
		}
		IntPredicate test = rowTest();
		int rowCount = queueView.table.getRowCount();
		int rc = 0;
		queueView.selectedRows = new boolean[rowCount];
		for (int row = 0; row < rowCount; row++)
		{
			queueView.selectedRows[row] = test.test(row);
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
					queueView.bundle.getString("popup.warning"), 1, noMatchListener());
		}
	}
}
