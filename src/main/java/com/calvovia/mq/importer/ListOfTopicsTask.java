/*
 * Retrieves topic definitions from the queue manager with a PCF inquiry and turns them into a
 * table of display rows filtered by a topic mask. The constructor starts a progress dialog and
 * builds the mask filter. run() connects, calls listOfTopics(), disconnects and then notifies the
 * done listener, after which getListOfTopics() hands back the rows. listOfTopics() sends one
 * request and makes a first pass over the responses to count the rows that pass the filter. It
 * then sizes the array to that count and makes a second pass with the same filter to fill eight
 * columns per row. Failures are shown in error dialogs and leave the table empty or partly filled.
 */
package com.calvovia.mq.importer;

import com.calvovia.app.filter.TopicMaskFilter;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.handler.MQHandler;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.support.progress.ProgressDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.ibm.mq.MQException;
import com.ibm.mq.constants.MQConstants;
import com.ibm.mq.headers.MQDataException;
import com.ibm.mq.headers.pcf.PCFException;
import com.ibm.mq.headers.pcf.PCFMessage;
import com.ibm.mq.headers.pcf.PCFMessageAgent;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ResourceBundle;

public class ListOfTopicsTask extends MQHandler
{
	private final String LOGTAG = "MQListofTopics";
	
	/**
	 * Called without a null check at the end of run(), so it must be non-null.
	 */
	private ActionListener     doneListener;
	/**
	 * Null until run() starts; each row holds the trimmed values of parameters 2094 and 2105, four
	 * display strings and two boxed ints.
	 */
	private Object[][] topicRows;
	private ProgressDialog  progressDialog;
	/**
	 * Supplies the mask sent to the queue manager and the matches() test applied to each response.
	 */
	private TopicMaskFilter topicMask = null;
	/**
	 * When true, values starting with "SYSTEM." are listed even if they do not match the mask.
	 */
	private boolean includeSystemTopics;
	
	/*-----------------------------------------------------------*/
	/** 
	 *  Constructor. 
	 */
	public ListOfTopicsTask(AppContext appContext, String topicMask, boolean includeSystemTopics, ResourceBundle messageBundle, Window parent, ActionListener doneListener)
	{
		super(appContext, messageBundle);
		
		this.includeSystemTopics = includeSystemTopics;
		this.parentWindow = parent;
		this.doneListener = doneListener;
		TraceLogger.trace(LOGTAG, "<init>", "");

		// Created without a total; listOfTopics() sets the total once it knows how many responses
		// came back.
		progressDialog = new ProgressDialog(parent, this.messageBundle.getString("dialog.retrievelistoftopicstitle"));
		progressDialog.start();		
		
		this.topicMask = new TopicMaskFilter(topicMask);
	} // -- ctor --

	/*-----------------------------------------------------------*/

