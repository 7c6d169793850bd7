/*
 * Runs a loop that keeps sending the MQ reset-queue-statistics PCF command for the queues matching
 * a mask, collects each queue's enqueue and dequeue counts, and reports each cycle to a
 * VisualQueueStatisticsFrame. run connects through the inherited MQHandler connection and hands
 * off to resetQueueStats, which owns a PCFMessageAgent and, each cycle, calls processPcfMessages
 * and then waitForInterval to pace the cycles. processPcfMessages turns accepted responses into
 * rows through parseQueueMessage, keeps them in results for getResults, and can append them to one
 * CSV file per queue through writeCsvRow. The volatile running flag ends the loop; stopPlease
 * clears it, whether it is called from another thread or by showPcfError on an unknown-queue or
 * authorisation error. On data errors, reconnect rebuilds both the queue manager connection and
 * the agent.
 */
package com.calvovia.mqve.monitor.queue;

import com.calvovia.mq.filter.QueueFilter;
import com.calvovia.mq.handler.MQHandler;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.util.HexUtil;
import com.calvovia.mqve.openqueue.QueueToMonitorMaskDialog;
import com.calvovia.mqve.queuestats.VisualQueueStatisticsFrame;
import com.ibm.mq.MQException;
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
import java.util.ResourceBundle;

import javax.swing.JFrame;

/**
 * A resetQStats continually resets queue statistics on a MQ Queue Manager.
 */
public
class QueueStatsTask extends MQHandler
{
    private final String       LOG_TAG   		= "MQVisualQueueStatistics";
	/**
	 * When false, parseQueueMessage drops names starting with SYSTEM.; when true, such names are
	 * kept even if the mask does not match them.
	 */
	private       boolean      includeSystemQueues;
	/**
	 * Same rule for names starting with AMQ. or CSQ.; it is set from the dialog's temporary-queue
	 * option.
	 */
	private       boolean      includeInternalQueues;
	/**
	 * Volatile so that a stopPlease call from another thread is seen both by the loop in
	 * resetQueueStats and by the sleep loop in waitForInterval.
	 */
	private volatile boolean   running = true; 		// control loop
    /**
     * Target length of one cycle in seconds; waitForInterval converts it to milliseconds.
     */
    private       int          intervalSeconds;
    /**
     * Rows from the latest cycle, each an Object[3] of queue name, enqueue count and dequeue
     * count. It is null until the first cycle starts.
     */
    private       ArrayList    results;
	private       String       outputDir;
	/**
	 * csvOutput turns on writeCsvRow. appendMode only stops the header line from being written;
	 * existing files are appended to in both modes.
	 */
	private boolean   csvOutput = false;
	private boolean   appendMode = false;
	/**
	 * Set after the first cycle that writes CSV, so only files written in that first cycle get a
	 * header.
	 */
	private boolean   headerWritten = false;

    /**
     * Taken at the start and end of each cycle in resetQueueStats; waitForInterval subtracts their
     * difference from the interval.
     */
    private long cycleStart;
    private long cycleEnd;
    /**
     * Null tells the loop to call reconnect before sending. It is set in resetQueueStats and
     * reconnect, and cleared when the loop ends.
     */
    private PCFMessageAgent 	agent = null;
	/**
	 * The mask is both the queue name sent in each PCF request and the pattern that
	 * parseQueueMessage tests the returned names against.
	 */
	private QueueFilter 		matcher = null;

	// CSV column header line
	private String	newLine = "" + System.getProperty("line.separator");

    /**
     * Constructor for thread.
     */
    public QueueStatsTask(
        QueueToMonitorMaskDialog monitorDialog_in,
        String                   outputDir,
        ResourceBundle			 resBund_in,
		JFrame					 parent_in,
		ActionListener	         a_in)
    {
    	super(monitorDialog_in.getSelectedProfile(), resBund_in);
        this.includeSystemQueues = monitorDialog_in.isShowSystemQueues();
        this.includeInternalQueues = monitorDialog_in.isShowTemporaryQueues();
        this.intervalSeconds = monitorDialog_in.getRefreshRate();
		this.csvOutput = monitorDialog_in.isWriteCsv();
		this.appendMode = monitorDialog_in.isAppendCsv();
		this.outputDir = outputDir;
		// run and resetQueueStats cast parentWindow to VisualQueueStatisticsFrame, so the frame
		// passed in here must be of that type.
		this.parentWindow = parent_in;
		
		TraceLogger.trace(LOG_TAG, "<init>", "");
		
		// Replaces the plain line separator with the CSV header row: time, put-rate and get-rate
		// labels. This is the same order as the timestamp, enqueue and dequeue values that
		// writeCsvRow puts on each row.
		newLine = messageBundle.getString("lbl.cvs.time") + "," +
		          messageBundle.getString("lbl.cvs.putrate") + "," +
		          messageBundle.getString("lbl.cvs.getrate") + "" + System.getProperty("line.separator");
		
		this.matcher = new QueueFilter(monitorDialog_in.getSelectedMask());
    }

