/*
 * Writes messages saved in a file back onto a queue. The constructor picks the reader from the
 * file name, loads the message count, and starts a ProgressDialog sized to that count. run opens
 * the queue for output with context options chosen from the queue's put option. It puts each
 * message by index and records each successful put in mqMessages. It then closes the queue, the
 * connection and the reader, and calls doneListener only if no MQException escaped the put loop. A
 * message that fails to read or put shows a dialog, and the loop goes on with the next index.
 */
package com.calvovia.mq.update;

import com.calvovia.mq.archive.ArchiveReader;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.file.MessageFileReader;
import com.calvovia.mq.handler.MQHandler;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.support.progress.ProgressDialog;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.MQConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class RestoreQueueAction extends MQHandler {
	private final String logSource = "MQRestoreQueue";
	private QueueAttributes queueAttributes;
	private ProgressDialog progressThread;
	/**
	 * Set to -1 after an IOException in the constructor, so run's loop makes no puts.
	 */
	private int messageCount = 0;
	/**
	 * The constructor sets at most one of fileReader and archive; run uses fileReader when it is
	 * non-null, otherwise archive.
	 */
	private MessageFileReader fileReader;
	private ArchiveReader archive = null;
	private boolean useArchive = false;
	/**
	 * Notified from run only when the restore ends without a queue-level MQException.
	 */
	private ActionListener doneListener;
	
	public RestoreQueueAction(AppContext ac, 
							  QueueAttributes queueAttributes, String fileName, ResourceBundle bundle, JFrame parentWindow,
							  ActionListener doneListener) {
		super(ac, bundle);

		this.queueAttributes = queueAttributes;
		this.parentWindow = parentWindow;
		this.doneListener = doneListener;

		TraceLogger.log(logSource, "<init>", "");
		
		// Example: "save.VEQ" lower-cases to end with ".veq" and uses MessageFileReader;
		// "save.dat" uses ArchiveReader.
		if (fileName.toLowerCase().endsWith(".veq")) {
			useArchive = false;
		}
		else {
			useArchive = true;
		}

		try {
			if (useArchive) {
				archive = new ArchiveReader(fileName, messageBundle, parentWindow);
				archive.open();
				messageCount = archive.getCount();
				// Called after counting, so that getMessage reads from the archive's start
				// position.
				archive.rewind();
			}
			else {
				fileReader = new MessageFileReader(messageBundle);
				// readFile returns the number of messages it loaded.
				messageCount = fileReader.readFile(fileName);
			}
		} catch (IOException ioex) {    		
			TraceLogger.log(logSource, "<init>", "IOException: " + ioex.getMessage());
			new MessageDialog(parentWindow, 
								"IOException: " + ioex.getLocalizedMessage(),
								messageBundle.getString("popup.error"),  
								JOptionPane.ERROR_MESSAGE, null);
			messageCount = -1;
		} catch (ClassNotFoundException cnfex) {
			TraceLogger.log(logSource, "<init>", "ClassNotFoundException: " + cnfex.getMessage());
			new MessageDialog(parentWindow, 
								"ClassNotFoundException: " + cnfex.getLocalizedMessage(),
								messageBundle.getString("popup.error"),  
								JOptionPane.ERROR_MESSAGE, null);
		}
		// Created and started before run; run calls finish both on an early return and at the end.
		progressThread = new ProgressDialog(parentWindow, messageBundle.getString("dialog.restoremessagestitle"), messageCount);
    	progressThread.start();		

	}

	/**
	 * bSuccess is cleared only by an MQException outside the per-message handling, such as a
	 * failed queue open.
	 */
	@Override
	public void run() {
		TraceLogger.log(logSource, "run", "");
		
		int restoreQueueOpenMode = MQConstants.MQOO_OUTPUT + MQConstants.MQOO_FAIL_IF_QUIESCING;
		MQPutMessageOptions pmo = new MQPutMessageOptions();		
			
		MQQueue saveQ = null;
		boolean bSuccess = true;
		
		// Used only in the trace line below.
		String openOutputOptions = "MQOO_OUTPUT + MQOO_FAIL_IF_QUIESCING";
		// Example: a put option of SET_ALL_CONTEXT opens with OUTPUT, FAIL_IF_QUIESCING and
		// SET_ALL_CONTEXT, and puts without NEW_MSG_ID, so each saved message keeps its own
		// message ID and context fields.
		if (queueAttributes.getPutOption() == MQConstants.MQPMO_SET_ALL_CONTEXT) {
			restoreQueueOpenMode += MQConstants.MQOO_SET_ALL_CONTEXT;
			pmo.options += MQConstants.MQPMO_SET_ALL_CONTEXT;
			openOutputOptions += " + MQOO_SET_ALL_CONTEXT";
		}
		else if (queueAttributes.getPutOption() == MQConstants.MQPMO_NO_CONTEXT) { 
			// no context, and let the queue manager generate a new message ID
			pmo.options += MQConstants.MQPMO_NO_CONTEXT + MQConstants.MQPMO_NEW_MSG_ID;
			openOutputOptions += " + MQPMO_NO_CONTEXT + CMQC.MQPMO_NEW_MSG_ID";
		}
		else {
			// Any other put option uses default context and lets the queue manager assign a new
			// message ID.
			pmo.options += MQConstants.MQPMO_NEW_MSG_ID;
		}
		
		try {
			if (connect() == false) {
				// The finally block still closes the reader on this path, but doneListener is not
				// called because the return skips the code after it.
				progressThread.finish();
				return;
			}
			else {
				TraceLogger.log(logSource, "run", "oqa.getQName()='" + queueAttributes.getQName() + "' : openOutputOptions=" + openOutputOptions); 
				saveQ = queueManager.accessQueue(queueAttributes.getQName(), restoreQueueOpenMode, null, null, null);		
				
				// Indexes run from 0 to messageCount - 1, so a count of 0 or -1 puts nothing.
				for (int x=0; x<messageCount; x++) {
					try {
						MQMessage saveMessage;
						if (fileReader != null)
							saveMessage = fileReader.getMessage(x);
						else
							saveMessage = archive.getMessage(x);
						
						saveQ.put(saveMessage, pmo);
						// Progress and mqMessages change only after a successful put.
						progressThread.advance();
						
						mqMessages.add(saveMessage);
					} catch (MQException mqex) {
						TraceLogger.log(logSource, "run", "Error: " + mqex.getMessage());
						
						TraceLogger.log(logSource, "run", "getCause()=" + mqex.getCause());
						
						new MessageDialog(parentWindow, 
        											messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + 
    												"\n" + 
    												messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + 
    												"\n" +  
    												MQConstants.lookup(mqex.reasonCode,"MQRC_.*"),
        											messageBundle.getString("popup.error"),  
        											JOptionPane.ERROR_MESSAGE, null);
					} catch (IOException ioex) {
						TraceLogger.log(logSource, "run", "IOException: Error: " + ioex);
						new MessageDialog(parentWindow, 
													"IOException: Error: " + ioex,
													messageBundle.getString("popup.error"),  
													JOptionPane.ERROR_MESSAGE, null);	
					}
				}
			}
		} catch (MQException mqex) {
			bSuccess = false;
			TraceLogger.log(logSource, "run", "Error: " + mqex.getMessage());
			
			TraceLogger.log(logSource, "run", "getCause()=" + mqex.getCause());
			
			new MessageDialog(parentWindow, 
										messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + 
										"\n" + 
										messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + 
										"\n" +  
										MQConstants.lookup(mqex.reasonCode,"MQRC_.*"),
            							messageBundle.getString("popup.error"),  
            							JOptionPane.ERROR_MESSAGE, null);
		} finally {
			// Each cleanup step has its own try, so one failure does not skip the steps after it.
			try {
				if (saveQ != null)
					saveQ.close();
			} catch (MQException mqex) {
				TraceLogger.log(logSource, "run", "Error: " + mqex.getMessage());
				
				TraceLogger.log(logSource, "run", "getCause()=" + mqex.getCause());
				
				new MessageDialog(parentWindow, 
										messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + 
										"\n" + 
										messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + 
										"\n" +  
										MQConstants.lookup(mqex.reasonCode,"MQRC_.*"),
				           				messageBundle.getString("popup.error"),  
				        				JOptionPane.ERROR_MESSAGE, null);
			}
			
			try {
				if (queueManager != null) {        			
					queueManager.disconnect();
				}	
			} catch (MQException mqex) {
				TraceLogger.log(logSource, "run", "Error: " + mqex.getMessage());
				
				TraceLogger.log(logSource, "run", "getCause()=" + mqex.getCause());
				
				new MessageDialog(parentWindow, 
										messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + 
										"\n" + 
										messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + 
										"\n" +  
										MQConstants.lookup(mqex.reasonCode,"MQRC_.*"),
				           				messageBundle.getString("popup.error"),  
				        				JOptionPane.ERROR_MESSAGE, null);
			}	
			
			try {
				// Closes whichever reader the constructor set up.
				if (fileReader != null)
					fileReader.close();
				else
					archive.close();
			} catch (IOException ioex) {
				TraceLogger.log(logSource, "run", "Error: " + ioex.getMessage());
				new MessageDialog(parentWindow,
													"IOException: Error: " + ioex,
													messageBundle.getString("popup.error"),
													JOptionPane.ERROR_MESSAGE, null);
			}	
		}

		// Runs after all cleanup; the event sent to doneListener carries the command
		// "ActionRestoreQueueDone".
		progressThread.finish();
		if (bSuccess) {
			doneListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ActionRestoreQueueDone"));
		}
	}

	/**
	 * Returns the count loaded by the constructor, or -1 after a read IOException.
	 */
	public int getMessageCount() {    
		TraceLogger.log(logSource, "getMsgCount", "");
		return messageCount;
	}
}
