package com.calvovia.mq.update;

import com.calvovia.mq.message.report.MessageWriter;
import com.calvovia.mq.message.model.MessageEntry;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.common.QueueConnection;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.common.support.progress.ProgressDialog;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.lib.core.util.PageEventHandler;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.handler.MQHandler;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.constants.MQConstants;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.html.HtmlWriter;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.rtf.RtfWriter2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JFrame;

/**
 * This class browses the messages of a queue (all of them or a selected
 * subset) and writes them into a PDF, RTF or HTML report document
 */
public class QueueReportTask extends MQHandler {
	// logger prefix to identify the source when trace logging
	private final String logSource = "MQReportMessages_Q";

	// the following are NOT null if you want a selected subset of the messages
	// in a queue
	private MessageEntry selectedMessages[];
	private QueueConnection connection;
    private QueueAttributes queueSettings;
    private Class messageClass;

    // this is needed to hook the monitor up to the GUI
    private ProgressDialog progressMonitor;
	// this is the number of messages written to the report
	private int messageCount = 0;
	// this is needed to create the output document
    private com.lowagie.text.Document document = null;

	  /**
	   * The header, the column headers and every message are written through this one writer, in
	   * that order.
	   */
	  private MessageWriter reportWriter = null;
	
	// this is needed to know if we are reporting on all messages or just the selected ones 
	private boolean allMessages = false;
	
	/**
	 * Constructor
	 * 
	 * @param ac The application context instance to be used
	 * @param qa Queue attributes
	 * @param selectedMessages the selections
	 * @param connection the report output settings
	 * @param encoding the encoding handed to the report writer
	 * @param clazz the class used to look up the preferences
	 * @param messageBundle the resource bundle for the texts
	 * @param popupTo The JFrame of the parent for popup windows to be based on
	 */
	public QueueReportTask(AppContext ac, QueueAttributes qa, MessageEntry selectedMessages[], QueueConnection connection, String encoding, Class clazz, ResourceBundle messageBundle, JFrame popupTo) {
		// call base class constructor
		super(ac, messageBundle);
		
		queueSettings = qa;
		this.selectedMessages = selectedMessages;
		this.connection = connection;
		messageClass = clazz;
		parentWindow = popupTo;
		// This flag makes run report only the selected messages.
		allMessages = false;
		
		TraceLogger.trace(logSource, "<init>", "selected");

		// this.messageBundle is the bundle kept by the base constructor. It is passed on so the
		// writer uses the same texts as the dialogs.
		reportWriter = new MessageWriter(true, qa.getQueueManagerName(), ac, connection, encoding, this.messageBundle, popupTo, messageClass);

		// Create an instance of the progress monitor class
		progressMonitor = new ProgressDialog(popupTo, this.messageBundle.getString("dialog.savingmessagestitle"), selectedMessages.length);
		// The progress dialog is started here, before run, with one step per selected message.
		progressMonitor.start();
	}

	/**
	 * Constructor
	 * 
	 * @param ac The application context instance to be used
	 * @param qa Queue attributes
	 * @param count the total number of message
	 * @param connection the report output settings
	 * @param encoding the encoding handed to the report writer
	 * @param clazz the class used to look up the preferences
	 * @param messageBundle the resource bundle for the texts
	 * @param popupTo The JFrame of the parent for popup windows to be based on
	 */
	public QueueReportTask(AppContext ac, QueueAttributes qa, int count, QueueConnection connection, String encoding, Class clazz, ResourceBundle messageBundle, JFrame popupTo) {
		// call base class constructor
		super(ac, messageBundle);
		
        queueSettings = qa;
        selectedMessages = null;
        this.connection = connection;
        messageClass = clazz;
        parentWindow = popupTo;
        // This flag makes run browse the whole queue.
        allMessages = true;

	    TraceLogger.trace(logSource, "<init>", "all");

		// The writer is built the same way as in the selected-messages constructor; only the
		// message source differs.
		reportWriter = new MessageWriter(true, qa.getQueueManagerName(), ac, connection, encoding, this.messageBundle, popupTo, messageClass);
       
		// Create an instance of the progress monitor class
        progressMonitor = new ProgressDialog(popupTo, this.messageBundle.getString("dialog.savingmessagestitle"), count);
        // The progress total is the count given by the caller, not a number read from the queue.
        progressMonitor.start();
	}

