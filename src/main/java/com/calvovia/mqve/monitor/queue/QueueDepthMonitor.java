/*
 * Polls the depth of the queues that match a mask, once per refresh interval, from run() until
 * stopPlease clears the running flag. Platform types 'A' and 'D' send a PCF queue inquiry through
 * a PCFMessageAgent. Every other type puts a DISPLAY command text on the command input queue and
 * reads the text replies from a dynamic reply queue. Both paths turn each reply into a two-element
 * row {queue name, Integer depth} and drop rows by the system-queue, temporary-dynamic and mask
 * settings. Each cycle that gets that far replaces the results list. A lost connection is closed,
 * retried after 30 seconds, and retried again on later cycles until it succeeds.
 */
package com.calvovia.mqve.monitor.queue;

import com.calvovia.mq.filter.QueueFilter;
import com.calvovia.mq.handler.MQHandler;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.util.HexUtil;
import com.calvovia.mqve.openqueue.QueueToMonitorMaskDialog;
import com.calvovia.mqve.queuestats.VisualQueueDepthFrame;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.constants.CMQCFC;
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
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Polls queue depths on a timer and stores each cycle's rows of (queue name, depth) for
 * getResults. After every cycle it tells the parent frame "ActionMoreData" or "ActionError". It
 * can also append each row to a CSV file per queue in outputDir. The parent window must be a
 * VisualQueueDepthFrame because events are sent through that cast.
 */
public class QueueDepthMonitor extends MQHandler
{
	private final String 				traceTag = "MQVisualQueueDepth";
	/**
	 * Passed to MaskPreferences in the command-message path to read the prefix used to name the
	 * dynamic reply queue.
	 */
	private Class						ownerClass;
	private boolean						showSystemQueues;
	private boolean						showInternalQueues;
	/**
	 * Loop condition for both polling loops, and for the sliced sleep in waitForInterval. It is
	 * volatile so a call to stopPlease on another thread is seen by the loop. run() also
	 * overwrites it with the result of the listing method.
	 */
	private volatile boolean			running = true;
	/**
	 * PCF queue type code from the dialog. It is sent as the type filter of the PCF inquiry and
	 * picks which DISPLAY command is built in sendCommandMessage.
	 */
	private int							queueTypeFilter;
	/**
	 * Target length of a whole cycle in seconds; waitForInterval subtracts the time the cycle
	 * itself took.
	 */
	private int 						refreshSeconds;			
	private String						outputDir;
	private boolean						writeCsv = false;
	private boolean						appendMode = false;
	/**
	 * The header goes into the CSV files only while writeCsv is on, appendMode is off and
	 * headerWritten is still false. run() resets the flag, and it becomes true after the first
	 * cycle that parses replies, so the header is written during that first cycle only.
	 */
	private boolean                     headerWritten = false;
	/**
	 * Both stamps are epoch milliseconds from now(); waitForInterval uses their difference to
	 * shorten the sleep after a slow cycle.
	 */
	private long						cycleStartTime;
	private long						cycleEndTime;
	/**
	 * Rows are Object[2] of {String name, Integer depth}. A new list is created at the start of
	 * each parsing step, so a caller of getResults holds whatever list was current when it asked.
	 */
	private ArrayList					results;
	
	/**
	 * Only one path uses these: the agent serves the PCF path, and the two queues serve the
	 * command-message path. The reconnect methods null them so a later cycle can see that the
	 * connection was lost.
	 */
	private PCFMessageAgent             pcfAgent = null;
	private MQQueue                     commandReplyQueue = null;
	private MQQueue                     commandQueue = null;
	private QueueFilter					queueFilter = null;
	/**
	 * The constructor replaces this with the localized time and depth column labels followed by a
	 * line separator.
	 */
	private String                      csvHeader = "" + System.getProperty("line.separator");
		
	public QueueDepthMonitor(QueueToMonitorMaskDialog f_dialog, 
                      		 String               f_outputDir,
			                  ResourceBundle       f_messageBundle,
			                  JFrame               f_parent,
			                  ActionListener       f_listener,
			                  Class                f_class)
	{
		// The profile chosen in the dialog and the message bundle go to MQHandler, which supplies
		// connect(), queueManager, connectionSettings and messageBundle as used below.
		super(f_dialog.getSelectedProfile(), f_messageBundle);
		
		queueTypeFilter  = f_dialog.getQueueTypeCode();	
		showSystemQueues = f_dialog.isShowSystemQueues();
		// Temporary-dynamic queues are shown or hidden according to the dialog's temporary-queue
		// checkbox.
		showInternalQueues    = f_dialog.isShowTemporaryQueues();
		refreshSeconds   = f_dialog.getRefreshRate();
		writeCsv         = f_dialog.isWriteCsv();
		appendMode       = f_dialog.isAppendCsv();
		
		outputDir      = f_outputDir;
		parentWindow   = f_parent;
		ownerClass     = f_class;
		
		TraceLogger.trace(traceTag, "<init>", "");
				
		// Header line written at the top of each per-queue CSV file, for example "Time,Depth" plus
		// a line separator if the bundle holds those labels.
		csvHeader = messageBundle.getString("lbl.cvs.time") + "," +
                    messageBundle.getString("lbl.cvs.queuedepth") + 
                    System.getProperty("line.separator");
		
		// Holds the mask text, which is sent to the queue manager as the name pattern, and is also
		// checked locally against each returned name.
		queueFilter = new QueueFilter(f_dialog.getSelectedMask());
	}

