/*
 * Probes a queue on an IBM MQ queue manager by opening it, returns whether the open worked, and
 * shows a MessageDialog when it did not. Both checks take the same path: connect() from MQHandler,
 * accessQueue with their own open options, then a finally block that closes any handle still open
 * and disconnects the queue manager. doesQueueExist also stores the queue type in a field that
 * getQueueType returns, so getQueueType only reflects a queue after doesQueueExist has run for it.
 * Exceptions raised in the try blocks are turned into trace lines and dialogs rather than
 * rethrown.
 */
package com.calvovia.mq.update;

import com.calvovia.core.database.QMgrConnection;
import com.calvovia.core.model.AppContext;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.handler.MQHandler;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.MQConstants;

import java.awt.Window;
import java.util.ResourceBundle;

/**
 * Description: This class checks whether a queue can be opened and finds the type of the queue.
 *
 */
public class MQQueueChecker extends MQHandler
{
    /**
     * Tag passed as the first argument of every trace call in this class, so all its trace lines
     * can be picked out together.
     */
    private final        String logTag   = "MQCheckQueue";
    /**
     * Starts at -1 and returns to -1 whenever doesQueueExist fails with an exception. It keeps its
     * previous value when connect() returns false, because neither catch block runs then.
     */
    private              int    queueType = -1;
    /**
     * Only used to store connectionSettings again when connect() leaves a different cmdLevel
     * behind.
     */
    private QMgrConnection queueManagerHelper = null;
    
    /**
     * Constructor for MQQueueChecker.
     * @param parentWindow Window
     * @param messageBundle ResourceBundle
     */
    public MQQueueChecker(AppContext app_context, QMgrConnection queueManagerHelper, ResourceBundle messageBundle, Window parentWindow)
    {
    	// The superclass keeps the context and message bundle. parentWindow is an inherited field
    	// that becomes the owner of every error dialog shown here.
    	super(app_context, messageBundle);
        this.queueManagerHelper = queueManagerHelper;
    	this.parentWindow = parentWindow;
        
        TraceLogger.trace(logTag, "<init>", "");    	
    }
    