	/**
	 * This method is used to create the report document
	 */
	@Override
    public void run() {
	    TraceLogger.trace(logSource, "run", "");
	    
	    try {
			document = new Document();
			// 1 = PDF, 2 = RTF, 3 = HTML, anything else is written as PDF
			if (connection.reportFormat == 1) {
				// Only PDF output gets the page event handler. RTF and HTML are written without
				// it.
				PdfWriter.getInstance(document, new FileOutputStream(connection.fileName)).setPageEvent(new PageEventHandler());
			} else if (connection.reportFormat == 2) {
	            RtfWriter2.getInstance(document, new FileOutputStream(connection.fileName));
	        } else if (connection.reportFormat == 3) {
	            HtmlWriter.getInstance(document, new FileOutputStream(connection.fileName));
	        } else {
	        	PdfWriter.getInstance(document, new FileOutputStream(connection.fileName)).setPageEvent(new PageEventHandler());
	        }
		
			// The writer must be attached before open, and open must come before any header or
			// message is written.
			document.open();
			
			// write the header first
			reportWriter.writeHeader(document, queueSettings.getQName());
			// write the column headers
			reportWriter.writeColumnHeaders(document, queueSettings.getQName());

			// allMessages is fixed by the constructor. The boolean results of both report methods
			// are not used here; success is judged by messageCount in the finally block.
			if (allMessages) {
	            // Browses the whole queue from first to last message.
	            doAllMessages();
	        } else {
	            // Looks up only the messages chosen in the constructor.
	            doSelectedMessages();
	        }
		} catch (FileNotFoundException fnfe) {
			TraceLogger.trace(logSource, "run", fnfe.getMessage());
			new MessageDialog(parentWindow, "MQReportForQueue: run: FileNotFoundException: " + fnfe.getLocalizedMessage(), messageBundle .getString("popup.error"), 0, null);
		} catch (DocumentException de) {
			TraceLogger.trace(logSource, "run", de.getMessage());
			new MessageDialog(parentWindow, "MQReportForQueue: run: DocumentException: " + de.getLocalizedMessage(), messageBundle.getString("popup.error"), 0, null);
		} finally {
			// The progress dialog is closed before the document, on success and on failure alike.
			progressMonitor.finish();
			// document is only null if its constructor failed. Closing it flushes the chosen
			// writer to the output file.
			if (document != null) {
				document.close();
			}
			// When no message was counted, the output file is removed. This covers an empty queue,
			// failed lookups and errors before any GET, and the success dialog is then not shown.
			if (messageCount == 0) {
				File file = new File(connection.fileName);
				file.delete();
			} else {
                TraceLogger.trace(logSource, "run", "successfully created: " + connection.fileName);
				new MessageDialog(parentWindow, messageBundle.getString("lbl.successfullycreated") + ":\n" + connection.fileName, messageBundle.getString("popup.generatereport"), 1, null);
			}
		}
	}