	@Override
	public void run()
	{
		TraceLogger.trace(traceTag, "run", "");
				
		// Reset for each run so that a restarted monitor writes the CSV header again in its first
		// cycle.
		headerWritten = false;
	
		try
		{	
			// A false result from connect() skips polling entirely, and no event is sent to the
			// parent frame in that case.
			if (connect() == true)
			{
				// Platform types 'A' and 'D' use the PCF loop; any other platform type uses the
				// command-message loop.
				if ((connectionSettings.platformType == 'A') ||
			         (connectionSettings.platformType == 'D'))
				{
					// The listing method returns only after its loop ends, and its final status is
					// stored in running.
					running = listQueuesDistributed();				
				}
				else
				{
					running = listQueuesZos();
				}
			}
		}
		catch(MQException e)
		{
			((VisualQueueDepthFrame) parentWindow).onChildEvent("ActionError");
			
			TraceLogger.trace(traceTag, "run", "Error: " + e.getMessage());
			TraceLogger.trace(traceTag, "run", "getCause()=" + e.getCause());
			
			new MessageDialog(parentWindow, messageBundle.getString("pane.compcode")  + " = " + e.completionCode + "\n" +
			                                 messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
                                          		MQConstants.lookup(e.reasonCode, "MQRC_.*"), 
                                                messageBundle.getString("popup.error"), 
                                                JOptionPane.ERROR_MESSAGE, null);
		}
		finally
		{
			// cleanup
			try 
			{
				// Runs after either listing loop ends or connect fails. An error from the
				// disconnect is shown in its own dialog.
				if (queueManager != null)
				{
					queueManager.disconnect();
				}
			} 
			catch (MQException e) 
			{
				TraceLogger.trace(traceTag, "run", "Error: " + e.getMessage());
				TraceLogger.trace(traceTag, "run", "getCause()=" + e.getCause());
				
				new MessageDialog(parentWindow, messageBundle.getString("pane.compcode")  + " = " + e.completionCode + "\n" +
	                                            messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
	                                            MQConstants.lookup(e.reasonCode, "MQRC_.*"), 
	                                            messageBundle.getString("popup.error"), 
	                                            JOptionPane.ERROR_MESSAGE, null);
			}		
		}	
	}

	/**
	 * Current time in milliseconds since the epoch, used for the cycle timing.
	 */
	private long now()
	{
		java.util.Date date = new java.util.Date();
		return date.getTime();
	}
	
	/**
	 * This function lists all the queues on a distributed server
	 */
	private boolean listQueuesDistributed()
	{
		// Creates one PCF agent on the connected queue manager, then runs one inquiry per cycle
		// until running is false. The method returns false if an exception escapes the loop, which
		// run() stores in running.
		TraceLogger.trace(traceTag, "listOfQueuesDistributed", "");
		
		boolean rc = true;
				
		try 
		{					
			pcfAgent = new PCFMessageAgent(queueManager);

			while (running == true)
			{
				cycleStartTime = now();

				// A null agent means reconnectDistributed failed in an earlier cycle. This call
				// retries, and that includes a 30 second pause.
				if (pcfAgent == null)
				{
					reconnectDistributed();
				}
				
				if (pcfAgent != null)
				{
					// A failed cycle is reported as ActionError but does not end the loop; only
					// stopPlease or an escaping exception does.
					rc = processPcfMessages();
					if (rc == true)
					{
						((VisualQueueDepthFrame) parentWindow).onChildEvent("ActionMoreData");
					}
					else
					{
						((VisualQueueDepthFrame) parentWindow).onChildEvent("ActionError");
					}		
				}
				
				// The end stamp is taken before the wait, so cycleEndTime minus cycleStartTime
				// measures only the inquiry and parsing.
				cycleEndTime = now();
				
				// Interruptable wait for the defined interval
				waitForInterval();
			}
		} 
		catch (ArrayIndexOutOfBoundsException e)
		{
			rc = false;
			TraceLogger.trace(traceTag, "listOfQueuesDistributed", "ArrayIndexOutOfBoundsException: Error: " + e.getMessage());
			new MessageDialog(parentWindow, "ArrayIndexOutOfBoundsException: Error: " + e.getLocalizedMessage(), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);									
		}
		catch (NumberFormatException e)
		{
			rc = false;
			TraceLogger.trace(traceTag, "listOfQueuesDistributed", "NumberFormatException: Error: " + e.getMessage());
			new MessageDialog(parentWindow, "NumberFormatException: Error: " + e.getLocalizedMessage(), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);									
		}
		catch(PCFException e)
		{
			rc = false;
			
			// For an unknown mask or an authorization failure handlePcfError calls stopPlease;
			// after this catch the loop has already been left in any case.
			handlePcfError(e, queueFilter.getMask());					
		}
		catch (MQDataException e)
		{
			rc = false;
			
			TraceLogger.trace(traceTag, "listOfQueuesDistributed", "Error: " + e.getMessage());
			new MessageDialog(parentWindow, messageBundle.getString("pane.compcode")  + " = " + e.completionCode + "\n" +
                                            messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
                                            MQConstants.lookup(e.reasonCode, "MQRC_.*"), 
                                            messageBundle.getString("popup.error"), 
                                            JOptionPane.ERROR_MESSAGE, null);
		}	
		catch (Exception e) 
		{
			rc = false;
			
			TraceLogger.trace(traceTag, "listOfQueuesDistributed", "Exception: Error: " + e.getMessage());
			new MessageDialog(parentWindow, "Exception: Error: \n" + e.getLocalizedMessage(), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);									
		}
		finally 
		{
			try 
			{
				// Disconnects the agent whether the loop ended normally or through an exception,
				// and clears the field afterwards so no stale agent remains.
				if (pcfAgent != null)
				{
					pcfAgent.disconnect();
				}
			} 
			catch (MQDataException e) 
			{
				TraceLogger.trace(traceTag, "listOfQueuesDistributed", "Error: " + e.getMessage());
				new MessageDialog(parentWindow, messageBundle.getString("pane.compcode")  + " = " + e.completionCode + "\n" +
                                                messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
                                                MQConstants.lookup(e.reasonCode, "MQRC_.*"), 
                                                messageBundle.getString("popup.error"), 
                                                JOptionPane.ERROR_MESSAGE, null);
			}
		}
		pcfAgent = null;
		
		return rc;
	}

