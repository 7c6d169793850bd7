package com.calvovia.common.gui.widget;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * A label that shows the time of day (HH:mm:ss), ticking every second while it is active.
 * Built with a component name and the width in characters it reserves.
 */
public class ClockLabel extends JLabel 
{
	private static final long serialVersionUID = 1L;

	private final Timer timer;

	public ClockLabel(String name, int columns) 
	{
		setName(name);
		final SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		setText("0");
		Dimension size = getPreferredSize();
		setPreferredSize(new Dimension(getFontMetrics(getFont()).charWidth('0') * columns + size.width, size.height));
		setText("");
		timer = new Timer(1000, new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				setText(format.format(new Date()));
			}
		});
		timer.setInitialDelay(0);
	}

	public void setActive(boolean active) 
	{
		if (active) 
		{
			timer.start();
		}
		else 
		{
			timer.stop();
		}
	}

	public void setRunning(boolean running) 
	{
		setActive(running);
	}
}
