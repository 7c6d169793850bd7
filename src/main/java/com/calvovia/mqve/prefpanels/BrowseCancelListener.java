package com.calvovia.mqve.prefpanels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel side of the background image browse: the panel's path field keeps the path it had.
 */
class BrowseCancelListener implements ActionListener {
   final MainPreferencesPanel owner;

   BrowseCancelListener(MainPreferencesPanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      // nothing was chosen, so nothing changes
   }
}
