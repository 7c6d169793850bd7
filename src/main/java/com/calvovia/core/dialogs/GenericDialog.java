package com.calvovia.core.dialogs;

import com.calvovia.mq.dialogs.CallBackDialog;

import java.awt.Window;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Common frame of the message and selection dialogs of the queue and topic views: a non-modal
 * callback dialog keyed by its owner class, read-only when its queue or topic is. OK hands the
 * result to the callback listener; showDialog() shows it.
 */
public class GenericDialog extends CallBackDialog
{
	protected final Class contextClass;
	protected boolean readOnly;

	public GenericDialog(boolean readOnly, Class contextClass, ResourceBundle bundle, Window owner, String title)
	{
		super(owner, title, false, bundle);
		this.readOnly = readOnly;
		this.contextClass = contextClass;
	}

	public void showDialog()
	{
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	/**
	 * The text of a bundle key, or the given English text when the bundle has no such key.
	 */
	protected String text(String key, String english)
	{
		try
		{
			return bundle.getString(key);
		}
		catch (MissingResourceException e)
		{
			return english;
		}
	}
}
