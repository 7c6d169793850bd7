/*
 * Runs a polling loop on its own thread that asks an IBM MQ queue manager for the status of topics
 * matching a mask. Each reply becomes an eight-column row for a monitor window, and each row can
 * also be appended to a per-topic CSV file. run connects and hands off to listTopicsDistributed,
 * which repeats processPCFMessages and then waitForRefresh until the volatile running flag is
 * cleared by stopPlease or by an error path. After each cycle the parent window, which must be a
 * TopicMonitorFrame, is told whether new data is ready, and getResults gives it the latest row
 * list. A failed send leads to reconnectDistributed, which rebuilds the connection and PCF agent
 * after a 30-second pause.
 */
package com.calvovia.mqve.server;

import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.util.HexUtil;
import com.calvovia.mq.handler.MQHandler;
import com.calvovia.mqve.openqueue.TopicToMonitorMaskDialog;
import com.calvovia.mqve.subscription.monitor.TopicMonitorFrame;
import com.ibm.mq.MQException;
import com.ibm.mq.constants.MQConstants;
import com.ibm.mq.headers.MQDataException;
import com.ibm.mq.headers.pcf.PCFException;
import com.ibm.mq.headers.pcf.PCFMessage;
import com.ibm.mq.headers.pcf.PCFMessageAgent;

import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JFrame;

/**
 * This class periodically polls the status of topics on a queue manager.
 */
public class TopicMonitorTask extends MQHandler {
	/**
	 * Source label used in every trace log entry written by this task.
	 */
	private final String monitorName = "MQTopicMonitor";
	private String topicMask;
	private boolean showSystemTopics;
	/**
	 * Loop guard for the poll cycle; volatile so a stopPlease call from another thread is seen by
	 * the loop and by the 250 ms checks in waitForRefresh.
	 */
	private volatile boolean running = true;
	private int refreshSeconds;
	private String outputDir;
	private boolean saveToFile = false;
	private boolean appendToFile = false;
	/**
	 * Set after the first cycle that writes CSV in overwrite mode, so that during that cycle every
	 * per-topic file gets the header line; run clears it again.
	 */
	private boolean headerWritten = false;
	/**
	 * Together with cycleEndTime, brackets one poll cycle so waitForRefresh can subtract the time
	 * spent querying from the refresh interval.
	 */
	private long cycleStartTime;
	private long cycleEndTime;
	/**
	 * Rows of the latest cycle, each an Object[8] built by parseTopicRow; a new list replaces it
	 * at the start of every cycle.
	 */
	private ArrayList topics;

	/**
	 * Created per connection; null means the next cycle must reconnect before it can send.
	 */
	private PCFMessageAgent pcfAgent = null;
	
	/**
	 * Placeholder only; the constructor replaces it with localized column titles in the same order
	 * as the values writeTopicRow writes.
	 */
	private String csvHeader = "" 
							+ System.getProperty("line.separator");

	public TopicMonitorTask(TopicToMonitorMaskDialog topicToMonitor, String outputDir,
			              	ResourceBundle bundle, JFrame parentWindow,
			              	ActionListener consoleLayout) {
		// The mask from getSelectedMask goes to the superclass, while getSelectedTopic becomes the
		// topic string sent in each inquiry and shown in error texts.
		super(topicToMonitor.getSelectedMask(), bundle);
		this.showSystemTopics = topicToMonitor.isShowSystemTopics();
		this.refreshSeconds = topicToMonitor.getRefreshRate();
		this.saveToFile = topicToMonitor.isWriteCsv();
		this.appendToFile = topicToMonitor.isAppendCsv();
		this.outputDir = outputDir;
		this.parentWindow = parentWindow;
		this.topicMask = topicToMonitor.getSelectedTopic();
		TraceLogger.log(monitorName, "<init>", "");
		// Nine titles, matching the time plus the eight row fields of each CSV line.
		this.csvHeader = messageBundle.getString("lbl.cvs.time") + "," +
						 messageBundle.getString("lbl.cvs.topicstring") + "," +
						 messageBundle.getString("lbl.cvs.topicname") + "," +
						 messageBundle.getString("lbl.cvs.durable") + "," +
						 messageBundle.getString("lbl.cvs.persistence") + "," +
						 messageBundle.getString("lbl.cvs.publications") + "," +
						 messageBundle.getString("lbl.cvs.subscriptions") + "," +
						 messageBundle.getString("lbl.cvs.publicationcount") + "," +
						 messageBundle.getString("lbl.cvs.subscriptioncount") +
						 System.getProperty("line.separator");
	}

