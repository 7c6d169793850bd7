/*
 * Publishes messages to an IBM MQ topic through the queue manager connection inherited from
 * MQHandler, one call per publication. Each insert method runs the same sequence: connect, turn a
 * blank topic string or topic object into null, open the topic as a publication, build or take the
 * message, put it, then close the topic and disconnect in a finally block. Failures are traced,
 * shown in an error dialog owned by parentWindow, and turn the boolean result false instead of
 * propagating. The properties list and the msgCount and columnCount fields are state shared
 * between calls. Properties stored by insertStringWithMd or insertBytes are reused by later
 * insertString and insertList calls, and the counters describe only the most recent insert.
 */
package com.calvovia.mq.importer;

import com.calvovia.mq.core.message.MessageDescriptor;
import com.calvovia.mq.work.model.MessageProperty;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.common.license.LicenseKeys;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.util.HexUtil;
import com.calvovia.mq.handler.MQHandler;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQTopic;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.constants.MQConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The connect method and the queueManager, connectionSettings, mqMessages, messageBundle and
 * parentWindow members used throughout are inherited from MQHandler, since none are declared here.
 */
public class TopicPublisher extends MQHandler
{
	/**
	 * Tag on every trace entry written here; every insert method traces under the method label
	 * insertMessage, whichever one runs.
	 */
	private final String logTag = "MQNewMessage_T";
	
	/**
	 * Used only by insertList, which builds a ConnectionSettings from it to read the block size.
	 */
	private Class messageClass = null;
	/**
	 * Messages put by the latest insertList or insertMessage call; the other insert methods reset
	 * it to zero and never increment it.
	 */
	private int msgCount = 0;
	/**
	 * Block count for the longest message of the latest insertList call; insertString,
	 * insertStringWithMd and insertMessage reset it to zero, while insertBytes leaves it
	 * unchanged.
	 */
	private int columnCount = 0;
	
	/**
	 * MessageProperty items attached by insertString, insertStringWithMd, insertBytes and
	 * insertList. Only insertStringWithMd and insertBytes replace it, so it persists across calls;
	 * when it is null no properties are set.
	 */
	private ArrayList properties = null;
	
	public TopicPublisher(AppContext context, Class messageClass, ResourceBundle bundle, JFrame parent)
	{
		super(context, bundle);
		
		this.messageClass = messageClass;
		// Owner frame for every MessageDialog error pop-up raised by the insert methods.
		this.parentWindow = parent;
		
		TraceLogger.log(logTag, "<init>", "");
	}

