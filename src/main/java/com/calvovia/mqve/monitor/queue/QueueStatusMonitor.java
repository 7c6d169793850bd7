/*
 * Polls an MQ queue manager for queue status on a timer, on its own thread, and turns each reply
 * into a row for the status window, optionally appending it to one CSV file per queue. run
 * connects, then inquireQueueStatus loops: each cycle, processMessages sends one PCF
 * inquire-queue-status request, and parseQueueStatus turns and filters each reply into an
 * eight-field row. After each cycle the parent frame is told "ActionMoreData" or "ActionError".
 * The loop ends when the shared running flag is cleared by stopPlease, which waitForNextPoll
 * checks every 250 ms. A send that fails with MQDataException makes reconnect drop and rebuild the
 * connection after a pause.
 */
package com.calvovia.mqve.monitor.queue;

import com.calvovia.mq.filter.QueueFilter;
import com.calvovia.mq.handler.MQHandler;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.util.HexUtil;
import com.calvovia.mqve.openqueue.QueueToMonitorMaskDialog;
import com.calvovia.mqve.queuemonitor.ui.QueueStatusFrame;
import com.ibm.mq.MQException;
import com.ibm.mq.constants.MQConstants;
import com.ibm.mq.headers.MQDataException;
import com.ibm.mq.headers.pcf.PCFException;
import com.ibm.mq.headers.pcf.PCFMessage;
import com.ibm.mq.headers.pcf.PCFMessageAgent;

import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * An implementation of threading to allow for auto refresh of Q STATUS info. This
 * class actually does the inquires on Q STATUS from the MQ server.
 * 
 */
