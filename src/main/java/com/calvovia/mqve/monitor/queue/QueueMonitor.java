package com.calvovia.mqve.monitor.queue;

import com.calvovia.mq.filter.QueueFilter;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.util.HexUtil;
import com.calvovia.mq.handler.MQHandler;
import com.calvovia.mqve.openqueue.QueueToMonitorMaskDialog;
import com.calvovia.mqve.queuemonitor.ui.QueueMonitorFrame;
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

public class QueueMonitor extends MQHandler
{
    /**
     * Source tag passed to every TraceLogger call; the method labels used in those calls do not
     * always match the Java method names, so search the logs by label.
     */
    private final String 		logSource = "MQQueueMonitor";
    /**
     * Volatile so that a stopPlease call made on another thread is seen by the polling loops,
     * which test it at the top of every cycle and on every 250 ms step of waitForInterval. run
     * also overwrites it with the result of the loop it ran.
     */
    private volatile     boolean running = true;

    /**
     * Handed to MaskPreferences on the command-message path to read the stored queue mask that
     * becomes the name prefix of the dynamic reply queue.
     */
    private		Class			ownerClass;
    /**
     * Queue type code from the dialog; it is sent as the MQIA_Q_TYPE filter in the PCF inquiry and
     * chooses the DISPLAY verb for command messages. parsePcfMessage declares a local of the same
     * name, so inside that method the name holds each reply's own type instead.
     */
    private		int			    queueType;
    /**
     * When false, names beginning with SYSTEM. are dropped; when true, such names are kept even if
     * the mask rejects them.
     */
    private		boolean			showSystem;
    /**
     * When false, temporary dynamic queues are dropped; when true, they (or, on the command path,
     * names beginning AMQ. or CSQ.) are kept even if the mask rejects them.
     */
    private		boolean			showHidden;
    /**
     * Target number of seconds from the start of one cycle to the start of the next;
     * waitForInterval subtracts the time the cycle itself took.
     */
    private		int			    intervalSeconds;
    /**
     * Turns on writeCsvRow for every row that survives filtering.
     */
    private		boolean			logToFile;
    private		String			outputDir;
    /**
     * Holds the dialog's append choice; when set, no header line is ever written.
     */
    private		boolean			skipHeader;
    /**
     * Reset in run and set true after the first logging cycle, so only that cycle's writes put
     * csvHeader at the end of each queue's file.
     */
    private		boolean			headerWritten;
    /**
     * Millisecond stamps taken around each cycle's work; waitForInterval uses their difference to
     * shorten the sleep.
     */
    private		long			cycleStart;
    private		long			cycleEnd;
    /**
     * Replaced with a new list at the start of every cycle and then filled, so a caller holding an
     * earlier reference keeps the previous cycle's rows. It is null until the first cycle begins.
     */
    private     ArrayList       rows;

    /**
     * PCF agent for the distributed path; null after a failed reconnect, which makes the next
     * cycle call reconnectDistributed again.
     */
    private     PCFMessageAgent pcfAgent = null;
    /**
     * Dynamic reply queue opened from the model queue on the command path; its name is set as
     * replyToQueueName on every command.
     */
    private     MQQueue         inQueue = null;
    /**
     * Command input queue of the queue manager, opened for output; DISPLAY commands are put here.
     */
    private     MQQueue         commandQueue = null;
    /**
     * Built once from the dialog mask; getMask supplies the text sent to the queue manager and
     * matches re-checks each returned name.
     */
    private     QueueFilter     queueFilter = null;

    /**
     * CSV header line, written at the top of a new CSV file
     */
    private     String      csvHeader;

    public QueueMonitor(QueueToMonitorMaskDialog dialog,
    		            String outputDir,
                        ResourceBundle resMgr,
                        JFrame parentWindow,
                        ActionListener listener,
                        Class theOwnerClass)
    {
    	super(dialog.getSelectedProfile(), resMgr);

       	logToFile = false;
       	skipHeader = false;
       	headerWritten = false;
       	// The dialog's choices replace the false defaults set just above; isAppendCsv is stored as
       	// skipHeader, so appending to existing files adds no header row.
       	this.logToFile = dialog.isWriteCsv();
       	this.skipHeader = dialog.isAppendCsv();
       	
    	// The refresh rate read below is taken as seconds; waitForInterval multiplies it by 1000.
    	this.queueType = dialog.getQueueTypeCode();
    	this.showSystem = dialog.isShowSystemQueues();
    	this.showHidden = dialog.isShowTemporaryQueues();
    	this.intervalSeconds = dialog.getRefreshRate();
    	this.outputDir = outputDir;
    	this.parentWindow = parentWindow;
        this.ownerClass = theOwnerClass;

        TraceLogger.log(logSource, "<init>", "");

    	// Column order matches what writeCsvRow writes: the time stamp, then row slots 1 to 6
    	// (current depth, input opens, output opens, get state, put state, max depth), ended by
    	// the platform line separator.
    	csvHeader = messageBundle.getString("lbl.cvs.time") + "," +
    	            messageBundle.getString("lbl.cvs.queuedepth") + "," +
    	            messageBundle.getString("lbl.cvs.ipprocs") + "," +
    	            messageBundle.getString("lbl.cvs.opprocs") + "," +
    	            messageBundle.getString("lbl.cvs.getinhibit") + "," +
    	            messageBundle.getString("lbl.cvs.putinhibit") + "," +
    	            messageBundle.getString("lbl.cvs.maxdepth") +
    	            System.getProperty("line.separator");
    	
        queueFilter = new QueueFilter(dialog.getSelectedMask());
    }