	/**
	 * This function processes the PCF messages received
	 */
	private boolean processPcfMessages()
	{
		// Sends one MQCMD_INQUIRE_Q request per call and turns each successful response into a
		// row. It returns true only if no exception was caught. A MQDataException also triggers a
		// reconnect before the method returns.
		TraceLogger.trace(traceTag, "processPCFMessages", "");
		
		boolean rc = true;
		
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		// A fresh list for this cycle; rows from the previous cycle are not kept.
		results = null;
		results = new ArrayList();
		
		PCFMessage   request;		
        try 
        {
        	request = new PCFMessage(CMQCFC.MQCMD_INQUIRE_Q);  
        	// The mask is passed as the queue name, so the queue manager does the first round of
        	// filtering. queueFilter.matches in parsePcfMessage checks each name again.
        	request.addParameter(CMQC.MQCA_Q_NAME, queueFilter.getMask());
        	request.addParameter(CMQC.MQIA_Q_TYPE, queueTypeFilter);       
        	// Only name, type, current depth and definition type are requested; these are the only
        	// attributes parsePcfMessage reads.
        	request.addParameter(CMQCFC.MQIACF_Q_ATTRS , new int [] {CMQC.MQCA_Q_NAME, 
								                                          CMQC.MQIA_Q_TYPE, 
								                                          CMQC.MQIA_CURRENT_Q_DEPTH, 
								                                          CMQC.MQIA_DEFINITION_TYPE});

            PCFMessage[] responses =  pcfAgent.send(request);
            
			// The responses are treated as usable if there are more than two of them or the first
			// one succeeded. Otherwise a PCFException is built from the first response's codes.
			if ((responses.length > 2) || (responses[0].getCompCode() == 0))
			{		
				// One timestamp per cycle, formatted as HH:mm:ss, is shared by every CSV row
				// written in this cycle; for example 14:05:30 gives rows like "14:05:30,17".
				String dateStr = sdf.format(new java.util.Date());
            	
				for (int i=0; i < responses.length; i++)
				{
					// Responses with a non-zero completion code, or with no queue name, are
					// skipped one by one without failing the cycle.
					if (responses[i].getCompCode() == 0)
					{					
						if (responses[i].getParameterValue(CMQC.MQCA_Q_NAME) != null)
						{
							Object[] row = parsePcfMessage(responses[i]);
							if (row != null)
							{
								results.add(row);								
								if (writeCsv == true)
								{
									writeCsvRow(dateStr, row);
								}
							}
							row = null;
						}
					}
				}
				
				// The header flag is set only after every row of the first cycle has been written.
				// This is why each queue's file gets the header once in that cycle.
				if ((writeCsv == true) && (appendMode == false) && (headerWritten == false))
				{
					headerWritten = true;
				}
				
				responses = null;
				request = null;
			}
			else
			{
				// The responses array is passed as the exception source, which handlePcfError
				// later casts back to PCFMessage[]. The catch below turns it into a false return.
				PCFException ex = new PCFException(responses[0].getCompCode(), responses[0].getReason(), responses);
				throw ex;
			}
        } 
        catch (ArrayIndexOutOfBoundsException e)
		{
			rc = false;
			TraceLogger.trace(traceTag, "processPCFMessages", "ArrayIndexOutOfBoundsException: Error: " + e.getMessage());
			new MessageDialog(parentWindow, "ArrayIndexOutOfBoundsException: Error: " + e.getLocalizedMessage(), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);									
		}		
		catch (NumberFormatException e)
		{
			rc = false;
			TraceLogger.trace(traceTag, "processPCFMessages", "NumberFormatException: Error: " + e.getMessage());
			new MessageDialog(parentWindow, "NumberFormatException: Error: " + e.getLocalizedMessage(), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);									
		}
		catch(PCFException e)
		{
			rc = false;
			
			handlePcfError(e, queueFilter.getMask());					
        }
		catch (MQDataException e)
		{
			rc = false;
			
			TraceLogger.trace(traceTag, "processPCFMessages", "Error: " + e.getMessage());
			MessageDialog msgDialog = new MessageDialog(parentWindow, messageBundle.getString("pane.compcode")  + " = " + e.completionCode + "\n" +
                                                        messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
                                                        MQConstants.lookup(e.reasonCode, "MQRC_.*"), 
                                                        messageBundle.getString("popup.error"), 
                                                        JOptionPane.ERROR_MESSAGE, null);
			// The timeout keeps this dialog from waiting on the user before reconnectDistributed
			// starts its 30 second pause.
			msgDialog.setTimeout(5);
			
			reconnectDistributed();
		}
		catch (IOException e)
		{
			rc = false;
			
			TraceLogger.trace(traceTag, "processPCFMessages", "[1]IOException: Error: " + e.getMessage());
			new MessageDialog(parentWindow, "[1]IOException: Error: \n" + e.getLocalizedMessage(), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);									
		}
		catch (Exception e) 
		{
			rc = false;
			
			TraceLogger.trace(traceTag, "processPCFMessages", "Exception: Error: " + e.getMessage());
			new MessageDialog(parentWindow, "Exception: Error: \n" + e.getLocalizedMessage(), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);									
		}
       
        return rc;
	}

