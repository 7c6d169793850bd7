package com.calvovia.mqve.server;

import com.calvovia.mq.archive.ArchiveReader;
import com.calvovia.mq.file.MessageFileReader;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.mq.handler.MQHandler;
import com.calvovia.mqve.MQVE;
import com.calvovia.mqve.frame.publish.PublishServerFrame;
import com.calvovia.mqve.tokens.TokenReplacer;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQTopic;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.constants.MQConstants;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JFrame;

/**
 * A PublishServer object is a thread that executes PUBLISH commands from MQVE.
 */
public class PublishServer extends MQHandler {

	private final String logSource = "MQPublishServer";
    
    private QueueStatusEvent settings;
	private byte []          payload    = null;
	/**
	 * 0 means no sleep between publishes.
	 */
	private long             delayMillis;
	// -1 means no limit; run() replaces it with Integer.MAX_VALUE.
	private long             repeatCount;
	/**
	 * When true, onMessagesDone is called once at the end of each put method.
	 */
	private boolean          notifyOnFinish = false;
    /**
     * The first value given to topic token replacement is sequenceBase+1.
     */
    private int              sequenceBase = 0;
    private volatile boolean running      = true;
    /**
     * Null selects the in-memory payload, not a file.
     */
    private String           filePath     = null;
    /**
     * Message count of the open file; -1 after a failed open.
     */
    private int              pageCount    = 0;
    /**
     * Set only by the file constructor, from a case-insensitive match on the file extension.
     */
    private char             fileType     = 'P';  //P=plain; V=VEQ; S=MQSDB;

    /**
	 * Constructor for publishing the given payload.
	 */
    public PublishServer(AppContext appContext, QueueStatusEvent settings, byte[] payload, 
                         String filePath, long delayMillis, long repeatCount, 
                         boolean notifyOnFinish, int sequenceBase, ResourceBundle messageBundle, 
                         JFrame parentWindow) {
        super(appContext, messageBundle);
        
        this.settings       = settings;
        this.parentWindow   = parentWindow;
        this.payload        = payload;
        this.filePath       = filePath;
        this.delayMillis    = delayMillis;
        this.repeatCount    = repeatCount;
        this.notifyOnFinish = notifyOnFinish;
        this.sequenceBase   = sequenceBase; 
        
        TraceLogger.log(logSource, "<init>", "{1}");
    }

    /**
     * Constructor for publishing from a file.
     */
    public PublishServer(AppContext appContext, QueueStatusEvent settings, String filePath, 
                         long delayMillis, long repeatCount, boolean notifyOnFinish, 
                         int sequenceBase, ResourceBundle messageBundle, JFrame parentWindow) {
        super(appContext, messageBundle);

        this.settings       = settings;
        this.parentWindow   = parentWindow;
        this.filePath       = filePath;
        this.delayMillis    = delayMillis;
        this.repeatCount    = repeatCount;
        this.notifyOnFinish = notifyOnFinish;
        this.sequenceBase   = sequenceBase; 
        
        TraceLogger.log(logSource, "<init>", "{2}");
        
        // Determine the type of file to be processed (P=plain/V=VEQ/S=MQSDB)
        String file = filePath.toLowerCase();
        // filePath must not be null here. Any extension other than .veq or .mqsdb is treated as
        // plain.
        if (file.endsWith(".veq"))
        	fileType = 'V';
        else if (file.endsWith(".mqsdb"))
        	fileType = 'S';
        else 
        	fileType = 'P';
    }

