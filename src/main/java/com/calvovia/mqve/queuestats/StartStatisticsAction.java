/*
 * Starts a statistics run once the user confirms the queue settings dialog. It clears the frame's
 * stopped flag, swaps which start and stop controls are enabled, and retitles the frame with the
 * chosen profile. It then builds a per-profile output path and gives it, with the dialog, to a new
 * QueueStatsTask that it starts.
 */
package com.calvovia.mqve.queuestats;

import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.io.FileUtil;
import com.calvovia.mqve.monitor.queue.QueueStatsTask;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Starts collecting visual queue statistics with the settings chosen in the dialog.
 */
class StartStatisticsAction extends AbstractAction
{
    final VisualQueueStatisticsFrame aFrame;

    StartStatisticsAction(VisualQueueStatisticsFrame frame)
    {
        aFrame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        TraceLogger.trace("VisualQueueStatisticsFrame", "StartVisualQueueStatistics:actionPerformed", "");

        // Cleared before the collector starts, because handleAction drops data notifications while
        // stopped is true.
        aFrame.stopped = false;
        aFrame.updateRunState(false);
        aFrame.setTitle(aFrame.resources.getString("menu.visualqueuestatistics") + " [" + "VQS" + aFrame.queueNumber + "] : " + aFrame.settingsDialog.getSelectedProfile().name);          

        ConnectionSettings settings = new ConnectionSettings(aFrame.contextClass);
        // For a profile named P the path is the data directory, then MQVE, VQS and P, joined by
        // the platform file separator.
        String rootDir = settings.getDataDirectory() + System.getProperty("file.separator") + "MQVE" + System.getProperty("file.separator") + "VQS" + System.getProperty("file.separator") + aFrame.settingsDialog.getSelectedProfile().name;
        
        // delete the CSV file if we are not appending to it
        if ( aFrame.settingsDialog.isWriteCsv() && aFrame.settingsDialog.isAppendCsv() == false )
        {
        	FileUtil.delete(rootDir);
        }
        else if (aFrame.settingsDialog.isWriteCsv())
        {
        	FileUtil.makeDirectory(rootDir);
        }
            
        aFrame.statsCollector = new QueueStatsTask(aFrame.settingsDialog, rootDir, aFrame.resources, aFrame, aFrame);
        aFrame.statsCollector.start();
    }
}
