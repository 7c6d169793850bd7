package com.calvovia.mqve;

import com.ibm.mq.MQMessage;

import java.awt.event.ActionListener;
import java.util.GregorianCalendar;
import java.util.function.IntPredicate;

/**
 * Callback of the clear-by-time dialog: flags the rows put before the chosen headroom and asks to
 * delete them; with no such row it says so and shows the time dialog again. The confirmation
 * comes back here and runs the delete.
 */
class QueueOptionsDialog extends ClearQueueByAction
{
	QueueOptionsDialog(QueueViewPanel queueView)
	{
		super(queueView, "ClearQueueByTime:actionPerformed");
	}

	IntPredicate rowTest()
	{
		final GregorianCalendar cutOff = queueView.clearByTimeDialog.getCutOff();
		return row ->
		{
			MQMessage message = queueView.tableModel.getMessage(row);
			return (message.putDateTime != null) && message.putDateTime.before(cutOff);
		};
	}

	ActionListener noMatchListener()
	{
		return new ConfirmClearQueueByTimeListener(this);
	}
}
