/*
 * Polls a queue manager on its own thread for the subscriptions whose names match a mask, turns
 * each PCF response into a nine-column row and can append each row to a CSV file per subscription.
 * run connects, then pollSubscriptions loops. Each cycle, processPcfMessages sends one inquiry,
 * extractRow builds the rows, writeCsvData writes them, the owning SubscriptionMonitorFrame gets
 * "ActionMoreData" or "ActionError", and waitForNextPoll sleeps out the rest of the interval. The
 * volatile running flag, cleared by stopPlease, ends the loop. The agent and queueManager fields
 * are shared with reconnect, which replaces both after a failure.
 */
package com.calvovia.mqve.server;

import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.util.HexUtil;
import com.calvovia.mq.handler.MQHandler;
import com.calvovia.mqve.openqueue.SubscriptionToMonitorMaskDialog;
import com.calvovia.mqve.subscription.monitor.SubscriptionMonitorFrame;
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

/**
 * The Subscription Monitor class. Handles all the PCF calls.
 */
public class SubscriptionMonitor extends MQHandler
{
	/**
	 * Volatile so that a stopPlease call from another thread is seen by the polling loop and by
	 * the quarter-second checks in waitForNextPoll.
	 */
	private volatile boolean running = true;
    /**
     * Poll period in seconds; waitForNextPoll multiplies it by 1000L, so the millisecond product
     * is computed as a long.
     */
    private int intervalSeconds;
    /**
     * Mask sent as PCF parameter 3152 in every inquiry and quoted in error popups.
     */
    private String subscriptionName;
    /**
     * When false, extractRow returns null for rows whose topic or subscription name starts with
     * "SYSTEM.", so they are neither listed nor written to CSV.
     */
    private boolean showSystemSubscriptions;
    private String outputDirectory;
    private boolean writeCsv = false;
    /**
     * Only decides whether the CSV header is written; writeCsvData opens every file at its end in
     * both modes.
     */
    private boolean appendMode = false;
    /**
     * Reset by run and set after the first cycle that wrote CSV in non-append mode, so only rows
     * of that first cycle are preceded by the header.
     */
    private boolean headerWritten = false;
    /**
     * Raw list of Object[] rows, replaced rather than cleared each cycle; null until the first
     * cycle runs.
     */
    private ArrayList subscriptions;
    /**
     * Null means no usable PCF connection; the loop then calls reconnect before trying to inquire.
     */
    private PCFMessageAgent agent = null;
    /**
     * Placeholder only; the constructor replaces it with the localized header.
     */
    private String csvHeader = "" + System.getProperty("line.separator");
    private final String componentName = "MQSubscriptionMonitor";
    /**
     * Start and end of the current cycle; waitForNextPoll subtracts their difference from the
     * interval.
     */
    private long cycleStartTime;
    private long cycleEndTime;

    /**
     * Takes every monitoring setting from the dialog once; later changes to the dialog do not
     * reach a running monitor.
     */
    public SubscriptionMonitor(SubscriptionToMonitorMaskDialog dialog, String outputDirectory, ResourceBundle bundle, JFrame parent, ActionListener listener)
    {
        super(dialog.getSelectedResult(), bundle);
        this.showSystemSubscriptions    = dialog.isShowSystemSubscriptions();
        this.intervalSeconds            = dialog.getRefreshRate();
        this.writeCsv                   = dialog.isWriteCsv();
        this.appendMode                 = dialog.isAppendCsv();
        this.outputDirectory            = outputDirectory;
        // Must be a SubscriptionMonitorFrame, because run and pollSubscriptions cast it to send
        // ActionMoreData and ActionError notices.
        this.parentWindow               = parent;
        this.subscriptionName           = dialog.getSelectedMask();        

        TraceLogger.log(componentName, "<init>", "");
        // Nine labels in the same order as the nine values writeCsvData writes per line: the cycle
        // time first, then row columns 0 to 7.
        this.csvHeader  = messageBundle.getString("lbl.cvs.time")                     + ","
                        + messageBundle.getString("lbl.cvs.subscriptionname")         + ","
                        + messageBundle.getString("lbl.cvs.topicstring")              + ","
                        + messageBundle.getString("lbl.cvs.subscriptionuser")         + "," 
                        + messageBundle.getString("lbl.cvs.durable")                  + "," 
                        + messageBundle.getString("lbl.cvs.type")                     + "," 
                        + messageBundle.getString("lbl.cvs.messagecount")             + ","
                        + messageBundle.getString("lbl.cvs.lastmessagedate")          + ","
                        + messageBundle.getString("lbl.cvs.lastmessagetime")          
                        + System.getProperty("line.separator");      
    }
    