    /**
     * This method opens the queue for inquire and records its type.
     * @param theQueueName String
     * @return true if the queue could be opened.
     */
    public boolean doesQueueExist(String theQueueName) 
    {
    	TraceLogger.trace(logTag, "doesQueueExist", "");
        boolean result = false;
        int openOptions = MQConstants.MQOO_INQUIRE | MQConstants.MQOO_FAIL_IF_QUIESCING;
        MQQueue queueToCheck = null;
        MQQueue queueToCheckV6 = null;
        int origCmdLevel = connectionSettings.cmdLevel;
        
        try
        {
            if (connect() == true)
            {
                TraceLogger.trace(logTag, "doesQueueExist", "queueName='" + theQueueName + "' : openInputOptions=MQOO_INQUIRE + MQOO_FAIL_IF_QUIESCING");

                // When the level differs, the new settings go to queueManagerHelper.update so the
                // stored connection details match the level actually in use.
                if ((origCmdLevel != connectionSettings.cmdLevel))
                {
                	TraceLogger.trace(logTag, "doesQueueExist", "origCmdLevel=" + origCmdLevel + " : qmapo.cmdLevel=" + connectionSettings.cmdLevel);
                    queueManagerHelper.update(connectionSettings);
                }

                // A name the queue manager does not know makes this throw MQException with
                // MQRC_UNKNOWN_OBJECT_NAME, handled in the first catch below.
                queueToCheck = queueManager.accessQueue(theQueueName, openOptions, null, null, null);
                
                // This inquiry is why the open needs MQOO_INQUIRE. result only becomes true after
                // the type has been read.
                this.queueType = queueToCheck.getQueueType();
                result = true;

                queueToCheck.close();
              
                // Nulling the handle after closing it keeps the outer finally from closing it a
                // second time.
                queueToCheck = null;
                // Only for a cluster queue is the queue opened again with MQOO_BROWSE added, and
                // the type read from that handle replaces the first one. The += acts like a
                // bitwise OR here because MQOO_BROWSE is not yet in openOptions.
                if (this.queueType == MQConstants.MQQT_CLUSTER) // reopen a cluster queue with browse added
                {
                    openOptions += MQConstants.MQOO_BROWSE;
                    // An MQException from the second open or read is dropped, so result stays true
                    // and the type from the first open is kept.
                    try
                    {
                        queueToCheckV6 = queueManager.accessQueue(theQueueName, openOptions, null, null, null);
                        this.queueType = queueToCheckV6.getQueueType();
                        queueToCheckV6.close();
                        queueToCheckV6 = null;
                    }
                    catch (MQException mqex) 
                    { /* keep the queue type from the first open */  }
                    finally {               	
		                // Closes the second handle when the type read or close threw before it was
		                // nulled. An MQException from this close propagates to the outer catch,
		                // which sets result to false and queueType to -1.
		                if (queueToCheckV6 != null)
					    {
					        queueToCheckV6.close();					      
					    }
                    }
                }

        		// MQConstants.lookup turns the numeric type into the name of the MQQT_ constant
        		// that matches the pattern, for the trace line.
        		TraceLogger.trace(logTag, "doesQueueExist", "queueName='" + theQueueName + "' : type=" + this.queueType + " " + MQConstants.lookup(this.queueType, "MQQT_.*"));
            }
        }      
        catch (MQException mqex)
        {
            // Resetting the type means getQueueType does not report the type of an earlier queue
            // after this one failed.
            this.queueType = -1;
            result = false;

            // An unknown queue name gets its own dialog that shows the name between >>> and <<<
            // markers. Every other MQ failure shows the completion code, the reason code and its
            // MQRC_ symbolic name.
            if (mqex.completionCode == MQConstants.MQCC_FAILED && mqex.reasonCode == MQConstants.MQRC_UNKNOWN_OBJECT_NAME)
            {
                TraceLogger.trace(logTag, "doesQueueExist", "Error: " + mqex.getMessage());
                TraceLogger.trace(logTag, "doesQueueExist", "getCause()=" + mqex.getCause());

            	new MessageDialog(parentWindow, 
            			messageBundle.getString("popup.invalidqueuename") 
            			+ "\n>>> " + theQueueName + " <<<\n" 
            			+ messageBundle.getString("popup.uselistbutton"),
            			messageBundle.getString("popup.error"), 
            			0, null);
            }
            else
            {
                TraceLogger.trace(logTag, "doesQueueExist", "Error: " + mqex.getMessage());
                TraceLogger.trace(logTag, "doesQueueExist", "getCause()=" + mqex.getCause());

            	new MessageDialog(parentWindow, 
            			messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" 
            			+ messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
    					MQConstants.lookup (mqex.reasonCode, "MQRC_.*"), 
    					messageBundle.getString("popup.error"), 
    					0, null);
            }
        }
        catch (Exception ex)
        {
        	// Any non-MQ exception is reported with its localized message only, because it carries
        	// no completion or reason code.
        	this.queueType = -1;
            result = false;
            TraceLogger.trace(logTag, "doesQueueExist", "Error: " + ex.getMessage());
        	TraceLogger.trace(logTag, "doesQueueExist", "getCause()=" + ex.getCause());
        	
        	new MessageDialog(parentWindow, 
        			ex.getLocalizedMessage(),  
        			messageBundle.getString("popup.error"), 
        			0, null);
        }
        finally
        {
            // Each close and the disconnect sit in their own try block, so a failing close still
            // lets the later steps run. Each failure raises its own dialog.
            try
            {
                if (queueToCheckV6 != null)
                {
                    queueToCheckV6.close();
                }
            }
            catch (MQException mqex)
            {
                TraceLogger.trace(logTag, "doesQueueExist", "Error: " + mqex.getMessage());
                TraceLogger.trace(logTag, "doesQueueExist", "getCause()=" + mqex.getCause());
            	new MessageDialog(parentWindow, 
            			messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" 
            			+ messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
    					MQConstants.lookup (mqex.reasonCode, "MQRC_.*"), 
    					messageBundle.getString("popup.error"), 
    					0, null);
            }
            try
            {
                if (queueToCheck != null)
                {
                    queueToCheck.close();
                }
            }
            catch (MQException mqex)
            {
                TraceLogger.trace(logTag, "doesQueueExist", "Error: " + mqex.getMessage());
                TraceLogger.trace(logTag, "doesQueueExist", "getCause()=" + mqex.getCause());
            	new MessageDialog(parentWindow, 
            			messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" 
            			+ messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
    					MQConstants.lookup (mqex.reasonCode, "MQRC_.*"), 
    					messageBundle.getString("popup.error"), 
    					0, null);
            }
            try
            {
            	// The disconnect runs on every call in which queueManager is set, so each check
            	// opens and drops its own connection.
            	if (queueManager != null)
            	{
            		queueManager.disconnect();
            	}              
            }
            catch (MQException mqex)
            {
                TraceLogger.trace(logTag, "doesQueueExist", "Error: " + mqex.getMessage());
                TraceLogger.trace(logTag, "doesQueueExist", "getCause()=" + mqex.getCause());
            	new MessageDialog(parentWindow, 
            			messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" 
            			+ messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
    					MQConstants.lookup (mqex.reasonCode, "MQRC_.*"), 
    					messageBundle.getString("popup.error"), 
    					0, null);
            }
        }
        
        // True only when the first open and the type read both succeeded. Failures in the finally
        // block show dialogs but do not change it.
        return result;
    }

