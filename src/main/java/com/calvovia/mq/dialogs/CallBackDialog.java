package com.calvovia.mq.dialogs;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Common frame of the file and option dialogs: a form of labelled rows above OK and Cancel. OK
 * hides the dialog and calls the callback listener, which reads the choices back; Cancel only
 * closes it.
 */
public abstract class CallBackDialog extends JDialog
{
	protected ResourceBundle bundle;
	protected JPanel form = new JPanel(new MigLayout("wrap 3", "[][grow,fill][]"));
	protected JButton okButton = new JButton("OK");
	private ActionListener callBackListener;

	protected CallBackDialog(Window owner, String title, boolean modal, ResourceBundle bundle)
	{
		super(owner, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		this.bundle = bundle;
	}

	public void setCallBackListener(ActionListener listener)
	{
		callBackListener = listener;
	}

	/**
	 * Adds a text field with a Browse button that picks a file (or a directory).
	 */
	protected JTextField addFileRow(String label, String value, final boolean directory)
	{
		final JTextField field = new JTextField(value, 30);
		JButton browse = new JButton(bundle.getString("button.browse"));
		browse.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JFileChooser chooser = new JFileChooser(new File(field.getText()).getAbsoluteFile().getParentFile());
				chooser.setFileSelectionMode(directory ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
				if (chooser.showDialog(CallBackDialog.this, bundle.getString("button.select")) == JFileChooser.APPROVE_OPTION)
				{
					field.setText(chooser.getSelectedFile().getAbsolutePath());
				}
			}
		});
		form.add(new JLabel(label));
		form.add(field);
		form.add(browse);
		return field;
	}

	protected JTextField addTextRow(String label, String value)
	{
		JTextField field = new JTextField(value, 30);
		form.add(new JLabel(label));
		form.add(field, "span 2");
		return field;
	}

	/**
	 * Adds a row of radio buttons, the first one selected.
	 */
	protected JRadioButton[] addRadioRow(String label, String... choices)
	{
		ButtonGroup group = new ButtonGroup();
		JRadioButton[] buttons = new JRadioButton[choices.length];
		JPanel row = new JPanel(new MigLayout("insets 0"));
		for (int i = 0; i < choices.length; i++)
		{
			buttons[i] = new JRadioButton(choices[i], i == 0);
			group.add(buttons[i]);
			row.add(buttons[i]);
		}
		form.add(new JLabel(label));
		form.add(row, "span 2");
		return buttons;
	}

	protected static int selectedIndex(JRadioButton[] buttons)
	{
		for (int i = 0; i < buttons.length; i++)
		{
			if (buttons[i].isSelected())
			{
				return i;
			}
		}
		return 0;
	}

	/**
	 * Adds OK and Cancel under the form and sizes the dialog.
	 */
	protected void finishLayout()
	{
		JButton cancel = new JButton(bundle.getString("button.cancel"));
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (isComplete())
				{
					setVisible(false);
					if (callBackListener != null)
					{
						callBackListener.actionPerformed(new ActionEvent(CallBackDialog.this, ActionEvent.ACTION_PERFORMED, "OK"));
					}
					dispose();
				}
			}
		});
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		JPanel buttons = new JPanel(new MigLayout("insets 0", "push[][]"));
		buttons.add(okButton);
		buttons.add(cancel);
		form.add(buttons, "span 3, growx");
		getRootPane().setDefaultButton(okButton);
		setContentPane(form);
		pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Whether OK may go ahead; a dialog that needs a value refuses an empty one.
	 */
	protected boolean isComplete()
	{
		return true;
	}
}