    /**
     * The subscription monitor thread
     */
    @Override
    public void run()
	{
    	// Thread body: connect, poll until stopped or failed, then always try to disconnect the
    	// queue manager.
    	TraceLogger.log(componentName, "run", "");

        // Reset so that a monitor run again writes the header once more in its first cycle.
        headerWritten = false;
        
		try
		{
			// Polling starts only when connect reports success; an MQException thrown by it is
			// handled by the catch below.
			if (connect())
			{
			    // pollSubscriptions blocks for the whole monitoring session and returns only after
			    // the loop ends or an exception escapes it.
			    running = pollSubscriptions();
			}
        }
        catch (MQException mqex)
        {
            ((SubscriptionMonitorFrame) parentWindow).onChildAction("ActionError");
            // The frame is told about the error before the popup is built.
            TraceLogger.log(componentName, "run", "Error: " + mqex.getMessage());
            TraceLogger.log(componentName, "run", "getCause()=" + mqex.getCause());
            new MessageDialog(parentWindow, 
                              messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" + 
                              messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" + 
                              MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
                              messageBundle.getString("popup.error"),
                              0,
                              null);                
        }
        finally
        {
            // Runs whether polling ended normally or with an error; reconnect can set queueManager
            // to null, hence the check.
            try
            {
                // Disconnect from the queue manager
                if (queueManager != null)
                {
                    queueManager.disconnect();
                }
            }
            catch (MQException mqex)
            {
                TraceLogger.log(componentName, "run", "Error: " + mqex.getMessage());
                TraceLogger.log(componentName, "run", "getCause()=" + mqex.getCause());
                new MessageDialog(parentWindow, 
                                  messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" + 
                                  messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" + 
                                  MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
                                  messageBundle.getString("popup.error"),
                                  0,
                                  null);                
            }
		}
	}	// end run()

    /**
     * current time in ms
     * 
     * @return
     */
    private long currentTimeMillis()
    {
        // Same value as System.currentTimeMillis: milliseconds since the epoch.
        return (new Date()).getTime();
    }
    
	/**
	 * Gets the subscription list.
	 * 
	 * @return the list of subscriptions.
	 */
	public ArrayList getResults()
	{
		// Returns the list built by the latest cycle, or null before the first one; a reference
		// taken earlier keeps that cycle's rows because each cycle creates a new list.
		return subscriptions;
	}
	
