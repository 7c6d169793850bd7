/*
 * Receives the directory chooser's action and copies the selected folder's path into the panel's
 * settings directory field.
 */
package com.calvovia.mqve.prefpanels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsDirListener implements ActionListener
{
	final GeneralPrefPanel panel;
    SettingsDirListener(GeneralPrefPanel p)
    {
    	panel = p;
    }

	public void actionPerformed(ActionEvent e) 
	{
        // Relies on browseForSettingsDir having stored the chooser in the panel; the path is
        // stored only when save runs.
        panel.settingsDirField.setText(panel.directoryChooser.getSelectedDirectory().toString());
	}
}
