/*
 * Subscribes to one publish/subscribe topic and keeps reading its publications until stopped,
 * passing each one to a TopicMessagesPanel. run connects, opens the topic as a managed non-durable
 * subscription, then hands control to browseLoop. browseLoop repeats passes of loopThruMessages
 * separated by pauseBetweenPasses, and calls reconnect whenever the connection or topic handle is
 * missing. The volatile running flag is checked by every loop and pause, so stopPlease ends the
 * work at the next check, after which run closes the topic and disconnects. A StatusFlags object
 * holds the topic's durable, managed and subscribed state and is exposed through getResults.
 */
package com.calvovia.mqve.browse2;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.mq.handler.MQHandler;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.license.LicenseKeys;
import com.calvovia.mqve.MQVE;
import com.calvovia.mqve.TopicMessagesPanel;
import com.calvovia.mqve.settings.StatusFlags;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQTopic;
import com.ibm.mq.constants.MQConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

import javax.swing.JFrame;

public class BrowseMessagesThread extends MQHandler
{
	/**
	 * Tag passed as the class name in every trace call.
	 */
	private final String traceClass = "MQBrowseMessages_T";
	private QueueStatusEvent topicConfig = null;
	private TopicMessagesPanel messageHandler = null;
	private ActionListener listener = null;
	/**
	 * Volatile so that a write by stopPlease on another thread is seen by these loops without
	 * locking.
	 */
	private volatile boolean running = true;
	/**
	 * Start and end of the latest pass in milliseconds; pauseBetweenPasses subtracts the pass
	 * length from its 5 second cycle.
	 */
	private long loopStartTime = 0L;
	private long loopEndTime = 0L;
	private MQTopic topic = null;
	/**
	 * Supplies the buffer length for each get and the choice of how message properties are
	 * returned.
	 */
	private MaskPreferences getOptions = new MaskPreferences(MQVE.class);
	private StatusFlags statusPanel = new StatusFlags();
	
	/**
	 * Only stores its arguments; nothing connects until run. parentWindow is an MQHandler field
	 * used as the owner of every error dialog.
	 */
	public BrowseMessagesThread(AppContext appContext, QueueStatusEvent inTopicConfig, TopicMessagesPanel inMessageHandler
			                   ,ResourceBundle messageBundle, JFrame inParentWindow, ActionListener inListener)
	{
		super(appContext, messageBundle);
		topicConfig = inTopicConfig;
		messageHandler = inMessageHandler;
		parentWindow = inParentWindow;
		listener = inListener;
		TraceLogger.trace(traceClass, "<init>", "");
	}

