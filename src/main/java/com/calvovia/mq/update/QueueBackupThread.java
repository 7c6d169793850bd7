/*
 * Backs up messages from an MQ queue into a file by browsing them, so the queue itself is left
 * unchanged. One constructor takes a chosen set of message entries, and the other takes only a
 * count and copies every message. A file name ending in ".veq" is written through VeqFile, and any
 * other name through ArchiveFile. Both constructors start a progress dialog. run then calls one of
 * two loops, each of which connects, opens the queue and output file, browses and writes message
 * by message, and in finally closes the queue, disconnects and closes the archive. Caught errors
 * are logged and shown in dialogs, not thrown.
 */
package com.calvovia.mq.update;

import com.calvovia.mq.archive.ArchiveFile;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.file.VeqFile;
import com.calvovia.mq.message.model.MessageEntry;
import com.calvovia.mq.handler.message.MessageHeader;
import com.calvovia.mq.handler.MQHandler;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.support.progress.ProgressDialog;
import com.calvovia.common.gui.util.TraceLogger;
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

/**
 * State is fixed by the constructor and only read by run and the two loop methods, so one instance
 * makes one backup.
 */
public class QueueBackupThread extends MQHandler
{
	/**
	 * Tag passed to every TraceLogger call in this class.
	 */
	private final String logTag = "MQBackupQueue";
	/**
	 * Supplies the queue name to open and the flags that decide whether selected messages are
	 * matched by correlation ID alone.
	 */
	private QueueAttributes queueInfo;
	private String fileName = null;
	/**
	 * Null in all-messages mode; doSelectedMessages reads its length, so that method is only
	 * usable after the first constructor.
	 */
	private MessageEntry[] messages = null;
	/**
	 * Chooses which loop run executes: true for the count constructor, false for the
	 * selected-messages one.
	 */
	private boolean allMessages = false;
	private boolean replaceExisting = false;
	/**
	 * True for any file name not ending in ".veq" (checked case-insensitively), e.g. "backup.VEQ"
	 * gives false and VeqFile, "backup.dat" gives true and ArchiveFile.
	 */
	private boolean useArchive = false;
	/**
	 * Started in the constructor with the expected total, incremented once per loop pass and
	 * finished at the end of run.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Selected-messages mode; a null fileName or messages array ends in a NullPointerException,
	 * since both are dereferenced here.
	 */
	public QueueBackupThread(AppContext encryptUtilityConfigParms,
		                     QueueAttributes QueueInfo,  
                             MessageEntry[] messages,	 
                             String fileName,
                             boolean replaceExisting,
                             ResourceBundle messageBundle,
                             JFrame parentWindow) 
	{
		super(encryptUtilityConfigParms, messageBundle);
		this.queueInfo = QueueInfo;
		this.messages = messages;
		this.fileName = fileName;
		this.replaceExisting = replaceExisting;
		// The parentWindow field is inherited from MQHandler and is the owner of every dialog this
		// class opens.
		this.parentWindow = parentWindow;
		this.allMessages = false;
		
		TraceLogger.log(logTag, "<init>", "selected");
		
		// Lower-casing first makes the extension test case-insensitive.
		if (fileName.toLowerCase().endsWith(".veq"))
		{
			this.useArchive = false;
		}
		else
		{
			this.useArchive = true;
		}

		// create a progress bar dialog
		progressDialog = new ProgressDialog(this.parentWindow, this.messageBundle.getString("dialog.backupmessagesfromqtitle"), messages.length); 
        progressDialog.start();
	}
	
	/**
	 * All-messages mode; messageCount only sizes the progress bar, because the loop runs until the
	 * queue reports no further message, so the real number written can differ.
	 */
	public QueueBackupThread(AppContext encryptUtilityConfigParms, 
			                 QueueAttributes QueueInfo, 
                             int messageCount,
                             String fileName,
                             boolean replaceExisting,
                             ResourceBundle messageBundle,
                             JFrame parentWindow) 
	{
		super(encryptUtilityConfigParms, messageBundle);
		this.queueInfo = QueueInfo;
		this.messages = null;
		this.fileName = fileName;
		this.replaceExisting = replaceExisting;
		this.parentWindow = parentWindow;
		this.allMessages = true;
		
		TraceLogger.log(logTag, "<init>", "all");

		if (fileName.toLowerCase().endsWith(".veq"))
		{
			this.useArchive = false;
		}
		else
		{
			this.useArchive = true;
		}

		// create a progress bar dialog
		progressDialog = new ProgressDialog(this.parentWindow, this.messageBundle.getString("dialog.backupmessagesfromqtitle"), messageCount); 
        progressDialog.start();
	}
	