	/**
	 * Publishes input as one string message and returns true unless connect, open, put, close or
	 * disconnect fails. No descriptor is applied, and any properties left by an earlier
	 * insertStringWithMd or insertBytes call are attached.
	 */
	public boolean insertString(QueueStatusEvent mqas, String input) 
	{
		TraceLogger.log(logTag, "insertMessage", "OpenTopicAttributes, String");
		
		boolean result = true;
		
		MQTopic topic = null;
		// Fail-if-quiescing makes the open fail instead of proceeding while the queue manager is
		// quiescing.
		int openOutputOptions = CMQC.MQOO_OUTPUT + CMQC.MQOO_FAIL_IF_QUIESCING;
		// Both counters are reset so the getters never report a previous call; this method leaves
		// them at zero.
		this.msgCount = 0;
		this.columnCount = 0;
		String topicStr = null;
		String topObjectStr = null;
		MQPutMessageOptions pmo = null;
		MQMessage new_message = null;
		
		// When the event asks for all context, the topic is opened with set-all-context authority.
		// The test is exact equality, so an options value that combines other flags with
		// MQPMO_SET_ALL_CONTEXT does not match.
		if (mqas.getOptions() == CMQC.MQPMO_SET_ALL_CONTEXT)
		{
			openOutputOptions = openOutputOptions+CMQC.MQOO_SET_ALL_CONTEXT;
		}
		
		try
		{
			// A false connect returns at once, but the finally block still runs: the topic close
			// is skipped because topic is null, and disconnect is tried if queueManager is
			// non-null.
			if (!this.connect()) {
				return false;
			}			
			
			// open named topic for output
			topicStr = null;
			// A null or blank topic string and topic object each become null, so accessTopic never
			// receives an empty string for the one that is not given.
			if ((mqas.getTopicString() != null) && (!"".equals(mqas.getTopicString())))
			{
				topicStr = mqas.getTopicString();
			}
			topObjectStr = null;
			if ((mqas.getTopicObject() != null) && (!"".equals(mqas.getTopicObject())))
			{
				topObjectStr = mqas.getTopicObject();
			}
			TraceLogger.log(logTag, "insertMessage", "topicString='" + topicStr + "'" +
					" : topicObject='" + topObjectStr + "'" + 
					" : options=MQTOPIC_OPEN_AS_PUBLICATION" + 
					" : openOutputOptions=MQOO_OUTPUT + MQOO_FAIL_IF_QUIESCING");
			// An MQException from this open goes to the outer catch, so nothing is built or put.
			topic = queueManager.accessTopic(topicStr, topObjectStr, CMQC.MQTOPIC_OPEN_AS_PUBLICATION, openOutputOptions);
			
			// The inner try separates build and put errors from open errors. Both show the same
			// dialog, but a failure here skips the license step after the put.
			try 
	        {
				new_message = new MQMessage();
				pmo = new MQPutMessageOptions();			
				// Only fail-if-quiescing is passed to the put, so no context option is sent even
				// when the open added set-all-context.
				pmo.options = CMQC.MQPMO_FAIL_IF_QUIESCING;
				new_message.format = CMQC.MQFMT_STRING;
				// MQMI_NONE has the queue manager generate a fresh message id on the put.
				new_message.messageId = CMQC.MQMI_NONE;

				// writeString encodes input in the message's character set; an IOException from it
				// reaches the inner catch before anything is put.
				new_message.writeString(input);
				
				//
				// Set the property values if we have them
				//
				if (this.properties != null)
				{
					// Each stored MessageProperty becomes a named message property. The list is
					// untyped, so an element of another type throws ClassCastException; no catch
					// here handles it, although the finally block still runs.
					for (Iterator iterator = this.properties.iterator(); iterator.hasNext();)
					{
						MessageProperty np = (MessageProperty) iterator.next();
						TraceLogger.log(logTag, "insertMessage", "np.getName()=" + np.getName());
						new_message.setObjectProperty(np.getName(), np.getValue());
					}
				}
				
				// put message on MQ topic
				topic.put(new_message, pmo);
				
				// The sent message is appended to the inherited mqMessages list, which this class
				// never clears.
				this.mqMessages.add(new_message);
				
				// License bookkeeping runs only when a license key is configured (non-empty) and
				// LicenseKeys.isKeyValid reports false. It reads the put time that the queue
				// manager filled into the message.
				if (!"".equals(this.connectionSettings.licenseKey))
	    		{
			        if (LicenseKeys.isKeyValid() == false)
			        {
			        	try
			        	{
				        	Calendar cal = new_message.putDateTime;
				        	// Packs the put date as year*1000 + day of year. For example, day 45
				        	// of year 7 gives 7045 and day 1 of year 8 gives 8001, so any later
				        	// day compares larger as a plain int.
				        	int last_date = (cal.get(Calendar.YEAR) * 1000) + cal.get(Calendar.DAY_OF_YEAR); 
			    			
			        		// The stored value is only ever raised: the packed date is saved only
			        		// when it is later than the current expiry value.
			        		if (last_date > LicenseKeys.getExpiryDate())
			        		{
			        			LicenseKeys.save(last_date+"", true);
			        		}
			        	}
			        	catch(RuntimeException e) {}			        	
				        catch(Exception e) {}
			        }
		        }				
	        }
			catch (IOException ioex)
			{
				// An IOException from writeString lands here, before any put.
				result = false;
				TraceLogger.log(logTag, "insertMessage", "IOException: " + ioex.getMessage());
				new MessageDialog(this.parentWindow,
						"IOException during GET: " + ioex.getMessage(),
						this.messageBundle.getString("popup.error"),
						JOptionPane.ERROR_MESSAGE, 
						null);
			}
			catch (MQException mqex)
			{
				result = false;
				TraceLogger.log(logTag, "insertMessage", "Error: " + mqex.getMessage());
				TraceLogger.log(logTag, "insertMessage", "getCause()=" + mqex.getCause());
				// The dialog shows the completion and reason codes, then MQConstants.lookup gives
				// the reason code's symbolic MQRC_ name.
				new MessageDialog(this.parentWindow,
						this.messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" +
						this.messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
						MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
						this.messageBundle.getString("popup.error"),
						JOptionPane.ERROR_MESSAGE, 
						null);
			}
		}
		catch (MQException mqex)
		{
			// Outer catch for an MQException from connect or accessTopic; in this path nothing was
			// put.
			result = false;
			TraceLogger.log(logTag, "insertMessage", "Error: " + mqex.getMessage());
			TraceLogger.log(logTag, "insertMessage", "getCause()=" + mqex.getCause());
			new MessageDialog(this.parentWindow,
					this.messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" +
					this.messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
					MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
					this.messageBundle.getString("popup.error"),
					JOptionPane.ERROR_MESSAGE, 
					null);
		}
		finally
		{
    		try
    		{
				// The topic is closed before the disconnect, while its connection still exists. A
				// close failure also makes the result false, even after a successful put.
				if (topic != null) topic.close();
    		}
    		catch(MQException mqex)
    		{
    			result = false;
    			TraceLogger.log(logTag, "insertMessage", "Error: " + mqex.getMessage());
    			TraceLogger.log(logTag, "insertMessage", "getCause()=" + mqex.getCause());
				new MessageDialog(this.parentWindow,
						this.messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" +
						this.messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
						MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
						this.messageBundle.getString("popup.error"),
						JOptionPane.ERROR_MESSAGE, 
						null);
    		}

    		try
    		{
				// The connection is dropped at the end of every call, so each publication does a
				// full connect; a disconnect failure also turns the result false.
				if (this.queueManager != null) this.queueManager.disconnect();
    		}
    		catch(MQException mqex)
    		{
    			result = false;
    			TraceLogger.log(logTag, "insertMessage", "Error: " + mqex.getMessage());
    			TraceLogger.log(logTag, "insertMessage", "getCause()=" + mqex.getCause());
				new MessageDialog(this.parentWindow,
						this.messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" +
						this.messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
						MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
						this.messageBundle.getString("popup.error"),
						JOptionPane.ERROR_MESSAGE, 
						null);
    		}
		}
		
		// True only when connect succeeded and no later step raised an error.
		return result;
	}

