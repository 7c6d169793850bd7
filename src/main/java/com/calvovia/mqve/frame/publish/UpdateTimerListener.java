/*
 * Runs on each one-second timer tick. It advances the elapsed seconds, shows them, and shows the
 * rate to two decimals; 25 messages after 10 ticks shows "2.50". Seconds go up before the
 * division, so the divisor is never zero.
 */
package com.calvovia.mqve.frame.publish;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * A timer listener class to update the GUI
 * during operations.
 */
class UpdateTimerListener implements ActionListener
{
	final SubscribeServerFrame f;
	
	UpdateTimerListener(SubscribeServerFrame sf)
	{
		f = sf;
	}
	
	@Override
	public void actionPerformed(ActionEvent ae)
	{
		NumberFormat nf = new DecimalFormat("#0.00");

		double dRate;
		
		f.elapsedSeconds++;
		
		f.elapsedField.setText(Integer.toString(f.elapsedSeconds));
		dRate = (double)f.messageCount / (double)f.elapsedSeconds;
		f.rateField.setText(nf.format(dRate));	
		
		// Seeing stopped here means the timer halts one tick after a run ends.
		if (f.stopped == true)
		{
			f.elapsedTimer.stop();
		}
	}
}