	/*---------------------------------------------------
	 |  run (Thread Method)
	 +--------------------------------------------------*/	
	public void run()
	{
		TraceLogger.trace(LOGTAG, "run", "");

		// Starts as a 0x0 array, so getListOfTopics() returns an empty, non-null table when the
		// connection or the listing fails before the rows are sized.
		topicRows = new Object [0][0];

	   	try
	   	{
	   		// Connect to selected queue manager
	   		if (connect() == true)
	   		{
	   			// listOfTopics() handles its own exceptions and closes the progress dialog itself.
	   			listOfTopics();
	   		} // if connect == true
	   		else
	   		{
	   			// The dialog is closed here because listOfTopics() did not run, but the done
	   			// listener below is still notified.
	   			progressDialog.close();
	   		}
	    } 
	    catch (MQException mqex)
	    {
	   		progressDialog.close();
			TraceLogger.trace(LOGTAG, "run", "Error: " + mqex.getMessage());
			TraceLogger.trace(LOGTAG, "run", "getCause()=" + mqex.getCause());

			final StringBuilder sb = new StringBuilder();
			sb.append(messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n");
			sb.append(messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n");
			sb.append(MQConstants.lookup(mqex.reasonCode, "MQRC_.*"));
			new MessageDialog(parentWindow, sb.toString(), messageBundle.getString("popup.error"), 0, null);
	    }
	    finally 
	    { 
	    	// Disconnect from the queue manager 
	    	try 
	    	{
	    		if (queueManager !=  null) 
	    		{ 
	    			queueManager.disconnect(); 
	    		} 
	    	} 
	    	catch (MQException mqex)
	    	{
				TraceLogger.trace(LOGTAG, "run", "Error: " + mqex.getMessage());
				TraceLogger.trace(LOGTAG, "run", "getCause()=" + mqex.getCause());

				final StringBuilder sb = new StringBuilder();
				sb.append(messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n");
				sb.append(messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n");
				sb.append(MQConstants.lookup(mqex.reasonCode, "MQRC_.*"));
				new MessageDialog(parentWindow, sb.toString(), messageBundle.getString("popup.error"), 0, null);
	    	}
	    } 

		// The event source is this task, so the listener can call getListOfTopics() on it to read
		// the result.
		ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ActionDone");
		doneListener.actionPerformed(ae);		
	} // -- run --
	
	/*-----------------------------------------------------------*/
	private void listOfTopics()
	{
		TraceLogger.trace(LOGTAG, "listOfTopics", "");
		
		int count = 0;
		
		int index = 0;
		PCFMessageAgent agent = null;			
		
		String tmpStr = "";
		String tmpStr2 = "";
		String displayName = "";
		int publish = 0;
		int subscribe = 0;
		int putAction = 0;
		int getAction = 0;
		int durableModel = 0;
		int topicType = 0;
		
    	try
    	{
    		/*
    		 * Step 1. Initialize progress dialog
    		 */
    		for(int i = 0; i < 5; i++)
    		{
    			progressDialog.setStep(i);
    		}
    		/*
    		 * Step 2. Create PCF message agent and send off the first message
    		 */
			agent = new PCFMessageAgent(queueManager);
			// The request carries the mask string as a filter and asks for all attributes via
			// MQIACF_ALL, so the queue manager itself does the first round of filtering.
			PCFMessage request = new PCFMessage(183);
    		request.addParameter(2094, topicMask.getMask());
    		request.addParameter(1302, 1295);
    		int [] attrs = {MQConstants.MQIACF_ALL};
    		request.addParameter(1301, attrs);		
    		PCFMessage [] responses = agent.send(request);
    		int responseCount = responses.length;
    		progressDialog.setTotal(responseCount);    		

    		// The first response is checked only when at most two came back; a failing first
    		// response becomes a PCFException, which handlePcfException reports.
    		if ((responseCount <= 2) && (responses[0].getCompCode() != MQConstants.MQCC_OK))
    		{
    			throw new PCFException(responses[0].getCompCode(), responses[0].getReason(), responses);
    		}
    		/*
    		 * Step 3. Count the topics to be displayed
    		 */
    		for (int i = 0; i < responses.length; i ++ )
    		{
    			if (responses[i].getCompCode() == MQConstants.MQCC_OK)
    			{
    				// Responses without parameter 2094 are skipped here and in the second pass, so
    				// they never take a row.
    				if (responses[i].getParameterValue(2094) != null)
    				{
    					tmpStr = responses[i].getStringParameterValue(2105);
    					if ((tmpStr != null) && (!"".equals(tmpStr)))
    					{
    						tmpStr = tmpStr.trim();
    					}
    					
    					tmpStr2 = responses[i].getStringParameterValue(2094);
    					if ((tmpStr2 != null) && (!"".equals(tmpStr2)))
    					{
    						tmpStr2 = tmpStr2.trim();
    					}    					
    					
    					// System topics are skipped unless they were asked for
    					if (((this.includeSystemTopics == true) || (!tmpStr.startsWith("SYSTEM.") && !tmpStr2.startsWith("SYSTEM."))) &&
    						(topicMask.matches(tmpStr) || ((this.includeSystemTopics == true) && tmpStr.startsWith("SYSTEM."))))
    					{
    						count++;
    					}
    				} // if topic name present
    			} // if (responses[i].getCompCode() == MQConstants.MQCC_OK)
    		} // for each response
    		// The maximum is the number of rows that will be filled, and the second pass
    		// increments once per row, so the bar ends full.
    		progressDialog.setProgressMax(count);
    		/*
    		 * Step 4. Now process the received messages
    		 */
    		index = 0;
    		// Sized from the first pass, so the second pass must keep an identical filter; a
    		// looser one would overrun index and throw ArrayIndexOutOfBoundsException, a stricter
    		// one would leave null rows at the end.
    		topicRows = new Object [count][8];
    		
		    // Now pull out each of the values from the messages and populate
    		// the different columns for this row.
    		String durableDisplay = "";
    		String topicTypeDisplay = "";
    		String putDisplay = "";
    		String getDisplay = "";
    		for (int i = 0; i < responses.length; i++)
    		{
    		    if (responses[i].getCompCode() == MQConstants.MQCC_OK)
    		    {
    		    	if (responses[i].getParameterValue(2094) != null)
    		    	{
    		    		// Pass two trims only non-null values, while pass one trims only non-empty
    		    		// ones; both give the same strings.
    		    		displayName = responses[i].getStringParameterValue(2094);
    		    		tmpStr = responses[i].getStringParameterValue(2105);
    		    		if (displayName != null)
    		    		{
    		    			displayName = displayName.trim();
    		    		}
    		    		if (tmpStr != null)
    		    		{
    		    			tmpStr = tmpStr.trim();
    		    		}
    		    	
    		    		durableModel = responses[i].getIntParameterValue(175);
    		    		topicType = responses[i].getIntParameterValue(185);
    		    		publish = responses[i].getIntParameterValue(181);
    		    		subscribe = responses[i].getIntParameterValue(182);
    		    		putAction = responses[i].getIntParameterValue(215);
    		    		getAction = responses[i].getIntParameterValue(204);
    		    	
    		    		// Example: durableModel 1 shows the "yes" text, 2 the "no" text, and any
    		    		// other value such as 3 is shown as "3".
    		    		switch(durableModel)
    		    		{ 
    		    		case 1: 
    		    			durableDisplay = messageBundle.getString("button.yes");
    		    			break;  
    		    		case 2: 
    		    			durableDisplay = messageBundle.getString("button.no");
    		    			break;  
    		    		default: 
    		    			durableDisplay = durableModel + "";
    		    			break; 
    		    		}
    		    		
    		    		// The mapping is reversed compared with durableModel: 0 shows "no" and 1
    		    		// shows "yes".
    		    		switch(topicType)
    		    		{ 
    		    		case 0: 
    		    			topicTypeDisplay = messageBundle.getString("button.no");
    		    			break;  
    		    		case 1: 
    		    			topicTypeDisplay = messageBundle.getString("button.yes");
    		    			break;  
    		    		default: 
    		    			topicTypeDisplay = topicType + "";
    		    			break; 
    		    		}
    		    		
    		    		// The publish attribute feeds column 4 (putDisplay) and the subscribe
    		    		// attribute below feeds column 5 (getDisplay); 1 means inhibited and 2
    		    		// means allowed.
    		    		switch(publish)
    		    		{ 
    		    		case 1: 
    		    			putDisplay = messageBundle.getString("dialog.inhibit");
    		    			break;  
    		    		case 2: 
    		    			putDisplay = messageBundle.getString("dialog.allowed");
    		    			break;  
    		    		default: 
    		    			putDisplay = publish + "";
    		    			break; 
    		    		}
    		    		
    		    		switch(subscribe)
    		    		{ 
    		    		case 1: 
    		    			getDisplay = messageBundle.getString("dialog.inhibit");
    		    			break;  
    		    		case 2: 
    		    			getDisplay = messageBundle.getString("dialog.allowed");
    		    			break;  
    		    		default: 
    		    			getDisplay = subscribe + "";
    		    			break; 
    		    		}
						
						// Same test as the counting pass, written against displayName instead of
						// tmpStr2, which holds the same trimmed value.
						if (((this.includeSystemTopics == true) || (!tmpStr.startsWith("SYSTEM.") && !displayName.startsWith("SYSTEM."))) &&
							(topicMask.matches(tmpStr) ||
							((this.includeSystemTopics == true) && tmpStr.startsWith("SYSTEM."))))
						{
		    		    	topicRows[index][0] = displayName.trim();
		    		    	topicRows[index][1] = tmpStr.trim();
		    		    	topicRows[index][2] = durableDisplay;
		    		    	topicRows[index][3] = topicTypeDisplay;
		    		    	topicRows[index][4] = putDisplay;
		    		    	topicRows[index][5] = getDisplay;
		    		    	// Columns 6 and 7 keep the raw attribute numbers rather than display
		    		    	// text.
		    		    	topicRows[index][6] = new Integer(putAction);
		    		    	topicRows[index][7] = new Integer(getAction);

		    		    	index++;
		    		    	progressDialog.increment();
						}
    		        } // if not null 
    		    } // if CMQCFC.MQCC_OK == responses[i].getCompCode()
    		} // for each response
    	}
    	catch(ArrayIndexOutOfBoundsException ae)
    	{
			TraceLogger.trace(LOGTAG, "listOfTopics", "ArrayIndexOutOfBoundsException: Error: " + ae.getMessage());
    		new MessageDialog(parentWindow,
    				          "ArrayIndexOutOfBoundsException: Error: " + ae.getLocalizedMessage(),
 				              messageBundle.getString("popup.error"), 0, null);    		
    	}
    	catch(NumberFormatException ae)
    	{
			TraceLogger.trace(LOGTAG, "listOfTopics", "NumberFormatException: Error: " + ae.getMessage());
    		new MessageDialog(parentWindow,
    				          "NumberFormatException: Error: " + ae.getLocalizedMessage(),
 				              messageBundle.getString("popup.error"), 0, null);    		
    	}
    	catch (PCFException pcfex)
    	{
    		// PCF failures get a message tailored to unknown-name and authorization reasons, which
    		// includes the mask that was used.
    		handlePcfException(pcfex, topicMask.getMask());
    	} 
    	catch (MQDataException mqde)
    	{
    		// Other MQ data failures are shown with their completion and reason codes, the same
    		// format used in run().
    		progressDialog.close();
			TraceLogger.trace(LOGTAG, "listOfTopics", "Error: " + mqde.getMessage());
			final StringBuilder sb = new StringBuilder();
			sb.append(messageBundle.getString("pane.compcode") + " = " + mqde.completionCode + "\n");
			sb.append(messageBundle.getString("pane.reasoncode") + " = " + mqde.reasonCode + "\n");
			sb.append(MQConstants.lookup(mqde.reasonCode, "MQRC_.*"));
			new MessageDialog(parentWindow, sb.toString(), messageBundle.getString("popup.error"), 0, null);
    	}
		catch (IOException ioe)
		{
			TraceLogger.trace(LOGTAG, "listOfTopics", "[1]IOException: Error: " + ioe.getMessage());
			new MessageDialog(parentWindow, "[1]IOException: Error: \n" + ioe.getLocalizedMessage(),
					           messageBundle.getString("popup.error"), 0, null);
		}
		catch (RuntimeException re)
		{
			TraceLogger.trace(LOGTAG, "listOfTopics", "RuntimeException: Error: " + re.getMessage());
			new MessageDialog(parentWindow, "RuntimeException: Error: \n" + re.getLocalizedMessage(),
					           messageBundle.getString("popup.error"), 0, null);
		}
		catch (Exception ex)
		{
			TraceLogger.trace(LOGTAG, "listOfTopics", "Exception: Error: " + ex.getMessage());
			new MessageDialog(parentWindow, "Exception: Error: \n" + ex.getLocalizedMessage(),
					           messageBundle.getString("popup.error"), 0, null);
		}
		
		// Reached after every handled exception as well as on success, so the dialog is closed on
		// every path that returns normally.
		progressDialog.close();

		if (agent != null)
		{
			try {
				agent.disconnect();
			} catch (MQDataException e) {
				// A failing disconnect is only printed and does not change the rows.
				e.printStackTrace();
			}
		}
	} // -- listOfTopics --
		
	/*---------------------------------------------------------*/
	/*  handlePcfException                                     */
	/*---------------------------------------------------------*/
	private void handlePcfException(PCFException pcfex, String mask)
	{
		// Preallocated because every response's text may be appended to it.
		final StringBuilder sb = new StringBuilder(24 * 1024);
		int reason = 0;
		
		sb.append("PCFException: \n");
		sb.append(messageBundle.getString("popup.error") + ": " +
				  messageBundle.getString("dialog.mask") + ": '" +
				  mask + "'\n");
		// The exception source must be a PCFMessage array, such as the response array listOfTopics
		// passes when it throws.
		PCFMessage[] pcfmsgs = (PCFMessage[]) pcfex.exceptionSource;
		for (int i = 0; i < pcfmsgs.length; i++)
		{
			sb.append(pcfmsgs[i] + "\n");
			// Stops at the first unknown-object or not-authorized response, so responses after it
			// are not appended.
			if (pcfmsgs[i].getReason() == MQConstants.MQRC_UNKNOWN_OBJECT_NAME)
			{
				reason = MQConstants.MQRC_UNKNOWN_OBJECT_NAME;
				break;
			}
			else if (pcfmsgs[i].getReason() == MQConstants.MQRC_NOT_AUTHORIZED)
			{
				reason = MQConstants.MQRC_NOT_AUTHORIZED;
				break;
			}
		} // for
		// Example: if the second response carries MQRC_NOT_AUTHORIZED, the listed text is
		// discarded and replaced by comp code 2, reason 2035, its MQRC_ name and the mask between
		// >>> and <<<.
		if (reason == MQConstants.MQRC_UNKNOWN_OBJECT_NAME)
		{
			sb.setLength(0);
			sb.append(messageBundle.getString("popup.invalidtopicname") + 
					  " (" + messageBundle.getString("dialog.mask") + 
					  ")\n>>> " + mask + " <<<\n");
		}
		else if (reason == MQConstants.MQRC_NOT_AUTHORIZED)
		{
			sb.setLength(0);
			sb.append(messageBundle.getString("pane.compcode") + " = " + MQConstants.MQCC_FAILED + "\n");
			sb.append(messageBundle.getString("pane.reasoncode") + " = " + reason + "\n");
			sb.append(MQConstants.lookup(reason, "MQRC_.*") + "\n");				
			sb.append(">>> " + mask + " <<<\n");
		}
   		TraceLogger.trace(LOGTAG, "pcfErrorHandler", sb.toString());
		new MessageDialog(parentWindow, sb.toString(), messageBundle.getString("popup.error"), 0, null);
	} // -- handlePcfException --

	/*---------------------------------------------------------*/
	/*  getListOfTopics                                        */
	/*---------------------------------------------------------*/
	public Object [][] getListOfTopics()
	{
		Object [][] rows = null;
		TraceLogger.trace(LOGTAG, "getListOfTopics", "");

		rows = topicRows;
		
		return rows;
	}
} // -- ListOfTopicsTask --