	/**
	 * Stores properties for this and later calls, then publishes input as one string message in
	 * the same way as insertString, with the descriptor fields of md where one is given.
	 */
	public boolean insertStringWithMd(QueueStatusEvent mqas, MessageDescriptor md, String input, ArrayList properties)
	{
		TraceLogger.log(logTag, "insertMessage", "OpenTopicAttributes, MDOnly, String, ArrayList");
		
		// The stored list is replaced even by null, which also removes properties from later
		// insertString and insertList calls.
		this.properties = properties;
		
		boolean result = true;
		
		MQTopic topic = null;
		int openOutputOptions = CMQC.MQOO_OUTPUT + CMQC.MQOO_FAIL_IF_QUIESCING;
		this.msgCount = 0;
		this.columnCount = 0;
		String topicStr = null;
		String topObjectStr = null;
		MQPutMessageOptions pmo = null;
		MQMessage new_message = null;
		
		// Same open-option rule as insertString: set-all-context is added only on an exact match
		// of the event options.
		if (mqas.getOptions() == CMQC.MQPMO_SET_ALL_CONTEXT)
		{
			openOutputOptions = openOutputOptions+CMQC.MQOO_SET_ALL_CONTEXT;
		}
		
		try
		{
			// As in insertString, a false connect still passes through the finally block before
			// returning.
			if (!this.connect()) {
				return false;
			}
			
			// open named topic for output
			topicStr = null;
			if ((mqas.getTopicString() != null) && (!"".equals(mqas.getTopicString())))
			{
				topicStr = mqas.getTopicString();
			}
			topObjectStr = null;
			if ((mqas.getTopicObject() != null) && (!"".equals(mqas.getTopicObject())))
			{
				topObjectStr = mqas.getTopicObject();
			}
			TraceLogger.log(logTag, "insertMessage", "topicString='" + topicStr + "'" +
					" : topicObject='" + topObjectStr + "'" + 
					" : options=MQTOPIC_OPEN_AS_PUBLICATION" + 
					" : openOutputOptions=MQOO_OUTPUT + MQOO_FAIL_IF_QUIESCING");
			topic = queueManager.accessTopic(topicStr, topObjectStr, CMQC.MQTOPIC_OPEN_AS_PUBLICATION, openOutputOptions);

			try 
	        {
				new_message = new MQMessage();
				pmo = new MQPutMessageOptions();			
				// The put carries only fail-if-quiescing, so a descriptor's context fields are not
				// requested as set-all-context on the put.
				pmo.options = CMQC.MQPMO_FAIL_IF_QUIESCING;
				// A null md keeps the new message's default descriptor. applyTo runs before format
				// and message id are set, so those two always override whatever md carries.
				if (md != null) md.applyTo(new_message);
				new_message.format = CMQC.MQFMT_STRING;
				new_message.messageId = CMQC.MQMI_NONE;

				new_message.writeString(input);
				
				//
				// Set the property values if we have them
				//
				if (this.properties != null)
				{
					for (Iterator iterator = this.properties.iterator(); iterator.hasNext();)
					{
						MessageProperty np = (MessageProperty) iterator.next();
						TraceLogger.log(logTag, "insertMessage", "np.getName()=" + np.getName());
						new_message.setObjectProperty(np.getName(), np.getValue());
					}
				}
				
				// put message on MQ topic
				topic.put(new_message, pmo);
				
				this.mqMessages.add(new_message);
				
				// Same license bookkeeping as insertString, using this message's put time; it is
				// reached only after a successful put.
				if (!"".equals(this.connectionSettings.licenseKey))
	    		{
			        if (LicenseKeys.isKeyValid() == false)
			        {
			        	try
			        	{
				        	Calendar cal = new_message.putDateTime;
				        	int last_date = (cal.get(Calendar.YEAR) * 1000) + cal.get(Calendar.DAY_OF_YEAR); 
			    			
			        		if (last_date > LicenseKeys.getExpiryDate())
			        		{
			        			LicenseKeys.save(last_date+"", true);
			        		}
			        	}
			        	catch(RuntimeException e) {}			        	
				        catch(Exception e) {}
			        }
		        }				
	        }
			catch (IOException ioex)
			{
				// An IOException from writeString is reported here, and the message is not put.
				result = false;
				TraceLogger.log(logTag, "insertMessage", "IOException: " + ioex.getMessage());
				new MessageDialog(this.parentWindow,
						"IOException during GET: " + ioex.getMessage(),
						this.messageBundle.getString("popup.error"),
						JOptionPane.ERROR_MESSAGE, 
						null);
			}
			catch (MQException mqex)
			{
				result = false;
				TraceLogger.log(logTag, "insertMessage", "Error: " + mqex.getMessage());
				TraceLogger.log(logTag, "insertMessage", "getCause()=" + mqex.getCause());
				new MessageDialog(this.parentWindow,
						this.messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" +
						this.messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
						MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
						this.messageBundle.getString("popup.error"),
						JOptionPane.ERROR_MESSAGE, 
						null);
			}
		}
		catch (MQException mqex)
		{
			result = false;
			TraceLogger.log(logTag, "insertMessage", "Error: " + mqex.getMessage());
			TraceLogger.log(logTag, "insertMessage", "getCause()=" + mqex.getCause());
			new MessageDialog(this.parentWindow,
					this.messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" +
					this.messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
					MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
					this.messageBundle.getString("popup.error"),
					JOptionPane.ERROR_MESSAGE, 
					null);
		}
		finally
		{
    		try
    		{
				// Close then disconnect, in the same order and with the same result handling as
				// insertString.
				if (topic != null) topic.close();
    		}
    		catch(MQException mqex)
    		{
    			result = false;
    			TraceLogger.log(logTag, "insertMessage", "Error: " + mqex.getMessage());
    			TraceLogger.log(logTag, "insertMessage", "getCause()=" + mqex.getCause());
				new MessageDialog(this.parentWindow,
						this.messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" +
						this.messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
						MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
						this.messageBundle.getString("popup.error"),
						JOptionPane.ERROR_MESSAGE, 
						null);
    		}

    		try
    		{
				if (this.queueManager != null) 	this.queueManager.disconnect();
    		}
    		catch(MQException mqex)
    		{
    			result = false;
    			TraceLogger.log(logTag, "insertMessage", "Error: " + mqex.getMessage());
    			TraceLogger.log(logTag, "insertMessage", "getCause()=" + mqex.getCause());
				new MessageDialog(this.parentWindow,
						this.messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" +
						this.messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
						MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
						this.messageBundle.getString("popup.error"),
						JOptionPane.ERROR_MESSAGE, 
						null);
    		}
		}
		
		return result;
	}
	
