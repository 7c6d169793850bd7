/*
 * Polls a queue manager on a fixed interval for per-queue reset statistics, after first loading
 * each queue's maximum depth, and hands the rows to the owning statistics frame and optionally to
 * one CSV file per queue. `run` connects, fills `maxDepths` and `queueTypes` once, then loops in
 * `resetQueueStats` until `stopPlease` clears `running`. Platforms 'A' and 'D' load depths through
 * a PCF inquiry; any other platform uses a text DISPLAY command sent to the command queue. Each
 * cycle replaces `results` with freshly filtered rows and signals the frame with ActionMoreData or
 * ActionError. The frame can then read those rows through `getResults`.
 */
package com.calvovia.mqve.monitor.queue;

import com.calvovia.mq.filter.QueueFilter;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.util.HexUtil;
import com.calvovia.mq.handler.MQHandler;
import com.calvovia.mqve.openqueue.QueueToMonitorMaskDialog;
import com.calvovia.mqve.queuemonitor.ui.QueueStatisticsFrame;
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
import java.util.Date;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class QueueStatsMonitor extends MQHandler 
{
	private final String       logSource          = "MQQueueStatisticsMonitor";
	/**
	 * Passed to MaskPreferences to look up the temporary queue prefix used for command replies.
	 */
	private Class              ownerClass;
	private boolean            includeSystemQueues;
	private boolean            includeInternalQueues;
	/**
	 * Written by `stopPlease` from another thread and read by the polling loop and the sleep
	 * slices, hence volatile.
	 */
	private volatile boolean   running            = true; 
	private int                queryTypeCode;        // queue type passed to the inquiry
	private int                intervalSeconds;
	/**
	 * Rows of five values (name, enqueue count, dequeue count, high depth, max depth); a new list
	 * is built each cycle.
	 */
	private ArrayList          results;
	/**
	 * Keyed by trimmed queue name with Integer values; filled before polling starts and read by
	 * `parseQueueRow`.
	 */
	private Hashtable          maxDepths;
	private Hashtable		   queueTypes;
	private String             outputDir;
	private boolean            writeCsv           = false;
	/**
	 * Set from the append option, so appending to existing CSV files never writes a header row.
	 */
	private boolean            headerDisabled     = false;
	/**
	 * Set after the first cycle that writes CSV, so only rows written in that cycle can carry the
	 * header.
	 */
	private boolean            headerWritten      = false;
	
	/**
	 * Cycle start and end times in milliseconds; `waitForInterval` subtracts their difference from
	 * the interval.
	 */
	private long               cycleStart;
	private long               cycleEnd;
	
	/**
	 * Shared between `resetQueueStats` and `reconnect`; null means the next cycle must reconnect
	 * first.
	 */
	private PCFMessageAgent    agent              = null;
	private QueueFilter        queueFilter        = null;
	/**
	 * Overwritten by the localized header built in the constructor.
	 */
	private String             csvHeader          = "" + System.getProperty("line.separator");
	
    /**
     * Copies every option from the dialog up front, so later changes in the dialog do not affect a
     * running monitor.
     */
    public QueueStatsMonitor(QueueToMonitorMaskDialog configWindow, String output, ResourceBundle messageBundle, JFrame parentWindow, ActionListener parentListener, Class ownerClass)
    {
        super(configWindow.getSelectedProfile(), messageBundle);
		this.queryTypeCode         = configWindow.getQueueTypeCode();
		this.includeSystemQueues   = configWindow.isShowSystemQueues();
		this.includeInternalQueues = configWindow.isShowTemporaryQueues();
		this.intervalSeconds       = configWindow.getRefreshRate();
	    this.writeCsv              = configWindow.isWriteCsv();
	    this.headerDisabled        = configWindow.isAppendCsv();
		this.outputDir             = output;
		this.ownerClass            = ownerClass;
		this.parentWindow          = parentWindow;
	    TraceLogger.trace(logSource, "<init>", "");
	    
	    // Header columns follow the row order that `writeCsvRow` writes: time, put rate, get rate,
	    // high depth, max depth.
	    this.csvHeader  = this.messageBundle.getString("lbl.cvs.time")         
	    				+ "," + this.messageBundle.getString("lbl.cvs.putrate") 
	    				+ "," + this.messageBundle.getString("lbl.cvs.getrate")
	    				+ "," + this.messageBundle.getString("lbl.cvs.highqdepth") 
	    				+ "," + this.messageBundle.getString("lbl.cvs.maxdepth") + System.getProperty("line.separator");
	    
		maxDepths = new Hashtable(1000);
		queueTypes = new Hashtable(1000);
		
		queueFilter = new QueueFilter(configWindow.getSelectedMask());
    }
    
    
    /**
     * Thread body: connect, load max depths, then poll until stopped; the queue manager is
     * disconnected on every exit path.
     */
    @Override
    public void run() 
    {
    	TraceLogger.trace(logSource, "run", "");
    	
    	boolean isOK = false;
		try
		{
			isOK = connect();
			if (isOK)
			{
				// Only 'A' and 'D' take the PCF inquiry; every other platform value takes the
				// command-text route.
				if (connectionSettings.platform != 'A' && 
				    connectionSettings.platform != 'D')
				{
					isOK = queryMaxDepthMvs();
				}
				else
				{
					isOK = queryMaxDepthDistributed();
				}
				
				if (isOK)
				{
					// Returns only after `running` turns false or an exception ends the loop.
					resetQueueStats();  // loops until stopped
				}
				else
				{
					((QueueStatisticsFrame)this.parentWindow).handleChildEvent("ActionError");				
				}
			}
		}
		catch (MQException e)
		{
			((QueueStatisticsFrame)this.parentWindow).handleChildEvent("ActionError");
			
			TraceLogger.trace(logSource, "run", "Error: " + e.getMessage());
			TraceLogger.trace(logSource, "run", "getCause()=" + e.getCause());
			new MessageDialog(this.parentWindow, 
							  messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" +
							  messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
							  MQConstants.lookup(e.reasonCode, "MQRC_.*"),
							  messageBundle.getString("popup.error"),
							  JOptionPane.ERROR_MESSAGE, 
							  null);
		}
		finally
		{
			try
			{
				// `queueManager` can be null here after a failed reconnect, so it is checked
				// before disconnecting.
				if (this.queueManager != null) this.queueManager.disconnect();
			}
			catch (MQException e)
			{
				TraceLogger.trace(logSource, "run", "Error: " + e.getMessage());
				TraceLogger.trace(logSource, "run", "getCause()=" + e.getCause());
				new MessageDialog(this.parentWindow, 
								  messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" +
								  messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
								  MQConstants.lookup(e.reasonCode, "MQRC_.*"),
								  messageBundle.getString("popup.error"),
								  JOptionPane.ERROR_MESSAGE, 
								  null);
			}
		}
    }
    
    
    private long currentTime()
    {
        return (new Date()).getTime();
    }
    
    
    /**
     * Runs the polling loop and returns the result of the last cycle. A failed cycle reports
     * ActionError but the loop keeps going. Only an exception escaping the loop ends it early, and
     * the agent is disconnected in every case.
     */
    private boolean resetQueueStats()
    {
    	TraceLogger.trace(logSource, "resetQStats", "");
    	
        boolean isOK = true;
        try
        {
        	agent = new PCFMessageAgent(this.queueManager);
        	while (running)
        	{
        		cycleStart = currentTime();
        		
				// The agent is null only after `reconnect` failed, so another reconnect is
				// attempted before this cycle's query.
				if (null == agent)
			    {
					reconnect();
			    }
				
				if (agent != null)
				{
		        	isOK = processResetPcfMessages();
		        	if (isOK)
		        	{
		    			((QueueStatisticsFrame)this.parentWindow).handleChildEvent("ActionMoreData");
		        	}
		        	else
		        	{
						((QueueStatisticsFrame)this.parentWindow).handleChildEvent("ActionError");								        		
		        	}
				}
	        	// The end time is taken before waiting so the sleep covers only what remains of
	        	// the interval.
	        	cycleEnd = currentTime();
	        	waitForInterval();
        	}
        }
        catch (ArrayIndexOutOfBoundsException e)
		{
        	isOK = false;
			TraceLogger.trace(logSource, "resetQStats", "" + "ArrayIndexOutOfBoundsException: Error: " + e.getMessage());
			new MessageDialog(this.parentWindow, 
					     	  "ArrayIndexOutOfBoundsException: Error: " + e.getLocalizedMessage(),
					     	  messageBundle.getString("popup.error"), 
					     	  JOptionPane.ERROR_MESSAGE, null);
		}
		catch (NumberFormatException e)
		{
        	isOK = false;
			TraceLogger.trace(logSource, "resetQStats", "" + "NumberFormatException: Error: " + e.getMessage());
			new MessageDialog(this.parentWindow, 
					     	  "NumberFormatException: Error: " + e.getLocalizedMessage(),
					     	  messageBundle.getString("popup.error"), 
					     	  JOptionPane.ERROR_MESSAGE, null);
		}
        catch (PCFException e)
        {
        	isOK = false;
        	handlePcfException(e, this.queueFilter.getMask());
        }
        catch (MQDataException e)
        {
        	isOK = false;
			TraceLogger.trace(logSource, "resetQStats", "Error: " + e.getMessage());
			new MessageDialog(this.parentWindow, 
							  messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" +
							  messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
							  MQConstants.lookup(e.reasonCode, "MQRC_.*"),
							  messageBundle.getString("popup.error"),
							  JOptionPane.ERROR_MESSAGE, 
							  null);
        }
        catch (Exception e)
        {
        	isOK = false;
			TraceLogger.trace(logSource, "resetQStats", "Exception: " + 
					  						  "Error: " + e.getMessage());
			new MessageDialog(this.parentWindow, 
					     "Exception: Error: \n" + e.getLocalizedMessage(),
					     messageBundle.getString("popup.error"), 
					     JOptionPane.ERROR_MESSAGE, null);
        }
        finally
        {
        	try
            {
            	if (agent != null) agent.disconnect();
            }
        	catch (MQDataException e)
            {
    			TraceLogger.trace(logSource, "resetQStats", "Error: " + e.getMessage());
    			new MessageDialog(this.parentWindow, 
								  messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" +
								  messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
								  MQConstants.lookup(e.reasonCode, "MQRC_.*"),
								  messageBundle.getString("popup.error"),
								  JOptionPane.ERROR_MESSAGE, 
								  null);
            }
        }
        // Clearing the field keeps a later `reconnect` from disconnecting an agent that is already
        // closed.
        agent = null;        
        return isOK;
    }
    
		    
	/**
	 * Sends one reset-statistics request for the mask and turns each successful response into a
	 * row. Qualifying rows are added to a new `results` list and, if enabled, appended to CSV. Any
	 * error is shown in a dialog and returns false. A data exception also triggers `reconnect`,
	 * which blocks this cycle for at least 30 seconds.
	 */
	private boolean processResetPcfMessages()
	{
		TraceLogger.trace(logSource, "processResetQPCFMessages", "");
		boolean isOK = true;
		
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		PCFMessage[] pcf;   	
		results = null;	
		PCFMessage request;
		
		results = new ArrayList();
		try
		{						    						    									
			request = new PCFMessage(CMQCFC.MQCMD_RESET_Q_STATS);
			request.addParameter(CMQC.MQCA_Q_NAME, this.queueFilter.getMask());
			pcf = agent.send(request); //stats				
			// With at most two responses and a failed first one, the request is treated as failed
			// as a whole. An empty reply makes `pcf[0]` throw ArrayIndexOutOfBoundsException,
			// which the catch below reports.
			if (pcf.length <= 2 && pcf[0].getCompCode() != 0)
			{
				throw new PCFException(pcf[0].getCompCode(), pcf[0].getReason(), pcf);
			}
			
			// One timestamp is shared by all rows of the cycle, so the CSV lines from one poll
			// line up.
			String time = sdf.format(new Date());
			
			for (int q = 0; q < pcf.length; q++)
			{
				if (pcf[q].getCompCode() == 0)
				{
					// Responses without a queue name, such as summary entries, are skipped.
					Object pcfParm = pcf[q].getParameterValue(CMQC.MQCA_Q_NAME);
					if (pcfParm != null)
					{
						Object[] data = parseQueueRow(pcf[q]);
						if (data != null)
						{
							results.add(data);
							if (writeCsv) 
							{
								writeCsvRow(time, data);
							}
						}
						data = null;
					}
				}
			}
			pcf = null;
			if (writeCsv) 
			{
				// Marks the header as done once the first CSV cycle completes; when appending, the
				// flag is never needed.
				if (!headerDisabled && !headerWritten) 
				{
					headerWritten = true;
				}
			}
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			isOK = false;
			TraceLogger.trace(logSource, "processResetQPCFMessages", "ArrayIndexOutOfBoundsException: Error: " + e.getMessage());
			new MessageDialog(this.parentWindow, 
					     	  "ArrayIndexOutOfBoundsException: Error: " + e.getLocalizedMessage(),
					     	  messageBundle.getString("popup.error"), 
					     	  JOptionPane.ERROR_MESSAGE, null);
		}
		catch (NumberFormatException e)
		{
			isOK = false;
			TraceLogger.trace(logSource, "processResetQPCFMessages", "NumberFormatException: Error: " + e.getMessage());
			new MessageDialog(this.parentWindow, 
					     	  "NumberFormatException: Error: " + e.getLocalizedMessage(),
					     	  messageBundle.getString("popup.error"), 
					     	  JOptionPane.ERROR_MESSAGE, null);
		}
		catch (PCFException e)
		{
			isOK = false;
			handlePcfException(e, this.queueFilter.getMask());
		}
		catch (MQDataException e)
		{
			isOK = false;
			TraceLogger.trace(logSource, "processResetQPCFMessages", "Error: " + e.getMessage());
			new MessageDialog(this.parentWindow, 
							  messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" +
							  messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
							  MQConstants.lookup(e.reasonCode, "MQRC_.*"),
							  messageBundle.getString("popup.error"),
							  JOptionPane.ERROR_MESSAGE, 
							  null).beep(5);
			// Rebuilds the connection after the dialog is shown; if that fails, the agent stays
			// null and the next cycle retries.
			reconnect();
		}
		catch (IOException e)
		{
			isOK = false;
			TraceLogger.trace(logSource, "processResetQPCFMessages", "[1]IOException: Error: " + e.getMessage());
			new MessageDialog(this.parentWindow, 
					     "[1]IOException: Error: \n" + e.getLocalizedMessage(),
					     messageBundle.getString("popup.error"), 
					     JOptionPane.ERROR_MESSAGE, null);
		}		
		catch (Exception e)
		{
			isOK = false;
			TraceLogger.trace(logSource, "processResetQPCFMessages", "Exception: Error: " + e.getMessage());
			new MessageDialog(this.parentWindow, 
					     "Exception: Error: \n" + e.getLocalizedMessage(),
					     messageBundle.getString("popup.error"), 
					     JOptionPane.ERROR_MESSAGE, null);
		}
		return isOK;
	}
	
	
    /**
     * Drops the agent and connection while ignoring their errors, waits 30 seconds, then connects
     * again. If `connect` or agent creation throws, the error is only traced, and `agent` stays
     * null for the next cycle to retry.
     */
    private void reconnect()
    {    
    	TraceLogger.trace(logSource, "reconnect", "");  

    	try
    	{
    		if (agent != null) 
    		{
    			agent.disconnect();
    		}
    	}
    	catch (MQDataException e)
    	{
			// do nothing    		
		}
    	try
    	{
    		if (queueManager != null) 
        	{
    			queueManager.disconnect();
        	}
		}
    	catch (MQException e)
    	{
			// do nothing    		
		}
    	agent = null;
    	queueManager = null;
    	try
    	{
    		// An interrupt ends the pause early and goes straight on to reconnecting.
    		Thread.sleep(30000);
		}
    	catch (InterruptedException e)
    	{
			// do nothing    		
		}
        try
        {
        	// The boolean result is not checked; a failed connect surfaces as an exception from
        	// the agent constructor or is traced.
        	connect();
			agent = new PCFMessageAgent(queueManager);
        }
		catch (MQDataException e)
		{			
			TraceLogger.trace(logSource, "reconnect", parentWindow + e.getMessage());
            TraceLogger.trace(logSource, "reconnect", "CC = " + e.completionCode + " RC = " + e.reasonCode + " - " + MQConstants.lookup(e.reasonCode, "MQRC_.*"));
		}
		catch (MQException e)
		{
			TraceLogger.trace(logSource, "reconnect", parentWindow + e.getMessage());
			TraceLogger.trace(logSource, "reconnect", "getCause()=" + e.getCause());
            TraceLogger.trace(logSource, "reconnect", "CC = " + e.completionCode + " RC = " + e.reasonCode + " - " + MQConstants.lookup(e.reasonCode, "MQRC_.*"));
		}
    }    	
    
    
	/**
	 * Loads maximum depth and queue type for every queue matching the mask and the configured type
	 * through a PCF inquiry. It uses a local agent that hides the `agent` field and disconnects it
	 * before returning. Returns false if any error was reported.
	 */
	private boolean queryMaxDepthDistributed()
	{
		TraceLogger.trace(logSource, "getQMaxDepthDistributed", "");	
		boolean isOK = true;
		PCFMessage request;
		PCFMessage[] pcf;
		PCFMessageAgent agent = null;
		
		try
		{
			agent = new PCFMessageAgent(this.queueManager);
		    
			request = new PCFMessage(CMQCFC.MQCMD_INQUIRE_Q);
			request.addParameter(CMQC.MQCA_Q_NAME, this.queueFilter.getMask());
			request.addParameter(CMQC.MQIA_Q_TYPE, this.queryTypeCode);
			// Asks only for name, max depth and type, so each response carries exactly what the
			// maps need.
			request.addParameter(CMQCFC.MQIACF_Q_ATTRS, 
								 new int[] { CMQC.MQCA_Q_NAME, 
								 	         CMQC.MQIA_MAX_Q_DEPTH,
								 	         CMQC.MQIA_Q_TYPE });		    
			pcf = agent.send(request);
			if (pcf.length <= 2 && pcf[0].getCompCode() != 0)
			{
				throw new PCFException(pcf[0].getCompCode(), pcf[0].getReason(), pcf);
			}
			
			for (int q = 0; q < pcf.length; q++)
			{
				if (pcf[q].getCompCode() == 0)
				{
					Object pcfParm = pcf[q].getParameterValue(CMQC.MQCA_Q_NAME);
					if (pcfParm != null)
					{
						// A response missing an attribute is skipped, but any pairs already stored
						// for that name remain.
						try 
						{
							String qname = pcf[q].getStringParameterValue(CMQC.MQCA_Q_NAME).trim();					
							int maxDepth = pcf[q].getIntParameterValue(CMQC.MQIA_MAX_Q_DEPTH);
							maxDepths.put(qname, new Integer(maxDepth));
							int qType = pcf[q].getIntParameterValue(CMQC.MQIA_Q_TYPE);
							queueTypes.put(qname,  new Integer(qType));
						}
						catch (PCFException pe)
						{
							// skip entries without these attributes
						}										
					}
				}
			}
			pcf = null;
			request = null;
		}
	    catch (ArrayIndexOutOfBoundsException e)
		{
	    	isOK = false;
			TraceLogger.trace(logSource, "getQMaxDepthDistributed", "ArrayIndexOutOfBoundsException: Error: " + e.getMessage());
			new MessageDialog(this.parentWindow, 
					     	  "ArrayIndexOutOfBoundsException: Error: " + e.getLocalizedMessage(),
					     	  messageBundle.getString("popup.error"), 
					     	  JOptionPane.ERROR_MESSAGE, null);
		}
		catch (NumberFormatException e)
		{
	    	isOK = false;
			TraceLogger.trace(logSource, "getQMaxDepthDistributed", "NumberFormatException: Error: " + e.getMessage());
			new MessageDialog(this.parentWindow, 
					     	  "NumberFormatException: Error: " + e.getLocalizedMessage(),
					     	  messageBundle.getString("popup.error"), 
					     	  JOptionPane.ERROR_MESSAGE, null);
		}		
		catch (PCFException e)
		{
	    	isOK = false;		
			handlePcfException(e, this.queueFilter.getMask());
		}
	    catch (MQDataException e)
	    {	    	
	    	isOK = false;
			TraceLogger.trace(logSource, "getQMaxDepthDistributed", "Error: " + e.getMessage());
			new MessageDialog(this.parentWindow, 
							  messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" +
							  messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
							  MQConstants.lookup(e.reasonCode, "MQRC_.*"),
							  messageBundle.getString("popup.error"),
							  JOptionPane.ERROR_MESSAGE, 
							  null);
	    }
		catch (IOException e)
		{
			isOK = false;
			TraceLogger.trace(logSource, "getQMaxDepthDistributed", "[1]IOException: Error: " + e.getMessage());
			new MessageDialog(this.parentWindow, 
					     "[1]IOException: Error: \n" + e.getLocalizedMessage(),
					     messageBundle.getString("popup.error"), 
					     JOptionPane.ERROR_MESSAGE, null);
		}		
		catch (Exception e)
		{
			isOK = false;
			TraceLogger.trace(logSource, "getQMaxDepthDistributed", "Exception: Error: " + e.getMessage());
			new MessageDialog(this.parentWindow, 
					     "Exception: Error: \n" + e.getLocalizedMessage(),
					     messageBundle.getString("popup.error"), 
					     JOptionPane.ERROR_MESSAGE, null);
		}
		finally
		{
			try
			{
				if (agent != null) agent.disconnect();
			}
			catch (MQDataException e)
			{
				// do nothing
			}
		}
		
		agent = null;
		return isOK;
	}    
	
	
	// wenn drin mappen - wenn nicht drin, dann SYSTEM.DEFAULT.LOCAL.QUEUE maxdepth setzen.
	private Object[] parseQueueRow(PCFMessage threadMessage)
	{
		// Slots not filled below stay "", which shows as an empty field in the CSV row.
		Object[] data = new Object[5]; // QueueName, MsgEnqCnt, MsgDeqCnt, HDepth, MaxDepth
		for (int i = 0; i < data.length; i++)
		{
			data[i] = "";
		}
		int index = 0;		
		String queueName = "";
		
        try
        {
			// A response without a readable name yields null, so the caller drops it.
			queueName = threadMessage.getStringParameterValue(CMQC.MQCA_Q_NAME).trim();
        }
        catch (PCFException e)
        {
			TraceLogger.trace(logSource, "parsePCFMessage", "Exception with MQCA_Q_NAME");
			e.printStackTrace();
        	return null;
        }
        try
        {
			int value = threadMessage.getIntParameterValue(CMQC.MQIA_MSG_ENQ_COUNT);
			data[1] = new Integer(value);
        }
        catch (Exception e)
        {
			TraceLogger.trace(logSource, "parsePCFMessage", "Exception with MQIA_MSG_ENQ_COUNT");
			e.printStackTrace();
        }
        try
        {
			int value = threadMessage.getIntParameterValue(CMQC.MQIA_MSG_DEQ_COUNT);
			data[2] = new Integer(value);
        }
        catch (Exception e)
        {
			TraceLogger.trace(logSource, "parsePCFMessage", "Exception with MQIA_MSG_DEQ_COUNT");
			e.printStackTrace();
        }

        data[0] = queueName;
        try
        {
			int value = threadMessage.getIntParameterValue(CMQC.MQIA_HIGH_Q_DEPTH);
			data[3] = new Integer(value);
        }
        catch (Exception e)
        {
			TraceLogger.trace(logSource, "parsePCFMessage", "Exception with MQIA_HIGH_Q_DEPTH");
			e.printStackTrace();
        }
        
        // see if maxdepth is already there. If not, use SYSTEM.DEFAULT.LOCAL.QUEUE
        Object qmaxd = maxDepths.get(queueName);
        if (qmaxd == null)
        {
    		qmaxd = maxDepths.get("SYSTEM.DEFAULT.LOCAL.QUEUE");
            if (qmaxd == null)
            {
            	qmaxd = new Integer("5000");            		
            }
        }
        data[4] = qmaxd;
        
        Object qType = queueTypes.get(queueName);
        if (qType == null)
        {
        	// An unknown queue defaults to type 1, so it is never treated as an alias here.
        	qType = new Integer("1");
        }
        // Filter order: a SYSTEM. name is dropped unless system queues are included. An alias or
        // an AMQ./CSQ. name is dropped unless internal queues are included. Otherwise the row is
        // kept if it matches the mask or passes one of the include tests, and any name starting
        // with AMQ. or CSQ. that reaches this point is kept.
        int qTypeInt = ((Integer)qType).intValue();
        
		// add additional filtering for system and internal queues
		if (!this.includeSystemQueues && queueName.startsWith("SYSTEM."))
		{
			return null;
		}
		else if (!this.includeInternalQueues && (qTypeInt == CMQC.MQQT_ALIAS || 
												 queueName.startsWith("AMQ.") ||
												 queueName.startsWith("CSQ.")))
		{
			return null;
		}
		else if (this.queueFilter.matches(queueName) 		|| 
				 (this.includeSystemQueues && queueName.startsWith("SYSTEM."))  || 
				 (this.includeInternalQueues && qTypeInt == CMQC.MQQT_ALIAS) || 
				 queueName.startsWith("AMQ.") || queueName.startsWith("CSQ."))
		{
			return data;
		}
        return null;
	}
	

	/**
	 * Builds an error text from a PCF failure. The scan stops at the first response whose reason
	 * is unknown object or not authorized. Either case replaces the text with a short message and
	 * stops the monitor. Any other reason shows every response listed in the source. For
	 * exceptions thrown in this class, the source is the reply array.
	 */
	private void handlePcfException(PCFException e, String queueName)
	{			
	    StringBuilder sb = new StringBuilder(24 * 1024);
		int rc = 0;
		
		sb.append("PCFException: \n");	
		sb.append(messageBundle.getString("popup.error") + ": " + messageBundle.getString("dialog.mask") + ": '" + queueName + "'\n");			
		PCFMessage[] myexcept = (PCFMessage[])e.exceptionSource; 		
		for (int i = 0; i < myexcept.length; i++)
		{
			sb.append(myexcept[i] + "\n");
			if (myexcept[i].getReason() == CMQC.MQRC_UNKNOWN_OBJECT_NAME)
			{
				rc = CMQC.MQRC_UNKNOWN_OBJECT_NAME;
				break;
			}
			else if (myexcept[i].getReason() == CMQC.MQRC_NOT_AUTHORIZED)
			{
				rc = CMQC.MQRC_NOT_AUTHORIZED;
				break;
			}
		}
		
		if (rc == CMQC.MQRC_UNKNOWN_OBJECT_NAME)
		{
			sb = new StringBuilder(messageBundle.getString("popup.invalidqueuename") + " (" + messageBundle.getString("dialog.mask") + ")\n" +
					">>> " + queueName + " <<<\n");
			stopPlease();
		}
		else if (rc == CMQC.MQRC_NOT_AUTHORIZED)
		{
			sb = new StringBuilder(messageBundle.getString("pane.compcode") + " = 2\n" + 
					messageBundle.getString("pane.reasoncode") + " = " + rc + "\n" +
					MQConstants.lookup(rc, "MQRC_.*") + "\n" +
					">>> " + queueName + " <<<\n");
			stopPlease();
		}
		TraceLogger.trace(logSource, "pcfErrorHandler", sb.toString());
		new MessageDialog(this.parentWindow, sb.toString(), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
	}
	

	/**
	 * Loads max depths on the command-text route. It opens a dynamic reply queue from the model
	 * queue, named with the preference prefix plus ".*". It then puts a DISPLAY QL(mask) MAXDEPTH
	 * request on the command queue with that reply queue set as reply-to, and reads the replies.
	 * Both queues are closed in `finally`. Reply-reading problems are only traced, so they still
	 * return true.
	 */
	private boolean queryMaxDepthMvs()
	{
		TraceLogger.trace(logSource, "getQMaxDepthMVS", "");	
		boolean isOK = true;
		MQQueue repliesQ = null;
		MQQueue cmdQ = null;
		String replyQName = "";
		String modelQName = "SYSTEM.DEFAULT.MODEL.QUEUE";
		String cmdQName   = "";
		// Shared input plus inquire on the reply queue lets `readCommandReplies` get messages from
		// it.
		int openOptions = CMQC.MQOO_FAIL_IF_QUIESCING | CMQC.MQOO_INPUT_SHARED | CMQC.MQOO_INQUIRE;
		int openOptions2 = CMQC.MQOO_FAIL_IF_QUIESCING | CMQC.MQOO_OUTPUT;
		MaskPreferences maskPreferences = new MaskPreferences(this.ownerClass);
		String qPrefix = maskPreferences.getTempQueuePrefix() + ".*";
		
		try
		{
			cmdQName = this.queueManager.getCommandInputQueueName();

	        repliesQ = this.queueManager.accessQueue(modelQName, openOptions, null, qPrefix, null);
			replyQName = repliesQ.getName();
	        
	        cmdQ = this.queueManager.accessQueue(cmdQName, openOptions2, null, null, null);
			
			MQMessage mqMsg = new MQMessage();
			mqMsg.format = CMQC.MQFMT_STRING;
			mqMsg.feedback = CMQC.MQFB_NONE;
			mqMsg.messageType = CMQC.MQMT_REQUEST;
			mqMsg.replyToQueueName = replyQName;
			mqMsg.replyToQueueManagerName = this.connectionSettings.queueManagerName;
			MQPutMessageOptions pmo = new MQPutMessageOptions(); 
			
			String request = "DISPLAY QL(" + this.queueFilter.getMask() + ") MAXDEPTH";	
				
			// No message or correlation id is set, and replies are not matched by id; the dynamic
			// reply queue receives only replies to this request.
			mqMsg.messageId = CMQC.MQMI_NONE;
			mqMsg.correlationId = CMQC.MQCI_NONE;
			mqMsg.writeString(request); 
			cmdQ.put(mqMsg, pmo);
				
			readCommandReplies(repliesQ);
		}
	    catch (MQException e)
	    {	    	
	    	isOK = false;
			TraceLogger.trace(logSource, "getQMaxDepthMVS", "Error: " + e.getMessage());
			TraceLogger.trace(logSource, "getQMaxDepthMVS", "getCause()=" + e.getCause());
			new MessageDialog(this.parentWindow, 
							  messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" +
							  messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
							  MQConstants.lookup(e.reasonCode, "MQRC_.*"),
							  messageBundle.getString("popup.error"),
							  JOptionPane.ERROR_MESSAGE, 
							  null);
	    }
	    catch (IOException e)
	    {
	    	isOK = false;
			TraceLogger.trace(logSource, "getQMaxDepthMVS", "[2]IOException : " + e.getMessage());
			new MessageDialog(this.parentWindow, 
					     "[2]IOException : \n" + e.getLocalizedMessage(),
					     messageBundle.getString("popup.error"), 
					     JOptionPane.ERROR_MESSAGE, null);
	    }
	    finally
	    {
	    	try
        	{
        		if (repliesQ != null) repliesQ.close();
        	}
	    	catch (MQException e)
	    	{
				TraceLogger.trace(logSource, "getQMaxDepthMVS", "Error: " + e.getMessage());
				TraceLogger.trace(logSource, "getQMaxDepthMVS", "getCause()=" + e.getCause());
				new MessageDialog(this.parentWindow, 
								  messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" +
								  messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
								  MQConstants.lookup(e.reasonCode, "MQRC_.*"),
								  messageBundle.getString("popup.error"),
								  JOptionPane.ERROR_MESSAGE, 
								  null);
	    	}
	    	try
	    	{
	    		if (cmdQ != null) cmdQ.close();
	    	}
	    	catch (MQException e)
	    	{
				TraceLogger.trace(logSource, "getQMaxDepthMVS", "Error: " + e.getMessage());
				TraceLogger.trace(logSource, "getQMaxDepthMVS", "getCause()=" + e.getCause());
				new MessageDialog(this.parentWindow, 
								  messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" +
								  messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
								  MQConstants.lookup(e.reasonCode, "MQRC_.*"),
								  messageBundle.getString("popup.error"),
								  JOptionPane.ERROR_MESSAGE, 
								  null);
	    	}
	    }
		return isOK;
	}
		
	
	/**
	 * Reads replies until none arrives within the wait or any error occurs, then returns. Only
	 * replies whose first eight characters match the four listed ids feed `maxDepths`, after the
	 * same system and internal name filtering used for rows, minus the alias check. Other replies
	 * are read and ignored.
	 */
	private void readCommandReplies(MQQueue repliesQ)
	{
		TraceLogger.trace(logSource, "getCmdMessages", "");
	
		MQMessage replyMsg = null;			
		
		MQGetMessageOptions gmo = new MQGetMessageOptions();
		// MQGMO_CONVERT asks for conversion to the local encoding before the text is read.
		gmo.options = CMQC.MQGMO_WAIT | CMQC.MQGMO_FAIL_IF_QUIESCING | CMQC.MQGMO_CONVERT;
		gmo.waitInterval = 2000;
		
		while (true)
		{
			replyMsg = new MQMessage();
			String msgStr;
			try
			{
				repliesQ.get(replyMsg, gmo);	
				// String-format replies are read by byte length; others are decoded with the
				// platform default charset.
				if (CMQC.MQFMT_STRING.equals(replyMsg.format))
				{
					msgStr = replyMsg.readStringOfByteLength(replyMsg.getMessageLength());
				}
				else
				{
					byte[] buf = new byte[replyMsg.getMessageLength()];
					replyMsg.readFully(buf);
					msgStr = new String(buf);
				}
			}
			catch (IOException e)
			{
				TraceLogger.trace(logSource, "getCmdMessages", "[3]IOException during GET: " + e.getMessage());
				return;						
			}
			catch (MQException e)
			{
				// No message available is the normal end of the reply stream, so only other
				// failures are traced.
				if (e.completionCode != CMQC.MQCC_FAILED || e.reasonCode != CMQC.MQRC_NO_MSG_AVAILABLE)
				{
					TraceLogger.trace(logSource, "getCmdMessages", "GET Exception: " + e);
				}
				return;						
			}

			// message id from the start of the reply
			String rcStr = msgStr.substring(0,8);
			if (rcStr.equals("CSQM401I") ||
				rcStr.equals("CSQM403I") ||
			    rcStr.equals("CSQM431I") ||
				rcStr.equals("CSQM406I"))
				
			{				
				// Yields a trimmed name, type and Integer max depth; a reply too short for the
				// fixed slices throws.
				Hashtable qData = parseCommandReply(msgStr);
				String qName = (String)qData.get("QUEUE");
				Object qMaxD = qData.get("MAXDEPTH");
				
				if (!this.includeSystemQueues && qName.startsWith("SYSTEM."))
				{
					qName = null;
				}
				else if (!this.includeInternalQueues && (qName.startsWith("AMQ.") ||
														 qName.startsWith("CSQ.")))
				{
					qName = null;
				}
				else if (this.queueFilter.matches(qName) 		|| 
						 (this.includeSystemQueues && qName.startsWith("SYSTEM.")) || 
						 (this.includeInternalQueues && (qName.startsWith("AMQ.") || qName.startsWith("CSQ."))))
				{
					// keep the name
				}
				else
				{
					qName = null;    
				}
				// A filtered-out name or a missing depth leaves the map unchanged for that reply.
				if (qName != null && qMaxD != null)
				{ 
					maxDepths.put(qName, qMaxD);				
				}				
			}
			else if (rcStr.equals("CSQM402I") ||
					 rcStr.equals("CSQN205I") ||
					 rcStr.equals("CSQ9022I"))
			{
				// do nothing
			}
			
			// The first get waits 2 seconds for the command to be processed; later replies should
			// already be queued, so 100 ms is enough.
			gmo.waitInterval = 100;
		}
		// notreached
	}
	
	
	/**
	 * QUEUE and TYPE values are fixed-width slices after each keyword, trimmed: QUEUE takes 48
	 * characters and TYPE 8. MAXDEPTH runs to its closing parenthesis or the end of the reply.
	 * Each fixed slice must lie inside the reply, or substring throws. A missing
	 * keyword gives an empty name or type. A missing MAXDEPTH gives 0. A slice that is not a plain
	 * number after trimming throws NumberFormatException.
	 */
	private Hashtable parseCommandReply(String response)
	{
		Hashtable qData = new Hashtable();
		
		String temp = "";
		int p = response.indexOf("QUEUE(");
		if (p != -1)
		{
			// Example: if "QUEUE(" begins at index 10, the name slice covers indexes 16 up to 64
			// before trimming.
			temp = response.substring(p+6,p+6+48);
		}
		qData.put("QUEUE", temp.trim());
		
		temp = "";
		p = response.indexOf("TYPE(");
		if (p != -1)
		{
			temp = response.substring(p+5,p+5+8);
		}
		qData.put("TYPE", temp.trim());
		
		temp = "0";
		p = response.indexOf("MAXDEPTH(");
		if (p != -1)
		{
			int end = response.indexOf(')', p+9);
			temp = response.substring(p+9, end == -1 ? response.length() : end);
		}
		qData.put("MAXDEPTH", new Integer(temp.trim()));
		return qData;
	}
	
	
	/**
	 * Appends one line to the queue's CSV file in `outputDir`, using `HexUtil.encodeFileName` on
	 * the queue name for the file name. A header is written first while header output is enabled
	 * and not yet marked done. File errors are only printed, so polling continues without that
	 * row.
	 */
	private void writeCsvRow(String time, Object[] data)
	{						
		// A row with no name has no file to go to, so it is dropped.
		if (data[0] == null || "".equals(data[0]))
		{
			return;
		}
		else
		{
			String qName = this.outputDir + System.getProperty("file.separator") + HexUtil.encodeFileName((String)data[0]) + ".csv";
		    RandomAccessFile file = null;
		    try
			{
				file = new RandomAccessFile(qName, "rw");
				// Seeking to the current length makes every write an append, whether or not the
				// file already existed.
				file.seek(file.length());
				if (writeCsv) 
				{
					if (!headerDisabled) 
					{
						if (!headerWritten)
						{
							file.writeBytes(csvHeader);
						}
					}
				}
				// Columns: time, enqueue count, dequeue count, high depth, max depth; an unset
				// count prints as an empty field.
				file.writeBytes(time + "," + data[1] + "," + data[2] +","+ data[3] +","+ data[4] +System.getProperty("line.separator"));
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
					if (file != null) file.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}		
	}
	
	
	/**
	 * Sleeps for what is left of the interval in 250 ms slices so `stopPlease` takes effect within
	 * a slice. Example: interval 10 s and a 1300 ms cycle give 8700 ms, which takes 35 slices or
	 * 8750 ms. A cycle longer than the interval gives 20 ms, which still sleeps one 250 ms slice.
	 */
	private void waitForInterval() 
	{
		long ms = this.intervalSeconds * 1000L - (this.cycleEnd - this.cycleStart);
		if (ms <= 0) ms = 20;
		try 
		{
			// sleep in short slices so a stop request is noticed quickly
			while (ms > 0 && this.running) 
			{
				Thread.sleep(250);
				ms -= 250;
			}
		} 
		catch (InterruptedException ie) 
		{
			// do nothing
		}
	}	
	

	/**
	 * Takes effect at the next loop check or sleep slice; a cycle already under way runs to its
	 * end.
	 */
	public void stopPlease()
	{	
		TraceLogger.trace(logSource, "stopPlease", "");
		this.running = false;
	}

	
	/**
	 * Returns the list from the latest cycle, or null before the first cycle starts.
	 */
	public ArrayList getResults()
	{
		return this.results;
	}
	
}