	/**
	 * Re-connect distributed
	 */
	private void reconnectDistributed()
	{
		// Drops the agent and the connection, ignoring errors on the way, and waits 30 seconds
		// before connecting again. If connect or the agent constructor throws, pcfAgent stays
		// null, so the next PCF cycle calls this method again.
		TraceLogger.trace(traceTag, "reconnectDistributed", "");
		
		try 
		{
			if (pcfAgent != null)
			{
				pcfAgent.disconnect();
			}
		} 
		catch (MQDataException e1) 
		{
			// Close errors are ignored on purpose; the connection is being thrown away in any
			// case.
			;
		}	
		
		try 
		{
			if (queueManager != null)
			{
				queueManager.disconnect();
			}
		} 
		catch (MQException e1) 
		{
			;
		}	
		
		pcfAgent = null;
		// Clearing both fields first means a failed reconnect below leaves them null rather than
		// pointing at closed objects.
		queueManager = null;
			
		// Sleep for 30 seconds	
		try
		{
			// The 30 second pause is a plain sleep; stopPlease does not shorten it, although an
			// interrupt does.
			Thread.sleep(30000);
		}
		catch(InterruptedException e)
		{
			;
		}
		
		try 
		{
			connect();
			pcfAgent = new PCFMessageAgent(queueManager);			
		} 
		catch (MQException e) 
		{	
			TraceLogger.trace(traceTag, "reconnectDistributed", e.getMessage());
			TraceLogger.trace(traceTag, "reconnectDistributed", "getCause()=" + e.getCause());
			TraceLogger.trace(traceTag, "reconnectDistributed", "CC = " + e.completionCode + " RC = " + e.reasonCode + " - " + MQConstants.lookup(e.reasonCode, "MQRC_.*"));
		} 
		catch (MQDataException e) 
		{						
			TraceLogger.trace(traceTag, "reconnectDistributed", e.getMessage());
			TraceLogger.trace(traceTag, "reconnectDistributed", "CC = " + e.completionCode + " RC = " + e.reasonCode + " - " + MQConstants.lookup(e.reasonCode, "MQRC_.*"));
		}			
	}

	/**
	 * This function parses a PCF message IAW the selected queue type.
	 * When listing all queue types, parameters not applicable to the 
	 * specific queue type will cause a PCFException.
	 */
	private Object[] parsePcfMessage(PCFMessage f_message) 
	{
		// The defaults cover attributes that are missing from the response. A response without a
		// definition type counts as predefined, and a response without a depth counts as depth 0.
		int qType = CMQC.MQQT_LOCAL;
		int defType = CMQC.MQQDT_PREDEFINED;
		int curDepth = 0;		
		Object[] row = new Object[2];				
		String qName = "";
        
        try 
        {
            // If the name cannot be read, qName stays empty and parsing goes on; writeCsvRow later
            // skips rows with an empty name.
            qName = f_message.getStringParameterValue(CMQC.MQCA_Q_NAME).trim();
        } 
        catch (PCFException e) 
        {
			TraceLogger.trace(traceTag, "parsePCFMessage", "Exception with MQCA_Q_NAME");
			e.printStackTrace();
        }
        try 
        {
            qType = f_message.getIntParameterValue(CMQC.MQIA_Q_TYPE);
        } 
        catch (PCFException e) 
        {
			TraceLogger.trace(traceTag, "parsePCFMessage", "Exception with MQIA_Q_TYPE");
			e.printStackTrace();
        }    	
		        
        // Model queues never produce a row.
        if (qType == CMQC.MQQT_MODEL)
        {
        	return null;
        }
        
    	if (qType == CMQC.MQQT_LOCAL)
		{
            try 
            {
                // The definition type is read only for local queues. For every other type defType
                // stays predefined, so only local queues can be hidden as temporary-dynamic.
                defType = f_message.getIntParameterValue(CMQC.MQIA_DEFINITION_TYPE);
            } 
	        catch (Exception e1) 
	        {
	            ;
	        }
						
			row[0] = qName;
            try
            {
                curDepth = f_message.getIntParameterValue(CMQC.MQIA_CURRENT_Q_DEPTH);
            	// A local queue whose depth cannot be read still appears in the table, with depth
            	// 0.
            	row[1] = new Integer(curDepth);
            }
            catch(Exception e)
            {
            	row[1] = new Integer(0);
            }
		}
		else if (qType == CMQC.MQQT_ALIAS)
		{
			// Alias and remote queues are listed with depth 0 and the depth attribute is not read
			// for them.
			row[0] = qName;
			row[1] = new Integer(0);
		}
		else if (qType == CMQC.MQQT_REMOTE)
		{
			row[0] = qName;
			row[1] = new Integer(0);
		}
		else if (qType == CMQC.MQQT_CLUSTER)
		{
			row[0] = qName;
			try
            {
                // Cluster queues read the depth if it is present; a failure is traced and the row
                // falls back to 0.
                curDepth = f_message.getIntParameterValue(CMQC.MQIA_CURRENT_Q_DEPTH);
                row[1] = new Integer(curDepth);
            }
            catch(Exception e)
            {
				TraceLogger.trace(traceTag, "parsePCFMessage", "Exception with MQIA_CURRENT_Q_DEPTH");
				e.printStackTrace();
            	row[1] = new Integer(0);
            }
		}
		else
		{
			row[0] = qName;
           	row[1] = new Integer(0);
		}
    					
			
	    // check to see if the queue should be displayed in the table
		
		if ((!showSystemQueues) && (qName.startsWith("SYSTEM.")))
		{
			return null;
		}
		else
		if ((!showInternalQueues) && (defType == MQConstants.MQQDT_TEMPORARY_DYNAMIC))
		{
			return null;
		}		
		else 
		if (!queueFilter.matches(qName))
		{
			// A name outside the mask is still kept when it is a SYSTEM. queue and system queues
			// are shown, or a temporary-dynamic queue and temporary queues are shown. For example,
			// with mask APP.* and system queues shown, SYSTEM.ADMIN.COMMAND.QUEUE is kept.
			if ((showSystemQueues) && (qName.startsWith("SYSTEM.")))
			{
				// ;
			}
			else
			if ((showInternalQueues) && (defType == MQConstants.MQQDT_TEMPORARY_DYNAMIC))
			{
				// ;
			}		
			else
			{
				return null;
			}
		}
		
		// Reached only for rows that passed all three checks above.
		return row;			
	}

