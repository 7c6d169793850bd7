/*
 * Runs as the profile dialog's action listener. It marks the frame running, switches its controls
 * and title to the chosen profile, and prepares the CSV output path. It then creates a
 * QueueStatusMonitor, stores it in the frame and starts it.
 */
package com.calvovia.mqve.queuemonitor.ui;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.io.FileUtil;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.mqve.monitor.queue.QueueStatusMonitor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class StartMonitorAction extends AbstractAction {
	
	final QueueStatusFrame frame;
	
	StartMonitorAction(final QueueStatusFrame theFrame) {
		this.frame = theFrame;
	}
	
    @Override
    public void actionPerformed(ActionEvent e) {	
        TraceLogger.log("QStatusMonFrame", "StartQueueMonitoring:actionPerformed", "");   
        
        // Cleared first so that onChildCall accepts data from the new monitor.
        this.frame.stopped = false;
        QueueStatusFrame.updateRunningState(this.frame, false);
        this.frame.setTitle(this.frame.bundle.getString("menu.queuestatusmonitor") + " [QSTM" + this.frame.queueNumber + "] : " + this.frame.dialog.getSelectedProfile().name);
        
    	ConnectionSettings connSettings = new ConnectionSettings(this.frame.appClass);        
        // The output path is the data directory, then MQVE, QSTM and the profile name; e.g.
        // "/data" and profile "prod1" give "/data/MQVE/QSTM/prod1" with "/" as separator.
        String queueMonOutputFile = connSettings.getDataDirectory() + System.getProperty("file.separator") + "MQVE" + 
        							System.getProperty("file.separator") + "QSTM" + System.getProperty("file.separator") + this.frame.dialog.getSelectedProfile().name;
        
        // Writing without append deletes any earlier file, so output starts fresh. Writing with
        // append calls makeDirectory on the same path instead, and without CSV output nothing on
        // disk is touched.
        if (this.frame.dialog.isWriteCsv() && this.frame.dialog.isAppendCsv() == false) {
        	FileUtil.deleteFile(queueMonOutputFile);           
        } else if (this.frame.dialog.isWriteCsv()) {
        	FileUtil.makeDirectory(queueMonOutputFile);
        }
        
        this.frame.monitorThread = new QueueStatusMonitor(this.frame.dialog, queueMonOutputFile, this.frame.bundle, this.frame, this.frame);
        this.frame.monitorThread.start();                    
    }    
}
