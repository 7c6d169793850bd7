/*
 * Tries a connection with the given settings and reports the outcome in dialogs owned by the given
 * window. On success the connection is dropped at once and a success dialog follows. An
 * MQException gives two error dialogs: first the codes, the reason's symbolic name and the cause,
 * then a general cannot-connect message. Any other exception shows its localized message, and a
 * false result from connect() shows nothing.
 */
package com.calvovia.mq.handler;

import com.calvovia.core.model.AppContext;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.ibm.mq.MQException;
import com.ibm.mq.constants.MQConstants;

import java.awt.Window;
import java.util.ResourceBundle;

public class ConnectionTester extends MQHandler
{
	private final String componentName = "MQTestQMgr";

	//--------------------------------------------------------------------------
	public ConnectionTester(AppContext conSet, ResourceBundle messageBundle, Window parentWindow)
	{
		// Any Window is accepted here, because this class passes parentWindow uncast to
		// MessageDialog.
		super(conSet, messageBundle);
		this.parentWindow = parentWindow;

		TraceLogger.log(componentName, "<init>", "");
	}
	//--------------------------------------------------------------------------
	public void testConnection()	
	{
		TraceLogger.log(componentName, "doTestQMgr", "");
		
		try 
		{

			if (connect())
			{
				// The disconnect comes before the success dialog, so a disconnect failure shows
				// the error dialogs instead of success.
				queueManager.disconnect();			
	
				new MessageDialog(this.parentWindow, messageBundle.getString("popup.connectedtoqmgr"), messageBundle.getString("popup.success"), 1, null);				
			}
		} 
		catch (MQException mqe)
		{
	        TraceLogger.log(componentName, "doTestQMgr", "Error: " + mqe.getMessage());
	        TraceLogger.log(componentName, "doTestQMgr", "getCause()=" + mqe.getCause());
	        
	        new MessageDialog(this.parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" + messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" + MQConstants.lookup(mqe.reasonCode, "MQRC_.*") + "\n getCause()=" + mqe.getCause(), messageBundle.getString("popup.error"), 0, null);	        

	        new MessageDialog(this.parentWindow, messageBundle.getString("popup.cannotconnecttoqmgr"), messageBundle.getString("popup.error"), 0, null);
		}
		catch (Exception e)
		{
	        TraceLogger.log(componentName, "doTestQMgr", "Error: " + e.getMessage());
	        TraceLogger.log(componentName, "doTestQMgr", "getCause()=" + e.getCause());
	        
	        new MessageDialog(this.parentWindow, e.getLocalizedMessage(), messageBundle.getString("popup.error"), 0, null);	        

		}
	}
	//--------------------------------------------------------------------------
}
