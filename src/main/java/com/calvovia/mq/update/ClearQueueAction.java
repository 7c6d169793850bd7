/*
 * Clears every message from one MQ queue and reports the outcome in dialogs, with run choosing one
 * of three ways to do it. After connecting, run checks whether the queue is a local queue that no
 * application has open. If so, it sends a PCF clear request on platform codes 'A' and 'D', or a
 * text CLEAR QL command through the command input queue on other platforms at command level 520 or
 * higher. Alias and cluster queues, queues that are open or cannot be inquired, and lower command
 * levels are all emptied by destructive gets behind a progress dialog. The succeeded field carries
 * the chosen method's result to the final dialog in run and to getStatus, and the queue manager is
 * disconnected once the clear has been attempted.
 */
package com.calvovia.mq.update;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.common.support.progress.ProgressDialog;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.handler.MQHandler;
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

import java.awt.Component;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * This thread clears a queue.
 */
public class ClearQueueAction extends MQHandler
{
	/**
	 * Tag passed to every TraceLogger call so that this class's trace lines can be told apart.
	 */
	private final String logTag = "MQClearQueue";
	/**
	 * Supplies the queue name and queue type that every clearing path works on.
	 */
	private QueueAttributes   queueInfo  = null;
	/**
	 * Created and started only by clearQueueTheLongWay; run's exception handler also finishes it
	 * if it exists.
	 */
	private ProgressDialog    progressDialog;
	/**
	 * Delay handed to ProgressDialog, so short clears can finish before the progress box is shown.
	 */
	private int               dialogDelay = 0;
	/**
	 * Set by whichever clearing method run picks, then read by run's success dialog and by
	 * getStatus; it stays false if connecting fails.
	 */
	private boolean           succeeded = false;
	/**
	 * Used to build the MaskPreferences that supply the dynamic reply queue prefix in
	 * clearQueueMVS52.
	 */
	private Class             queueClass;

	/**
	 * Constructor of the class
	 *
	 * @param ctx The application context
	 * @param info The queue attributes
	 * @param dialogDelay The delay before displaying the dialog box
	 * @param queueClass The class used to load the preferences
	 * @param messageRes ResourceBundle object contains the messages
	 * @param parentWindow JFrame is the parent window
	 */
	public ClearQueueAction(AppContext ctx, QueueAttributes info, int dialogDelay, Class queueClass, ResourceBundle messageRes, JFrame parentWindow)
	{
		super(ctx, messageRes);
		this.queueInfo = info;
		this.dialogDelay = dialogDelay;
		this.queueClass = queueClass;
		// parentWindow is not declared in this class, so it is an inherited field; every error and
		// success dialog uses it as owner.
		this.parentWindow = parentWindow;
		TraceLogger.trace(logTag, "<init>", "");
	}