	/**
	 * Builds one error dialog for a failed PCF inquiry; f_mask is shown so the user can see which
	 * pattern failed.
	 */
	private void handlePcfError(PCFException e, String f_mask)
	{
        // Each PCF response is appended to the text, so the buffer is sized for a long message.
        StringBuilder sb = new StringBuilder(24*1024);
        int i;
        boolean done = false;
        int rc = 0;

        sb.append("PCFException: \n");
        sb.append(messageBundle.getString("popup.error") + ": " + messageBundle.getString("dialog.mask") + ": '" + f_mask + "'\n");
        // The cast requires the exception source to be a PCFMessage array, as the one built in
        // processPcfMessages is.
        PCFMessage[] responses = (PCFMessage[])e.exceptionSource;
		
		// The scan stops at the first response with either of the two reason codes below, so rc
		// keeps the first one found; if neither is found, rc stays 0.
		for (i=0; ((i < responses.length) && (done == false)); i++) 
		{
            sb.append(responses[i] + "\n");
            
            if (responses[i].getReason() == CMQC.MQRC_UNKNOWN_OBJECT_NAME)
            {
            	rc = CMQC.MQRC_UNKNOWN_OBJECT_NAME;
            	done = true;
            }
            else
            if (responses[i].getReason() == CMQC.MQRC_NOT_AUTHORIZED)
            {
            	rc = CMQC.MQRC_NOT_AUTHORIZED;
            	done = true;
            }
		}
		
		// Only these two reason codes stop monitoring, through stopPlease. Any other reason
		// shows the dialog, and polling goes on with the next cycle.
		if (rc == CMQC.MQRC_UNKNOWN_OBJECT_NAME)
		{
			// For an unknown name the list of responses is replaced by a short message that shows
			// the mask between markers.
			sb = new StringBuilder(messageBundle.getString("popup.invalidqueuename") + " (" + messageBundle.getString("dialog.mask") + ")\n" + ">>> " + f_mask + " <<<\n");
			stopPlease();
		}
		else
		if (rc == CMQC.MQRC_NOT_AUTHORIZED)
		{
			// For an authorization failure the text shows MQCC_FAILED, the reason code with its
			// constant name, and the mask.
			sb = new StringBuilder(messageBundle.getString("pane.compcode")   + " = " + MQConstants.MQCC_FAILED + "\n" +
					                messageBundle.getString("pane.reasoncode") + " = " + rc + "\n" +
			                        MQConstants.lookup(rc, "MQRC_.*") + "\n" + ">>> " + f_mask + " <<<\n");
			stopPlease();	
		}
        
        TraceLogger.trace(traceTag, "pcfErrorHandler", sb.toString());
		// Every call ends with a dialog, whichever reason was found.
		new MessageDialog(parentWindow, sb.toString(), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);    	   		
	}
		
	
	private boolean listQueuesZos()
	{
		// Opens a dynamic reply queue and the command input queue once, then runs one DISPLAY
		// command per cycle until running is false. Both queues are closed when the loop ends; the
		// connection is disconnected by run().
		TraceLogger.trace(traceTag, "listOfQueuesMVS", "");

		boolean rc = true;
		String commandInputQueueName = null;
		// The model queue that the reply queue is created from; the queue manager creates a new
		// queue from it when it is opened.
		String modelQueueName = "SYSTEM.DEFAULT.MODEL.QUEUE";
		int open_options = MQConstants.MQOO_INQUIRE | 
		                   MQConstants.MQOO_INPUT_SHARED |
		                   MQConstants.MQOO_FAIL_IF_QUIESCING;
		int command_open_options =  MQConstants.MQOO_OUTPUT | MQConstants.MQOO_FAIL_IF_QUIESCING;
		
		MaskPreferences pref = new MaskPreferences(ownerClass);
		// A name ending in ".*" asks the queue manager to make up a unique dynamic queue name with
		// the configured prefix.
		String _outputQueueName = pref.getDynamicQueuePrefix() + ".*";
		
		try
		{						
			// The queue manager reports the name of its own command input queue, so no name has to
			// be configured here.
			commandInputQueueName = queueManager.getCommandInputQueueName();
			if (commandInputQueueName != null)
			{
				commandInputQueueName = commandInputQueueName.trim();
			}
			
			// The reply queue is opened for shared input and inquiry, so readCommandReplies can
			// get from it and its name can be put into replyToQueueName.
			commandReplyQueue = queueManager.accessQueue(modelQueueName , open_options, null, _outputQueueName, null);
			commandQueue = queueManager.accessQueue(commandInputQueueName , command_open_options, null, null, null);
			
			while(running == true)
			{
				cycleStartTime = now();

				// A null queue manager means reconnectZos failed in an earlier cycle, so the
				// reconnect is retried before the next command.
				if (queueManager == null)
				{
					reconnectZos();
				}
				
				if (queueManager != null)
				{
					rc = sendCommandMessage();
					if (rc == true)
					{
						((VisualQueueDepthFrame) parentWindow).onChildEvent("ActionMoreData");
					}
					else
					{
						((VisualQueueDepthFrame) parentWindow).onChildEvent("ActionError");
					}		
				}
				
				cycleEndTime = now();
				
				// Interruptable wait for the defined interval
				waitForInterval();
			}			
		}	
		catch (MQException e)
		{
			rc = false;
			
			TraceLogger.trace(traceTag, "listOfQueuesMVS", "Error: " + e.getMessage());
			TraceLogger.trace(traceTag, "listOfQueuesMVS", "getCause()=" + e.getCause());
			
			new MessageDialog(parentWindow, messageBundle.getString("pane.compcode")  + " = " + e.completionCode + "\n" +
                    						 messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
													MQConstants.lookup(e.reasonCode, "MQRC_.*"), 
													messageBundle.getString("popup.error"), 
                                                    JOptionPane.ERROR_MESSAGE, null);
		}
		finally
		{
			try 
			{
				// Each queue is closed in its own try, so a failure to close one still lets the
				// other be closed.
				if (commandReplyQueue != null)
				{
					commandReplyQueue.close();
				}
			}
			catch (MQException e) 
			{
				TraceLogger.trace(traceTag, "listOfQueuesMVS", "Error: " + e.getMessage());
				TraceLogger.trace(traceTag, "listOfQueuesMVS", "getCause()=" + e.getCause());
				
				new MessageDialog(parentWindow, messageBundle.getString("pane.compcode")  + " = " + e.completionCode + "\n" +
	                                            messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
	                                            MQConstants.lookup(e.reasonCode, "MQRC_.*"), 
	                                            messageBundle.getString("popup.error"), 
	                                            JOptionPane.ERROR_MESSAGE, null);
			}

			try 
			{
				if (commandQueue != null)
				{
					commandQueue.close();
				}
			} 
			catch (MQException e) 
			{
				TraceLogger.trace(traceTag, "listOfQueuesMVS", "Error: " + e.getMessage());
				TraceLogger.trace(traceTag, "listOfQueuesMVS", "getCause()=" + e.getCause());
				
				new MessageDialog(parentWindow, messageBundle.getString("pane.compcode")  + " = " + e.completionCode + "\n" +
	                                            messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
	                                            MQConstants.lookup(e.reasonCode, "MQRC_.*"), 
	                                            messageBundle.getString("popup.error"), 
	                                            JOptionPane.ERROR_MESSAGE, null);
			}		
		}		
		
		return rc;
	}
	
