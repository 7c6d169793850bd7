/*
 * Lists the queues of an IBM MQ queue manager for a GUI and returns a table with five columns per
 * queue: name, type label, current depth, open-input count and open-output count. The constructor
 * stores the options and starts a progress dialog. run connects through the inherited connect()
 * and then either sends a PCF inquire-queue request, or, on the z/OS path, puts a DISPLAY command
 * on the command input queue and reads the text replies from a dynamic queue. Both paths filter on
 * SYSTEM. names, temporary dynamic queues and the name filter, and leave their result in rows. run
 * then disconnects and fires an ActionDone event to the listener, after which getListOfQueues
 * hands out the table.
 */
package com.calvovia.mq.update;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.filter.QueueFilter;
import com.calvovia.mq.handler.MQHandler;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.support.progress.ProgressDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.util.HexUtil;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.constants.MQConstants;
import com.ibm.mq.headers.MQDataException;
import com.ibm.mq.headers.pcf.PCFException;
import com.ibm.mq.headers.pcf.PCFMessage;
import com.ibm.mq.headers.pcf.PCFMessageAgent;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * Extends MQHandler, which supplies connect(), queueManager, connectionSettings, messageBundle and
 * parentWindow; none of them is declared in this class.
 */
public class MqQueueListTask extends MQHandler
{
	/**
	 * Component name passed to every TraceLogger call in this class.
	 */
	private final String logComponent = "MQListofQueues";
	
    /**
     * Created and started in the constructor, so the dialog is on screen before run begins; each
     * listing path closes it when it finishes or fails.
     */
    private ProgressDialog progressMonitor;
    /**
     * The -1 default is always replaced by the constructor; the value goes into the PCF request
     * and selects which DISPLAY command the z/OS path builds.
     */
    private int            queueType         = -1;
    /**
     * When true, names starting with "SYSTEM." are kept even if the name filter rejects them; when
     * false, such queues are dropped in both paths.
     */
    private boolean        includeSystemQueues;
    /**
     * When true, temporary dynamic queues are kept even if the filter rejects them. The PCF path
     * recognizes them by MQIA_DEF_TYPE. The z/OS path drops them by DEFTYPE "TEMPDYN", but when
     * the filter fails it keeps only names starting with "AMQ." or "CSQ.".
     */
    private boolean        includeTempDynamic;
    /**
     * Five columns per queue. It is null until run first assigns it. After an error it holds
     * whatever the path had assigned by then: the empty array from run, or a PCF-sized array that
     * may be only partly filled.
     */
    private Object[][]     rows;
    /**
     * Its mask is sent to the queue manager, and matches() is applied again to every returned
     * name.
     */
    private QueueFilter    queueFilter       = null;
    /**
     * Receives the ActionDone event from run, which signals that rows can be read.
     */
    private ActionListener doneListener;
    /**
     * Passed to MaskPreferences on the z/OS path to obtain the prefix for the dynamic reply queue.
     */
    private Class          dialogClass;

    /*
     * PURPOSE: Constructor for the MQListofQueues object
     */
    public MqQueueListTask(AppContext inCurrentAppContext, String filter, int inQueueType,
    		       boolean inIncludeSystemQueues, boolean inIncludeTempDynamic, Class inClass,
                       ResourceBundle inMessageBundle, Window inParentWindow, ActionListener listener)
    {
    	// The superclass keeps the context and the bundle; messageBundle, read below, comes from
    	// it.
    	super(inCurrentAppContext, inMessageBundle);
    	
        this.queueType            = inQueueType;
        this.includeSystemQueues  = inIncludeSystemQueues;
        this.includeTempDynamic   = inIncludeTempDynamic;
        this.dialogClass          = inClass;
        // parentWindow is inherited; every error dialog in this class uses it as owner.
        this.parentWindow         = inParentWindow;
        this.doneListener         = listener;
        
        TraceLogger.trace(logComponent, "<init>", "");
        
        // The title is read from the bundle, so a missing "dialog.retrievelistofqueuestitle" key
        // makes getString throw MissingResourceException and no task is created.
        this.progressMonitor = new ProgressDialog(inParentWindow, messageBundle.getString("dialog.retrievelistofqueuestitle"));
        this.progressMonitor.start();
        
        // The raw filter string is kept only inside QueueFilter; both listing paths read it back
        // through getMask().
        this.queueFilter = new QueueFilter(filter);
    }