    public void run()
	{
        TraceLogger.trace(traceClass, "run", "");
        // Creates a subscription that the queue manager manages and that is non-durable, so it
        // receives only publications made while it is open and ends when the topic is closed.
        // FAIL_IF_QUIESCING makes calls fail instead of blocking while the queue manager shuts
        // down.
        int openOptions = MQConstants.MQSO_CREATE | MQConstants.MQSO_FAIL_IF_QUIESCING | MQConstants.MQSO_MANAGED | MQConstants.MQSO_NON_DURABLE;
        // Placeholder values shown until the topic is open and its real state can be read.
        statusPanel.setDebugMode(messageBundle.getString("dialog.false"));
        statusPanel.setTraceMode(messageBundle.getString("dialog.true"));
        statusPanel.setAuditMode(messageBundle.getString("dialog.true"));
        statusPanel.setLabel(topicConfig.getTopicString());      
        try
        {
            if (connect())
            {
            	// The listener is notified as soon as connect succeeds, before the topic is
            	// opened, so it fires even when opening the topic then fails.
            	if (listener != null)
            		listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ActionDone"));
            	String target = null;
            	// Empty strings become null, so accessTopic sees an unset topic string or topic
            	// object rather than an empty one.
            	if (topicConfig.getTopicString() != null && !"".equals(topicConfig.getTopicString()))
        	         target = topicConfig.getTopicString();
            	String name = null;
            	if (topicConfig.getTopicObject() != null && !"".equals(topicConfig.getTopicObject()))
       	             name = topicConfig.getTopicObject();
                
                TraceLogger.trace(traceClass, "run", "topicString='" + target + "' : topicObject='" + name + "' : options=MQTOPIC_OPEN_AS_SUBSCRIPTION : openOptionsForGet=MQSO_CREATE | MQSO_FAIL_IF_QUIESCING | MQSO_MANAGED | MQSO_NON_DURABLE");
                topic = queueManager.accessTopic(target, name, MQConstants.MQTOPIC_OPEN_AS_SUBSCRIPTION, openOptions);
                statusPanel.setDebugMode(topic.isDurable() ? messageBundle.getString("dialog.true") : messageBundle.getString("dialog.false"));
                statusPanel.setTraceMode(topic.isManaged() ? messageBundle.getString("dialog.true") : messageBundle.getString("dialog.false"));
                statusPanel.setAuditMode(topic.isSubscribed() ? messageBundle.getString("dialog.true") : messageBundle.getString("dialog.false"));
                TraceLogger.trace(traceClass, "run", "getResolvedObjectString()=" + topic.getResolvedObjectString());
                TraceLogger.trace(traceClass, "run", "getResolvedQName()=" + topic.getResolvedQName());
                TraceLogger.trace(traceClass, "run", "getName()=" + topic.getName());
                messageHandler.setTopicTitle(topic.getName());
                
                // Returns only after stopPlease; the finally block then closes the topic and
                // disconnects.
                browseLoop();
            }      
		}
		catch (MQException e)
		{
            TraceLogger.trace(traceClass, "run", "Error: " + e.getMessage());
            TraceLogger.trace(traceClass, "run", "getCause()=" + e.getCause());
            // Reached when opening or inspecting the topic fails. The dialog shows the completion
            // and reason codes plus the MQRC_ constant name looked up from the reason code.
            new MessageDialog(parentWindow,
                    messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" +
                            messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
                            MQConstants.lookup(e.reasonCode, "MQRC_.*"),
                    messageBundle.getString("popup.error"),
                    0, null);
		}
        finally
        {
            // Runs on every exit path. The topic is closed before the queue manager disconnects,
            // and each step has its own try, so a failed close still lets the disconnect run.
            try
            {
                if (topic != null)
                    topic.close();
               
            }
            catch (MQException e)
            {
                TraceLogger.trace(traceClass, "run", "Error: " + e.getMessage());
                TraceLogger.trace(traceClass, "run", "getCause()=" + e.getCause());
                // Unlike the error dialog above, cleanup dialogs close themselves through
                // closeAfter(4).
                new MessageDialog(parentWindow,
                        messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" +
                                messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
                                MQConstants.lookup(e.reasonCode, "MQRC_.*"),
                        messageBundle.getString("popup.error"),
                        0, null).closeAfter(4);
            }
            try
            {
                if (queueManager != null)
                	queueManager.disconnect();
            }
            catch (MQException e)
            {
                TraceLogger.trace(traceClass, "run", "Error: " + e.getMessage());
                TraceLogger.trace(traceClass, "run", "getCause()=" + e.getCause());
                new MessageDialog(parentWindow,
                        messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" +
                                messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
                                MQConstants.lookup(e.reasonCode, "MQRC_.*"),
                        messageBundle.getString("popup.error"),
                        0, null).closeAfter(4);
            }
        }
	}

	private void browseLoop() 
	{     
        TraceLogger.trace(traceClass, "doIt", "");
                
        // Loops until stopPlease clears running. Every pass first restores a lost
        // connection, then drains the topic, then pauses.
        while (running == true)
        {
            loopStartTime = currentTimeMillis();
            
            // Both handles can be missing only after a reconnect that cleared them and then failed
            // to reopen, so each pass retries.
            if (queueManager == null || topic == null)
                reconnect();

            if (queueManager != null && topic != null)
            {
                loopThruMessages();
            }

            loopEndTime = currentTimeMillis();

            pauseBetweenPasses();
        }
        TraceLogger.trace(traceClass, "doIt", "leaving");
	}