	/**
	 * This function sends a command user message
	 */
	private boolean sendCommandMessage()
	{
		// Puts one DISPLAY command as a string request message and then reads all replies that
		// arrive for it in this cycle. It returns false after an MQ or I/O error, and an MQ error
		// also starts reconnectZos.
		TraceLogger.trace(traceTag, "processCommandMsgs", "");
		
		boolean rc = true;
		
		MQMessage    inputMessageToServer   = null;
		String       commandMessage1 = "";
				
		try 
		{						
			inputMessageToServer = new MQMessage();			
			// A string request with no message or correlation ID. The replies go to this
			// connection's dynamic reply queue on the named queue manager.
			inputMessageToServer.format = MQConstants.MQFMT_STRING;
			inputMessageToServer.feedback = MQConstants.MQFB_NONE;
			inputMessageToServer.messageType = MQConstants.MQMT_REQUEST;
			inputMessageToServer.replyToQueueName = commandReplyQueue.getName();
			inputMessageToServer.replyToQueueManagerName = connectionSettings.queueManagerName;  
			inputMessageToServer.messageId = CMQC.MQMI_NONE;
			inputMessageToServer.correlationId = CMQC.MQCI_NONE;
		
			TraceLogger.trace(traceTag, "processCommandMsgs", "_inQ.getName()=" + commandReplyQueue.getName() + " : _inQ.getResolvedQName()=" + commandReplyQueue.getResolvedQName());	
			
			MQPutMessageOptions pmo = new MQPutMessageOptions();		
			
			// The queue type chosen in the dialog picks the DISPLAY keyword. DEFTYPE is asked for
			// only for all-queue and local-queue displays, because parseQueueReply uses it to hide
			// temporary-dynamic queues.
			if (queueTypeFilter == MQConstants.MQQT_ALL)
			{
				// All Queues
     			commandMessage1 = "DISPLAY QUEUE(" + queueFilter.getMask() + ") CURDEPTH DEFTYPE";
			}
			else
			if (queueTypeFilter == MQConstants.MQQT_LOCAL)
			{
				// Local Queues
				commandMessage1 = "DISPLAY QLOCAL(" + queueFilter.getMask() + ") CURDEPTH DEFTYPE";
			}
			else
			if (queueTypeFilter == MQConstants.MQQT_ALIAS)
			{
				// Alias Queues
				commandMessage1 = "DISPLAY QALIAS(" + queueFilter.getMask() + ") CURDEPTH";
			}
			else
			if (queueTypeFilter == MQConstants.MQQT_REMOTE)
			{
				// REMOTE Queues
				commandMessage1 = "DISPLAY QREMOTE(" + queueFilter.getMask() + ") CURDEPTH";
			}
			else
			if (queueTypeFilter == MQConstants.MQQT_CLUSTER)
			{
				// CLUSTER Queues
				commandMessage1 = "DISPLAY QCLUSTER(" + queueFilter.getMask() + ") CURDEPTH";
			}
			
			inputMessageToServer.writeString(commandMessage1);
			
			// The put must come before the read because the replies only exist once the command
			// has been received.
			commandQueue.put(inputMessageToServer, pmo);
			
			readCommandReplies(commandReplyQueue);
		} 
		catch (MQException e) 
		{
			rc = false;
			
			TraceLogger.trace(traceTag, "processCommandMsgs", "Error: " + e.getMessage());
			TraceLogger.trace(traceTag, "processCommandMsgs", "getCause()=" + e.getCause());
			
			MessageDialog msgDialog = new MessageDialog(parentWindow, messageBundle.getString("pane.compcode")  + " = " + e.completionCode + "\n" +
                    messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
                    MQConstants.lookup(e.reasonCode, "MQRC_.*"), 
                    messageBundle.getString("popup.error"), 
                    JOptionPane.ERROR_MESSAGE, null);			
			// The timeout keeps this dialog from waiting on the user before reconnectZos starts
			// its 30 second pause.
			msgDialog.setTimeout(5);
			
			reconnectZos();
		}
		catch (IOException e) 
		{
			rc = false;
			TraceLogger.trace(traceTag, "processCommandMsgs", "[2]IOException : " + e.getMessage());
			new MessageDialog(parentWindow, "[2]IOException : \n" + e.getLocalizedMessage(), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);									
		}
		
		return rc;
	}

