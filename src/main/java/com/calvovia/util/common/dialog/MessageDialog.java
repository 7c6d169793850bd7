package com.calvovia.util.common.dialog;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A message box that is shown as soon as it is built and does not block the caller. The int
 * is the JOptionPane message type. When the box is dismissed the listener, if any, gets one
 * action event with this dialog as its source; a box with a listener holds the other windows
 * until then (it is modal, shown once the caller has returned). setTimeout and its other
 * names close the box after the given number of seconds.
 */
public class MessageDialog extends JDialog 
{
	private static final long serialVersionUID = 1L;

	protected final JOptionPane pane;
	private final ActionListener listener;
	private boolean closed;

	public MessageDialog(Component owner, Object message, String title, int type, ActionListener listener) 
	{
		this(owner, title, new JOptionPane(message, type), listener);
	}

	protected MessageDialog(Component owner, String title, JOptionPane optionPane, ActionListener listener) 
	{
		super(owner instanceof Window ? (Window) owner : owner == null ? null : SwingUtilities.getWindowAncestor(owner), 
				title, listener == null ? ModalityType.MODELESS : ModalityType.APPLICATION_MODAL);
		this.pane = optionPane;
		this.listener = listener;
		setContentPane(pane);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pane.addPropertyChangeListener(new PropertyChangeListener() 
		{
			public void propertyChange(PropertyChangeEvent e) 
			{
				if (JOptionPane.VALUE_PROPERTY.equals(e.getPropertyName()) 
						&& e.getNewValue() != JOptionPane.UNINITIALIZED_VALUE) 
				{
					dispose();
				}
			}
		});
		addWindowListener(new WindowAdapter() 
		{
			public void windowClosed(WindowEvent e) 
			{
				fireClosed();
			}
		});
		pack();
		setLocationRelativeTo(getOwner());
		if (SwingUtilities.isEventDispatchThread() && listener == null) 
		{
			setVisible(true);
		}
		else 
		{
			SwingUtilities.invokeLater(new Runnable() 
			{
				public void run() 
				{
					setVisible(true);
				}
			});
		}
	}

	private void fireClosed() 
	{
		if (closed) 
		{
			return;
		}
		closed = true;
		if (listener != null) 
		{
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getTitle()));
		}
	}

	/** Closes the dialog after the given number of seconds, unless the user closed it already. */
	public void setTimeout(int seconds) 
	{
		Timer timer = new Timer(seconds * 1000, new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				dispose();
			}
		});
		timer.setRepeats(false);
		timer.start();
	}

	public void showFor(int seconds) 
	{
		setTimeout(seconds);
	}

	public void setAutoClose(int seconds) 
	{
		setTimeout(seconds);
	}

	public void autoClose(int seconds) 
	{
		setTimeout(seconds);
	}

	public void closeAfter(int seconds) 
	{
		setTimeout(seconds);
	}

	public void beep(int seconds) 
	{
		setTimeout(seconds);
	}

	public void setMode(int seconds) 
	{
		setTimeout(seconds);
	}

	public void setOption(int seconds) 
	{
		setTimeout(seconds);
	}

	public void setOptionType(int seconds) 
	{
		setTimeout(seconds);
	}

	public void setMessageType(int seconds) 
	{
		setTimeout(seconds);
	}

	public void setDialogType(int seconds) 
	{
		setTimeout(seconds);
	}

	public void show(int seconds) 
	{
		setTimeout(seconds);
	}

	public void showDialog(int seconds) 
	{
		setTimeout(seconds);
	}
}
