/*
 * Saves messages from one queue to disk without removing them, either a caller-chosen set of
 * entries or everything on the queue, as one combined file or as one numbered file per message. A
 * constructor fixes the mode and starts a progress dialog. run then calls the matching export
 * method, finishes the dialog and shows a success or error popup. Both export methods connect,
 * open the queue for browse, pass each browsed message to writeMessageToFile, and close and
 * disconnect in finally. The connection, queue manager, property support and message bundle come
 * from inherited MQHandler state, and an export succeeds only if at least one message was written
 * and no error cleared its flag.
 */
package com.calvovia.mq.update;

import com.calvovia.mq.message.model.MessageEntry;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.common.support.progress.ProgressDialog;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.io.FileUtil;
import com.calvovia.mq.handler.MQHandler;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.constants.MQConstants;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class QueueMessageExporter extends MQHandler 
{
	/**
	 * Source tag passed to every TraceLogger call in this class.
	 */
	private final String logSource = "MQSaveMessagesToFile_Q"; 

	/**
	 * Supplies the queue name and the read-as-string, use-correlation-ID and use-message-ID
	 * switches read during export.
	 */
	private QueueAttributes queueSettings;
	/**
	 * Set only by the selected-messages constructor and null in all-messages mode, so
	 * exportSelectedMessages must not be called on an instance built with a message count.
	 */
	private MessageEntry[] entries;
	/**
	 * Decides in run which export method runs; it is true only when the count-based constructor
	 * was used.
	 */
	private boolean allMessages = false;
	/**
	 * Handed to MaskPreferences, whose no-properties setting chooses between dropping message
	 * properties and forcing them into an RFH2 header.
	 */
	private Class<?> entryType;
	
	/**
	 * Created and started in the constructor so its total is fixed before run; only run calls
	 * finish on it.
	 */
	private ProgressDialog progressDialog;
	private String fileName;
	/**
	 * When true, each message gets its own numbered file; otherwise every message goes to
	 * fileName.
	 */
	private boolean splitExtension;
	/**
	 * Null means FileUtil.writeFile is called without an encoding argument.
	 */
	private String encoding = null;

	/**
	 * Constructor.
	 * 
	 * @param ac the application context
	 * @param qa the queue attributes
	 * @param mea array of message entries
	 * @param fName path and file name 
	 * @param split should the file be split (extension)
	 * @param enc encoding for message
	 * @param cls the class used for the mask preferences
	 * @param rb the resource bundle
	 * @param pwin the parent window for this thread
	 */
	public QueueMessageExporter(AppContext ac, QueueAttributes qa, MessageEntry[] mea, String fName, boolean split, String enc, Class<?> cls, ResourceBundle rb, JFrame pwin) 
	{
		super(ac, rb);
		
		queueSettings = qa;
		entryType = cls;
		parentWindow = pwin;
		entries = mea;
		fileName = fName;
		splitExtension = split;
		encoding = enc;
		allMessages = false;

		TraceLogger.trace(logSource, "<init>", "selected"); 
		
		// The dialog's total is the number of selected entries, and the loop increments once per
		// entry, so the bar ends exactly at its total.
		progressDialog = new ProgressDialog(pwin, this.messageBundle.getString("dialog.savingmessagestitle"), entries.length);
		progressDialog.start();
	}

	/**
	 * Constructor.
	 * 
	 * @param ac the application context
	 * @param qa the queue attributes
	 * @param totalMessageCount the total message count on the queue
	 * @param fName path and file name
	 * @param split should the file be split (extension)
	 * @param enc encoding for message
	 * @param cls the class used for the mask preferences
	 * @param rb the resource bundle
	 * @param pwin the parent window for this thread
	 */
	public QueueMessageExporter(AppContext ac, QueueAttributes qa, int totalMessageCount, String fName, boolean split, String enc, Class<?> cls, ResourceBundle rb, JFrame pwin) 
	{
		super(ac, rb);
		
		queueSettings = qa;
		entryType = cls;
		parentWindow = pwin;
		entries = null;
		fileName = fName;
		splitExtension = split;
		encoding = enc;
		allMessages = true;

		TraceLogger.trace(logSource, "<init>", "all"); 
		
		// This total is a caller-supplied count and may not match the loop, which runs until the
		// queue reports no message and also increments on that last empty browse.
		progressDialog = new ProgressDialog(pwin, this.messageBundle.getString("dialog.savingmessagestitle"), totalMessageCount);
        progressDialog.start();
	}

	@Override
	public void run() 
	{
		TraceLogger.trace(logSource, "run", ""); 
		boolean success = false;
		
		if (allMessages == true)
		{
			success = exportAllMessages();
		}
		else
		{
			success = exportSelectedMessages();
		}
		
		// finish runs before either popup on both outcomes, so the progress dialog never stays
		// open behind a result.
		this.progressDialog.finish();

		// False covers a failed connect, any error that cleared success, and an export that wrote
		// nothing, so all three end with the same no-messages-processed popup.
		if (success == true)
		{
			TraceLogger.trace(logSource, "run", "exported messages saved"); 
			new MessageDialog(parentWindow, messageBundle.getString("popup.exportedmessagessaved"),
					messageBundle.getString("popup.exporttitle"), JOptionPane.INFORMATION_MESSAGE, null);
		}
		else
		{
			TraceLogger.trace(logSource, "run", "no messages processed"); 
			new MessageDialog(parentWindow, messageBundle.getString("popup.nomsgprocessed"),
					messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
		}
	}
	
	/**
	 * Export the selected messages on the queue to the given file.
	 * 
	 * @return true if successful, false otherwise
	 */
	public boolean exportSelectedMessages() 
	{
		TraceLogger.trace(logSource, "doSelectedMessages", ""); 
		MQQueue queue = null;
		int openInputOptions;
		boolean success = true;
		int messageNo = 0; 
		int numberOfMessages = 0;
		String tempFileName = "";
		String fileExtension = "";
		String queueName = "";
		
		queueName = queueSettings.getQueueName();
		
		// Browse plus inquire only, so messages stay on the queue; fail-if-quiescing makes the
		// open fail rather than wait when the queue manager is stopping.
		openInputOptions = CMQC.MQOO_INQUIRE
				| CMQC.MQOO_BROWSE
				| CMQC.MQOO_FAIL_IF_QUIESCING;

		numberOfMessages = this.entries.length;
		
		MaskPreferences mp = new MaskPreferences(entryType);
		
		// Split mode divides at the last dot, so "out.txt" gives "out" and ".txt", while a name
		// without a dot keeps the whole name and an empty extension. Without split, both stay
		// empty and only the full fileName is used.
		if (this.splitExtension) 
		{
			if (this.fileName.indexOf(".") >= 0) 
			{
				int extensionLoc = this.fileName.lastIndexOf(".");
				tempFileName = this.fileName.substring(0, extensionLoc);
				fileExtension = this.fileName.substring(extensionLoc);
			}
			else
			{
				tempFileName = this.fileName;
			}
		}
		try 
		{
			// A failed connect returns false at once, but the finally block still runs and
			// disconnects if a queue manager exists.
			if (connect() == false)
			{
				return false;
			}
			
			TraceLogger.trace(logSource, "doSelectedMessages", "oqa.getQName()='" + this.queueSettings.getQueueName() + "' : openInputOptions=MQOO_INQUIRE + MQOO_BROWSE + MQOO_FAIL_IF_QUIESCING");

			queue = queueManager.accessQueue(queueName, openInputOptions, null, null, null);

			// browse the queue starting with the first message
			MQGetMessageOptions gmo = new MQGetMessageOptions();
			gmo.options = MQConstants.MQGMO_FAIL_IF_QUIESCING + MQConstants.MQGMO_BROWSE_FIRST;

			byte[] bytesIn = null;
			
			for (int idx = 0; idx < numberOfMessages; idx++)
			{
				// The property flag is added onto whatever gmo.options holds. This is correct only
				// because the options are reset at the end of every iteration; without that reset
				// the flag would be added again on each pass.
				if (propertiesSupported)
				{
					if (mp.isNoProperties() == true)
					{
						gmo.options += MQConstants.MQGMO_NO_PROPERTIES;
					}
					else
					{
						gmo.options += MQConstants.MQGMO_PROPERTIES_FORCE_MQRFH2;
					}
				}
				// Each lookup matches both IDs of the selected entry. From the second pass,
				// browse-next searches onward from the browse cursor, so an entry lying behind the
				// cursor is reported as not found.
				gmo.matchOptions = MQConstants.MQMO_MATCH_MSG_ID + MQConstants.MQMO_MATCH_CORREL_ID;
				MQMessage mqMessage = new MQMessage();
				mqMessage.correlationId = this.entries[idx].getCorrelationId();
				mqMessage.messageId = this.entries[idx].getMessageId();
				
				// For connection type 'M', with the queue set to use the correlation ID but not
				// the message ID, the message ID is cleared and only the correlation ID is
				// matched, so the next message carrying that correlation ID is taken.
				if ((connectionSettings.connectionType == 'M') &&
				    (queueSettings.isUseCorrelId() == true) && 
				    (queueSettings.isUseMsgId() == false))
				{
					mqMessage.messageId = MQConstants.MQMI_NONE;
					gmo.matchOptions = MQConstants.MQMO_MATCH_CORREL_ID;
				}
				
				// browse the message into the application buffer
				try 
				{
					// Only a clean get or a warning-level get raises messageNo, and messageNo
					// later decides whether anything counts as exported.
					queue.get(mqMessage, gmo);
					writeMessageToFile(mqMessage, messageNo, tempFileName, fileExtension, this.fileName, this.splitExtension);
					messageNo = messageNo + 1;
				} 
				catch (MQException mqe1) 
				{
					// These three reasons are warnings: the message was still returned and the
					// cursor moved, so it is written and counted. A write error here is shown and
					// clears success.
					if ((mqe1.completionCode == CMQC.MQCC_WARNING && mqe1.reasonCode == CMQC.MQRC_FORMAT_ERROR) || 
						(mqe1.completionCode == CMQC.MQCC_WARNING && mqe1.reasonCode == CMQC.MQRC_TRUNCATED_MSG_ACCEPTED) ||
					    (mqe1.completionCode == CMQC.MQCC_WARNING && mqe1.reasonCode == CMQC.MQRC_DBCS_ERROR))
					{
						try
						{
							writeMessageToFile(mqMessage, messageNo, tempFileName, fileExtension, this.fileName, this.splitExtension);
							messageNo = messageNo + 1;
						}
						catch (IOException ioe)
						{
							success = false;
							TraceLogger.trace(logSource, "doSelectedMessages", "Error: " + mqe1.getMessage());
							new MessageDialog(parentWindow, "MQSaveMessagesToFile: doSelectedMessages: Exception: " + ioe.getMessage(), 
									          messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
						}
					}
					else if ((mqe1.completionCode == CMQC.MQCC_FAILED) && (mqe1.reasonCode == CMQC.MQRC_NO_MSG_AVAILABLE))
					{
						// In this mode a missing message is an error. The entry is reported as not
						// found and the loop still moves on to the next entry.
						success = false;
						TraceLogger.trace(logSource, "doSelectedMessages", "Error: " + mqe1.getMessage());
						new MessageDialog(parentWindow, messageBundle.getString("popup.messagenotfound"),
								messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
					}
					else 
					{
						// Any other MQ failure is shown with its completion code, reason code and
						// symbolic reason name, and the loop still continues with the next entry.
						success = false;
						TraceLogger.trace(logSource, "doSelectedMessages", "Error: " + mqe1.getMessage());
						TraceLogger.trace(logSource, "doSelectedMessages", "getCause()=" + mqe1.getCause());
						new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe1.completionCode + "\n" +
								messageBundle.getString("pane.reasoncode") + " = " + mqe1.reasonCode + "\n" +
						        MQConstants.lookup(mqe1.reasonCode, "MQRC_.*"), 
								messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
					} 
				}
				catch (IOException ioe)
				{
					// The IOException comes from reading the message body or writing the file;
					// success is cleared and the next entry is still tried.
					TraceLogger.trace(logSource, "doSelectedMessages", "Error: " + ioe.getMessage());
					success = false;
					new MessageDialog(parentWindow, "IOException during GET: " + ioe.getMessage(), 
							          messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);					
				}
				// Incremented once per selected entry whatever the outcome.
				progressDialog.increment();
				// Resets to plain browse-next without a property flag, so the next iteration can
				// add that flag once.
				gmo.options = MQConstants.MQGMO_FAIL_IF_QUIESCING + MQConstants.MQGMO_BROWSE_NEXT;
			}
		} 
		catch (MQException mqe) 
		{
			// Failures outside the per-message get, such as opening the queue, land here and end
			// the whole export.
			success = false;
			TraceLogger.trace(logSource, "doSelectedMessages", "Error: " + mqe.getMessage());
			TraceLogger.trace(logSource, "doSelectedMessages", "getCause()=" + mqe.getCause());
			new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" +
					messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" +
			        MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), 
					messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
		} 
		finally 
		{
			try 
			{
				// Close and disconnect each have their own catch, so a close failure does not skip
				// the disconnect; neither failure changes success.
				if (queue != null)
				{
					queue.close();
				}
			} 
			catch (MQException ex) 
			{
				TraceLogger.trace(logSource, "doSelectedMessages", "Error: " + ex.getMessage());
				TraceLogger.trace(logSource, "doSelectedMessages", "getCause()=" + ex.getCause());
				new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + ex.completionCode + "\n" +
						messageBundle.getString("pane.reasoncode") + " = " + ex.reasonCode + "\n" +
				        MQConstants.lookup(ex.reasonCode, "MQRC_.*"), 
						messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			}
			try 
			{
				if (this.queueManager != null)
				{
					this.queueManager.disconnect();
				}
			} 
			catch (MQException ex) 
			{
				TraceLogger.trace(logSource, "doSelectedMessages", "Error: " + ex.getMessage());
				TraceLogger.trace(logSource, "doSelectedMessages", "getCause()=" + ex.getCause());
				new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + ex.completionCode + "\n" +
						messageBundle.getString("pane.reasoncode") + " = " + ex.reasonCode + "\n" +
				        MQConstants.lookup(ex.reasonCode, "MQRC_.*"), 
						messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			}
		}
		// If no message was written, the result is false even when no error occurred.
		if (messageNo == 0)
		{
			success = false;
		}
		return success;
	}

	/**
	 * Export all the messages on the queue to the given file.
	 * 
	 * @return true if successful, false otherwise
	 */
	public boolean exportAllMessages() 
	{
		TraceLogger.trace(logSource, "doAllMessages", ""); 
		
		MQQueue queue = null;
		int openInputOptions;
		// Cleared only by a no-message reply or another MQ failure; an IOException leaves it true
		// and browsing goes on.
		boolean loop = true;
		boolean success = true;
		int messageNo = 0; 
		String tempFileName = "";
		String fileExtension = "";
		String queueName = "";
		
		queueName = queueSettings.getQueueName();
		
		openInputOptions = CMQC.MQOO_INQUIRE
				| CMQC.MQOO_BROWSE
				| CMQC.MQOO_FAIL_IF_QUIESCING;

		MaskPreferences mp = new MaskPreferences(entryType);
		
		if (this.splitExtension) 
		{
			if (this.fileName.indexOf(".") >= 0) 
			{
				int extensionLoc = this.fileName.lastIndexOf(".");
				tempFileName = this.fileName.substring(0, extensionLoc);
				fileExtension = this.fileName.substring(extensionLoc);
			}
			else 
			{
				tempFileName = this.fileName;
			}
		}
		try 
		{
			if (connect() == false)
			{
				return false;
			}
			
			TraceLogger.trace(logSource, "doAllMessages", "oqa.getQName()='" + this.queueSettings.getQueueName() + "' : openInputOptions=MQOO_INQUIRE + MQOO_BROWSE + MQOO_FAIL_IF_QUIESCING");

			queue = queueManager.accessQueue(queueName, openInputOptions, null, null, null);

			// browse the queue starting with the first message
			MQGetMessageOptions gmo = new MQGetMessageOptions();
			gmo.options = MQConstants.MQGMO_FAIL_IF_QUIESCING + MQConstants.MQGMO_BROWSE_FIRST;

			byte[] bytesIn = null;
			
			while (loop) 
			{
				// Same property handling as the selected export; the reset at the end of each pass
				// keeps the flag from accumulating.
				if (propertiesSupported)
				{
					if (mp.isNoProperties() == true)
					{
						gmo.options += MQConstants.MQGMO_NO_PROPERTIES;
					}
					else
					{
						gmo.options += MQConstants.MQGMO_PROPERTIES_FORCE_MQRFH2;
					}
				}
				
				MQMessage mqMessage = new MQMessage();
				// With both IDs set to none, the get matches any message, so each pass takes the
				// next message in queue order.
				mqMessage.correlationId = MQConstants.MQCI_NONE;
				mqMessage.messageId = MQConstants.MQMI_NONE;
				
				// browse the message into the application buffer
				try 
				{
					queue.get(mqMessage, gmo);
					writeMessageToFile(mqMessage, messageNo, tempFileName, fileExtension, this.fileName, this.splitExtension);
					messageNo = messageNo + 1;
				} 
				catch (MQException mqe1) 
				{
					// As in the selected export, these warnings still return the message, so it is
					// written and counted; a write failure clears success without stopping the
					// loop.
					if ((mqe1.completionCode == CMQC.MQCC_WARNING && mqe1.reasonCode == CMQC.MQRC_FORMAT_ERROR) || 
						(mqe1.completionCode == CMQC.MQCC_WARNING && mqe1.reasonCode == CMQC.MQRC_TRUNCATED_MSG_ACCEPTED) ||
					    (mqe1.completionCode == CMQC.MQCC_WARNING && mqe1.reasonCode == CMQC.MQRC_DBCS_ERROR))
					{
						try
						{
							writeMessageToFile(mqMessage, messageNo, tempFileName, fileExtension, this.fileName, this.splitExtension);
							messageNo = messageNo + 1;
						}
						catch (IOException ioe)
						{
							success = false;
							TraceLogger.trace(logSource, "doAllMessages", "Error: " + mqe1.getMessage());
							new MessageDialog(parentWindow, "MQSaveMessagesToFile: doAllMessages: Exception: " + ioe.getMessage(), 
									          messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
						}
					}
					else if ((mqe1.completionCode == CMQC.MQCC_FAILED) && (mqe1.reasonCode == CMQC.MQRC_NO_MSG_AVAILABLE))
					{
						// Running out of messages is the normal end: the loop stops without
						// clearing success. On an empty queue this happens on the first browse,
						// leaving messageNo at 0.
						loop = false;
					}
					else 
					{
						// Any other MQ failure stops the loop and clears success.
						success = false;
						loop = false;
						TraceLogger.trace(logSource, "doAllMessages", "Error: " + mqe1.getMessage());
						TraceLogger.trace(logSource, "doAllMessages", "getCause()=" + mqe1.getCause());
						new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe1.completionCode + "\n" +
								messageBundle.getString("pane.reasoncode") + " = " + mqe1.reasonCode + "\n" +
						        MQConstants.lookup(mqe1.reasonCode, "MQRC_.*"), 
								messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
					} 
				}
				catch (IOException ioe)
				{
					// An IOException clears success but leaves loop true, so browsing continues
					// with the next message.
					TraceLogger.trace(logSource, "doAllMessages", "Error: " + ioe.getMessage());
					success = false;
					new MessageDialog(parentWindow, "IOException during GET: " + ioe.getMessage(), 
							          messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);					
				}
				// Also incremented on the final empty browse, so the dialog receives one more
				// increment than the messages seen.
				progressDialog.increment();
				gmo.options = MQConstants.MQGMO_FAIL_IF_QUIESCING + MQConstants.MQGMO_BROWSE_NEXT;
			}
		} 
		catch (MQException mqe) 
		{
			success = false;
			TraceLogger.trace(logSource, "doAllMessages", "Error: " + mqe.getMessage());
			TraceLogger.trace(logSource, "doAllMessages", "getCause()=" + mqe.getCause());
			new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" +
					messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" +
			        MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), 
					messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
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
			catch (MQException ex) 
			{
				TraceLogger.trace(logSource, "doAllMessages", "Error: " + ex.getMessage());
				TraceLogger.trace(logSource, "doAllMessages", "getCause()=" + ex.getCause());
				new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + ex.completionCode + "\n" +
						messageBundle.getString("pane.reasoncode") + " = " + ex.reasonCode + "\n" +
				        MQConstants.lookup(ex.reasonCode, "MQRC_.*"), 
						messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			}
			try 
			{
				if (this.queueManager != null)
				{
					this.queueManager.disconnect();
				}
			} 
			catch (MQException ex) 
			{
				TraceLogger.trace(logSource, "doAllMessages", "Error: " + ex.getMessage());
				TraceLogger.trace(logSource, "doAllMessages", "getCause()=" + ex.getCause());
				new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + ex.completionCode + "\n" +
						messageBundle.getString("pane.reasoncode") + " = " + ex.reasonCode + "\n" +
				        MQConstants.lookup(ex.reasonCode, "MQRC_.*"), 
						messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			}
		}
		// An empty queue ends here as a failure, so run shows the no-messages-processed popup.
		if (messageNo == 0)
		{
			success = false;
		}
		return success;
	}

	/**
	 * Write the message to the file.
	 * 
	 * @param mqMessage the MQMessage being written out
	 * @param messageNo the message index number
	 * @param tempFileName the file name without its extension
	 * @param fileExtension the file name extension
	 * @param fileName the complete file name
	 * @param splitExtension split on the extension or not
	 * @return true
	 * @throws IOException IO error
	 */
	private boolean writeMessageToFile(MQMessage mqMessage, int messageNo, String tempFileName, String fileExtension, String fileName, boolean splitExtension) throws IOException
	{
		TraceLogger.trace(logSource, "handleSaveIO", ""); 
		boolean success = true;
		byte[] bytes = new byte[0];
		// In string mode, MQMessage decodes the body and String.getBytes re-encodes it with the
		// platform default charset. Otherwise the raw bytes are copied unchanged.
		if (queueSettings.isReadAsString() == true)
		{
			String buffer = mqMessage.readStringOfByteLength(mqMessage.getMessageLength());
			bytes = buffer.getBytes();
		}
		else
		{
			// read the raw message bytes
			bytes = new byte[mqMessage.getMessageLength()];
			// Fills the array with exactly getMessageLength bytes from the message body.
			mqMessage.readFully(bytes);
		}
		
		if (splitExtension == true) 
		{
			// one file per message, numbered with a zero-padded sequence
			String seq = "";
			// Pads messageNo+1 to four digits: messageNo 0 gives "0001", 8 gives "0009", 9 gives
			// "0010", 99 gives "0100". From 999 on there is no padding, so 999 gives "1000".
			if (messageNo < 9)
			{
				seq = "000";
			}
			else if (messageNo < 99)
			{
				seq = "00";
			}
			else if (messageNo < 999)
			{
				seq = "0";
			}
			seq = seq + Integer.toString(messageNo + 1);			            
			// With fileName "out.txt", the first message goes to "out_0001.txt"; with "out" it
			// goes to "out_0001".
			String messageFileName = tempFileName + "_" + seq + fileExtension;

			try 
			{
				if (encoding == null) 
				{
					// Each numbered file is written with the last flag false, unlike the
					// single-file branch.
					FileUtil.writeFile(messageFileName, bytes, false);
				}
				else 
				{
					FileUtil.writeFile(messageFileName, bytes, encoding, false);
				}
			} 
			catch (IOException ex) 
			{
				TraceLogger.trace(logSource, "handleSaveIO", "Error: " + ex.getMessage() + " '" + messageFileName + "'");
				new MessageDialog(parentWindow,"handleSaveIO(1): Exception: " + ex.getMessage() + 
						System.getProperty("line.separator") + messageFileName, 
						messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null).setTimeout(5);
				// Rethrown after the dialog so the caller clears success and does not count this
				// message.
				throw ex;
			}
		} 
		else 
		{
			// for all messages write to one file
			try 
			{
				if (encoding == null) 
				{
					// Every message is written to the same fileName with the last flag true,
					// unlike the per-message branch.
					FileUtil.writeFile(fileName, bytes, true);
				}
				else 
				{
					FileUtil.writeFile(fileName, bytes, encoding, true);
				}
			} 
			catch (IOException ex) 
			{
				TraceLogger.trace(logSource, "handleSaveIO", "Error: " + ex.getMessage() + " '" + fileName + "'");
				new MessageDialog(parentWindow, "handleSaveIO(2): Exception: " + ex.getMessage() + 
						System.getProperty("line.separator") + fileName, 
						messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null).setTimeout(5);
				// Rethrown so the caller clears success; messageNo is not advanced for this
				// message.
				throw ex;
			}
		}
		
		// Always true, since write errors are thrown to the caller above.
		return success;
	}
}
