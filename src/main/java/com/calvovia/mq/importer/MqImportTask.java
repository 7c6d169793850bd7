/*
 * Publishes the contents of a set of files as messages on an MQ topic, showing progress in a
 * dialog and each failure in an error dialog. The constructor stores the settings and starts the
 * progress dialog. run then picks one of three import modes from the delimiter settings' import
 * type: one message per whole file, one per text line, or one per delimiter-separated segment.
 * Each mode connects, opens the topic for publication, builds each message from the descriptor
 * template through createMQMessage, adds the raw header and an optional CICS/IMS prefix, puts it,
 * and then closes the topic and disconnects. When the mode returns, the listener gets an
 * ActionImportMessagesDone event, and getMessageCount reports how many puts succeeded.
 */
package com.calvovia.mq.importer;

import com.calvovia.util.common.delimiter.DelimiterSettings;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.support.progress.ProgressDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.util.io.ByteCodec;
import com.calvovia.common.io.FileUtil;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.mq.handler.MQHandler;
import com.calvovia.mq.work.model.CicsImsHeader;
import com.calvovia.mq.core.message.MessageDescriptor;
import com.calvovia.mq.work.model.MessageProperty;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQTopic;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.constants.MQConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * State is fixed at construction except for two fields. cicsImsHeader must be set through
 * setCicsImsHeader before run for the prefix to apply, and messageCount grows by one per
 * successful put. queueManager, mqMessages, parentWindow and messageBundle are not declared here
 * and come from MQHandler.
 */
public class MqImportTask extends MQHandler {
	/**
	 * Tag passed as the first argument of every trace call made by this class.
	 */
	private final String	taskName = "MQImportFiles_T"; //$NON-NLS-1$
	private ActionListener	listener = null;
	private ProgressDialog	progressMonitor = null;
	private QueueStatusEvent settings;
	private File [] files = null;
	/**
	 * Copied from files.length in the constructor; it bounds every file loop and sets the progress
	 * dialog's maximum.
	 */
	private int fileCount = 0;	
	/**
	 * Counts successful puts only; a message whose put throws is never counted.
	 */
	private int messageCount = 0;
	/**
	 * Supplies the import type that run dispatches on. In delimited mode it also supplies the
	 * delimiter bytes and whether to append them to each message.
	 */
	private DelimiterSettings formatSpec = null;
	/**
	 * Source of every descriptor field copied by createMQMessage; its format also decides which
	 * CICS/IMS prefix layout is written.
	 */
	private MessageDescriptor messageTemplate = null;
	/**
	 * Written before each message body when non-empty; it must not be null, since every mode reads
	 * its length.
	 */
	private byte [] header = null;
	/**
	 * Stays null unless setCicsImsHeader is called; while it is null, no CICS/IMS prefix or body
	 * encoding is applied.
	 */
	private CicsImsHeader cicsImsHeader = null;
	/**
	 * Raw list of MessageProperty entries; null means no properties. Only whole-file mode attaches
	 * them to its messages.
	 */
	private ArrayList userProperties = null;
	
	/**
	 * Constructor; opens the progress dialog for the given files.
	 */
	public MqImportTask(AppContext oMQAppContext,
                        QueueStatusEvent settings,
			            MessageDescriptor messageTemplate,
			            byte [] header,
			            File [] files,
			            DelimiterSettings formatSpec,
                        ArrayList userProperties,
			            ResourceBundle messageBundle,
			            JFrame parent,
			            ActionListener listener) {
		super(oMQAppContext, messageBundle);
                
		this.settings = settings;
		this.messageTemplate = messageTemplate;
		this.header = header;
		this.files = files;
		this.formatSpec = formatSpec;
		this.userProperties = userProperties;
		this.parentWindow = parent;
		this.listener = listener;
		
		TraceLogger.log(taskName, "<init>", ""); //$NON-NLS-1$ //$NON-NLS-2$
		// files must be non-null here. Its length becomes both the loop bound and the progress
		// maximum, so three files give a dialog counting to 3.
		this.fileCount = files.length;
		
		// The dialog is built from parentWindow and fileCount, so it must come after those are
		// set. It starts as soon as the task is constructed, before run, and each mode calls
		// finish on it.
		progressMonitor = new ProgressDialog(parentWindow, 
				                             this.messageBundle.getString("dialog.importingmessagestitle"), //$NON-NLS-1$
				                             fileCount);
		progressMonitor.start();
	}

        /**
         * Set the CICS IMS Header object.
         */
        public void setCicsImsHeader(CicsImsHeader cicsImsHeader) {
            TraceLogger.log(taskName, "setCICSIMSObject", ""); //$NON-NLS-1$
            // Affects only messages built after this call. The template's format then chooses
            // between the IMS prefix layout and the CICS encode-only path.
            this.cicsImsHeader = cicsImsHeader;
        }
        
