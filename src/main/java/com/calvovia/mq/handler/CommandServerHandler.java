/*
 * Checks whether the queue manager's command server is running: it connects through the inherited
 * connect(), opens the command input queue for inquiry only and reads how many handles hold it
 * open for input. Each check opens and then drops its own connection. On an MQException it records
 * the reason code, disconnects any connection still open and shows the completion and reason codes
 * in an error dialog owned by the parent window. After a completed inquiry getLastReasonCode
 * returns zero.
 */
package com.calvovia.mq.handler;

import com.calvovia.core.model.AppContext;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.MQConstants;

import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class CommandServerHandler extends MQHandler
{
	private final String componentName = "MQCmdServer";
	
	/**
	 * Reason code of the last MQException caught in isCmdServerRunning. It is reset to 0 only
	 * after an inquiry completes, and it keeps its old value when connect() returns false without
	 * throwing.
	 */
	private int lastReasonCode = 0;	

	//--------------------------------------------------------------------------
	public CommandServerHandler(AppContext conSet, ResourceBundle messageBundle, JFrame parentWindow)
	{
		super(conSet, messageBundle);
		// The inherited field is typed Window; the exception handler casts it back to JFrame or
		// JDialog to pick the matching MessageDialog constructor.
		this.parentWindow = parentWindow;

		TraceLogger.log(componentName, "<init>", "from JFrame");
	}
	//--------------------------------------------------------------------------
	public CommandServerHandler(AppContext conSet, ResourceBundle messageBundle, JDialog parentWindow)
	{
		super(conSet, messageBundle);
		this.parentWindow = parentWindow;

		TraceLogger.log(componentName, "<init>", "from JDialog");
	}
	//--------------------------------------------------------------------------
	public boolean isCmdServerRunning()
	{
		int valueToUse = -1;
		boolean rc = false;
		
		TraceLogger.log(componentName, "isCmdServerRunning", ""); 	

		try 
		{
			// connect() can return false without throwing, for example when a password prompt is
			// cancelled; then rc stays false and no dialog is shown.
			if (connect())
			{
				// The MQOO options are separate bit flags, so adding them equals OR-ing them.
				// Inquire access is enough to read the open count, and fail-if-quiescing makes the
				// open fail while the queue manager is shutting down.
				int qOpenOptions = MQConstants.MQOO_INQUIRE + MQConstants.MQOO_FAIL_IF_QUIESCING;
				String queueName = queueManager.getCommandInputQueueName();
				
				// The three nulls mean the connected queue manager, no dynamic queue name and no
				// alternate user id.
				MQQueue _cmdQ = queueManager.accessQueue(queueName, qOpenOptions, null, null, null);
				
				// The command server is running when it holds the command queue open for input
				if ((valueToUse = _cmdQ.getOpenInputCount()) == 0)
				{
					rc = false;
				}
				else
				{
					rc = true;
				}
				TraceLogger.log(componentName, "isCmdServerRunning", "_cmdQ.getOpenInputCount()="+valueToUse);

				// The queue is closed before the connection is dropped; if either call throws, the
				// catch block disconnects instead.
				_cmdQ.close();

				queueManager.disconnect();
				
				lastReasonCode = 0;
			}
		} 
		catch (MQException mqe) 
		{
	        TraceLogger.log(componentName, "isCmdServerRunning", "Error: " + mqe.getMessage());
	        TraceLogger.log(componentName, "isCmdServerRunning", "getCause()=" + mqe.getCause());
	        
			lastReasonCode = mqe.reasonCode;

			try
			{
				// queueManager is null if connect() threw before creating one, and already
				// disconnected if inquireLevels dropped it, so both are checked before
				// disconnecting.
				if (queueManager != null && queueManager.isConnected())
				{
					queueManager.disconnect();
				}
			}
			catch (MQException disconnectException)
			{
				// A failed disconnect is only traced, so the dialog still reports the first error.
				TraceLogger.log(componentName, "isCmdServerRunning", "disconnect Error: " + disconnectException.getMessage());
			}
	        
	        if (parentWindow instanceof JFrame)
	        {
	        	// MQConstants.lookup turns the numeric reason code into its MQRC_ symbolic name,
	        	// for example 2059 becomes MQRC_Q_MGR_NOT_AVAILABLE.
	        	new MessageDialog((JFrame) parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" + messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), 0, null);
	        }
	        else
	        {
	        	new MessageDialog((JDialog) parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" + messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), 0, null);
	        }
		}
		// Any MQException leaves rc false, so callers need getLastReasonCode to tell a failed
		// check from a stopped server.
		return rc;
	}
	//--------------------------------------------------------------------------
	public int getLastReasonCode()
	{
		return lastReasonCode;
	}	
	//--------------------------------------------------------------------------
}