	/**
	 * Connects, then stays in the poll loop until it ends, and stores the loop's result back into
	 * running. An MQException from connecting marks the window as failed and shows the completion
	 * code, the reason code and the reason's MQRC_ constant name. The queue manager is
	 * disconnected whatever the outcome, and a failure there is only reported.
	 */
	@Override
	public void run() {
		TraceLogger.log(monitorName, "run", "");
		// Reset so that, in overwrite mode, the first cycle of this run writes the headers again.
		this.headerWritten = false;
		try {
			// connect is inherited; when it returns false the loop is skipped and only the
			// disconnect in finally runs.
			if (connect()) {
				running = listTopicsDistributed();
			}
		} catch (MQException e) {
			((TopicMonitorFrame) parentWindow).onChildAction("ActionError");

			TraceLogger.log(monitorName, "run", "Error: " + e.getMessage());
			TraceLogger.log(monitorName, "run", "getCause()=" + e.getCause());

			new MessageDialog(
					parentWindow,
					messageBundle.getString("pane.compcode") + " = "
							+ e.completionCode + "\n"
							+ messageBundle.getString("pane.reasoncode") + " = "
							+ e.reasonCode + "\n"
							+ MQConstants.lookup(e.reasonCode, "MQRC_.*"),
					messageBundle.getString("popup.error"),
					0, null);
		} finally {
			try {
				if (queueManager != null) {
					queueManager.disconnect();
				}
			} catch (MQException e) {
				TraceLogger.log(monitorName, "run", "Error: " + e.getMessage());
				TraceLogger.log(monitorName, "run", "getCause()=" + e.getCause());

				new MessageDialog(
						parentWindow,
						messageBundle.getString("pane.compcode") + " = "
								+ e.completionCode + "\n"
								+ messageBundle.getString("pane.reasoncode")
								+ " = " + e.reasonCode + "\n"
								+ MQConstants.lookup(e.reasonCode, "MQRC_.*"),
						messageBundle.getString("popup.error"),
						0, null);
			}
		}
	}
	
	/**
	 * Wall-clock milliseconds, the same value System.currentTimeMillis gives.
	 */
	private long currentTimeMillis() {
		return new Date().getTime();
	} // -- currentTimeMillis -- //
	