	/**
	 * This method performs the actual report operation for the selected
	 * messages
	 * 
     * @return a boolean flag (true/false) if the operation was successful or
     *         not
	 */
    public boolean doSelectedMessages() {
	    TraceLogger.trace(logSource, "doSelectedMessages", "");
		boolean rc = true;
		String qName = queueSettings.getQName();
		// The queue is opened for browse and inquire only, never for input, so the report does not
		// remove any message.
		int openInputOptions = MQConstants.MQOO_INQUIRE + MQConstants.MQOO_BROWSE + MQConstants.MQOO_FAIL_IF_QUIESCING;
		MQQueue queue = null;
		int savedCount = 0;
		// selectedMessages is null when the all-messages constructor was used, so this method
		// needs the selected-messages constructor.
		int selectedMessageCount = selectedMessages.length;
		
		MaskPreferences mp = new MaskPreferences(messageClass);
		
		try {
			if (connect()) {
				String tempStr = "oqa.getQName()='" + queueSettings.getQName() + "' : openInputOptions=MQOO_INQUIRE + MQOO_BROWSE + MQOO_FAIL_IF_QUIESCING";
				TraceLogger.trace(logSource, "doSelectedMessages", tempStr);
	
				queue = queueManager.accessQueue(qName, openInputOptions, null, // default q
				// manager
						null, // no dynamic q name
						null); // no alternate user id
	
				for (int i = 0; i < selectedMessageCount; i++) {
					// A fresh options object is built for each selection because the match options
					// may have been narrowed for the previous one.
					MQGetMessageOptions gmo = new MQGetMessageOptions();
	
					// BROWSE_FIRST on every pass starts each lookup from the head of the queue, so
					// the selections are found by id whatever their order in the array, and
					// browsing leaves the messages on the queue.
					gmo.options = MQConstants.MQGMO_FAIL_IF_QUIESCING + MQConstants.MQGMO_BROWSE_FIRST;
					// Property handling flags are added only when highCommandLevel is set. The
					// preference chooses between a message handle and a forced MQRFH2 header.
					if (highCommandLevel) {
						if (mp.usePropertiesInHandle()) {
							gmo.options = gmo.options + MQConstants.MQGMO_PROPERTIES_IN_HANDLE;
						} else {
							gmo.options = gmo.options + MQConstants.MQGMO_PROPERTIES_FORCE_MQRFH2;
						}
					}
					// Both ids must match, so each selection finds exactly its own message unless
					// the platform rule below narrows it.
					gmo.matchOptions = MQConstants.MQMO_MATCH_MSG_ID + MQConstants.MQMO_MATCH_CORREL_ID;
	
					MQMessage newMessage = new MQMessage();
					newMessage.correlationId = selectedMessages[i].getCorrelationId();
					newMessage.messageId = selectedMessages[i].getMessageId();
					// On platform 'M', a queue that has an index type but is not indexed by
					// message id is looked up by correlation id alone. The message id is cleared
					// and the match narrowed so only that id is used.
					if ((connectionSettings.platform == 'M') && (queueSettings.hasIndexType()) && (!queueSettings.isIndexedByMessageId())) {
						newMessage.messageId = MQConstants.MQMI_NONE;
						gmo.matchOptions = MQConstants.MQMO_MATCH_CORREL_ID;
					}
	
					try {
						queue.get(newMessage, gmo);
						// messageCount is raised before the write so the writer gets a 1-based
						// sequence number. savedCount rises only after the write returns.
						messageCount++;

						// write the message to the file here ...
						reportWriter.writeMessage(document, newMessage, messageCount);
						savedCount++;
					} catch (MQException mqe) {
						// These three warnings still return a filled message, so it is counted and
						// written like a normal GET.
						if ((mqe.completionCode == CMQC.MQCC_WARNING) && (mqe.reasonCode == CMQC.MQRC_FORMAT_ERROR)
								|| (mqe.completionCode == CMQC.MQCC_WARNING) && (mqe.reasonCode == CMQC.MQRC_TRUNCATED_MSG_ACCEPTED)
								|| (mqe.completionCode == CMQC.MQCC_WARNING) && (mqe.reasonCode == CMQC.MQRC_DBCS_ERROR)) {
	                          try {
	                              // the message came back with a warning, write it to the file anyway
	                              messageCount++;
	                              reportWriter.writeMessage(document, newMessage, messageCount);
	                              savedCount++;
	                          } catch (IOException ioe) {
	                              TraceLogger.trace(logSource, "doSelectedMessages", "MQSaveMessagesToFile: doSelectedMessages: Exception: " + ioe.getMessage());
	                              Throwable real = mqe.getCause();
	                              TraceLogger.trace(logSource, "doSelectedMessages", "getCause()=" + real);
	
	                              new MessageDialog(parentWindow, "MQSaveMessagesToFile: doSelectedMessages: Exception: " + ioe.getMessage(), messageBundle.getString("popup.error"), 0, null);
	                          }
	                      } else if ((mqe.completionCode == MQConstants.MQCC_FAILED) && (mqe.reasonCode == MQConstants.MQRC_NO_MSG_AVAILABLE)) {
							rc = false;
	                          // the selected message is no longer in the queue
	                          TraceLogger.trace(logSource, "doSelectedMessages", "Error: " + mqe.getMessage());
	                          new MessageDialog(parentWindow, messageBundle.getString("popup.messagenotfound"), messageBundle.getString("popup.error"), 0, null);
						} else {
							rc = false;
							TraceLogger.trace(logSource, "doSelectedMessages", "Error: " + mqe.getMessage());
	                          Throwable real = mqe.getCause();
	                          TraceLogger.trace(logSource, "doSelectedMessages", "getCause()=" + real);
	                          new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" + messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), 0, null);
						}
					} catch (IOException ioe) {
	                      TraceLogger.trace(logSource, "doSelectedMessages", "IOException during GET: " + ioe.getMessage());
	                      rc = false;
	                      new MessageDialog(parentWindow, "IOException during GET: " + ioe.getMessage(), messageBundle.getString("popup.error"), 0, null);
					}
	
					progressMonitor.increment();
				} // for-loop
			}
		} catch (MQException mqe) {
			rc = false;
            TraceLogger.trace(logSource, "doSelectedMessages", "Error: " + mqe.getMessage());
            Throwable real = mqe.getCause();
            TraceLogger.trace(logSource, "doSelectedMessages", "getCause()=" + real);
            new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" + messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), 0, null);
		} finally {
			// The queue is closed before the queue manager is disconnected. Each step has its own
			// try, so a failed close still lets the disconnect run.
			try {
				if (queue != null) {
					queue.close();
				}
			} catch (MQException mqe) {
	                TraceLogger.trace(logSource, "doSelectedMessages", "Error: " + mqe.getMessage());
	                Throwable real = mqe.getCause();
	                TraceLogger.trace(logSource, "doSelectedMessages", "getCause()=" + real);
	                new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" + messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), 0, null);
			}

			try {
				if (queueManager != null) {
					queueManager.disconnect();
				}
			} catch (MQException mqe) {
	                TraceLogger.trace(logSource, "doSelectedMessages", "Error: " + mqe.getMessage());
	                Throwable real = mqe.getCause();
	                TraceLogger.trace(logSource, "doSelectedMessages", "getCause()=" + real);
	                new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" + messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), 0, null);
			}
		}

		// Nothing written counts as a failure even when no error was raised, for example when
		// every selection is gone.
		if (savedCount == 0) {
			rc = false;
		}

		return rc;
	}
	