	/**
	 * Publishes each caller-built MQMessage in messages on one open topic handle and attaches the
	 * stored properties to each. A failed put shows a dialog and marks the result false, but the
	 * loop continues. Afterwards msgCount holds the number of messages put and columnCount the
	 * block count of the longest one.
	 */
	public boolean insertList(QueueStatusEvent mqas, ArrayList messages) 
	{
		TraceLogger.log(logTag, "insertMessage", "OpenTopicAttributes, ArrayList");
		
		boolean result = true;
		
		MQTopic topic = null;
		int openOutputOptions = CMQC.MQOO_OUTPUT + CMQC.MQOO_FAIL_IF_QUIESCING;
		int maxLength = 0;
		int tempLength = 0;
		this.msgCount = 0;
		this.columnCount = 0;
		String topicStr = null;
		String topObjectStr = null;		
		MQPutMessageOptions pmo = null;
		MQMessage new_message = null;
		
		// Get Block Size from config
		ConnectionSettings connectionSettings = new ConnectionSettings(this.messageClass);    	
    	int BLOCK_SIZE = connectionSettings.getBlockSize();
		
		// Set-all-context is added to the open options only on an exact match, as in the
		// single-message methods.
		if (mqas.getOptions() == CMQC.MQPMO_SET_ALL_CONTEXT)
		{
			openOutputOptions = openOutputOptions+CMQC.MQOO_SET_ALL_CONTEXT;
		}
		
		try
		{
			if (!this.connect()) {
				return false;
			}
			
			// open named topic for output
			topicStr = null;
			if ((mqas.getTopicString() != null) && (!"".equals(mqas.getTopicString())))
			{
				topicStr = mqas.getTopicString();
			}
			topObjectStr = null;
			if ((mqas.getTopicObject() != null) && (!"".equals(mqas.getTopicObject())))
			{
				topObjectStr = mqas.getTopicObject();
			}
			TraceLogger.log(logTag, "insertMessage", "topicString='" + topicStr + "'" +
					" : topicObject='" + topObjectStr + "'" + 
					" : options=MQTOPIC_OPEN_AS_PUBLICATION" + 
					" : openOutputOptions=MQOO_OUTPUT + MQOO_FAIL_IF_QUIESCING");
			topic = queueManager.accessTopic(topicStr, topObjectStr, CMQC.MQTOPIC_OPEN_AS_PUBLICATION, openOutputOptions);
			
			// messages must be non-null and hold MQMessage objects; every put reuses the one topic
			// handle opened above.
			for (int i = 0; i < messages.size(); i++)
	        {
				// Put options are rebuilt per message: fail-if-quiescing, plus set-all-context or
				// no-context when the event options equal exactly one of them.
				pmo = new MQPutMessageOptions();			
				pmo.options = CMQC.MQPMO_FAIL_IF_QUIESCING;

				if (mqas.getOptions() == CMQC.MQPMO_SET_ALL_CONTEXT)
				{
					pmo.options = pmo.options+CMQC.MQPMO_SET_ALL_CONTEXT;
				}
				else
				if (mqas.getOptions() == CMQC.MQPMO_NO_CONTEXT)
				{
					pmo.options = pmo.options+CMQC.MQPMO_NO_CONTEXT;
				}
				
				try 
		        {
					// The caller's own message object gets the properties and is put; it is
					// modified in place, not copied.
					new_message = (MQMessage)messages.get(i);

					//
					// Set the property values if we have them
					//
					if (this.properties != null)
					{
						for (Iterator iterator = this.properties.iterator(); iterator.hasNext();)
						{
							MessageProperty np = (MessageProperty) iterator.next();
							TraceLogger.log(logTag, "insertMessage", "np.getName()=" + np.getName());
							new_message.setObjectProperty(np.getName(), np.getValue());
						}
					}
					
					// put message on MQ topic
					topic.put(new_message, pmo);

					// getMessageLength is read after the put; the largest value seen drives
					// columnCount.
					tempLength = new_message.getMessageLength();
					if (tempLength > maxLength)
					{
						maxLength = tempLength;
					}
					
					// Counts only messages whose put and length read both succeeded.
					this.msgCount++;
					
					// Only successfully put messages are added to mqMessages, so its last element
					// feeds the license check below.
					this.mqMessages.add(new_message);
		        }
				catch (MQException mqex)
				{
					result = false;
					TraceLogger.log(logTag, "insertMessage", "Error: " + mqex.getMessage());
					TraceLogger.log(logTag, "insertMessage", "getCause()=" + mqex.getCause());
					new MessageDialog(this.parentWindow,
							this.messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" +
							this.messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
							MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
							this.messageBundle.getString("popup.error"),
							JOptionPane.ERROR_MESSAGE, 
							null);
				}
				catch (IOException ioex)
				{
					// getMessageLength is the only call in this block that declares IOException,
					// so the message was already put. It is traced without a dialog, is neither
					// counted nor recorded, and leaves result unchanged.
					TraceLogger.log(logTag, "insertMessage", "Error: " + ioex.getMessage());
				}
	        }
			
			// License bookkeeping runs once for the whole batch, after the loop, using the newest
			// recorded put time.
			if (!"".equals(this.connectionSettings.licenseKey))
    		{
		        if (LicenseKeys.isKeyValid() == false)
		        {
		        	// The size check guards the last-index read on an empty list. If this call put
		        	// nothing, the last element may come from an earlier call.
		        	if (this.mqMessages.size() > 0)
		        	{
			        	try
			        	{   
			        		int last_index = this.mqMessages.size() - 1;
				        	Calendar cal = ((MQMessage) this.mqMessages.get(last_index)).putDateTime;
				        	int last_date = (cal.get(Calendar.YEAR) * 1000) + cal.get(Calendar.DAY_OF_YEAR); 
			    			
			        		if (last_date > LicenseKeys.getExpiryDate())
			        		{
			        			LicenseKeys.save(last_date+"", true);
			        		}
			        	}
			        	catch(RuntimeException e) {}			        	
				        catch(Exception e) {}
		        	}
		        }
	        }				
		}
		catch (MQException mqex)
		{
			result = false;
			TraceLogger.log(logTag, "insertMessage", "Error: " + mqex.getMessage());
			TraceLogger.log(logTag, "insertMessage", "getCause()=" + mqex.getCause());
			new MessageDialog(this.parentWindow,
					this.messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" +
					this.messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
					MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
					this.messageBundle.getString("popup.error"),
					JOptionPane.ERROR_MESSAGE, 
					null);
		}
		finally
		{
    		try
    		{
				if (topic != null) topic.close();
    		}
    		catch(MQException mqex)
    		{
    			result = false;
    			TraceLogger.log(logTag, "insertMessage", "Error: " + mqex.getMessage());
    			TraceLogger.log(logTag, "insertMessage", "getCause()=" + mqex.getCause());
				new MessageDialog(this.parentWindow,
						this.messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" +
						this.messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
						MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
						this.messageBundle.getString("popup.error"),
						JOptionPane.ERROR_MESSAGE, 
						null);
    		}

    		try
    		{
				if (this.queueManager != null)
				{
					this.queueManager.disconnect();
				}
    		}
    		catch(MQException mqex)
    		{
    			result = false;
    			TraceLogger.log(logTag, "insertMessage", "Error: " + mqex.getMessage());
    			TraceLogger.log(logTag, "insertMessage", "getCause()=" + mqex.getCause());
				new MessageDialog(this.parentWindow,
						this.messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" +
						this.messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
						MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
						this.messageBundle.getString("popup.error"),
						JOptionPane.ERROR_MESSAGE, 
						null);
    		}
		}
		
		// number of blocks needed for the longest message, at least one
		this.columnCount = maxLength / BLOCK_SIZE;
		// Rounds up to whole blocks. For example, maxLength 2500 with BLOCK_SIZE 1024 gives 2
		// blocks with remainder 452, so 3 columns, while an exact 2048 stays at 2.
		int remainder = maxLength - (this.columnCount * BLOCK_SIZE);
		if (remainder != 0) { this.columnCount = this.columnCount + 1; }
		// When nothing was put or every message was empty, maxLength is 0 and the count is forced
		// to 1.
		if (this.columnCount == 0) { this.columnCount = 1; }
				
		return result;
	}
	