    /**
     * Connects to the queue manager and repeatedly inquires on the queues matching the mask
     * until stopped. Errors are reported to the parent window.
     */
    @Override
    public void run()
    {
        // Runs on the monitor's own thread; the whole polling loop lives inside this call and
        // returns only after stopPlease or a fatal error.
        TraceLogger.log(logSource, "run", "");

        // Reset the control
        headerWritten = false;
        
        try
        {
            // When connect returns false neither loop runs, and the finally block still
            // disconnects any handle that was set.
            if (connect())
            {
                if (connectionSettings.platform == 'A'
                || connectionSettings.platform == 'D')
                {
                    // 'A' and 'D' use PCF, everything else uses MQSC command messages
                    running = inquireDistributed();
                }    
                else
                {
                    // The command-message loop is used for every platform code other than the two
                    // PCF ones.
                    running = inquireMvs();
                }
            }
        }
        catch (MQException mqe)
    	{
            ((QueueMonitorFrame)parentWindow).onChildAction("ActionError");
            TraceLogger.log(logSource, "run", "Error: " + mqe.getMessage());
            TraceLogger.log(logSource, "run", "getCause()=" + mqe.getCause());
            new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" +
                                            messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" +
                                            MQConstants.lookup(mqe.reasonCode, "MQRC_.*"),
                    messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null);
        }
        finally
        {
            try
            {
                // Disconnects whatever handle the loop left behind, including one made by a
                // reconnect during polling.
                if (queueManager != null)
                    queueManager.disconnect();
            }
            catch (MQException mqe)
            {
                TraceLogger.log(logSource, "run", "Error: " + mqe.getMessage());
                TraceLogger.log(logSource, "run", "getCause()=" + mqe.getCause());
                new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" +
									            messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" +
									            MQConstants.lookup(mqe.reasonCode, "MQRC_.*"),
									            messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null);
            }
        }

        return;
    }

	private long timestamp()
	{
		return (new Date()).getTime();
	}

    /**
     * Method to handle getting the list of queues from a distributed queue manager using PCF.
     * 
     */
    @SuppressWarnings("deprecation")
	private boolean inquireDistributed()
    {
        // Runs cycles until running is false; ok reflects only the last cycle, or false when an
        // exception ends the loop.
        TraceLogger.log(logSource, "inquireOnQueuesDistributed", "");

        boolean ok = true;	// assume the best

        try
        {
            // One agent is built over the connection made by connect; reconnectDistributed
            // replaces both later if a cycle fails with an MQDataException.
            pcfAgent = new PCFMessageAgent(queueManager);

            while (running)
            {
            	cycleStart = timestamp();
            	
                // pcfAgent is null only after a reconnect attempt failed, so each cycle in that
                // state tries once more, including another 30-second pause.
                if (pcfAgent == null)
                    reconnectDistributed();
                
                if (pcfAgent != null)
                {
                    // processPcfMessages catches its own exceptions, so one bad cycle only sends
                    // ActionError and polling goes on.
                    ok = processPcfMessages();
                    if (ok)
                    	((QueueMonitorFrame)parentWindow).onChildAction("ActionMoreData");
                    else
                    	((QueueMonitorFrame)parentWindow).onChildAction("ActionError");                    	
                }
                // The cycle end is stamped before waiting so the interval is measured from the
                // start of the work, not the end of the sleep.
                cycleEnd = timestamp();
                waitForInterval();
            }
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            // Exceptions reaching these handlers end the polling loop; they come from creating the
            // agent or the calls around processPcfMessages, since it handles its own.
            ok = false;
        	TraceLogger.log(logSource, "inquireOnQueuesDistributed", "ArrayIndexOutOfBoundsException: Error: " + e.getMessage());
            new MessageDialog(parentWindow, "ArrayIndexOutOfBoundsException: Error: " + e.getLocalizedMessage(),
                              messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null);
        }
        catch (NumberFormatException e)
        {
            ok = false;
        	TraceLogger.log(logSource, "inquireOnQueuesDistributed", "NumberFormatException: Error: " + e.getMessage());
            new MessageDialog(parentWindow, "NumberFormatException: Error: " + e.getLocalizedMessage(),
                              messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null);
        }
        catch (PCFException e)
        {
            ok = false;
            // An unknown mask or missing authority also stops the monitor through stopPlease
            // inside handlePcfError.
            handlePcfError(e, queueFilter.getMask());
        }
        catch (MQDataException mqde)
        {
            ok = false;
            TraceLogger.log(logSource, "inquireOnQueuesDistributed", "Error: " + mqde.getMessage());
            new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqde.completionCode + "\n" +
            							     messageBundle.getString("pane.reasoncode") + " = " + mqde.reasonCode + "\n" +
            							     MQConstants.lookup(mqde.reasonCode, "MQRC_.*"),
								              messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null);
        }
        catch (Exception e)
        {
            ok = false;
            TraceLogger.log(logSource, "inquireOnQueuesDistributed", "Exception: Error: " + e.getMessage());
            new MessageDialog(parentWindow, "Exception: Error: \n" + e.getLocalizedMessage(),
                              messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null);
        }
        finally
        {
        	try
            {
                // The agent is disconnected here; run's finally disconnects the queue manager
                // itself.
                if (pcfAgent != null)
                    pcfAgent.disconnect();                                 
            }
            catch (MQDataException mqde)
            {
                TraceLogger.log(logSource, "inquireOnQueuesDistributed", "Error: " + mqde.getMessage());
                new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqde.completionCode + "\n" +
									            messageBundle.getString("pane.reasoncode") + " = " + mqde.reasonCode + "\n" +
									            MQConstants.lookup(mqde.reasonCode, "MQRC_.*"),
									            messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null);
            }        	
        }
        // Cleared so the field never refers to a disconnected agent.
        pcfAgent = null;
        return ok;
    }

    private boolean processPcfMessages()
    {
        // Performs one PCF inquiry, fills rows and writes CSV lines; returns false after reporting
        // any error, leaving rows empty or partly filled.
        TraceLogger.log(logSource, "processPCFMessages", "");

        boolean ok = true;	// assume the best

        // Only the time of day is recorded, so CSV lines from different days carry no date.
        SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm:ss");

        // A fresh list each cycle, so the frame never sees rows for queues that have since
        // vanished or been filtered out.
        rows = null;
        rows = new ArrayList();
        try
        {
        	// Asks for queues matching the mask text and of the selected type; the queue manager
        	// does the first filtering, and parsePcfMessage applies the rest.
        	PCFMessage msg = new PCFMessage(CMQCFC.MQCMD_INQUIRE_Q);
            msg.addParameter(CMQC.MQCA_Q_NAME, queueFilter.getMask());
            msg.addParameter(CMQC.MQIA_Q_TYPE,  queueType);
            
            // Nine attributes are requested; the first eight feed the row and MQIA_DEF_TYPE is
            // read only to detect temporary dynamic queues.
            int[] selector = new int[9];
            selector[0] = CMQC.MQCA_Q_NAME;
            selector[1] = CMQC.MQIA_Q_TYPE;
            selector[2] = CMQC.MQIA_CURRENT_Q_DEPTH;
            selector[3] = CMQC.MQIA_OPEN_INPUT_COUNT;
            selector[4] = CMQC.MQIA_OPEN_OUTPUT_COUNT;
            selector[5] = CMQC.MQIA_INHIBIT_GET;
            selector[6] = CMQC.MQIA_INHIBIT_PUT;
            selector[7] = CMQC.MQIA_MAX_Q_DEPTH;
            selector[8] = CMQC.MQIA_DEF_TYPE;
            msg.addParameter(CMQCFC.MQIACF_Q_ATTRS, selector);

            // Send the request and wait for the reply
            PCFMessage[] responseArray = pcfAgent.send(msg);
            
            // A reply of one or two messages whose first one failed is turned into a PCFException
            // carrying the whole array, so handlePcfError can look at each reason; longer replies
            // go straight to the loop.
            if (responseArray.length <= 2)
            { // got an error
            	if (responseArray[0].getCompCode() != 0)
            		throw new PCFException(responseArray[0].getCompCode(), responseArray[0].getReason(), responseArray);
            }
            
            // PCF call was successful so now we process the response
            String timeStamp = sdfs.format(new Date());
            // Every row of this cycle shares the timestamp taken just above; replies with a
            // non-zero completion code or without a queue name are skipped.
            for (int i = 0; i < responseArray.length; i++)
            {
                if (responseArray[i].getCompCode() == 0)
            	{
                    if (responseArray[i].getParameterValue(CMQC.MQCA_Q_NAME) != null)
                    {
	            	    // A null result means the queue was filtered out, so it reaches neither
	            	    // rows nor the CSV file.
	            	    Object[] values = parsePcfMessage(responseArray[i]);
	                    if (values != null)
	                    {
	                        rows.add(values);
	                        if (logToFile)
	                            writeCsvRow(timeStamp, values);
	                    }            	            	
	            	    values = null;
                    }		
                }
            }
            
            // Set after all of the first cycle's rows are written, so each queue's file got one
            // header during that cycle.
            if (logToFile && !skipHeader && (! headerWritten) )
            {
            	headerWritten = true;
            }
            responseArray = null;
            msg = null;
            
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            ok = false;
        	TraceLogger.log(logSource, "processPCFMessages", "ArrayIndexOutOfBoundsException: Error: " + e.getMessage());
            new MessageDialog(parentWindow, "ArrayIndexOutOfBoundsException: Error: " + e.getLocalizedMessage(),
                              messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null);
        }
        catch (NumberFormatException e)
        {
            ok = false;
        	TraceLogger.log(logSource, "processPCFMessages", "NumberFormatException: Error: " + e.getMessage());
            new MessageDialog(parentWindow, "NumberFormatException: Error: " + e.getLocalizedMessage(),
                              messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null);
        }
        catch (PCFException e)
        {
            ok = false;
            // The mask is passed so the error text can show which mask the queue manager rejected.
            handlePcfError(e, queueFilter.getMask());
        }
        catch (MQDataException mqde)
        {
            ok = false;
            TraceLogger.log(logSource, "processPCFMessages", "Error: " + mqde.getMessage());
            new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqde.completionCode + "\n" +
				                            messageBundle.getString("pane.reasoncode") + " = " + mqde.reasonCode + "\n" +
				                            MQConstants.lookup(mqde.reasonCode, "MQRC_.*"),
					                        messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null).autoClose(5);
            // Blocks this cycle for the 30-second reconnect pause; on failure pcfAgent stays null
            // and the next cycle retries.
            reconnectDistributed();
        }
        catch (IOException ioe)
        {
            ok = false;
        	TraceLogger.log(logSource, "processPCFMessages", "[1]IOException: Error: " + ioe.getMessage());
            new MessageDialog(parentWindow, "[1]IOException: Error: \n" + ioe.getLocalizedMessage(),
                              messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null);
        }
        catch (Exception e)
        {
            ok = false;
        	TraceLogger.log(logSource, "processPCFMessages", "Exception: Error: " + e.getMessage());
            new MessageDialog(parentWindow, "Exception: Error: \n" + e.getLocalizedMessage(),
                              messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null);
        }

        return ok;
    }

    private void reconnectDistributed()
    {
        // Discards the current agent and connection, waits, and builds new ones; on failure
        // pcfAgent is left null for the caller to notice.
        TraceLogger.log(logSource, "reconnectDistributed", "");        
               
        try
        {
            // Errors while closing are ignored because both handles are thrown away anyway.
            if (pcfAgent != null)
                pcfAgent.disconnect();
        }
        catch (MQDataException e)
        {
            // ignored
        }

        try
        {
            if (queueManager != null)
                queueManager.disconnect();
        }
        catch (MQException mqe)
        {
            // ignored
        }
        // Nulled before the pause so that a failed reconnect leaves nothing stale behind.
        pcfAgent = null;
        queueManager = null;
        
        try
        {
        	// Fixed 30-second pause that ignores the running flag, so a stopPlease call during it
        	// takes effect only afterwards.
        	Thread.sleep(30 * 1000);
        }
        catch (InterruptedException e)
        {
        	// ignored
        }

        try
        {
            // The boolean from connect is not tested; pcfAgent is assigned only if the agent
            // constructor returns, otherwise it stays null.
            connect();
            pcfAgent = new PCFMessageAgent(queueManager);
        }
        catch (MQException mqe)
        {
            TraceLogger.log(logSource, "reconnectDistributed", parentWindow + mqe.getMessage());
        	TraceLogger.log(logSource, "reconnectDistributed", "getCause()=" + mqe.getCause());
            TraceLogger.log(logSource, "reconnectDistributed", "CC = " + mqe.completionCode + " RC = " + mqe.reasonCode + " - " + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"));
        }
        catch (MQDataException e)
        {
            TraceLogger.log(logSource, "reconnectDistributed", e.getMessage());
            TraceLogger.log(logSource, "reconnectDistributed", "CC = " + e.completionCode + " RC = " + e.reasonCode + " - " + MQConstants.lookup(e.reasonCode, "MQRC_.*"));
        }
    }

    private Object[] parsePcfMessage(PCFMessage pcfMsgResp) 
    {
        // All seven slots start as empty strings, so attributes that a queue type lacks print as
        // blanks in the table and the CSV file.
        Object[] values = new Object[7];
        // This local hides the queueType field; it holds the type reported in this reply,
        // defaulting to local if the attribute cannot be read.
        int queueType = CMQC.MQQT_LOCAL;

        for (int i = 0; i < values.length; i++)
        	values[i] = "";

        String queueName = "";
        try
        {
            // Trimmed because PCF character attributes come back padded with blanks to a fixed
            // length, and the filters compare by prefix and mask.
            queueName = pcfMsgResp.getStringParameterValue(CMQC.MQCA_Q_NAME).trim();
            values[0] = queueName;
        }
        catch (PCFException pcfe)
        {
        	TraceLogger.log(logSource, "parsePCFMessage", "Exception with MQCA_Q_NAME");
        	pcfe.printStackTrace();
        }
        
        queueType = CMQC.MQQT_LOCAL;
        try
        {
        	queueType = pcfMsgResp.getIntParameterValue(CMQC.MQIA_Q_TYPE);	
        }
        catch (PCFException pcfe)
        {
            TraceLogger.log(logSource, "parsePCFMessage", "Exception with MQIA_Q_TYPE");
            pcfe.printStackTrace();        	
        }

        // filter out any model queues
        if (queueType == CMQC.MQQT_MODEL)
            return null;

        // Starts as predefined and is read only for local queues, so the temporary-queue filter
        // below can only drop local queues.
        int defType = CMQC.MQQDT_PREDEFINED;
        // Local queues fill every slot with Integer values; each attribute is read separately so
        // one missing value leaves only its slot blank.
        if (queueType == CMQC.MQQT_LOCAL)
        {
            try
            {
                int x = pcfMsgResp.getIntParameterValue(CMQC.MQIA_CURRENT_Q_DEPTH);
                values[1] = new Integer(x);
            }
            catch (Exception e)
            {
            }
            try
            {
                int x = pcfMsgResp.getIntParameterValue(CMQC.MQIA_OPEN_INPUT_COUNT);
                values[2] = new Integer(x);
            }
            catch (Exception e)
            {
            }
            try
            {
                int x = pcfMsgResp.getIntParameterValue(CMQC.MQIA_OPEN_OUTPUT_COUNT);
                values[3] = new Integer(x);
            }
            catch (Exception e)
            {
            }
            try
            {
                int x = pcfMsgResp.getIntParameterValue(CMQC.MQIA_INHIBIT_GET);
                // Any value other than the allowed constant is shown as Inhibited.
                if (x == CMQC.MQQA_GET_ALLOWED)
                    values[4] = "Enabled";
                else
                    values[4] = "Inhibited";
            }
            catch (Exception e)
            {
            }
            try
            {
                int x = pcfMsgResp.getIntParameterValue(CMQC.MQIA_INHIBIT_PUT);
                if (x == CMQC.MQQA_PUT_ALLOWED)
                    values[5] = "Enabled";
                else
                    values[5] = "Inhibited";
            }
            catch (Exception e)
            {
            }
            try
            {
                int x = pcfMsgResp.getIntParameterValue(CMQC.MQIA_MAX_Q_DEPTH);
                values[6] = new Integer(x);
            }
            catch (Exception e)
            {
            }
            try
            {
                defType = pcfMsgResp.getIntParameterValue(CMQC.MQIA_DEF_TYPE);
            }
            catch (Exception e)
            {
            }
        }
        else if (queueType == CMQC.MQQT_ALIAS)
        {
            try
            {
                int x = pcfMsgResp.getIntParameterValue(CMQC.MQIA_INHIBIT_GET);
                if (x == CMQC.MQQA_GET_ALLOWED)
                    values[4] = "Enabled";
                else
                    values[4] = "Inhibited";
            }
            catch (Exception e)
            {
            }
            try
            {
                int x = pcfMsgResp.getIntParameterValue(CMQC.MQIA_INHIBIT_PUT);
                if (x == CMQC.MQQA_PUT_ALLOWED)
                    values[5] = "Enabled";
                else
                    values[5] = "Inhibited";
            }
            catch (Exception e)
            {
            }
        }
        else if (queueType == CMQC.MQQT_REMOTE)
        {
            // Remote queues report only the put state.
            try
            {
                int x = pcfMsgResp.getIntParameterValue(CMQC.MQIA_INHIBIT_PUT);
                if (x == CMQC.MQQA_PUT_ALLOWED)
                    values[5] = "Enabled";
                else
                    values[5] = "Inhibited";
            }
            catch (Exception e)
            {
            }
        }
        else if (queueType == CMQC.MQQT_CLUSTER)
        {
            // MQIA_CURRENT_Q_DEPTH
            try
            {
                // Cluster values are stored as strings rather than Integer objects.
                int x = pcfMsgResp.getIntParameterValue(CMQC.MQIA_CURRENT_Q_DEPTH);
                values[1] = Integer.toString(x);
            }
            catch (Exception e)
            {
            }
            // MQIA_OPEN_INPUT_COUNT
            try
            {
                int x = pcfMsgResp.getIntParameterValue(CMQC.MQIA_OPEN_INPUT_COUNT);
                values[2] = Integer.toString(x);
            }
            catch (Exception e)
            {
            }
            // MQIA_OPEN_OUTPUT_COUNT
            try
            {
                int x = pcfMsgResp.getIntParameterValue(CMQC.MQIA_OPEN_OUTPUT_COUNT);
                values[3] = Integer.toString(x);
            }
            catch (Exception e)
            {
            }
            // MQIA_INHIBIT_GET
            try
            {
                int x = pcfMsgResp.getIntParameterValue(CMQC.MQIA_INHIBIT_GET);
                if (x == CMQC.MQQA_GET_ALLOWED)
                    values[4] = "Enabled";
                else
                    values[4] = "Inhibited";
            }
            catch (Exception e)
            {
            }
            // MQIA_INHIBIT_PUT
            try
            {
                int x = pcfMsgResp.getIntParameterValue(CMQC.MQIA_INHIBIT_PUT);
                if (x == CMQC.MQQA_PUT_ALLOWED)
                    values[5] = "Enabled";
                else
                    values[5] = "Inhibited";
            }
            catch (Exception e)
            {
            }
            // MQIA_MAX_Q_DEPTH
            try
            {
                int x = pcfMsgResp.getIntParameterValue(CMQC.MQIA_MAX_Q_DEPTH);
                values[6] = Integer.toString(x);
            }
            catch (Exception e)
            {
            }
        }

        // Exclusions run before the mask check, so a disabled category is dropped even when its
        // name matches the mask.
        if (! showSystem)               // System queues can be filtered out
        {
            if (queueName.startsWith("SYSTEM."))
                return null;
        }

        if (! showHidden)               // Temporary queues can be filtered out
        {
            if (defType == CMQC.MQQDT_TEMPORARY_DYNAMIC)
                return null;
        }

        // When the mask rejects a name, an enabled category still keeps it: with showSystem on, a
        // name beginning SYSTEM. that matches returns false for is returned anyway.
        boolean theMatch = queueFilter.matches(queueName);
        if (theMatch == false)
        {
            if (showSystem)
            {
                if (queueName.startsWith("SYSTEM."))
                    theMatch = true;
            }
            if (showHidden)
            {
                if (defType == CMQC.MQQDT_TEMPORARY_DYNAMIC)
                    theMatch = true;
            }
            if (theMatch == false)
                return null;
        }

        return values;
    }

    private void handlePcfError(PCFException pcfe, String queueMask)
    {
        // Collects an error text from the exception's reply messages and shows it; for two
        // specific reasons it also stops the monitor.
        StringBuilder sb = new StringBuilder(24576);

        sb.append("PCFException: \n");

        String badMask = queueMask;
        sb.append(messageBundle.getString("popup.error") + ": " + messageBundle.getString("dialog.mask") + ": '" + badMask + "'\n");

        int reason = 0;
        // The exception source is expected to be the reply array, as processPcfMessages builds it
        // when it throws.
        final PCFMessage[] msgs = (PCFMessage[]) pcfe.exceptionSource;
        // Each reply is appended to the text until the first one whose reason is unknown object
        // name or not authorized.
        for (int i = 0; i < msgs.length; i++)
        {
            sb.append(msgs[i] + "\n");
            if (msgs[i].getReason() == CMQC.MQRC_UNKNOWN_OBJECT_NAME)
            {
                reason = CMQC.MQRC_UNKNOWN_OBJECT_NAME;
                break;
            }
            else if (msgs[i].getReason() == CMQC.MQRC_NOT_AUTHORIZED)
            {
            	reason = CMQC.MQRC_NOT_AUTHORIZED;
            	break;
            }
        }

        // Both of these reasons replace the dump with a short message naming the mask and stop
        // polling; any other reason shows the dump and polling continues.
        if (reason == CMQC.MQRC_UNKNOWN_OBJECT_NAME)
        {
        	sb = new StringBuilder(messageBundle.getString("popup.invalidqueuename") + " (" + messageBundle.getString("dialog.mask") + ")\n>>> " + badMask + " <<<\n");
            stopPlease();
        }
        else if (reason == CMQC.MQRC_NOT_AUTHORIZED)
        {
        	// The completion code shown is the MQCC_FAILED constant, not a value read from the
        	// replies.
        	sb = new StringBuilder(messageBundle.getString("pane.compcode") + " = " + CMQC.MQCC_FAILED + "\n" +
        			messageBundle.getString("pane.reasoncode") + " = " + reason + "\n" + 
        			MQConstants.lookup(reason, "MQRC_.*") + "\n>>> " + badMask + " <<<\n");
            stopPlease();        	
        }

        TraceLogger.log(logSource, "pcfErrorHandler", sb.toString());

        new MessageDialog(parentWindow, sb.toString(), messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null);
    }

    private boolean inquireMvs()
    {
        // Opens a reply queue and the command queue once, then runs command cycles until running
        // is false; on an MQException from the opens or the loop it reports the error and returns
        // false.
        TraceLogger.log(logSource, "inquireOnQueuesMVS", "");

        boolean ok = true;	// assume the best
        
        // Opening this model queue creates a dynamic queue that receives the command replies.
        String COMMAND_REPLY_QUEUE = "SYSTEM.DEFAULT.MODEL.QUEUE";
        int    commandReplyQueueOpenOptions = CMQC.MQOO_INPUT_SHARED | CMQC.MQOO_INQUIRE | CMQC.MQOO_FAIL_IF_QUIESCING;
        int 	openOptions = CMQC.MQOO_OUTPUT | CMQC.MQOO_FAIL_IF_QUIESCING;
        MaskPreferences theMaskPrefs = new MaskPreferences(ownerClass);
        String _queueMask = theMaskPrefs.getQueueMask();            
        // The stored mask plus ".*" is passed as the dynamic queue name; the trailing asterisk
        // lets the queue manager complete the name so each open gets a distinct queue.
        String queueMask = _queueMask + ".*";

        try
        {
            // The command input queue name is asked of the queue manager instead of being fixed.
            String cmdQname = queueManager.getCommandInputQueueName();
            inQueue         = queueManager.accessQueue(COMMAND_REPLY_QUEUE, commandReplyQueueOpenOptions, null, queueMask, null);
            commandQueue    = queueManager.accessQueue(cmdQname, openOptions, null, null, null);

            while (running)
            {
            	cycleStart = timestamp();
            	
                // queueManager is null only after reconnectMvs failed, so every cycle in that
                // state retries with another 30-second pause.
                if (queueManager == null)
                    reconnectMvs();
                
                if (queueManager != null)
                {
                    // Puts one command and reads all replies into rows before the frame is
                    // notified.
                    ok = sendCommandMessage();
                    if (ok)
                    	((QueueMonitorFrame)parentWindow).onChildAction("ActionMoreData");
                    else
                    	((QueueMonitorFrame)parentWindow).onChildAction("ActionError");
                }
                
                cycleEnd = timestamp();
                waitForInterval();
            }
        }
        catch (MQException mqe)
    	{
            ok = false;
            TraceLogger.log(logSource, "inquireOnQueuesMVS", "Error: " + mqe.getMessage());
            TraceLogger.log(logSource, "inquireOnQueuesMVS", "getCause()=" + mqe.getCause());
            new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" +
                                            messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" +
                                            MQConstants.lookup(mqe.reasonCode, "MQRC_.*"),
								                            messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null);
        }
    	finally
    	{
            try
            {
                // Both queues are closed here; run's finally disconnects the queue manager.
                if (inQueue != null)
                    inQueue.close();
            }
            catch (MQException mqe)
            {
                TraceLogger.log(logSource, "inquireOnQueuesMVS", "Error: " + mqe.getMessage());
                TraceLogger.log(logSource, "inquireOnQueuesMVS", "getCause()=" + mqe.getCause());
                new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" +
									            messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" +
									            MQConstants.lookup(mqe.reasonCode, "MQRC_.*"),
									            messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null);
            }
            try
            {
                if (commandQueue != null)
                    commandQueue.close();
            }
            catch (MQException mqe)
            {
                TraceLogger.log(logSource, "inquireOnQueuesMVS", "Error: " + mqe.getMessage());
                TraceLogger.log(logSource, "inquireOnQueuesMVS", "getCause()=" + mqe.getCause());
                new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" +
									            messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" +
									            MQConstants.lookup(mqe.reasonCode, "MQRC_.*"),
									            messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null);
            }    		
    	}
        return ok;
    }

    private boolean sendCommandMessage()
    {
        // Builds one DISPLAY command, puts it on commandQueue and collects the replies; returns
        // false after reporting an MQ or I/O error.
        TraceLogger.log(logSource, "processCommandMsgs", "");

        boolean ok = true;	// assume the best

        String cmdMessage = "";
        try
        {
            MQMessage cmdMsg = new MQMessage();

            // Sent as a string-format request so the command server reads the text and sends its
            // replies to the dynamic queue on the profile's queue manager.
            cmdMsg.format = CMQC.MQFMT_STRING;
            cmdMsg.feedback = CMQC.MQFB_NONE;
            cmdMsg.messageType = CMQC.MQMT_REQUEST;
            cmdMsg.replyToQueueName = inQueue.getName();
            cmdMsg.replyToQueueManagerName = connectionSettings.queueManagerName;
            // With no message or correlation id given, the put generates a new message id.
            cmdMsg.messageId = CMQC.MQMI_NONE;
            cmdMsg.correlationId = CMQC.MQCI_NONE;

            TraceLogger.log(logSource, "processCommandMsgs", "_inQ.getName()=" + inQueue.getName() + " : _inQ.getResolvedQName()=" + inQueue.getResolvedQName());

            MQPutMessageOptions cmdMsgOptions = new MQPutMessageOptions();
            
            // The verb follows the selected queue type; only local and all-queue commands also ask
            // for DEFTYPE, which the temporary-queue filter needs, and any other type code leaves
            // the command empty.
            if (queueType == CMQC.MQQT_ALL)
            	cmdMessage = "DISPLAY QUEUE(" + queueFilter.getMask() + ") CURDEPTH MAXDEPTH IPPROCS OPPROCS GET PUT DEFTYPE"; 
            else if (queueType == CMQC.MQQT_LOCAL)
            	cmdMessage = "DISPLAY QLOCAL(" + queueFilter.getMask() + ") CURDEPTH MAXDEPTH IPPROCS OPPROCS GET PUT DEFTYPE";
            else if (queueType == CMQC.MQQT_ALIAS)
            	cmdMessage = "DISPLAY QALIAS(" + queueFilter.getMask() + ") CURDEPTH";
            else if (queueType == CMQC.MQQT_REMOTE)
            	cmdMessage = "DISPLAY QREMOTE(" + queueFilter.getMask() + ") CURDEPTH";
            else if (queueType == CMQC.MQQT_CLUSTER)
            	cmdMessage = "DISPLAY QCLUSTER(" + queueFilter.getMask() + ") CURDEPTH MAXDEPTH IPPROCS OPPROCS GET PUT";

            cmdMsg.writeString(cmdMessage);

            // The default put options are used; replies are then read synchronously from the
            // dynamic queue.
            commandQueue.put(cmdMsg, cmdMsgOptions);

            readCommandReplies(inQueue);
        }
        catch (MQException mqe)
        {
            ok = false;
            TraceLogger.log(logSource, "processCommandMsgs", "Error: " + mqe.getMessage());
            TraceLogger.log(logSource, "processCommandMsgs", "getCause()=" + mqe.getCause());
            new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" +
            								messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" +
            								MQConstants.lookup(mqe.reasonCode, "MQRC_.*"),
                                            messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null).autoClose(5);
            // Blocks for the 30-second reconnect pause; on failure queueManager stays null and
            // inquireMvs retries next cycle.
            reconnectMvs();
        }
        catch (IOException io)
        {
            ok = false;
        	TraceLogger.log(logSource, "processCommandMsgs", "[2]IOException : " + io.getMessage());
        	new MessageDialog(parentWindow, "[2]IOException : \n" + io.getLocalizedMessage(),
        					  messageBundle.getString("popup.error"), JOptionPane.OK_OPTION, null);
        }
        return ok;
    }
    
    private void reconnectMvs()
    {
        // Closes both queues and disconnects, waits, then reconnects and reopens the same two
        // queues as inquireMvs; on failure queueManager is left null.
        TraceLogger.log(logSource, "reconnectMVS", "");        
         
        String COMMAND_REPLY_QUEUE = "SYSTEM.DEFAULT.MODEL.QUEUE";
        int    commandReplyQueueOpenOptions = CMQC.MQOO_INPUT_SHARED | CMQC.MQOO_INQUIRE | CMQC.MQOO_FAIL_IF_QUIESCING;
        int 	openOptions = CMQC.MQOO_OUTPUT | CMQC.MQOO_FAIL_IF_QUIESCING;
        MaskPreferences theMaskPrefs = new MaskPreferences(ownerClass);
        String _queueMask = theMaskPrefs.getQueueMask();            
        String queueMask = _queueMask + ".*";

        // Close and disconnect errors are ignored because the handles are discarded right after.
        try
        {
            if (inQueue != null)
                inQueue.close();
        }
        catch (MQException e)
        {
            // ignored
        }
        try
        {
            if (commandQueue != null)
            	commandQueue.close();
        }
        catch (MQException e)
        {
            // ignored
        }

        try
        {
            if (queueManager != null)
                queueManager.disconnect();
        }
        catch (MQException e)
        {
            // ignored
        }
        // Nulled before the pause so that a failed reconnect leaves no stale queue objects.
        inQueue = null;
        commandQueue = null;
        queueManager = null;
        
        try
        {
        	// Fixed 30-second pause that does not check running.
        	Thread.sleep(30 * 1000);
        }
        catch (InterruptedException e)
        {
        	// ignored
        }

        try
        {
            // The boolean from connect is not tested; an MQException from it or from the opens
            // lands in the handler below.
            connect();

            String cmdQname = queueManager.getCommandInputQueueName();
            inQueue         = queueManager.accessQueue(COMMAND_REPLY_QUEUE, commandReplyQueueOpenOptions, null, queueMask, null);
            commandQueue    = queueManager.accessQueue(cmdQname, openOptions, null, null, null);
        }
        catch (MQException mqe)
        {
            TraceLogger.log(logSource, "reconnectMVS", parentWindow + mqe.getMessage());
        	TraceLogger.log(logSource, "reconnectMVS", "getCause()=" + mqe.getCause());
            TraceLogger.log(logSource, "reconnectMVS", "CC = " + mqe.completionCode + " RC = " + mqe.reasonCode + " - " + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"));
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

    private void readCommandReplies(MQQueue replyQueue)
    {
        // Drains the reply queue into rows and the CSV files until a get fails; reaching an empty
        // queue is the normal way out.
        TraceLogger.log(logSource, "getCmdMessages", "");

        SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm:ss");

        rows = null;
        rows = new ArrayList();

        MQMessage cmdResponseMsg = null;

        MQGetMessageOptions gmo = new MQGetMessageOptions();
        // MQGMO_CONVERT asks for replies in this side's encoding; the first get waits up to 5000
        // ms for the command server, and later gets only 250 ms.
        gmo.options = CMQC.MQGMO_WAIT | CMQC.MQGMO_FAIL_IF_QUIESCING | CMQC.MQGMO_CONVERT;
        gmo.waitInterval = 5000;
        
        String textseg = null;
        int length = 0;
        
        String timeStamp = sdfs.format(new Date());
        
        boolean getMoreMsgs = true;

        // Each pass reads one reply; the loop ends on the first failed get, whatever its cause.
        while (getMoreMsgs)
        {
            cmdResponseMsg = new MQMessage();        
            try
            {
            	replyQueue.get(cmdResponseMsg, gmo);
                // String-format replies are read as text; any other format is read as raw bytes
                // and decoded with the platform default charset.
                if (CMQC.MQFMT_STRING.equals(cmdResponseMsg.format))
                {
                    textseg = cmdResponseMsg.readStringOfByteLength(cmdResponseMsg.getMessageLength());
                }
                else
                {	// get the message as bytes
                	length = cmdResponseMsg.getMessageLength();
                	byte[] bytes = new byte[length];
                	cmdResponseMsg.readFully(bytes);
                	String s = new String(bytes);
                	textseg = s;
                }
            }
            catch (IOException e)
            {
            	TraceLogger.log(logSource, "getCmdMessages", "[3]IOException during GET: " + e.getMessage());
            	getMoreMsgs = false;
            }
            catch (MQException e)
            {
            	// Failed with no message available is the expected end of the replies and is not
            	// logged; any other failure is logged and also ends the loop.
            	if ((e.completionCode != CMQC.MQCC_FAILED) || (e.reasonCode != CMQC.MQRC_NO_MSG_AVAILABLE))
            	{
            		TraceLogger.log(logSource, "getCmdMessages", "GET Exception: " + e.getMessage());
            	}
            	getMoreMsgs = false;
            }
            
            // queue attribute replies are parsed, other replies are ignored
            if (getMoreMsgs)
            {
                // The first eight characters hold the reply's message code, which decides whether
                // the text carries queue attributes.
                String cmd = textseg.substring(0, 8);
                if (cmd.equals("CSQM401I") || cmd.equals("CSQM403I")
                    || cmd.equals("CSQM431I") || cmd.equals("CSQM406I"))
                {
                    Object[] values = parseCommandMessage(textseg);
                    if (values != null)
                    {
                    	rows.add(values);
                    	if (logToFile)
                    		writeCsvRow(timeStamp, values);
                    }
                    values = null;
                }
                else if (cmd.equals("CSQM402I"))
		        { /* nothing */                }
 		        else if (cmd.equals("CSQN205I"))
		        { /* nothing */                }
 			    else if (cmd.equals("CSQ9022I"))
		        { /* nothing */                }
                // Once replies start arriving the rest follow closely, so later gets wait only 250
                // ms before the loop ends.
                gmo.waitInterval = 250;
                cmdResponseMsg = null;
            }
        }

        // Set after this cycle's rows are written, so only the first logging cycle adds headers.
        if (logToFile && !skipHeader && (! headerWritten) )
        {
        	headerWritten = true;
        }
    }

    private Object[] parseCommandMessage(String cmdMsg)
    {
        // Maps the parsed attributes into the same slot order as parsePcfMessage; an attribute
        // missing from the reply leaves its slot null rather than an empty string.
        Object[] values = new Object[7];
        Hashtable qAttrs = parseQueueAttributes(cmdMsg);
        
        values[0] = qAttrs.get("QUEUE");
        values[1] = qAttrs.get("CURDEPTH");
        values[2] = qAttrs.get("IPPROCS");
        values[3] = qAttrs.get("OPPROCS");
        values[4] = qAttrs.get("GET");
        values[5] = qAttrs.get("PUT");
        values[6] = qAttrs.get("MAXDEPTH");
        String defType = (String)qAttrs.get("DEFTYPE");
        
        String queueName = (String)values[0];
        if (! showSystem)               // System queues can be filtered out
        {
            if (queueName.startsWith("SYSTEM."))
                return null;
        }
        if (! showHidden)               // Temporary queues can be filtered out
        {
        	// The DEFTYPE comparison ignores case; a reply without DEFTYPE is never treated as
        	// temporary.
        	if ("TEMPDYN".equalsIgnoreCase(defType))
                return null;
        }
        
        // Same override as the PCF path, except that with showHidden on, names beginning AMQ. or
        // CSQ. are kept instead of queues of temporary type.
        boolean theMatch = queueFilter.matches(queueName);
        if (theMatch == false)
        {
        	if (showSystem)
        	{
                if (queueName.startsWith("SYSTEM."))
                	theMatch = true;
        	}
        	if (showHidden)
        	{
            	if (queueName.startsWith("AMQ.")
            	|| queueName.startsWith("CSQ."))
                	theMatch = true;
        	}                           
        	if (theMatch == false)        	    
        		return null;
        }
        
        return values;
    }

    private Hashtable parseQueueAttributes(String cmdMsg)
    {
        // Each keyword is pulled from the reply text by HexUtil.extractValue; every numeric value
        // that is non-empty and parses is stored as an Integer, and otherwise that key is left
        // out.
        Hashtable<String,Object> atts = new Hashtable<String,Object>();

        String value = "";

        // QUEUE, TYPE and DEFTYPE are stored as the extracted strings without checks.
        value = HexUtil.extractValue("QUEUE", cmdMsg);
        atts.put("QUEUE", value);

        value = HexUtil.extractValue("TYPE", cmdMsg);
        atts.put("TYPE", value);

        value = HexUtil.extractValue("DEFTYPE", cmdMsg);
        atts.put("DEFTYPE", value);

        value = HexUtil.extractValue("CURDEPTH", cmdMsg);
        if (!("".equals(value)))
        {
            Integer curDepth = null;
            try
            {
                // A value that does not parse as an integer is logged with the whole reply and its
                // key is omitted.
                curDepth = new Integer(value);
                atts.put("CURDEPTH", curDepth);
            }
            catch (Exception e)
            {
            	TraceLogger.log(logSource, "qAttributes", "(1) : qAttributes: cmdMsg=" + cmdMsg);
            }
        }

        value = HexUtil.extractValue("MAXDEPTH", cmdMsg);
        if (!("".equals(value)))
        {
            Integer maxDepth = null;
            try
            {
                maxDepth = new Integer(value);
                atts.put("MAXDEPTH", maxDepth);
            }
            catch (Exception e)
            {
            	TraceLogger.log(logSource, "qAttributes", "(2) : qAttributes: cmdMsg=" + cmdMsg);
            }
        }

        value = HexUtil.extractValue("IPPROCS", cmdMsg);
        if (!("".equals(value)))
        {
            Integer openInput = null;
            try
            {
                openInput = new Integer(value);
                atts.put("IPPROCS", openInput);
            }
            catch (Exception e)
            {
            	TraceLogger.log(logSource, "qAttributes", "(3) : qAttributes: cmdMsg=" + cmdMsg);
            }
        }

        value = HexUtil.extractValue("OPPROCS", cmdMsg);
        if (!("".equals(value)))
        {
            Integer openOutput = null;
            try
            {
                openOutput = new Integer(value);
                atts.put("OPPROCS", openOutput);
            }
            catch (Exception e)
            {
            	TraceLogger.log(logSource, "qAttributes", "(4) : qAttributes: cmdMsg=" + cmdMsg);
            }
        }

        // GET and PUT are normalised to Enabled or Inhibited regardless of case; anything else,
        // including absence, becomes an empty string.
        value = HexUtil.extractValue("GET", cmdMsg);
        if ("enabled".equalsIgnoreCase(value))
        {
            atts.put("GET", "Enabled");
        }
        else if ("inhibited".equalsIgnoreCase(value))
        {
            atts.put("GET", "Inhibited");
        }
        else
        {
            atts.put("GET", "");
        }
        value = null;

        value = HexUtil.extractValue("PUT", cmdMsg);
        if ("enabled".equalsIgnoreCase(value))
        {
            atts.put("PUT", "Enabled");
        }
        else if ("inhibited".equalsIgnoreCase(value))
        {
            atts.put("PUT", "Inhibited");
        }
        else
        {
            atts.put("PUT", "");
        }

        return atts;
    }
    
    /**
     * Utility method to write out a comma separated line to record the info at this point in time
     *
     * @param timeStamp - the time of the inquiry
     * @param row - an array of objects to stringify and put onto the CSV line
     */
    private void writeCsvRow(String timeStamp, Object[] row)
    {
    	// The queue name forms the file name, so rows without a name are skipped.
    	if (row[0] == null)
    	{
    		return;
    	}

    	if ("".equals(row[0]))
    	{
    		return;
    	}

        // One file per queue, named from the queue name through HexUtil.toFileName inside
        // outputDir.
        String fileName = outputDir + System.getProperty("file.separator") + HexUtil.toFileName((String)row[0]) + ".csv";

    	RandomAccessFile raf = null;
    	try 
    	{
    		// Mode rw creates the file when it is missing; seeking to its length makes every write
    		// an append.
    		raf = new RandomAccessFile(fileName, "rw");
    		raf.seek(raf.length());
    		// During the first logging cycle each file gets the header, even an existing one,
    		// unless append mode is set.
    		if (logToFile && !skipHeader && (! headerWritten) )
    		{
    			raf.writeBytes(csvHeader);
    		}
    		String csvCommaString = timeStamp + "," + row[1] + "," + row[2] + "," + row[3] + "," + row[4] + "," + row[5] + "," + row[6] + System.getProperty("line.separator");
    		raf.writeBytes(csvCommaString);
    	} 
    	catch (FileNotFoundException e) 
    	{
    		// Write errors are printed and the row is lost; polling continues.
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
    			if (raf != null)
    			{
    				raf.close();
    			}
    		}
    		catch (IOException e)
    		{
    			e.printStackTrace();
    		}
    	}
    }
    
	private void waitForInterval()
	{
		// With a 10-second interval and a cycle of 1300 ms this gives 8700 ms, which the loop
		// below spends as 35 steps of 250 ms, about 8750 ms in all.
		long timeToSleep = (intervalSeconds * 1000L) - (cycleEnd - cycleStart);
		
		// A cycle longer than the interval still gets one short sleep before the next starts.
		if (timeToSleep <= 0)
			timeToSleep = 20;		// sleep for a very short amount
		
		try 
		{
			// Sleeping in 250 ms steps lets a stopPlease call end the wait within about a quarter
			// second; an interrupt ends it at once.
			while ((timeToSleep > 0) && running)
			{
				Thread.sleep(250);	// check every 1/4 of a second...so we can stop quickly
				timeToSleep -= 250;
			}
		}
		catch (InterruptedException ioe) 
		{
			// ignored
		}
	}
	
	/**
	 * This method will stop the active query
	 */
	public void stopPlease()
	{
		TraceLogger.log(logSource, "stopPlease", "");
		// Only clears the flag; the loop exits after the current command or reconnect pause
		// finishes and the wait notices it.
		running = false;
		return;
	}

    public ArrayList getRows()
    {
    	// Returns the list of the latest cycle, which is replaced at the start of the next cycle,
    	// or null before the first one.
    	return rows;
    }
}