	/**
	 * This function re-connects to a host when the MQConnection is dropped
	 */
	private void reconnectZos()
	{
		// Closes both queues and the connection while ignoring errors, waits 30 seconds, and then
		// reconnects and reopens both queues with the same options as listQueuesZos. A failure
		// leaves queueManager null, so the loop retries on its next cycle.
		TraceLogger.trace(traceTag, "reconnectMVS", "");

		String commandInputQueueName = null;
		String modelQueueName = "SYSTEM.DEFAULT.MODEL.QUEUE";
		int open_options = MQConstants.MQOO_INQUIRE | 
		                   MQConstants.MQOO_INPUT_SHARED |
		                   MQConstants.MQOO_FAIL_IF_QUIESCING;
		int command_open_options =  MQConstants.MQOO_OUTPUT | MQConstants.MQOO_FAIL_IF_QUIESCING;
		
		MaskPreferences pref = new MaskPreferences(ownerClass);
		String _outputQueueName = pref.getDynamicQueuePrefix() + ".*";
		
		try 
		{
			if (commandReplyQueue != null)
			{
				commandReplyQueue.close();
			}
		} 
		catch (MQException e1) 
		{
			;
		}

		try 
		{
			if (commandQueue != null)
			{
				commandQueue.close();
			}
		} 
		catch (MQException e1) 
		{
			;
		}		
		
		try 
		{
			if (queueManager != null)
			{
				queueManager.disconnect();
			}
		} 
		catch (MQException e1) 
		{
			;
		}				
		
		commandReplyQueue = null;
		commandQueue = null;
		// Clearing all three fields first means a failed reconnect leaves nothing that points at
		// closed handles.
		queueManager = null;
		
		// Sleep for 30 seconds
		
		try
		{
			Thread.sleep(30000);
		}
		catch(InterruptedException e)
		{
			;
		}
		
		try 
		{	
			connect();

			// A fresh dynamic reply queue is created here because the old one was closed above.
			commandInputQueueName = queueManager.getCommandInputQueueName();
			
			commandReplyQueue = queueManager.accessQueue(modelQueueName , open_options, null, _outputQueueName, null);
			commandQueue = queueManager.accessQueue(commandInputQueueName , command_open_options, null, null, null);
		} 
		catch (MQException e) 
		{
			TraceLogger.trace(traceTag, "reconnectMVS", e.getMessage());
			TraceLogger.trace(traceTag, "reconnectMVS", "getCause()=" + e.getCause());
			TraceLogger.trace(traceTag, "reconnectMVS", "CC = " + e.completionCode + " RC = " + e.reasonCode + " - " + MQConstants.lookup(e.reasonCode, "MQRC_.*"));
			// Drop the connection so the next cycle tries to reconnect again.
			try
			{
				if (queueManager != null)
				{
					queueManager.disconnect();
				}
			}
			catch (MQException e1)
			{
				;
			}
			queueManager = null;
		}				
	}
	
	/**
	 * This function processes the Command Replies
	 */
	private void readCommandReplies(MQQueue f_commandReplyQueue)
	{
		// Gets reply messages until a get fails, turning the replies that carry queue data into
		// rows. In this path this step fills the new results list and writes the CSV rows.
		TraceLogger.trace(traceTag, "getCmdMessages", "");
	
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		results = null;
		results = new ArrayList();
		
		MQMessage    receiveMessage    = null;
		MQGetMessageOptions gmo = new MQGetMessageOptions();
        String       msgId;
		String       replyMessage = "";
		
    	gmo.options = CMQC.MQGMO_WAIT | CMQC.MQGMO_FAIL_IF_QUIESCING | CMQC.MQGMO_CONVERT;
    	// The first get waits up to 5000 ms for the queue manager to answer; after each pass the
    	// wait drops to 250 ms, so reading stops once no reply arrives for a quarter of a second.
    	gmo.waitInterval = 5000;    	
    	
    	boolean done = false;
    	String mqErr = "";
		
		// One HH:mm:ss stamp shared by every CSV row written for this command.
		String dateStr = sdf.format(new java.util.Date());
		
    	while (done == false)
		{
		    try
            {
			    receiveMessage = new MQMessage();
				f_commandReplyQueue.get(receiveMessage, gmo);

				// String-format replies are read as strings. Any other format is read as raw bytes
				// and decoded with the platform default charset.
				if (MQConstants.MQFMT_STRING.equals(receiveMessage.format))
				{
					replyMessage = receiveMessage.readStringOfByteLength(receiveMessage.getMessageLength());
				}
				else
				{
					byte[] meta = new byte[receiveMessage.getMessageLength()];
					receiveMessage.readFully(meta);
					replyMessage = new String(meta);
				}
				
				// The first eight characters of each reply are its message ID, and that ID decides
				// whether the reply is parsed.
				msgId = replyMessage.substring(0, 8);
				
				// Only these four IDs are parsed into rows; the three IDs below and any other ID
				// are read and then dropped.
				if ((msgId.equals("CSQM401I")) ||
					(msgId.equals("CSQM403I")) ||
				    (msgId.equals("CSQM431I")) ||
				    (msgId.equals("CSQM406I")))
				{		
					Object[] row = parseQueueReply(replyMessage);
					if (row !=  null)
					{
						results.add(row);
						if (writeCsv == true)
						{
							writeCsvRow(dateStr, row);
						}
					}
					row = null;
				}
				else
				if ((msgId.equals("CSQM402I")) || 
				    (msgId.equals("CSQN205I")) ||
				    (msgId.equals("CSQ9022I")))
				{
				}
				else
				{					
					// Can skip messages
				}
            }
            catch (IOException ioe)
            {            	
				TraceLogger.trace(traceTag, "getCmdMessages", "[3]IOException during GET: " + ioe.getMessage());
                done = true;
            }            
			catch (MQException e)
			{	
				// MQRC_NO_MSG_AVAILABLE is the normal end of the replies. Any other MQ error is
				// traced. Either way the loop ends, and the rows gathered so far are kept.
				if ((e.completionCode == MQConstants.MQCC_FAILED) && (e.reasonCode == MQConstants.MQRC_NO_MSG_AVAILABLE))
				{
					// Expected
				}
				else
				{
					mqErr = "GET Exception: " + e;
					TraceLogger.trace(traceTag, "getCmdMessages", mqErr);
				}
				done = true;
			}
			
			gmo.waitInterval = 250;
		}
		
		// The header flag is set after the reply loop, so every queue seen in the first cycle has
		// had its header written.
		if ((writeCsv == true) && (appendMode == false) && (headerWritten == false))
		{
			headerWritten = true;
		}
	}
	