	/**
	 * Creates the PCF agent on the current connection and runs cycles until running turns false.
	 * It returns the last processPCFMessages result, or false when an exception escapes the loop,
	 * in which case a dialog is shown first. The agent is disconnected on exit and the field is
	 * cleared, so a later run starts with a fresh agent.
	 */
	private boolean listTopicsDistributed() {
		TraceLogger.log(monitorName, "listOfTopicsDistributed", "");
		boolean rc = true;
		try {
			pcfAgent = new PCFMessageAgent(queueManager);
			
			while (running) {
				this.cycleStartTime = currentTimeMillis();

				// A null agent here means the reconnect inside the previous cycle failed, so it is
				// tried again; each attempt includes a 30-second pause on top of the refresh wait.
				if (pcfAgent == null) {
					reconnectDistributed();
				}

				if (pcfAgent != null) {
					// The window is notified only when an agent exists; after a failed reconnect
					// the cycle ends without any notification.
					rc = processPCFMessages();
					if (rc) {
						((TopicMonitorFrame) parentWindow).onChildAction("ActionMoreData");
					} else {
						((TopicMonitorFrame) parentWindow).onChildAction("ActionError");
					}
				}

				this.cycleEndTime = currentTimeMillis();

				waitForRefresh();
			}
		} catch (ArrayIndexOutOfBoundsException aioobe) {
			rc = false;
			TraceLogger.log(monitorName, "listOfTopicsDistributed",
					"ArrayIndexOutOfBoundsException: Error: " + aioobe.getMessage());

			new MessageDialog(parentWindow, "ArrayIndexOutOfBoundsException: Error: "
					+ aioobe.getLocalizedMessage(),
					messageBundle.getString("popup.error"),
					0, null);
		} catch (NumberFormatException nfe) {
			rc = false;
			TraceLogger.log(monitorName, "listOfTopicsDistributed", "NumberFormatException: Error: " + nfe.getMessage());

			new MessageDialog(parentWindow, "NumberFormatException: Error: "
					+ nfe.getLocalizedMessage(),
					messageBundle.getString("popup.error"),
					0, null);
		} catch (PCFException pcfe) {
			rc = false;
			showPcfError(pcfe, topicMask);
		} catch (MQDataException mqde) {
			rc = false;
			TraceLogger.log(monitorName, "listOfTopicsDistributed", "Error: " + mqde.getMessage());

			new MessageDialog(
					parentWindow,
					messageBundle.getString("pane.compcode") + " = "
							+ mqde.completionCode + "\n"
							+ messageBundle.getString("pane.reasoncode") + " = "
							+ mqde.reasonCode + "\n"
							+ MQConstants.lookup(mqde.reasonCode, "MQRC_.*"),
					messageBundle.getString("popup.error"),
					0, null);
		} catch (Exception ioe) {
			rc = false;
			TraceLogger.log(monitorName, "listOfTopicsDistributed", "Exception: Error: " + ioe.getMessage());

			new MessageDialog(parentWindow, "Exception: Error: \n"
					+ ioe.getLocalizedMessage(),
					messageBundle.getString("popup.error"),
					0, null);
		} finally {
			try {
				if (pcfAgent != null) {
					pcfAgent.disconnect();
				}
			} catch (MQDataException mqde) {
				TraceLogger.log(monitorName, "listOfTopicsDistributed", "Error: " + mqde.getMessage());

				new MessageDialog(parentWindow, messageBundle.getString("pane.compcode")
						+ " = " + mqde.completionCode + "\n"
						+ messageBundle.getString("pane.reasoncode") + " = "
						+ mqde.reasonCode + "\n"
						+ MQConstants.lookup(mqde.reasonCode, "MQRC_.*"),
						messageBundle.getString("popup.error"),
						0, null);
			}
		}
		pcfAgent = null;
		return rc;
	}
	