	@Override
	public void run() {
		TraceLogger.log(taskName, "run", ""); //$NON-NLS-1$ //$NON-NLS-2$
		
		// Dispatches on the single-character import type: 'F' publishes each file whole, 'L' each
		// line, and any other value falls through to delimited splitting.
		if (formatSpec.getImportType() == 'F') {
			doWorkEachFile();
		}
		else if (formatSpec.getImportType() == 'L') {
			doWorkEveryLineInEachFile();
		}
		else {
			importDelimitedFile();			
		}
		
		// Fired after whichever mode returns, including after a failed connect, so the event says
		// the import ended but not that it succeeded; the listener can read getMessageCount.
		listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ActionImportMessagesDone")); //$NON-NLS-1$
	}
		
	/**
	 * Each binary file is a message 
	 */
        @SuppressWarnings("unchecked")
	public void doWorkEachFile() {
		TraceLogger.log(taskName, "doWorkEachFile", ""); //$NON-NLS-1$ //$NON-NLS-2$
		MQTopic topic = null;
		
		// Open options are summed. The MQ constants are distinct bit flags, so the sum equals a
		// bitwise OR as long as no flag is added twice.
		int openOutputOptions = CMQC.MQOO_OUTPUT + CMQC.MQOO_FAIL_IF_QUIESCING; 					  
		MQPutMessageOptions pmo 	= new MQPutMessageOptions();
		// Readable form of the chosen options, used only in the trace line before the topic is
		// opened.
		String openOutputOptionsStr = "MQOO_OUTPUT + MQOO_FAIL_IF_QUIESCING"; //$NON-NLS-1$
		
		// need to check for context override
		if (settings.getContextOption() == MQConstants.MQPMO_SET_ALL_CONTEXT) {
			// Setting all context on a put needs the topic opened with the matching
			// set-all-context open option, so both option sets change. With no context, only the
			// put options change.
			openOutputOptions += CMQC.MQOO_SET_ALL_CONTEXT;
			pmo.options       += CMQC.MQPMO_SET_ALL_CONTEXT;
			openOutputOptionsStr += " + MQPMO_SET_ALL_CONTEXT"; //$NON-NLS-1$
		}
		else if (settings.getContextOption() == MQConstants.MQPMO_NO_CONTEXT) {
			pmo.options += CMQC.MQPMO_NO_CONTEXT;
			openOutputOptionsStr += " + MQPMO_NO_CONTEXT"; //$NON-NLS-1$
		}
		
		try {
			// connect to the queue manager
			boolean bConnectedOK = connect();										
			// On a failed connect, the dialog is finished here and the method returns. The finally
			// block still runs and closes nothing, since topic is still null. The trailing finish
			// call after the finally block is skipped, so finish runs once.
			if (!bConnectedOK) {			
				progressMonitor.finish();
				return;
			}
			
			String topicString = null;
			// An empty topic string or object name is turned into null, so only a non-empty value
			// reaches accessTopic.
			if (settings.getTopicString() != null && ("".equals(settings.getTopicString()) == false)) { //$NON-NLS-1$
				topicString = settings.getTopicString();
			}	

			String topicObject = null;
			if (settings.getTopicObject() != null && ("".equals(settings.getTopicObject()) == false)) { //$NON-NLS-1$
				topicObject = settings.getTopicObject();
			}	

			TraceLogger.log(taskName, "doWorkEachFile", "topicString='" + topicString + "' : topicObject='" + topicObject + "' : options=MQTOPIC_OPEN_AS_PUBLICATION : openOutputOptions=" + openOutputOptionsStr); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			// One topic handle serves all files and is closed in finally. An MQException here
			// skips the loop and goes to the outer handler.
			topic = queueManager.accessTopic(topicString, 
					                         topicObject, 
					                         CMQC.MQTOPIC_OPEN_AS_PUBLICATION,
											 openOutputOptions); 			
			for (int i = 0; i < fileCount; i++) {
				// This try covers one file, so a read or put failure shows a dialog and the loop
				// moves on to the next file.
				try {
					String absoluteFileName = files[i].getAbsoluteFile().toString();
				
					// create the message	
					MQMessage oMQMessage = createMQMessage();
					byte [] bytes = FileUtil.readBytes(absoluteFileName);
				
					// The header is written first, ahead of any CICS/IMS prefix and the body.
					if (header.length > 0) {
						oMQMessage.write(header);						
					}
					if (cicsImsHeader != null) {
					    // Format names are compared with their eight-character blank padding, so a
					    // template format without the trailing blanks matches neither branch and
					    // gets no prefix.
					    if ("MQIMS   ".equals(messageTemplate.getFormat())) {
					        // The prefix length counts 13 fixed bytes plus the body length taken
					        // before any encoding, so a 100-byte file gives 113. The value is cast
					        // to short, so a body over 32754 bytes wraps: 40000 bytes gives 40013,
					        // written as -25523.
					        int len = 1 + 2 + 2 + 8 + bytes.length;
					        oMQMessage.writeShort((short) len);
					        oMQMessage.writeShort(cicsImsHeader.getCodePage());
					        // When encoded, both the header text and the body go through
					        // ByteCodec.encode. Otherwise the header text is written as is, using
					        // the platform default charset from getBytes().
					        if (cicsImsHeader.isEncoded()) {
					        	oMQMessage.write(ByteCodec.encode(cicsImsHeader.getHeaderText().getBytes()));
					            bytes = ByteCodec.encode(bytes);					            
					        }
					        else {
					            oMQMessage.write(cicsImsHeader.getHeaderText().getBytes());
					        }
					    }
					    else if ("MQCICS  ".equals(messageTemplate.getFormat())) {
					        // CICS format writes no prefix; only the body is encoded, and only
					        // when requested.
					        if (cicsImsHeader.isEncoded()) {
					            bytes = ByteCodec.encode(bytes);					            
					        }
					    }
					}
					oMQMessage.write(bytes);

					// Each MessageProperty becomes a named message property set before the put.
					if (userProperties != null) {
						Iterator itr = userProperties.iterator();
						while (itr.hasNext()) {
							MessageProperty np = (MessageProperty) itr.next();
							TraceLogger.log(taskName, "doWorkEachFile", "np.getName()=" + np.getName()); //$NON-NLS-1$ //$NON-NLS-2$
							oMQMessage.setObjectProperty(np.getName(), np.getValue());
						}
					}					

					// Only a successful put leads to recording the message in mqMessages, counting
					// it and advancing progress. A failed file leaves the progress one step short
					// of the maximum.
					topic.put(oMQMessage, pmo); 
					mqMessages.add(oMQMessage);
					messageCount += 1;

					progressMonitor.increment();
				}
				catch (MQException mre) {
					TraceLogger.log(taskName, "doWorkEachFile", "Error: " + mre.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
					TraceLogger.log(taskName, "doWorkEachFile", "getCause()=" + mre.getCause()); //$NON-NLS-1$ //$NON-NLS-2$
					// Shows the completion and reason codes, plus the MQRC_ constant name looked
					// up from the reason code.
					new MessageDialog(parentWindow, 
							          messageBundle.getString("pane.compcode") + " = " + mre.completionCode + "\n" +  //$NON-NLS-1$ //$NON-NLS-2$
							          messageBundle.getString("pane.reasoncode") + " = " + mre.reasonCode + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
							          MQConstants.lookup(mre.reasonCode, "MQRC_.*"), //$NON-NLS-1$
							          messageBundle.getString("popup.error"), //$NON-NLS-1$
							          JOptionPane.ERROR_MESSAGE, 
							          null);
				}
				catch (IOException ioe) {
					TraceLogger.log(taskName, "doWorkEachFile", "IOException: Error: " + ioe); //$NON-NLS-1$ //$NON-NLS-2$
					new MessageDialog(parentWindow, 
							          "IOException: Error: " + ioe, //$NON-NLS-1$
							          messageBundle.getString("popup.error"), //$NON-NLS-1$
							          JOptionPane.ERROR_MESSAGE, 
							          null);					
				}
			}
		}
		catch (MQException mqe) {
			TraceLogger.log(taskName, "doWorkEachFile", "Error: " + mqe.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			TraceLogger.log(taskName, "doWorkEachFile", "getCause()=" + mqe.getCause()); //$NON-NLS-1$ //$NON-NLS-2$
			new MessageDialog(parentWindow, 
					          messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" +  //$NON-NLS-1$ //$NON-NLS-2$
					          messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
					          MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), //$NON-NLS-1$
					          messageBundle.getString("popup.error"), //$NON-NLS-1$
					          JOptionPane.ERROR_MESSAGE,
					          null);
		}
		finally {
			try {
		        // Closing and disconnecting sit in separate try blocks, so a close failure still
		        // lets the disconnect run.
		        if (topic != null) {
		        	topic.close();
		        }
			}
			catch (MQException mre) {
				TraceLogger.log(taskName, "doWorkEachFile", "Error: " + mre.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
				TraceLogger.log(taskName, "doWorkEachFile", "getCause()=" + mre.getCause()); //$NON-NLS-1$ //$NON-NLS-2$
				new MessageDialog(parentWindow, 
						          messageBundle.getString("pane.compcode") + " = " + mre.completionCode + "\n" +  //$NON-NLS-1$ //$NON-NLS-2$
						          messageBundle.getString("pane.reasoncode") + " = " + mre.reasonCode + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
						          MQConstants.lookup(mre.reasonCode, "MQRC_.*"), //$NON-NLS-1$
						          messageBundle.getString("popup.error"), //$NON-NLS-1$
						          JOptionPane.ERROR_MESSAGE, 
						          null);
			}			
			// disconnect now that we're done
			try {
				if (queueManager != null) {
					queueManager.disconnect();
				}
			}
			catch (MQException mqe) {
				TraceLogger.log(taskName, "doWorkEachFile", "Error: " + mqe.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
				TraceLogger.log(taskName, "doWorkEachFile", "getCause()=" + mqe.getCause()); //$NON-NLS-1$ //$NON-NLS-2$
				new MessageDialog(parentWindow, 
						          messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" +  //$NON-NLS-1$ //$NON-NLS-2$
						          messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
						          MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), //$NON-NLS-1$
						          messageBundle.getString("popup.error"), //$NON-NLS-1$
						          JOptionPane.ERROR_MESSAGE, 
						          null);
			}				
		}		
		// Reached on normal completion and after the outer MQException handler, but not after the
		// early return on a failed connect.
		progressMonitor.finish();
	}
	
	/**
	 * For each line in the file create a message. There could be many messages in a file 
	 */
        @SuppressWarnings("unchecked")
	public void doWorkEveryLineInEachFile() {
		TraceLogger.log(taskName, "doWorkEveryLineInEachFile", ""); //$NON-NLS-1$ //$NON-NLS-2$
		MQTopic topic = null;
		
		int openOutputOptions = CMQC.MQOO_OUTPUT + CMQC.MQOO_FAIL_IF_QUIESCING; 					  
		MQPutMessageOptions pmo 	= new MQPutMessageOptions(); 	
		String openOutputOptionsStr = "MQOO_OUTPUT + MQOO_FAIL_IF_QUIESCING"; //$NON-NLS-1$
		
		// need to check for context override
		if (settings.getContextOption() == MQConstants.MQPMO_SET_ALL_CONTEXT) {
			openOutputOptions += CMQC.MQOO_SET_ALL_CONTEXT;
			pmo.options       += CMQC.MQPMO_SET_ALL_CONTEXT;
			openOutputOptionsStr += " + MQPMO_SET_ALL_CONTEXT"; //$NON-NLS-1$
		}
		else if (settings.getContextOption() == MQConstants.MQPMO_NO_CONTEXT) {
			pmo.options += CMQC.MQPMO_NO_CONTEXT;
			openOutputOptionsStr += " + MQPMO_NO_CONTEXT"; //$NON-NLS-1$
		}
		
		try {
			// connect to the queue manager
			boolean bConnectedOK = connect();										
			if (!bConnectedOK) {			
				progressMonitor.finish();
				return;
			}
			
			String topicString = null;
			if (settings.getTopicString() != null && ("".equals(settings.getTopicString()) == false)) { //$NON-NLS-1$
				topicString = settings.getTopicString();
			}	

			String topicObject = null;
			if (settings.getTopicObject() != null && ("".equals(settings.getTopicObject()) == false)) { //$NON-NLS-1$
				topicObject = settings.getTopicObject();
			}	

			TraceLogger.log(taskName, "doWorkEveryLineInEachFile", "topicString='" + topicString + "' : topicObject='" + topicObject + "' : options=MQTOPIC_OPEN_AS_PUBLICATION : openOutputOptions=" + openOutputOptionsStr); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			topic = queueManager.accessTopic(topicString, 
										     topicObject, 
										     CMQC.MQTOPIC_OPEN_AS_PUBLICATION,
											 openOutputOptions); 
            
			// Unlike whole-file mode, progress advances once per file after all its lines, whether
			// or not reading or any put failed.
			for (int i = 0; i < fileCount; i++) {
				String absoluteFileName = files[i].getAbsoluteFile().toString();
			
				String [] lines = null;
				String thisLine = null;
				try {
					// A read failure leaves lines null, which the inner loop condition treats as a
					// file with no lines.
					lines = FileUtil.readLines(absoluteFileName);
				}
				catch (IOException ioe) {
					TraceLogger.log(taskName, "doWorkEveryLineInEachFile", "IOException: Error: " + ioe); //$NON-NLS-1$ //$NON-NLS-2$
					new MessageDialog(parentWindow, 
							          "IOException: Error: " + ioe, //$NON-NLS-1$
							          messageBundle.getString("popup.error"), //$NON-NLS-1$
							          JOptionPane.ERROR_MESSAGE, 
							          null);					
				}
				
				for (int j = 0; lines != null && j < lines.length; j++) {
					thisLine = lines[j];
					// Each line is turned into bytes with the platform default charset; what
					// counts as a line is up to FileUtil.readLines.
					byte [] bytes = thisLine.getBytes();
					
					try {
						MQMessage oMQMessage = createMQMessage();	
						
						if (header.length > 0) {
							oMQMessage.write(header);						
						}
						if (cicsImsHeader != null) {
	                            if ("MQIMS   ".equals(messageTemplate.getFormat())) {
	                                // Same prefix rule as whole-file mode, but the length counts
	                                // this line's bytes, so a 20-byte line gives 33.
	                                int len = 1 + 2 + 2 + 8 + bytes.length;
	                                oMQMessage.writeShort((short) len);
	                                oMQMessage.writeShort(cicsImsHeader.getCodePage());
	                                if (cicsImsHeader.isEncoded()) {
	                                    oMQMessage.write(ByteCodec.encode(cicsImsHeader.getHeaderText().getBytes()));
	                                    bytes = ByteCodec.encode(bytes);					            
	                                }
	                                else {
	                                    oMQMessage.write(cicsImsHeader.getHeaderText().getBytes());
	                                }
	                            }
	                            else if ("MQCICS  ".equals(messageTemplate.getFormat())) {
	                                if (cicsImsHeader.isEncoded()) {
	                                    bytes = ByteCodec.encode(bytes);					            
	                                }
	                            }
	                        }
						oMQMessage.write(bytes);
						
						// A failed put for one line shows a dialog, and the next line is still
						// tried with the same topic handle.
						topic.put(oMQMessage, pmo);
						mqMessages.add(oMQMessage);
						messageCount += 1;
					}
					catch (MQException mre) {
						TraceLogger.log(taskName, "doWorkEveryLineInEachFile", "Error: " + mre.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
						TraceLogger.log(taskName, "doWorkEveryLineInEachFile", "getCause()=" + mre.getCause()); //$NON-NLS-1$ //$NON-NLS-2$
						new MessageDialog(parentWindow, 
								          messageBundle.getString("pane.compcode") + " = " + mre.completionCode + "\n" +  //$NON-NLS-1$ //$NON-NLS-2$
								          messageBundle.getString("pane.reasoncode") + " = " + mre.reasonCode + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
								          MQConstants.lookup(mre.reasonCode, "MQRC_.*"), //$NON-NLS-1$
								          messageBundle.getString("popup.error"), //$NON-NLS-1$
								          JOptionPane.ERROR_MESSAGE, 
								          null);
					}
					catch (IOException ioe) {
						TraceLogger.log(taskName, "doWorkEveryLineInEachFile", "IOException: Error: " + ioe); //$NON-NLS-1$ //$NON-NLS-2$
						new MessageDialog(parentWindow, 
								          "IOException: Error: " + ioe, //$NON-NLS-1$
								          messageBundle.getString("popup.error"), //$NON-NLS-1$
								          JOptionPane.ERROR_MESSAGE, 
								          null);					
					}
				}
				progressMonitor.increment();
			}
		}
		catch (MQException mqe) {
			TraceLogger.log(taskName, "doWorkEveryLineInEachFile", "Error: " + mqe.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			TraceLogger.log(taskName, "doWorkEveryLineInEachFile", "getCause()=" + mqe.getCause()); //$NON-NLS-1$ //$NON-NLS-2$
			new MessageDialog(parentWindow, 
					          messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" +  //$NON-NLS-1$ //$NON-NLS-2$
					          messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
					          MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), //$NON-NLS-1$
					          messageBundle.getString("popup.error"), //$NON-NLS-1$
					          JOptionPane.ERROR_MESSAGE, 
					          null);
		}
		finally {
			try {
		        if (topic != null) {
		        	topic.close();
		        }
			}
			catch (MQException mre) {
				TraceLogger.log(taskName, "doWorkEveryLineInEachFile", "Error: " + mre.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
				TraceLogger.log(taskName, "doWorkEveryLineInEachFile", "getCause()=" + mre.getCause()); //$NON-NLS-1$ //$NON-NLS-2$
				new MessageDialog(parentWindow, 
						          messageBundle.getString("pane.compcode") + " = " + mre.completionCode + "\n" +  //$NON-NLS-1$ //$NON-NLS-2$
						          messageBundle.getString("pane.reasoncode") + " = " + mre.reasonCode + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
						          MQConstants.lookup(mre.reasonCode, "MQRC_.*"), //$NON-NLS-1$
						          messageBundle.getString("popup.error"), //$NON-NLS-1$
						          JOptionPane.ERROR_MESSAGE, 
						          null);
			}			
			// disconnect now that we're done
			try {
				if (queueManager != null) {
					queueManager.disconnect();
				}
			}
			catch (MQException mqe) {
				TraceLogger.log(taskName, "doWorkEveryLineInEachFile", "Error: " + mqe.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
				TraceLogger.log(taskName, "doWorkEveryLineInEachFile", "getCause()=" + mqe.getCause()); //$NON-NLS-1$ //$NON-NLS-2$
				new MessageDialog(parentWindow, 
						          messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" +  //$NON-NLS-1$ //$NON-NLS-2$
						          messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
						          MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), //$NON-NLS-1$
						          messageBundle.getString("popup.error"), //$NON-NLS-1$
						          JOptionPane.ERROR_MESSAGE, 
						          null);
			}				
		}		
		progressMonitor.finish();
	}
	

	/**
	 * For each message in the file split the delimited file into individual messages 
	 * and publish them on the topic.
	 */
        @SuppressWarnings("unchecked")
	public void importDelimitedFile() {
		TraceLogger.log(taskName, "doWorkDelimitedFile", ""); //$NON-NLS-1$ //$NON-NLS-2$
		MQTopic topic = null;
		
		int openOutputOptions = CMQC.MQOO_OUTPUT + CMQC.MQOO_FAIL_IF_QUIESCING; 					  
		MQPutMessageOptions pmo 	= new MQPutMessageOptions(); 	
		// Read once; the same delimiter splits every file and, if requested, is appended to each
		// part.
		byte [] delimiter = formatSpec.getDelimiterBytes();
		String openOutputOptionsStr = "MQOO_OUTPUT + MQOO_FAIL_IF_QUIESCING"; //$NON-NLS-1$
		
		// need to check for context override
		if (settings.getContextOption() == MQConstants.MQPMO_SET_ALL_CONTEXT) {
			openOutputOptions += CMQC.MQOO_SET_ALL_CONTEXT;
			pmo.options       += CMQC.MQPMO_SET_ALL_CONTEXT;
			openOutputOptionsStr += " + MQPMO_SET_ALL_CONTEXT"; //$NON-NLS-1$
		}
		else if (settings.getContextOption() == MQConstants.MQPMO_NO_CONTEXT) {
			pmo.options += CMQC.MQPMO_NO_CONTEXT;
			openOutputOptionsStr += " + MQPMO_NO_CONTEXT"; //$NON-NLS-1$
		}
		
		try {
			// connect to the queue manager
			boolean bConnectedOK = connect();										
			if (!bConnectedOK) {			
				progressMonitor.finish();
				return;
			}

			String topicString = null;
			if (settings.getTopicString() != null && ("".equals(settings.getTopicString()) == false)) { //$NON-NLS-1$
				topicString = settings.getTopicString();
			}	

			String topicObject = null;
			if (settings.getTopicObject() != null && ("".equals(settings.getTopicObject()) == false)) { //$NON-NLS-1$
				topicObject = settings.getTopicObject();
			}	

			TraceLogger.log(taskName, "doWorkDelimitedFile", "topicString='" + topicString + "' : topicObject='" + topicObject + "' : options=MQTOPIC_OPEN_AS_PUBLICATION : openOutputOptions=" + openOutputOptionsStr); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			topic = queueManager.accessTopic(topicString, 
										     topicObject, 
										     CMQC.MQTOPIC_OPEN_AS_PUBLICATION,
											 openOutputOptions); 			
			for (int i = 0; i < fileCount; i++) {								
				String absoluteFileName = files[i].getAbsoluteFile().toString();
				byte [] bytes = null;
				try {
					// A read failure leaves bytes null, which the next step turns into an empty
					// list, so that file publishes nothing.
					bytes = FileUtil.readBytes(absoluteFileName);							
				}
				catch (IOException ioe) {
					TraceLogger.log(taskName, "doWorkDelimitedFile", "IOException: Error: " + ioe); //$NON-NLS-1$ //$NON-NLS-2$
					new MessageDialog(parentWindow, 
							          "IOException: Error: " + ioe, //$NON-NLS-1$
							          messageBundle.getString("popup.error"), //$NON-NLS-1$
							          JOptionPane.ERROR_MESSAGE, 
							          null);					
				}
				
				// an unreadable file yields no messages
				List lst = (bytes != null) ? split(bytes, delimiter) : new LinkedList();
				
				// An empty delimiter makes split return an empty list, so such a file publishes
				// nothing but still advances the progress.
				Iterator itr = lst.iterator();
				while (itr.hasNext()) {
					byte [] bytes2 = (byte []) itr.next();
					
					try {
						// create the message
						MQMessage oMQMessage = createMQMessage();
					
						if (header.length > 0) {
							oMQMessage.write(header);
						}
						if (cicsImsHeader != null) {
	                            if ("MQIMS   ".equals(messageTemplate.getFormat())) {
	                                // The length counts the segment without its delimiter, so
	                                // appending the delimiter afterwards does not change the
	                                // prefix value.
	                                int len = 1 + 2 + 2 + 8 + bytes2.length;
	                                oMQMessage.writeShort((short) len);
	                                oMQMessage.writeShort(cicsImsHeader.getCodePage());
	                                if (cicsImsHeader.isEncoded()) {
	                                    oMQMessage.write(ByteCodec.encode(cicsImsHeader.getHeaderText().getBytes()));
	                                    bytes2 = ByteCodec.encode(bytes2);					            
	                                }
	                                else {
	                                    oMQMessage.write(cicsImsHeader.getHeaderText().getBytes());
	                                }
	                            }
	                            else if ("MQCICS  ".equals(messageTemplate.getFormat())) {
	                                if (cicsImsHeader.isEncoded()) {
	                                    bytes2 = ByteCodec.encode(bytes2);					            
	                                }
	                            }
	                        }
						oMQMessage.write(bytes2);
						// The delimiter that split removed is added back after the body when
						// requested, so part "a" split on "," is sent as "a,".
						if (this.formatSpec.isIncludeDelimiter()) {
							oMQMessage.write(delimiter);
						}
					
						topic.put(oMQMessage, pmo); 
						mqMessages.add(oMQMessage);
						messageCount += 1;
					}
					catch (MQException mre) {
						TraceLogger.log(taskName, "doWorkDelimitedFile", "Error: " + mre.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
						TraceLogger.log(taskName, "doWorkDelimitedFile", "getCause()=" + mre.getCause()); //$NON-NLS-1$ //$NON-NLS-2$
						new MessageDialog(parentWindow, 
								          messageBundle.getString("pane.compcode") + " = " + mre.completionCode + "\n" +  //$NON-NLS-1$ //$NON-NLS-2$
								          messageBundle.getString("pane.reasoncode") + " = " + mre.reasonCode + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
								          MQConstants.lookup(mre.reasonCode, "MQRC_.*"), //$NON-NLS-1$
								          messageBundle.getString("popup.error"), //$NON-NLS-1$
								          JOptionPane.ERROR_MESSAGE, 
								          null);
					}
					catch (IOException ioe) {
						TraceLogger.log(taskName, "doWorkDelimitedFile", "IOException: Error: " + ioe); //$NON-NLS-1$ //$NON-NLS-2$
						new MessageDialog(parentWindow, 
								          "IOException: Error: " + ioe, //$NON-NLS-1$
								          messageBundle.getString("popup.error"), //$NON-NLS-1$
								          JOptionPane.ERROR_MESSAGE, 
								          null);					
					}
				}
				// Advances once per file after all its segments, even when the file could not be
				// read.
				progressMonitor.increment();
			}
		}
		catch (MQException mqe) {
			TraceLogger.log(taskName, "doWorkDelimitedFile", "Error: " + mqe.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			TraceLogger.log(taskName, "doWorkDelimitedFile", "getCause()=" + mqe.getCause()); //$NON-NLS-1$ //$NON-NLS-2$
			new MessageDialog(parentWindow, 
					          messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" +  //$NON-NLS-1$ //$NON-NLS-2$
					          messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
					          MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), //$NON-NLS-1$
					          messageBundle.getString("popup.error"), //$NON-NLS-1$
					          JOptionPane.ERROR_MESSAGE, 
					          null);
		}
		finally {
			try {
		        if (topic != null) {
		        	topic.close();
		        }
			}
			catch (MQException mre) {
				TraceLogger.log(taskName, "doWorkDelimitedFile", "Error: " + mre.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
				TraceLogger.log(taskName, "doWorkDelimitedFile", "getCause()=" + mre.getCause()); //$NON-NLS-1$ //$NON-NLS-2$
				new MessageDialog(parentWindow, 
						          messageBundle.getString("pane.compcode") + " = " + mre.completionCode + "\n" +  //$NON-NLS-1$ //$NON-NLS-2$
						          messageBundle.getString("pane.reasoncode") + " = " + mre.reasonCode + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
						          MQConstants.lookup(mre.reasonCode, "MQRC_.*"), //$NON-NLS-1$
						          messageBundle.getString("popup.error"), //$NON-NLS-1$
						          JOptionPane.ERROR_MESSAGE, 
						          null);
			}			
			// disconnect now that we're done
			try {
				if (queueManager != null) {
					queueManager.disconnect();
				}
			}
			catch (MQException mqe) {
				TraceLogger.log(taskName, "doWorkDelimitedFile", "Error: " + mqe.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
				TraceLogger.log(taskName, "doWorkDelimitedFile", "getCause()=" + mqe.getCause()); //$NON-NLS-1$ //$NON-NLS-2$
				new MessageDialog(parentWindow, 
						          messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" +  //$NON-NLS-1$ //$NON-NLS-2$
						          messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
						          MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), //$NON-NLS-1$
						          messageBundle.getString("popup.error"), //$NON-NLS-1$
						          JOptionPane.ERROR_MESSAGE, 
						          null);
			}				
		}		
		progressMonitor.finish();
	}
	
	/**
	 * Returns the non-empty runs of bytes between delimiter matches, each as a new copy. Example:
	 * "a,b,,c" split on "," gives [a, b, c], because the empty run between the two commas is
	 * skipped. A leading or trailing delimiter adds no empty part, and empty input returns an
	 * empty list.
	 */
	private List split(byte[] bytes, byte[] delimiter) {
		TraceLogger.log(taskName, "split", ""); //$NON-NLS-1$ //$NON-NLS-2$
	    List parts = new LinkedList();
	    int start = 0;   

	    // With no delimiter bytes, no parts are returned, not even the whole array.
	    if (delimiter.length == 0)  {
	    	return parts;
	    }

	    // Tries every start position where a full delimiter still fits. A delimiter longer than
	    // the data finds no match, so the whole array becomes one part. After a match, scanning
	    // resumes past the delimiter.
	    for (int i = 0; i < bytes.length - delimiter.length + 1; i++) {
	        boolean found = true;
	        for (int j = 0; j < delimiter.length; j++) {
	            if (bytes[i + j] != delimiter[j]) {
	                found = false;
	                break;
	            }
	        }
	        if (found) {   
	            // Skips empty segments, such as two adjacent delimiters or a delimiter at position
	            // 0.
	            if (start != i) {
	            	parts.add(Arrays.copyOfRange(bytes, start, i));
	            }
	            start = i + delimiter.length;           
	            // Set to start minus one because the loop increment then lands on the first byte
	            // after the delimiter, so matches never overlap: "aaa" split on "aa" gives the
	            // single part "a".
	            i = start - 1;
	        }
	    }
	    // Adds the tail after the last delimiter, or the whole array when nothing matched.
	    if (start != bytes.length ) {
	    	parts.add(Arrays.copyOfRange(bytes, start, bytes.length));
	    }
	    return parts;
	}
	
	/**
	 * Create a MQMessage based on the template
	 */
	public MQMessage createMQMessage() {
		TraceLogger.log(taskName, "createMQMessage", ""); //$NON-NLS-1$ //$NON-NLS-2$
		// Each call returns a new message, so every put gets its own descriptor copied from the
		// template.
		MQMessage message = new MQMessage();
		
		// set up the default
		message.messageId            = CMQC.MQMI_NONE;
		message.correlationId        = CMQC.MQCI_NONE;
		message.accountingToken      = messageTemplate.getAccountingToken();
		message.applicationIdData    = messageTemplate.getApplicationIdData();
		message.applicationOriginData= messageTemplate.getApplicationOriginData();
		message.backoutCount         = messageTemplate.getBackoutCount();
		message.characterSet         = messageTemplate.getCharacterSet();		
		// The template's message and correlation ids replace the none values assigned just above.
		message.messageId            = messageTemplate.getMessageId();
		message.correlationId        = messageTemplate.getCorrelationId();
		message.encoding             = messageTemplate.getEncoding();
		message.expiry               = messageTemplate.getExpiry();		
		message.feedback             = messageTemplate.getFeedback();
		message.format               = messageTemplate.getFormat();
		message.groupId              = messageTemplate.getGroupId();
		message.messageFlags         = messageTemplate.getMessageFlags();
		message.messageSequenceNumber= messageTemplate.getMessageSequenceNumber();
		message.messageType          = messageTemplate.getMessageType();
		message.offset               = messageTemplate.getOffset();
		message.originalLength       = messageTemplate.getOriginalLength();
		message.persistence          = messageTemplate.getPersistence(); 
		message.priority             = messageTemplate.getPriority();  
		message.putApplicationName   = messageTemplate.getPutApplicationName();
		message.putApplicationType   = messageTemplate.getPutApplicationType(); 
		// Put time is the current time when the message is built, not a template value. The queue
		// manager keeps these context values only when the put uses set-all-context; otherwise it
		// supplies or clears them itself.
		message.putDateTime          = new GregorianCalendar();
		message.replyToQueueManagerName = messageTemplate.getReplyToQueueManagerName();
		message.replyToQueueName     = messageTemplate.getReplyToQueueName(); 
		message.report               = messageTemplate.getReport();
		message.userId               = messageTemplate.getUserId();
				
		return message;
	}

    /**
     * Read after the done event to report how many messages were published; the count is never
     * reset on this instance.
     */
    public int getMessageCount() {
    	TraceLogger.log(taskName, "getMsgCount", ""); //$NON-NLS-1$ //$NON-NLS-2$
    
        return messageCount;
    }
}
