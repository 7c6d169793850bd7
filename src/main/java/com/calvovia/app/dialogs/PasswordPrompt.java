/*
 * Collects a user id and password in an application-modal dialog and reports whether the user
 * confirmed them. The caller sets the texts with setPromptDetails, which also sizes and places the
 * dialog, then shows it. The setVisible(true) call blocks until OK or Cancel hides the dialog
 * through actionPerformed. After that the caller reads getResult, then getUsername and
 * getPassword.
 */
package com.calvovia.app.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The modal prompt for the user id and password of a queue-manager connection. getResult is 1
 * when the user pressed OK, 0 otherwise.
 */
public class PasswordPrompt extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;

	private final JLabel         qmgrLabel = new JLabel();
	private final JLabel         connectionLabel = new JLabel();
	private final JTextField     userField = new JTextField(20);
	private final JPasswordField passwordField = new JPasswordField(20);
	/**
	 * Starts at 0, so a dialog closed from the title bar, which never reaches actionPerformed,
	 * reads as not confirmed.
	 */
	private int                  result = 0;

	/**
	 * @param keyClass the program's settings key
	 */
	public PasswordPrompt(Class keyClass, ResourceBundle bundle, Window owner)
	{
		super(owner, bundle.getString("dialog.qmgrname"), ModalityType.APPLICATION_MODAL);

		JPanel fields = new JPanel(new MigLayout("wrap 2", "[right][grow,fill]"));
		fields.add(new JLabel(bundle.getString("dialog.qmgrname")));
		fields.add(qmgrLabel);
		// The empty label fills the left column so that host, port and channel sit under the
		// queue-manager name in the two-column grid.
		fields.add(new JLabel(""));
		fields.add(connectionLabel);
		fields.add(new JLabel(bundle.getString("lbl.userid")));
		fields.add(userField);
		fields.add(new JLabel(bundle.getString("lbl.password")));
		fields.add(passwordField);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		JButton ok = new JButton(bundle.getString("button.ok"));
		ok.setActionCommand("OK");
		ok.addActionListener(this);
		JButton cancel = new JButton(bundle.getString("button.cancel"));
		cancel.setActionCommand("Cancel");
		cancel.addActionListener(this);
		buttons.add(ok);
		buttons.add(cancel);
		// Pressing Enter in either field acts as OK.
		getRootPane().setDefaultButton(ok);

		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	/** Shows what the credentials are for and presets the user id. */
	public void setPromptDetails(String userId, String qmgrName, String hostAndPort, String channel)
	{
		userField.setText(userId);
		qmgrLabel.setText(qmgrName);
		connectionLabel.setText(hostAndPort + "  " + channel);
		// Packing after the texts are set sizes the dialog to the longest text shown.
		pack();
		setLocationRelativeTo(getOwner());
	}

	public int getResult()
	{
		return result;
	}

	public String getUsername()
	{
		// Blanks typed before or after the user id are dropped; the password is returned as typed.
		return userField.getText().trim();
	}

	public String getPassword()
	{
		return new String(passwordField.getPassword());
	}

	public void actionPerformed(ActionEvent e)
	{
		// Cancel, and any command other than "OK", gives 0. Hiding the dialog ends the caller's
		// blocking setVisible(true) call, so the result is set just before that.
		result = "OK".equals(e.getActionCommand()) ? 1 : 0;
		setVisible(false);
	}
}
