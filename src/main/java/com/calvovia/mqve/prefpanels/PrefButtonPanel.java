/*
 * Right-aligned row of Save, Cancel and Set-defaults buttons for a preferences dialog. Save and
 * Cancel report to the dialog and Set-defaults to the given panel, so both must implement
 * ActionListener; the key listener is added to all three buttons.
 */
package com.calvovia.mqve.prefpanels;

import com.calvovia.common.gui.buttons.DefaultButton;
import com.calvovia.common.gui.widgets.ImageButton;
import com.calvovia.common.gui.util.TextMetrics;
import com.calvovia.common.gui.util.TraceLogger;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PrefButtonPanel extends JPanel
{
	private final String panelName = "PrefButtonPanel";
	
	public PrefButtonPanel(JDialog optionsFrame, JPanel panel, ResourceBundle bundle, KeyListener listener)
	{
		TraceLogger.log(panelName, "<init>", "");
		
		JButton button     = null;
		Dimension bsize    = null;
		
		// Save and Cancel share one size: the wider label plus 55 pixels, at least 90 wide and 25
		// high; e.g. labels 40 and 52 wide give 107.
		int altWidth = TextMetrics.stringWidth(bundle.getString("button.save"), new JButton());
  		int altWidth2 = TextMetrics.stringWidth(bundle.getString("button.cancel"), new JButton());
  		if (altWidth2 > altWidth) altWidth = altWidth2;
  		altWidth += 55;
  		if (altWidth < 90) altWidth = 90;
  		bsize = new Dimension(altWidth, 25);
		
  		// Set-defaults gets its own width, label plus 35 with the same 90 minimum; e.g. a 50-wide
  		// label gives 85, raised to 90.
  		altWidth = TextMetrics.stringWidth(bundle.getString("button.setdefaults"), new JButton());
  		altWidth += 35;
  		if (altWidth < 90) altWidth = 90;
  		Dimension bsize2 = new Dimension(altWidth, 25);
  		
		// Right alignment in MigLayout keeps the buttons flush right in the order they are added.
		setLayout(new MigLayout(new LC().alignX("right"), new AC(), new AC()));
		
  		button = new ImageButton(bundle.getString("button.save"), (ActionListener) optionsFrame, "images/16/dialog-apply.png", bsize, true, "Save");
		add(button);
		
		JButton cancelButton = new ImageButton(bundle.getString("button.cancel"), (ActionListener) optionsFrame, "images/16/dialog-disable.png", bsize, true, "Cancel");
		add(cancelButton);
		
		JButton defaultsButton = new DefaultButton(bundle.getString("button.setdefaults"), (ActionListener) panel, bsize2, true, "Default");
		add(defaultsButton);
		
		button.addKeyListener(listener);
		cancelButton.addKeyListener(listener);
		defaultsButton.addKeyListener(listener);
	}

}