    /**
     * The run() method with the resetQStats logic which is invoked by a call
     * to start() on the thread.
     */
    @Override
    public
    void run()
    {
        TraceLogger.trace(LOG_TAG, "run", "");
		try
		{
			// If connect reports failure, no statistics loop runs, but the finally block below
			// still disconnects.
			if (connect())
			{
				resetQueueStats();
			}
		}
        catch (MQException e)
        {
			((VisualQueueStatisticsFrame)parentWindow).handleAction("ActionError");
            // After the frame is told about the error, the user sees the completion code, the
            // reason code and its symbolic MQRC name.
            TraceLogger.trace(LOG_TAG, "run", "Error: " + e.getMessage());
            TraceLogger.trace(LOG_TAG, "run", "getCause()=" + e.getCause());
            new MessageDialog(parentWindow,
                              messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" +
                              messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
                              MQConstants.lookup(e.reasonCode,"MQRC_.*"),
                              messageBundle.getString("popup.error"),
                              0,
                              null);
        }
		finally
		{
			try
	        {
		        // queueManager can already be null here if reconnect cleared it and could not
		        // connect again.
		        if (queueManager != null)
		        {
		        	queueManager.disconnect();
		        }
	        }
	        catch (MQException e)
	        {
                TraceLogger.trace(LOG_TAG, "run", "Error: " + e.getMessage());
                TraceLogger.trace(LOG_TAG, "run", "getCause()=" + e.getCause());
                new MessageDialog(parentWindow,
                                  messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" +
                                  messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
                                  MQConstants.lookup(e.reasonCode,"MQRC_.*"),
                                  messageBundle.getString("popup.error"),
                                  0,
                                  null);
            }
		}
    }

    /**
     * Get the time now to nearest millisecond
     *
     * @return     current time in milliseconds
     */
    private long currentMillis()
    {
        return (new Date()).getTime();
    }