	/**
	 * Publishes one caller-built MQMessage as it is, with no descriptor changes and no stored
	 * properties added. After a successful put and length read msgCount is 1; columnCount is reset
	 * to zero and not recomputed here, so getColumnCount then reads 0.
	 */
	public boolean insertMessage(QueueStatusEvent mqas, MQMessage message) 
	{		
		TraceLogger.log(logTag, "insertMessage", "OpenTopicAttributes, MQMessage");
		
		boolean result = true;
		
		MQTopic topic = null;
		int openOutputOptions = CMQC.MQOO_OUTPUT + CMQC.MQOO_FAIL_IF_QUIESCING;
		int maxLength = 0;
		int tempLength = 0;
		this.msgCount = 0;
		this.columnCount = 0;
		String topicStr = null;
		String topObjectStr = null;		
		MQPutMessageOptions pmo = null;
		MQMessage new_message = message;
		
		if (mqas.getOptions() == CMQC.MQPMO_SET_ALL_CONTEXT)
		{
			openOutputOptions = openOutputOptions+CMQC.MQOO_SET_ALL_CONTEXT;
		}
		
		try
		{
			if (!this.connect()) {
				return false;
			}
			
			// open named topic for output
			topicStr = null;
			if ((mqas.getTopicString() != null) && (!"".equals(mqas.getTopicString())))
			{
				topicStr = mqas.getTopicString();
			}
			topObjectStr = null;
			if ((mqas.getTopicObject() != null) && (!"".equals(mqas.getTopicObject())))
			{
				topObjectStr = mqas.getTopicObject();
			}
			TraceLogger.log(logTag, "insertMessage", "topicString='" + topicStr + "'" +
					" : topicObject='" + topObjectStr + "'" + 
					" : options=MQTOPIC_OPEN_AS_PUBLICATION" + 
					" : openOutputOptions=MQOO_OUTPUT + MQOO_FAIL_IF_QUIESCING");
			topic = queueManager.accessTopic(topicStr, topObjectStr, CMQC.MQTOPIC_OPEN_AS_PUBLICATION, openOutputOptions);
			
			// Put options are chosen only after the topic opens, with the same exact-match context
			// rule as insertList.
			pmo = new MQPutMessageOptions();			
			pmo.options = CMQC.MQPMO_FAIL_IF_QUIESCING;

			if (mqas.getOptions() == CMQC.MQPMO_SET_ALL_CONTEXT)
			{
				pmo.options = pmo.options+CMQC.MQPMO_SET_ALL_CONTEXT;
			}
			else
			if (mqas.getOptions() == CMQC.MQPMO_NO_CONTEXT)
			{
				pmo.options = pmo.options+CMQC.MQPMO_NO_CONTEXT;
			}
			
			try 
	        {
				// put message on MQ topic
				topic.put(new_message, pmo);

				tempLength = new_message.getMessageLength();
				if (tempLength > maxLength)
				{
					maxLength = tempLength;
				}
				
				this.msgCount++;
				
				this.mqMessages.add(new_message);
	        }
			catch (MQException mqex)
			{
				result = false;
				TraceLogger.log(logTag, "insertMessage", "Error: " + mqex.getMessage());
				TraceLogger.log(logTag, "insertMessage", "getCause()=" + mqex.getCause());
				new MessageDialog(this.parentWindow,
						this.messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" +
						this.messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
						MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
						this.messageBundle.getString("popup.error"),
						JOptionPane.ERROR_MESSAGE, 
						null);
			}
			catch (IOException ioex)
			{
				// This IOException can only come from getMessageLength after the put succeeded.
				// The message is on the topic but is neither counted nor added to mqMessages, and
				// result stays true.
				TraceLogger.log(logTag, "insertMessage", "Error: " + ioex.getMessage());
			}
			
			if (!"".equals(this.connectionSettings.licenseKey))
    		{
		        if (LicenseKeys.isKeyValid() == false)
		        {
		        	// The last element of mqMessages is this call's message only when its put and
		        	// length read succeeded.
		        	if (this.mqMessages.size() > 0)
		        	{
		        		int last_index = this.mqMessages.size() - 1;
		        		try
			        	{
				        	Calendar cal = ((MQMessage) this.mqMessages.get(last_index)).putDateTime;
				        	int last_date = (cal.get(Calendar.YEAR) * 1000) + cal.get(Calendar.DAY_OF_YEAR); 
			    			
			        		if (last_date > LicenseKeys.getExpiryDate())
			        		{
			        			LicenseKeys.save(last_date+"", true);
			        		}
			        	}
			        	catch(RuntimeException e) {}			        	
				        catch(Exception e) {}
		        	}			        	
		        }
	        }				
		}
		catch (MQException mqex)
		{
			result = false;
			TraceLogger.log(logTag, "insertMessage", "Error: " + mqex.getMessage());
			TraceLogger.log(logTag, "insertMessage", "getCause()=" + mqex.getCause());
			new MessageDialog(this.parentWindow,
					this.messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" +
					this.messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
					MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
					this.messageBundle.getString("popup.error"),
					JOptionPane.ERROR_MESSAGE, 
					null);
		}
		finally
		{
    		try
    		{
				if (topic != null) topic.close();
    		}
    		catch(MQException mqex)
    		{
    			result = false;
    			TraceLogger.log(logTag, "insertMessage", "Error: " + mqex.getMessage());
    			TraceLogger.log(logTag, "insertMessage", "getCause()=" + mqex.getCause());
				new MessageDialog(this.parentWindow,
						this.messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" +
						this.messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
						MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
						this.messageBundle.getString("popup.error"),
						JOptionPane.ERROR_MESSAGE, 
						null);
    		}

    		try
    		{
				if (this.queueManager != null)
				{
					this.queueManager.disconnect();
				}
    		}
    		catch(MQException mqex)
    		{
    			result = false;
    			TraceLogger.log(logTag, "insertMessage", "Error: " + mqex.getMessage());
    			TraceLogger.log(logTag, "insertMessage", "getCause()=" + mqex.getCause());
				new MessageDialog(this.parentWindow,
						this.messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" +
						this.messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
						MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
						this.messageBundle.getString("popup.error"),
						JOptionPane.ERROR_MESSAGE, 
						null);
    		}
		}
		
		return result;
	}
	