	/**
	 * Sends one topic status inquiry and turns the replies into rows, plus CSV lines when saving.
	 * Returns true only when no exception was caught. Every error path shows a dialog, and some of
	 * them also stop the task or reconnect.
	 */
	private boolean processPCFMessages() {
		TraceLogger.log(monitorName, "processPCFMessages", "");
		boolean rc = true;
		PCFMessage request;
		PCFMessage[] responses = null;
		Object[] row = null;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String sCurrentTime = "";

		// Each cycle builds a new list, so a list already handed out by getResults is never
		// added to afterwards.
		topics = null;
		topics = new ArrayList();
		
		try {
			// The request carries the topic mask as the topic string, plus two more parameters
			// given by raw numeric identifiers, the second as an int list.
			request = new PCFMessage(MQConstants.MQCMD_INQUIRE_TOPIC_STATUS);
			request.addParameter(MQConstants.MQCA_TOPIC_STRING, topicMask);
			request.addParameter(1302, 1295);
			request.addParameter(1301, new int[] { MQConstants.MQIACF_ALL });

			responses = pcfAgent.send(request);

			// Replies are accepted when there are more than two of them or the first completed OK;
			// otherwise a PCFException is built from the first reply and caught below. An empty
			// reply array makes responses[0] throw ArrayIndexOutOfBoundsException, which is also
			// caught below.
			if (responses.length > 2
					|| responses[0].getCompCode() == MQConstants.MQCC_OK) {
				// One timestamp, to the second, is shared by every CSV line of this cycle.
				sCurrentTime = sdf.format(new Date());
				
				for (int rowCount = 0; rowCount < responses.length; rowCount++) {
					// Is this a response to the request
					if (responses[rowCount].getCompCode() == MQConstants.MQCC_OK
							&& responses[rowCount].getParameterValue(MQConstants.MQCA_TOPIC_STRING) != null) {
						// A null row is a SYSTEM. topic hidden by the user's setting; it is
						// neither listed nor written.
						row = parseTopicRow(responses[rowCount]);
						if (row != null) {
							topics.add(row);
							if (saveToFile) {
								writeTopicRow(sCurrentTime, row);
							}
						}
						row = null;
					} // end if
				} // end for
				// The flag is set only after the whole reply set, so every topic file written in
				// this first cycle gets its header.
				if (saveToFile) {
					if (!this.appendToFile) {
						if (!this.headerWritten) {
							this.headerWritten = true;
						}
					}
				}
			} else {
				throw new PCFException(responses[0].getCompCode(), responses[0].getReason(), responses);
			}
		} catch (ArrayIndexOutOfBoundsException aioobe) {
			rc = false;
			TraceLogger.log(monitorName, "processPCFMessages",
					"ArrayIndexOutOfBoundsException: Error: " + aioobe.getMessage());

			new MessageDialog(parentWindow, "ArrayIndexOutOfBoundsException: Error: "
							+ aioobe.getLocalizedMessage(),
							messageBundle.getString("popup.error"),
							0, null);
		} catch (NumberFormatException nfe) {
			rc = false;
			TraceLogger.log(monitorName, "processPCFMessages",
					"NumberFormatException: Error: " + nfe.getMessage());

			new MessageDialog(parentWindow, "NumberFormatException: Error: "
							+ nfe.getLocalizedMessage(),
							messageBundle.getString("popup.error"),
							0, null);
		} catch (PCFException pcfe) {
			rc = false;
			// An unknown topic string clears running, so the loop ends after this cycle; other PCF
			// errors go to showPcfError, which may also stop it.
			if (pcfe.reasonCode == MQConstants.MQRCCF_TOPIC_STRING_NOT_FOUND) {
				stopPlease();
				new MessageDialog(
								parentWindow,
								messageBundle.getString("pane.compcode")
										+ " = " + pcfe.completionCode + "\n"
										+ messageBundle.getString("pane.reasoncode")
										+ " = " + pcfe.reasonCode
										+ "\n"
										+ MQConstants.lookup(pcfe.reasonCode, "MQRCCF_.*") 
										+ "\n" + messageBundle.getString("popup.unknowntopicstring"),
								messageBundle.getString("popup.error"),
								0, null);
			} else {
				showPcfError(pcfe, topicMask);
			}
		} catch (MQDataException mqde) {
			rc = false;
			TraceLogger.log(monitorName, "processPCFMessages",
					"Error: " + mqde.getMessage());

			// Unlike the other dialogs here, this one gets autoClose(5). The reconnect that
			// follows blocks this thread for at least 30 seconds before the refresh wait.
			new MessageDialog(parentWindow, messageBundle.getString("pane.compcode")
					+ " = " + mqde.completionCode + "\n"
							+ messageBundle.getString("pane.reasoncode") + " = "
							+ mqde.reasonCode + "\n"
							+ MQConstants.lookup(mqde.reasonCode, "MQRC_.*"),
							messageBundle.getString("popup.error"),
							0, null).autoClose(5);
							
			reconnectDistributed();
		} catch (IOException ioe) {
			rc = false;
			TraceLogger.log(monitorName, "processPCFMessages", "[1]IOException: Error: " + ioe.getMessage());

			new MessageDialog(parentWindow, "[1]IOException: Error: \n"
					+ ioe.getLocalizedMessage(),
					messageBundle.getString("popup.error"),
					0, null);
		} catch (Exception ioe) {
			rc = false;
			TraceLogger.log(monitorName, "processPCFMessages", "Exception: Error: " + ioe.getMessage());
			new MessageDialog(parentWindow, "Exception: Error: \n"
					+ ioe.getLocalizedMessage(),
					messageBundle.getString("popup.error"),
					0, null);
		}
		return rc;
	}
	
