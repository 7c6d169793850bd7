/*
 * Lays out the preferences dialog as a vertical button bar beside a content area, and swaps the
 * content to match the pressed button. The constructor sizes the bar to the widest of six button
 * labels and docks it on the side where the locale's reading starts. It then adds one toggle
 * button for each preference panel that PreferencesDialog has already built. Each button's
 * TabSelectAction calls showPanel, which keeps one panel in the centre at a time. All buttons
 * share one ButtonGroup, so only one stays pressed.
 */
package com.calvovia.mqve.favorites;

import com.calvovia.common.gui.util.TextMetrics;
import com.calvovia.common.gui.util.TraceLogger;
import com.l2fprod.common.swing.JButtonBar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

class ButtonBarPanel extends JPanel {
    /**
     * The panel now in the centre slot, or null before the first button is added; showPanel
     * removes it before adding the next one.
     */
    private Component currentPanel;
    /**
     * Read by TabButtonKeyListener to close the dialog; its six panel fields must already be set
     * when this constructor runs.
     */
    final PreferencesDialog owner;

    public ButtonBarPanel(final PreferencesDialog owner, JDialog ownerDialog, JButtonBar bar) {
        super();

        this.owner = owner;

        TraceLogger.trace("PreferencesDialog", "ButtonBarPanel:<init>", "");
        setLayout(new BorderLayout());

        // These six labels must stay in step with the labels passed to addButton below, or the bar
        // is sized for text it does not show.
        int width1 = TextMetrics.getTextWidth(owner.bundle.getString("tp.tabs.general"), new JToggleButton());
        int width2 = TextMetrics.getTextWidth(owner.bundle.getString("dialog.mainwindow"), new JToggleButton());
        int width3 = TextMetrics.getTextWidth(owner.bundle.getString("dialog.editwindow"), new JToggleButton());
        int width4 = TextMetrics.getTextWidth(owner.bundle.getString("dialog.mq") + " " + owner.bundle.getString("tp.tabs.general"), new JToggleButton());
        int width5 = TextMetrics.getTextWidth(owner.bundle.getString("dialog.mq") + " " + owner.bundle.getString("menu.queue"), new JToggleButton());
        int width6 = TextMetrics.getTextWidth(owner.bundle.getString("dialog.mq") + " " + owner.bundle.getString("menu.topic"), new JToggleButton());

        int greatest = width1;
        if (width2 > greatest) {
            greatest = width2;
        }
        if (width3 > greatest) {
            greatest = width3;
        }
        if (width4 > greatest) {
            greatest = width4;
        }
        if (width5 > greatest) {
            greatest = width5;
        }
        if (width6 > greatest) {
            greatest = width6;
        }

        // Adds 24 pixels to the widest label and never goes below 90: a widest label of 50 gives
        // 74, raised to 90, while 120 gives 144.
        int width = greatest + 24;
        if (width < 90) {
            width = 90;
        }

        bar.setPreferredSize(new java.awt.Dimension(width, 300));

        // West for left-to-right locales and East for right-to-left ones.
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
            add("West", bar);
        } else {
            add("East", bar);
        }

        ButtonGroup group = new ButtonGroup();

        addButton(owner.bundle.getString("tp.tabs.general"), "images/gear.png", owner.generalPanel, bar, group);
        addButton(owner.bundle.getString("dialog.mainwindow"), "images/main_window.gif", owner.mainWindowPanel, bar, group);
        addButton(owner.bundle.getString("dialog.editwindow"), "images/edit_window.gif", owner.editWindowPanel, bar, group);
        addButton(owner.bundle.getString("dialog.mq") + " " + owner.bundle.getString("tp.tabs.general"), "images/applications-internet-3.png", owner.mqGeneralPanel, bar, group);
        addButton(owner.bundle.getString("dialog.mq") + " " + owner.bundle.getString("menu.queue"), "images/queue.png", owner.mqQueuePanel, bar, group);
        addButton(owner.bundle.getString("dialog.mq") + " " + owner.bundle.getString("menu.topic"), "images/topic.png", owner.mqTopicPanel, bar, group);
    }

    final void showPanel(Component panel) {
        TraceLogger.trace("PreferencesDialog", "ButtonBarPanel:showIt", "");

        if (currentPanel != null) {
            remove(currentPanel);
        }
        currentPanel = panel;
        add("Center", panel);
        // Needed because panels are swapped while the dialog is showing; without revalidate the
        // new panel would not be laid out.
        revalidate();
        repaint();
    }

    private void addButton(String title, String iconPath, Component panel, JButtonBar bar, ButtonGroup buttongroup) {
        TraceLogger.trace("PreferencesDialog", "ButtonBarPanel:addButton", "");

        // The relative icon path resolves against the package of AppResources, and getResource
        // returns null when the file is missing.
        AbstractAction action = new TabSelectAction(this, title, new ImageIcon(com.calvovia.AppResources.class.getResource(iconPath)), panel);
        JToggleButton button = new JToggleButton(action);
        button.addKeyListener(new TabButtonKeyListener(this));

        // force left alignment
        button.setAlignmentX(0.0F);

        bar.add(button);
        buttongroup.add(button);
        // Only the first button finds no selection in the group, so it alone is pressed and its
        // panel is shown at start; passing null is fine because TabSelectAction ignores the event.
        if (buttongroup.getSelection() == null) {
            button.setSelected(true);
            action.actionPerformed(null);
        }
    }
}