	/**
	 * This method performs the report on all messages in an input queue
	 * 
     * @return a boolean flag (true/false) if the operation was successful or
     *         not
	 */
    public boolean doAllMessages() {
        TraceLogger.trace(logSource, "doAllMessages", "");
		boolean rc = true;
		String qName = queueSettings.getQName();
		int openInputOptions = MQConstants.MQOO_INQUIRE + MQConstants.MQOO_BROWSE + MQConstants.MQOO_FAIL_IF_QUIESCING;
		MQQueue queue = null;
		int savedCount = 0;
		boolean notComplete = true;

		MaskPreferences mp = new MaskPreferences(messageClass);
		
		try {
			if (connect()) {
				String tempStr = "oqa.getQName()='" + queueSettings.getQName() + "' : openInputOptions=MQOO_INQUIRE + MQOO_BROWSE + MQOO_FAIL_IF_QUIESCING";
				TraceLogger.trace(logSource, "doAllMessages", tempStr);

				queue = queueManager.accessQueue(qName, openInputOptions, null, // default q manager
						null, // no dynamic q name
						null); // no alternate user id

				MQGetMessageOptions gmo = new MQGetMessageOptions();
				// the first GET browses from the start of the queue
				gmo.options = MQConstants.MQGMO_FAIL_IF_QUIESCING + MQConstants.MQGMO_BROWSE_FIRST;
				if (highCommandLevel) {
					if (mp.usePropertiesInHandle()) {
						gmo.options = gmo.options + MQConstants.MQGMO_PROPERTIES_IN_HANDLE;
					} else {
						gmo.options = gmo.options + MQConstants.MQGMO_PROPERTIES_FORCE_MQRFH2;
					}
				}
				
				while (notComplete) {
					// A new message with MQMI_NONE and MQCI_NONE is needed for each GET. The
					// default match options compare both ids, and a reused message would still
					// hold the ids filled in by the previous GET.
					MQMessage newMessage = new MQMessage();
					newMessage.correlationId = MQConstants.MQCI_NONE;
					newMessage.messageId = MQConstants.MQMI_NONE;
					try {
						queue.get(newMessage, gmo);
						messageCount++;

						// write the message to the file here ...
						reportWriter.writeMessage(document, newMessage, messageCount);
						savedCount++;
					} catch (MQException mqe) {
						if ((mqe.completionCode == CMQC.MQCC_WARNING) && (mqe.reasonCode == CMQC.MQRC_FORMAT_ERROR)
								|| (mqe.completionCode == CMQC.MQCC_WARNING) && (mqe.reasonCode == CMQC.MQRC_TRUNCATED_MSG_ACCEPTED)
								|| (mqe.completionCode == CMQC.MQCC_WARNING) && (mqe.reasonCode == CMQC.MQRC_DBCS_ERROR)) {
	                          try {
	                              // the message came back with a warning, write it to the file anyway
	                              messageCount++;
	                              reportWriter.writeMessage(document, newMessage, messageCount);
	                              savedCount++;
	                          } catch (IOException ioe) {
	                              TraceLogger.trace(logSource, "doAllMessages", "IOException: " + ioe.getMessage());
	                              new MessageDialog(parentWindow, "MQSaveMessagesToFile: doAllMessages: Exception: " + ioe.getMessage(), messageBundle.getString("popup.error"), 0, null);
	                          }
						} else if ((mqe.completionCode == MQConstants.MQCC_FAILED) && (mqe.reasonCode == MQConstants.MQRC_NO_MSG_AVAILABLE)) {
							// Out of messages in Q
							notComplete = false;
						} else {
							rc = false;
							notComplete = false;
							TraceLogger.trace(logSource, "doAllMessages", "Error: " + mqe.getMessage());
	                          Throwable real = mqe.getCause();
	                          TraceLogger.trace(logSource, "doAllMessages", "getCause()=" + real);
	                          new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" + messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), 0, null);
						}
					} catch (IOException ioe) {
	                      TraceLogger.trace(logSource, "doAllMessages", "IOException during GET: " + ioe.getMessage());
	                      rc = false;
	                      new MessageDialog(parentWindow, "IOException during GET: " + ioe.getMessage(), messageBundle.getString("popup.error"), 0, null);
					}
					// This runs once per GET attempt, including the final one that finds no
					// message, so a queue of n messages gives n + 1 increments.
					progressMonitor.increment();
					// every following GET browses the next message
					gmo.options = (MQConstants.MQGMO_FAIL_IF_QUIESCING + MQConstants.MQGMO_BROWSE_NEXT);
					if (highCommandLevel) {
						if (mp.usePropertiesInHandle()) {
							gmo.options = gmo.options + MQConstants.MQGMO_PROPERTIES_IN_HANDLE;
						} else {
							gmo.options = gmo.options + MQConstants.MQGMO_PROPERTIES_FORCE_MQRFH2;
						}
					}
				} // end of while-loop
			}
		} catch (MQException mqe) {
			rc = false;
            TraceLogger.trace(logSource, "doAllMessages", "Error: " + mqe.getMessage());
            Throwable real = mqe.getCause();
            TraceLogger.trace(logSource, "doAllMessages", "getCause()=" + real);
            new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" + messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), 0, null);
		} finally {
			// The queue is closed before the disconnect, and each in its own try so one failure
			// does not skip the other.
			try {
				if (queue != null) {
					queue.close();
				}
			} catch (MQException mqe) {
	                TraceLogger.trace(logSource, "doAllMessages", "Error: " + mqe.getMessage());
	                Throwable real = mqe.getCause();
	                TraceLogger.trace(logSource, "doAllMessages", "getCause()=" + real);
	                new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" + messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), 0, null);
			}
			try {
				if (queueManager != null) {
					queueManager.disconnect();
				}
			} catch (MQException mqe) {
	                TraceLogger.trace(logSource, "doAllMessages", "Error: " + mqe.getMessage());
	                Throwable real = mqe.getCause();
	                TraceLogger.trace(logSource, "doAllMessages", "getCause()=" + real);
	                new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + mqe.completionCode + "\n" + messageBundle.getString("pane.reasoncode") + " = " + mqe.reasonCode + "\n" + MQConstants.lookup(mqe.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), 0, null);
			}
		}

		// An empty queue returns false, because nothing was written.
		if (savedCount == 0) {
			rc = false;
		}
		
		return rc;
	}

	/**
	 * A getter method to return the number of messages written to the report.
	 * 
	 * @return the number of messages written to the report
	 */
    public int getMessageCount() {
		// The value only grows while run is active, so it is final only after run returns.
		TraceLogger.trace(logSource, "getMsgCount", "");
		return messageCount;
	}

}