	/**
	 * Tears down the agent and the queue manager connection, ignoring errors, then waits 30
	 * seconds and connects again. A failure is only logged and leaves pcfAgent null, so the next
	 * cycle of listTopicsDistributed calls this again.
	 */
	private void reconnectDistributed() {
		TraceLogger.log(monitorName, "reconnectDistributed", "");
		// Disconnect from the queue manager
		try {
			if (pcfAgent != null) {
				pcfAgent.disconnect();
			}
		} catch (MQDataException e) {
			/* We tried our best to cleanly disconnect */
		}
		try {
			if (queueManager != null) {
				queueManager.disconnect();
			}
		} catch (MQException e) {
			/* We tried our best to cleanly disconnect */
		}
		pcfAgent = null;
		queueManager = null;
		// An interrupt only cuts the pause short and is swallowed, and the reconnect goes ahead;
		// stopPlease does not shorten this pause.
		try {
			Thread.sleep(30000L);} catch (InterruptedException e) {
		}
		
		try {
			connect();
			// If connect throws, this line is skipped and the agent stays null.
			pcfAgent = new PCFMessageAgent(queueManager);
		} catch (MQException e) {
			TraceLogger.log(monitorName, "reconnectDistributed", e.getMessage());
			TraceLogger.log(monitorName, "reconnectDistributed", "getCause()=" + e.getCause());
			TraceLogger.log(monitorName, "reconnectDistributed", "CC = " 
										+ e.completionCode
										+ " RC = " 
										+ e.reasonCode
												+ " - "
												+ MQConstants
														.lookup(
																e.reasonCode,
																"MQRC_.*"));
		} catch (MQDataException mqde) {
			TraceLogger.log(monitorName, "reconnectDistributed", mqde.getMessage());
			TraceLogger.log(monitorName, "reconnectDistributed", "CC = "
										+ mqde.completionCode
										+ " RC = "
										+ mqde.reasonCode
										+ " - "
										+ MQConstants
												.lookup(
														mqde.reasonCode,
														"MQRC_.*"));
		}
	} 
	
