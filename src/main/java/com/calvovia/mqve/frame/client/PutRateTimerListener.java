/*
 * Tick handler for PutServerFrame that counts ticks in lastCount, shows that count in elapsedField
 * and messageCount divided by it in rateField, and stops refreshTimer once stopped is set.
 */
package com.calvovia.mqve.frame.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;

class PutRateTimerListener implements ActionListener
{
    final PutServerFrame owner;

    PutRateTimerListener(PutServerFrame frame)
    {
        owner = frame;
    }
    @Override
    public void actionPerformed(ActionEvent e)
    {
        NumberFormat format = new DecimalFormat("#0.00");
        
        // Incrementing before the division keeps the divisor at least 1; 30 messages at tick 8
        // show 3.75.
        owner.lastCount++;
        owner.elapsedField.setText(Integer.toString(owner.lastCount));
        double rate = (double) owner.messageCount
                      /
                      owner.lastCount;
        owner.rateField.setText(format.format(rate));
        if (owner.stopped)
        {
            owner.refreshTimer.stop();
        }
    }
}
