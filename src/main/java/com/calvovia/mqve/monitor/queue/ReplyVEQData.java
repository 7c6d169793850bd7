/*
 * Reads a message file through the server's reader, then opens the named queue for output and puts
 * the records in file order, stamping each with the same correlation id, until the records run out
 * or the server's running flag clears. The server's context setting shapes both the open options
 * and the put options. Failures are logged and reported in dialogs, and the finally block closes
 * the queue and the reader. The server's recordCount is set to the number of records read, or to
 * -1 when the file cannot be read.
 */
package com.calvovia.mqve.monitor.queue;

import com.calvovia.mq.file.MessageFileReader;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mqve.frame.client.SimServerFrame;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.constants.MQConstants;

import javax.swing.JOptionPane;
import java.io.IOException;

/**
 * Thread that puts the messages read from the server's file to a queue,
 * tagging each one with the given correlation id.
 */
class ReplyVEQData extends Thread {
    private String  queueName;
    private String  qmgrName;
    /**
     * Stored by reference and assigned unchanged to every message put by this thread.
     */
    private byte[]  correlationId;
    final SimServer server;
    
    public ReplyVEQData(SimServer server, String qm, String qn, byte[] cid) {
        super();
        
        this.server        = server;
    	this.qmgrName 		= qm;
    	this.queueName 		= qn;
    	this.correlationId 	= cid;
    	
    	TraceLogger.log("MQSIMServer", "ReplyVEQData:<init>", "");
    }
    
    @Override
	public void run() {
    	TraceLogger.log("MQSIMServer", "ReplyVEQData:run", "");
    	MQQueue queue = null;
    	MessageFileReader rdr = null;
        // Fail-if-quiescing makes the open, and later the puts, return an error while the queue
        // manager is shutting down instead of continuing.
        int oo = CMQC.MQOO_OUTPUT | CMQC.MQOO_FAIL_IF_QUIESCING;
        MQPutMessageOptions pmo = new MQPutMessageOptions();
        pmo.options = CMQC.MQPMO_NONE;
        pmo.options |= CMQC.MQPMO_FAIL_IF_QUIESCING;
        
        // the settings select which message context is used for the put
        if (server.settings.getContextOption() == CMQC.MQPMO_SET_ALL_CONTEXT) {
        	// A put with MQPMO_SET_ALL_CONTEXT needs the queue to have been opened with
        	// MQOO_SET_ALL_CONTEXT, so both flags are added together.
        	oo |= CMQC.MQOO_SET_ALL_CONTEXT;
        	pmo.options |= CMQC.MQPMO_SET_ALL_CONTEXT;
        }
        else if (server.settings.getContextOption() == CMQC.MQPMO_NO_CONTEXT) {
        	// No-context needs only a put option; the open options stay as they are.
        	pmo.options |= CMQC.MQPMO_NO_CONTEXT;
        }
        
        rdr = new MessageFileReader(server.messageBundle);
        
        // The loop bound is kept per thread; the shared server field is still updated.
        int recordCount;
        try {
			// One call fills both the local bound and the shared server field, so later writes to
			// the field do not change how many records this loop walks.
			recordCount = server.recordCount = rdr.readFile(server.fileName);
			
		} catch (IOException e) {
			TraceLogger.log("MQSIMServer", "ReplyVEQData:run", "MQPutServer: Exception: " + e.getMessage());  
			MessageDialog md = new MessageDialog(server.parentWindow, "MQPutServer: Exception: " + e.getMessage(), server.messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			// -1 in the shared field marks that no file was read; the method returns before any
			// queue is opened.
			server.recordCount = -1;
			return;
		}
        	        
        try {
	        // Opens the queue on the connected queue manager, with qmgrName naming the queue
	        // manager that owns the queue.
	        queue = server.queueManager.accessQueue(queueName, oo, qmgrName, null, null); 
	        
	        //Send messages to queue loop
	        for (int i=0; i < recordCount; i++) {
	        	try {
	        		MQMessage sendmsg = rdr.getMessage(i);
	        		sendmsg.correlationId = correlationId;
	        		
	        		// Checked before each put, so clearing the flag stops the loop after the
	        		// current put; the record already fetched at this index is not sent.
	        		if (!server.running) {
	        			break;
	        		}
	        		
					// Put and I/O errors are caught inside the loop, so a failing record produces
					// a dialog and the loop moves on to the next index.
					queue.put(sendmsg, pmo);
					
					// The parent window must be a SimServerFrame, since its put counter is bumped
					// once per successful put.
					SimServerFrame ssf = (SimServerFrame) server.parentWindow;
					ssf.incrementPutCount();
				} 
	        	catch (MQException e) {
					TraceLogger.log("MQSIMServer", "ReplyVEQData:run", "Error: " + e.getMessage());
			        TraceLogger.log("MQSIMServer", "ReplyVEQData:run", "getCause()=" + e.getCause());
			        // MQConstants.lookup turns the numeric reason code into its MQRC_ constant
			        // name for the dialog.
			        MessageDialog md = new MessageDialog(server.parentWindow, server.messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" + server.messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" + MQConstants.lookup(e.reasonCode, "MQRC_.*"), server.messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
					md.show(5);
				}
	        	catch (IOException e) {
	        		TraceLogger.log("MQSIMServer", "ReplyVEQData:run", "IOException: Error: " + e);
	        		MessageDialog md = new MessageDialog(server.parentWindow, "IOException: Error: " + e, server.messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
	        		md.show(5);
				}
	        
	        } //end for loop
        } 
        catch (MQException e) {
        	// Reached when the queue cannot be opened, so this dialog also names the queue and the
        	// queue manager.
        	TraceLogger.log("MQSIMServer", "ReplyVEQData:run", "Error: " + e.getMessage());
            TraceLogger.log("MQSIMServer", "ReplyVEQData:run", "getCause()=" + e.getCause());
            MessageDialog md = new MessageDialog(server.parentWindow, server.messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" + server.messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" + MQConstants.lookup(e.reasonCode, "MQRC_.*") + "\n" + server.messageBundle.getString("dialog.qname") + ": " + queueName + "\n" + server.messageBundle.getString("dialog.qmgrname") + ": " + qmgrName, server.messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			md.show(5);        
        }
        finally {
        	try {
        		// queue is still null if accessQueue threw, so close is skipped in that case.
        		if (queue != null) queue.close();
			} catch (MQException e) {
				TraceLogger.log("MQSIMServer", "ReplyVEQData:run", "Error: " + e.getMessage());
		        TraceLogger.log("MQSIMServer", "ReplyVEQData:run", "getCause()=" + e.getCause());
		        MessageDialog md = new MessageDialog(server.parentWindow, server.messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" + server.messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" + MQConstants.lookup(e.reasonCode, "MQRC_.*") + "\n" + server.messageBundle.getString("dialog.qname") + ": " + queueName + "\n" + server.messageBundle.getString("dialog.qmgrname") + ": " + qmgrName, server.messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
				md.show(5);
			}
			
			try {
				// The reader is closed even when the queue open failed, because the file was
				// already read before the open.
				rdr.close();
			} catch (IOException e) {
				MessageDialog md = new MessageDialog(server.parentWindow, "IOException: Error: " + e, server.messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			}
        }
    }
}