    private boolean loopThruMessages()
    {
        TraceLogger.trace(traceClass, "loopThruMessages", "");

        int       mqrc = 0;
        
        boolean result = false;

        boolean getFailed = false;

        MQMessage       inquire_msg = null;
    
        // Buffer length for each get. With MQGMO_ACCEPT_TRUNCATED_MSG, a longer publication comes
        // back cut to this size with the MQRC_TRUNCATED_MSG_ACCEPTED warning, which the catch
        // below still delivers.
        int totalToBrowse = getOptions.getMaxMessageSize();
        
        MQGetMessageOptions gmo = new MQGetMessageOptions();
        
        gmo.options = MQConstants.MQGMO_WAIT | MQConstants.MQGMO_ACCEPT_TRUNCATED_MSG | MQConstants.MQGMO_FAIL_IF_QUIESCING;
        // Each get blocks this long at most when nothing is published. An idle pass therefore
        // lasts about 3 seconds, and a stop request is seen within that time.
        gmo.waitInterval = 3 * 1000; // 3 seconds
        // propertiesEnabled comes from MQHandler. The preference chooses between properties held
        // in a message handle and properties placed in an MQRFH2 header.
        if (propertiesEnabled)
        {
            if (getOptions.isPropertiesInHandle())
                gmo.options += MQConstants.MQGMO_PROPERTIES_IN_HANDLE;
            else
                gmo.options += MQConstants.MQGMO_PROPERTIES_FORCE_MQRFH2;
        }

        // Each iteration reads one publication. The loop ends through a break on an empty topic,
        // on any other error, or on a failed hand-off, or when running is cleared.
        while (mqrc == 0 && running == true)
        {
            inquire_msg = new MQMessage();

            try
            {           
            	topic.get(inquire_msg, gmo, totalToBrowse);
                statusPanel.setDebugMode(topic.isDurable() ? messageBundle.getString("dialog.true") : messageBundle.getString("dialog.false"));
                statusPanel.setTraceMode(topic.isManaged() ? messageBundle.getString("dialog.true") : messageBundle.getString("dialog.false"));
                statusPanel.setAuditMode(topic.isSubscribed() ? messageBundle.getString("dialog.true") : messageBundle.getString("dialog.false"));
                // Checked after the wait, so a publication that arrives after stopPlease is not
                // added.
                if (running == false)
                    break;
                if (messageHandler != null)
                    messageHandler.addTopicMessage(inquire_msg);
            }
            catch (MQException e)
            {
                // these warnings still deliver a message
                if ((e.completionCode == MQConstants.MQCC_WARNING && e.reasonCode == MQConstants.MQRC_FORMAT_ERROR)
                        || (e.completionCode == MQConstants.MQCC_WARNING && e.reasonCode == MQConstants.MQRC_TRUNCATED_MSG_ACCEPTED)
                        || (e.completionCode == MQConstants.MQCC_WARNING && e.reasonCode == MQConstants.MQRC_DBCS_ERROR))
                {
                    TraceLogger.trace(traceClass, "loopThruMessages", " - D");
                    try
                    {
                        if (running == false)
                            break;
                        if (messageHandler != null)
                            messageHandler.addTopicMessage(inquire_msg);
                    }
                    catch (Exception ex)
                    {
                        // Despite the trace text, any Exception from addTopicMessage ends the pass
                        // here.
                        TraceLogger.trace(traceClass, "loopThruMessages", "IOException during GET: " + ex.getMessage());
                        break; // out of inner loop
                    }
                }
                else
                {
                    // An empty topic after the wait is the expected end of a pass and shows no
                    // dialog. Any other error ends the pass with a dialog and reopens the
                    // connection and topic at the end of the pass.
                    if (!(e.completionCode == MQConstants.MQCC_FAILED && e.reasonCode == MQConstants.MQRC_NO_MSG_AVAILABLE))
                    {
                        TraceLogger.trace(traceClass, "loopThruMessages", "GET Exception: " + e);
                        new MessageDialog(parentWindow,
                                messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" +
                                        messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" +
                                        MQConstants.lookup(e.reasonCode, "MQRC_.*"),
                                messageBundle.getString("popup.error"),
                                0, null);
                        // Makes the pass end with reconnect, which closes and reopens everything
                        // after a 30 second sleep.
                        getFailed = true;
                    }
                    break; // out of inner loop
                }
            }
            GregorianCalendar gc = new GregorianCalendar();
            // drop a put date/time that equals the current time
            if (inquire_msg.putDateTime != null && gc.getTimeInMillis() == inquire_msg.putDateTime.getTimeInMillis())
            { 
                inquire_msg.putDateTime = null;
            }
        } // end while more messages or operator closed panel
        // Runs only when a license key is set and LicenseKeys.isValid reports false. In that case
        // the put date of the last message read in the pass is stored if it is later than the
        // stored date.
        if ("".equals(connectionSettings.licenseKey) == false && LicenseKeys.isValid() == false && inquire_msg != null)
        {
            try
            {
                Calendar msgDateTime = inquire_msg.putDateTime;
                // Year times 1000 plus day of year gives a sortable number. Day 45 of year Y
                // becomes Y*1000+45, and because a day number stays below 1000, any later day or
                // year gives a larger value.
                int yearDays = (msgDateTime.get(Calendar.YEAR) * 1000) + msgDateTime.get(Calendar.DAY_OF_YEAR);
                if (yearDays > LicenseKeys.getLastDate())
                {
                    LicenseKeys.setLastDate(yearDays + "", true);
                }
            }
            catch (RuntimeException e)
            {
                /* do nothing */
            }
            catch (Exception e)
            {
                /* do nothing */
            }
        }
        // messageList is an MQHandler field; result only reports whether it holds anything.
        if (messageList.size() > 0)
            result = true;
        try
        {
        	// The title is refreshed after every pass. A failure here is only traced and does not
        	// trigger a reconnect.
        	messageHandler.setTopicTitle(topic.getName());
        }
        catch (MQException e)
        {
            TraceLogger.trace(traceClass, "loopThruMessages", "Error: " + e.getMessage());            
        }
        if (getFailed)
            reconnect();
        return result;
    }
    