	/**
	 * finish is reached after either loop, including when connect fails and the loop returns
	 * early, so the progress dialog always gets closed.
	 */
	@Override
	public void run()
	{
		TraceLogger.log(logTag, "run", "");
		
		if (this.allMessages == true)
		{
			doAllMessages();
		}
		else
		{
			doSelectedMessages();
		}
		
		this.progressDialog.finish();
	}

	/**
	 * Browses each entry of messages by its IDs and writes every one found; a failure on one entry
	 * is reported and the loop moves on to the next.
	 */
	public void doSelectedMessages()
	{
		TraceLogger.log(logTag, "doSelectedMessages", "");
		
		// Browse and inquire only, with no input option, so messages are copied but not removed
		// from the queue.
		int openOptions = CMQC.MQOO_INQUIRE + CMQC.MQOO_BROWSE + CMQC.MQOO_FAIL_IF_QUIESCING;
		int len = messages.length;
		MQQueue oq = null;
		int indexMsg;
		MQMessage msg = null;
		byte[] bytes = null;
		
		VeqFile veqFile = null;
		ArchiveFile mqArchiveFile = null;
 
		try 
		{
			// Returning here still runs the finally block, which skips the null queue and
			// disconnects the queue manager if one exists.
			if (connect() == false) return;

			TraceLogger.log(logTag, "doSelectedMessages", "oqa.getQName()='" + this.queueInfo.getQName() + "' : openInputOptions=MQOO_INQUIRE + MQOO_BROWSE + MQOO_FAIL_IF_QUIESCING");

			oq = this.queueManager.accessQueue(queueInfo.getQName(), openOptions, null, null, null);
			if (this.useArchive == true)
			{
			    // Existing contents are loaded only when appending, and this happens before
			    // openForWrite and writeHeader, in that order.
			    mqArchiveFile = new ArchiveFile(this.fileName, this.messageBundle, this.parentWindow);
				
				if (this.replaceExisting == false)
				{
					mqArchiveFile.loadExisting();
				}
				
				mqArchiveFile.openForWrite();
				mqArchiveFile.writeHeader();
			}
			else
			{
                // Replacing creates the file afresh; otherwise the existing file is opened and
                // messages are added to it.
                veqFile = new VeqFile(this.messageBundle);
				
				if (this.replaceExisting == true)
				{
					veqFile.create(this.fileName);
				}
				else
				{
					veqFile.open(this.fileName, 0);
				}
			}

			MQGetMessageOptions gmo = new MQGetMessageOptions();
			// Only the first pass uses BROWSE_FIRST; the end of each pass resets the options to
			// BROWSE_NEXT.
			gmo.options = CMQC.MQGMO_NO_WAIT + CMQC.MQGMO_FAIL_IF_QUIESCING + CMQC.MQGMO_BROWSE_FIRST;

			// Loops through the selected messages and writes each one to the backup file
			for (indexMsg = 0; indexMsg < len; ++indexMsg) 
			{
				try 
				{
					// Adding with += is safe because the options are reassigned at the end of
					// every pass, so the flag never accumulates.
					if (highCommandLevel == true) gmo.options += CMQC.MQGMO_PROPERTIES_FORCE_MQRFH2;

					// Reset on each pass because the branch below may narrow it to correlation ID
					// only for one entry.
					gmo.matchOptions = CMQC.MQMO_MATCH_MSG_ID + CMQC.MQMO_MATCH_CORREL_ID;
					bytes = null;
					msg = new MQMessage();
					msg.correlationId = messages[indexMsg].getCorrelId();
					msg.messageId = messages[indexMsg].getMessageId();
					// For connection type 'M' on a queue flagged as correlation-ID-only with
					// unreliable message IDs, the message ID is cleared and only the correlation
					// ID is matched.
					if ((this.connectionSettings.connectionType == 'M') && this.queueInfo.matchCorrelIdOnly() && !this.queueInfo.isMsgIdReliable())
					{
						msg.messageId = CMQC.MQMI_NONE;
						gmo.matchOptions = CMQC.MQMO_MATCH_CORREL_ID;
					}					
					
					oq.get(msg, gmo);
					
					// The buffer is sized from the length of the browsed message, and readFully
					// copies the whole body into it.
					bytes = new byte[msg.getMessageLength()];
					msg.readFully(bytes);
			    	
					// veqFile is non-null exactly when useArchive is false, so exactly one writer
					// is used.
					if (veqFile != null)
					{
                        veqFile.writeMessage(this.fileName, bytes, new MessageHeader(msg));
                    }
                    else
                    {
                        mqArchiveFile.writeMessage(bytes, new MessageHeader(msg));
                    }
				}
				catch (MQException mqException) 
				{
                    // These warning codes still return a message, so its bytes are read and
                    // written the same way as after a normal get.
                    if (((mqException.completionCode == CMQC.MQCC_WARNING) && (mqException.reasonCode == CMQC.MQRC_FORMAT_ERROR)) || 
            		    ((mqException.completionCode == CMQC.MQCC_WARNING) && (mqException.reasonCode == CMQC.MQRC_TRUNCATED_MSG_ACCEPTED)) ||
            		    ((mqException.completionCode == CMQC.MQCC_WARNING) && (mqException.reasonCode == CMQC.MQRC_DBCS_ERROR)) )
					{
            		    try
						{
							bytes = new byte[msg.getMessageLength()];
							msg.readFully(bytes);
				    	
							if (veqFile != null)
							{
                                veqFile.writeMessage(this.fileName, bytes, new MessageHeader(msg));
                            }
                            else
                            {
                                mqArchiveFile.writeMessage(bytes, new MessageHeader(msg));
                            }
						}
            		    catch (IOException ioexcep1)
            		    {
            		    	TraceLogger.log(logTag, "doSelectedMessages", "IOException: " + ioexcep1.getMessage());
							new MessageDialog(this.parentWindow, "MQBackupQueue: IOException: " + ioexcep1.getMessage(), this.messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null); 
            		    }
				    } 
					else if ((mqException.completionCode == CMQC.MQCC_FAILED) && 
							(mqException.reasonCode == CMQC.MQRC_NO_MSG_AVAILABLE)) 
					{
						TraceLogger.log(logTag, "doSelectedMessages", "Error: " + mqException.getMessage());
						new MessageDialog(this.parentWindow, this.messageBundle.getString("popup.messagenotfound"), this.messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
					} // end if
					else 
					{
						// Any other MQ failure shows its completion code, reason code and reason
						// name, and the loop still continues.
						TraceLogger.log(logTag, "doSelectedMessages", "Error: " + mqException.getMessage());
						TraceLogger.log(logTag, "doSelectedMessages", "getCause()=" + mqException.getCause());
						new MessageDialog(this.parentWindow, messageBundle.getString("pane.compcode") + " = "
								+ mqException.completionCode + "\n" + messageBundle.getString("pane.reasoncode") + " = "
								+ mqException.reasonCode + "\n" + MQConstants.lookup(mqException.reasonCode, "MQRC_.*"),
								this.messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
					}
				} // end of catch
				catch (IOException ioexcep) 
				{
					// Thrown by readFully or a write; reported, and the loop continues with the
					// next entry.
					TraceLogger.log(logTag, "doSelectedMessages", "IOException during GET: " + ioexcep.getMessage());
					new MessageDialog(parentWindow,
							"IOException during GET: " + ioexcep.getMessage(), 
							this.messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
				}
				
				// Progress advances once per entry whatever happened, so it reaches
				// messages.length at the end.
				msg = null;
							
				// increment progress bar
				this.progressDialog.increment();								
				
				// browse the next message on the following pass
				gmo.options = CMQC.MQGMO_NO_WAIT + CMQC.MQGMO_FAIL_IF_QUIESCING + CMQC.MQGMO_BROWSE_NEXT;
			} // end of loop

			// Shown whenever the loop completes, even if some entries failed with an error dialog.
			new MessageDialog(parentWindow, messageBundle.getString("popup.backedupmessagessaved") + " " +
					this.fileName, messageBundle.getString("popup.success"), JOptionPane.INFORMATION_MESSAGE, null);
		} // end of try
		catch (MQException mqExcep) 
		{
			// Failures outside the per-message try, such as opening the queue or preparing the
			// file, end the backup here.
			TraceLogger.log(logTag, "doSelectedMessages", "Error: " + mqExcep.getMessage());
			TraceLogger.log(logTag, "doSelectedMessages", "getCause()=" + mqExcep.getCause());
			new MessageDialog(this.parentWindow, this.messageBundle.getString("pane.compcode") + " = "
					+ mqExcep.completionCode + "\n" + this.messageBundle.getString("pane.reasoncode") + " = "
					+ mqExcep.reasonCode + "\n" + MQConstants.lookup(mqExcep.reasonCode, "MQRC_.*"),
					this.messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
		} // end of catch
		catch (ClassNotFoundException cnfexcep) 
		{
			TraceLogger.log(logTag, "doSelectedMessages", "ClassNotFoundException: " + cnfexcep.getMessage());
			new MessageDialog(this.parentWindow, "ClassNotFoundException: " + cnfexcep.getMessage(), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
		}
		catch (IOException ioexcep) 
		{
			TraceLogger.log(logTag, "doSelectedMessages", "IOException: " + ioexcep.getMessage());
			new MessageDialog(this.parentWindow, "IOException: " + ioexcep.getMessage(), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
		}
		catch (Exception excep) 
		{
			TraceLogger.log(logTag, "doSelectedMessages", "Exception: " + excep.getMessage());
			new MessageDialog(this.parentWindow, "Exception: " + excep.getMessage(), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
		}
		finally 
		{
			// The queue is closed before disconnecting, and each step has its own try so a close
			// failure still lets the disconnect run.
			try // to close the queue
			{
				if (oq != null) oq.close();
			} catch (MQException mqexcep1) 
			{
				TraceLogger.log(logTag, "doSelectedMessages", "Error: " + mqexcep1.getMessage());
				TraceLogger.log(logTag, "doSelectedMessages", "getCause()=" + mqexcep1.getCause());
				new MessageDialog(this.parentWindow, messageBundle.getString("pane.compcode") + " = " 
						+ mqexcep1.completionCode + "\n" + messageBundle.getString("pane.reasoncode") + " = "
						+ mqexcep1.reasonCode + "\n" + MQConstants.lookup(mqexcep1.reasonCode, "MQRC_.*"),
						messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			}
			
			try // to disconnect
			{
				if (this.queueManager != null) this.queueManager.disconnect();
			} catch (MQException mqexcep2) 
			{
				TraceLogger.log(logTag, "doSelectedMessages", "Error: " + mqexcep2.getMessage());
				TraceLogger.log(logTag, "doSelectedMessages", "getCause()=" + mqexcep2.getCause());
				new MessageDialog(this.parentWindow, messageBundle.getString("pane.compcode") + " = " 
						+ mqexcep2.completionCode + "\n" + messageBundle.getString("pane.reasoncode") + " = "
						+ mqexcep2.reasonCode + "\n" + MQConstants.lookup(mqexcep2.reasonCode, "MQRC_.*"),
						messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			}
            
            // The archive is closed last, after the queue and connection have been released.
            if (mqArchiveFile != null)
            {
                mqArchiveFile.close();
            }
		} // end of finally
		
	}
	
	/**
	 * Browses the queue from first to last message and writes each one, ending when the queue
	 * reports no message available or on an unhandled MQ error.
	 */
	public void doAllMessages()
	{
		TraceLogger.log(logTag, "doAllMessages", "");
		
		int openOptions = CMQC.MQOO_INQUIRE + CMQC.MQOO_BROWSE + CMQC.MQOO_FAIL_IF_QUIESCING;
		// The loop runs while this is true. MQRC_NO_MSG_AVAILABLE, or any other error that is not
		// one of the handled warnings, sets it to false.
		boolean endReached = true;
		MQQueue oq = null;
		byte[] bytes = null;
		MQMessage msg = null;
		
		VeqFile veqFile = null;
		ArchiveFile mqArchiveFile = null;
 
		try 
		{
			// An early return still passes through the finally block below.
			if (connect() == false) return;

			TraceLogger.log(logTag, "doAllMessages", "oqa.getQName()='" + this.queueInfo.getQName() + "' : openInputOptions=MQOO_INQUIRE + MQOO_BROWSE + MQOO_FAIL_IF_QUIESCING");

			// Same browse and inquire options as doSelectedMessages, so the queue contents stay
			// intact.
			oq = this.queueManager.accessQueue(queueInfo.getQName(), openOptions, null, null, null);
			if (this.useArchive == true)
			{
			    // Setup matches doSelectedMessages: load, open, then header for an archive, or
			    // create or open a VeqFile.
			    mqArchiveFile = new ArchiveFile(this.fileName, this.messageBundle, this.parentWindow);
				
				if (this.replaceExisting == false)
				{
					mqArchiveFile.loadExisting();
				}
				
				mqArchiveFile.openForWrite();
				mqArchiveFile.writeHeader();
			}
			else
			{
                veqFile = new VeqFile(this.messageBundle);
				
				if (this.replaceExisting == true)
				{
					veqFile.create(this.fileName);
				}
				else
				{
					veqFile.open(this.fileName, 0);
				}
			}
			bytes = null;

			MQGetMessageOptions gmo = new MQGetMessageOptions();
			// BROWSE_FIRST starts at the head of the queue; later passes use BROWSE_NEXT to move
			// the cursor forward.
			gmo.options = CMQC.MQGMO_NO_WAIT + CMQC.MQGMO_FAIL_IF_QUIESCING + CMQC.MQGMO_BROWSE_FIRST;

			// Loops through all the messages in the queue and writes each one to the backup file
			while (endReached) 
			{
				try 
				{
					// Safe to add with += on every pass, because the options are reassigned at the
					// bottom of the loop.
					if (highCommandLevel == true) gmo.options += CMQC.MQGMO_PROPERTIES_FORCE_MQRFH2;

					msg = new MQMessage();
					// With both IDs set to none, the browse accepts the next message whatever its
					// IDs are.
					msg.correlationId = CMQC.MQCI_NONE;
					msg.messageId = CMQC.MQMI_NONE;
					bytes = null;
					
					oq.get(msg, gmo);

					// Buffer sized to the browsed message so readFully takes the complete body.
					bytes = new byte[msg.getMessageLength()];
					msg.readFully(bytes);
				    	
					if (veqFile != null)
					{
                        veqFile.writeMessage(this.fileName, bytes, new MessageHeader(msg));
                    }
                    else
                    {
                        mqArchiveFile.writeMessage(bytes, new MessageHeader(msg));
                    }
				}
				catch (MQException mqException) 
				{
					// These warnings still deliver a message, so it is written and the loop goes
					// on.
					if (((mqException.completionCode == CMQC.MQCC_WARNING) && (mqException.reasonCode == CMQC.MQRC_FORMAT_ERROR)) || 
            		    ((mqException.completionCode == CMQC.MQCC_WARNING) && (mqException.reasonCode == CMQC.MQRC_TRUNCATED_MSG_ACCEPTED)) ||
            		    ((mqException.completionCode == CMQC.MQCC_WARNING) && (mqException.reasonCode == CMQC.MQRC_DBCS_ERROR)) )
					{
            		    try
						{						    
							bytes = new byte[msg.getMessageLength()];
							msg.readFully(bytes);
						    	
							if (veqFile != null)
							{
                                veqFile.writeMessage(this.fileName, bytes, new MessageHeader(msg));
                            }
                            else
                            {
                                mqArchiveFile.writeMessage(bytes, new MessageHeader(msg));
                            }
						}
            		    catch (IOException ioexcep1)
            		    {
            		    	TraceLogger.log(logTag, "doAllMessages", "IOException: " + ioexcep1.getMessage());
							new MessageDialog(this.parentWindow, "MQBackupQueue: IOException: " + ioexcep1.getMessage(), this.messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null); 
            		    }
				    } 
					else if ((mqException.completionCode == CMQC.MQCC_FAILED) && (mqException.reasonCode == CMQC.MQRC_NO_MSG_AVAILABLE)) 
					{
						endReached = false;
					} 
					else 
					{
						// Any other MQ failure stops the loop as well, but the success dialog
						// after the loop is still shown.
						endReached = false;
						TraceLogger.log(logTag, "doAllMessages", "Error: " + mqException.getMessage());
						TraceLogger.log(logTag, "doAllMessages", "getCause()=" + mqException.getCause());
						new MessageDialog(this.parentWindow, messageBundle.getString("pane.compcode") + " = "
								+ mqException.completionCode + "\n" + messageBundle.getString("pane.reasoncode") + " = "
								+ mqException.reasonCode + "\n" + MQConstants.lookup(mqException.reasonCode, "MQRC_.*"),
								this.messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
					}
				} // end of catch
				catch (IOException ioexcep) 
				{
					// The loop keeps going after an IOException, and the next BROWSE_NEXT moves
					// past the message that failed.
					TraceLogger.log(logTag, "doAllMessages", "IOException during GET: " + ioexcep.getMessage());
					new MessageDialog(parentWindow,
							"IOException during GET: " + ioexcep.getMessage(), 
							this.messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
				}
				
				// Progress also advances on the final pass that finds no message; a queue of 3
				// messages takes 4 passes and 4 increments.
				msg = null;
								
				// increment progress bar
				this.progressDialog.increment();
				
				// browse the next message on the following pass
				gmo.options = CMQC.MQGMO_NO_WAIT + CMQC.MQGMO_FAIL_IF_QUIESCING + CMQC.MQGMO_BROWSE_NEXT;
			} // end of loop

			// Reached after any loop exit, including an MQ error that set endReached to false.
			new MessageDialog(parentWindow, messageBundle.getString("popup.backedupmessagessaved") + " " +
					this.fileName, messageBundle.getString("popup.success"), JOptionPane.INFORMATION_MESSAGE, null);
		} // end of try
		catch (MQException mqExcep) 
		{
			// Errors before the loop, such as connecting to the queue or preparing the output
			// file, are reported here, and no success dialog is shown.
			TraceLogger.log(logTag, "doAllMessages", "Error: " + mqExcep.getMessage());
			TraceLogger.log(logTag, "doAllMessages", "getCause()=" + mqExcep.getCause());
			new MessageDialog(this.parentWindow, this.messageBundle.getString("pane.compcode") + " = "
					+ mqExcep.completionCode + "\n" + this.messageBundle.getString("pane.reasoncode") + " = "
					+ mqExcep.reasonCode + "\n" + MQConstants.lookup(mqExcep.reasonCode, "MQRC_.*"),
					this.messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
		} // end of catch
		catch (ClassNotFoundException cnfexcep) 
		{
			TraceLogger.log(logTag, "doAllMessages", "ClassNotFoundException: " + cnfexcep.getMessage());
			new MessageDialog(this.parentWindow, "ClassNotFoundException: " + cnfexcep.getMessage(), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
		}
		catch (IOException ioexcep) 
		{
			TraceLogger.log(logTag, "doAllMessages", "IOException: " + ioexcep.getMessage());
			new MessageDialog(this.parentWindow, "IOException: " + ioexcep.getMessage(), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
		}
		catch (Exception excep) 
		{
			TraceLogger.log(logTag, "doAllMessages", "Exception: " + excep.getMessage());
			new MessageDialog(this.parentWindow, "Exception: " + excep.getMessage(), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
		}
		finally 
		{
			// Close and disconnect are tried separately, so a close failure still lets the
			// disconnect run.
			try // to close the queue
			{
				if (oq != null) oq.close();
			} catch (MQException mqexcep1) 
			{
				TraceLogger.log(logTag, "doAllMessages", "Error: " + mqexcep1.getMessage());
				TraceLogger.log(logTag, "doAllMessages", "getCause()=" + mqexcep1.getCause());
				new MessageDialog(this.parentWindow, messageBundle.getString("pane.compcode") + " = " 
						+ mqexcep1.completionCode + "\n" + messageBundle.getString("pane.reasoncode") + " = "
						+ mqexcep1.reasonCode + "\n" + MQConstants.lookup(mqexcep1.reasonCode, "MQRC_.*"),
						messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			}
			
			try // to disconnect
			{
				if (this.queueManager != null) 
				{
					this.queueManager.disconnect();
				}
			} catch (MQException mqexcep2) 
			{
				TraceLogger.log(logTag, "doAllMessages", "Error: " + mqexcep2.getMessage());
				TraceLogger.log(logTag, "doAllMessages", "getCause()=" + mqexcep2.getCause());
				new MessageDialog(this.parentWindow, messageBundle.getString("pane.compcode") + " = " 
						+ mqexcep2.completionCode + "\n" + messageBundle.getString("pane.reasoncode") + " = "
						+ mqexcep2.reasonCode + "\n" + MQConstants.lookup(mqexcep2.reasonCode, "MQRC_.*"),
						messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			}
            
            // The archive file is closed after the queue manager connection has been released.
            if (mqArchiveFile != null)
            {
                mqArchiveFile.close();
            }
		} // end of finally
		
	}

	
}