	/**
	 * Run the thread -- clears the queue
	 */
	@Override
	public void run()
	{
		TraceLogger.trace(logTag, "run", "");

		try
        {
			// If connect() returns false nothing else runs here, succeeded stays false and no
			// dialog is shown from this method.
			if (connect() == true)
			{
				// Starts true so that the alias, cluster and busy-queue cases, which already
				// cleared the queue, skip the second decision block; only an idle local queue sets
				// it to false.
				boolean longWay = true;
				// Is it an alias or cluster queue?
				if (queueInfo.getQueueType() != CMQC.MQQT_ALIAS && queueInfo.getQueueType() != CMQC.MQQT_CLUSTER)
				{
					// isSomebodyAccessingQueue also returns true when the inquiry itself fails, so
					// an uninspectable queue goes the slow, message-by-message way.
					if (isSomebodyAccessingQueue())
					{
						succeeded = clearQueueTheLongWay();
					}
					else
					{
						longWay = false;
					}
				}
				else  // alias or cluster queue
				{
					succeeded = clearQueueTheLongWay();
				}
				// Reached with longWay false only for an idle local queue; platform codes 'A' and
				// 'D' take the single PCF clear request.
				if (!longWay && (connectionSettings.platformCode == 'A' || connectionSettings.platformCode == 'D'))
				{
					succeeded = clearQueueDistributed();
				}
				else if (!longWay)
				{
					// Any other platform uses the text command when the reported command level is
					// at least 520, and falls back to destructive gets below that.
					if (getCommandLevel() >= 520) 
					{
						succeeded = clearQueueMVS52();
					}
					else
					{
						succeeded = clearQueueTheLongWay();
					}					
				}
			}
		}
        catch (MQException e)
        {
            // progressDialog is assigned only in clearQueueTheLongWay, so it may still be null
            // if that method did not run before the exception.
            if (progressDialog != null)
                progressDialog.finish();
            // Any MQException from connecting, inquiring or selecting a level ends up here; the
            // completion and reason codes plus their MQRC name are shown to the user.
            TraceLogger.trace(logTag, "run", "Error: " + e.getMessage());
            TraceLogger.trace(logTag, "run", "getCause()=" + e.getCause());
            new MessageDialog(parentWindow, messageBundle.getString("pane.compcode")   + " = " + e.completionCode + "\n" +
                                             messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
                                             MQConstants.lookup(e.reasonCode, "MQRC_.*"),
                              messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
        }
        finally
		{
			try 
			{
				// Runs whether clearing succeeded, failed or threw; a disconnect error is reported
				// but does not change succeeded.
				if (queueManager != null)
					queueManager.disconnect();
			}
	        catch (MQException e2)
	        {
	            TraceLogger.trace(logTag, "run", "Error: " + e2.getMessage());
	            TraceLogger.trace(logTag, "run", "getCause()=" + e2.getCause());
	            new MessageDialog(parentWindow, messageBundle.getString("pane.compcode")   + " = " + e2.completionCode + "\n" +
	                                             messageBundle.getString("pane.reasoncode") + " = " + e2.reasonCode + "\n" +
	                                             MQConstants.lookup(e2.reasonCode, "MQRC_.*"),
	                              messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
	        }
		}
		
		// Shown only after the disconnect attempt, e.g. an alias queue emptied by
		// clearQueueTheLongWay returning true gets this confirmation.
		if (succeeded)
		{
			new MessageDialog(parentWindow, 
					            messageBundle.getString("popup.completedclearq"),
					            messageBundle.getString("popup.success"), JOptionPane.INFORMATION_MESSAGE, null);			
		}
	}

	/**
	 * Clear the queue using a PCF command
	 */
	private boolean clearQueueDistributed()
	{
		// Builds one MQCMD_CLEAR_Q PCF request naming the queue and sends it through a
		// PCFMessageAgent on the open queue manager connection.
		TraceLogger.trace(logTag, "clearQueueDistributed", "");

		PCFMessageAgent agent;
		PCFMessage       request;
		// Becomes true only if send and disconnect both return without throwing; every caught
		// exception leaves it false.
		boolean          rc = false;
		int              count = 0;

        try 
		{
        	// Create a new PCFMessageAgent to communicate with the specified queue manager.
        	agent = new PCFMessageAgent(queueManager);
        	request = new PCFMessage(CMQCFC.MQCMD_CLEAR_Q);
        	request.addParameter(CMQC.MQCA_Q_NAME, queueInfo.getQueueName());
        	// A PCF error response is raised by send as PCFException, handled below with the
        	// response messages traced.
        	agent.send(request);
        	agent.disconnect();
        	rc = true;  // Successful!
        }
        catch (ArrayIndexOutOfBoundsException aob)
        {
	        // These two exceptions are only traced, so the user sees no error dialog and only the
	        // missing success message.
	        TraceLogger.trace(logTag, "clearQueueDistributed", "ArrayIndexOutOfBoundsException: Error: " + aob.getMessage());
        }
        catch (NumberFormatException nfe)
        {
	        TraceLogger.trace(logTag, "clearQueueDistributed", "NumberFormatException: Error: " + nfe.getMessage());
        }
        catch (PCFException pcfe)
        {
	        TraceLogger.trace(logTag, "clearQueueDistributed", "PCFException: Error in response: ");
	        // The exception source is cast to the array of response messages so that each one can
	        // be written to the trace.
	        PCFMessage[] m = (PCFMessage[])pcfe.exceptionSource;
	        for (int i=0; i < m.length; i++)
	        	TraceLogger.trace(logTag, "clearQueueDistributed", m[i].toString());
	        new MessageDialog(parentWindow, messageBundle.getString("pane.compcode")   + " = " + pcfe.completionCode + "\n" + 
	                                         messageBundle.getString("pane.reasoncode") + " = " + pcfe.reasonCode + "\n" +
	                                         MQConstants.lookup(pcfe.reasonCode, "MQRC_.*"),
	                          messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
        }
        catch (IOException ioe)
        {
	        TraceLogger.trace(logTag, "clearQueueDistributed", "IOException: Error: " + ioe.getMessage());
	        new MessageDialog(parentWindow, "IOException: " + ioe.getMessage(),
	                          messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
        }    	
        catch (MQDataException mqe)
	    {
	        TraceLogger.trace(logTag, "clearQueueDistributed", "Error: " + mqe.getMessage());
	        new MessageDialog(parentWindow, messageBundle.getString("pane.compcode")   + " = " + mqe.completionCode + "\n" + 
	                                         messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" +
	                                         MQConstants.lookup(mqe.reasonCode, "MQRC_.*"),
	                          messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
	    }

        return rc;
    }

	/**
	 * Clear the queue on z/OS by sending a CLEAR QL command to the command input queue
	 */
	private boolean clearQueueMVS52()
	{
		// Opens a temporary reply queue, puts the CLEAR QL text to the queue manager's command
		// input queue, then drains the replies before closing both queues.
		TraceLogger.trace(logTag, "clearQueueMVS52", "");
		
		MQQueue   replyQueue = null;		
    	MQQueue   cmdQueue = null;

    	String    cmdQName = "";
    	// Model queue from which the temporary reply queue is created.
    	String    inputQName = "SYSTEM.DEFAULT.MODEL.QUEUE";
    	String    replyQName = "";
    	boolean   rc = false;
        // Input-shared access lets the replies be read; FAIL_IF_QUIESCING makes the open fail
        // rather than block when the queue manager is shutting down.
        int       openInputOptions = MQConstants.MQOO_INQUIRE + MQConstants.MQOO_INPUT_SHARED + MQConstants.MQOO_FAIL_IF_QUIESCING;
        int       openOutputOptions = MQConstants.MQOO_OUTPUT + MQConstants.MQOO_FAIL_IF_QUIESCING;

    	MaskPreferences qPrefs = new MaskPreferences(queueClass);
    	// The trailing asterisk lets the queue manager complete the dynamic queue name so that
    	// each reply queue is unique, e.g. prefix "ABC" gives "ABC.*".
    	String DynamicQName = qPrefs.getDynamicQueuePrefix() + ".*";

        try
        {	    
        	// -MVS Sys Cmd Queue
        	cmdQName = queueManager.getCommandInputQueueName();
        	
            TraceLogger.trace(logTag, "clearQueueMVS52", "inputQName='" + inputQName + "' : " + 
            		                                  "DynamicQName='" + DynamicQName + " : " +
            		                                  "openInputOptions=MQOO_INQUIRE + MQOO_INPUT_SHARED + MQOO_FAIL_IF_QUIESCING");
            
            /*
             * The dynamic queue prefix is used to create a unique reply queue
             * from the model queue. Its name is used as the ReplyToQ of the
             * command message.
             */
            replyQueue = queueManager.accessQueue(inputQName, openInputOptions, null, DynamicQName,  null);
            // The generated name is read back because the command message must carry the real
            // reply queue name, not the pattern.
            replyQName = replyQueue.getName();
            TraceLogger.trace(logTag, "clearQueueMVS52", "replyQName='" + replyQName + "'");
            
        	/*
             * This accesses the command input queue for writing.
        	 */
            TraceLogger.trace(logTag, "clearQueueMVS52", "cmdQName='" + cmdQName + "' : " + 
            		                                  "openOutputOptions=MQOO_OUTPUT + MQOO_FAIL_IF_QUIESCING");

            cmdQueue = queueManager.accessQueue(cmdQName, openOutputOptions, null, null, null);
            MQMessage putMessage = new MQMessage();
			// The command is plain text, so the message format is marked as string.
			putMessage.format = MQConstants.MQFMT_STRING;
			putMessage.feedback = MQConstants.MQFB_NONE;
			// A request message makes the queue manager send its responses to the reply queue
			// named next.
			putMessage.messageType = MQConstants.MQMT_REQUEST;
			putMessage.replyToQueueName = replyQName;
			putMessage.replyToQueueManagerName = connectionSettings.queueManagerName;

			MQPutMessageOptions pmo = new MQPutMessageOptions();
			// For a queue named APP.IN the command text is CLEAR QL('APP.IN').
			String commandStr = "CLEAR QL('"+ queueInfo.getQueueName() + "')";

			// No message or correlation id is supplied, so the put assigns new ones.
			putMessage.messageId = CMQC.MQMI_NONE;
			putMessage.correlationId = CMQC.MQCI_NONE;

			putMessage.writeString(commandStr);

			/*
			 * put the message
			 */
			cmdQueue.put(putMessage, pmo);
			// Empties the message buffer once the put is done, as the object is not reused.
			putMessage.clearMessage();
			
			/*
			 * process the command reply msgs
			 */
			
			//wait a short time for the Q Mgr to think about it
			drainCommandMessages(parentWindow, replyQueue);
			// rc becomes true once the put succeeds and draining returns; drainCommandMessages
			// returns nothing, so reply contents do not affect rc.
			rc = true;  // SUCCESS
        }
        catch (MQException e)
	    {
	        TraceLogger.trace(logTag, "clearQueueMVS52", "Error: " + e.getMessage());
	        new MessageDialog(parentWindow, messageBundle.getString("pane.compcode")   + " = " + e.completionCode + "\n" +
	                                         messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
	                                         MQConstants.lookup(e.reasonCode, "MQRC_.*"),
	                          messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
	    }
	    catch (IOException ioe)
	    {
	    	// An IOException from writing the command string is only traced, with no dialog shown.
	    	TraceLogger.trace(logTag, "clearQueueMVS52", "An MQ IO error occurred : "+ioe.getMessage());
	        rc = false;
	    }
        finally
        {
			// Now close the queues
			try 
			{
				// Each close sits in its own try so that a failure closing the reply queue still
				// lets the command queue be closed.
				if (replyQueue != null)
					replyQueue.close();
			}
	        catch (MQException e2)
	        {
	            TraceLogger.trace(logTag, "clearQueueMVS52", "Error: " + e2.getMessage());
	            TraceLogger.trace(logTag, "clearQueueMVS52", "getCause()=" + e2.getCause());
	            new MessageDialog(parentWindow, messageBundle.getString("pane.compcode")   + " = " + e2.completionCode + "\n" +
	                                             messageBundle.getString("pane.reasoncode") + " = " + e2.reasonCode + "\n" +
	                                             MQConstants.lookup(e2.reasonCode, "MQRC_.*"),
	                              messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
	        }
	        try
	        {
	        	if (cmdQueue != null)
	        		cmdQueue.close();
	        }
	         catch (MQException e3)
		 {
		     TraceLogger.trace(logTag, "clearQueueMVS52", "Error: " + e3.getMessage());
		     TraceLogger.trace(logTag, "clearQueueMVS52", "getCause()=" + e3.getCause());
		     new MessageDialog(parentWindow, messageBundle.getString("pane.compcode")   + " = " + e3.completionCode + "\n" +
			                     messageBundle.getString("pane.reasoncode") + " = " + e3.reasonCode + "\n" +
			                     MQConstants.lookup(e3.reasonCode, "MQRC_.*"),
			      messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);	 
		 }
        }
        return rc;
    }

	/**
	 * Drain all the command reply messages from the reply queue.
	 * The reply queue is a temporary dynamic queue that was
	 * previously opened.
	 * 
	 * @param owner Owner object
	 * @param commandQueue The MQQueue object
	 */
	private void drainCommandMessages(Component owner, MQQueue commandQueue)
	{
		// Reads and discards reply messages until the queue stays empty for the current wait
		// interval or a get fails.
		TraceLogger.trace(logTag, "getCmdClearQMsgs", "");
		int msgNum = 0;
		MQGetMessageOptions gmo = new MQGetMessageOptions();
		// Each get waits for a message and converts its data; the first wait is 5000 ms to give
		// the queue manager time to answer.
		gmo.options = MQConstants.MQGMO_WAIT + MQConstants.MQGMO_FAIL_IF_QUIESCING + MQConstants.MQGMO_CONVERT;
		gmo.waitInterval = 5000;
		
		while (true)
		{
			MQMessage inMsg = new MQMessage();
			try
			{
				commandQueue.get(inMsg, gmo);
				// The buffer is sized to the retrieved message's length so readFully consumes the
				// whole body.
				byte[] buffer = new byte[inMsg.getMessageLength()];
				inMsg.readFully(buffer); 

				String temp = new String(buffer);

				/*
				 * TODO handle the data msg and handle the return codes from Command
				 */
				inMsg.clearMessage();
			}
			catch (IOException ioe)
			{
				TraceLogger.trace(logTag, "getCmdClearQMsgs", "IOException during GET: " + ioe.getMessage());
				break;
			}
			catch (MQException mqe)
			{   
				// No message available is the normal way the loop ends; any other MQ error is
				// traced and also ends it.
				if (mqe.completionCode == MQConstants.MQCC_FAILED && mqe.reasonCode == MQConstants.MQRC_NO_MSG_AVAILABLE)
				{
					break;
				}
				else
				{
					TraceLogger.trace(logTag, "getCmdClearQMsgs", "GET Exception: " + mqe);
					break;
				}
			}
			msgNum++;
			// After the first reply the wait shortens to 200 ms, e.g. three replies followed by a
			// 200 ms gap end the loop after the fourth get.
			gmo.waitInterval = 200;
		}
	}

	
	/**
	 * Clear the queue using MQGET calls, while displaying
	 * a progress bar dialog box
	 */
	private boolean clearQueueTheLongWay()
	{
		// Removes messages one at a time with destructive gets until the queue reports no message,
		// advancing a progress dialog on each attempt.
		TraceLogger.trace(logTag, "clearQueueTheLongWay", "");
		MQQueue queue;
		int openInputOptions = MQConstants.MQOO_INQUIRE + MQConstants.MQOO_INPUT_SHARED + MQConstants.MQOO_FAIL_IF_QUIESCING;
		// Stays true when the loop ends on no message available; only other get errors or a failed
		// open set it false.
		boolean rc = true;
		boolean bMsgTime = true;

		queue = null;
		progressDialog = new ProgressDialog((JFrame) parentWindow, messageBundle.getString("dialog.clearqueuetitle"), dialogDelay);
		progressDialog.start();
 	    try
	    {
            TraceLogger.trace(logTag, "clearQueueTheLongWay", "QName='" + queueInfo.getQueueName() + "' : " +
	                                                           "openInputOptions=MQOO_INQUIRE + MQOO_INPUT_SHARED + MQOO_FAIL_IF_QUIESCING");
            queue = queueManager.accessQueue(queueInfo.getQueueName(), openInputOptions, null, null, null);
            MQGetMessageOptions gmo = new MQGetMessageOptions();
            // NO_WAIT makes an empty queue answer immediately; ACCEPT_TRUNCATED_MSG together with
            // a maximum size of 1 removes each message while copying at most one byte.
            gmo.options = CMQC.MQGMO_FAIL_IF_QUIESCING + CMQC.MQGMO_ACCEPT_TRUNCATED_MSG + CMQC.MQGMO_NO_WAIT;

            MQMessage inMsg = new MQMessage();

            // now actually remove the message
	        while (bMsgTime)
			{
				// Advances once per get attempt, including the final one that finds the queue
				// empty.
				progressDialog.advance(); // display the progress bar as we slowly remove those nasty messages!
                try
                {
                    // A get overwrites these ids with those of the retrieved message, and the
                    // default match options would then limit the next get to messages with the
                    // same ids, so both are reset first.
                    inMsg.correlationId = CMQC.MQCI_NONE;
                    inMsg.messageId = CMQC.MQMI_NONE;
                    queue.get(inMsg, gmo, 1);
                }
                catch (MQException mqe)
                {
                    // Any message longer than one byte raises this warning, yet it has been
                    // removed, so the loop simply continues.
                    if (mqe.completionCode == CMQC.MQCC_WARNING && mqe.reasonCode == CMQC.MQRC_TRUNCATED_MSG_ACCEPTED)
					{
						// We don't report truncations although we
						// remove the truncated part of
						// the msg
					}
					else
					{
						bMsgTime = false;
						// The loop stops on any other outcome; only an error other than no message
						// available marks the clear as failed and is shown.
						if (! (mqe.completionCode == CMQC.MQCC_FAILED && mqe.reasonCode == CMQC.MQRC_NO_MSG_AVAILABLE))
						{
							rc = false;   // set error = true
							TraceLogger.trace(logTag, "clearQueueTheLongWay", "Error: " + mqe.getMessage());
							new MessageDialog(parentWindow, messageBundle.getString("pane.compcode")   + " = " + mqe.completionCode + "\n" +
						                                     messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" +
						                                     MQConstants.lookup(mqe.reasonCode, "MQRC_.*"),
						                      messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);							
						}
					}
				}
			}
		}
	    catch (MQException e2)
	    {
		    // Reached when the queue cannot be opened, e.g. when it is open for exclusive input
		    // elsewhere or the get is not authorised.
		    rc = false;   // set error = true
	        TraceLogger.trace(logTag, "clearQueueTheLongWay", "Error: " + e2.getMessage());
	        new MessageDialog(parentWindow, messageBundle.getString("pane.compcode")   + " = " + e2.completionCode + "\n" +
	                                         messageBundle.getString("pane.reasoncode") + " = " + e2.reasonCode + "\n" +
	                                         MQConstants.lookup(e2.reasonCode, "MQRC_.*"),
	                          messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
	    }
        finally
        {
			try
			{
				if (queue != null)
					queue.close();
			}
			catch (MQException e3)
			{
			    TraceLogger.trace(logTag, "clearQueueTheLongWay", "Error: " + e3.getMessage());
			    TraceLogger.trace(logTag, "clearQueueTheLongWay", "getCause()=" + e3.getCause());
			    new MessageDialog(parentWindow, messageBundle.getString("pane.compcode")   + " = " + e3.completionCode + "\n" +
		                                         messageBundle.getString("pane.reasoncode") + " = " + e3.reasonCode + "\n" +
		                                         MQConstants.lookup(e3.reasonCode, "MQRC_.*"),
		                          messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);			    
			}
	    }
	    
        // Closes the progress dialog after the queue is closed, on both the success and the error
        // path.
        progressDialog.finish();
        return rc;
    }

	/**
	 * Opens the queue for inquire in order to ascertain
	 * if another application has the queue open.
	 * 
	 * @return Returns true if some app has the queue open for input
	 * or output, or if the queue could not be inquired, false otherwise.
	 */
	private boolean isSomebodyAccessingQueue()
	{
		TraceLogger.trace(logTag, "isSomebodyAccessingQueue", "");
		MQQueue queue;
		// Starts true so that a failed open or inquiry reports the queue as in use, which steers
		// run to the slow path.
		boolean somebodyAccessing = true;
		int openInputOptions = MQConstants.MQOO_INQUIRE + MQConstants.MQOO_FAIL_IF_QUIESCING;

		queue = null;
		
	    try
	    {
            TraceLogger.trace(logTag, "isSomebodyAccessingQueue", "queueName='" + queueInfo.getQueueName() + "' : openInputOptions=MQOO_INQUIRE + MQOO_FAIL_IF_QUIESCING");
            queue = queueManager.accessQueue(queueInfo.getQueueName(), openInputOptions, null, null, null);
            // Both counts must be zero; e.g. one application holding the queue open for input
            // gives an input count of 1 and keeps the result true.
            if( queue.getOpenInputCount() == 0 && queue.getOpenOutputCount() == 0 )
            {
                somebodyAccessing = false;
            }
	    }
	    catch (MQException e)
	    {
	        TraceLogger.trace(logTag, "isSomebodyAccessingQueue", "Error: " + e.getMessage());
	        new MessageDialog(parentWindow, messageBundle.getString("pane.compcode")   + " = " + e.completionCode + "\n" +
		                                     messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
		                                     MQConstants.lookup(e.reasonCode, "MQRC_.*"),
		                      messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);			    
	    }
        finally
        {
			try
			{
				if (queue != null)
					queue.close();
			}
			catch (MQException e3)
			{
			    TraceLogger.trace(logTag, "isSomebodyAccessingQueue", "Error: " + e3.getMessage());
			    TraceLogger.trace(logTag, "isSomebodyAccessingQueue", "getCause()=" + e3.getCause());
			    new MessageDialog(parentWindow, messageBundle.getString("pane.compcode")   + " = " + e3.completionCode + "\n" +
		                                         messageBundle.getString("pane.reasoncode") + " = " + e3.reasonCode + "\n" +
		                                         MQConstants.lookup(e3.reasonCode, "MQRC_.*"),
		                          messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);			    
                
			}
	    }
        return somebodyAccessing;
	}

	/**
	 * Retrieve the status of this operation.
	 *
	 * @return true if succeeded, false otherwise.
	 */
	public boolean getStatus()
	{
		// Meaningful only once run has returned; before that, or after a failed connect, it
		// reports false.
		TraceLogger.trace(logTag, "getStatus", "");

		return succeeded;
	}
}
