/*
 * Edits the connection fields of a queue-manager profile in a modeless dialog and turns them into
 * a new AppContext. The caller sets the profile name and then either setProfile, which fills the
 * fields from a profile, or setContext, which keeps the field defaults; it also registers a save
 * listener. Each Save or Test press builds a fresh AppContext from the fields, carrying over the
 * name, group, time zone, command level and icon of the held profile. Save keeps that copy as the
 * result, hides the dialog and notifies the listener. Test only hands its copy to
 * ConnectionTester.
 */
package com.calvovia.common.config;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.handler.ConnectionTester;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

/**
 * The queue-manager profile editor: the connection fields of one AppContext (queue manager,
 * platform, host, port, channel, user, TLS and security exit). Save hands a new AppContext with
 * the edited values to the save listener (getProfile) and closes; Test connects once with the
 * edited values (ConnectionTester); Cancel only closes.
 */
public class MessageBundle extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;
	private static final String logTag = "MessageBundle";
	/** Platform codes stored in AppContext.connectionType, in the order of the platform box. */
	private static final char[] PLATFORMS = {'A', 'D', 'M'};

	private final JLabel         profileLabel = new JLabel();
	private final JTextField     qmgrField = new JTextField(24);
	/**
	 * The item order must match PLATFORMS, because a box index i stands for PLATFORMS[i]; for
	 * example "z/OS" at index 2 stores 'M'.
	 */
	private final JComboBox      platformBox = new JComboBox(new String[] {"Any", "Distributed", "z/OS"});
	private final JTextField     hostField = new JTextField(24);
	/**
	 * This default, like those of the channel and CCSID fields, is what a profile started with
	 * setContext is saved with unless the user changes it.
	 */
	private final JTextField     portField = new JTextField("1414", 6);
	private final JTextField     channelField = new JTextField("SYSTEM.DEF.SVRCONN", 24);
	private final JTextField     userField = new JTextField(24);
	private final JPasswordField passwordField = new JPasswordField(24);
	private final JCheckBox      authenticateCheck = new JCheckBox("MQCSP");
	private final JCheckBox      savePasswordCheck = new JCheckBox();
	private final JTextField     ccsidField = new JTextField("0", 6);
	private final JTextField     applicationField = new JTextField(24);
	private final JTextField     exitField = new JTextField(24);
	private final JTextField     cipherField = new JTextField(24);
	private final JTextField     peerField = new JTextField(24);
	private final JTextField     keyStoreField = new JTextField(24);
	private final JPasswordField keyStorePasswordField = new JPasswordField(24);
	private final JTextField     trustStoreField = new JTextField(24);
	private final JPasswordField trustStorePasswordField = new JPasswordField(24);

	private final ResourceBundle bundle;
	/**
	 * Starts as an empty profile, so edited() can read the carried-over values even when neither
	 * setProfile nor setContext was called.
	 */
	private AppContext     context = new AppContext();
	/**
	 * Stays null until the first Save.
	 */
	private AppContext     result;
	private ActionListener saveListener;

	/**
	 * @param keyClass the program's settings key
	 * @param title the dialog title; null for the bundle's profile title
	 */
	public MessageBundle(Class keyClass, ResourceBundle bundle, Window owner, String title)
	{
		super(owner, title == null ? bundle.getString("dialog.commprofiletitle") : title);
		this.bundle = bundle;

		JPanel fields = new JPanel(new MigLayout("wrap 2", "[right][grow,fill]"));
		fields.add(new JLabel(bundle.getString("dialog.commprofiletitle")));
		fields.add(profileLabel);
		// Each call adds a right-aligned label and its field, which fill one row of the
		// two-column, wrap-2 layout.
		add(fields, bundle.getString("dialog.qmgrname"), qmgrField);
		add(fields, bundle.getString("lbl.platform"), platformBox);
		add(fields, bundle.getString("lbl.host"), hostField);
		add(fields, bundle.getString("lbl.port"), portField);
		add(fields, bundle.getString("lbl.channel"), channelField);
		add(fields, bundle.getString("lbl.userid"), userField);
		add(fields, bundle.getString("lbl.password"), passwordField);
		// The empty label keeps the check box in the field column.
		add(fields, "", authenticateCheck);
		savePasswordCheck.setText(bundle.getString("lbl.savepassword"));
		add(fields, "", savePasswordCheck);
		add(fields, bundle.getString("lbl.ccsid"), ccsidField);
		add(fields, bundle.getString("lbl.applicationname"), applicationField);
		add(fields, bundle.getString("lbl.securityexit"), exitField);
		add(fields, bundle.getString("lbl.tlscipher"), cipherField);
		add(fields, bundle.getString("lbl.tlspeername"), peerField);
		add(fields, bundle.getString("lbl.keystore"), keyStoreField);
		add(fields, bundle.getString("lbl.keystorepassword"), keyStorePasswordField);
		add(fields, bundle.getString("lbl.truststore"), trustStoreField);
		add(fields, bundle.getString("lbl.truststorepassword"), trustStorePasswordField);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		JButton save = new JButton(bundle.getString("button.save"));
		save.setActionCommand("Save");
		save.addActionListener(this);
		JButton cancel = new JButton(bundle.getString("button.cancel"));
		cancel.setActionCommand("Cancel");
		cancel.addActionListener(this);
		JButton test = new JButton(bundle.getString("button.test"));
		test.setActionCommand("Test");
		test.addActionListener(this);
		buttons.add(save);
		buttons.add(test);
		buttons.add(cancel);
		// Pressing Enter in a field acts as Save.
		getRootPane().setDefaultButton(save);

		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Packing after every row is added sizes the dialog to the whole field list.
		pack();
		setLocationRelativeTo(owner);
	}

	private static void add(JPanel panel, String label, Component field)
	{
		panel.add(new JLabel(label, SwingConstants.TRAILING));
		panel.add(field);
	}

	public void setProfileName(String name)
	{
		profileLabel.setText(name);
	}

	/** Fills the fields from the profile; the profile itself is not changed. */
	public void setProfile(AppContext profile)
	{
		this.context = profile;
		qmgrField.setText(profile.qmgrName);
		// If connectionType matches no platform code, the box keeps its current selection, which
		// starts at index 0, "Any".
		for (int i = 0; i < PLATFORMS.length; i++)
		{
			if (PLATFORMS[i] == profile.connectionType)
			{
				platformBox.setSelectedIndex(i);
			}
		}
		hostField.setText(profile.hostName);
		portField.setText(String.valueOf(profile.port));
		channelField.setText(profile.channelName);
		userField.setText(profile.userId);
		passwordField.setText(profile.password);
		authenticateCheck.setSelected(profile.authenticate);
		savePasswordCheck.setSelected(profile.savePassword);
		ccsidField.setText(String.valueOf(profile.ccsid));
		applicationField.setText(profile.applicationName);
		exitField.setText(profile.securityExit);
		cipherField.setText(profile.sslCipher);
		peerField.setText(profile.sslPeerName);
		keyStoreField.setText(profile.keyStorePath);
		keyStorePasswordField.setText(profile.keyStorePassword);
		trustStoreField.setText(profile.trustStorePath);
		trustStorePasswordField.setText(profile.trustStorePassword);
	}

	/** A new profile starts with the editor's defaults, so only its name is shown. */
	public void setContext(AppContext profile)
	{
		this.context = profile;
	}

	/** In add mode the profile is new; the editor looks the same in both modes. */
	public void setAddMode(boolean addMode)
	{
	}

	public void setNewMode(boolean newMode)
	{
		setAddMode(newMode);
	}

	public void setSaveAction(ActionListener l)
	{
		this.saveListener = l;
	}

	public void setActionListener(ActionListener l)
	{
		setSaveAction(l);
	}

	/** The edited profile, valid in the save listener. */
	public AppContext getProfile()
	{
		return result;
	}

	public void actionPerformed(ActionEvent e)
	{
		if ("Save".equals(e.getActionCommand()))
		{
			// The result is built before the dialog is hidden and the listener is called, so
			// getProfile is already set when the listener reads it.
			result = edited();
			TraceLogger.trace(logTag, "actionPerformed", "save " + result.profileName);
			setVisible(false);
			if (saveListener != null)
			{
				// The event source is this dialog, so a listener shared by several editors can
				// find the one that fired.
				saveListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Save"));
			}
		}
		else if ("Test".equals(e.getActionCommand()))
		{
			// Test neither sets the result nor closes the dialog, so the user can edit the fields
			// and test again.
			new ConnectionTester(edited(), bundle, this).testConnection();
		}
		else
		{
			// Cancel only hides the dialog and leaves the result as it was.
			setVisible(false);
		}
	}

	/** A new profile holding the values of the fields. */
	private AppContext edited()
	{
		AppContext p = new AppContext();
		// A profile without a name takes the text given to setProfileName.
		p.profileName = context.profileName == null ? profileLabel.getText() : context.profileName;
		p.groupName = context.groupName;
		p.timeZoneId = context.timeZoneId;
		p.commandLevel = context.commandLevel;
		p.setIconFile(context.getIconFile());
		p.qmgrName = qmgrField.getText().trim();
		// The box holds three fixed items and a selection from the start, so the index always
		// falls within PLATFORMS.
		p.connectionType = PLATFORMS[platformBox.getSelectedIndex()];
		p.hostName = hostField.getText().trim();
		p.port = number(portField.getText());
		p.channelName = channelField.getText().trim();
		p.userId = userField.getText().trim();
		// Passwords are not trimmed, so blanks in them are kept.
		p.password = new String(passwordField.getPassword());
		p.authenticate = authenticateCheck.isSelected();
		p.savePassword = savePasswordCheck.isSelected();
		p.ccsid = number(ccsidField.getText());
		p.applicationName = applicationField.getText().trim();
		p.securityExit = exitField.getText().trim();
		p.sslCipher = cipherField.getText().trim();
		p.sslPeerName = peerField.getText().trim();
		p.keyStorePath = keyStoreField.getText().trim();
		p.keyStorePassword = new String(keyStorePasswordField.getPassword());
		p.trustStorePath = trustStoreField.getText().trim();
		p.trustStorePassword = new String(trustStorePasswordField.getPassword());
		p.normalize();
		return p;
	}

	/** A number field that is empty or not a number counts as 0. */
	private static int number(String text)
	{
		try
		{
			// Trimming lets " 1414 " parse as 1414. An empty field, letters, or a value beyond the
			// int range such as "99999999999" throws NumberFormatException, which gives 0.
			return Integer.parseInt(text.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
