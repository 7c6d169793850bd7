/*
 * Copies the file picked in the owning panel's chooser into that panel's background image path
 * field when the chooser fires its action.
 */
package com.calvovia.mqve.prefpanels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseResultListener implements ActionListener {
   final MainPreferencesPanel owner;

   BrowseResultListener(MainPreferencesPanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.backgroundImagePath.setText(this.owner.fileChooser.getSelectedFile().toString());
   }
}
