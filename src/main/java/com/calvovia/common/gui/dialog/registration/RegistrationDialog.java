/*
 * Collects a name and licence key and verifies them with LicenseChecker against the product, a key
 * from LicenseKeys and the machine id. The constructor only stores its arguments, so the caller
 * sets the listeners and must call initialize to build the contents before showing the dialog.
 * Each button carries an action command that actionPerformed dispatches on, and closing the window
 * goes through the same cancel path as the Cancel button. On success the values are saved through
 * LicenseInfo, and the dialog disposes itself before it notifies the OK listener.
 */
package com.calvovia.common.gui.dialog.registration;

import com.calvovia.AppResources;
import com.calvovia.common.gui.net.RegistrationInfo;
import com.calvovia.common.gui.settings.LicenseInfo;
import com.calvovia.common.license.LicenseChecker;
import com.calvovia.common.license.LicenseKeys;
import com.calvovia.common.system.SystemInfo;
import com.calvovia.util.common.dialog.MessageDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Modal dialog where the user enters a registered name and licence key. OK stores them and
 * calls the OK listener only when LicenseChecker returns 'G' for them; otherwise the expired or
 * invalid licence message is shown and the dialog stays open. Cancel and closing the window
 * call the cancel listener; Preferences calls the preferences listener. The key is checked
 * here, offline; the data directory and proxy settings it is handed are not needed for that.
 */
public class RegistrationDialog extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;

	private final String appName;
	private final String product;
	private final String version;
	private final LicenseInfo licenseInfo;
	private final String imagePath;
	private final ResourceBundle bundle;

	private ActionListener okListener;
	private ActionListener cancelListener;
	private ActionListener preferencesListener;

	private JTextField nameField;
	private JTextArea keyArea;

	public RegistrationDialog(String appName, String product, String version, LicenseInfo licenseInfo, String dataDirectory,
	                          RegistrationInfo registrationInfo, String imagePath, Frame owner)
	{
		// The title is the app name and version; true makes the dialog modal, so showing it blocks
		// the caller until it is disposed.
		super(owner, appName + " " + version, true);
		this.appName = appName;
		this.product = product;
		this.version = version;
		this.licenseInfo = licenseInfo;
		this.imagePath = imagePath;
		// Labels come from the program's Lang bundle in the current default locale, so a change of
		// language shows in dialogs built after it.
		this.bundle = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang");
	}

	public void setOkListener(ActionListener listener)
	{
		this.okListener = listener;
	}

	public void setCancelListener(ActionListener listener)
	{
		this.cancelListener = listener;
	}

	public void setPreferencesListener(ActionListener listener)
	{
		this.preferencesListener = listener;
	}

	/**
	 * Builds the contents, filled with what is stored, and centres the dialog on its owner.
	 */
	public void initialize()
	{
		// With DO_NOTHING_ON_CLOSE the close box is handled only by the listener below, so closing
		// the window disposes through cancel and the cancel listener is told, instead of the
		// window just vanishing.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				cancel();
			}
		});

		JPanel main = new JPanel(new BorderLayout(10, 10));
		main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		URL url = AppResources.class.getResource(imagePath);
		if (url != null)
		{
			main.add(new JLabel(new ImageIcon(url)), BorderLayout.WEST);
		}

		JPanel fields = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(4, 4, 4, 4);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 0;
		// The title label spans both columns; the rows after it put labels in column 0 and fields
		// in column 1.
		c.gridwidth = 2;
		fields.add(new JLabel(appName + " " + version), c);

		c.gridwidth = 1;
		c.gridy = 1;
		fields.add(new JLabel(bundle.getString("lbl.registeredname")), c);
		nameField = new JTextField(licenseInfo.getRegisteredName(), 30);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		fields.add(nameField, c);

		c.gridx = 0;
		c.gridy = 2;
		// One constraints object is reused for every cell, so gridx, gridwidth and fill are reset
		// before each add. NONE keeps a label at its own size, and BOTH lets the key area's scroll
		// pane stretch.
		c.fill = GridBagConstraints.NONE;
		fields.add(new JLabel(bundle.getString("lbl.licensekey")), c);
		// The area has 4 rows and 30 columns and wraps lines, so a long key stays visible without
		// scrolling sideways. It starts with the stored key, which is "" when none is stored.
		keyArea = new JTextArea(licenseInfo.getLicenseKey(), 4, 30);
		keyArea.setLineWrap(true);
		c.gridx = 1;
		c.fill = GridBagConstraints.BOTH;
		fields.add(new JScrollPane(keyArea), c);
		main.add(fields, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(createButton(bundle.getString("button.ok"), "OK"));
		buttons.add(createButton(bundle.getString("menu.preferences"), "Preferences"));
		buttons.add(createButton(bundle.getString("button.cancel"), "Cancel"));
		main.add(buttons, BorderLayout.SOUTH);

		setContentPane(main);
		pack();
		setLocationRelativeTo(getOwner());
	}

	public void actionPerformed(ActionEvent e)
	{
		// Any command other than OK and Preferences, which here means Cancel, takes the cancel
		// path.
		String cmd = e.getActionCommand();
		if ("OK".equals(cmd))
		{
			register();
		}
		else if ("Preferences".equals(cmd))
		{
			// The preferences listener gets an event whose source is this dialog, and the dialog
			// stays open meanwhile.
			if (preferencesListener != null)
			{
				preferencesListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, cmd));
			}
		}
		else
		{
			cancel();
		}
	}

	/**
	 * The name and key are stored, and OK is reported, only for status 'G'.
	 */
	private void register()
	{
		// Both values are trimmed before the check, so the trimmed strings are the ones that get
		// saved.
		String name = nameField.getText().trim();
		String key = keyArea.getText().trim();
		// getLicenseStatus returns one character. Only 'G' registers; 'X' shows the warning under
		// popup.expiredlicense, and any other value shows the error under popup.invalidlicense,
		// which leaves the dialog open for another try.
		char status = new LicenseChecker().getLicenseStatus(product, name, key, LicenseKeys.getKey(), SystemInfo.getMachineId());
		if (status == 'G')
		{
			licenseInfo.save(name, key);
			// The dialog is disposed before the OK listener runs, so the listener works with this
			// dialog already gone.
			dispose();
			if (okListener != null)
			{
				okListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "OK"));
			}
		}
		else if (status == 'X')
		{
			new MessageDialog(this, bundle.getString("popup.expiredlicense"), bundle.getString("popup.warning"),
			                  JOptionPane.WARNING_MESSAGE, null);
		}
		else
		{
			new MessageDialog(this, bundle.getString("popup.invalidlicense"), bundle.getString("popup.error"),
			                  JOptionPane.ERROR_MESSAGE, null);
		}
	}

	private void cancel()
	{
		// As in register, disposal comes before the listener, so the cancel listener runs after
		// the dialog has closed.
		dispose();
		if (cancelListener != null)
		{
			cancelListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Cancel"));
		}
	}

	private JButton createButton(String text, String cmd)
	{
		// Each button sends its command string to this dialog's actionPerformed, which dispatches
		// on the string rather than on the button object.
		JButton button = new JButton(text);
		button.setActionCommand(cmd);
		button.addActionListener(this);
		return button;
	}
}