    /**
     * Loop sending reset queue statistics requests until told to stop.
     *
     * @return false if an error occurred
     */
    private boolean resetQueueStats()
    {
		boolean	check = true;
		TraceLogger.trace(LOG_TAG, "resetQStats", "");

		// The first cycle neither notifies the frame nor waits, so the second reset request
		// follows at once. Counts from the first reset cover the time since some earlier reset;
		// they still reach results and the CSV files, but no frame update.
		boolean first = true;

		try
		{
			// Create PCFMessageAgent
			agent =  new PCFMessageAgent(queueManager);

			while (running)
			{
				cycleStart = currentMillis();
		        
				// agent is null here only after a reconnect failed to rebuild it. The loop then
				// keeps retrying, and each attempt includes reconnect's 30-second pause.
				if (agent == null)
				{
					reconnect();
				}
		        
				if (agent != null)
				{
					// processPcfMessages handles its own errors, so a failed cycle comes back as
					// false and the loop goes on. The frame gets ActionMoreData on success and
					// ActionError on failure.
					check = processPcfMessages();
					if (!first)
					{
						if (check)
						{
							((VisualQueueStatisticsFrame)parentWindow).handleAction("ActionMoreData");
						}
						else
						{
							((VisualQueueStatisticsFrame)parentWindow).handleAction("ActionError");
						}
					}
				}

				// cycleEnd includes any reconnect pause, so a slow cycle shortens the wait that
				// follows it.
				cycleEnd = currentMillis();

				// Wait time interval
				if (!first)
				{
					waitForInterval();
				}
				first = false;
			} // running
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			// The while loop sits inside this try, so any exception caught here ends the loop for
			// good. These handlers show a dialog but do not notify the frame.
			check = false;
	        TraceLogger.trace(LOG_TAG, "resetQStats", "ArrayIndexOutOfBoundsException: Error: " + e.getMessage());
			new MessageDialog(parentWindow,
							  "ArrayIndexOutOfBoundsException: Error: " + e.getLocalizedMessage(),
							  messageBundle.getString("popup.error"),
							  0,
							  null);
		}
		catch (NumberFormatException e)
		{
			check = false;
	        TraceLogger.trace(LOG_TAG, "resetQStats", "NumberFormatException: Error: " + e.getMessage());
			new MessageDialog(parentWindow,
							  "NumberFormatException: Error: " + e.getLocalizedMessage(),
							  messageBundle.getString("popup.error"),
							  0,
							  null);
		}
		catch (PCFException pcfe)
		{
			check = false;
			// PCFException extends MQDataException, so it has to be caught before the broader
			// MQDataException handler.
			showPcfError(pcfe, matcher.getMask());
		}
        catch (MQDataException e)
		{
			check = false;
	        TraceLogger.trace(LOG_TAG, "resetQStats", "Error: " + e.getMessage());
			new MessageDialog(parentWindow,
							  messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" +
							  messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
							  MQConstants.lookup(e.reasonCode,"MQRC_.*"),
							  messageBundle.getString("popup.error"),
							  0,
							  null);
		}
		catch (Exception e)
		{
			check = false;
	        TraceLogger.trace(LOG_TAG, "resetQStats", "Exception: Error: " + e.getMessage());
			new MessageDialog(parentWindow,
							  "Exception: Error: \n" + e.getLocalizedMessage(),
							  messageBundle.getString("popup.error"),
							  0,
							  null);
		} finally {
			try {
				// Disconnects the agent however the loop ended. agent may already be null if the
				// last reconnect failed.
				if ( agent != null)
				{
					agent.disconnect();
				}
			} catch (MQDataException e) {
				TraceLogger.trace(LOG_TAG, "resetQStats", "Error: " + e.getMessage());
				new MessageDialog(parentWindow,
								  messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" +
								  messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
								  MQConstants.lookup(e.reasonCode,"MQRC_.*"),
								  messageBundle.getString("popup.error"),
								  0,
								  null);
			}
		}
		
		// make sure our agent is set null
		agent = null;
		
		// false means the last cycle or the loop itself failed; run does not use the value.
		return check;
   	}
	
