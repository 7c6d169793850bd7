/*
 * Runnable that sends the ImportLocalQMgrs command to the main frame's actionPerformed when
 * executed.
 */
package com.calvovia.mqve;

import java.awt.event.ActionEvent;

class ImportLocalQMgrsTask implements Runnable {
	
	final MQVE mainApp;
	final MainTableFrame frame;

	ImportLocalQMgrsTask(MQVE mainApp, MainTableFrame frame) {
		this.mainApp = mainApp;
		this.frame = frame;
	}
	
	public void run() {
		frame.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ImportLocalQMgrs"));
	}
}
