/*
 * Browses the messages of one queue and collects them into the message lists it inherits, then
 * tells a listener it has finished. The constructor stores the queue attributes and the done
 * listener and starts a progress dialog. run connects, finds the queue type through
 * determineQueueType and opens local and alias queues for browsing. It then hands the open queue
 * to loopThruMessages, which skips to the start index and reads up to the requested range.
 * Cluster, remote and invalid queues end with a dialog instead of a browse. queueType and
 * currentDepth are left for the accessors, which callers read after the ActionBrowseMessagesDone
 * event.
 */
package com.calvovia.mqve.browse;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.core.message.browse.MessageBrowser;
import com.calvovia.core.message.data.BrowsedMessage;
import com.calvovia.core.message.data.MessageEventData;
import com.calvovia.core.message.event.EventParser;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.common.event.EventProperty;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.support.progress.ProgressDialog;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.license.LicenseKeys;
import com.calvovia.mqve.MQVE;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.MQConstants;
import com.ibm.mq.headers.MQDataException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class BrowseQueueMessages extends MessageBrowser
{
    /**
     * Tag passed to every TraceLogger call in this class.
     */
    private final String	className	        = "MQBrowseMessages_Q";

    private ActionListener							doneListener;
    /**
     * Queue type reported by the queue manager, or -1 when it is unknown or the lookup failed.
     * isQueueValid tests for -1, and run sets it to MQQT_REMOTE when a browse open is refused for
     * the queue's type.
     */
    private int										queueType	        = -1;
    /**
     * Bound on how many messages are browsed. For alias queues it starts as the requested range
     * size and is replaced by messagesRead once run finishes.
     */
    private int										currentDepth        = 0;
    /**
     * Passes of the read loop that reached its end in the last loopThruMessages call. A pass ended
     * by break is not counted.
     */
    private int										messagesRead        = 0;
    private ProgressDialog							progressDialog;
	private QueueAttributes           				queueAttributes;
	/**
	 * When true, each browsed message is parsed as an event and stored with a one-line text form.
	 */
	private boolean		                            isEventQueue        = false;
	
    public BrowseQueueMessages(AppContext appContext,
                               QueueAttributes queueAttributes,
							   ResourceBundle bundle,
							   JFrame topFrame,
							   ActionListener doneListener)
    {
    	super(appContext, bundle);
    	
		this.queueAttributes = queueAttributes;
		parentWindow = topFrame;
		this.doneListener = doneListener;
		
		TraceLogger.trace(className, "<init>", "");

		// Both tests must hold, so SYSTEM.ADMIN.QMGR.EVENT marks an event queue while
		// SYSTEM.DEFAULT.LOCAL.QUEUE does not.
		if ((queueAttributes.getQueueName()).startsWith("SYSTEM.") && (queueAttributes.getQueueName()).endsWith(".EVENT"))
		{
			isEventQueue = true;
		}
		
		// The progress dialog is created and started before run, so every exit path of run has to
		// close it.
		progressDialog = new ProgressDialog(topFrame, messageBundle.getString("dialog.retrievemessagesfromqueuetitle"));
		progressDialog.start();
    }
    
    @Override
	public void run()
    {
        TraceLogger.trace(className, "run", "");
     
        String queueName = queueAttributes.getQueueName();
        
        // MQOO_BROWSE allows non-destructive gets and MQOO_INQUIRE allows the depth to be read
        // from the open handle. The constants are distinct bit flags, so adding them combines
        // them.
        int openInputOptions = MQConstants.MQOO_INQUIRE + MQConstants.MQOO_BROWSE
        				+ MQConstants.MQOO_FAIL_IF_QUIESCING;

        // Set only for alias queues, so that after the browse getCurrentDepth reports the number
        // of messages actually read rather than the requested range.
        boolean lookAtCurrentDepth = false;
        
        try
        {
	    	// A failed connect returns from inside the try. The finally block still disconnects,
	    	// and the progress close and the done event are done here before returning.
	    	if (!connect())
	    	{
	    		progressDialog.close();
	    		doneListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ActionBrowseMessagesDone"));
	    		return;
	    	}
	    	
	    	// determineQueueType already shows the MQ codes and sets queueType to -1 when it
	    	// fails, so this branch adds a second dialog with the invalid-name hint.
	    	if (!determineQueueType(queueName))
		    {
	            progressDialog.close();
	            new MessageDialog(parentWindow, 
                                  messageBundle.getString("popup.invalidqueuename") +
                                  "\n>>> " + queueName + " <<<" +
                                  "\n" + messageBundle.getString("popup.uselistbutton"),
	                              messageBundle.getString("popup.error"),
	                              JOptionPane.ERROR_MESSAGE,
	                              null);
		    }
	    	else
	    	{
	    		// Cluster and remote queues only accept puts, so they end with a warning and no
	    		// browse. queueType keeps its value, so isQueueCluster or isQueueRemote reports
	    		// it.
	    		if (queueType == MQConstants.MQQT_CLUSTER)
	    		{
		            progressDialog.close();
	    			new MessageDialog(parentWindow, 
		                    		  messageBundle.getString("popup.openclusterqueue") +
		                    		  "\n" +
		                    		  messageBundle.getString("popup.onlyputmesages"),
		                              messageBundle.getString("popup.warning"),
                                      JOptionPane.WARNING_MESSAGE,
		                              null);	    			
	    		}
	    		else
	    		{
		    		if (queueType == MQConstants.MQQT_REMOTE)
		    		{
			            progressDialog.close();
		    			new MessageDialog(parentWindow, 
			                    		  messageBundle.getString("popup.openremotequeue") +
			                    		  "\n" +
			                    		  messageBundle.getString("popup.onlyputmesages"),
			                              messageBundle.getString("popup.warning"),
                                          JOptionPane.WARNING_MESSAGE,
			                              null);	    			
		    		}
		    		else
		    		{
                        TraceLogger.trace(className, "run", "inputQName='" + queueName + "' : queueType=" + ((queueType == MQConstants.MQQT_LOCAL) ? "MQQT_LOCAL" : "MQQT_ALIAS") + " : openInputOptions=MQOO_INQUIRE + MQOO_BROWSE + MQOO_FAIL_IF_QUIESCING");
			    	    try
			    	    {
		                	MQQueue inputQ = null;
		
		                    // Open the Queue for browsing *************************************
			                inputQ = queueManager.accessQueue(queueName, openInputOptions,
		            	                                           null, 		// default q manager
		                                                           null, 	// no dynamic q name
		                                                           null); 	// no alternate user id
		
			                // For an alias queue the bound is the requested range size: start 1
			                // and end 50 give 50. Other queue types use the depth the open queue
			                // reports.
			                if (queueType == MQConstants.MQQT_ALIAS)
		                	{
			                	currentDepth = queueAttributes.getEndIndex() - queueAttributes.getStartIndex() + 1;
			                	// use the number of messages actually read as the depth afterwards
			                	lookAtCurrentDepth = true;
		                	}
			                else
			                {
		                		currentDepth = inputQ.getCurrentDepth();
			                }
		                	
		                	// A depth of zero skips the browse entirely, so no get is issued and
		                	// messagesRead is not updated.
		                	if (currentDepth != 0)
		                	{
		                		loopThruMessages(inputQ);
		                	}
		                                
		                    // Close the Queue *************************************
		                	inputQ.close();
			    	    }
			    	    catch(MQException mqex)
			    	    {
			    	        progressDialog.close();
                            // MQRC_OPTION_NOT_VALID_FOR_TYPE from the browse open is treated as a
                            // remote queue, so isQueueRemote returns true and the user sees the
                            // put-only warning. Any other MQ failure marks the queue invalid with
                            // -1.
                            if (mqex.completionCode == MQConstants.MQCC_FAILED && mqex.reasonCode == MQConstants.MQRC_OPTION_NOT_VALID_FOR_TYPE)
                            {
                            	queueType = MQConstants.MQQT_REMOTE;
                            	new MessageDialog(parentWindow, 
	                    		  messageBundle.getString("popup.openremotequeue") +
	                    		  "\n" +
	                    		  messageBundle.getString("popup.onlyputmesages"),
	                              messageBundle.getString("popup.warning"),
                                  JOptionPane.WARNING_MESSAGE,
	                              null);	    			
                            }
                            else
                            {
	                    		queueType = -1;
		        
		                        TraceLogger.trace(className, "run", "Error: " + mqex.getMessage());
		                        TraceLogger.trace(className, "run", "getCause()=" + mqex.getCause());
		                        
		                        new MessageDialog(parentWindow,
		                                          messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" + 
		           	                               messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
		           	                               MQConstants.lookup(mqex.reasonCode, "MQRC_.*") ,
		                                          messageBundle.getString("popup.error"), 
                                                  JOptionPane.ERROR_MESSAGE, 
		                                          null);
                            }
			    	    }
			    	}
	    		}
	    	}
    	}
        catch (MQException mqex)
        {
           	// Catches MQ failures raised outside the inner browse try. The MQBrowseMessages prefix
           	// sets this dialog apart from the otherwise identical error dialogs.
           	progressDialog.close();
                
            TraceLogger.trace(className, "run", "Error: " + mqex.getMessage());
            TraceLogger.trace(className, "run", "getCause()=" + mqex.getCause());
            
            new MessageDialog(parentWindow,
                              "MQBrowseMessages: " + 
                              messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" + 
                              messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
                              MQConstants.lookup(mqex.reasonCode, "MQRC_.*") ,
                              messageBundle.getString("popup.error"), 
                              JOptionPane.ERROR_MESSAGE, 
                              null);
        }
        finally
        {
        	try
			{
			    // Disconnect runs on every way out of the try, including the early return after a
			    // failed connect. The null check skips it when no queue manager exists.
			    if (queueManager != null)
			    {
	            	queueManager.disconnect();
			    }
			}
			catch (MQException mqex)
			{
            	TraceLogger.trace(className, "run", "Error: " + mqex.getMessage());
            	TraceLogger.trace(className, "run", "getCause()=" + mqex.getCause());
            	
            	new MessageDialog(parentWindow,
                                  messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" + 
                                  messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
                                  MQConstants.lookup(mqex.reasonCode, "MQRC_.*") ,
                                  messageBundle.getString("popup.error"), 
                                  JOptionPane.ERROR_MESSAGE, 
                                  null);
			}
        }
        
        // messagesRead replaces the depth only when queueType is not -1 and the queue was opened
        // as an alias. For example, a range of 50 with 12 messages read makes getCurrentDepth
        // return 12.
        if (queueType != -1)
        {
        	if (lookAtCurrentDepth)
        	{
        		currentDepth = messagesRead;
        	}
        }
        
        // The success path has not closed the dialog before this point. The done event then lets
        // the listener read the collected messages and the accessors.
        progressDialog.close();

		// signal the done actionPerformed
		ActionEvent actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ActionBrowseMessagesDone");
		doneListener.actionPerformed(actionEvent);
    }

	/**
	 * Browses messages from an already open queue into mqMessages or ownMessages, after first
	 * skipping to the start index. It stops at the first of these: no message available, a fatal
	 * get error, count reaching currentDepth, or count reaching the size of the requested range.
	 * It then records messagesRead and may update the stored license date.
	 */
	private void loopThruMessages(MQQueue inputQ)
	{
		TraceLogger.trace(className, "loopThruMessages", "");
		int count = 0;
		boolean loopFlag = true;
		int maxMsgSize;

		
		new WindowSettings(MQVE.class);
		MaskPreferences maskPreferences = new MaskPreferences(MQVE.class);
		// maxMsgSize is the buffer length for every read get. Longer messages come back truncated
		// because MQGMO_ACCEPT_TRUNCATED_MSG is set below.
		maxMsgSize = maskPreferences.getMaxMsgSize();

        // Size of the requested range, inclusive at both ends: start 3 and end 7 give 5.
        int maxDepth = queueAttributes.getEndIndex() - queueAttributes.getStartIndex() + 1;

        // The progress maximum is the smaller of the two limits that end the loop, so the bar
        // fills when the loop stops on either one.
        if (currentDepth < maxDepth)
		{
            progressDialog.setMaximum(currentDepth);
		}
		else
		{
			progressDialog.setMaximum(maxDepth);
		}			
		
		MQGetMessageOptions gmo = new MQGetMessageOptions();
		// MQGMO_BROWSE_NEXT moves a browse cursor forward one message per get without removing
		// anything, so the skipped and read messages follow queue order. Truncated messages raise
		// a warning instead of a failure.
		gmo.options = MQConstants.MQGMO_FAIL_IF_QUIESCING + MQConstants.MQGMO_ACCEPT_TRUNCATED_MSG + MQConstants.MQGMO_BROWSE_NEXT;
		// highCommandLevel is inherited. When it is set, message properties are either returned
		// through a handle or forced into an MQRFH2 header, as the mask preferences choose.
		if (highCommandLevel)
		{
			if (maskPreferences.usePropertiesInHandle())
			{
				gmo.options += MQConstants.MQGMO_PROPERTIES_IN_HANDLE;
			}
			else
			{
				gmo.options += MQConstants.MQGMO_PROPERTIES_FORCE_MQRFH2;
			}
		}

		// if need to skip to specific message
		if (queueAttributes.getStartIndex() > 1) 
		{
			MQMessage discardedMessage = null;
			for (int skipCount = 1; skipCount < queueAttributes.getStartIndex(); skipCount++)
			{
				try
				{
					discardedMessage = new MQMessage();
					inputQ.get(discardedMessage, gmo, 1);
				}
				catch (MQException mqex)
				{
					// Format, truncation and DBCS warnings still advance the cursor, so the skip
					// continues. No message available or any other error stops the skip and clears
					// loopFlag, so the read loop never starts.
					if ((mqex.completionCode == MQConstants.MQCC_WARNING) && (mqex.reasonCode == MQConstants.MQRC_FORMAT_ERROR))
					{
						// this is not a fatal error so just continue
					}
					else
					{
						if ((mqex.completionCode == MQConstants.MQCC_WARNING) && (mqex.reasonCode == MQConstants.MQRC_TRUNCATED_MSG_ACCEPTED))
						{
							// this is not a fatal error so just continue
						}
						else
						{
							if ((mqex.completionCode == MQConstants.MQCC_WARNING) && (mqex.reasonCode == MQConstants.MQRC_DBCS_ERROR))
							{
								// this is not a fatal error so just continue
							}
							else
							{
								if ((mqex.completionCode == MQConstants.MQCC_FAILED) && (mqex.reasonCode == MQConstants.MQRC_NO_MSG_AVAILABLE))
								{
									loopFlag = false;
									break;
								}
								else
								{
									loopFlag = false;
								    mqex.printStackTrace();
								    break;
								}
							}
						}
					}
				}
			}
		}

		MQMessage inMsg = null;
		EventParser			    eventParser = null;
    	MessageEventData		eventData = null;
    	ArrayList<EventProperty>	eventProperties = null;
    	EventProperty			eventProperty = null;
    	BrowsedMessage browsedMessage = null;
    	StringBuilder msgText = null;
        
		while (loopFlag)
		{
			//Create the mq message buffer
			inMsg = new MQMessage();

			//Read the message from the queue
			try
			{
				// Each get advances the browse cursor by one. A warning result throws MQException
				// even though inMsg has been filled, which is why the warning handlers below still
				// keep inMsg.
				inputQ.get(inMsg, gmo, maxMsgSize);
				
				if (isEventQueue)
				{
					// extract the event information as a single line of text
					inMsg.seek(0);
					// The parser must read from the first byte, so seek(0) comes before parse. It
					// uses the connection's display format.
					eventParser = new EventParser(messageBundle, connectionSettings.displayFormat, MQVE.class);
			        eventParser.parse(inMsg);
			        eventData = eventParser.getEventData();
	
			        // The text has the form eventtype=...; reason=...; followed by name=value; for
			        // each event property. The first two labels come from the message bundle, and
			        // every value is trimmed.
			        msgText = new StringBuilder();
			        
			        // Add Event Type & Reason
			        msgText.append(messageBundle.getString("pane.eventtype") + "=" + (eventData.getEventType()).trim()+"; ");
			        msgText.append(messageBundle.getString("pane.reason") + "=" + (eventData.getReason()).trim()+"; ");
			        			        
			        eventProperties = (ArrayList<EventProperty>) eventData.getProperties();
			        
			        Iterator listIterator = eventProperties.iterator();
			        while (listIterator.hasNext())
			        {
			          eventProperty = (EventProperty) listIterator.next();
			          msgText.append((eventProperty.getName()).trim()+"="+(eventProperty.getValue()).trim() + "; ");
			        }
			        
					// Event messages keep their text together with the raw message in ownMessages.
					// Other queues store only the raw MQMessage in mqMessages.
					browsedMessage = new BrowsedMessage(msgText.toString(), inMsg);
					ownMessages.add(browsedMessage);
				}
				else
				{
					mqMessages.add(inMsg);
				}
			}
            catch (MQException mqex)
            {
                // Each of the three warnings keeps the message in mqMessages, even on an event
                // queue, because the throw happens before any event text is built.
                if ((mqex.completionCode == MQConstants.MQCC_WARNING) && (mqex.reasonCode == MQConstants.MQRC_FORMAT_ERROR))
                {
                    try
                    {
                    	mqMessages.add(inMsg);
                    }
                    catch (Exception ex)
                    {
                    	loopFlag = false;
                        TraceLogger.trace(className, "loopThruMessages", "Exception during GET: " + ex.getMessage());
                        break;
                    }
                }
                else
                {
	                if ((mqex.completionCode == MQConstants.MQCC_WARNING) && (mqex.reasonCode == MQConstants.MQRC_TRUNCATED_MSG_ACCEPTED))
	                {
	                    try
	                    {
	                    	mqMessages.add(inMsg);
	                    }
	                    catch (Exception ex)
	                    {
	                    	loopFlag = false;
	                        TraceLogger.trace(className, "loopThruMessages", "Exception during GET: " + ex.getMessage());
	                        break;
	                    }
	                }
	                else
	                {
		                if ((mqex.completionCode == MQConstants.MQCC_WARNING) && (mqex.reasonCode == MQConstants.MQRC_DBCS_ERROR))
		                {
		                    try
		                    {
		                    	mqMessages.add(inMsg);
		                    }
		                    catch (Exception ex)
		                    {
		                    	loopFlag = false;
		                        TraceLogger.trace(className, "loopThruMessages", "Exception during GET: " + ex.getMessage());
		                        break;
		                    }
		                }
		                else
		                {
                            // No message available ends the loop quietly. Any other MQ error shows
                            // its codes and ends the loop too.
                            if ((mqex.completionCode == MQConstants.MQCC_FAILED) && (mqex.reasonCode == MQConstants.MQRC_NO_MSG_AVAILABLE))
                            {
                            	loopFlag = false;
                                break;
                            }
                            else
                            {	
                            	loopFlag = false;
                                TraceLogger.trace(className, "loopThruMessages", "GET Exception: " + mqex.getMessage());
                                TraceLogger.trace(className, "loopThruMessages", "getCause()=" + mqex.getCause());
                                
                                new MessageDialog(parentWindow,
                                                  messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" + 
                                                  messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
                                                  MQConstants.lookup(mqex.reasonCode, "MQRC_.*") ,
                                                  messageBundle.getString("popup.error"), 
                                                  JOptionPane.ERROR_MESSAGE, 
                                                  null);
                            	break;
   		                 	}
		                }
	                }
                }
            }
            catch (EOFException ex)
            {
    	        // Parse and I/O failures show a dialog but do not leave the loop. The pass is
    	        // counted and the next get continues with the following message.
    	        TraceLogger.trace(className, "loopThruMessages", "EOFException: " + ex.getMessage());
                TraceLogger.trace(className, "loopThruMessages", "getCause()=" + ex.getCause());
                
            	new MessageDialog(parentWindow,
            			ex.getLocalizedMessage(),
                        messageBundle.getString("popup.error"), 
                        JOptionPane.ERROR_MESSAGE, 
                        null);
            }
            catch (MQDataException ex)
            {
    	        TraceLogger.trace(className, "loopThruMessages", "MQDataException: " + ex.getMessage());
                TraceLogger.trace(className, "loopThruMessages", "getCause()=" + ex.getCause());
                
            	new MessageDialog(parentWindow,
            			ex.getLocalizedMessage(),
                        messageBundle.getString("popup.error"), 
                        JOptionPane.ERROR_MESSAGE, 
                        null);
            }
            catch (IOException ex)
            {
    	        TraceLogger.trace(className, "loopThruMessages", "IOException: " + ex.getMessage());
                TraceLogger.trace(className, "loopThruMessages", "getCause()=" + ex.getCause());
                
            	new MessageDialog(parentWindow,
            			ex.getLocalizedMessage(),
                        messageBundle.getString("popup.error"), 
                        JOptionPane.ERROR_MESSAGE, 
                        null);
            }
            
            // clean up the putDateTime
            GregorianCalendar now = new GregorianCalendar();
            // putDateTime is cleared only when it equals the current time to the millisecond.
            if (inMsg.putDateTime != null)
            {
            	if (now.getTimeInMillis() == inMsg.putDateTime.getTimeInMillis())
            	{
            		inMsg.putDateTime = null;
            	}
            }
            
		    progressDialog.increment();
			
			// count rises once per completed pass and is checked against both limits. A queue of
			// depth 10 with a range of 5 stops after 5 passes, and a depth of 3 with a range of 5
			// stops after 3.
			count++;
			if (count >= currentDepth)	// make sure we didn't loop beyond the current q depth
			{
				loopFlag = false;
			}
			
			if (count >= maxDepth)	// make sure we didn't loop beyond the q max depth
			{
				loopFlag = false;
			}
		}
		
		// Passes ended by break are not included in this count.
		messagesRead = count;
		
		// When a non-empty license key is set but not registered, the last raw message's put date
		// is encoded as year times 1000 plus day of year. Day 45 of year Y gives Y*1000+45, and
		// since a day number never reaches 1000, later dates always encode higher. The value is
		// stored only if it is above the saved one. Any exception here is ignored.
		if (!"".equals(connectionSettings.licenseKey) && !LicenseKeys.isRegistered() && mqMessages.size() > 0)
		{
			try
			{
				int msgCount = mqMessages.size() - 1;
				Calendar putDate = ((MQMessage)mqMessages.get(msgCount)).putDateTime;
				int dataToday = (putDate.get(Calendar.YEAR) * 1000) + (putDate.get(Calendar.DAY_OF_YEAR));
				if (dataToday > LicenseKeys.getLastDate())
				{
					LicenseKeys.setLastDate(dataToday + "", true);
				}
			}
			catch (RuntimeException rtex1)
			{
				// no harm no foul
			}
			catch (Exception ex1)
			{
				// no harm no foul			
			}
		}
	}

    /**
     * Sets queueType from an inquiry-only open and returns true when that open succeeds. On an MQ
     * failure it closes the progress dialog, shows the codes, sets queueType to -1 and returns
     * false. For a cluster queue it retries with browse added: if that open succeeds, its reported
     * type replaces MQQT_CLUSTER; if it fails, the cluster type is kept and the method still
     * returns true.
     */
    private boolean determineQueueType(String qName)
    {
        TraceLogger.trace(className, "getQueueType", "");

        boolean result = false;
        int openInputOptions = MQConstants.MQOO_INQUIRE
		+ MQConstants.MQOO_FAIL_IF_QUIESCING;	

        try
        {
            // Open the Queue for inquiry *************************************
        	MQQueue inputQ = queueManager.accessQueue(qName, openInputOptions,
    	                                            null, 		// default q manager
                                                    null, 	// no dynamic q name
                                                    null); 	// no alternate user id
        	
        	queueType = inputQ.getQueueType();
        	
            // Close the Queue *************************************
        	inputQ.close();
        	
        	if (queueType == MQConstants.MQQT_CLUSTER)
        	{
        		openInputOptions += MQConstants.MQOO_BROWSE;	

        		try
        		{
        			inputQ = queueManager.accessQueue(qName, openInputOptions,
    	                                            null, 		// default q manager
                                                    null, 	// no dynamic q name
                                                    null); 	// no alternate user id
        		
        			queueType = inputQ.getQueueType();
        		
        			// Close the Queue *************************************
	        		inputQ.close();
        		}
        		catch (MQException mqex)
        		{
        			// eat this
        		}
        	}
        	
        	result = true;
        }
        catch (MQException mqex)
        {
        	progressDialog.close();
        	
        	queueType = -1;
        	
            TraceLogger.trace(className, "getQueueType", "Error: " + mqex.getMessage());
            TraceLogger.trace(className, "getQueueType", "getCause()=" + mqex.getCause());
            
            new MessageDialog(parentWindow,
                              "getQueueType: \n" +
                              messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" + 
                              messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
                              MQConstants.lookup(mqex.reasonCode, "MQRC_.*") ,
                              messageBundle.getString("popup.error"), 
                              JOptionPane.ERROR_MESSAGE, 
                              null);
        }
        
        return result;
    }
    
    /**
     * queueType starts at -1, so this returns false until run has set a type. Callers read these
     * accessors after the done event.
     */
    public boolean isQueueValid()
    {
        TraceLogger.trace(className, "isQueueValid", "");
        if (queueType == -1)
        {
            return false;
        }
        
        return true;
    }
    
    public boolean isQueueRemote()
    {
        TraceLogger.trace(className, "isQueueRemote", "");
        if (queueType == MQConstants.MQQT_REMOTE)
        {
            return true;
        }
            
        return false;
    }

    public boolean isQueueCluster()
    {
        TraceLogger.trace(className, "isQueueCluster", "");
        if (queueType == MQConstants.MQQT_CLUSTER)
        {
            return true;
        }
            
        return false;
    }
    
    /**
     * For alias queues this is the number of messages read once run has finished. For other queues
     * it is the depth reported when the queue was opened.
     */
    public int getCurrentDepth()
    {
        TraceLogger.trace(className, "getCurrentDepth", "");
        return currentDepth;
    }    
}