	/**
	 * Performs one reset cycle and returns true only if no exception reached the handlers below.
	 * Each error is shown to the user and then swallowed, so the caller's loop carries on.
	 */
	private boolean processPcfMessages()
	{
		TraceLogger.trace(LOG_TAG, "processResetQPCFMessages", "");
		boolean check = true;
		PCFMessage[] response;
		Object[]     values;

		// Time of day only, so CSV rows carry no date.
		SimpleDateFormat simpleDateTime   = new SimpleDateFormat("HH:mm:ss");
		String           dateTime;
		
		// A new list is made each cycle. A caller of getResults that kept the old list does not
		// see new rows.
		results = null;
        results = new ArrayList();
		
		try
        {
			// Do Reset Q function
			PCFMessage request =  new PCFMessage(CMQCFC.MQCMD_RESET_Q_STATS);
			request.addParameter(CMQC.MQCA_Q_NAME, matcher.getMask());
			response =  agent.send(request);
			
			// Example: three responses are accepted even if the first one failed, and each is then
			// checked on its own. One response with a non-zero completion code goes to the else
			// branch. An empty array makes response[0] throw, and the
			// ArrayIndexOutOfBoundsException handler deals with it.
			if ( response.length > 2 ||
				(response.length <= 2 && response[0].getCompCode() == 0))
			{
                // Formatted once per cycle, so every row from one cycle carries the same
                // timestamp.
                dateTime = simpleDateTime.format(new Date());
				for (int i = 0; i < response.length; i++)
				{
					// Only responses with MQCC_OK that name a queue become rows; the others are
					// skipped silently.
					if (response[i].getCompCode() == CMQC.MQCC_OK) {
						if (response[i].getParameterValue(CMQC.MQCA_Q_NAME) != null) {
							// extract enqueue/dequeue counts
							values = parseQueueMessage(response[i]);
							if (values != null) {
								results.add(values);
								// Dump to CSV file
								if (this.csvOutput)
									writeCsvRow(dateTime, values);
							}
							values = null;
						}
					}
				}
				// .csv column headers are only written on the first pass
				if (this.csvOutput && !this.appendMode && !this.headerWritten) {
					// Set only after the whole loop, so every queue file written during the first
					// cycle gets the header.
					this.headerWritten = true;
				}
				dateTime = null;
				values = null;
			}
			else
			{
				// The response array becomes the exception source, so showPcfError can list each
				// message.
				throw new PCFException(response[0].getCompCode(), response[0].getReason(), response);
			}

			response = null;

		}
        catch (ArrayIndexOutOfBoundsException e)
		{
			check = false;
			TraceLogger.trace(LOG_TAG, "processResetQPCFMessages", "ArrayIndexOutOfBoundsException: Error: " + e.getMessage());
			new MessageDialog(parentWindow,
							  "ArrayIndexOutOfBoundsException: Error: " + e.getLocalizedMessage(),
							  messageBundle.getString("popup.error"),
							  0,
							  null);
		}
		catch (NumberFormatException e)
		{
			check = false;
			TraceLogger.trace(LOG_TAG, "processResetQPCFMessages", "NumberFormatException: Error: " + e.getMessage());
			new MessageDialog(parentWindow,
							  "NumberFormatException: Error: " + e.getLocalizedMessage(),
							  messageBundle.getString("popup.error"),
							  0,
							  null);
		}
		catch (PCFException pcfe)
		{
			check = false;
			// showPcfError may call stopPlease, which ends the loop after this cycle.
			showPcfError(pcfe, this.matcher.getMask());
		}
		catch (MQDataException e)
        {
			// After the dialog, reconnect blocks this thread for at least 30 seconds. The cycle
			// still returns false, so the frame gets ActionError.
			check = false;
	        TraceLogger.trace(LOG_TAG, "processResetQPCFMessages", "Error: " + e.getMessage());
	        new MessageDialog(parentWindow,
                              messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" +
                              messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
                              MQConstants.lookup(e.reasonCode,"MQRC_.*"),
                              messageBundle.getString("popup.error"),
                              0,
                              null).setTimeout(5);
			
			// We've had an error, see if MQ is down and we should reconnect
	        reconnect();
        }
		catch (IOException e)
		{
			check = false;
	        TraceLogger.trace(LOG_TAG, "processResetQPCFMessages", "[1]IOException: Error: " + e.getMessage());
			new MessageDialog(parentWindow,
                              "[1]IOException: Error: " + "\n" + e.getLocalizedMessage(),
                              messageBundle.getString("popup.error"),
                              0,
                              null);
		}
		catch (Exception e)
        {
			check = false;
	        TraceLogger.trace(LOG_TAG, "processResetQPCFMessages", "Exception: Error: " + e.getMessage());
			new MessageDialog(parentWindow,
                              "Exception: Error: " + "\n" + e.getLocalizedMessage(),
                              messageBundle.getString("popup.error"),
                              0,
                              null);
        }
		return check;
	}
	/**
	 * Reconnect to the Queue Manager.
	 */
	private void reconnect()
	{
		// Tears down the agent and the connection, ignoring failures, then builds both again.
		// Connect errors are only traced, which leaves agent null so the loop in resetQueueStats
		// tries again next cycle.
		TraceLogger.trace(LOG_TAG, "reconnect", "");
		// Disconnect and destroy agent - ok if disconnect fails - we've done our best!
		try {
			if ( agent != null ) agent.disconnect(); 
		}
		catch (MQDataException e) { /* do nothing */ }
		
		// Disconnect from Queue Manager - ok if disconnect fails - we've done our best!
		try {
			if ( queueManager != null )
				queueManager.disconnect(); 
		}
		catch (MQException e) { /* do nothing */ }
		// Cleared before reconnecting, so a failed attempt below leaves agent null for the loop's
		// null check.
		agent = null;
		queueManager = null;
		
		// Wait before trying to reconnect
		try { Thread.sleep(30000); } catch (InterruptedException ex) {}

		// Connect to the Queue Manager and create agent
		try {
			// Only exceptions are treated as failure here; the boolean that connect returns is not
			// checked.
			connect();
			agent = new PCFMessageAgent(queueManager);
		} catch (MQDataException e) {
			TraceLogger.trace(LOG_TAG, "reconnect", parentWindow + e.getMessage());
			TraceLogger.trace(LOG_TAG, "reconnect", "CC = " + e.completionCode + " RC = "+ e.reasonCode + " - " + MQConstants.lookup(e.reasonCode,"MQRC_.*"));
		} catch (MQException e) {
			TraceLogger.trace(LOG_TAG, "reconnect", parentWindow + e.getMessage());
			TraceLogger.trace(LOG_TAG, "reconnect", "getCause()=" + e.getCause());
			TraceLogger.trace(LOG_TAG, "reconnect", "CC = " + e.completionCode + " RC = "+ e.reasonCode + " - " + MQConstants.lookup(e.reasonCode,"MQRC_.*"));
		}

	}
	