	/**
	 * Publishes image as the raw body of one message whose descriptor comes from md, and stores
	 * properties for this and later calls as insertStringWithMd does. The put options are built
	 * before connecting from the defaults of a new MQPutMessageOptions, with only a context option
	 * added. md must be non-null because applyTo is called unchecked; msgCount is reset and
	 * columnCount is left from the previous call.
	 */
	public boolean insertBytes(QueueStatusEvent mqas, MessageDescriptor md, byte[] image, ArrayList properties) 
	{
		TraceLogger.log(logTag, "insertMessage", "OpenTopicAttributes, MDOnly, byte[], ArrayList");
		
		this.properties = properties;
		
		boolean result = true;
		
		MQTopic topic = null;
		int openOutputOptions = CMQC.MQOO_OUTPUT + CMQC.MQOO_FAIL_IF_QUIESCING;
		this.msgCount = 0;
		String topicStr = null;
		String topObjectStr = null;		
		MQPutMessageOptions pmo = new MQPutMessageOptions();
		MQMessage new_message = null;
		
		if (mqas.getOptions() == CMQC.MQPMO_SET_ALL_CONTEXT)
		{
			openOutputOptions = openOutputOptions+CMQC.MQOO_SET_ALL_CONTEXT;
			// Set-all-context sets the open option and the put option together, which an MQ put
			// with that option requires.
			pmo.options = pmo.options+CMQC.MQPMO_SET_ALL_CONTEXT;
		}
		else
		if (mqas.getOptions() == CMQC.MQPMO_NO_CONTEXT)
		{
			// No-context affects only the put; the open options stay output plus
			// fail-if-quiescing.
			pmo.options = pmo.options+CMQC.MQPMO_NO_CONTEXT;
		}
		
		try
		{
			if (!this.connect()) {
				return false;
			}
			
			// open named topic for output
			topicStr = null;
			if ((mqas.getTopicString() != null) && (!"".equals(mqas.getTopicString())))
			{
				topicStr = mqas.getTopicString();
			}
			topObjectStr = null;
			if ((mqas.getTopicObject() != null) && (!"".equals(mqas.getTopicObject())))
			{
				topObjectStr = mqas.getTopicObject();
			}
			TraceLogger.log(logTag, "insertMessage", "topicString='" + topicStr + "'" +
					" : topicObject='" + topObjectStr + "'" + 
					" : options=MQTOPIC_OPEN_AS_PUBLICATION" + 
					" : openOutputOptions=MQOO_OUTPUT + MQOO_FAIL_IF_QUIESCING");
			topic = queueManager.accessTopic(topicStr, topObjectStr, CMQC.MQTOPIC_OPEN_AS_PUBLICATION, openOutputOptions);

			try 
	        {
				new_message = new MQMessage();
		        
				// No format or message id is set afterwards, so the descriptor values from md are
				// what the put sends.
				md.applyTo(new_message);
								
				// write copies the bytes as given, without the character conversion that
				// writeString applies in the string methods.
				new_message.write(image);
				
				//
				// Set the property values if we have them
				//
				if (this.properties != null)
				{
					for (Iterator iterator = this.properties.iterator(); iterator.hasNext();)
					{
						MessageProperty np = (MessageProperty) iterator.next();
						TraceLogger.log(logTag, "insertMessage", "np.getName()=" + np.getName());
						new_message.setObjectProperty(np.getName(), np.getValue());
					}
				}
				
				// put message on MQ topic
				topic.put(new_message, pmo);
				
				this.mqMessages.add(new_message);
				
				if (!"".equals(this.connectionSettings.licenseKey))
	    		{
			        if (LicenseKeys.isKeyValid() == false)
			        {
			        	try
			        	{   
			        		Calendar cal = new_message.putDateTime;
				        	int last_date = (cal.get(Calendar.YEAR) * 1000) + cal.get(Calendar.DAY_OF_YEAR);
			    			
			        		if (last_date > LicenseKeys.getExpiryDate())
			        		{
			        			LicenseKeys.save(last_date+"", true);
			        		}
			        	}
			        	catch(RuntimeException e) {}			        	
				        catch(Exception e) {}
			        }
		        }				
			}
			catch (MQException mqex)
			{
				result = false;
				TraceLogger.log(logTag, "insertMessage", "Error: " + mqex.getMessage());
				TraceLogger.log(logTag, "insertMessage", "getCause()=" + mqex.getCause());
				new MessageDialog(this.parentWindow,
						this.messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" +
						this.messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
						MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
						this.messageBundle.getString("popup.error"),
						JOptionPane.ERROR_MESSAGE, 
						null);
			}
			catch (IOException ioex)
			{
				// An IOException from write is reported with the exception's own text, and the
				// message is not put.
				result = false;
				TraceLogger.log(logTag, "insertMessage", "IOException: Error: " + ioex);
				new MessageDialog(this.parentWindow,
						"IOException: Error: " + ioex,
						this.messageBundle.getString("popup.error"),
						JOptionPane.ERROR_MESSAGE, 
						null);
			}
		}
		catch (MQException mqex)
		{
			result = false;
			TraceLogger.log(logTag, "insertMessage", "Error: " + mqex.getMessage());
			TraceLogger.log(logTag, "insertMessage", "getCause()=" + mqex.getCause());
			new MessageDialog(this.parentWindow,
					this.messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" +
					this.messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
					MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
					this.messageBundle.getString("popup.error"),
					JOptionPane.ERROR_MESSAGE, 
					null);
		}
		finally
		{
    		try
    		{
				// Close then disconnect, as in the other insert methods; a failure in either also
				// makes the result false.
				if (topic != null) topic.close();
    		}
    		catch(MQException mqex)
    		{
    			result = false;
    			TraceLogger.log(logTag, "insertMessage", "Error: " + mqex.getMessage());
    			TraceLogger.log(logTag, "insertMessage", "getCause()=" + mqex.getCause());
				new MessageDialog(this.parentWindow,
						this.messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" +
						this.messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
						MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
						this.messageBundle.getString("popup.error"),
						JOptionPane.ERROR_MESSAGE, 
						null);
    		}

    		try
    		{
				if (this.queueManager != null) this.queueManager.disconnect();
    		}
    		catch(MQException mqex)
    		{
    			result = false;
    			TraceLogger.log(logTag, "insertMessage", "Error: " + mqex.getMessage());
    			TraceLogger.log(logTag, "insertMessage", "getCause()=" + mqex.getCause());
				new MessageDialog(this.parentWindow,
						this.messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" +
						this.messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
						MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
						this.messageBundle.getString("popup.error"),
						JOptionPane.ERROR_MESSAGE, 
						null);
    		}
		}
		
		return result;
	}

