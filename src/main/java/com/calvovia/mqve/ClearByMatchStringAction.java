package com.calvovia.mqve;

import com.calvovia.common.util.HexUtil;
import com.calvovia.mq.dialogs.select.ClearByMatchDialog;

import java.awt.event.ActionListener;
import java.util.function.IntPredicate;

/**
 * Callback of the clear-by-match dialog: flags the rows whose chosen field (data, or MsgId or
 * CorrelId in hex) contains the string and asks to delete them; with no such row it says so. The
 * confirmation comes back here and runs the delete.
 */
class ClearByMatchStringAction extends ClearQueueByAction
{
	ClearByMatchStringAction(QueueViewPanel queueView)
	{
		super(queueView, "ClearQueueByMatchString:actionPerformed");
	}

	IntPredicate rowTest()
	{
		final String match = queueView.clearByMatchDialog.getMatchString();
		final int field = queueView.clearByMatchDialog.getField();
		return row ->
		{
			String value;
			if (field == ClearByMatchDialog.FIELD_MSGID)
				value = HexUtil.toHex(queueView.tableModel.getMessageId(row));
			else if (field == ClearByMatchDialog.FIELD_CORRELID)
				value = HexUtil.toHex(queueView.tableModel.getCorrelId(row));
			else
				value = queueView.tableModel.getMessageText(row);
			return (field == ClearByMatchDialog.FIELD_DATA) ? value.contains(match) : value.contains(match.toUpperCase());
		};
	}

	ActionListener noMatchListener()
	{
		return null;
	}
}