    /**
     * Errors while closing or disconnecting are ignored because both handles are discarded anyway.
     * Nulling them first means a failed reopen leaves topic null, so browseLoop calls reconnect
     * again on its next pass.
     */
    private void reconnect()
	{
        TraceLogger.trace(traceClass, "reconnectToQMgr", "");

        try
        {
            if (topic != null)
                topic.close();
        }
        catch (MQException e)
        {
            /* do nothing */
        }
        
        try
        {
            if (queueManager != null)
            	queueManager.disconnect();
        }
        catch (MQException e)
        {
            /* do nothing */
        }

        topic = null;
        queueManager = null;

        try
        {
            // This 30 second sleep does not check running, so a stop request made during it takes
            // effect only afterwards.
            Thread.sleep(1000 * 30);
        }
        catch (InterruptedException ex)
        {
            /* do nothing */
        }
        
        // Same subscription options as in run, so the reopened subscription behaves like the
        // first.
        int openOptions = MQConstants.MQSO_CREATE | MQConstants.MQSO_FAIL_IF_QUIESCING | MQConstants.MQSO_MANAGED | MQConstants.MQSO_NON_DURABLE;

        try
        {   
            connect();
            
            String target = null;
        	if (topicConfig.getTopicString() != null && !"".equals(topicConfig.getTopicString()))
   	             target = topicConfig.getTopicString();
        	String name = null;
        	if (topicConfig.getTopicObject() != null && !"".equals(topicConfig.getTopicObject()))
   	             name = topicConfig.getTopicObject();

            TraceLogger.trace(traceClass, "reconnectToQMgr", "topicString='" + target + "' : topicObject='" + name + "' : options=MQTOPIC_OPEN_AS_SUBSCRIPTION : openOptionsForGet=MQSO_CREATE | MQSO_FAIL_IF_QUIESCING | MQSO_MANAGED | MQSO_NON_DURABLE");
            topic = queueManager.accessTopic(target, name, MQConstants.MQTOPIC_OPEN_AS_SUBSCRIPTION, openOptions);
        }
        catch (MQException e2)
        {
            // After a failure, topic stays null while queueManager may already be set;
            // browseLoop's null check triggers another attempt.
            TraceLogger.trace(traceClass, "reconnectToQMgr", e2.getMessage());
            TraceLogger.trace(traceClass, "reconnectToQMgr", "getCause()=" + e2.getCause());
            TraceLogger.trace(traceClass, "reconnectToQMgr", "CC = " + e2.completionCode + " RC = " + e2.reasonCode + " - " + MQConstants.lookup(e2.reasonCode, "MQRC_.*"));
        }        
	}
    
    /**
     * Returns the current time in milliseconds
     */
    private long currentTimeMillis()
    {
        return (new Date()).getTime();
    }
    
    /**
     * Pads each pass to about 5 seconds. A 1200 ms pass leaves 3800 ms, slept as 16 slices of 250
     * ms (about 4000 ms) because the remainder rounds up to whole slices. A pass of 5000 ms or
     * more gets 20 ms, which still costs one 250 ms slice.
     */
    private void pauseBetweenPasses()
    {
        if (this.running == false)
        	return;
            
        int sleepIntervalInMillis = 5000;
        
        long sleepTime = sleepIntervalInMillis - (loopEndTime - loopStartTime);
        
        if (sleepTime <= 0)
            sleepTime = 20;
        
        try
        {
            // going to sleep in small < 1 second intervals so that we
            // can check the running status since this thread can be sleeping
            while (sleepTime > 0 && this.running)
            {
                Thread.sleep(250);
                sleepTime -= 250;                    
            }
        }
        catch (InterruptedException ex)
        {
            /* do nothing */
        }        
    }
    
    /**
     * Only clears the flag. The current get wait, pause slice or reconnect sleep finishes first;
     * then browseLoop exits and run cleans up.
     */
    public void stopPlease()
    {
    	running = false;
    }
    
    /**
     * Returns the same StatusFlags instance that the loops keep updating, not a snapshot.
     */
    public StatusFlags getResults()
    {
    	return statusPanel;
    }
}