public class QueueStatusMonitor 
extends MQHandler 
{
	/**
	 * Tag passed to every TraceLogger call so trace lines can be traced back to this monitor.
	 */
	private final String              className                  = "MQQueueStatusMonitor";

    /**
     * When false, parseQueueStatus drops every row whose queue name starts with "SYSTEM.".
     */
    private boolean                   showSystemQueues;
    /**
     * Filled from the dialog's temporary-queue option; when false, parseQueueStatus drops rows
     * whose names start with "AMQ." or "CSQ.".
     */
    private boolean                   showMqQueues;
    /**
     * Volatile because stopPlease may clear it from another thread while the poll loop and the
     * wait loop read it.
     */
    private volatile boolean          running                    = true;
    /**
     * Seconds between polls; waitForNextPoll multiplies it by 1000 to get milliseconds.
     */
    private int                       refreshInterval;
    private String                    outputDir;
    private boolean                   csvEnabled                 = false;
    private boolean                   appendToFile               = false;
    /**
     * Once true, writeCsvRow stops putting the header line into files; it is reset at the start of
     * run and set after the first poll.
     */
    private boolean                   headerWritten              = false;

    /**
     * Millisecond timestamps around one poll cycle; waitForNextPoll subtracts the cycle length
     * from the refresh interval.
     */
    private long                      cycleStart;
    private long                      cycleEnd;
    
    /**
     * Rows (Object[] of eight fields) from the most recent poll, handed out by getResults.
     */
    private ArrayList                 results;
    
    /**
     * Built on the current queue manager connection; null once torn down, which makes the poll
     * loop call reconnect before the next poll.
     */
    private PCFMessageAgent           agent                      = null;
    private QueueFilter               queueFilter                = null;
    
    /**
     * Holds only a line separator until the constructor replaces it with the localized column
     * names.
     */
    private String csvHeader = "" + System.getProperty("line.separator");
    
    /**
     * @param dialog		The dialog holding the monitor settings.
     * @param outputDir		The output directory to store the CSV file.
     * @param bundle		The message bundle.
     * @param parentWindow	The parent window that receives the status notifications.
     * @param parentFrame	Not used.
     */
    public QueueStatusMonitor(QueueToMonitorMaskDialog dialog, String outputDir, ResourceBundle bundle, JFrame parentWindow, ActionListener parentFrame)
    {
    	// The dialog's selected profile and the bundle go to the base handler, whose connect,
    	// queueManager, messageBundle and parentWindow this class uses.
    	super(dialog.getSelectedProfile(), bundle);
    	
        showSystemQueues  = dialog.isShowSystemQueues();
        showMqQueues      = dialog.isShowTemporaryQueues();
        this.refreshInterval   = dialog.getRefreshRate();
        csvEnabled              = dialog.isWriteCsv();
        appendToFile            = dialog.isAppendCsv();
    	this.outputDir			= outputDir;
    	// Must be a QueueStatusFrame, because run and the poll loop cast it to send status
    	// notifications.
    	this.parentWindow		= parentWindow;
    	
    	TraceLogger.log(className, "<init>", "");
        
		// Column order matches writeCsvRow: poll time, then fields 1 to 7 of a row; the queue name
		// has no column because it names the file.
		csvHeader = messageBundle.getString("lbl.cvs.time")
		 + "," + messageBundle.getString("lbl.cvs.queuedepth") 
		 + "," + messageBundle.getString("lbl.cvs.ipprocs") 
		 + "," + messageBundle.getString("lbl.cvs.opprocs") 
		 + "," + messageBundle.getString("lbl.cvs.lastputdate") 
		 + "," + messageBundle.getString("lbl.cvs.lastputtime") 
		 + "," + messageBundle.getString("lbl.cvs.lastgetdate") 
		 + "," + messageBundle.getString("lbl.cvs.lastgettime") 
		 + System.getProperty("line.separator");
    	
        // The same mask is sent to the server as the queue name in each request and is checked
        // again on each returned name in parseQueueStatus.
        queueFilter = new QueueFilter(dialog.getSelectedMask());
    }
    
	@Override
	public void run() 
	{
    	TraceLogger.log(className, "run", "");

    	// Reset so each run of the thread writes a header into files created during its first
    	// poll.
    	headerWritten = false;
    	
    	try 
    	{
			// If connect returns false, no polling happens, but the finally block still
			// disconnects whatever queueManager holds.
			if (connect())
			{
			    running = inquireQueueStatus();
			}
		}
    	catch (MQException e) 
		{
			((QueueStatusFrame)parentWindow).onChildCall("ActionError");
			TraceLogger.log(className, "run", "Error: " + e.getMessage());
			TraceLogger.log(className, "run", "getCause()=" + e.getCause());
			new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + e.completionCode + '\n' +
					                        messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + '\n' +
					                        MQConstants.lookup(e.reasonCode,"MQRC_.*"), 
					                        messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null);	
		}
    	finally
    	{
        	try 
        	{
    			// The connection is closed however the loop ended, including after a stop request.
    			if (queueManager != null)
    			{
    			    queueManager.disconnect();
    			}
    		}
        	catch (MQException e) 
    		{
    			TraceLogger.log(className, "run", "Error: " + e.getMessage());
    			TraceLogger.log(className, "run", "getCause()=" + e.getCause());
    			new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + e.completionCode + '\n' +
    					                        messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + '\n' +
    					                        MQConstants.lookup(e.reasonCode,"MQRC_.*"), 
    					                        messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null);	
    		}
    	}
	}
	
    private long now()
    {
    	return (new Date()).getTime();
    }
    
    /**
     * Runs the poll loop until running is false, then disconnects the agent; returns false if an
     * exception escaped the loop, else the result of the last poll.
     */
    private boolean inquireQueueStatus()
    {
    	TraceLogger.log(className, "inquireOnQStatus", "");

    	boolean rc = true;

        try 
        {
            // Created once here; later cycles reuse it until a reconnect replaces it.
            agent = new PCFMessageAgent(queueManager);
            
            while (running)
            {
                // The agent is null after a failed reconnect, so try to reconnect before using it.
                cycleStart = now();

                if (agent == null)
                {
                	reconnect();
                }
                
                // If reconnect failed, the agent is still null, so this cycle sends nothing but
                // still waits; the next cycle tries to reconnect again.
                if (agent != null)
                {
                	rc = processMessages();
                	
                	// The frame is notified after each poll so it can fetch getResults or show an
                	// error state.
                	if (rc)
                		((QueueStatusFrame)parentWindow).onChildCall("ActionMoreData");
                	else
                		((QueueStatusFrame)parentWindow).onChildCall("ActionError");                		
                }
                
                cycleEnd = now();

                // Runs even after a failed poll, so errors retry at the normal refresh rate rather
                // than in a tight loop.
                waitForNextPoll();
            }
        }
        catch (ArrayIndexOutOfBoundsException njnp)
        {
        	// processMessages catches its own exceptions, so these handlers mostly see failures
        	// from building the agent or from reconnect.
        	rc = false;
            TraceLogger.log(className, "inquireOnQStatus", "ArrayIndexOutOfBoundsException: Error: " + njnp.getMessage());
        	new MessageDialog(parentWindow, "ArrayIndexOutOfBoundsException: Error: " + njnp.getLocalizedMessage(), messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null);
        }
    	catch (NumberFormatException nfe)
    	{
        	rc = false;
        	TraceLogger.log(className, "inquireOnQStatus", "NumberFormatException: Error: " + nfe.getMessage());
            new MessageDialog(parentWindow, "NumberFormatException: Error: " + nfe.getLocalizedMessage(), messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null);
    	}
    	catch (PCFException pcfe)
    	{
       		rc = false;
        	reportPcfError(pcfe, queueFilter.getMask());
    	}
    	catch (MQDataException mqe)
    	{
       		rc = false;
        	TraceLogger.log(className, "inquireOnQStatus", "Error: " + mqe.getMessage());
            new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + '\n' +
            		                        messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + '\n' +
            		                        MQConstants.lookup(mqe.reasonCode,"MQRC_.*"), 
            		                        messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null);
    	}
    	catch (Exception e)
    	{
        	rc = false;
        	TraceLogger.log(className, "inquireOnQStatus", "Exception: Error: " + e.getMessage());
            new MessageDialog(parentWindow, "Exception: Error: \n" + e.getLocalizedMessage(), messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null);
    	}
        finally
        {
        	try 
        	{
                if (agent != null)
                {
                    agent.disconnect();
                }
            } 
        	catch (MQDataException mqe) 
        	{
    			TraceLogger.log(className, "inquireOnQStatus", "Error: " + mqe.getMessage());
    			new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + '\n' +
    					                        messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + '\n' +
    					                        MQConstants.lookup(mqe.reasonCode,"MQRC_.*"), 
    					                        messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null);
			}
        }
        
        // Cleared so a later run or reconnect does not try to disconnect an agent already closed
        // above.
        agent = null;
        
        return rc;
    }
    
    /**
     * Sends one inquire-queue-status request, rebuilds results from the reply and writes CSV rows;
     * returns false when any exception was caught and reported.
     */
    private boolean processMessages()
    {
		TraceLogger.log(className, "processPCFMessages", "");

		boolean                 rc            = true; 
    	SimpleDateFormat        sdf           = new SimpleDateFormat("HH:mm:ss");
		PCFMessage              pcfRequest    = null;
		PCFMessage[]            pcfResponse   = null;
		Date                    today;
		String                  curTime;
		Object[]                fields;
		
    	// A new list is made on every poll, so getResults only ever returns the rows of the
    	// latest poll. After a failed poll the list can be partial or empty.
    	results = null;
    	results = new ArrayList();
    	
       	try
        {
            pcfRequest = new PCFMessage(MQConstants.MQCMD_INQUIRE_Q_STATUS);
            
            // The mask goes in as the queue name, so the server itself selects the queues; a
            // generic mask with a trailing asterisk returns many replies.
            pcfRequest.addParameter(MQConstants.MQCA_Q_NAME, queueFilter.getMask());
            
            // Asks for queue-level status rather than per-handle status, giving one reply per
            // queue.
            pcfRequest.addParameter(MQConstants.MQIACF_Q_STATUS_TYPE, MQConstants.MQIACF_Q_STATUS);
            
            // The eight attributes match, in order, the eight fields that parseQueueStatus fills.
            int[] q_status_attrs = new int[8];
            q_status_attrs[0] = MQConstants.MQCA_Q_NAME;
            q_status_attrs[1] = MQConstants.MQIA_CURRENT_Q_DEPTH;
            q_status_attrs[2] = MQConstants.MQIA_OPEN_INPUT_COUNT;
            q_status_attrs[3] = MQConstants.MQIA_OPEN_OUTPUT_COUNT;
            q_status_attrs[4] = MQConstants.MQCACF_LAST_PUT_DATE;
            q_status_attrs[5] = MQConstants.MQCACF_LAST_PUT_TIME;
            q_status_attrs[6] = MQConstants.MQCACF_LAST_GET_DATE;
            q_status_attrs[7] = MQConstants.MQCACF_LAST_GET_TIME;
            pcfRequest.addParameter(MQConstants.MQIACF_Q_STATUS_ATTRS, q_status_attrs);
         
            // Blocks until the queue manager has answered with all reply messages.
            pcfResponse = agent.send(pcfRequest);
      
            // A reply of one or two messages is checked for failure on its first message and
            // thrown as a PCFException, so reportPcfError sees every message; longer replies
            // instead skip failed messages below. An empty reply makes pcfResponse[0] throw
            // ArrayIndexOutOfBoundsException, handled below.
            if (pcfResponse.length <= 2)
            {
                if (pcfResponse[0].getCompCode() != MQConstants.MQCC_OK)
            	{
                	 throw new PCFException(pcfResponse[0].getCompCode(), pcfResponse[0].getReason(), pcfResponse);
            	}            	
            }

            // One timestamp per poll, so every CSV row of a poll carries the same time.
            today = new Date();
            curTime = sdf.format(today); 

            for (int i=0; i<pcfResponse.length; i++)
            {
            	if (pcfResponse[i].getCompCode() == MQConstants.MQCC_OK)
            	{
	            	// Replies without a queue name produce no row.
	            	if (pcfResponse[i].getParameterValue(MQConstants.MQCA_Q_NAME) != null)
	            	{
	            		fields = parseQueueStatus(pcfResponse[i]);
	            		if (fields != null)
	            		{
	            			results.add(fields);
	            			// Only rows that passed parseQueueStatus's filters are written to CSV.
	            			if (csvEnabled)
	            			{
	                    		writeCsvRow(curTime, fields);
	            			}
	            		}
	
	            		fields = null;
	            	}
            	}
            }
            
            // Set after the first poll even if it wrote no rows, so a file first created by a
            // later poll gets no header.
            if ( (csvEnabled) && (appendToFile == false) && (headerWritten == false) )
            {
            	headerWritten = true;
            }

            fields = null;
            pcfRequest = null;
        }
        catch (ArrayIndexOutOfBoundsException njnp)
        {
        	rc = false;
            TraceLogger.log(className, "processPCFMessages", "ArrayIndexOutOfBoundsException: Error: " + njnp.getMessage());
        	new MessageDialog(parentWindow, "ArrayIndexOutOfBoundsException: Error: " + njnp.getLocalizedMessage(), messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null);
        }
    	catch (NumberFormatException nfe)
    	{
        	rc = false;
        	TraceLogger.log(className, "processPCFMessages", "NumberFormatException: Error: " + nfe.getMessage());
            new MessageDialog(parentWindow, "NumberFormatException: Error: " + nfe.getLocalizedMessage(), messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null);
    	}
    	catch (PCFException pcfe)
    	{
       		rc = false;
        	reportPcfError(pcfe, queueFilter.getMask());
    	}
		catch (MQDataException mqe)
		{
			rc = false;
			TraceLogger.log(className, "processPCFMessages", "Error: " + mqe.getMessage());
			new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + '\n' +
					                        messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + '\n' +
					                        MQConstants.lookup(mqe.reasonCode,"MQRC_.*"), 
					                        messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null).setMessageType(5);
			// Only the MQDataException case triggers a reconnect, which blocks this thread for its
			// pause before the poll loop continues.
			reconnect();
		}
		catch (IOException ioe)
		{
			rc = false;
			TraceLogger.log(className, "processPCFMessages", "[1]IOException: Error: " + ioe.getMessage());
			new MessageDialog(parentWindow, "[1]IOException: Error: \n" + ioe.getLocalizedMessage(), messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null);
		}
		catch (Exception e)
		{
			rc = false;
			TraceLogger.log(className, "processPCFMessages", "Exception: Error: " + e.getMessage());
			new MessageDialog(parentWindow, "Exception: Error: \n" + e.getLocalizedMessage(), messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null);
		}   
		
		return rc;
    }
    
	/**
	 * Drops the agent and the connection, pauses, then connects again and builds a new agent; on
	 * failure the agent stays null for the poll loop to retry.
	 */
	private void reconnect() 
	{
    	TraceLogger.log(className, "reconnectDistributed", "");
    	
    	try 
    	{
        	// Errors while closing are ignored, since both objects are discarded either way.
        	if (agent != null)
        	{
                agent.disconnect();
        	}
		} 
    	catch (MQDataException e) {}    	
		
    	try 
    	{
        	if (queueManager != null)
        	{
        	    queueManager.disconnect();
        	}
		} 
    	catch (MQException e) {}
    	
    	agent        = null;
    	queueManager = null;
    	
    	// The 30-second pause does not check running, so a stop request made during it only takes
    	// effect after it ends.
    	try { Thread.sleep(30000); } catch (InterruptedException ie) {} 
    	
    	try 
    	{
			// The boolean from connect is not checked; a connection failure surfaces as an
			// exception here or when the agent is built.
			connect();

        	agent = new PCFMessageAgent(queueManager);
		} 
    	catch (MQException e) 
    	{
        	TraceLogger.log(className, "reconnectDistributed", parentWindow + e.getMessage());
        	TraceLogger.log(className, "reconnectDistributed", "getCause()=" + e.getCause());
        	TraceLogger.log(className, "reconnectDistributed", "CC = " + e.completionCode + " RC = " + e.reasonCode + " - " + MQConstants.lookup(e.reasonCode,"MQRC_.*"));
		}
    	catch (MQDataException e) 
    	{
        	TraceLogger.log(className, "reconnectDistributed", parentWindow + e.getMessage());
        	TraceLogger.log(className, "reconnectDistributed", "CC = " + e.completionCode + " RC = " + e.reasonCode + " - " + MQConstants.lookup(e.reasonCode,"MQRC_.*"));
		}
	}
	
    /**
     * Turns one reply into eight fields (name, depth, input count, output count, last put date and
     * time, last get date and time), or returns null when the queue is hidden or rejected by the
     * mask.
     */
    private Object[] parseQueueStatus(PCFMessage queueStatusMsg) 
    {
		// Each field starts as an empty string, so a missing attribute prints as an empty CSV
		// column instead of "null".
		Object[] fields = new Object[8];
		for (int lc=0; lc<fields.length; lc++)
		{
			fields[lc] = "";
		}
		String qName = "";
		
		try 
		{
			// Trimmed because MQ returns names padded with blanks, and the prefix checks and mask
			// match below need the bare name.
			qName = queueStatusMsg.getStringParameterValue(MQConstants.MQCA_Q_NAME).trim();
			fields[0] = qName;
		} 
		catch (PCFException e2) 
		{
			TraceLogger.log(className, "parsePCFMessage", "Exception with MQCA_Q_NAME");
			e2.printStackTrace();
		}

		try
		{
    		// Any failure reading a count leaves that field as the empty string.
    		int iCount = queueStatusMsg.getIntParameterValue(MQConstants.MQIA_CURRENT_Q_DEPTH);
    		fields[1] = new Integer(iCount);
		}
		catch (Exception e) {}

        try
		{
		    int iCount = queueStatusMsg.getIntParameterValue(MQConstants.MQIA_OPEN_INPUT_COUNT);
		    fields[2] = new Integer(iCount);
		}
        catch (Exception e) {}

        try
		{
		    int iCount = queueStatusMsg.getIntParameterValue(MQConstants.MQIA_OPEN_OUTPUT_COUNT);
		    fields[3] = new Integer(iCount);
		}
        catch (Exception e) {}
		
		String date = "";		
		try 
		{
			date = queueStatusMsg.getStringParameterValue(MQConstants.MQCACF_LAST_PUT_DATE).trim();
			fields[4] = date;
		} 
		catch (PCFException e2) 
		{
			TraceLogger.log(className, "parsePCFMessage", "Exception with MQCACF_LAST_PUT_DATE");
			e2.printStackTrace();
		}
		
	    String time = "";
		try 
		{
			time = queueStatusMsg.getStringParameterValue(MQConstants.MQCACF_LAST_PUT_TIME).trim();
		    fields[5] = time;
		} 
		catch (PCFException e2) 
		{
			TraceLogger.log(className, "parsePCFMessage", "Exception with MQCACF_LAST_PUT_TIME");
			e2.printStackTrace();
		}
		
	    String get_date = "";
		try 
		{
			get_date = queueStatusMsg.getStringParameterValue(MQConstants.MQCACF_LAST_GET_DATE).trim();
		    fields[6] = get_date;
		} 
		catch (PCFException e2) 
		{
			TraceLogger.log(className, "parsePCFMessage", "Exception with MQCACF_LAST_GET_DATE");
			e2.printStackTrace();
		}

	    String get_time = "";
		try 
		{
			get_time = queueStatusMsg.getStringParameterValue(MQConstants.MQCACF_LAST_GET_TIME).trim();
		    fields[7] = get_time;
		} 
		catch (PCFException e2) 
		{
			TraceLogger.log(className, "parsePCFMessage", "Exception with MQCACF_LAST_GET_TIME");
			e2.printStackTrace();
		}
		
		// Example: with showSystemQueues false, "SYSTEM.ADMIN.QUEUE" returns null here even if the
		// mask matches it.
		if (showSystemQueues == false)
		{
	    	// If instructed not to show SYSTEM.* objects and qName starts with 'SYSTEM.', return NULL
	    	if (qName.startsWith("SYSTEM."))
	    	{
	    		return null;
	    	}
		}
		
		if (showMqQueues == false)
		{
	    	// If instructed not to show AMQ.* objects and qName starts with 'AMQ.' or 'CSQ.', return NULL
	    	if ( (qName.startsWith("AMQ.")) || (qName.startsWith("CSQ.")) )
	    	{
	    		return null;
	    	}
		}
		
		// A name that fails the mask is still kept when it has a SYSTEM. prefix and system queues
		// are shown, or an AMQ. or CSQ. prefix and temporary queues are shown; anything else is
		// dropped.
		if (queueFilter.matches(qName))
		{
			// Qname passed the filter, so allow it.
		}
		else // Not a match to the mask so reject it unless it is SYSTEM.*, AMQ.* or CSQ.*
		{
	    	// If instructed to show SYSTEM.* object and qName starts with 'SYSTEM.', return it
	    	if ( (showSystemQueues) && (qName.startsWith("SYSTEM.")) )
	    	{
	    		// allow it
	    	}
	    	// If instructed to show AMQ.* object and qName starts with 'AMQ.' or 'CSQ.', return it
	    	else if ( (showMqQueues) && ( (qName.startsWith("AMQ.")) || (qName.startsWith("CSQ.")) ) )
	    	{
	    		// allow it
	    	}
	    	else
	    	{
		    	return null;
	    	}
		}

		return (fields);
    }
    
    /**
     * Builds an error text from the failing reply messages and shows it in a dialog; for an
     * unknown-name or not-authorized reason it replaces the text with a short message and stops
     * polling.
     */
    private void reportPcfError(PCFException pcfe, String q_mask)
    {
    	StringBuilder         pb    = new StringBuilder(24576);
    	int                   reason = 0;
    	PCFMessage[]          msgs;
    	
    	pb.append("PCFException: " + '\n');
    	
    	pb.append(messageBundle.getString("popup.error") + ": " + messageBundle.getString("dialog.mask") + ": '" + q_mask + "'" + '\n');
    	// Relies on the exception source being the reply array, as thrown by processMessages.
    	msgs = (PCFMessage[])pcfe.exceptionSource;
    	// Messages are appended until the first one whose reason is unknown-name or
    	// not-authorized; that one is included and the scan stops.
    	for (int i=0; i < msgs.length; i++)
    	{
    		pb.append(msgs[i] + "\n");
    		
    		if (msgs[i].getReason() == MQConstants.MQRC_UNKNOWN_OBJECT_NAME)
    		{
    			reason = MQConstants.MQRC_UNKNOWN_OBJECT_NAME;
    			break;
    		}
    		
    		if (msgs[i].getReason() == MQConstants.MQRC_NOT_AUTHORIZED)
    		{
    			reason = MQConstants.MQRC_NOT_AUTHORIZED;
    			break;
    		}
    	}
    	
    	// Polling stops for these two reasons, because the same mask would fail the same way on
    	// every later poll; other reasons show the full dump and polling carries on.
    	if (reason == MQConstants.MQRC_UNKNOWN_OBJECT_NAME)
    	{
    		pb = new StringBuilder(messageBundle.getString("popup.invalidqueuename") + " (" + messageBundle.getString("dialog.mask") + ")\n" +
                                   ">>> " + q_mask + " <<<\n");
    		stopPlease();
    	}
    	else if (reason == MQConstants.MQRC_NOT_AUTHORIZED)
    	{
    		pb = new StringBuilder(messageBundle.getString("pane.compcode") + " = 2" + '\n' +
                    messageBundle.getString("pane.reasoncode") + " = " + reason + '\n' +
                    MQConstants.lookup(reason,"MQRC_.*") +
                    "\n>>> " + q_mask + " <<<\n");
    		stopPlease();
    	}

    	TraceLogger.log(className, "pcfErrorHandler", pb.toString());
        new MessageDialog(parentWindow, pb.toString(), messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null);  
    }
    
    /**
     * Appends one row to the queue's own CSV file; failures are only printed, so polling goes on
     * without that row.
     */
    private void writeCsvRow(String time, Object[] values)
    {
    	// Rows without a queue name are skipped because the name is what gives the file its name.
    	if ((values[0] == null) || ("".equals(values[0])))
    		return;
    	
    	String fileName = outputDir + System.getProperty("file.separator") + HexUtil.toFileName(((String)values[0])) + ".csv";

    	RandomAccessFile f = null;
    	
   		try 
   		{
   			// Mode "rw" creates the file if it does not exist.
   			f = new RandomAccessFile(fileName, "rw");

   			long fileLength = f.length();
   			// Writing always starts at the end, so existing content is kept whether or not append
   			// was chosen.
   			f.seek(fileLength);
   			if ( (csvEnabled) && (appendToFile == false) && (headerWritten == false) )
            {
            	f.writeBytes(csvHeader);
            }
            f.writeBytes(time + "," + values[1] + "," + values[2] + "," + values[3] + "," + values[4] + "," + values[5] + "," + values[6] + "," + values[7] + System.getProperty("line.separator"));
		} 
   		catch (FileNotFoundException e1) 
		{
			e1.printStackTrace();
		} 
   		catch (IOException e) 
		{
			e.printStackTrace();
		} 
   		finally
   		{
   			try
   			{
   				if (f != null)
   				{
   					f.close();
   				}
   			}
   			catch (IOException e)
   			{
   				e.printStackTrace();
   			}
   		}
    }
    
    /**
     * Example: with a 5-second interval and a 1200 ms cycle, waitTime is 3800; sixteen 250 ms
     * sleeps bring it to -200, so the actual wait is 4000 ms.
     */
    private void waitForNextPoll() 
    {
        // Calculate refresh wait time as requested refresh rate minus the time the refresh took to execute the query
        long waitTime = (refreshInterval * 1000L) - (cycleEnd - cycleStart);
        
        if (waitTime <= 0)
        {
            // If the refresh took as long or longer than requested refresh time then use a minimal wait time
            waitTime = 20;
        }
        
        try
        {
        	// Wait in 250ms chunks between refreshes so that we have quicker response if the
        	// monitor is told to stop while we wait between refreshes.
            while (waitTime > 0 && running)
            {
                // An interrupt ends the whole wait early and the next poll starts at once.
                Thread.sleep(250);
                waitTime -= 250;
            }
        }
        catch (InterruptedException ignore)
        {
        }
    }

    /**
     * This method turns off the inquire 
     *
     */
    public void stopPlease()
    {
    	TraceLogger.log(className, "stopPlease", "");
    	
        // Only clears the flag; a send or reconnect already in progress finishes before the loop
        // sees it.
        running = false;
    }
    
    /**
     * Returns the queue status rows collected by the last poll.
     */
    public ArrayList getResults()
    {
    	// Returns the list object itself; processMessages puts a new list in place at the start of
    	// each poll and fills it row by row, so a call made during a poll can return a partial
    	// list.
    	return results;
    }
        
}