	/**
     * Run list of subscriptions
     * 
     * @return
     */
	private boolean pollSubscriptions()
	{
        // Creates one PCF agent and loops one inquiry per interval until running is false or an
        // exception escapes; the agent is disconnected and cleared at the end.
        TraceLogger.log(componentName, "listOfTopicsDistributed", "");
        
		boolean ok = true;
		
		try
		{
			// Built on the connection made by run; reconnect may later replace both the connection
			// and the agent.
			agent = new PCFMessageAgent(queueManager);			
		    
			// Checked once per cycle; a stop request is also seen inside waitForNextPoll, so the
			// thread leaves within about 250 ms of the wait.
			while (running)
            {
                cycleStartTime = currentTimeMillis();
			    // if the agent is null we timed out or had an error
		        // try to reconnect
			    if (agent == null)
		        {
		            // Blocks about 30 seconds; if reconnecting fails, agent stays null, this cycle
		            // does no inquiry, and the next cycle tries again.
		            reconnect();
		        }
		        
		    	// Checked again because reconnect may have left agent null.
		    	if (agent != null)
		        {
		            // do a single list of subscriptions
		            ok = processPcfMessages();
		            // ok is false when processPcfMessages caught any error; the frame is told, but
		            // polling still continues unless stopPlease was called.
		            if (ok)
		            {
		                ((SubscriptionMonitorFrame) parentWindow).onChildAction("ActionMoreData");
		            }
		            else
		            {
		                ((SubscriptionMonitorFrame) parentWindow).onChildAction("ActionError");
		            }
		        }
                // The end time includes any reconnect wait, so a 30-second reconnect with a
                // 10-second interval leaves a negative remainder and only the minimum wait.
                cycleEndTime = currentTimeMillis();
                waitForNextPoll();
		    }
		}
		catch (ArrayIndexOutOfBoundsException ai)
		{
		    // An exception that escapes the loop ends polling for good; ok false is handed back to
		    // run.
		    ok = false;
		    TraceLogger.log(componentName, "listOfTopicsDistributed", "ArrayIndexOutOfBoundsException: Error: " + ai.getMessage());
            new MessageDialog(parentWindow, 
                              "ArrayIndexOutOfBoundsException: Error: " + ai.getLocalizedMessage(),
                              messageBundle.getString("popup.error"),
                              0,
                              null);                
		}
		catch (NumberFormatException nfe)
        {
            ok = false;
            TraceLogger.log(componentName, "listOfTopicsDistributed", "NumberFormatException: Error: " + nfe.getMessage());
            new MessageDialog(parentWindow, 
                              "NumberFormatException: Error: " + nfe.getLocalizedMessage(),
                              messageBundle.getString("popup.error"),
                              0,
                              null);                
        }		
		catch (PCFException pcfex)
        {
            ok = false;
            // May call stopPlease when a response names an unknown object or a missing authority.
            showPcfException(pcfex, subscriptionName);
        }
		catch (MQDataException mqde)
        {
		    ok = false;
		    TraceLogger.log(componentName, "listOfTopicsDistributed", "Error: " + mqde.getMessage());
            new MessageDialog(parentWindow, 
                              messageBundle.getString("pane.compcode") + " = " + mqde.completionCode + "\n" + 
                              messageBundle.getString("pane.reasoncode") + " = " + mqde.reasonCode + "\n" + 
                              MQConstants.lookup(mqde.reasonCode, "MQRC_.*"),
                              messageBundle.getString("popup.error"),
                              0,
                              null);                
        }
		catch (Exception ex)
        {
            ok = false;
            TraceLogger.log(componentName, "listOfTopicsDistributed", "Exception: Error: " + ex.getMessage());
            new MessageDialog(parentWindow, 
                              "Exception: Error: \n" + ex.getLocalizedMessage(),
                              messageBundle.getString("popup.error"),
                              0,
                              null);                
        }
		finally
		{           
		    try
		    {
                // Disconnects whichever agent is current, which may be one created by reconnect.
                if (agent != null)
                {
                    agent.disconnect();
                }
            }
            catch (com.ibm.mq.headers.MQDataException mqde)
            {
                TraceLogger.log(componentName, "listOfTopicsDistributed", "Error: " + mqde.getMessage());
                new MessageDialog(parentWindow, 
                                  messageBundle.getString("pane.compcode") + " = " + mqde.completionCode + "\n" + 
                                  messageBundle.getString("pane.reasoncode") + " = " + mqde.reasonCode + "\n" + 
                                  MQConstants.lookup(mqde.reasonCode, "MQRC_.*"),
                                  messageBundle.getString("popup.error"),
                                  0,
                                  null);                
            }
		}
		
		// Cleared so that no later code uses the disconnected agent.
		agent = null;
		
		// When the loop ended normally this is the result of the last cycle.
		return ok;
	}

