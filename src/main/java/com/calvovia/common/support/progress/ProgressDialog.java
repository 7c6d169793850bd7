package com.calvovia.common.support.progress;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A small progress window for work that runs on its own thread: built with the owner, a title
 * and optionally the total number of steps, shown by start, moved on by increment (or advance)
 * and closed by finish (or close). Without a total the bar runs indeterminate until
 * setMaximum (or setTotal, setProgressMax, setMessageCount) gives one; markStage and setStep
 * set the bar to a given step. It can be driven from any thread.
 */
public class ProgressDialog 
{
	private final JDialog dialog;
	private final JProgressBar bar = new JProgressBar();

	public ProgressDialog(Window owner, String title) 
	{
		this(owner, title, 0);
	}

	public ProgressDialog(Window owner, String title, int total) 
	{
		dialog = new JDialog(owner, title);
		bar.setStringPainted(true);
		bar.setPreferredSize(new Dimension(300, 24));
		bar.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		dialog.getContentPane().add(bar, BorderLayout.CENTER);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// It never takes the keyboard focus, so the owner keeps it (and its menu keys) meanwhile.
		dialog.setFocusableWindowState(false);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		setMaximum(total);
	}

	public void start() 
	{
		later(new Runnable() 
		{
			public void run() 
			{
				dialog.setVisible(true);
			}
		});
	}

	public void setMaximum(final int total) 
	{
		later(new Runnable() 
		{
			public void run() 
			{
				bar.setIndeterminate(total <= 0);
				bar.setStringPainted(total > 0);
				bar.setMaximum(Math.max(total, 0));
			}
		});
	}

	public void setTotal(int total) 
	{
		setMaximum(total);
	}

	public void setProgressMax(int total) 
	{
		setMaximum(total);
	}

	public void setMessageCount(int total) 
	{
		setMaximum(total);
	}

	public void markStage(final int step) 
	{
		later(new Runnable() 
		{
			public void run() 
			{
				bar.setValue(step);
			}
		});
	}

	public void setStep(int step) 
	{
		markStage(step);
	}

	public void increment() 
	{
		later(new Runnable() 
		{
			public void run() 
			{
				bar.setValue(bar.getValue() + 1);
			}
		});
	}

	public void advance() 
	{
		increment();
	}

	public void finish() 
	{
		later(new Runnable() 
		{
			public void run() 
			{
				dialog.dispose();
			}
		});
	}

	public void close() 
	{
		finish();
	}

	private static void later(Runnable r) 
	{
		if (SwingUtilities.isEventDispatchThread()) 
		{
			r.run();
		}
		else 
		{
			SwingUtilities.invokeLater(r);
		}
	}
}