	/**
	 * Convert a PCFMessage to a row of queue name, enqueue count and dequeue count.
	 *
	 * @param response The PCFMessage
	 * @return the row, or null if the queue is filtered out
	 */
	private Object[] parseQueueMessage(PCFMessage response)
	{
		String queueName;
	
		// Queue name, enqueue count, dequeue count
		Object values[] = new Object[3];

		
		// Every slot starts as "", so a count that cannot be read stays an empty string and
		// appears as an empty CSV field.
		for (int index=0; index < values.length; index++)
		{
			values[index] = "";
		}

		String values_out = "";

		try {
			// A missing or unreadable name makes the whole response return null, so it becomes no
			// row.
			queueName = (response.getStringParameterValue(CMQC.MQCA_Q_NAME)).trim();
		} 		
		catch (PCFException pcfe)
		{
			TraceLogger.trace(LOG_TAG, "parsePCFMessage", "Exception with MQCA_Q_NAME");
	        pcfe.printStackTrace();
			return null;
		}
		
		try {
            int count = response.getIntParameterValue(CMQC.MQIA_MSG_ENQ_COUNT);
			values[1] = new Integer(count);
		} catch (Exception e) {
			TraceLogger.trace(LOG_TAG, "parsePCFMessage", "Exception with MQIA_MSG_ENQ_COUNT");
			e.printStackTrace();
		}
			
		try {
            int count = response.getIntParameterValue(CMQC.MQIA_MSG_DEQ_COUNT);
			values[2] = new Integer(count);
		} catch (Exception e) {
			TraceLogger.trace(LOG_TAG, "parsePCFMessage", "Exception with MQIA_MSG_DEQ_COUNT");
			e.printStackTrace();
		}
		
		// First item has to be the queue name
		values[0] = queueName;
		
		// Ignore system queues -- unless explicitly asked for
		if (!includeSystemQueues && queueName.startsWith("SYSTEM."))
		{
			// System queues are dropped first unless asked for, whatever the mask says.
			return null;
		}
		
		// Ignore internal queues -- unless explicitly asked for
		if (!includeInternalQueues && (queueName.startsWith("AMQ.") || queueName.startsWith("CSQ.")))
		{
			return null;
		}
		
		// Ignore anything not matching the filter
		if ( (this.matcher.matches(queueName) || (includeSystemQueues && queueName.startsWith("SYSTEM."))) ||
			(includeInternalQueues && (queueName.startsWith("AMQ.") || queueName.startsWith("CSQ."))) )
		{
			// Example: with mask APP.* and system queues included, SYSTEM.ADMIN.QUEUE is kept even
			// if the filter does not match it. A name the filter does not match and that has no
			// included prefix returns null.
			return values;
		}
		return null;
	}

	/**
	 * PCF Error Handler.
	 * Shows more detail to the user than rethrowing a PCFException.
	 *
	 * @param pcfe    The PCFException.
	 * @param qMask   The queue mask that was requested.
	 */
	private void showPcfError(PCFException pcfe, String qMask)
	{
		// 24576 is only the builder's starting capacity, not a limit.
		StringBuilder sb = new StringBuilder(24576);
		int returnViaReason = 0;
		sb.append("PCFException: \n");
		sb.append(messageBundle.getString("popup.error") + ": " + messageBundle.getString("dialog.mask") + ": '" + qMask + "'\n");
		
        // In this class the source is the response array passed in by processPcfMessages.
        PCFMessage[] messages = (PCFMessage[])pcfe.exceptionSource;
		// Appends each message until the first unknown-object or not-authorized reason is found,
		// then stops scanning.
		for (int i = 0; i < messages.length; i++)
		{
			sb.append(messages[i] + "\n");
	        
			if (messages[i].getReason() == CMQC.MQRC_UNKNOWN_OBJECT_NAME)
			{
				returnViaReason = CMQC.MQRC_UNKNOWN_OBJECT_NAME;
				break;
			}
			else if (messages[i].getReason() == CMQC.MQRC_NOT_AUTHORIZED)
			{
				returnViaReason = CMQC.MQRC_NOT_AUTHORIZED;
				break;
			}
		}
		
		// For those two reasons the long listing is replaced by a short message and the loop is
		// stopped. Any other reason keeps the full listing, and the loop continues.
		if (returnViaReason == CMQC.MQRC_UNKNOWN_OBJECT_NAME)
		{
			sb = new StringBuilder(messageBundle.getString("popup.invalidqueuename") + " (" + messageBundle.getString("dialog.mask") + ")\n>>> " + qMask + " <<<\n");
			
			// stopPlease sets running to false, so an unknown queue mask or an
			// authorisation failure ends the reset loop after this cycle.
			stopPlease();
		}
		else if (returnViaReason == CMQC.MQRC_NOT_AUTHORIZED)
		{
			sb = new StringBuilder(messageBundle.getString("pane.compcode") + " = " + CMQC.MQCC_FAILED + "\n" +
			                       messageBundle.getString("pane.reasoncode") + " = " + returnViaReason + "\n" +
                                   MQConstants.lookup(returnViaReason,"MQRC_.*") + "\n" +
                                   ">>> " + qMask + " <<<\n");
			
			stopPlease();
		}
		TraceLogger.trace(LOG_TAG, "pcfErrorHandler", sb.toString());
		new MessageDialog(parentWindow,
                          sb.toString(),
                          messageBundle.getString("popup.error"),
                          0,
                          null);
	}
	