    /**
     * Do a single subscription list 
     * 
     * @return 
     */
    private boolean processPcfMessages() 
	{
        // One inquiry cycle: send the request, validate the replies, turn each good reply into a
        // row, optionally write CSV, and report success as a boolean instead of throwing.
        TraceLogger.log(componentName, "processPCFMessages", "");

        boolean ok = true;
	    PCFMessage request = null;
        PCFMessage[]
            responses;
        // A local formatter, so that no formatter instance is shared across threads; all rows of a
        // cycle get the single timestamp taken below.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String cycleNowDate;

        // Each cycle builds a new list, so getResults returns only the rows of the latest
        // cycle.
        subscriptions = null;
        subscriptions = new ArrayList();
        
        try
        {
            // inquire subscription, filtered by the subscription name mask
            request = new PCFMessage(182);
            // The mask goes under identifier 3152; extractRow reads the subscription name back
            // from the same identifier.
            request.addParameter(3152, this.subscriptionName);

            // One request yields an array of response messages.
            responses = agent.send(request);

            // Accepted if there are more than two responses, or if the first one succeeded.
            // Example: one response with completion code 2 is thrown as a PCFException; three
            // responses pass even if some failed, and the loop below skips the failed ones. An
            // empty array makes responses[0] throw ArrayIndexOutOfBoundsException, caught below.
            if (responses.length > 2 || 
                (responses.length <= 2 && responses[0].getCompCode() == 0))
            {
                // validate that we have a successful response
                // 1) more than 2 messages in the responses (this is a valid response)
                //              OR
                // 2) less than or equal to 2 messages in the responses and the first response's
                //    completion code is successful (0)
            }
            else 
            {
                // Otherwise throw an exception
                throw new PCFException(responses[0].getCompCode(), responses[0].getReason(), responses);
            }
            // Taken once so every CSV line of this cycle carries the same HH:mm:ss time.
            cycleNowDate = sdf.format(new Date());
            for (int s = 0; s < responses.length; s++)
            {
                // Only successful responses that carry a subscription name become rows.
                if (responses[s].getCompCode() == 0 &&  
                    responses[s].getParameterValue(3152) != null)
                {
                	// we have a successful PCF call
                    Object[] row = extractRow(responses[s]);
                    // Null means extractRow filtered the subscription out as a SYSTEM. one.
                    if (row != null)
                    {
                    	// we have a subscription that matches the filtering properties
                        subscriptions.add(row);
                        if (writeCsv)
                        {
                            writeCsvData(cycleNowDate, row);
                        }
                    }
                    row = null;
                }
            }
            // Set only after every row has been written, so each per-subscription file written in
            // this first cycle gets its header.
            if (writeCsv && appendMode == false && headerWritten == false)
            {
                headerWritten = true;
            }
        }
        catch (ArrayIndexOutOfBoundsException ai)
        {
            ok = false;
            TraceLogger.log(componentName, "processPCFMessages", "ArrayIndexOutOfBoundsException: Error: " + ai.getMessage());
            new MessageDialog(parentWindow, 
                              "ArrayIndexOutOfBoundsException: Error: " + ai.getLocalizedMessage(),
                              messageBundle.getString("popup.error"),
                              0,
                              null);                
        }
        catch (NumberFormatException nfe)
        {
            ok = false;
            TraceLogger.log(componentName, "processPCFMessages", "NumberFormatException: Error: " + nfe.getMessage());
            new MessageDialog(parentWindow, 
                              "NumberFormatException: Error: " + nfe.getLocalizedMessage(),
                              messageBundle.getString("popup.error"),
                              0,
                              null);                
        }       
        catch (PCFException pcfex)
        {
            ok = false;
            // unknown subscription
            if (pcfex.reasonCode == MQConstants.MQRC_NO_SUBSCRIPTION)
            {
                stopPlease();
                new MessageDialog(this.parentWindow, 
                                  messageBundle.getString("pane.compcode") + " = " + pcfex.completionCode + "\n" + 
                                  messageBundle.getString("pane.reasoncode") + " = " + pcfex.reasonCode + "\n" + 
                                  MQConstants.lookup(pcfex.reasonCode, "MQRC_.*") + "\n" + 
                                  messageBundle.getString("popup.unknownsubscription"),
                                  messageBundle.getString("popup.error"),
                                  0,
                                  null);                
            }
            else
            {            
                showPcfException(pcfex, subscriptionName);
            }
        }
        catch (com.ibm.mq.headers.MQDataException mqde)
        {
            // Data errors are treated as a broken connection: after the popup, reconnect runs on
            // this thread and blocks for about 30 seconds.
            ok = false;
            TraceLogger.log(componentName, "processPCFMessages", "Error: " + mqde.getMessage());
            MessageDialog mdlg = new MessageDialog(parentWindow, 
                                                   messageBundle.getString("pane.compcode") + " = " + mqde.completionCode + "\n" + 
                                                   messageBundle.getString("pane.reasoncode") + " = " + mqde.reasonCode + "\n" + 
                                                   MQConstants.lookup(mqde.reasonCode, "MQRC_.*"),
                                                   messageBundle.getString("popup.error"),
                                                   0,
                                                   null);                
            mdlg.setOption(5); 
            // Replaces agent and queueManager; the next cycle uses the new agent if this
            // succeeded.
            reconnect();
        }
        catch (IOException iex)
        {
            ok = false;
            TraceLogger.log(componentName, "processPCFMessages", "[1]IOException: Error: " + iex.getMessage());
            new MessageDialog(parentWindow, 
                              "[1]IOException: Error: \n" + iex.getLocalizedMessage(),
                              messageBundle.getString("popup.error"),
                              0,
                              null);                
        }
        catch (Exception ex)
        {
            // Any other failure only marks the cycle as failed; the loop keeps polling.
            ok = false;
            TraceLogger.log(componentName, "processPCFMessages", "Exception: Error: " + ex.getMessage());
            new MessageDialog(parentWindow, 
                              "Exception: Error: \n" + ex.getLocalizedMessage(),
                              messageBundle.getString("popup.error"),
                              0,
                              null);                
        }
        finally
        {
            request = null;
        }
	    return ok;
	}

