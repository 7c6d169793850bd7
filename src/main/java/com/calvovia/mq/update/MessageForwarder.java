/*
 * Moves selected messages off one queue and puts each one either on a named forward queue or on
 * the destination recorded in its dead-letter header, showing a Swing progress dialog and error
 * popups. A constructor picks the mode and starts the progress dialog. run() then dispatches to
 * forwardSingleQueue or forwardOriginalDestination. Each of these connects, opens the source
 * queue, and for every entry gets the matching message, builds the outgoing copy with
 * createForwardMessage and puts it, all under syncpoint. createForwardMessage writes destQMgrName
 * and destQName as a side effect, and forwardOriginalDestination hands those fields to putOne,
 * which opens the destination separately for each message.
 */
package com.calvovia.mq.update;

import com.calvovia.mq.core.message.MessageDescriptor;
import com.calvovia.mq.message.model.MessageEntry;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.common.support.progress.ProgressDialog;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.handler.MQHandler;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.MQConstants;
import com.ibm.mq.headers.MQDLH;
import com.ibm.mq.headers.MQDataException;
import com.ibm.mq.headers.MQRFH2;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class MessageForwarder extends MQHandler 
{
	/**
	 * Tag passed as the first argument of every TraceLogger call in this class.
	 */
	private final String CLASS_NAME = "MQForwardMessages_Q";

	/**
	 * Selection list: each entry supplies the message id and correlation id used to get one
	 * message, and its length sets the progress dialog's step count.
	 */
	private MessageEntry [] entries;
	/**
	 * Target queue name, used only by forwardSingleQueue; the original-destination constructor
	 * leaves it null.
	 */
	private String forwardQueueName;
	private QueueAttributes queueAttributes;
	private ProgressDialog progressDialog;
	/**
	 * When true, a dead-letter header is stripped even in single-queue mode; in
	 * original-destination mode stripping happens regardless of this flag.
	 */
	private boolean removeDlh;	
	/**
	 * Mode switch read by run() and createForwardMessage; only the second constructor sets it.
	 */
	private boolean toOriginalDest = false;
	/**
	 * Per-message state shared between createForwardMessage, which fills it from the dead-letter
	 * header, and forwardOriginalDestination, which resets it and passes it to putOne.
	 */
	private String destQMgrName = null;
	private String destQName = null;

	/**
	 * Single-queue mode. The progress dialog is created and started here, before run(), so the
	 * object must be run for the dialog to be finished.
	 */
	public MessageForwarder(AppContext appContext, QueueAttributes queueAttributes, MessageEntry [] entries, String forwardQueueName, 
			boolean removeDlh, ResourceBundle messageBundle, JFrame parentWindow) 
	{
		super(appContext, messageBundle);

		this.queueAttributes = queueAttributes;
		this.entries = entries;
		this.forwardQueueName = forwardQueueName;
		this.removeDlh = removeDlh;
		this.parentWindow = parentWindow;
		
		TraceLogger.log(CLASS_NAME, "<init>", "to queue");

		// The step count is entries.length, so with 5 entries the loop's 5 advance() calls fill
		// the dialog exactly once.
		this.progressDialog = new ProgressDialog(parentWindow, this.messageBundle.getString("dialog.forwardingmessagestitle"), entries.length);
		this.progressDialog.start();

		TraceLogger.log(CLASS_NAME, "<init>", "forwardQueueName=" + forwardQueueName + "'");
	}

	/**
	 * Original-destination mode: there is no forward queue name, and toOriginalDest is set so
	 * run() and createForwardMessage take the dead-letter paths.
	 */
	public MessageForwarder(AppContext appContext, QueueAttributes queueAttributes, MessageEntry [] entries, 
			boolean removeDlh, ResourceBundle messageBundle, JFrame parentWindow)
	{
		super(appContext, messageBundle);

		this.queueAttributes = queueAttributes;
		this.entries = entries;
		this.removeDlh = removeDlh;
		this.toOriginalDest = true;
		this.parentWindow = parentWindow;
		
		TraceLogger.log(CLASS_NAME, "<init>", "to orig. dest.");

		this.progressDialog = new ProgressDialog(parentWindow, this.messageBundle.getString("dialog.forwardingmessagestitle"), entries.length);
		this.progressDialog.start();

		TraceLogger.log(CLASS_NAME, "<init>", "");
	}

	@Override
	public void run()
	{
		TraceLogger.log(CLASS_NAME, "run", "");

		// The mode is fixed at construction, so each instance runs only one of the two paths.
		if (toOriginalDest) {
			forwardOriginalDestination();
		} else {
			forwardSingleQueue();
		}
	}

	/**
	 * Gets and puts happen in one syncpoint unit of work per message, so each message is either
	 * moved and committed or backed out to the source queue. A failure on one entry is reported
	 * and the loop moves on to the next entry.
	 */
	private void forwardSingleQueue()
	{
		TraceLogger.log(CLASS_NAME, "forwardSingleQueue", "");

		int openInputCount = 0;
		// SAVE_ALL_CONTEXT keeps the context of each got message on this handle, so the later put
		// can pass it on with PASS_ALL_CONTEXT.
		int openInputOptions = MQConstants.MQOO_INQUIRE |
		MQConstants.MQOO_INPUT_SHARED |
		MQConstants.MQOO_FAIL_IF_QUIESCING | 
		MQConstants.MQOO_SAVE_ALL_CONTEXT;

		// PASS_ALL_CONTEXT on the open is needed for the put to use MQPMO_PASS_ALL_CONTEXT with
		// the input queue as its context reference.
		int openOutputOptions = MQConstants.MQOO_OUTPUT |
		MQConstants.MQOO_FAIL_IF_QUIESCING |
		MQConstants.MQOO_PASS_ALL_CONTEXT;

		MQQueue inputQueue = null;
		MQQueue outputQueue = null;
		MQMessage message = null;
		MQMessage forwardMessage = null;
		MQGetMessageOptions getOptions = null;
		int mylen = entries.length;

		getOptions = new MQGetMessageOptions();

		try
		{
			boolean connected = connect();
			if (connected)
			{
				TraceLogger.log(CLASS_NAME, "forwardSingleQueue", "oqa.getQName()='" + queueAttributes.getQName() + "' : openInputOptions=MQOO_INQUIRE + MQOO_FAIL_IF_QUIESCING + MQOO_SAVE_ALL_CONTEXT");

				inputQueue = queueManager.accessQueue(queueAttributes.getQName(), openInputOptions, null, null, null);

				TraceLogger.log(CLASS_NAME, "forwardSingleQueue", "forwardQueueName='" + forwardQueueName + "' : openOutputOptions=MQOO_OUTPUT + MQOO_FAIL_IF_QUIESCING + MQOO_PASS_ALL_CONTEXT");

				//Open the forward queue for output
				outputQueue = queueManager.accessQueue(forwardQueueName, openOutputOptions, null, null, null);

				// NO_WAIT makes a missing message fail at once with MQRC_NO_MSG_AVAILABLE instead
				// of blocking, and SYNCPOINT keeps the get reversible until commit or backout.
				getOptions.options = MQConstants.MQGMO_NO_WAIT | MQConstants.MQGMO_SYNCPOINT | MQConstants.MQGMO_FAIL_IF_QUIESCING;
				// On a high command level, message properties are forced into an MQRFH2 header;
				// this is why createForwardMessage also handles an MQRFH2 in front of a
				// dead-letter header.
				if (highCommandLevel) {
					getOptions.options = getOptions.options + MQConstants.MQGMO_PROPERTIES_FORCE_MQRFH2;
				}
				// By default both ids must match, so each entry selects exactly the message it was
				// built from.
				getOptions.matchOptions = MQConstants.MQMO_MATCH_MSG_ID | MQConstants.MQMO_MATCH_CORREL_ID;

				for (; openInputCount < mylen; openInputCount++)
				{
					message = new MQMessage();

					message.correlationId = entries[openInputCount].getCorrelationId(); 
					message.messageId = entries[openInputCount].getMessageId();
					// The condition does not depend on the entry, so once it holds, matchOptions
					// stays correlation-id-only for the rest of the loop; messageId is cleared to
					// MQMI_NONE so it is not used as a match value.
					if ((connectionSettings.connectionType == 'M') && (queueAttributes.isLocal()) && (!queueAttributes.isDynamic()) )
					{
						// local, non-dynamic queue: match on the correlation id only
						message.messageId = MQConstants.MQMI_NONE;
						getOptions.matchOptions = MQConstants.MQMO_MATCH_CORREL_ID;
					}
					try
					{
						// get fills message with the matched message and saves its context on
						// inputQueue for the put that follows.
						inputQueue.get(message, getOptions);

						MQPutMessageOptions pmo = new MQPutMessageOptions();
						pmo.options = MQConstants.MQPMO_SYNCPOINT | MQConstants.MQPMO_FAIL_IF_QUIESCING | MQConstants.MQPMO_PASS_ALL_CONTEXT;
						// The context reference must be the handle the message was got from,
						// because that is where the context was saved.
						pmo.contextReference = inputQueue;

						TraceLogger.log(CLASS_NAME, "forwardSingleQueue", "removeDLH=" + removeDlh + " : format='" + message.format + "'");

						// This returns either a stripped copy or the same message object,
						// depending on removeDlh and the message format.
						forwardMessage = createForwardMessage(message);

						// Put message on output queue
						outputQueue.put(forwardMessage, pmo);

						// Commit makes the get and the put take effect together, so the message
						// leaves the source queue only once it is on the forward queue.
						queueManager.commit();
					} 
					catch (java.io.IOException ioe) 
					{
						TraceLogger.log(CLASS_NAME, "forwardSingleQueue", "IOException: " + ioe.getMessage());
						new MessageDialog(parentWindow, "IOException: " + ioe.getLocalizedMessage(), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
						// Backout undoes the get, so the message stays on the source queue.
						queueManager.backout();
					}
					catch (MQException mqex) 
					{
						// No message was got in this case, so nothing needs backing out and only a
						// not-found popup is shown.
						if ((MQConstants.MQCC_FAILED == mqex.completionCode) && (MQConstants.MQRC_NO_MSG_AVAILABLE == mqex.reasonCode)) 
						{
							TraceLogger.log(CLASS_NAME, "forwardSingleQueue", "Error: " + mqex.getMessage());
							new MessageDialog(parentWindow, messageBundle.getString("popup.messagenotfound"), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
						} 
						else 
						{
							queueManager.backout();

							TraceLogger.log(CLASS_NAME, "forwardSingleQueue", "Error: " + mqex.getMessage());
							TraceLogger.log(CLASS_NAME, "forwardSingleQueue", "getCause()=" + mqex.getCause());
							new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = "
									+ mqex.completionCode + "\n" + messageBundle.getString("pane.reasoncode")
									+ " = " + mqex.reasonCode + "\n" + MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
									messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
						}
					}
					catch (com.ibm.mq.headers.MQDataException mqdex) 
					{
						// Raised while parsing the MQDLH or MQRFH2 header; it is logged without a
						// popup and the get is backed out.
						TraceLogger.log(CLASS_NAME, "forwardSingleQueue", "MQForwardMessages: forwardSingleQueue: CC=" + mqdex.completionCode + " : RC=" + mqdex.reasonCode + " : " + mqdex.getMessage());
						queueManager.backout();
					}

					// Runs once per entry whatever the outcome, so the dialog reaches its full
					// count even when messages fail.
					this.progressDialog.advance();
				} // end for loop
			}
			else
			{
				// finishes the progress dialog before leaving
				this.progressDialog.finish();
				// The finally block below still runs on this return and calls disconnect when
				// queueManager is not null.
				return;
			}
		} 
		catch (MQException mqex)
		{
			// Reached when connect or an accessQueue call throws, which ends the whole loop and
			// not just one message.
			TraceLogger.log(CLASS_NAME, "forwardSingleQueue", "Error: " + mqex.getMessage());
			TraceLogger.log(CLASS_NAME, "forwardSingleQueue", "getCause()=" + mqex.getCause());
			new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = "
					+ mqex.completionCode + "\n" + messageBundle.getString("pane.reasoncode") + " = "
					+ mqex.reasonCode + "\n" + MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
					messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
		}
		finally 
		{
			// Each close and the disconnect have their own try, so a failure in one still lets the
			// later ones run; the output queue is closed before the input queue.
			try
			{
				if (outputQueue != null) {
					outputQueue.close();
				}
			}
			catch (MQException mqex) 
			{
				TraceLogger.log(CLASS_NAME, "forwardSingleQueue", "Error: " + mqex.getMessage());
				TraceLogger.log(CLASS_NAME, "forwardSingleQueue", "getCause()=" + mqex.getCause());
				new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = "
						+ mqex.completionCode + "\n" + messageBundle.getString("pane.reasoncode") + " = "
						+ mqex.reasonCode + "\n" + MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
						messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			}

			try
			{
				if (inputQueue != null) {
					inputQueue.close();
				}
			}
			catch (MQException mqex) 
			{
				TraceLogger.log(CLASS_NAME, "forwardSingleQueue", "Error: " + mqex.getMessage());
				TraceLogger.log(CLASS_NAME, "forwardSingleQueue", "getCause()=" + mqex.getCause());
				new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = "
						+ mqex.completionCode + "\n" + messageBundle.getString("pane.reasoncode") + " = "
						+ mqex.reasonCode + "\n" + MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
						messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			}

			try
			{
				if (queueManager != null) {
					queueManager.disconnect();
				}
			}
			catch (MQException mqex) 
			{
				TraceLogger.log(CLASS_NAME, "forwardSingleQueue", "Error: " + mqex.getMessage());
				TraceLogger.log(CLASS_NAME, "forwardSingleQueue", "getCause()=" + mqex.getCause());
				new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = "
						+ mqex.completionCode + "\n" + messageBundle.getString("pane.reasoncode") + " = "
						+ mqex.reasonCode + "\n" + MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
						messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			}
		}

		// Reached after the outer catch as well; the early return above finishes the dialog itself.
		this.progressDialog.finish();
	}

	/**
	 * Same per-message get, strip and commit cycle as forwardSingleQueue, but every message goes
	 * to the queue named in its own dead-letter header through putOne, which opens and closes that
	 * queue each time.
	 */
	private void forwardOriginalDestination()
	{
		TraceLogger.log(CLASS_NAME, "forwardOriginalDestination", "");

		int openInputCount = 0;
		int openInputOptions = MQConstants.MQOO_INQUIRE |
		MQConstants.MQOO_INPUT_SHARED |
		MQConstants.MQOO_FAIL_IF_QUIESCING | 
		MQConstants.MQOO_SAVE_ALL_CONTEXT;

		MQQueue inputQueue = null;
		MQMessage message = null;
		MQMessage forwardMessage = null;
		MQGetMessageOptions getOptions = null;
		int mylen = entries.length;

		getOptions = new MQGetMessageOptions();

		try
		{
			boolean connected = connect();
			if (connected)
			{
				TraceLogger.log(CLASS_NAME, "forwardOriginalDestination", "oqa.getQName()='" + queueAttributes.getQName() + "' : openInputOptions=MQOO_INQUIRE + MQOO_FAIL_IF_QUIESCING + MQOO_SAVE_ALL_CONTEXT");

				// Only the source queue is opened here, because the output queue can differ for
				// every message.
				inputQueue = queueManager.accessQueue(queueAttributes.getQName(), openInputOptions, null, null, null);

				getOptions.options = MQConstants.MQGMO_NO_WAIT | MQConstants.MQGMO_SYNCPOINT | MQConstants.MQGMO_FAIL_IF_QUIESCING;
				if (highCommandLevel) {
					getOptions.options = getOptions.options + MQConstants.MQGMO_PROPERTIES_FORCE_MQRFH2;
				}
				getOptions.matchOptions = MQConstants.MQMO_MATCH_MSG_ID | MQConstants.MQMO_MATCH_CORREL_ID;

				for (; openInputCount < mylen; openInputCount++)
				{
					// Reset before each message so a destination parsed from an earlier message is
					// never reused; createForwardMessage overwrites both values only when it
					// parses a dead-letter header, and otherwise putOne receives these reset
					// values.
					destQMgrName = "Nothing set";
					destQName = "Nothing set";

					message = new MQMessage();

					message.correlationId = entries[openInputCount].getCorrelationId(); 
					message.messageId = entries[openInputCount].getMessageId();
					if ((connectionSettings.connectionType == 'M') && (queueAttributes.isLocal()) && (!queueAttributes.isDynamic()) )
					{
						// local, non-dynamic queue: match on the correlation id only
						message.messageId = MQConstants.MQMI_NONE;
						getOptions.matchOptions = MQConstants.MQMO_MATCH_CORREL_ID;
					}
					try
					{
						// Nothing is got for an entry whose ids match no message, and the
						// NO_MSG_AVAILABLE branch below handles it.
						inputQueue.get(message, getOptions);

						MQPutMessageOptions pmo = new MQPutMessageOptions();
						pmo.options = MQConstants.MQPMO_SYNCPOINT | MQConstants.MQPMO_FAIL_IF_QUIESCING | MQConstants.MQPMO_PASS_ALL_CONTEXT;
						pmo.contextReference = inputQueue;

						TraceLogger.log(CLASS_NAME, "forwardOriginalDestination", "removeDLH=" + removeDlh + " : format='" + message.format + "'");

						forwardMessage = createForwardMessage(message);

						// The fields are passed as arguments, so putOne works on the values
						// createForwardMessage has just set.
						putOne(inputQueue, destQMgrName, destQName, forwardMessage);

						// putOne has already committed or backed out this unit of work itself, so
						// this commit covers whatever is left after it returns.
						queueManager.commit();
					} 
					catch (java.io.IOException ioe) 
					{
						queueManager.backout();

						TraceLogger.log(CLASS_NAME, "forwardOriginalDestination", "IOException: " + ioe.getMessage());
						new MessageDialog(parentWindow, "IOException: " + ioe.getMessage(), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
					}
					catch (MQException mqex) 
					{
						// The get failed before anything was removed, so there is no backout on
						// this path.
						if ((MQConstants.MQCC_FAILED == mqex.completionCode) && (MQConstants.MQRC_NO_MSG_AVAILABLE == mqex.reasonCode)) 
						{
							TraceLogger.log(CLASS_NAME, "forwardOriginalDestination", "Error: " + mqex.getMessage());
							new MessageDialog(parentWindow, messageBundle.getString("popup.messagenotfound"), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
						} 
						else 
						{
							queueManager.backout();

							TraceLogger.log(CLASS_NAME, "forwardOriginalDestination", "Error: " + mqex.getMessage());
							TraceLogger.log(CLASS_NAME, "forwardOriginalDestination", "getCause()=" + mqex.getCause());
							new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = "
									+ mqex.completionCode + "\n" + messageBundle.getString("pane.reasoncode")
									+ " = " + mqex.reasonCode + "\n" + MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
									messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
						}
					}
					catch (com.ibm.mq.headers.MQDataException mqdex) 
					{
						TraceLogger.log(CLASS_NAME, "forwardOriginalDestination", "MQForwardMessages: forwardOriginalDestination: CC=" + mqdex.completionCode + " : RC=" + mqdex.reasonCode + " : " + mqdex.getMessage());
						// A malformed header backs out the get, leaving the message on the source
						// queue.
						queueManager.backout();
					}

					// Advances once per entry, as in forwardSingleQueue.
					this.progressDialog.advance();
				} // end for loop
			}
		} 
		catch (MQException mqex)
		{
			// This popup also shows the connected queue manager and source queue name, since it is
			// reached when the source queue cannot be opened.
			TraceLogger.log(CLASS_NAME, "forwardOriginalDestination", "Error: " + mqex.getMessage());
			TraceLogger.log(CLASS_NAME, "forwardOriginalDestination", "getCause()=" + mqex.getCause());
			new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = "
					+ mqex.completionCode + "\n" + messageBundle.getString("pane.reasoncode") + " = "
					+ mqex.reasonCode + "\n" + MQConstants.lookup(mqex.reasonCode, "MQRC_.*") 
					+ "\nQMgrName=" + connectionSettings.queueManagerName
					+ "\nQName=" + queueAttributes.getQName(),
					messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
		}
		finally 
		{
			// This runs in finally, so the dialog also closes when connect() returns false.
			this.progressDialog.finish();

			try
			{
				// The input queue is closed before the disconnect, and each step has its own try
				// so one failure does not stop the next.
				if (inputQueue != null) {
					inputQueue.close();
				}
			}
			catch (MQException mqex) 
			{
				TraceLogger.log(CLASS_NAME, "forwardOriginalDestination", "Error: " + mqex.getMessage());
				new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = "
						+ mqex.completionCode + "\n" + messageBundle.getString("pane.reasoncode") + " = "
						+ mqex.reasonCode + "\n" + MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
						messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			}

			try
			{
				if (queueManager != null) {
					queueManager.disconnect();
				}
			}
			catch (MQException mqex) 
			{
				TraceLogger.log(CLASS_NAME, "forwardOriginalDestination", "Error: " + mqex.getMessage());
				new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = "
						+ mqex.completionCode + "\n" + messageBundle.getString("pane.reasoncode") + " = "
						+ mqex.reasonCode + "\n" + MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
						messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			}
		}
	}

	/**
	 * Returns a new message with the dead-letter header, and any MQRFH2 in front of it, stripped
	 * when removeDlh is set or the message goes to its original destination. Otherwise it returns
	 * the message it was given, unchanged. As a side effect it sets destQMgrName and destQName
	 * from the header.
	 */
	private MQMessage createForwardMessage(MQMessage message) throws IOException, MQDataException
	{
		TraceLogger.log(CLASS_NAME, "createForwardMessage", "");

		MQMessage forwardMessage = null;
		MQDLH dlh = null;
		MessageDescriptor behold = null;
		MQRFH2 rfh2 = null;
		String formatHeader = null;

		// Stripping applies only when the format field says the data starts with a dead-letter
		// header; for any other format the message falls through to the final else.
		if ((removeDlh || toOriginalDest) && MQConstants.MQFMT_DEAD_LETTER_HEADER.equals(message.format))
		{
			// The descriptor is captured before the header is parsed, so the copy keeps the
			// original message's descriptor fields except those overwritten below.
			behold = new MessageDescriptor(message);
			// The header parsers read from the current cursor, so the cursor is rewound to the
			// start of the data first.
			message.seek(0);

			// Reading the header moves the cursor past it, and the destination names are taken
			// from it for putOne.
			dlh = new MQDLH(message);			
			destQMgrName = dlh.getDestQMgrName();
			destQName = dlh.getDestQName();
			forwardMessage = new MQMessage();			
			behold.applyTo(forwardMessage);
			// The header's encoding, character set and format describe the data that follows it,
			// so they become the copy's own descriptor values once the header is removed.
			forwardMessage.encoding 	 	  = dlh.getEncoding();
			forwardMessage.characterSet 	  = dlh.getCodedCharSetId();
			forwardMessage.format 		 	  = dlh.getFormat();
			forwardMessage.putApplicationName = dlh.getPutApplName();
			forwardMessage.putApplicationType = dlh.getPutApplType();

			// getDataLength counts only the bytes left after the cursor; for example, a 1,000-byte
			// message whose 172-byte dead-letter header has been read leaves 828 bytes, which are
			// copied as the new body.
			byte[] data = new byte[message.getDataLength()];
			message.readFully(data);
			forwardMessage.write(data);
			TraceLogger.log(CLASS_NAME, "createForwardMessage", "from MQDLH");
		}
		else if ((removeDlh || toOriginalDest) && MQConstants.MQFMT_RF_HEADER_2.equals(message.format))
		{
			behold = new MessageDescriptor(message);
			message.seek(0);

			// Parsing the MQRFH2 moves the cursor past it, so a following dead-letter header is
			// read next; the MQRFH2 bytes are not copied into the new message.
			rfh2 = new MQRFH2(message);
			formatHeader = rfh2.getFormat();
			if (MQConstants.MQFMT_DEAD_LETTER_HEADER.equals(formatHeader))		// look to see if there is an MQDEAD header after our MQRFH2
			{
				dlh = new MQDLH(message);			
				destQMgrName = dlh.getDestQMgrName();
				destQName = dlh.getDestQName();
				forwardMessage = new MQMessage();			
				behold.applyTo(forwardMessage);
				forwardMessage.encoding 	 	  = dlh.getEncoding();
				forwardMessage.characterSet 	  = dlh.getCodedCharSetId();
				forwardMessage.format 		 	  = dlh.getFormat();
				forwardMessage.putApplicationName = dlh.getPutApplName();
				forwardMessage.putApplicationType = dlh.getPutApplType();

				byte[] data = new byte[message.getDataLength()];
				message.readFully(data);
				forwardMessage.write(data);
				TraceLogger.log(CLASS_NAME, "createForwardMessage", "from MQRFH2 - MQDLH");
			}
			else
			{
				// An MQRFH2 followed by anything other than a dead-letter header is forwarded
				// unchanged, and destQMgrName and destQName keep their current values.
				forwardMessage = message;
				TraceLogger.log(CLASS_NAME, "createForwardMessage", "[1] use message as is.");
			}
		}
		else
		{
			// Neither mode flag calls for stripping, or the format is neither header type; in
			// either case the message object itself is returned.
			forwardMessage = message;
			TraceLogger.log(CLASS_NAME, "createForwardMessage", "[2] use message as is.");
		}

		return forwardMessage;
	}

	/**
	 * Opens the destination queue, puts one message with context passed from inputQueue, commits,
	 * and closes the queue again. Errors are shown in popups rather than thrown, except for a
	 * failing backout in the outer catch.
	 */
	private void putOne(MQQueue inputQueue, String destQMgrName, String destQName, MQMessage forwardMessage) throws MQException
	{
		TraceLogger.log(CLASS_NAME, "putOne", "");

		MQQueue outputQueue = null;

		int openOutputOptions = MQConstants.MQOO_OUTPUT |
		MQConstants.MQOO_FAIL_IF_QUIESCING |
		MQConstants.MQOO_PASS_ALL_CONTEXT;		

		// A null queue manager name, or one equal to the connected name ignoring case, opens the
		// queue locally; for example, with a connection to QM1, a header naming qm1 opens locally,
		// while QM2 is passed to accessQueue as the queue manager to resolve through.
		try
		{			
			// Setup to access
			if ((destQMgrName == null) || (destQMgrName.equalsIgnoreCase(connectionSettings.queueManagerName))) 
			{            	
				TraceLogger.log(CLASS_NAME, "putOne", "qName='" + destQName + "' : openInputOptions=MQOO_OUTPUT + MQOO_FAIL_IF_QUIESCING + MQOO_PASS_ALL_CONTEXT");

				outputQueue = queueManager.accessQueue(destQName, openOutputOptions, null, null, null);
			} 
			else 
			{
				TraceLogger.log(CLASS_NAME, "putOne", "qName='" + destQName + "' : qMgrName='" + destQMgrName + "' : openInputOptions=MQOO_OUTPUT + MQOO_FAIL_IF_QUIESCING + MQOO_PASS_ALL_CONTEXT");

				outputQueue = queueManager.accessQueue(destQName, openOutputOptions, destQMgrName, null, null);
			}	        
			try
			{
				MQPutMessageOptions pmo = new MQPutMessageOptions();
				pmo.options = MQConstants.MQPMO_SYNCPOINT | MQConstants.MQPMO_FAIL_IF_QUIESCING | MQConstants.MQPMO_PASS_ALL_CONTEXT;
				// The context reference is the caller's input handle, where the get saved the
				// message context.
				pmo.contextReference = inputQueue;

				// Put message on output queue
				outputQueue.put(forwardMessage, pmo);
				// This commit also commits the caller's get, because both run in the same
				// syncpoint unit of work.
				queueManager.commit();
			}
			catch (MQException mqex)
			{
				try
				{
					// Backing out here also undoes the caller's get, so the message returns to the
					// source queue.
					queueManager.backout();
				}
				catch (MQException mqex2) 
				{
					TraceLogger.log(CLASS_NAME, "putOne", "Error: " + mqex.getMessage());
					new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = "
							+ mqex2.completionCode + "\n" + messageBundle.getString("pane.reasoncode")
							+ " = " + mqex2.reasonCode + "\n" + MQConstants.lookup(mqex2.reasonCode, "MQRC_.*"),
							messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
				}

				// This branch tests the put's reason code against MQRC_NO_MSG_AVAILABLE and shows
				// the not-found popup when it matches.
				if ((MQConstants.MQCC_FAILED == mqex.completionCode) && (MQConstants.MQRC_NO_MSG_AVAILABLE == mqex.reasonCode)) 
				{
					// couldn't put due to message not available
					TraceLogger.log(CLASS_NAME, "putOne", "Error: " + mqex.getMessage());
					new MessageDialog(parentWindow, messageBundle.getString("popup.messagenotfound"), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
				} 
				else 
				{
					TraceLogger.log(CLASS_NAME, "putOne", "Error: " + mqex.getMessage());
					new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = "
							+ mqex.completionCode + "\n" + messageBundle.getString("pane.reasoncode")
							+ " = " + mqex.reasonCode + "\n" + MQConstants.lookup(mqex.reasonCode, "MQRC_.*"),
							messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
				}
			}
		}
		catch (MQException mqex)
		{
			// Reached when the destination queue cannot be opened; the popup names the queue
			// manager and queue so the failing target is visible.
			TraceLogger.log(CLASS_NAME, "putOne", "Error: " + mqex.getMessage());
			new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = "
					+ mqex.completionCode + "\n" + messageBundle.getString("pane.reasoncode")
					+ " = " + mqex.reasonCode + "\n" + MQConstants.lookup(mqex.reasonCode, "MQRC_.*") 
					+ "\nQMgrName=" + destQMgrName 
					+ "\nQName=" + destQName,
					messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			// This backout is not wrapped in a try, so a failure here leaves putOne as an
			// MQException that the caller's catch handles.
			queueManager.backout();
		}
		finally
		{						
			try
			{
				// The destination handle is opened per message, so it is closed on every exit
				// path.
				if (outputQueue != null) {
					outputQueue.close();
				}
			}
			catch (MQException mqex) 
			{
				TraceLogger.log(CLASS_NAME, "putOne", "Error: " + mqex.getMessage());
				new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = "
						+ mqex.completionCode + "\n" + messageBundle.getString("pane.reasoncode")
						+ " = " + mqex.reasonCode + "\n" + MQConstants.lookup(mqex.reasonCode, "MQRC_.*")
						+ "\n" + mqex.getLocalizedMessage(),
						messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
			}
		}
	}

}