	/**
	 * Builds the eight fields in order: topic string, topic name, durable, persistence, publish
	 * and subscribe as text, then the publication and subscription counts as Integer. Parameters
	 * are read by raw numeric identifiers. If any read throws PCFException, the trace is printed
	 * and the row is still built from the values read so far, with empty strings and zero counts
	 * for the rest. Returns null for a hidden system topic.
	 */
	private Object[] parseTopicRow(PCFMessage pcfMessage) {
		Object[] row = new Object[8];
		String sTopicString = "";
		String sTopicName = "";
		String sDurable = "";
		String sPersistence = "";
		String sPublish = "";
		String sSubscribe = "";
		int publicationCount = 0;
		int subscriptionCount = 0;

		try {
			sTopicString = pcfMessage.getStringParameterValue(
					MQConstants.MQCA_TOPIC_STRING);
			sTopicName = pcfMessage.getStringParameterValue(
					2105);
			int iDurable = pcfMessage.getIntParameterValue(
					175);
			int iPersistence = pcfMessage.getIntParameterValue(
					185);
			int iPublish = pcfMessage.getIntParameterValue(
					181);
			int iSubscribe = pcfMessage.getIntParameterValue(
					182);
			
			publicationCount = pcfMessage.getIntParameterValue(
					215);

			subscriptionCount = pcfMessage.getIntParameterValue(
					204);

			// format durable
			switch (iDurable) {
				// 1 maps to the yes label and 2 to no; any other value, such as 3, is shown as its
				// digits, "3".
				case 1:
					sDurable = messageBundle.getString("button.yes");
					break;
				case 2:
					sDurable = messageBundle.getString("button.no");
					break;
				default:
					sDurable = iDurable + "";
					break;
			}
			
			// format persistence
			switch (iPersistence) {
				// The order differs from durable: here 0 is no and 1 is yes.
				case 0:
					sPersistence = messageBundle.getString("button.no");
					break;
				case 1:
					sPersistence = messageBundle.getString("button.yes");
					break;
				default:
					sPersistence = iPersistence + "";
					break;
			}
			
			// format publish
			switch (iPublish) {
				// 1 gives the inhibit label and 2 the allowed label; subscribe below uses the same
				// mapping.
				case 1:
					sPublish = messageBundle.getString("dialog.inhibit");
					break;
				case 2:
					sPublish = messageBundle.getString("dialog.allowed");
					break;
				default:
					sPublish = iPublish + "";
					break;
			}

			// format subscribe
			switch (iSubscribe) {
				case 1:
					sSubscribe = messageBundle
							.getString("dialog.inhibit");
					break;
				case 2:
					sSubscribe = messageBundle
							.getString("dialog.allowed");
					break;
				default:
					sSubscribe = iSubscribe + "";
					break;
			}
		} catch (PCFException pcfe) {
			pcfe.printStackTrace();
		}

		// Do the final build for a row
		row[0] = sTopicString.trim();
		row[1] = sTopicName.trim();
		row[2] = sDurable;
		row[3] = sPersistence;
		row[4] = sPublish;
		row[5] = sSubscribe;
		row[6] = new Integer(publicationCount);
		row[7] = new Integer(subscriptionCount);

		// A SYSTEM. prefix on either the topic string or the topic name is enough to hide the row.
		if (!showSystemTopics) {
			if (sTopicString.startsWith("SYSTEM.")
					|| sTopicName.startsWith("SYSTEM.")) {
				// all SYSTEM. topics will be hidden
				row = null;
			}
		}
		return row;
	}

	/**
	 * Builds an error text from the mask and from the replies carried by the exception, then logs
	 * and shows it. Replies are appended in order until one has an unknown-object or
	 * not-authorized reason. Such a reason replaces the text with a short message and stops the
	 * task, while any other reason keeps the full list and leaves the loop running.
	 */
	private void showPcfError(PCFException pcfe,
			                  String sMask) {
		StringBuilder acc = new StringBuilder(24576);
		PCFMessage[] exceptions;
		int reason;

		reason = 0;

		acc.append("PCFException: \n");
		acc
			.append(messageBundle.getString("popup.error")
					+ ": " + messageBundle.getString("dialog.mask")
				+ ": '" + sMask + "'\n");
		// exceptionSource is cast to a PCFMessage array; the exception built in processPCFMessages
		// passes its reply array here.
		exceptions = (PCFMessage[]) pcfe.exceptionSource;
		for (int i = 0; i < exceptions.length; i++) {
			acc.append(exceptions[i] + "\n");
			if (exceptions[i].getReason() == MQConstants.MQRC_UNKNOWN_OBJECT_NAME) {
				reason = MQConstants.MQRC_UNKNOWN_OBJECT_NAME;
				break;
			}
			if (exceptions[i].getReason() == MQConstants.MQRC_NOT_AUTHORIZED) {
				reason = MQConstants.MQRC_NOT_AUTHORIZED;
				break;
			}
		}
		
		if (reason == MQConstants.MQRCCF_TOPIC_STRING_NOT_FOUND) {
			acc = new StringBuilder(messageBundle.getString("popup.unknowntopicstring") + " ("
									+ messageBundle.getString("dialog.mask") + ")\n" 
									+ ">>> " + sMask + " <<<\n"); 
			stopPlease();
		} else if (reason == MQConstants.MQRC_UNKNOWN_OBJECT_NAME) {
			acc = new StringBuilder(messageBundle.getString("popup.unknowntopicstring") + " ("
									+ messageBundle.getString("dialog.mask") + ")\n" 
									+ ">>> " + sMask + " <<<\n"); 
			stopPlease();
		} else if (reason == MQConstants.MQRC_NOT_AUTHORIZED) {
			// The text starts with a fixed completion code line, followed by the reason number and
			// its MQRC_ constant name.
			acc = new StringBuilder("Completion Code = 2\n" 
									+ messageBundle.getString("pane.reasoncode") + " = " + reason + "\n"
									+ MQConstants.lookup(reason, "MQRC_.*") + "\n" 
									+ ">>> " + sMask + " <<<\n"); 
			stopPlease();
		}
		TraceLogger.log(monitorName, "pcfErrorHandler", acc.toString());

		new MessageDialog(parentWindow, acc.toString(),
				messageBundle.getString("popup.error"),
				0, null);
	}
	