	/**
	 * Appends one timestamp,enqueue,dequeue line to the CSV file named after the queue, writing
	 * the header first when it is still due.
	 */
	private void writeCsvRow(String timestamp, Object values[])
	{
		// Without a queue name no file name can be built, so the row is dropped.
		if ( values[0] == null || "".equals(values[0]) )
			return;
			
		// One file per queue, so each file is a time series for a single queue.
		String filename = outputDir + System.getProperty("file.separator") + HexUtil.toFileName((String)values[0]) + ".csv";
		RandomAccessFile outputFile = null;
		try {
			// "rw" creates a missing file and never truncates one. Seeking to its length appends,
			// so even outside append mode the old content stays and a new header follows it.
			outputFile = new RandomAccessFile(filename, "rw");
			outputFile.seek(outputFile.length());
			// Write column headers on the first pass unless appending
			if (this.csvOutput && !this.appendMode && !this.headerWritten)
			{
				outputFile.writeBytes(newLine);
			}
			
			// writeBytes writes only the low byte of each char.
			outputFile.writeBytes(timestamp + "," + values[1] + "," + values[2] + System.getProperty("line.separator"));
		} catch (FileNotFoundException e) {
			// A failed write loses only this row; the cycle still counts as successful.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outputFile != null) {
				try {
					outputFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Sleeps for whatever is left of the interval after the cycle's own time. Example: 10 s
	 * interval, cycle took 1200 ms, remaining 8800 ms; 250 ms steps run 36 times, about 9000 ms,
	 * because the last step overshoots.
	 */
	private void waitForInterval()
    {
		int delta_mS = 250; // sleep step, so a stop request is noticed quickly
		// 1000L makes the product a long, so large second values do not overflow an int.
		long interval_mS = intervalSeconds * 1000L;
		long elapsed_mS = (cycleEnd - cycleStart); // actual elapsed time in milliseconds
		long remaining_mS = interval_mS - elapsed_mS;

		// If we timed this round over interval, still pause before next round
		if (remaining_mS <= 0)
		{
			// Example: a 12000 ms cycle with a 10 s interval gives -2000, which becomes 20 and so
			// a single 250 ms sleep. A zero interval behaves the same way.
			remaining_mS = 20;
		}

		try
		{
			// running is checked before every step, so a stop is noticed within about 250 ms. An
			// interrupt ends the wait early without any notice.
			while ((remaining_mS > 0) && running)
			{
				Thread.sleep(delta_mS);
				remaining_mS = remaining_mS - delta_mS;
			}
		}
		catch (InterruptedException iexc){ }
	}
	
	/**
	 * Stop this thread.
	 */
    public
    void stopPlease()
    {
        TraceLogger.trace(LOG_TAG, "stopPlease", "");
        // The loop ends at its next check of running; an ongoing 30-second reconnect pause is not
        // cut short.
        running = false;
    }

    public ArrayList getResults()
    {
    	// Returns the list from the latest cycle, which is replaced at the start of every cycle.
    	// Counts are Integer values, or "" if they could not be read.
    	return results;
    }

}
