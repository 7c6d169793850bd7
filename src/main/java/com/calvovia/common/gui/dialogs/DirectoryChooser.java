package com.calvovia.common.gui.dialogs;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * A file chooser that opens by itself once the caller has finished setting it up: the
 * constructor queues the open dialog on the event thread, so the start directory, filter and
 * cancel listener set right after it still apply. When the user accepts, the listener given to
 * the constructor gets an action event; when the user cancels, the cancel listeners do.
 * open(true) and showDialog(true) allow several files to be picked.
 */
public class DirectoryChooser extends JFileChooser 
{
	private static final long serialVersionUID = 1L;

	private final List<ActionListener> cancelListeners = new ArrayList<ActionListener>();

	public DirectoryChooser(final Component owner, final ActionListener listener) 
	{
		SwingUtilities.invokeLater(new Runnable() 
		{
			public void run() 
			{
				int option = showOpenDialog(owner);
				ActionEvent event = new ActionEvent(DirectoryChooser.this, ActionEvent.ACTION_PERFORMED, 
						option == APPROVE_OPTION ? APPROVE_SELECTION : CANCEL_SELECTION);
				if (option == APPROVE_OPTION) 
				{
					listener.actionPerformed(event);
				}
				else 
				{
					for (ActionListener l : cancelListeners) 
					{
						l.actionPerformed(event);
					}
				}
			}
		});
	}

	public void addCancelListener(ActionListener listener) 
	{
		cancelListeners.add(listener);
	}

	public void open(File directory) 
	{
		setCurrentDirectory(directory);
	}

	public void open(boolean multipleFiles) 
	{
		setMultiSelectionEnabled(multipleFiles);
	}

	public void showDialog(boolean multipleFiles) 
	{
		open(multipleFiles);
	}

	public void setDirectory(File directory) 
	{
		setCurrentDirectory(directory);
	}

	public void setStartDirectory(File directory) 
	{
		setCurrentDirectory(directory);
	}

	public void setFilter(FileFilter filter) 
	{
		setFileFilter(filter);
	}

	public File getFile() 
	{
		return getSelectedFile();
	}

	public File getFolder() 
	{
		return getCurrentDirectory();
	}

	/** The picked directory: the picked file itself when it is a directory, else the folder holding it. */
	public File getSelectedDirectory() 
	{
		File file = getSelectedFile();
		return file == null ? getCurrentDirectory() : file.isDirectory() ? file : file.getParentFile();
	}
}