	/**
	 * Builds, but neither connects nor publishes, a message whose body is a SAPH header. The
	 * caller must append any payload and put it. Fields are written in a fixed order, so moving
	 * any write changes the header layout.
	 */
	public MQMessage getMQHSAPData() throws IOException
	{
		TraceLogger.log(logTag, "getMQHSAPData", "");
		
		String SAP_MQFMT_STRING = "MQSTR";
		String SAP_API_PASSWORD = "";
		String SAP_MQUSERNAME = "";
		String SAP_EXT_USERNAME = "";
		String SAP_LUW_ID = "";
		String SAP_UNAME1 = "";
		String SAP_EXTENSION = "";
		
		// The encoding value combines the normal integer, decimal and float flags with bitwise OR.
		int SAP_MQENC_NATIVE = CMQC.MQENC_INTEGER_NORMAL | CMQC.MQENC_DECIMAL_NORMAL | CMQC.MQENC_FLOAT_IEEE_NORMAL;
		int SAP_CCSID_UTF_8 = -2;
		int SAP_SECURITY_NONE = 0;
		
		// Every text field except the SAPH eye-catcher passes through HexUtil.pad with a space and
		// a fixed width (8, 3, 1, 48, 12, 8 and 2), so field offsets stay fixed as long as pad
		// returns exactly that width.
		SAP_MQFMT_STRING = HexUtil.pad(SAP_MQFMT_STRING, " ", 8);
		SAP_MQUSERNAME = HexUtil.pad(SAP_MQUSERNAME, " ", 3);
		SAP_EXT_USERNAME = HexUtil.pad(SAP_EXT_USERNAME, " ", 1);
		SAP_API_PASSWORD = HexUtil.pad(SAP_API_PASSWORD, " ", 48);
		SAP_LUW_ID = HexUtil.pad(SAP_LUW_ID, " ", 12);
		SAP_UNAME1 = HexUtil.pad(SAP_UNAME1, " ", 8);
		SAP_EXTENSION = HexUtil.pad(SAP_EXTENSION, " ", 2);
		
		// Two NUL characters, written as raw bytes through getBytes rather than through
		// writeString.
		String expansion = "\0\0";

		// SAP HEADER (SAPH) FIELDS
		MQMessage sap_message = new MQMessage();
		// writeString encodes the eye-catcher and the padded fields in the message's character
		// set, while writeInt writes the numeric fields in its encoding.
		sap_message.writeString("SAPH");
		sap_message.writeInt(1);                        // SAPH Version
		sap_message.writeInt(108);                      // SAPH Structure Length  
		sap_message.writeInt(SAP_MQENC_NATIVE);         // SAPH MQMD Encoding
		sap_message.writeInt(SAP_CCSID_UTF_8);          // SAPH MQMD CCSID
		sap_message.writeString(SAP_MQFMT_STRING);      // SAPH Format
		sap_message.writeInt(SAP_SECURITY_NONE);        // SAPH Security
		sap_message.writeString(SAP_MQUSERNAME);        // SAPH MQ Username
		sap_message.writeString(SAP_EXT_USERNAME);      // SAPH MQ Ext Username
		sap_message.writeString(SAP_API_PASSWORD);      // SAPH API Password
		sap_message.writeString(SAP_LUW_ID);            // SAPH LUW ID
		sap_message.writeString(SAP_UNAME1);            // SAPH UNAME1
		sap_message.writeString(SAP_EXTENSION);         // SAPH Extension
		sap_message.write(expansion.getBytes());        // SAPH Expansion		
		
		return sap_message;
	}

	/**
	 * Count from the latest insert call; it is zero after insertString, insertStringWithMd or
	 * insertBytes, which reset it without counting.
	 */
	public int getMsgCount() 
	{
		TraceLogger.log(logTag, "getMsgCount", "");
		
		return this.msgCount;
	}

	/**
	 * Block count from the latest insertList. It is zero after insertString, insertStringWithMd or
	 * insertMessage, and unchanged by insertBytes.
	 */
	public int getColumnCount() 
	{
		TraceLogger.log(logTag, "getColumnCount", "");
		
		return this.columnCount;
	}
}
