/*
 * Reads a list of files and puts their contents as messages on one queue, as one message per file,
 * per line, or per delimited piece depending on the delimiter settings. The constructor stores the
 * queue attributes, message descriptor, header bytes, files and properties, and starts a progress
 * dialog. run() picks a mode. That mode connects, opens the queue for output, builds each message
 * with createMQMessage, writes the body, sets properties and puts it. Each successful put is kept
 * in the inherited mqMessages and counted for getMessageCount, and each mode closes the queue and
 * disconnects before run() notifies the done listener.
 */
package com.calvovia.mq.update;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.handler.MQHandler;
import com.calvovia.mq.work.model.CicsImsHeader;
import com.calvovia.mq.core.message.MessageDescriptor;
import com.calvovia.mq.work.model.MessageProperty;
import com.calvovia.util.common.delimiter.DelimiterSettings;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.support.progress.ProgressDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.util.io.ByteCodec;
import com.calvovia.common.io.FileUtil;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.constants.MQConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class QueueImportTask extends MQHandler
{
	/**
	 * Source name passed to every TraceLogger call from this class, so all trace lines from an
	 * import share one label.
	 */
	private final String				logSource = "MQImportFiles_Q";
	/**
	 * Called once at the end of run() with the command "ActionImportMessagesDone", after whichever
	 * import mode was chosen has returned.
	 */
	private ActionListener				doneListener;
	/**
	 * Created and started in the constructor with one step per file; the import methods advance it
	 * and call finish() on every normal exit path.
	 */
	private ProgressDialog				progressThread;
	private QueueAttributes				queueAttributes;
	private File []						files;
	/**
	 * Copied from files.length in the constructor and used as both the loop bound in every mode
	 * and the progress dialog's step count.
	 */
	private int 						fileCount = 0;
	/**
	 * Counts only messages whose put succeeded; a message that fails while being built or put is
	 * reported in a dialog and not counted.
	 */
	private int							messagesSent = 0;
	/**
	 * Its mode picks the split in run(): 'F' sends whole files, 'L' sends each line, and any other
	 * value splits on the bytes from getDelimiter().
	 */
	private DelimiterSettings			ds = null;
	private MessageDescriptor			messageDescriptor;
	/**
	 * Written at the start of every message body, before any IMS fields; it must not be null, and
	 * an empty array adds nothing.
	 */
	private byte []						header = null;
	/**
	 * While null, no IMS fields are written and no payload conversion takes place, whatever the
	 * message format.
	 */
	private CicsImsHeader 				cicsImsObject = null;
	/**
	 * Raw list whose elements are cast to MessageProperty; every entry is set on every message,
	 * and null skips properties altogether.
	 */
	private ArrayList					messageProperties = null;
	
	/**
	 * Stores the arguments, sets the inherited parentWindow, and starts the progress dialog sized
	 * to files.length. files must therefore not be null, and the dialog is already running before
	 * run() is called.
	 */
	public QueueImportTask(AppContext ctx, QueueAttributes p_oqa, MessageDescriptor p_md, byte []p_header, File []p_files, DelimiterSettings p_ds, ArrayList p_mp,
							ResourceBundle p_msgBundle, JFrame p_parent, ActionListener p_listener) 
	{
		super(ctx, p_msgBundle);
		queueAttributes = p_oqa;
		messageDescriptor = p_md;	
		header = p_header;
		files = p_files;
		ds = p_ds;
		messageProperties = p_mp;
		parentWindow = p_parent;
		doneListener = p_listener;
		
		TraceLogger.log(logSource, "<init>", "");
		
		fileCount = files.length;
		
		progressThread = new ProgressDialog(p_parent, messageBundle.getString("dialog.importingmessagestitle"), fileCount);
		progressThread.start();
	}
	
	/**
	 * Must be called before run() to have an effect, since each message reads cicsImsObject while
	 * it is being built.
	 */
	public void setCicsImsObject(CicsImsHeader p_obj)
	{
		TraceLogger.log(logSource, "setCICSIMSObject", "");
		
		cicsImsObject = p_obj;
	}

	/**
	 * Dispatches on the delimiter mode. Each mode method handles its own connection and MQ and IO
	 * errors, and a failed connect() only returns from that method, so the done listener below
	 * still fires after a failed connect.
	 */
	@Override
	public void run() 
	{
		TraceLogger.log(logSource, "run", "");
		
		if (ds.getMode() == 'F') 
		{
			// one message per file
			doWorkEachFile();
		}
		else
		{
			if (ds.getMode() == 'L') 
			{
				// one message per line in the file
				doWorkEveryLineInEachFile();
			}
			else
			{
				// delimited file
				importDelimitedFile();
			}
		}
		
		// The event source is this task, so the listener receives the task itself when the import
		// ends.
		doneListener.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"ActionImportMessagesDone"));
	}

	/**
	 * Sends each file as a single message, reading the whole file into memory first. Progress
	 * advances only after a successful put, so a file whose read or put fails leaves the dialog
	 * one step short of fileCount.
	 */
	public void doWorkEachFile() 
	{
		TraceLogger.log(logSource, "doWorkEachFile", "");
		
		int 					openOutputOptions = MQConstants.MQOO_OUTPUT + MQConstants.MQOO_FAIL_IF_QUIESCING;		
		MQPutMessageOptions 	pmo = new MQPutMessageOptions();
		MQQueue 				queue = null;
		
		String openOutputOptionsStr = "MQOO_OUTPUT + MQOO_FAIL_IF_QUIESCING";
		String contextOptions = "";
	
		// With SET_ALL_CONTEXT the queue is opened with MQOO_SET_ALL_CONTEXT as well as given the
		// matching put option, so the queue manager accepts the identity and origin fields copied
		// from the descriptor in createMQMessage. NO_CONTEXT needs only the put option. Any other
		// value leaves both option sets unchanged.
		if (queueAttributes.getContextOption() == CMQC.MQPMO_SET_ALL_CONTEXT)
		{
			// ALL context requested
			openOutputOptions += CMQC.MQOO_SET_ALL_CONTEXT;
			pmo.options += CMQC.MQPMO_SET_ALL_CONTEXT;
			contextOptions = " + MQPMO_SET_ALL_CONTEXT";
		}
		else
		{
			if (queueAttributes.getContextOption() == CMQC.MQPMO_NO_CONTEXT)
			{
				// no context requested
				pmo.options += CMQC.MQPMO_NO_CONTEXT;
				contextOptions = " + MQPMO_NO_CONTEXT";
			}
		}			
		
		// The options string is used only in the trace line below and must be changed along with
		// openOutputOptions to stay accurate.
		openOutputOptionsStr +=  contextOptions;
	
		try
        {
			// finish() is called here because this return skips the finish() at the end of the
			// method; the finally block still runs, so a set queueManager is still disconnected.
			if (connect() == false)
			{
				progressThread.finish();
				return;
			}

			TraceLogger.log(logSource, "doWorkEachFile", "oqa.getQName()='" + queueAttributes.getQName()+"' : openOutputOptions="+openOutputOptionsStr);
			// An MQException from accessQueue, such as a bad queue name, skips every file and goes
			// to the outer catch.
			queue = queueManager.accessQueue(queueAttributes.getQName(), openOutputOptions, null, null, null);

	        for (int f = 0; f < fileCount; f++)
	        {
	        	// Errors inside this inner try are shown in a dialog and the loop moves on to the
	        	// next file, so one bad file does not stop the import.
	        	try
	            {
	            	MQMessage 	mqMessage;
	            	byte [] 	payload;
	            	String 		temp = files[f].getAbsoluteFile().toString();
	            	
	        		mqMessage = createMQMessage();

	        		// A read failure throws IOException to the catch below before anything is put,
	        		// so that file sends nothing.
	        		payload = FileUtil.readBytes(temp);
		            
		            // The body is assembled in order: header bytes, then the IMS fields if any,
		            // then the payload.
		            if (header.length > 0)
		            {
		    			mqMessage.write(header);
		    		}

	    			// For IMS format the body after the header holds a short length, a short flags
	    			// value, the transaction id bytes and then the payload. The length is 13 plus
	    			// the payload size taken before any conversion, so a 100-byte file gives 113.
	    			// The short cast keeps only 16 bits, so a payload over 32754 bytes wraps. For
	    			// CICS format only the payload conversion applies, and any other format gets
	    			// nothing extra.
	    			if (cicsImsObject != null)
	    			{
	    				// adding the CICS or IMS header to the message payload
	    				if (com.ibm.mq.constants.MQConstants.MQFMT_IMS.equals(messageDescriptor.getFormat()))
	    				{
	    					// MQIIH
	    					mqMessage.writeShort((short)(13 + payload.length));
	    					// writeShort uses the byte order given by the message encoding, which
	    					// createMQMessage copied from the descriptor.
	    					mqMessage.writeShort(cicsImsObject.getFlags());
	    					
	    					// Conversion applies to the transaction id and the payload, but not to
	    					// the two shorts written above.
	    					if (cicsImsObject.needsConversion())
	    					{
	    						// transaction ID and payload are converted before sending
	    						mqMessage.write(ByteCodec.convert(cicsImsObject.getTransactionId().getBytes()));
	    						payload = ByteCodec.convert(payload);
	    					}
	    					else
	    					{
	    						// getBytes() here uses the platform default charset, so the
	    						// transaction id bytes depend on the machine running the import.
	    						mqMessage.write(cicsImsObject.getTransactionId().getBytes());	    						
							}
	    				}
	    				else
	    				{
	    					if (com.ibm.mq.constants.MQConstants.MQFMT_CICS.equals(messageDescriptor.getFormat()))
	    					{
		    					// convert the payload if requested
		    					if (cicsImsObject.needsConversion())
		    					{
		    						payload = ByteCodec.convert(payload);
		    					}		    								            						        					
	    					}

						}				    					    				
	    			}

					mqMessage.write(payload);
		            
	                // An MQException from setObjectProperty drops this message through the catch
	                // below, just as a failed put does.
	                if (messageProperties != null)
	                {
	    				for (int mp=0; mp < messageProperties.size(); mp++)
	    				{
		    				MessageProperty np = (MessageProperty) messageProperties.get(mp);
		    				TraceLogger.log(logSource, "doWorkEachFile", "np.getName()="+np.getName());
		    				
		    				mqMessage.setObjectProperty(np.getName(), np.getValue());
	    				}            	
	                }

	                // The message is added to mqMessages and counted only after put returns, so a
	                // failed put leaves no trace in either.
	                queue.put(mqMessage, pmo);
	                mqMessages.add(mqMessage);
	                
		            messagesSent++;
		            progressThread.increment();    	
	            }
	            catch (MQException mqex) 
	    		{
	            	TraceLogger.log(logSource, "doWorkEachFile", "Error: " + mqex.getMessage());
	            	TraceLogger.log(logSource, "doWorkEachFile", "getCause()=" + mqex.getCause());

	            	// The reason code is shown together with its MQRC_ name, looked up from
	            	// MQConstants.
	            	new MessageDialog(parentWindow, 
	                					messageBundle.getString("pane.compcode")+" = " + mqex.completionCode + "\n" +
	                					messageBundle.getString("pane.reasoncode")+" = " + mqex.reasonCode + "\n" +
	      	      			    		com.ibm.mq.constants.MQConstants.lookup(mqex.reasonCode,"MQRC_.*"),
	    	              	            messageBundle.getString("popup.error"), 
	                					JOptionPane.ERROR_MESSAGE,
	    	          					null);
	            }
	            catch (java.io.IOException ioex)
	            {
	            	TraceLogger.log(logSource, "doWorkEachFile", "Error: " + ioex.getMessage());
	            	
	            	new MessageDialog(parentWindow, "IOException: Error: " + ioex, messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
	            }
	        }	
        }
        catch (MQException mqex) 
		{
        	// Reached when opening the queue fails, or for any MQException outside the per-file
        	// try; no further files are sent.
        	TraceLogger.log(logSource, "doWorkEachFile", "Error: " + mqex.getMessage());

        	new MessageDialog(parentWindow, 
        					messageBundle.getString("pane.compcode")+" = " + mqex.completionCode + "\n" +
        					messageBundle.getString("pane.reasoncode")+" = " + mqex.reasonCode + "\n" +
        					com.ibm.mq.constants.MQConstants.lookup(mqex.reasonCode,"MQRC_.*"),
                            messageBundle.getString("popup.error"), 
        					JOptionPane.ERROR_MESSAGE,
        					null);	
		}		        
        finally 
        {
			// Close and disconnect each have their own try, so a failed close still lets the
			// disconnect run.
			try 
			{               
				if (queue != null)
				{
					queue.close();
				}				
			} 						      	                
            catch (MQException mqex) 
            {
            	TraceLogger.log(logSource, "doWorkEachFile", "Error: " + mqex.getMessage());
            	TraceLogger.log(logSource, "doWorkEachFile", "getCause()=" + mqex.getCause());
            	
            	new MessageDialog(parentWindow, 
            					messageBundle.getString("pane.compcode")+" = " + mqex.completionCode + "\n" +
            					messageBundle.getString("pane.reasoncode")+" = " + mqex.reasonCode + "\n" +
            					com.ibm.mq.constants.MQConstants.lookup(mqex.reasonCode,"MQRC_.*"),
                                messageBundle.getString("popup.error"), 
            					JOptionPane.ERROR_MESSAGE,
            					null);	
            }					

			try 
			{               
				if (queueManager != null)
				{
					queueManager.disconnect();
				}				
			} 						      	                
            catch (MQException mqex) 
            {
            	TraceLogger.log(logSource, "doWorkEachFile", "Error: " + mqex.getMessage());
            	TraceLogger.log(logSource, "doWorkEachFile", "getCause()=" + mqex.getCause());
            	
            	new MessageDialog(parentWindow, 
            					messageBundle.getString("pane.compcode")+" = " + mqex.completionCode + "\n" +
            					messageBundle.getString("pane.reasoncode")+" = " + mqex.reasonCode + "\n" +
            					com.ibm.mq.constants.MQConstants.lookup(mqex.reasonCode,"MQRC_.*"),
                                messageBundle.getString("popup.error"), 
            					JOptionPane.ERROR_MESSAGE,
            					null);	
            }       
        }
		
		// Reached after the finally block on every path except the early return for a failed
		// connect, which calls finish() itself.
		progressThread.finish();
	}
	
	/**
	 * Reads each file as lines and sends every line as its own message. Progress advances once per
	 * file, after all its lines, even when reading the file or some of the puts failed.
	 */
	public void doWorkEveryLineInEachFile() 
	{
		TraceLogger.log(logSource, "doWorkEveryLineInEachFile", "");
		
		int 					openOutputOptions = MQConstants.MQOO_OUTPUT + MQConstants.MQOO_FAIL_IF_QUIESCING;		
		MQPutMessageOptions 	pmo = new MQPutMessageOptions();
		MQQueue 				queue = null;
		String 					openOutputOptionsStr = "MQOO_OUTPUT + MQOO_FAIL_IF_QUIESCING";
	
		String contextOptions = "";
		
		if (queueAttributes.getContextOption() == CMQC.MQPMO_SET_ALL_CONTEXT)
		{
			// ALL context requested
			openOutputOptions += CMQC.MQOO_SET_ALL_CONTEXT;
			pmo.options += CMQC.MQPMO_SET_ALL_CONTEXT;
			contextOptions = " + MQPMO_SET_ALL_CONTEXT";
		}
		else
		{
			if (queueAttributes.getContextOption() == CMQC.MQPMO_NO_CONTEXT)
			{
				// no context requested
				pmo.options += CMQC.MQPMO_NO_CONTEXT;
				contextOptions = " + MQPMO_NO_CONTEXT";
			}
		}			
		
		openOutputOptionsStr +=  contextOptions;

		try
        {
			if (connect() == false)
			{
				progressThread.finish();
				return;
			}

			TraceLogger.log(logSource, "doWorkEveryLineInEachFile", "oqa.getQName()='" + queueAttributes.getQName()+"' : openOutputOptions="+openOutputOptionsStr);
			queue = queueManager.accessQueue(queueAttributes.getQName(), openOutputOptions, null, null, null);

	        for (int f = 0; f < fileCount; f++)
	        {
            	String 				temp = files[f].getAbsoluteFile().toString();
            	String [] 			lines = null;

	        	try
				{
					// If reading fails, lines stays null and the loop below sends nothing for this
					// file, but the file still counts toward progress.
					lines = FileUtil.readLines(temp);
				}
				catch (IOException ioex)
				{
					TraceLogger.log(logSource, "doWorkEveryLineInEachFile", "Error: " + ioex.getMessage());
                	new MessageDialog(parentWindow, "IOException: Error: " + ioex, messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
				}
				
        		for (int i=0; (lines != null) && (i < lines.length); i++)
        		{
        			// getBytes() uses the platform default charset, and any ByteCodec conversion
        			// is applied to these bytes afterwards.
        			byte [] line = lines[i].getBytes();
        			
		            try
		            {
	        	        MQMessage 				mqMessage;

        	            mqMessage = createMQMessage();

    		            if (header.length > 0)
    		            {
    		    			mqMessage.write(header);
    		    		}

    	    			// Same layout as in doWorkEachFile, but the IMS length is 13 plus this
    	    			// line's byte count, e.g. 20 bytes give 33.
    	    			if (cicsImsObject != null)
    	    			{
    	    				// adding the CICS or IMS header to the message payload
    	    				if (com.ibm.mq.constants.MQConstants.MQFMT_IMS.equals(messageDescriptor.getFormat()))
    	    				{
    	    					// MQIIH
    	    					mqMessage.writeShort((short)(13 + line.length));
    	    					mqMessage.writeShort(cicsImsObject.getFlags());
    	    					
    	    					if (cicsImsObject.needsConversion())
    	    					{
    	    						// transaction ID and payload are converted before sending
    	    						mqMessage.write(ByteCodec.convert(cicsImsObject.getTransactionId().getBytes()));
    	    						line = ByteCodec.convert(line);
    	    					}
    	    					else
    	    					{
    	    						mqMessage.write(cicsImsObject.getTransactionId().getBytes());	    						
    							}
    	    				}
    	    				else
    	    				{
    	    					if (com.ibm.mq.constants.MQConstants.MQFMT_CICS.equals(messageDescriptor.getFormat()))
    	    					{
    		    					// convert the payload if requested
    		    					if (cicsImsObject.needsConversion())
    		    					{
    		    						line = ByteCodec.convert(line);
    		    					}		    								            						        					
    	    					}

    						}				    					    				
    	    			}
    	    			
    	                mqMessage.write(line);
    	            
    	                if (messageProperties != null)
    	                {
    	    	    		for (int mp=0; mp < messageProperties.size(); mp++)
    	    				{
    		    				MessageProperty np = (MessageProperty) messageProperties.get(mp);
    		    				TraceLogger.log(logSource, "doWorkEveryLineInEachFile", "np.getName()="+np.getName());

    		    				mqMessage.setObjectProperty(np.getName(), np.getValue());
    	    				}
    	                }

	                    // Only lines whose put succeeds are added to mqMessages and counted; a
	                    // failed line is reported and the next line is tried.
	                    queue.put(mqMessage, pmo);
	                    mqMessages.add(mqMessage);
	                    
        	            messagesSent++;
		            }
		            catch (MQException mqex) 
		    		{
		            	TraceLogger.log(logSource, "doWorkEveryLineInEachFile", "Error: " + mqex.getMessage());
		            	TraceLogger.log(logSource, "doWorkEveryLineInEachFile", "getCause()=" + mqex.getCause());
		            	new MessageDialog(parentWindow, 
	    	                				messageBundle.getString("pane.compcode")+" = " + mqex.completionCode + "\n" +
	    	                				messageBundle.getString("pane.reasoncode")+" = " + mqex.reasonCode + "\n" +
	    	      	      			    		com.ibm.mq.constants.MQConstants.lookup(mqex.reasonCode,"MQRC_.*"),
	    	              	            		messageBundle.getString("popup.error"), 
	    	          							JOptionPane.ERROR_MESSAGE,
	    	          							null);	
		            }
		            catch (java.io.IOException ioex)
            		{
		            	TraceLogger.log(logSource, "doWorkEveryLineInEachFile", "Error: " + ioex.getMessage());

		            	new MessageDialog(parentWindow, "IOException: Error: " + ioex, 
		            								messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
            		}
        		}
    	        // Advances once per file, not per line, so the dialog's step count matches
    	        // fileCount.
    	        progressThread.increment();    	
	        }	
        }
        catch (MQException mqex) 
		{
        	TraceLogger.log(logSource, "doWorkEveryLineInEachFile", "Error: " + mqex.getMessage());
        	TraceLogger.log(logSource, "doWorkEveryLineInEachFile", "getCause()=" + mqex.getCause());
        	new MessageDialog(parentWindow, 
        						messageBundle.getString("pane.compcode")+" = " + mqex.completionCode + "\n" +
        						messageBundle.getString("pane.reasoncode")+" = " + mqex.reasonCode + "\n" +
        						com.ibm.mq.constants.MQConstants.lookup(mqex.reasonCode,"MQRC_.*"),
                                messageBundle.getString("popup.error"), 
        						JOptionPane.ERROR_MESSAGE,
        						null);	
		}		        
        finally 
        {
			try 
			{               
				if (queue != null)
				{
					queue.close();
				}				
			} 						      	                
            catch (MQException mqex) 
            {
            	TraceLogger.log(logSource, "doWorkEveryLineInEachFile", "Error: " + mqex.getMessage());
            	TraceLogger.log(logSource, "doWorkEveryLineInEachFile", "getCause()=" + mqex.getCause());

            	new MessageDialog(parentWindow, 
            				messageBundle.getString("pane.compcode")+" = " + mqex.completionCode + "\n" +
            				messageBundle.getString("pane.reasoncode")+" = " + mqex.reasonCode + "\n" +
            				com.ibm.mq.constants.MQConstants.lookup(mqex.reasonCode,"MQRC_.*"),
                            messageBundle.getString("popup.error"), 
            				JOptionPane.ERROR_MESSAGE,
            				null);	
            }					

			try 
			{               
				if (queueManager != null)
				{
					queueManager.disconnect();
				}				
			} 						      	                
            catch (MQException mqex) 
            {
            	TraceLogger.log(logSource, "doWorkEveryLineInEachFile", "Error: " + mqex.getMessage());
            	TraceLogger.log(logSource, "doWorkEveryLineInEachFile", "getCause()=" + mqex.getCause());
            	new MessageDialog(parentWindow, 
            				messageBundle.getString("pane.compcode")+" = " + mqex.completionCode + "\n" +
            				messageBundle.getString("pane.reasoncode")+" = " + mqex.reasonCode + "\n" +
            				com.ibm.mq.constants.MQConstants.lookup(mqex.reasonCode,"MQRC_.*"),
                            messageBundle.getString("popup.error"), 
            				JOptionPane.ERROR_MESSAGE,
            				null);	
            }       
        }		

		progressThread.finish();
	}

	/**
	 * Reads each file whole, splits it on the delimiter bytes with splitBytes, and sends each
	 * piece as one message, adding the delimiter back at the end when includeDelimiter() is set.
	 * Progress advances once per file.
	 */
	public void importDelimitedFile() 
	{
		TraceLogger.log(logSource, "doWorkDelimitedFile", "");
		
		int 					openOutputOptions = MQConstants.MQOO_OUTPUT + MQConstants.MQOO_FAIL_IF_QUIESCING;
		MQPutMessageOptions 	pmo = new MQPutMessageOptions();
		MQQueue 				queue = null;
		// Read once and used both for splitting and for appending to each piece.
		byte [] 				delimiter = ds.getDelimiter();
		
		String openOutputOptionsStr = "MQOO_OUTPUT + MQOO_FAIL_IF_QUIESCING";
		String contextOptions = "";

		if (queueAttributes.getContextOption() == CMQC.MQPMO_SET_ALL_CONTEXT)
		{
			// ALL context requested
			openOutputOptions += CMQC.MQOO_SET_ALL_CONTEXT;
			pmo.options += CMQC.MQPMO_SET_ALL_CONTEXT;
			contextOptions = " + MQPMO_SET_ALL_CONTEXT";
		}
		else
		{
			if (queueAttributes.getContextOption() == CMQC.MQPMO_NO_CONTEXT)
			{
				// no context requested
				pmo.options += CMQC.MQPMO_NO_CONTEXT;
				contextOptions = " + MQPMO_NO_CONTEXT";
			}
		}			
		
		openOutputOptionsStr +=  contextOptions;

		try
        {
			if (connect() == false)
			{
				progressThread.finish();
				return;
			}

			TraceLogger.log(logSource, "doWorkDelimitedFile", "oqa.getQName()='" + queueAttributes.getQName()+"' : openOutputOptions="+openOutputOptionsStr);			
			queue = queueManager.accessQueue(queueAttributes.getQName(), openOutputOptions, null, null, null);	        

	        for (int i = 0; i < fileCount; i++)
	        {
            	String temp = files[i].getAbsoluteFile().toString();
            	byte [] payload = null;
            	
    			try
				{
    				payload = FileUtil.readBytes(temp);
				}
				catch (IOException ioex)
				{
					TraceLogger.log(logSource, "doWorkDelimitedFile", "Error: " + ioex.getMessage());
                	new MessageDialog(parentWindow, "IOException: Error: " + ioex, messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
				}
				
				// an unreadable file yields no messages
				List lines = (payload != null) ? splitBytes(payload, delimiter) : new LinkedList();
				
        		// splitBytes never returns empty pieces, and an empty delimiter yields no pieces,
        		// so such a file sends nothing.
        		for (Object item : lines)
        		{
        			byte [] line = (byte []) item;
        			
    	            try
	                {        	        
	    	            MQMessage 	mqMessage;
	    	            
	    	            mqMessage = createMQMessage();
	    	            
    		            if (header.length > 0)
    		            {
    		    			mqMessage.write(header);
    		    		}

    	    			if (cicsImsObject != null)
    	    			{
    	    				// adding the CICS or IMS header to the message payload
    	    				if (com.ibm.mq.constants.MQConstants.MQFMT_IMS.equals(messageDescriptor.getFormat()))
    	    				{
    	    					// MQIIH
    	    					mqMessage.writeShort((short)(13 + line.length));
    	    					// As in the other modes, the length short written above uses the
    	    					// piece's size before conversion and before any appended
    	    					// delimiter.
    	    					mqMessage.writeShort(cicsImsObject.getFlags());
    	    					
    	    					if (cicsImsObject.needsConversion())
    	    					{
    	    						// transaction ID and payload are converted before sending
    	    						mqMessage.write(ByteCodec.convert(cicsImsObject.getTransactionId().getBytes()));
    	    						line = ByteCodec.convert(line);
    	    					}
    	    					else
    	    					{
    	    						mqMessage.write(cicsImsObject.getTransactionId().getBytes());	    						
    							}
    	    				}
    	    				else
    	    				{
    	    					if (com.ibm.mq.constants.MQConstants.MQFMT_CICS.equals(messageDescriptor.getFormat()))
    	    					{
    		    					// convert the payload if requested
    		    					if (cicsImsObject.needsConversion())
    		    					{
    		    						line = ByteCodec.convert(line);
    		    					}		    								            						        					
    	    					}

    						}				    					    				
    	    			}
    	    			
    	                mqMessage.write(line);
    	                
    	                // The delimiter is appended after every piece, including a last piece the
    	                // file did not end with; "a,b" split on "," sends "a," and "b,".
    	                if (ds.includeDelimiter())
                        {
                            mqMessage.write(delimiter);
                        }
    	                
    	                if (messageProperties != null)
    	                {
    		    			for (int mp=0; mp < messageProperties.size(); mp++)
    	    				{
    		    				MessageProperty np = (MessageProperty) messageProperties.get(mp);
    		    				TraceLogger.log(logSource, "doWorkDelimitedFile", "np.getName()="+np.getName());
    		    					
    		    				mqMessage.setObjectProperty(np.getName(), np.getValue());
    	    				}
    	                }
    			        
    	                queue.put(mqMessage, pmo);	
    	                mqMessages.add(mqMessage);                
    	                
    	                messagesSent++; 		    			
    	            }
    		    	catch (MQException mqex) 
    	    		{
    	            	TraceLogger.log(logSource, "doWorkDelimitedFile", "Error: " + mqex.getMessage());
    	            	TraceLogger.log(logSource, "doWorkDelimitedFile", "getCause()=" + mqex.getCause());
    	            	
    	            	new MessageDialog(parentWindow, 
    	            					messageBundle.getString("pane.compcode")+" = " + mqex.completionCode + "\n" +
    	            					messageBundle.getString("pane.reasoncode")+" = " + mqex.reasonCode + "\n" +
    	      	      			    	com.ibm.mq.constants.MQConstants.lookup(mqex.reasonCode,"MQRC_.*"),
		             	            	messageBundle.getString("popup.error"), 
    	            					JOptionPane.ERROR_MESSAGE,
    	          						null);	
    	            }
    		    	catch (java.io.IOException ioex)
    	    		{
    	            	TraceLogger.log(logSource, "doWorkDelimitedFile", "Error: " + ioex.getMessage());
                    	new MessageDialog(parentWindow, "IOException: Error: " + ioex, messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
    	    		}
        		}
    	        // Advances once per file, after all its pieces, whether or not they were sent.
    	        progressThread.increment();    	
	        }	
        }
        catch (MQException mqex) 
		{
        	TraceLogger.log(logSource, "doWorkDelimitedFile", "Error: " + mqex.getMessage());
        	TraceLogger.log(logSource, "doWorkDelimitedFile", "getCause()=" + mqex.getCause());
        	new MessageDialog(parentWindow, 
        					messageBundle.getString("pane.compcode")+" = " + mqex.completionCode + "\n" +
        					messageBundle.getString("pane.reasoncode")+" = " + mqex.reasonCode + "\n" +
        					com.ibm.mq.constants.MQConstants.lookup(mqex.reasonCode,"MQRC_.*"),
                            messageBundle.getString("popup.error"), 
        					JOptionPane.ERROR_MESSAGE,
        					null);	
		}		        
        finally 
        {
			try 
			{               
				if (queue != null)
				{
					queue.close();
				}				
			} 						      	                
            catch (MQException mqex) 
            {
            	TraceLogger.log(logSource, "doWorkDelimitedFile", "Error: " + mqex.getMessage());
            	TraceLogger.log(logSource, "doWorkDelimitedFile", "getCause()=" + mqex.getCause());

            	new MessageDialog(parentWindow, 
            				messageBundle.getString("pane.compcode")+" = " + mqex.completionCode + "\n" +
            				messageBundle.getString("pane.reasoncode")+" = " + mqex.reasonCode + "\n" +
            				com.ibm.mq.constants.MQConstants.lookup(mqex.reasonCode,"MQRC_.*"),
                            messageBundle.getString("popup.error"), 
            				JOptionPane.ERROR_MESSAGE,
            				null);	
            }					

			try 
			{               
				if (queueManager != null)
				{
					queueManager.disconnect();
				}				
			} 						      	                
            catch (MQException mqex) 
            {
            	TraceLogger.log(logSource, "doWorkDelimitedFile", "Error: " + mqex.getMessage());
            	TraceLogger.log(logSource, "doWorkDelimitedFile", "getCause()=" + mqex.getCause());
            	new MessageDialog(parentWindow, 
            				messageBundle.getString("pane.compcode")+" = " + mqex.completionCode + "\n" +
            				messageBundle.getString("pane.reasoncode")+" = " + mqex.reasonCode + "\n" +
            				com.ibm.mq.constants.MQConstants.lookup(mqex.reasonCode,"MQRC_.*"),
                            messageBundle.getString("popup.error"), 
            				JOptionPane.ERROR_MESSAGE,
            				null);	
            }       
        }		

		progressThread.finish();
	}

	/**
	 * Splits bytes on each occurrence of searchBytes and returns the pieces between matches,
	 * dropping empty ones. For "a,,b," with "," the pieces are "a" and "b". An empty delimiter
	 * returns an empty list, and an input shorter than the delimiter comes back whole as one
	 * piece, or as no pieces if it is empty.
	 */
	private List splitBytes(byte[] bytes, byte[] searchBytes) 
	{
		TraceLogger.log(logSource, "split", "");
		
	    List result = new LinkedList();
	    int start = 0;
	    
	    if (searchBytes.length == 0)
        {
            return result;
        }

	    // The loop stops at the last index where a whole delimiter still fits; for 5 bytes and a
	    // 2-byte delimiter it checks indexes 0 to 3.
	    for (int index=0; index < bytes.length - searchBytes.length + 1; index++)
	    {
            boolean found = true;
            
	        for (int i=0; i < searchBytes.length; i++)
	        {
	            if (bytes[index + i] != searchBytes[i])
	            {
	                found = false;
	                break;
	            }
	        }
	        // a match overlapping the previous delimiter is ignored
	        if (found && index >= start)
	        {
	            // A match right at start means two delimiters in a row, or one at the very
	            // beginning, so no empty piece is added.
	            if (start != index)
	            {
	                result.add(Arrays.copyOfRange(bytes, start, index));
	            }
	            // start jumps past the match; in "aaab" with "aa" the match at 0 sets start to 2,
	            // the overlapping match at 1 is skipped, and the tail "ab" becomes the only piece.
	            start = index + searchBytes.length;
	        }
	    }
	    // The bytes after the last delimiter form a final piece unless the input ended exactly on
	    // a delimiter.
	    if (start != bytes.length)
	    {
	        result.add(Arrays.copyOfRange(bytes, start, bytes.length));
	    }
	    return result;
	}
	
	/**
	 * Builds a fresh message with every descriptor field copied on, ready for the body to be
	 * written. The context fields such as userId, accountingToken and the application data are
	 * kept by the queue manager only when the queue was opened with SET_ALL_CONTEXT.
	 */
	public MQMessage createMQMessage() 
	{
		TraceLogger.log(logSource, "createMQMessage", "");
		
		MQMessage mqMessage = new MQMessage();
		
		mqMessage.messageId = CMQC.MQMI_NONE;
		mqMessage.correlationId = CMQC.MQCI_NONE;

		mqMessage.accountingToken = messageDescriptor.getAccountingToken(); 
		mqMessage.applicationIdData = messageDescriptor.getApplicationIdData(); 
		mqMessage.applicationOriginData = messageDescriptor.getApplicationOriginData(); 
		mqMessage.backoutCount = messageDescriptor.getBackoutCount(); 
		mqMessage.characterSet = messageDescriptor.getCharacterSet();  
		// The descriptor's message and correlation ids replace the NONE values set above, so each
		// message carries whatever ids the descriptor holds.
		mqMessage.messageId = messageDescriptor.getMessageId();  
		mqMessage.correlationId = messageDescriptor.getCorrelationId(); 
		mqMessage.encoding = messageDescriptor.getEncoding(); 
		mqMessage.expiry = messageDescriptor.getExpiry(); 
		mqMessage.feedback = messageDescriptor.getFeedback(); 
		mqMessage.format = messageDescriptor.getFormat(); 
		mqMessage.groupId = messageDescriptor.getGroupId(); 
		mqMessage.messageFlags = messageDescriptor.getMessageFlags(); 
		mqMessage.messageSequenceNumber = messageDescriptor.getMessageSequenceNumber(); 
		mqMessage.messageType = messageDescriptor.getMessageType(); 
		mqMessage.offset = messageDescriptor.getOffset(); 
		mqMessage.originalLength = messageDescriptor.getOriginalLength(); 
		mqMessage.persistence = messageDescriptor.getPersistence(); 
		mqMessage.priority = messageDescriptor.getPriority(); 
		mqMessage.putApplicationName = messageDescriptor.getPutApplicationName(); 
		mqMessage.putApplicationType = messageDescriptor.getPutApplicationType(); 
		// Set to the current time as each message is built, not taken from the descriptor.
		mqMessage.putDateTime = new GregorianCalendar();		
		mqMessage.replyToQueueManagerName = messageDescriptor.getReplyToQueueManagerName(); 
		mqMessage.replyToQueueName = messageDescriptor.getReplyToQueueName();
		mqMessage.report = messageDescriptor.getReport(); 
		mqMessage.userId = messageDescriptor.getUserId(); 

		return mqMessage;
	}
	
	/**
	 * Returns the number of successful puts across all files in whichever mode ran, the same
	 * messages that were added to mqMessages.
	 */
	public int getMessageCount() 
	{
		TraceLogger.log(logSource, "getMsgCount", "");
		
		return messagesSent;
	}
}