    /*
     * PURPOSE: Retrieves the list of queues and notifies the listener when done
     */
    @Override
    public void run()
    {
        TraceLogger.trace(logComponent, "run", "");
        
        // Reset first, so getListOfQueues returns an empty table rather than null or an earlier
        // result when connect() fails or a path stops early.
        rows = new Object[0][0];

        try
        {
			// A listing runs only when connect() returns true.
			if (connect() == true)
	        {				
	            /**************************************************************************/
	            /* List the queues of the z/OS queue manager.                             */
	            /**************************************************************************/
	            if ( (connectionSettings.platform != 'A') && (connectionSettings.platform != 'D') ) // z/OS
	            {
	                // Every platform code other than 'A' or 'D' takes the path that sends MQSC
	                // command text.
	                listQueuesZos();
	            }
	            /**************************************************************************/
	            /* List the queues of the distributed queue manager.                      */
	            /**************************************************************************/
	            else
	            {
	            	// Platforms 'A' and 'D' are listed through PCF with a PCFMessageAgent.
	            	listOfQueuesDistributed();
	            } /* end else */
	        } /* end if */
			else
			{
				// Not connected: close the dialog and notify the listener
				this.progressMonitor.close();
				// Returning here skips the notification at the end of run, so the listener is told
				// exactly once on this branch as well.
				this.doneListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ActionDone"));
				return;
			}
		}
		catch (MQException e)
		{
			// Only connect() can raise MQException inside this try, because both listing paths
			// catch their own MQ errors.
			this.progressMonitor.close();
			TraceLogger.trace(logComponent, "run", "Error: " + e.getMessage());
			TraceLogger.trace(logComponent, "run", "getCause()=" + e.getCause());
			// MQConstants.lookup turns the reason code into its MQRC_ constant name, for example
			// 2035 gives MQRC_NOT_AUTHORIZED, and that name is shown under the two codes.
			new MessageDialog(this.parentWindow, messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n"
					        + messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" 
					        + MQConstants.lookup(e.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
		}
		finally
		{
			try 
			{
				// The disconnect is skipped when no queue manager object was ever assigned.
				if (this.queueManager != null)
				{
					this.queueManager.disconnect();
				}
			}
			catch (MQException e) 
			{
				// A disconnect failure gets its own dialog and does not stop the listener
				// notification below.
				TraceLogger.trace(logComponent, "run", "Error: " + e.getMessage());
				TraceLogger.trace(logComponent, "run", "getCause()=" + e.getCause());
				new MessageDialog(this.parentWindow, messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n"
						        + messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" 
						        + MQConstants.lookup(e.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			}
		}
		
		// The listener is notified after the disconnect and also after an MQException. When
		// connect() returns false it is notified before the disconnect. It is not notified when an
		// unchecked exception leaves run.
		ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ActionDone");
		this.doneListener.actionPerformed(ae);
    } /* end run */

    /**
     * Sends one PCF inquire-queue request and builds rows in two passes over the replies. The
     * first pass counts the queues that pass the filters, which sizes the array and the progress
     * maximum; the second pass fills the array. Every exception is caught here and shown in a
     * dialog, so run never sees it. The progress dialog is closed and the agent disconnected
     * afterwards, on success and on error.
     */
    private void listOfQueuesDistributed()
    {
        TraceLogger.trace(logComponent, "listOfQueuesDistributed", "");

        int currentRow = 0;
        int qType = 0;
        PCFMessageAgent agent = null;

        try
        {
        	// Marks progress stages 0 through 4 in order before any request is sent.
        	for (int kk=0; kk<5; kk++)
        	{
        		this.progressMonitor.markStage(kk);
        	}
        	
            /**************************************************************************/
            /* Create the agent, request, and response PCF messages.                  */
            /**************************************************************************/
        	agent = new PCFMessageAgent(this.queueManager);
            // The request carries the filter mask as the queue name and queueType as the type. The
            // attribute list limits each reply to name, type, depth, open input and output counts,
            // and definition type.
            PCFMessage request     = new PCFMessage(MQConstants.MQCMD_INQUIRE_Q);
            request.addParameter(CMQC.MQCA_Q_NAME, queueFilter.getMask());
            request.addParameter(CMQC.MQIA_Q_TYPE, queueType);
            int[] attributesList = {CMQC.MQCA_Q_NAME, CMQC.MQIA_Q_TYPE, CMQC.MQIA_CURRENT_Q_DEPTH, CMQC.MQIA_OPEN_INPUT_COUNT, CMQC.MQIA_OPEN_OUTPUT_COUNT, CMQC.MQIA_DEF_TYPE };
            request.addParameter(MQConstants.MQIACF_Q_ATTRS, attributesList);
            // send returns the replies as an array. A reply with a non-zero completion code, or
            // without a queue name, is skipped by both passes below.
            PCFMessage[] responses = agent.send(request);
            int numberOfResponses = responses.length;
            // The raw reply count is given to the dialog before any filtering.
            this.progressMonitor.setMessageCount(numberOfResponses);
            /**************************************************************************/
            /* If the command entered consists of 1 or 2 messages, check if these are */
            /* error messages.                                                        */
            /**************************************************************************/
            if ( (numberOfResponses <= 2) && (responses[0].getCompCode() != 0) )
            {
                // The responses array becomes the exception source, which showPcfError casts back
                // to PCFMessage[]. With zero replies, responses[0] throws
                // ArrayIndexOutOfBoundsException, which is handled by the first catch below.
                throw new PCFException(responses[0].getCompCode(), responses[0].getReason(), responses);
            }

            int j = 1;
            /**************************************************************************/
            /* Get the number of rows (queues) in the PCF messages.                   */
            /**************************************************************************/
            for (int i = 0; i < responses.length; i++)
			{
            	// Counting pass. Its keep condition must stay identical to the one in the filling
            	// pass: currentRow sizes rows, and the filling pass writes one row per match, so
            	// any difference makes the fill run past the array or leave null rows at its end.
            	if ( (responses[i].getCompCode() == 0) && (responses[i].getParameterValue(CMQC.MQCA_Q_NAME) != null) )
            	{
	                String qName = responses[i].getStringParameterValue(CMQC.MQCA_Q_NAME);
	                if ( (qName != null) && (!"".equals(qName)) )
	                {
	                    // PCF string values come padded with blanks, so names are trimmed before
	                    // the prefix and filter tests.
	                    qName = qName.trim();
	                }
	                qType = responses[i].getIntParameterValue(CMQC.MQIA_Q_TYPE);
	                // Only local queues are asked for MQIA_DEF_TYPE; other types keep this initial
	                // value for the temporary-dynamic tests.
	                int defType = 1;
	                if (qType == CMQC.MQQT_LOCAL)
	                {
	                	defType = responses[i].getIntParameterValue(CMQC.MQIA_DEF_TYPE);
	                }
	                // A queue is kept when it is not a model queue, SYSTEM. names pass only if
	                // requested, temporary dynamic queues pass only if requested, and the name
	                // either matches the filter or belongs to a requested SYSTEM. or temporary
	                // dynamic queue. Example: with includeSystemQueues true, "SYSTEM.X" passes
	                // through the second alternative of the last group even when matches() rejects
	                // it.
	                if ( (qType != CMQC.MQQT_MODEL) && // Don't show Model queues
	                     ( (this.includeSystemQueues == true) || // SYSTEM queues requested
	                       ( (this.includeSystemQueues == false) && (qName.startsWith("SYSTEM.") == false) ) // Don't show SYSTEM queues
	                     ) &&  
	                     ( (this.includeTempDynamic == true) || // TEMPORARY DYNAMIC queues requested
	                       ( (this.includeTempDynamic == false) && (defType != CMQC.MQQDT_TEMPORARY_DYNAMIC) ) // Don't show TEMPORARY DYNAMIC queues
	                     ) && 
	                     ( (queueFilter.matches(qName) == true) || 
	                       ( (this.includeSystemQueues == true) && (qName.startsWith("SYSTEM.") == true) ) ||
	                       ( (this.includeTempDynamic == true) && (defType == CMQC.MQQDT_TEMPORARY_DYNAMIC) )
	                     )
	                   )
	                {
	                	currentRow++;
	                }
            	}
			} /* end for */

            // The maximum is the number of kept queues; the fill pass calls increment once per row
            // it writes, so the bar ends full.
            this.progressMonitor.setMaximum(currentRow);

            int      pos = 0;
            // Columns are name, type label, depth, open input count and open output count.
            rows = new Object[currentRow][5];
            String   qName= "";
            int   iQType = 0;
                       
            /**************************************************************************/
            /* Parse the PCF messages.                                                */
            /**************************************************************************/
            for (int i = 0; i < responses.length; i++)
			{
            	if ( (responses[i].getCompCode() == 0) && (responses[i].getParameterValue(CMQC.MQCA_Q_NAME) != null) )
            	{
            		qName = responses[i].getStringParameterValue(CMQC.MQCA_Q_NAME);
	                if ( (qName != null) && (!"".equals(qName)) )
	                {
	                	qName = qName.trim();
	                }
	                qType = responses[i].getIntParameterValue(CMQC.MQIA_Q_TYPE);
	                int defType = 1;
	                if (qType == CMQC.MQQT_LOCAL)
	                {
	                	defType = responses[i].getIntParameterValue(CMQC.MQIA_DEF_TYPE);
	                }
	                // Labels come from the bundle; a type value with no case keeps the literal
	                // "Unknown".
	                String qTypeChar = "Unknown";
                	switch (qType)
                	{
                 	case CMQC.MQQT_LOCAL:
                 		qTypeChar = messageBundle.getString("cb.queue_type_local");
                 		break;
                 	case CMQC.MQQT_MODEL:
                 		qTypeChar = messageBundle.getString("lbl.queue_type_model");
                 		break;
                 	case CMQC.MQQT_ALIAS:
                 		qTypeChar = messageBundle.getString("cb.queue_type_alias");
                 		break;
                 	case CMQC.MQQT_REMOTE:
                 		qTypeChar = messageBundle.getString("cb.queue_type_remote");
                		break;
 					case 7:
 						qTypeChar = messageBundle.getString("cb.queue_type_cluster");
                 		break;
                	} /* end switch */

	                // Same condition as in the counting pass; change both together.
	                if ( (qType != CMQC.MQQT_MODEL) && // Don't show Model queues
		                 ( (this.includeSystemQueues == true) || // SYSTEM queues requested
		                   ( (this.includeSystemQueues == false) && (qName.startsWith("SYSTEM.") == false) ) // Don't show SYSTEM queues
		                 ) &&  
	                     ( (this.includeTempDynamic == true) || // TEMPORARY DYNAMIC queues requested
	                       ( (this.includeTempDynamic == false) && (defType != CMQC.MQQDT_TEMPORARY_DYNAMIC) ) // Don't show TEMPORARY DYNAMIC queues
	                     ) &&
			             ( (queueFilter.matches(qName) == true) || 
		                   ( (this.includeSystemQueues == true) && (qName.startsWith("SYSTEM.") == true) ) ||
		                   ( (this.includeTempDynamic == true) && (defType == CMQC.MQQDT_TEMPORARY_DYNAMIC) )
			             )
	               )
	                {
		                rows[pos][0] = qName;
		                rows[pos][1] = qTypeChar;
		                // Only local queues carry depth and open counts. Other types get null in
		                // columns 2 to 4, the same value the z/OS path leaves for empty
		                // attributes.
		                if (qType == CMQC.MQQT_LOCAL)
		                {
		                	iQType = responses[i].getIntParameterValue(CMQC.MQIA_CURRENT_Q_DEPTH);
		                    rows[pos][2] = new Integer(iQType);
		                    
		                	iQType = responses[i].getIntParameterValue(CMQC.MQIA_OPEN_INPUT_COUNT);
		                    rows[pos][3] = new Integer(iQType);
		                    
		                	iQType = responses[i].getIntParameterValue(CMQC.MQIA_OPEN_OUTPUT_COUNT);
		                    rows[pos][4] = new Integer(iQType);		                	
		                }
		                else
		                {
		                    rows[pos][2] = null;
		                    rows[pos][3] = null;
		                    rows[pos][4] = null;		                	
		                }
		                pos++;
		                // One increment per written row, matching the maximum set before this
		                // pass.
		                this.progressMonitor.increment();
	                }
            	}
			} /* end for */
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
			// The catches run from specific to general. Each one traces, shows a dialog and falls
			// through to the clean-up below, leaving rows as far as it was filled.
			TraceLogger.trace(logComponent, "listOfQueuesDistributed", "ArrayIndexOutOfBoundsException: Error: "+e.getMessage());
			new MessageDialog(this.parentWindow, "ArrayIndexOutOfBoundsException: Error: "+e.getLocalizedMessage(), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
       }
        catch (NumberFormatException e)
        {
			TraceLogger.trace(logComponent, "listOfQueuesDistributed", "NumberFormatException: Error: "+e.getMessage());
			new MessageDialog(this.parentWindow, "NumberFormatException: Error: "+e.getLocalizedMessage(), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
        }
        catch (PCFException e)
        {
    	        // The mask that was sent is passed along, so the message can name it.
    	        showPcfError(e, queueFilter.getMask());
        }
        catch (MQDataException e)
        {
			// Besides the codes, the dialog shows the MQRC_ name of the reason code.
			this.progressMonitor.close();
			TraceLogger.trace(logComponent, "listOfQueuesDistributed", "Error: " + e.getMessage());
			new MessageDialog(this.parentWindow, messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n"
					        + messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" 
					        + MQConstants.lookup(e.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
        }
        catch (IOException ex)
        {
      	    TraceLogger.trace(logComponent, "listOfQueuesDistributed", "[1]IOException: Error: "+ex.getMessage());
            new MessageDialog(this.parentWindow, "[1]IOException: Error: \n" + ex.getLocalizedMessage(), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
        }
        catch (RuntimeException re)
        {
      	    TraceLogger.trace(logComponent, "listOfQueuesDistributed", "RuntimeException: Error: "+re.getMessage());
            new MessageDialog(this.parentWindow, "RuntimeException: Error: \n" + re.getLocalizedMessage(), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
        }
        catch (Exception e)
        {
      	    TraceLogger.trace(logComponent, "listOfQueuesDistributed", "Exception: Error: "+e.getMessage());
            new MessageDialog(this.parentWindow, "Exception: Error: \n" + e.getLocalizedMessage(), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
        }
                
        // Reached after success and after every catch above.
        this.progressMonitor.close();

	    if (agent != null)
	    {
	        try
			{
				// A failure to disconnect the agent is only printed, so it never replaces an
				// earlier error dialog.
				agent.disconnect();
			}
			catch (MQDataException e)
			{
				e.printStackTrace();  
			}
	    }

        return;
    } /* end listOfQueuesDistributed */

    /**
     * Shows one dialog for a PCFException. By default the text lists every reply up to and
     * including the first one whose reason is MQRC_UNKNOWN_OBJECT_NAME or MQRC_NOT_AUTHORIZED.
     * When one of those two reasons is found, that text is replaced by a short message built
     * around the mask.
     */
    private void showPcfError(PCFException e, String mask) 
    {
        // Initial capacity only; the builder grows if the replies are longer.
        StringBuilder outputField = new StringBuilder(24 * 1024);
        outputField.append("PCFException: \n");
        outputField.append(messageBundle.getString("popup.error") + ": " + messageBundle.getString("dialog.mask") + ": '" + mask + "'\n");
        int pcfError = 0; 
        
        // The cast relies on exceptionSource being the response array, as set when the
        // PCFException is thrown in listOfQueuesDistributed.
        PCFMessage[] msgs = (PCFMessage[]) e.exceptionSource;
        // The scan stops at the first reply with either reason, so that reason decides the message
        // even if later replies carry others.
        for (int i = 0; i< msgs.length ; i++)
        {
            outputField.append(msgs[i] + "\n");
            
            // MQRC_UNKNOWN_OBJECT_NAME      2085
            if (msgs[i].getReason() == MQConstants.MQRC_UNKNOWN_OBJECT_NAME)
            {
            	pcfError = MQConstants.MQRC_UNKNOWN_OBJECT_NAME;
                break;
            }
            // MQRC_NOT_AUTHORIZED 2035
            if (msgs[i].getReason() == MQConstants.MQRC_NOT_AUTHORIZED)
            {
            	pcfError = MQConstants.MQRC_NOT_AUTHORIZED;
                break;
            }
        } /* end for */
        
        // MQRC_UNKNOWN_OBJECT_NAME      2085
        if (pcfError == MQConstants.MQRC_UNKNOWN_OBJECT_NAME)
        {
            // The mask is reported as an invalid queue name, set between ">>>" and "<<<".
            outputField = new StringBuilder(messageBundle.getString("popup.invalidqueuename")
            		                      + " (" + messageBundle.getString("dialog.mask") + ")\n"
            		                      + ">>> " + mask + " <<<\n");
        }     
        // MQRC_NOT_AUTHORIZED      2035
        else if (pcfError == MQConstants.MQRC_NOT_AUTHORIZED)
        {
            // The completion code is written as the fixed digit 2 rather than read from the reply.
            // It is followed by the reason code, its MQRC_ name and the mask.
            outputField = new StringBuilder(messageBundle.getString("pane.compcode") + " = 2\n"
            		                      + messageBundle.getString("pane.reasoncode") + " = " + pcfError + "\n"
            		                      + MQConstants.lookup(pcfError, "MQRC_.*") + "\n"
    		                              + ">>> " + mask + " <<<\n");
        }       
        
        TraceLogger.trace(logComponent, "pcfErrorHandler", outputField.toString());
        new MessageDialog(this.parentWindow, outputField.toString(), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
    } /* end pcfErrorHandler */

    /**********************************************************************************/
    /* This method does the following :                                               */
    /*                                                                                */
    /* Create the MQSTR command and put it onto the command input queue.              */
    /* The replies are read from a dynamic reply queue.                               */
    /**********************************************************************************/
    private void listQueuesZos()
    {
        // The reply queue is opened before the command queue so that the request can name it as
        // the reply-to queue. The request is put once, and readCommandReplies then builds rows
        // from the answers.
        TraceLogger.trace(logComponent, "listOfQueuesMVS", "");

        String command = "";
        // Opening this model queue makes the queue manager create a dynamic queue, whose name
        // begins with the prefix from the preferences.
        String inputQName = "SYSTEM.DEFAULT.MODEL.QUEUE";
        String replyQName = "";
        int openOptions;
        MQQueue  objQInput          = null;
        MQQueue  objQOutput         = null;

        MaskPreferences maskPrefs = new MaskPreferences(this.dialogClass);
        // The prefix is read from the preferences kept for dialogClass.
        String dynamicQName = maskPrefs.getDynamicQueuePrefix();
        // The trailing "*" lets the queue manager complete the dynamic name; the real name is read
        // back after the open.
        dynamicQName += ".*";

        try
		{
       	    // The name is trimmed before it is used as the open target; a null name is passed on
       	    // unchanged.
       	    String cmdQName = this.queueManager.getCommandInputQueueName();
       	    if (cmdQName != null)
       	    {
       	    	cmdQName = cmdQName.trim();
       	    }
       	    // Output only, because this path just writes the command to that queue.
       	    int openOutputOptions = MQConstants.MQOO_OUTPUT                 +
		                            MQConstants.MQOO_FAIL_IF_QUIESCING;
			
            String name; /* for Get (queue name) */

            /**************************************************************************/
            /* Open the Command Input Queue to output commands.                       */
            /* Open the model queue to input replies (dynamic queue).                 */
            /**************************************************************************/
            openOptions = MQConstants.MQOO_INQUIRE +
                          MQConstants.MQOO_INPUT_SHARED +
                          MQConstants.MQOO_FAIL_IF_QUIESCING;

            TraceLogger.trace(logComponent, "listOfQueuesMVS", "inputQName='" + inputQName + "' : DynamicQName='" + dynamicQName + "' : openInputOptions=MQOO_INQUIRE + MQOO_INPUT_SHARED + MQOO_FAIL_IF_QUIESCING");

            // The name pattern is the fourth argument. getName on the opened queue returns the
            // generated name, which becomes the reply-to queue.
            objQInput = this.queueManager.accessQueue(inputQName, openOptions, null, dynamicQName, null);
            name = objQInput.getName();
            replyQName = name;

            TraceLogger.trace(logComponent, "listOfQueuesMVS", "replyQName='" + replyQName + "'");
            TraceLogger.trace(logComponent, "listOfQueuesMVS", "cmdQName='" + cmdQName + "' : openOutputOptions=MQOO_OUTPUT + MQOO_FAIL_IF_QUIESCING");

            objQOutput = this.queueManager.accessQueue(cmdQName, openOutputOptions, null, null, null);
            
            MQMessage msg = new MQMessage();
            msg.format = CMQC.MQFMT_STRING;
            msg.feedback = CMQC.MQFB_NONE;
            msg.messageType = CMQC.MQMT_REQUEST;
            msg.replyToQueueName = replyQName;
            // The reply-to queue manager is the one named in the connection settings, so the
            // replies reach the dynamic queue opened above.
            msg.replyToQueueManagerName = connectionSettings.queueManagerName;
                        
            MQPutMessageOptions pmo = new MQPutMessageOptions();
			
            if (queueType == 1001) // all queue types
            {
                // Local and all-type requests also ask for DEFTYPE, which the reply filter reads;
                // alias and remote requests ask only for CURDEPTH. Any other queueType leaves
                // command empty.
                command = "DISPLAY QUEUE(" + queueFilter.getMask() + ") CURDEPTH IPPROCS OPPROCS DEFTYPE";
            }
            else if (queueType == CMQC.MQQT_LOCAL)
            {
                command = "DISPLAY QLOCAL(" + queueFilter.getMask() + ") CURDEPTH IPPROCS OPPROCS DEFTYPE";
            }
            else if (queueType == CMQC.MQQT_ALIAS)
            {
                command = "DISPLAY QALIAS(" + queueFilter.getMask() + ") CURDEPTH";
            }
            else if (queueType == CMQC.MQQT_REMOTE)
            {
                command = "DISPLAY QREMOTE(" + queueFilter.getMask() + ") CURDEPTH";
            }
            else if (queueType == CMQC.MQQT_CLUSTER)
            {
                command = "DISPLAY QCLUSTER(" + queueFilter.getMask() + ") CURDEPTH IPPROCS OPPROCS";
            }
                    	
            // With MQMI_NONE and MQCI_NONE, the queue manager assigns a fresh message id to this
            // put.
            msg.messageId = CMQC.MQMI_NONE;
            msg.correlationId = CMQC.MQCI_NONE;
            msg.writeString(command);
            objQOutput.put(msg, pmo);
            msg.clearMessage();
                        
            // Replies are read from the dynamic queue before finally closes it.
            rows = readCommandReplies(queueType, objQInput);
        }
        catch (MQException e)
        {
			// The dialog is closed here because readCommandReplies, which would close it on a
			// normal end, may not have run.
			this.progressMonitor.close();
			TraceLogger.trace(logComponent, "listOfQueuesMVS", "Error: " + e.getMessage());
			TraceLogger.trace(logComponent, "listOfQueuesMVS", "getCause()=" + e.getCause());
			new MessageDialog(this.parentWindow, messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n"
					        + messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" 
					        + MQConstants.lookup(e.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
        }
        catch (IOException e)
        {
			this.progressMonitor.close();
            TraceLogger.trace(logComponent, "listOfQueuesMVS", "[2]IOException : " + e);
            new MessageDialog(this.parentWindow, "[2]IOException : \n" + e.getLocalizedMessage(), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
        }
        finally
        {
    		// The command queue closes first and then the reply queue. Each close has its own try,
    		// so a failure on the first still lets the second run.
    		try 
    		{
    			if (objQOutput != null)
    			{
    				objQOutput.close();
    			}
    		}
    		catch (MQException e) 
    		{
    			TraceLogger.trace(logComponent, "listOfQueuesMVS", "Error: " + e.getMessage());
    			TraceLogger.trace(logComponent, "listOfQueuesMVS", "getCause()=" + e.getCause());
    			new MessageDialog(this.parentWindow, messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n"
    					        + messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" 
    					        + MQConstants.lookup(e.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
    		}
    		try 
    		{
    			if (objQInput != null)
    			{
    				objQInput.close();
    			}
    		}
    		catch (MQException e) 
    		{
    			TraceLogger.trace(logComponent, "listOfQueuesMVS", "Error: " + e.getMessage());
    			TraceLogger.trace(logComponent, "listOfQueuesMVS", "getCause()=" + e.getCause());
    			new MessageDialog(this.parentWindow, messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n"
    					        + messageBundle.getString("pane.reasoncode") + " = " + e.reasonCode + "\n" 
    					        + MQConstants.lookup(e.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
    		}
        }
        
        return;
    } /* end listOfQueuesMVS */
    
    /**********************************************************************************/
    /* This method does the following :                                               */
    /*                                                                                */
    /* Retrieve the reply messages until no more are available and build the rows    */
    /* of the queue list from them.                                                   */
    /**********************************************************************************/
    private Object[][] readCommandReplies(int qType, MQQueue objQInput)
    {
        // Each get waits up to five seconds, so the loop ends that long after the last reply with
        // MQRC_NO_MSG_AVAILABLE; any other get error also ends it and is only traced. The first
        // eight characters of each reply are its message id, which decides the handling; ids not
        // tested below are skipped.
        TraceLogger.trace(logComponent, "getCmdMessages", "");
        
        String msgId;
        Object[][] rowData = new Object[0][0];
        Object[][] temp = new Object[0][0];
        String cmdMsg;
        MQMessage msg;
        int currentRow = 0;
        int pos = 0;
        int numberOfMessages = 0;

        MQGetMessageOptions gmo = new MQGetMessageOptions();
        // MQGMO_WAIT together with waitInterval makes get block for late replies; MQGMO_CONVERT
        // asks the queue manager to convert the data.
        gmo.options = CMQC.MQGMO_WAIT + CMQC.MQGMO_FAIL_IF_QUIESCING + CMQC.MQGMO_CONVERT;
        gmo.waitInterval = 5 * 1000; // done in MILLISECONDS

        String prompt = null;
        while (true)
        {
            try
            {
                // A new MQMessage on every pass has no message or correlation id set, so get takes
                // the next reply instead of matching the previous one.
                msg = new MQMessage();
                objQInput.get(msg, gmo);
                cmdMsg = msg.readStringOfByteLength(msg.getMessageLength());
                msgId  = cmdMsg.substring(0, 8);
            }
            catch (IOException e)
            {
      	        TraceLogger.trace(logComponent, "getCmdMessages", "getCmdMessages: " + e.getMessage());
                break;
            }
            catch (MQException e)
            {
       		    // MQCC_FAILED with MQRC_NO_MSG_AVAILABLE is the normal end once the wait expires.
       		    // Other errors end the loop the same way with more tracing, and the rows read so
       		    // far are still returned.
       		    if (e.completionCode == MQConstants.MQCC_FAILED && e.reasonCode == MQConstants.MQRC_NO_MSG_AVAILABLE)
       		    {
       		        TraceLogger.trace(logComponent, "getCmdMessages", "RC=2033 : No Messages Available");
       		        break;
       		    }
       		    else
       		    {
                    TraceLogger.trace(logComponent, "getCmdMessages", "getCmdMessages: " + e.getMessage());
                    TraceLogger.trace(logComponent, "getCmdMessages", "getCause()=" + e.getCause());
                    TraceLogger.trace(logComponent, "getCmdMessages", "getCmdMessages: CC=" + e.completionCode + " - RC=" + e.reasonCode);
                    break;
       		    }
            }

            // Capture the start message
            if (msgId.equals("CSQN205I"))
            {
                // The count is the text between the first "=" and the next ",". For a reply "X =
                // 7, Y", the trimmed token "7" gives numberOfMessages 5.
                StringTokenizer token = new StringTokenizer(cmdMsg, "=", false);
                token.nextToken(); // skip first
                prompt = token.nextToken();

                token = new StringTokenizer(prompt, ",", false);
                String temp2 = token.nextToken();
                String temp3 = temp2.trim();
                numberOfMessages = Integer.parseInt(temp3) - 2;
                TraceLogger.trace(logComponent, "getCmdMessages", "numberOfMessages=" + numberOfMessages);

                // Dimension rows array from the message count in the reply
                rowData = new Object[numberOfMessages][5];
                this.progressMonitor.setMaximum(numberOfMessages);
                continue;
            }

            // Capture queue names and attributes
            if (msgId.equals("CSQM401I") || 
            	msgId.equals("CSQM403I") || 
            	msgId.equals("CSQM431I") || 
            	msgId.equals("CSQM406I"))  
            {
                // TYPE in the table already holds a bundle label, so the model test below reads
                // the raw TYPE text from cmdMsg again.
                Hashtable qAttributes = parseQueueAttributes(cmdMsg);
            	String qName          = (String)qAttributes.get("QUEUE");
            	String defDBCS          = (String)qAttributes.get("DEFTYPE");
                // Model queues are never shown, as in the PCF path.
                if ("QMODEL".equalsIgnoreCase(HexUtil.extractValue("TYPE", cmdMsg).trim()))
                {
                    continue;
                }
                // Example: with includeTempDynamic true and includeSystemQueues false, take
                // "AMQ.X" (DEFTYPE not TEMPDYN) that matches() rejects. The first two clauses are
                // false, and the third fails on its last part because the name starts with "AMQ.",
                // so the row is kept.
                if ( ( (this.includeSystemQueues == false) && (qName.startsWith("SYSTEM.") == true) ) || 
                     ( (this.includeTempDynamic == false) && ("TEMPDYN".equalsIgnoreCase(defDBCS) == true) ) ||
            	     ( (queueFilter.matches(qName) == false) && 
                     ( (this.includeSystemQueues == false) || (qName.startsWith("SYSTEM.") == false) ) &&
                     ( (this.includeTempDynamic == false) || ( (qName.startsWith("AMQ.") == false) && (qName.startsWith("CSQ.") == false) ) )
            	   )   )
            	{
            		continue;
            	}
                // Same column order as the PCF path. The counts are Integers or "" placeholders,
                // which are turned into null below.
                rowData[currentRow][0]  = qAttributes.get("QUEUE");
                rowData[currentRow][1]  = qAttributes.get("TYPE");
                rowData[currentRow][2]  = qAttributes.get("CURDEPTH");
                rowData[currentRow][3]  = qAttributes.get("IPPROCS");
                rowData[currentRow][4]  = qAttributes.get("OPPROCS");
                this.progressMonitor.increment();
                currentRow++;
                continue;
            }

            // Screen out CSQM402I
            if (msgId.equals("CSQM402I"))
            {
                // CSQM402I replies move the progress bar but add no row.
                this.progressMonitor.increment();
                continue;
            }

            // CSQ9022I needs no handling
            if (msgId.equals("CSQ9022I"))
            {
                continue;
            }
        }

        // Resize the rows array to the actual number of queues
        temp = new Object[currentRow][5];
        for (int i = 0; i < currentRow; i++)
        {
            temp[i][0] = rowData[i][0];
            temp[i][1] = rowData[i][1];
            if (!"".equals(rowData[i][2]))
            {
                temp[i][2] = rowData[i][2];
            } 
            else
            {
               temp[i][2] = null;
            }
            if (!"".equals(rowData[i][3]))
            {
                temp[i][3] = rowData[i][3];
            } 
            else
            {
               temp[i][3] = null;
            }
            if (!"".equals(rowData[i][4]))
            {
                temp[i][4] = rowData[i][4];
            }
            else
            {
               temp[i][4] = null;
            }
        }
        rowData = temp;
        temp = null;

        // Reached whenever the loop ends by break.
        this.progressMonitor.close();
        
        return rowData;
    } /* end getCmdMessages */

    /**
     * Returns QUEUE, DEFTYPE, TYPE, CURDEPTH, IPPROCS and OPPROCS for one reply, each taken from
     * the text with HexUtil.extractValue. The three counts start as "" and become Integers only
     * when a non-empty value parses; a failed parse is traced and leaves the "". TYPE becomes a
     * bundle label for the five known queue kinds, and otherwise the trimmed raw text.
     */
    private Hashtable parseQueueAttributes(String objectInfo)
    {
        Hashtable qAttributes = new Hashtable(10);
        String qDBCS = "";
        String qName;
        int pos = 0;

        qAttributes.put("CURDEPTH", "");
        qAttributes.put("IPPROCS",  "");
        qAttributes.put("OPPROCS",  "");
        qName = HexUtil.extractValue("QUEUE", objectInfo);
        qAttributes.put("QUEUE",    qName);
        qDBCS = HexUtil.extractValue("DEFTYPE", objectInfo);
        qAttributes.put("DEFTYPE",  qDBCS);

        String qType = HexUtil.extractValue("TYPE", objectInfo);
        String qTypeChar = "";
        // Comparisons ignore case and use the trimmed value.
        if ("QLOCAL".equalsIgnoreCase(qType.trim()) == true)
        {
            qTypeChar = messageBundle.getString("cb.queue_type_local"); 
        }
        else if ("QALIAS".equalsIgnoreCase(qType.trim()) == true)
        {
            qTypeChar = messageBundle.getString("cb.queue_type_alias");
        }
        else if ("QREMOTE".equalsIgnoreCase(qType.trim()) == true)
        {
            qTypeChar = messageBundle.getString("cb.queue_type_remote");
        }
        else if ("QCLUSTER".equalsIgnoreCase(qType.trim()) == true)
        {
            qTypeChar = messageBundle.getString("cb.queue_type_cluster");
        }
        else if ("QMODEL".equalsIgnoreCase(qType.trim()) == true)
        {
            qTypeChar = messageBundle.getString("lbl.queue_type_model");
        }
        else
        {
        	qTypeChar = qType.trim();
        }
        
        qAttributes.put("TYPE", qTypeChar);

        // May be blank if TYPE is not QLOCAL
        String temp = HexUtil.extractValue("CURDEPTH", objectInfo);
        if (!"".equals(temp))
        {
            try
            {
                // If the parse fails, the catch keeps the "" placeholder, which readCommandReplies
                // later turns into null.
                qAttributes.put("CURDEPTH", new Integer(temp));
            }
            catch (Exception e)
            {
      	        TraceLogger.trace(logComponent, "qAttributes", "(1) : qAttributes: cmdMsg=" + objectInfo);
            }
        }

        temp = HexUtil.extractValue("IPPROCS", objectInfo);
        if (!"".equals(temp))
        {
            try
            {
                qAttributes.put("IPPROCS", new Integer(temp));
            }
            catch (Exception e)
            {
      	        TraceLogger.trace(logComponent, "qAttributes", "(2) : qAttributes: cmdMsg=" + objectInfo);
            }
        }

        temp = HexUtil.extractValue("OPPROCS", objectInfo);
        if (!"".equals(temp))
        {
            try
            {
                qAttributes.put("OPPROCS", new Integer(temp));
            }
            catch (Exception e)
            {
      	        TraceLogger.trace(logComponent, "qAttributes", "(3) : qAttributes: cmdMsg=" + objectInfo);
            }
        }

        return qAttributes;
    } /* end qAttributes */
    
    /**
     * Returns the rows array itself: null before run, empty without a connection, otherwise what
     * the selected path built. Read it after the ActionDone event.
     */
    public Object[][] getListOfQueues()
    {
		TraceLogger.trace(logComponent, "getListOfQueues", "");
		
		return rows;
    }
}
