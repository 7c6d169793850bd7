/*
 * Builds a modal, fixed-size box from the strings it is given: a column of four labels beside an
 * optional logo, over a centred OK button. The constructor does all the layout, packs and centres
 * it, so the caller only has to make it visible, and OK disposes it.
 */
package com.calvovia.common.gui.dialog;

import com.calvovia.AppResources;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The About box: the product logo and name, its version and build date, the copyright years and
 * the directory the program keeps its data in. OK closes it.
 */
public class AboutDialog extends JDialog implements ActionListener
{
	public AboutDialog(Frame owner, String productName, String version, String buildDate, String years, String imagePath, String dataDirectory)
	{
		super(owner, productName, true);

		// Zero rows and one column stack the labels one per row, 4 pixels apart, however many are
		// added.
		JPanel text = new JPanel(new GridLayout(0, 1, 0, 4));
		text.add(new JLabel(productName));
		text.add(new JLabel(version + "  (" + buildDate + ")"));
		text.add(new JLabel("\u00a9 " + years));
		text.add(new JLabel(dataDirectory));

		JPanel body = new JPanel(new BorderLayout(16, 0));
		body.setBorder(BorderFactory.createEmptyBorder(16, 16, 8, 16));
		// The logo is looked up on the classpath relative to AppResources; if the path names no
		// resource, the dialog is built without an image rather than failing.
		URL logo = AppResources.class.getResource(imagePath);
		if (logo != null)
		{
			body.add(new JLabel(new ImageIcon(logo)), BorderLayout.WEST);
		}
		body.add(text, BorderLayout.CENTER);

		JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
		ok.addActionListener(this);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttons.add(ok);

		getContentPane().add(body, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Making OK the default button lets Enter close the box as well.
		getRootPane().setDefaultButton(ok);
		pack();
		setResizable(false);
		setLocationRelativeTo(owner);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		dispose();
	}
}