    /**
     * This is the main Publish method for processing messages running in
     * a separate thread than the main window. It will connect to the 
     * queue manager and then open the Topic for publishing. It will
     * then determine the type of message work to be done based on the 
     * type of the file given. Upon completion it will close the topic
     * and disconnect.
     */
	@Override
	public void run() {
		TraceLogger.log(logSource, "run", "");
		
		MQTopic             topic   = null;
		
		int openOptions = CMQC.MQOO_FAIL_IF_QUIESCING;
		openOptions += CMQC.MQOO_OUTPUT;
		
		MQPutMessageOptions pmo = new MQPutMessageOptions();
        // Only these two context option values change the options; any other value keeps the
        // defaults. SET_ALL_CONTEXT is added to the open options only together with its put
        // option.
        if (settings.getContextOption() == CMQC.MQPMO_SET_ALL_CONTEXT) {
        	openOptions += CMQC.MQOO_SET_ALL_CONTEXT;
        	pmo.options = pmo.options + CMQC.MQPMO_SET_ALL_CONTEXT;
        }
        else if (settings.getContextOption() == CMQC.MQPMO_NO_CONTEXT) {
        	pmo.options = pmo.options + CMQC.MQPMO_NO_CONTEXT;
        }
		
		try {
			// Override the maximum number of messages allowed.
	        if (repeatCount == -1)
	            repeatCount = Integer.MAX_VALUE;
	        
			// When connect() fails, nothing is published and the finally block still runs.
			if (connect()) {
				String topicName = null;
                String subName = null;
                
                // A blank topic or sub name is passed to accessTopic as null, never as "".
                if (settings.getTopicString() != null && !"".equals(settings.getTopicString()))
                    topicName = settings.getTopicString();
                    
                if (settings.getTopicName() != null && !"".equals(settings.getTopicName()))
                    subName = settings.getTopicName();
                    
				topic = queueManager.accessTopic(topicName, subName, 
				                                 CMQC.MQTOPIC_OPEN_AS_PUBLICATION, openOptions);
				// A null filePath always means the payload is published, whatever fileType holds.
				// The payload constructor never sets fileType, so it stays 'P'.
				if ((filePath == null) || (fileType == 'P')) {
					putSimpleData(topic);
				} 
				else if (fileType == 'V') {
					putVeqFile(topic);
				}
				else if (fileType == 'S') {
					putMqsdbFile(topic);
				}
			} 
		}
		catch (MQException mqe) {
			running = false;
			
			TraceLogger.log(logSource, "run", "Error: " + mqe.getMessage());
			TraceLogger.log(logSource, "run", "getCause()=" + mqe.getCause());
	    	new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode 	+ "\n" 
	        		                      + messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" 
	                 					  + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), 
	                 					messageBundle.getString("popup.error"),
	                                      0, null);
		}
		finally {
			// The topic is closed before the disconnect. Each step has its own try, so a failed
			// close still leads to a disconnect.
			try {
				if (topic != null) {
					topic.close();
				}
			}
			catch (MQException mqe) {
				TraceLogger.log(logSource, "run", "Error: " + mqe.getMessage());
				TraceLogger.log(logSource, "run", "getCause()=" + mqe.getCause());
		    	new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode 	+ "\n" 
		        		                      + messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" 
		                 					  + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), 
		                 					messageBundle.getString("popup.error"),
		                                      0, null);
			}
			try {
				if (queueManager != null) {
					queueManager.disconnect();
				}
			}
			catch (MQException mqe) {
				TraceLogger.log(logSource, "run", "Error: " + mqe.getMessage());
				TraceLogger.log(logSource, "run", "getCause()=" + mqe.getCause());
		    	new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode 	+ "\n" 
		        		                      + messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" 
		                 					  + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), 
		                 					messageBundle.getString("popup.error"),
		                                      0, null);
			}
		}
	}

	/**
	 * Method to put the data string as a message. It loops for the number of times in
	 * repeatCount, updates the message count of the parent frame upon every successful
	 * publish and delays between publishes for the value of delayMillis.
	 *
	 * @return always true.
	 */
	private boolean putSimpleData(MQTopic topic) {
		TraceLogger.log(logSource, "putSimpleData", "");

		// Plain data is put with FAIL_IF_QUIESCING only; the file put methods add the selected
		// context option.
		MQPutMessageOptions pmo = new MQPutMessageOptions();
        pmo.options = CMQC.MQPMO_FAIL_IF_QUIESCING;
        
		WindowSettings ws = new WindowSettings(MQVE.class);
		// Topic tokens are replaced once, with sequence number sequenceBase+1. Date/time tokens
		// are replaced per message with x+1, so the messages are numbered 1 to repeatCount.
		byte[] topicPayload = TokenReplacer.replaceTopicTokens(payload, ws, sequenceBase+1, connectionSettings.queueManagerName,
                    settings.getTopicName(), settings.getTopicString(), filePath);
        try {
            //Now that we are inside the loop repeat the specified number of times
            int x = 0;
            while ((running) && (x < repeatCount)) {
                // A new MQMessage is built for each put, so IDs set by the queue manager on one
                // put do not carry over to the next.
                MQMessage mq_msg = new MQMessage();
                mq_msg.format = CMQC.MQFMT_STRING;
                // With MQMI_NONE, the queue manager generates a new message ID on each put.
                mq_msg.messageId = CMQC.MQMI_NONE;
                mq_msg.correlationId = CMQC.MQCI_NONE;  // essentially a NULL
                byte[] msgData = TokenReplacer.replaceDateTimeTokens(topicPayload, ws, x+1);
                mq_msg.write(msgData);
                topic.put(mq_msg, pmo);
                ((PublishServerFrame) parentWindow).incrementMsgCount();
                // The sleep also follows the last put, so 3 messages at 1000 ms take about 3 s.
                if (delayMillis != 0)
                	Thread.sleep(delayMillis);
                x++;
            }
        }
        catch (MQException mqe) {
			running = false;
			
			TraceLogger.log(logSource, "putSimpleData", "Error: " + mqe.getMessage());
			TraceLogger.log(logSource, "putSimpleData", "getCause()=" + mqe.getCause());
	    	new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode 	+ "\n" 
	        		                      + messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" 
	                 					  + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), 
	                 					messageBundle.getString("popup.error"),
	                                      0, null);
		}
        catch (IOException ioe) {
            running = false;

            TraceLogger.log(logSource, "putSimpleData", "IOException: " + ioe.getMessage());
            new MessageDialog(parentWindow, "IOException: " + ioe.getLocalizedMessage(), 
                              messageBundle.getString("popup.error"),
                              0, null);
        }
        catch (java.lang.InterruptedException e) {
            // interrupted: stop publishing
        }
        // The frame is notified even after an error or an interrupt.
        if (notifyOnFinish) {
            ((PublishServerFrame) parentWindow).onMessagesDone();
        }
		return true;
	}

    /**
     * Method to publish the messages of a VEQ file. It publishes all messages of the
     * file for the number of times in repeatCount, updates the message count of the
     * parent frame upon every successful publish and delays between publishes for the
     * value of delayMillis.
     *
     * @return false if the file could not be opened; otherwise true.
     */
    private boolean putVeqFile(MQTopic topic) {
        TraceLogger.log(logSource, "putVEQFile", "");

        MQPutMessageOptions pmo = new MQPutMessageOptions();
        pmo.options = CMQC.MQPMO_FAIL_IF_QUIESCING + contextPutOptions();
        
        MQMessage       mq_msg     = null;
        MessageFileReader op  = new MessageFileReader(messageBundle);
        
        try {
            // open() returns the number of messages in the file. That number bounds each pass.
            pageCount = op.open(filePath);
        } 
        catch (IOException ioe) {
            TraceLogger.log(logSource, "putVEQFile", "MQPutServer: Exception: " + ioe.getMessage());
            new MessageDialog(parentWindow, "MQPutServer: Exception: " + ioe.getMessage(), 
                              messageBundle.getString("popup.error"), 0, null);
            // Leaves without notifying the frame, so onMessagesDone is not called when the file
            // cannot be opened.
            pageCount = -1;
            return false;
        }
        
        //Now that we are inside the loop repeat the specified number of times
        int x = 0;
        while ((running) && (x < repeatCount)) {
			// running is checked before each page, so a stop or an error ends this pass at
			// the next page.
			for(int i=0; running && i < pageCount; i++) {
			    mq_msg = null;
				try {
					mq_msg = op.getMessage(i);
					topic.put(mq_msg, pmo);
					
					((PublishServerFrame) parentWindow).incrementMsgCount();
                    
					// An interrupt only cuts this delay short; publishing goes on.
					try {
                        if (delayMillis != 0 && x < repeatCount)
							Thread.sleep(delayMillis);
					} 
					catch (InterruptedException ie) {
						//do nothing
					}
				}
		        catch (MQException mqe) {
					running = false;
					
					TraceLogger.log(logSource, "putVEQFile", "Error: " + mqe.getMessage());
					TraceLogger.log(logSource, "putVEQFile", "getCause()=" + mqe.getCause());
			    	new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode 	+ "\n" 
			        		                      + messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" 
			                 					  + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), 
			                 					messageBundle.getString("popup.error"),
			                                      0, null);
				} 
		        catch (IOException ioe) {
		            running = false;

		            TraceLogger.log(logSource, "putVEQFile", "1.IOException: Error: " + ioe);
		            new MessageDialog(parentWindow, "IOException: Error: " + ioe, 
		            		          messageBundle.getString("popup.error"), 0, null);
		        }
			}
            
            try {
                // The reader is rewound before the next pass over the same pages.
                op.rewind();
            }
            catch (IOException ioe) {
                running = false;

                TraceLogger.log(logSource, "putVEQFile", "IOException: Error: " + ioe);
                new MessageDialog(parentWindow, "2.IOException: Error: " + ioe, 
                                  messageBundle.getString("popup.error"), 0, null);
            }

            x++;
		}
		
        // close the file
        try {
            // A close failure is only shown; the frame is still notified.
            op.close();
        }
        catch (IOException ioe) {
            new MessageDialog(parentWindow, "IOException: Error: " + ioe, 
                              messageBundle.getString("popup.error"), 0, null);
        }
        if (notifyOnFinish) {
            ((PublishServerFrame) parentWindow).onMessagesDone();
        }
		return true;
	}

    /**
     * Method to publish the messages of a MQSDB file. It publishes all messages of the
     * file for the number of times in repeatCount, updates the message count of the
     * parent frame upon every successful publish and delays between publishes for the
     * value of delayMillis.
     *
     * @return always true.
     */
    private boolean putMqsdbFile(MQTopic topic) {
        TraceLogger.log(logSource, "putMQSDBFile", "");

        ArchiveReader   op          = null;
        MQPutMessageOptions     pmo = new MQPutMessageOptions();
        pmo.options = CMQC.MQPMO_FAIL_IF_QUIESCING + contextPutOptions();
        MQMessage       mq_msg     = null;
        
        try {
            // The count is read after open() and before prepare(). If any step throws, pageCount
            // becomes -1 and no message is published, but the repeat loop and the done
            // notification still run.
            op = new ArchiveReader(filePath, messageBundle, parentWindow);
            op.open();
            pageCount = op.getMessageCount();
            op.prepare();
        }
        catch (Exception e) {
			pageCount = -1;
			TraceLogger.log(logSource, "putMQSDBFile", "Exception: Error: " + e);
			new MessageDialog(parentWindow, "Exception: Error: " + e, 
            		          messageBundle.getString("popup.error"), 0, null);
        }
        
        //Now that we are inside the loop repeat the specified number of times
		int x = 0;
		while ((running) && (x < repeatCount)) {
			for(int i=0; running && i < pageCount; i++) {
			    mq_msg = null;
				try {
					// Only MQException is caught here; any other exception from the reader leaves
					// the method.
					mq_msg = op.getMessage(i);
					topic.put(mq_msg, pmo);

					((PublishServerFrame) parentWindow).incrementMsgCount();
					
					try {
                        if (delayMillis != 0 && x < repeatCount)
							Thread.sleep(delayMillis);
					} 
					catch (InterruptedException ie) {
						//do nothing
					}
				}
		        catch (MQException mqe) {
					running = false;
					
					TraceLogger.log(logSource, "putMQSDBFile", "Error: " + mqe.getMessage());
					TraceLogger.log(logSource, "putMQSDBFile", "getCause()=" + mqe.getCause());
			    	new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode 	+ "\n" 
			        		                      + messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" 
			                 					  + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), 
			                 					messageBundle.getString("popup.error"),
			                                      0, null);
				} 
			}
            
            x++;
		}
		
        // close the file
        if (op != null)
            op.close();
        
        if (notifyOnFinish) {
            ((PublishServerFrame) parentWindow).onMessagesDone();
        }
		return true;
	}

	private int contextPutOptions() {
		if (settings.getContextOption() == CMQC.MQPMO_SET_ALL_CONTEXT)
			return CMQC.MQPMO_SET_ALL_CONTEXT;
		if (settings.getContextOption() == CMQC.MQPMO_NO_CONTEXT)
			return CMQC.MQPMO_NO_CONTEXT;
		return 0;
	}

	/**
	 * Method to stop publishing by setting running to false.
	 */
	public void setStop() {
	    // Called from another thread. The loops see the flag only at their next check.
	    TraceLogger.log(logSource, "setStop", "");
	    
		running = false;
	}
}