    /**
     * Reconnect to MQ
     * 
     */
    private void reconnect()
    {
        // Tears down the agent and the queue manager connection, ignoring errors from both, waits
        // 30 seconds, then connects again and builds a new agent.
        TraceLogger.log(componentName, "reconnectDistributed", "");
        
        try
        {
            if (agent != null)
            {
                agent.disconnect();
            }
        }
        catch (MQDataException mqde) {}
        
        try
        {
            if (queueManager != null)
            {
                queueManager.disconnect();
            }
        }
        catch (MQException mqe) {}
        
        // Both are cleared first, so a failed connect leaves agent null and pollSubscriptions
        // retries next cycle.
        agent = null;
        queueManager = null;
        
        try 
        {
            // stopPlease does not shorten this wait; only an interrupt does, and that interrupt is
            // swallowed.
            Thread.sleep(30*1000); // wait 30 seconds before attempting to reconnect
        }
        catch (InterruptedException ie) {}
        
        try
        {
            // The boolean result is ignored; an agent is built on whatever queueManager connect
            // left behind.
            connect();
            agent = new PCFMessageAgent(queueManager);
        }
        catch (MQException mqe)
        {
            // Failures are only logged; the caller sees them as a null agent.
            TraceLogger.log(componentName, "reconnectDistributed", mqe.getMessage());
            TraceLogger.log(componentName, "reconnectDistributed", "getCause()=" + mqe.getCause());
            TraceLogger.log(componentName, "reconnectDistributed", "CC = " + mqe.completionCode + " RC = " + mqe.reasonCode + " - " + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"));
        }
        catch (MQDataException mqde)
        {
            TraceLogger.log(componentName, "reconnectDistributed", mqde.getMessage());
            TraceLogger.log(componentName, "reconnectDistributed", "CC = " + mqde.completionCode + " RC = " + mqde.reasonCode + " - " + MQConstants.lookup(mqde.reasonCode, "MQRC_.*"));
        }        
    }
    
    /**
     * Extracts all of the information for this subscription into one row.
     * 
     * @param currentMessage
     * @return
     */
    private Object[] extractRow(PCFMessage currentMessage)
    {
        // Columns: name, topic, user, durable text, type text, integer from parameter 1290, last
        // message date, last message time, subscription id bytes.
        Object[] row = new Object[9];
        // This local shadows the field of the same name, so the mask is not used in this method.
        String subscriptionName = "";
        String topicString = "";
        String userId = "";
        int durable = 0;
        String lastMessageDate = "";
        String lastMessageTime = "";
        // Empty default, so writeCsvData still gets a byte array when the id cannot be read.
        byte[] subscriptionId = new byte[(0)];
        String displayDurable = "";
        String displaySubscriptionType = "";
        int pcfDurable = 0;
        int pcfSubscriptionType = 0;
        
        try
        {
            // extract the data from the current message
            try
            {
                // Each parameter is read in its own try, so one missing parameter keeps its
                // default ("" or 0) while the others are still read.
                subscriptionName = currentMessage.getStringParameterValue(3152);
            }
            catch (PCFException e)
            {
                e.printStackTrace();
            }
            try
            {
                topicString = currentMessage.getStringParameterValue(2094);
            }
            catch (PCFException e)
            {
                e.printStackTrace();
            }
            try
            {
                userId = currentMessage.getStringParameterValue(3156);
            }
            catch (PCFException e)
            {
                e.printStackTrace();
            }
            try
            {
                // This value drives the yes/no text in column 3; the value read from 1290 below
                // goes separately into column 5.
                pcfDurable = currentMessage.getIntParameterValue(1274);
            }
            catch (PCFException e)
            {
                e.printStackTrace();
            }
            try
            {
                pcfSubscriptionType = currentMessage.getIntParameterValue(1289);
            }
            catch (PCFException e)
            {
                e.printStackTrace();
            }
            try
            {
                durable = currentMessage.getIntParameterValue(1290);
            }
            catch (PCFException e)
            {
                e.printStackTrace();
            }
            try
            {
                lastMessageDate = currentMessage.getStringParameterValue(3168);
            }
            catch (PCFException e)
            {
                e.printStackTrace();
            }
            try
            {
                lastMessageTime = currentMessage.getStringParameterValue(3167);
            }
            catch (PCFException e)
            {
                e.printStackTrace();
            }
            try
            {
                subscriptionId = currentMessage.getBytesParameterValue(7016);
            }
            catch (PCFException e)
            {
                e.printStackTrace();
            }
            // 1 gives the localized yes, 2 the localized no; any other value is shown as its
            // number, e.g. 0 becomes "0".
            switch (pcfDurable)
            {
            case 1:
                displayDurable = messageBundle.getString("button.yes");
                break;
            case 2:
                displayDurable = messageBundle.getString("button.no");
                break;
            default:
                displayDurable = pcfDurable + "";
                break;
            }
            // 1, 2 and 3 map to the localized API, admin and proxy labels; any other value is
            // shown as its number.
            switch (pcfSubscriptionType)
            {
            case 1:
                displaySubscriptionType = messageBundle.getString("dialog.api");
                break;
            case 2:
                displaySubscriptionType = messageBundle.getString("dialog.admin");
                break;
            case 3:
                displaySubscriptionType = messageBundle.getString("dialog.proxy");
                break;
            default:
                displaySubscriptionType = pcfSubscriptionType + "";
                break;
            }
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The row is filled even if reading failed partway, using the defaults for whatever was
        // not read.
        row[0] = subscriptionName.trim();
        row[1] = topicString.trim();
        row[2] = userId.trim();
        row[3] = displayDurable;
        row[4] = displaySubscriptionType;
        row[5] = new Integer(durable);
        row[6] = lastMessageDate.trim();
        row[7] = lastMessageTime.trim();
        // Kept as raw bytes; writeCsvData hex-encodes it into the file name and does not write it
        // as a column.
        row[8] = subscriptionId;
        if (showSystemSubscriptions == false)
        {
            // Example: topic "SYSTEM.BROKER.X" or name "SYSTEM.ABC" returns null when system
            // subscriptions are hidden, so the caller skips the row.
            if (topicString.startsWith("SYSTEM.") || subscriptionName.startsWith("SYSTEM."))
            {
                return null;
            }
        }
        return row;
    }

    /**
     * Shows a PCFException in a popup dialog.
     * @param pcfex
     * @param mask
     */
    private void showPcfException(PCFException pcfex, String mask)
    {
        // Stays 0 unless a response carries the unknown-object-name or not-authorized reason.
        int reasonCode = 0;
        
        // Collects a full dump of the responses, which a recognized reason code below replaces
        // with a short message.
        StringBuilder sb = new StringBuilder(24*1024);

        sb.append("PCFException: \n");            
        sb.append(messageBundle.getString("popup.error") + ": " + messageBundle.getString("dialog.mask") + ": '" + mask + "'\n");
        // Relies on the exception source being the response array, as processPcfMessages supplies
        // it.
        PCFMessage[] responses = (PCFMessage[]) pcfex.exceptionSource;
        int i = 0;
        int len = responses.length;
        // Appends each response's text and stops at the first one with a recognized reason; e.g.
        // if the second of three is not authorized, only two are dumped before the text is
        // replaced.
        for (i = 0; i < len; ++i)
        {
            sb.append(responses[i] + "\n");
            if (responses[i].getReason() == MQConstants.MQRC_UNKNOWN_OBJECT_NAME)
            {
                reasonCode = MQConstants.MQRC_UNKNOWN_OBJECT_NAME;
                break;
            }
            if (responses[i].getReason() == MQConstants.MQRC_NOT_AUTHORIZED)
            {
                reasonCode = MQConstants.MQRC_NOT_AUTHORIZED;
                break;
            }
        }
        if (reasonCode == MQConstants.MQRC_NO_SUBSCRIPTION)
        {
            sb = new StringBuilder(messageBundle.getString("popup.unknownsubscription") + " (" + messageBundle.getString("dialog.mask") + ")\n" + ">>> " + mask + " <<<\n");
            stopPlease();
        }
        else if (reasonCode == MQConstants.MQRC_UNKNOWN_OBJECT_NAME)
        {
            // A recognized reason stops monitoring, because repeating the same inquiry would fail
            // the same way.
            sb = new StringBuilder(messageBundle.getString("popup.invalidtopicname") + " (" + messageBundle.getString("dialog.mask") + ")\n" + ">>> " + mask + " <<<\n");
            stopPlease();
        }
        else if (reasonCode == MQConstants.MQRC_NOT_AUTHORIZED)
        {
            // The completion code is shown as a fixed 2 alongside the reason found in the
            // responses.
            sb = new StringBuilder(messageBundle.getString("pane.compcode") + " = 2\n" + messageBundle.getString("pane.reasoncode") + " = " + reasonCode + "\n" + MQConstants.lookup(reasonCode, "MQRC_.*") + "\n" + ">>> " + mask + " <<<\n");
            stopPlease();
        }
        // The final text, short or full dump, is both traced and shown in the popup.
        TraceLogger.log(componentName, "parsePCFMessage", sb.toString());
        new MessageDialog(parentWindow, 
                          sb.toString(),
                          messageBundle.getString("popup.error"),
                          0,
                          null);                
    }
    
    /**
     * Write a row of CSV data.
     * 
     * @param collectedDate
     * @param row
     */
    private void writeCsvData(String collectedDate, Object[] row)
    {
        // Returns without writing if name, topic or id is missing, since all three form the file
        // name.
        if (row[0] == null || row[1] == null || row[8] == null)
        {
            return;
        }
        // Name and topic are escaped and the id is hex-encoded, so each subscription gets its own
        // file, appended to across cycles.
        String filename = HexUtil.escape(((String) row[0])) + "_" +  HexUtil.escape(((String) row[1])) + "_" + HexUtil.toHexString(((byte[]) row[8])) + ".csv";
        // Whitespace runs, then colon runs, become one underscore each; e.g. escaped parts "MY
        // SUB" and "a::b" give MY_SUB_a_b_<hex>.csv.
        filename = filename.replaceAll("\\s+", "_");
        filename = filename.replaceAll(":+", "_");
        // Names longer than 200 characters are cut to 200 and given ".csv" again, so the result is
        // at most 204 characters.
        if (filename.length() > 200)
        {
        	filename = filename.substring(0, 200) + ".csv";
        }
        TraceLogger.log(componentName, "writeCSVData", "Sub Name=" + ((String) row[0]));
        TraceLogger.log(componentName, "writeCSVData", "TopicStr=" + ((String) row[1]));
        TraceLogger.log(componentName, "writeCSVData", "Sub Id  =" + HexUtil.toHexString(((byte[]) row[8])));
        // outputDirectory is joined with the platform separator; whether the directory exists is
        // not checked.
        String completePathAndFilename = outputDirectory + System.getProperty("file.separator") + filename;
        TraceLogger.log(componentName, "writeCSVData", "completePathAndFilename=" + completePathAndFilename);
        
        // open a stream for the file
        try
        {
            // "rw" creates the file if it is absent and keeps its content if present.
            RandomAccessFile raf = new RandomAccessFile(completePathAndFilename, "rw");
            try
            {
                // position to end of the file
                raf.seek(raf.length());

                // check for writing the CSV header
                if (writeCsv && appendMode == false && headerWritten == false)
                {
                    // writeBytes stores only the low eight bits of each char.
                    raf.writeBytes(csvHeader);
                }
            
                // write csv data to end of file
                raf.writeBytes(collectedDate + "," + row[0] + "," + row[1] + "," + row[2] + "," + row[3] + "," + row[4] + "," + row[5] + "," + row[6] + "," + row[7] 
                           + System.getProperty("line.separator"));
            }
            finally
            {
                // close the IO streams
                raf.close();
            }
        }
        catch (FileNotFoundException fnfe)
        {
            // File errors are only printed; the row is still in the table and polling goes on.
            fnfe.printStackTrace();
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
    }

    /**
     * Do a wait - waiting for the next poll but check flag
     * 
     */
    private void waitForNextPoll()
    {
        // Sleeps for what is left of the interval after the cycle's work. Example: a 10 s interval
        // and a 1300 ms cycle leave 8700 ms, slept as 35 steps of 250 ms, i.e. 8750 ms. An overrun
        // becomes 20 ms, which still costs one 250 ms step.
        long waitSleepMS = (this.intervalSeconds * 1000L) - (cycleEndTime - cycleStartTime);
        if (waitSleepMS <= 0)
        {
            waitSleepMS = 20;   // default to 20ms
        }
        try 
        {
            long sleepAmt = 250;    // in ms
            // running is checked before each step, so a stop request ends the wait within one
            // step.
            while (waitSleepMS > 0 && running)
            {
                Thread.sleep(sleepAmt);
                waitSleepMS -= sleepAmt;
            }
        }
        catch (InterruptedException x) {}
    }

    /**
     * Stops the monitor loop.
     * 
     */
    public void stopPlease()
    {
        // Only clears the flag; the thread finishes its current inquiry or reconnect wait before
        // the loop sees it, and run then disconnects.
        TraceLogger.log(componentName, "stopPlease", "");
        this.running = false;
    }
}