    /**
     * This method checks whether the queue can be opened for output.
     * @param theQueueName String
     * @return true if the queue could be opened.
     */
    public boolean doesOutputQueueExist(String theQueueName) 
    {
    	TraceLogger.trace(logTag, "doesOutputQueueExist", "");
    	
        boolean result = false;
        // MQOO_OUTPUT tests whether this connection may open the queue for putting messages. No
        // message is put, and queueType is left untouched.
        int openOptions = MQConstants.MQOO_OUTPUT | MQConstants.MQOO_FAIL_IF_QUIESCING;
        MQQueue queueToCheck = null;
        
        try
        {
            if (connect() == true)
            {
                TraceLogger.trace(logTag, "doesOutputQueueExist", "queueName='" + theQueueName + "' : openOptions=MQOO_OUTPUT + MQOO_FAIL_IF_QUIESCING");

                // Unlike doesQueueExist, the handle is not closed here. The finally block closes
                // it on both the success and the failure paths.
                queueToCheck = queueManager.accessQueue(theQueueName, openOptions, null, null, null);
                result = true;
            }
        }
        catch (MQException mqex)
        {
            result = false;
            
            // The unknown-name case uses the same dialog text as doesQueueExist, so both checks
            // report a missing queue the same way.
            if (mqex.completionCode == MQConstants.MQCC_FAILED && mqex.reasonCode == MQConstants.MQRC_UNKNOWN_OBJECT_NAME)
            {
                TraceLogger.trace(logTag, "doesOutputQueueExist", "Error: " + mqex.getMessage());
                TraceLogger.trace(logTag, "doesOutputQueueExist", "getCause()=" + mqex.getCause());

            	new MessageDialog(parentWindow, 
            			messageBundle.getString("popup.invalidqueuename") 
            			+ "\n>>> " + theQueueName + " <<<\n" 
            			+ messageBundle.getString("popup.uselistbutton"),
            			messageBundle.getString("popup.error"), 
            			0, null);
            }
            else
            {
                TraceLogger.trace(logTag, "doesOutputQueueExist", "Error: " + mqex.getMessage());
                TraceLogger.trace(logTag, "doesOutputQueueExist", "getCause()=" + mqex.getCause());

            	// This dialog starts with fixed English text, including a literal "Completion
            	// Code" label, instead of the bundle's pane.compcode label used elsewhere.
            	new MessageDialog(parentWindow, 
        			"MQCheckOutputQueue: \n" +
        			"Completion Code = " + mqex.completionCode + "\n" + 
        			messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
    					MQConstants.lookup (mqex.reasonCode, "MQRC_.*"), 
    					messageBundle.getString("popup.error"), 
    					0, null);
            }
        }
        catch (Exception ex)
        {
            // Only the message of a non-MQ exception is shown. result stays false.
            result = false;
            TraceLogger.trace(logTag, "doesOutputQueueExist", "Error: " + ex.getMessage());
        	TraceLogger.trace(logTag, "doesOutputQueueExist", "getCause()=" + ex.getCause());
        	
        	new MessageDialog(parentWindow, 
        			ex.getLocalizedMessage(),  
        			messageBundle.getString("popup.error"), 
        			0, null);
        }
        finally
        {
            // Closing the output handle before disconnecting releases it on the queue manager even
            // when the open succeeded.
            try
            {
                if (queueToCheck != null)
                {
                    queueToCheck.close();
                }
            }
            catch (MQException mqex)
            {
                TraceLogger.trace(logTag, "doesOutputQueueExist", "Error: " + mqex.getMessage());
                TraceLogger.trace(logTag, "doesOutputQueueExist", "getCause()=" + mqex.getCause());
            	new MessageDialog(parentWindow, 
            			messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" 
            			+ messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
    					MQConstants.lookup (mqex.reasonCode, "MQRC_.*"), 
    					messageBundle.getString("popup.error"), 
    					0, null);
            }
            // A disconnect failure is shown in a dialog but does not change result, so a
            // successful open can still return true.
            try
            {
            	if (queueManager != null)
            	{
            		queueManager.disconnect();
            	}              
            }
            catch (MQException mqex)
            {
                TraceLogger.trace(logTag, "doesOutputQueueExist", "Error: " + mqex.getMessage());
                TraceLogger.trace(logTag, "doesOutputQueueExist", "getCause()=" + mqex.getCause());
            	new MessageDialog(parentWindow, 
            			messageBundle.getString("pane.compcode") + " = " + mqex.completionCode + "\n" 
            			+ messageBundle.getString("pane.reasoncode") + " = " + mqex.reasonCode + "\n" +
    					MQConstants.lookup (mqex.reasonCode, "MQRC_.*"), 
    					messageBundle.getString("popup.error"), 
    					0, null);
            }
        }
        
        // True exactly when accessQueue returned a handle for output.
        return result;
    }
    
    
    /**
     * Returns the queue type.
     * @return int
     */
    public int getQueueType() 
    {
    	// Gives the type recorded by the last doesQueueExist call, or -1 if none has run yet or
    	// the last one failed with an exception.
    	TraceLogger.trace(logTag, "getQueueType", "");
        return queueType;
    }
}