	/**
	 * Appends one CSV line to a file named from the HexUtil forms of the topic string and topic
	 * name; a row missing either is skipped. The file is opened, positioned at its end and closed
	 * on each call, and I/O errors are only printed.
	 */
	private void writeTopicRow(String currentTime,
			                   Object[] row) {
		if ((row[0] != null) && (row[1] != null)) {
			String filename = HexUtil.toFileName((String) row[0]) + "_" + HexUtil.toFileName((String) row[1]);
			// Runs of whitespace in the file name, but not in the output directory, become a
			// single underscore.
			filename = outputDir + System.getProperty("file.separator")
					+ filename.replaceAll("\\s+", "_") + ".csv";
			// A path over 200 characters keeps its first 200 and gets .csv again, so a
			// 210-character path becomes 204 characters.
			if (filename.length() > 200) {
				filename = filename.substring(0, 200) + ".csv";
			}
			RandomAccessFile vRAFile = null;

			try {
				vRAFile = new RandomAccessFile(filename, "rw");
				// Seeking to the end makes every write an append, even in overwrite mode; the
				// modes differ only in whether the header is written.
				vRAFile.seek(vRAFile.length());
				// The only caller invokes this when saveToFile is set, so the header depends on
				// overwrite mode and on headerWritten still being false.
				if (saveToFile) {
					if (!this.appendToFile) {
						if (!this.headerWritten) {
							vRAFile.writeBytes(csvHeader);
						}
					}
				}
				// writeBytes writes only the low eight bits of each char in the line.
				vRAFile.writeBytes(currentTime + "," + row[0] + "," + row[1] + "," + row[2]
						+ "," + row[3] + "," + row[4] + "," + row[5] + "," + row[6]
						+ "," + row[7] + System.getProperty("line.separator"));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (vRAFile != null) {
					try {
						vRAFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Sleeps for the rest of the refresh interval in 250 ms steps, checking running between steps.
	 * For example, with a 10 s refresh and a 1300 ms cycle, diff is 8700; after 34 steps 200
	 * remain, and a 35th step ends the wait after about 8750 ms. When the cycle took longer than
	 * the interval, diff becomes 20, which gives one 250 ms step.
	 */
	private void waitForRefresh() {
		long diff = (this.refreshSeconds * 1000L) - (this.cycleEndTime - this.cycleStartTime);
		if (diff <= 0) {
			diff = 20;
		}
		try {
			while ((diff > 0) && running) {
				Thread.sleep(250);
				diff -= 250;
			}
		} catch (InterruptedException ie) {
			/* ignore */
		}
	}

	/**
	 * Only clears the flag. The current cycle still finishes, and waitForRefresh notices within
	 * about 250 ms, but a reconnect pause already under way runs its full 30 seconds.
	 */
	public void stopPlease() {
		TraceLogger.log(monitorName, "stopPlease", "");
		running = false;
	}
	
	/**
	 * Returns the list of the latest cycle. It is null before the first cycle has started.
	 */
	public ArrayList getResults() {
		return topics;
	} 	
	
} // -- TopicMonitorTask -- //
