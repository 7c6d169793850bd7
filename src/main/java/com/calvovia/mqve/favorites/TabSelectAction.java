/*
 * Action behind each side-bar toggle button: it carries the button's label and icon and, when
 * fired, makes ButtonBarPanel show the one preference panel it was built for.
 */
package com.calvovia.mqve.favorites;

import com.calvovia.common.gui.util.TraceLogger;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class TabSelectAction extends AbstractAction {
    final Component component;

    final ButtonBarPanel panel;

    TabSelectAction(ButtonBarPanel buttonbarpanel, String name, Icon icon, Component targetComponent) {
        super(name, icon);

        panel = buttonbarpanel;
        component = targetComponent;
    }

    /**
     * Ignores the event, so ButtonBarPanel can fire it with null to show the first panel.
     */
    public void actionPerformed(ActionEvent ae) {
        TraceLogger.trace("PreferencesDialog", "ButtonBarPanel:addButton:actionPerformed", "showIt");
        panel.showPanel(component);
    }
}
