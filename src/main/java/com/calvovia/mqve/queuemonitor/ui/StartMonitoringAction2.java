/*
 * Starts a statistics monitor when the user confirms the queue selection dialog, using the
 * dialog's selected profile and CSV options. It resets the frame's stopped flag, switches the
 * controls to the running state and adds the profile name to the title. It then prepares the CSV
 * output folder and stores the new monitor thread in the frame before starting it.
 */
package com.calvovia.mqve.queuemonitor.ui;

import com.calvovia.common.io.FileUtil;
import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class StartMonitoringAction2 extends AbstractAction {
	final QueueStatisticsFrame frame;
	
	StartMonitoringAction2(QueueStatisticsFrame queueStatisticsFrame) {
		frame = queueStatisticsFrame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
        TraceLogger.trace("QStatisticsMonFrame", "StartQueueMonitoring:actionPerformed", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        
        frame.stopped = false;
		frame.setMonitoringState(false);
		frame.setTitle(frame.bundle.getString("menu.queuestatisticsmonitor") + " [" +"QSM"+ frame.queueIndex + "] : " + frame.queueSelectionDialog.getSelectedProfile().name); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		
		com.calvovia.common.settings.UserSettings connectionInfo = new com.calvovia.common.settings.UserSettings(frame.contextClass);
		// The folder is the data directory, then MQVE, QSM and the profile name. It is computed
		// even when no CSV is written, and it needs the dialog to have a selected profile.
		String output_dir = connectionInfo.getDataDirectory() +
		                    System.getProperty("file.separator") + //$NON-NLS-1$
		                    "MQVE" + //$NON-NLS-1$
		                    System.getProperty("file.separator") + //$NON-NLS-1$
		                    "QSM" + //$NON-NLS-1$
		                    System.getProperty("file.separator") + //$NON-NLS-1$
		                    frame.queueSelectionDialog.getSelectedProfile().name;
		
		// a fresh CSV output replaces the previous one
		if (frame.queueSelectionDialog.isWriteCsv() && !frame.queueSelectionDialog.isAppendCsv()) {			
			// Deleting the folder discards earlier CSV output; when appending, the folder is
			// created instead. Without CSV output, neither call runs.
			FileUtil.delete(output_dir);
		} else if (frame.queueSelectionDialog.isWriteCsv()) {
			FileUtil.makeDirectory(output_dir);
		}
		
		// The thread is stored in the frame before it starts, so Stop and dismiss can reach it.
		frame.monitorThread = new com.calvovia.mqve.monitor.queue.QueueStatsMonitor(frame.queueSelectionDialog, output_dir, frame.bundle, frame, frame, frame.contextClass);
		frame.monitorThread.start();
	}
}