	/**
	 * This function parses the Queue reply message and builds a table row
	 */
	private Object[] parseQueueReply(String f_replyMessage)
	{
		// Builds a {name, depth} row from the attributes of one reply, then applies the same three
		// visibility checks as parsePcfMessage.
		Object[] row = new Object[2];
		
		Hashtable qAttributes = parseQueueAttributes(f_replyMessage);
							
		// A reply without DEFTYPE, as for alias, remote and cluster displays, never matches
		// TEMPDYN, so those queues are never hidden by the temporary-queue check.
		String defType = (String) qAttributes.get("DEFTYPE");
		row[0] = qAttributes.get("QUEUE");
		// parseQueueAttributes always stores an Integer here, so in practice the row takes the
		// Integer branch.
		Object odepth = qAttributes.get("CURDEPTH");
		if (odepth == null)
		{
			row[1] = new Integer(0);
		}
		else if (odepth instanceof Integer)
		{
			row[1] = odepth;
		}
		else if (odepth instanceof String)
		{
			row[1] = new Integer((String) odepth);
		}

		String queueName = (String) row[0];
		
		// check to see if the queue should be displayed in the table
		
		if ((!showSystemQueues) && (queueName.startsWith("SYSTEM.")))
		{
			return null;
		}
		else
		if ((!showInternalQueues) && ("TEMPDYN".equalsIgnoreCase(defType)))
		{
			return null;
		}		
		else 
		if (!queueFilter.matches(queueName))
		{
			if ((showSystemQueues) && (queueName.startsWith("SYSTEM.")))
			{
				// ;
			}
			else
			if ((showInternalQueues) && ((queueName.startsWith("AMQ.")) || (queueName.startsWith("CSQ."))))
			{
				// ;
			}
			else
			{
				return null;
			}
		}
		
		return row;
	}
	
	/**
	 * This function parses the attributes from the passed reply message
	 * into a hashtable.
	 */
	private Hashtable parseQueueAttributes(String f_replyMessage)
	{
		// Every key is always put. QUEUE, TYPE and DEFTYPE hold the text that HexUtil.extractValue
		// returns, and CURDEPTH is always an Integer.
		Hashtable qAttr = new Hashtable();
		
		String qName   = "";
		
		qName = HexUtil.extractValue("QUEUE", f_replyMessage);
		qAttr.put("QUEUE", qName);
		
		String qType = HexUtil.extractValue("TYPE", f_replyMessage);
		qAttr.put("TYPE", qType);
		
		String defType = HexUtil.extractValue("DEFTYPE", f_replyMessage);
		qAttr.put("DEFTYPE", defType);
		
		String qDepth = HexUtil.extractValue("CURDEPTH", f_replyMessage);
		// An empty depth becomes 0, and so does a value that will not parse, for example "12a".
		// The second case also traces the whole reply.
		if (!("".equals(qDepth)))
		{
			try
			{
				qAttr.put("CURDEPTH", new Integer(qDepth));
			}
			catch(Exception e)
			{
				TraceLogger.trace(traceTag, "qAttributes", "(1) : qAttributes: replyMsg=" + f_replyMessage);
				qAttr.put("CURDEPTH", new Integer(0));
			}
		}
		else
		{
			qAttr.put("CURDEPTH", new Integer(0));
		}
		
		return qAttr;
	}
	
	private void writeCsvRow(String dateStr, Object[] row)
	{
		// Rows without a name are never written, because they would produce a file named only
		// ".csv".
		if (row[0] == null || "".equals(row[0]))
		{
			return;
		}
		
		// One file per queue, for example outputDir/APP.IN.csv for APP.IN, after
		// HexUtil.toFileName has mapped the queue name.
		String fileName = outputDir + System.getProperty("file.separator") + HexUtil.toFileName((String) row[0]) + ".csv";
		
		RandomAccessFile file = null;
		try
		{
			file = new RandomAccessFile(fileName, "rw");
			
			// Seeking to the end makes every write an append, even for a new file or when
			// appendMode is off.
			file.seek(file.length());

			// Without appendMode, the first cycle after run() starts writes the header before the
			// row, so an existing file gets a new header block appended.
			if ((writeCsv == true) && (appendMode == false) && (headerWritten == false))
			{
				file.writeBytes(csvHeader);
			}
			
			// writeBytes keeps only the low byte of each char; the row is the cycle time, a comma
			// and the depth.
			file.writeBytes(dateStr + "," + row[1] + System.getProperty("line.separator"));
			
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (file != null)
				{
					// The file is opened and closed for every row, so no handle stays open between
					// cycles.
					file.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * This function implements an interruptable wait for the 
	 * defined interval.
	 * 
	 */
	private void waitForInterval()
	{
		// Example: with refreshSeconds 10 and a cycle that took 1200 ms, sleepInterval is 8800.
		// The loop sleeps 36 slices of 250 ms, about 9000 ms in all, because the final partial
		// slice is still a full sleep.
		long sleepInterval = refreshSeconds * 1000L;
		long loop = 0;
		long cycleDuration = 0;
		
		cycleDuration = cycleEndTime - cycleStartTime;

		sleepInterval = sleepInterval - cycleDuration;

		// A cycle that took longer than the interval still gets one 250 ms slice: 20 is left over
		// and is rounded up by the slice size.
		if (sleepInterval <= 0)
		{
			sleepInterval = 20;
		}
		
		try
		{
			loop = sleepInterval;
			// Sleeping in 250 ms slices lets stopPlease end the wait within about 250 ms.
			// An interrupt ends the wait at once.
			while((loop > 0) && (running == true))
			{
				Thread.sleep(250);
				loop = loop - 250;
			}	
		}
		catch(InterruptedException e)
		{
			;
		}
		
		return;		
	}

	/**
	 * Only clears the flag; any cycle, reply read or 30 second reconnect pause already under way
	 * runs to its end before the loop checks running.
	 */
	public void stopPlease()
	{
		TraceLogger.trace(traceTag, "stopPlease", "");
		running = false;
	}

	/**
	 * Returns the list built by the most recent cycle that reached the parsing step, or null
	 * before the first one.
	 */
	public ArrayList getResults()
	{
		return results;
	}
}
