/*
 * Tick handler for GetServerFrame's refreshTimer: it advances the elapsed-second count, shows it,
 * shows the message rate, and stops the timer once stopped is set.
 */
package com.calvovia.mqve.frame.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;

class ElapsedTimeListener implements ActionListener
{
	final GetServerFrame frame;
	
	ElapsedTimeListener(GetServerFrame fr)
	{
		frame = fr;
	}
	@Override
	public void actionPerformed(ActionEvent e)
	{
		NumberFormat format = new DecimalFormat("#0.00");
		
		frame.elapsedSeconds++;
		frame.elapsedTimeField.setText(Integer.toString(frame.elapsedSeconds));
		// elapsedSeconds is raised before dividing, so the divisor is at least 1; 250 messages at
		// the fourth tick show 62.50.
		double rate = (double) frame.messageCount
                      /
                      frame.elapsedSeconds;
		frame.messagesPerSecondField.setText(format.format(rate));
		if (frame.stopped)
		{
			frame.refreshTimer.stop();
		}
	}
}
