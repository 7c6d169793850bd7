/*
 * Puts messages onto a named MQ queue, taking one string body, a list of prepared MQMessage
 * objects, or one MQMessage, and records each successful put in the inherited mqMessages list.
 * Each insertMessage call connects through the inherited connect(), puts, then in its finally
 * block disconnects the inherited queueManager, closing any queue it opened first, so every call
 * is a full connect, put and disconnect cycle. MQ errors from connecting, opening or putting are
 * traced, shown in a MessageDialog with completion and reason codes, and reported by a false
 * return. After a put, the put time may move the LicenseKeys last date forward. msgCount and
 * columnCount are reset by each insert call and read afterwards through their getters, while
 * getMQHSAPData separately builds a header message without putting it.
 */
package com.calvovia.mq.queue.handler.update;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.common.license.LicenseKeys;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.util.HexUtil;
import com.calvovia.mq.handler.MQHandler;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.constants.MQConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class MQNewMessage_Q extends MQHandler {
    private final String logTag = "MQNewMessage_Q";
    /**
     * Handed to ConnectionSettings in the list overload to read the block size that columnCount is
     * based on.
     */
    private Class messageClass;
    /**
     * Reset to 0 by every insertMessage call, and incremented only by the list and
     * single-MQMessage overloads, so after the string overload it reads 0.
     */
    private int msgCount = 0;
    /**
     * Computed only by the list overload, after its puts; the other overloads leave it at 0.
     */
    private int columnCount = 0;

    /**
     * appContext and messageBundle go to the superclass; messageBundle also supplies the localized
     * labels for every error dialog, which are owned by parentWindow.
     */
    public MQNewMessage_Q(AppContext appContext, Class messageClass, ResourceBundle messageBundle, JFrame parentWindow) {
        super(appContext, messageBundle);
        this.messageClass = messageClass;
        this.parentWindow = parentWindow;
        TraceLogger.trace(logTag, "<init>", "");
    }

    /**
     * Puts newMessage as one string-format message and returns true once it is put, or false when
     * opening or putting fails; a failure while closing or disconnecting only shows a dialog and
     * still returns true.
     */
    public boolean insertMessage(QueueAttributes queueAttributes, String newMessage) {
        TraceLogger.trace(logTag, "insertMessage", "insertMessage(OpenQueueAttributes, String)");

        MQQueue queue = null;
        // FAIL_IF_QUIESCING makes MQ calls return an error instead of going ahead while the queue
        // manager is quiescing.
        int openOutputOptions = MQConstants.MQOO_OUTPUT + MQConstants.MQOO_FAIL_IF_QUIESCING;

        msgCount = 0;
        columnCount = 0;

        // Setting all context on a message needs the queue opened with MQOO_SET_ALL_CONTEXT, so
        // the option is added only when the queue attributes ask for that exact mode.
        if (queueAttributes.getContextMode() == MQConstants.MQOO_SET_ALL_CONTEXT) {
            openOutputOptions   += MQConstants.MQOO_SET_ALL_CONTEXT;
        }
        try {
            // On a failed connect the method returns false at once; the finally block still runs
            // and disconnects queueManager if it is non-null.
            if (!connect()) {
                return false;
            }

            TraceLogger.trace(logTag, "insertMessage", "oqa.getQName()='" + queueAttributes.getQName() + "' : openOutputOptions=MQOO_OUTPUT + MQOO_FAIL_IF_QUIESCING");
            // If opening throws, queue stays null, the outer catch shows the dialog and returns
            // false, and finally skips the close.
            queue = queueManager.accessQueue(queueAttributes.getQName(), openOutputOptions, null, null, null);

            try {
                MQMessage putMessage = new MQMessage();
                MQPutMessageOptions pmo = new MQPutMessageOptions();
                pmo.options = MQConstants.MQPMO_FAIL_IF_QUIESCING;
                putMessage.format = MQConstants.MQFMT_STRING;
                // MQMI_NONE leaves the message id for the queue manager to generate at put time.
                putMessage.messageId = CMQC.MQMI_NONE;
                putMessage.writeString(newMessage);
                queue.put(putMessage, pmo);
                // Added only after put returns, so a failed put leaves mqMessages unchanged.
                mqMessages.add(putMessage);
                
				// 0. must have a non-blank license key and not already validated successfully.
				// 1. build the PutDateTime value in the format YYYYjjj
				// 2. check PutDateTime > LicenseKeys.getLastDate()
				// 3. LicenseKeys.setLastDate(PutDateTime, true)
				if (!"".equals(connectionSettings.licenseKey) && !LicenseKeys.isValidated()) {
		            // Any exception in the license step is swallowed, so it can never turn a
		            // completed put into a false result.
		            try {
		            	java.util.Calendar putDateTime = putMessage.putDateTime;
		            	// Reads the putDateTime left on the message by the put: day 45 of year Y
		            	// gives Y*1000+45, and since day-of-year stays below 1000, a later day
		            	// always compares greater.
		            	int putDateTimeInt = (putDateTime.get(java.util.Calendar.YEAR) * 1000) + putDateTime.get(java.util.Calendar.DAY_OF_YEAR);
		                // The stored date only moves forward; an equal or older put date leaves
		                // LicenseKeys unchanged.
		                if (putDateTimeInt > LicenseKeys.getLastDate()) {
		                	LicenseKeys.setLastDate(putDateTimeInt + "", true);
		                }
		            }
		            catch(RuntimeException e) {
		            	//gobble this exception
		            }
		            catch(Exception e) {
		            	//gobble this exception
		            }
				}                
            }
            catch (MQException e) {
                TraceLogger.trace(logTag, "insertMessage", "Error: " + e.getMessage());
                TraceLogger.trace(logTag, "insertMessage", "getCause()=" + e.getCause());

                // Shows completion code, reason code and the MQRC_ name found by
                // MQConstants.lookup; the return below still runs finally, which closes the queue
                // and disconnects.
                new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" + 
					messageBundle.getString("pane.reasoncode") + " = " + e. reasonCode + "\n" + 
					MQConstants.lookup(e.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);

                return false;
            }
            catch (IOException e) {
            	TraceLogger.trace(logTag, "insertMessage", "IOException: " + e.getMessage());
                // An IOException from writeString means nothing was put; the dialog shows its
                // message and the call returns false.
                new MessageDialog(parentWindow, "IOException during GET: " + e.getMessage(), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
                return false;
            }
        }
        catch (MQException e) {
            TraceLogger.trace(logTag, "insertMessage", "Error: " + e.getMessage());
            TraceLogger.trace(logTag, "insertMessage", "getCause()=" + e.getCause());

            // Reached for MQ errors raised outside the inner try, such as by accessQueue, before
            // any put.
            new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" + 
							                messageBundle.getString("pane.reasoncode") + " = " + e. reasonCode + "\n" + 
							                MQConstants.lookup(e.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);

            return false;
        }
        finally {
            // Close and disconnect each have their own try, so a failure while closing still lets
            // disconnect run.
            try {
                if (queue != null) {
                    queue.close();
                }
            }
            catch (MQException e) {
                TraceLogger.trace(logTag, "insertMessage", "Error: " + e.getMessage());
                TraceLogger.trace(logTag, "insertMessage", "getCause()=" + e.getCause());

                new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" + 
					                            messageBundle.getString("pane.reasoncode") + " = " + e. reasonCode + "\n" + 
					                            MQConstants.lookup(e.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
            }

            try {
                // Disconnecting on every path means no connection outlives a single insertMessage
                // call.
                if (queueManager != null) {
                    queueManager.disconnect();
                }
            }
            catch (MQException e) {
                TraceLogger.trace(logTag, "insertMessage", "Error: " + e.getMessage());
                TraceLogger.trace(logTag, "insertMessage", "getCause()=" + e.getCause());

                new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" + 
					                            messageBundle.getString("pane.reasoncode") + " = " + e. reasonCode + "\n" + 
					                            MQConstants.lookup(e.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
            }  
        }
        // Reached only when no catch returned, that is after a successful put.
        return true;
    }

    /**
     * Puts each element of messagesCollection in list order through one open queue, goes on past a
     * failed message, and returns false if any MQException occurred; elements must be MQMessage,
     * since the cast below throws ClassCastException otherwise and no catch here handles it.
     */
    public boolean insertMessage(QueueAttributes queueAttributes, ArrayList messagesCollection) {
        TraceLogger.trace(logTag, "insertMessage", "insertMessage(OpenQueueAttributes, ArrayList)");

        boolean success = true;
        MQQueue queue = null;
        int openOutputOptions = MQConstants.MQOO_OUTPUT + MQConstants.MQOO_FAIL_IF_QUIESCING;

        int largestMessageLength = 0;
        int smallestMessageLength = 0;
        msgCount = 0;
        columnCount = 0;

        ConnectionSettings cs = new ConnectionSettings(messageClass);
        // The block size is read from a fresh ConnectionSettings on every call and later divides
        // the largest message length into columnCount.
        int blockSize = cs.getBlockSize();
        
        if (queueAttributes.getContextMode() == MQConstants.MQOO_SET_ALL_CONTEXT) {
            openOutputOptions   += MQConstants.MQOO_SET_ALL_CONTEXT;
        }
        try {
            if (!connect()) {
                return false;
            }

            TraceLogger.trace(logTag, "insertMessage", "oqa.getQName()='" + queueAttributes.getQName() + "' : openOutputOptions=MQOO_OUTPUT + MQOO_FAIL_IF_QUIESCING");
            queue = queueManager.accessQueue(queueAttributes.getQName(), openOutputOptions, null, null, null);

            for (int i = 0; i < messagesCollection.size(); i++) {
                // A fresh options object per message keeps options added for one message out of
                // the next.
                MQPutMessageOptions pmo = new MQPutMessageOptions();
                pmo.options = MQConstants.MQPMO_FAIL_IF_QUIESCING;

                // The context mode picks extra put options, SET_ALL_CONTEXT or NO_CONTEXT when it
                // equals those MQPMO constants; any other mode keeps only FAIL_IF_QUIESCING.
                if (queueAttributes.getContextMode() == MQConstants.MQPMO_SET_ALL_CONTEXT) {
                    pmo.options += MQConstants.MQPMO_SET_ALL_CONTEXT;
                }
                else if (queueAttributes.getContextMode() == MQConstants.MQPMO_NO_CONTEXT) {
                    pmo.options += MQConstants.MQPMO_NO_CONTEXT;
                }
                try {
                    MQMessage oneMessage = (MQMessage) messagesCollection.get(i);
                    queue.put(oneMessage, pmo);

                    // Measured after the put; only the largest length is kept, and it feeds the
                    // columnCount step.
                    int messageLength = oneMessage.getMessageLength();
                    if (messageLength > largestMessageLength) {
                        largestMessageLength = messageLength;
                    }
                    // msgCount and mqMessages grow only for messages put without an exception.
                    ++msgCount;
                    mqMessages.add(oneMessage);
                }
                catch (MQException e) {
                    // A failed message marks the whole batch unsuccessful and builds an error
                    // dialog, but the loop carries on with the next message.
                    success = false;
                    TraceLogger.trace(logTag, "insertMessage", "Error: " + e.getMessage());
                    TraceLogger.trace(logTag, "insertMessage", "getCause()=" + e.getCause());

                    new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" + 
				                                    messageBundle.getString("pane.reasoncode") + " = " + e. reasonCode + "\n" + 
				                                    MQConstants.lookup(e.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
                }
                catch (IOException e) {
                    // An IOException here is only traced and leaves success unchanged.
                    TraceLogger.trace(logTag, "insertMessage", "Error: " + e.getMessage());
                 }
            }
            
			// 0. must have a non-blank license key and not already validated successfully.
			// 1. build the PutDateTime value in the format YYYYjjj
			// 2. check PutDateTime > LicenseKeys.getLastDate()
			// 3. LicenseKeys.setLastDate(PutDateTime, true)
			if (!"".equals(connectionSettings.licenseKey) && !LicenseKeys.isValidated()) {
				// Only the last element of mqMessages gives the put time; with the list empty
				// there is no put time to read.
				if (mqMessages.size() > 0) {
		            try {
		            	int lastMsgIdx = mqMessages.size() - 1;
		                MQMessage lastMessage = (MQMessage) mqMessages.get(lastMsgIdx);
		                java.util.Calendar putDateTime = lastMessage.putDateTime;
		            	// Same key as in the string overload, year*1000 plus day-of-year.
		            	int putDateTimeInt = (putDateTime.get(java.util.Calendar.YEAR) * 1000) + putDateTime.get(java.util.Calendar.DAY_OF_YEAR);
		                if (putDateTimeInt > LicenseKeys.getLastDate()) {
		                	LicenseKeys.setLastDate(putDateTimeInt + "", true);
		                }
		            }
		            catch(RuntimeException e) {
		            	//gobble this exception
		            }
		            catch(Exception e) {
		            	//gobble this exception
		            }
				}
			}
        }
        catch (MQException e) {
            // Reached for MQ errors outside the per-message try, such as from accessQueue, so no
            // message of this batch was put.
            success = false;
            TraceLogger.trace(logTag, "insertMessage", "Error: " + e.getMessage());
            TraceLogger.trace(logTag, "insertMessage", "getCause()=" + e.getCause());

            new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" + 
				                            messageBundle.getString("pane.reasoncode") + " = " + e. reasonCode + "\n" + 
				                            MQConstants.lookup(e.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
        }
        finally {
            try {
                if (queue != null) {
                    queue.close();
                }
            }
            catch (MQException e) {
                TraceLogger.trace(logTag, "insertMessage", "Error: " + e.getMessage());
                TraceLogger.trace(logTag, "insertMessage", "getCause()=" + e.getCause());

                new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" + 
				                                messageBundle.getString("pane.reasoncode") + " = " + e. reasonCode + "\n" + 
				                                MQConstants.lookup(e.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
            }

            try {
                if (queueManager != null) {
                    queueManager.disconnect();
                }
            }
            catch (MQException e) {
                TraceLogger.trace(logTag, "insertMessage", "Error: " + e.getMessage());
                TraceLogger.trace(logTag, "insertMessage", "getCause()=" + e.getCause());

                new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" + 
					                            messageBundle.getString("pane.reasoncode") + " = " + e. reasonCode + "\n" + 
					                            MQConstants.lookup(e.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
            }  
        }

        // number of blocks needed for the largest message, at least one
        columnCount = largestMessageLength / blockSize;
        // Rounds up: with blockSize 1024 and a largest message of 2500, 2500/1024 gives 2,
        // 2*1024=2048 differs from 2500, so columnCount becomes 3, while a largest length of
        // exactly 2048 stays at 2.
        if (columnCount * blockSize != largestMessageLength) {
            ++columnCount;
        }
        // When nothing was put, the largest length is 0, the division gives 0 and no rounding
        // happens, so this raises it to 1.
        if (columnCount == 0) {
            columnCount = 1;
        }

        // columnCount is computed even when success is false, from the messages that did go
        // through; the early return on a failed connect leaves it at 0.
        return success;
    }

    /**
     * Puts oneMessage through queueManager.put by queue name, so no MQQueue is opened here and
     * finally only disconnects; returns true after the put, false on MQException or IOException.
     */
    public boolean insertMessage(QueueAttributes queueAttributes, MQMessage oneMessage) {
        TraceLogger.trace(logTag, "insertMessage", "insertMessage(OpenQueueAttributes, ArrayList)");

        int largestMessageLength = 0;
        int smallestMessageLength = 0;
        msgCount = 0;
        columnCount = 0;

        // Put options are built before connecting, and context options are chosen as in the list
        // overload.
        MQPutMessageOptions pmo = new MQPutMessageOptions();
        pmo.options = MQConstants.MQPMO_FAIL_IF_QUIESCING;

        if (queueAttributes.getContextMode() == MQConstants.MQPMO_SET_ALL_CONTEXT) {
            pmo.options += MQConstants.MQPMO_SET_ALL_CONTEXT;
        }
        else if (queueAttributes.getContextMode() == MQConstants.MQPMO_NO_CONTEXT) {
            pmo.options += MQConstants.MQPMO_NO_CONTEXT;
        }
        try {
            if (!connect()) {
                return false;
            }
            // The queue manager opens and closes the named queue within this one call.
            queueManager.put(queueAttributes.getQName(), oneMessage, pmo);

            // With one message the largest length is just its own; columnCount is not computed
            // here and stays 0.
            int messageLength = oneMessage.getMessageLength();
            if (messageLength > largestMessageLength) {
                largestMessageLength = messageLength;
            }
            ++msgCount;
            mqMessages.add(oneMessage);
            
			// 0. must have a non-blank license key and not already validated successfully.
			// 1. build the PutDateTime value in the format YYYYjjj
			// 2. check PutDateTime > LicenseKeys.getLastDate()
			// 3. LicenseKeys.setLastDate(PutDateTime, true)
			if (!"".equals(connectionSettings.licenseKey) && !LicenseKeys.isValidated()) {
				// The last element is the message just added, so its put time drives the license
				// date.
				if (mqMessages.size() > 0) {
		            try {
		            	int lastMsgIdx = mqMessages.size() - 1;
		                MQMessage lastMessage = (MQMessage) mqMessages.get(lastMsgIdx);
		                java.util.Calendar putDateTime = lastMessage.putDateTime;
		            	int putDateTimeInt = (putDateTime.get(java.util.Calendar.YEAR) * 1000) + putDateTime.get(java.util.Calendar.DAY_OF_YEAR);
		                if (putDateTimeInt > LicenseKeys.getLastDate()) {
		                	LicenseKeys.setLastDate(putDateTimeInt + "", true);
		                }
		            }
		            catch(RuntimeException e) {
		            	//gobble this exception
		            }
		            catch(Exception e) {
		            	//gobble this exception
		            }
				}
			}            
        }
        catch (MQException e) {
            TraceLogger.trace(logTag, "insertMessage", "Error: " + e.getMessage());
            TraceLogger.trace(logTag, "insertMessage", "getCause()=" + e.getCause());

            new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" + 
				                            messageBundle.getString("pane.reasoncode") + " = " + e. reasonCode + "\n" + 
				                            MQConstants.lookup(e.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
            // Returns false after the dialog; finally still disconnects.
            return false;
        }
        catch (IOException e) {
            TraceLogger.trace(logTag, "insertMessage", e.getMessage());
            TraceLogger.trace(logTag, "insertMessage", "getCause()=" + e.getCause());
            // This dialog shows only the localized exception message, with no MQ codes.
            new MessageDialog(parentWindow, e.getLocalizedMessage(), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
            return false;
        }
        finally {
            try {
                if (queueManager != null) {
                    queueManager.disconnect();
                }
            }
            catch (MQException e) {
                TraceLogger.trace(logTag, "insertMessage", "Error: " + e.getMessage());
                TraceLogger.trace(logTag, "insertMessage", "getCause()=" + e.getCause());

                new MessageDialog(parentWindow, messageBundle.getString("pane.compcode") + " = " + e.completionCode + "\n" + 
					                            messageBundle.getString("pane.reasoncode") + " = " + e. reasonCode + "\n" + 
					                            MQConstants.lookup(e.reasonCode, "MQRC_.*"), messageBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE, null);
            }
        }
        return true;
    }

    /**
     * Builds a message that starts with the text SAPH, followed by integer and text fields written
     * in a fixed order; writeInt and writeString follow the message's own encoding and character
     * set settings.
     */
    public MQMessage getMQHSAPData() throws IOException {
        TraceLogger.trace(logTag, "getMQHSAPData", "");

        String format = "MQSTR";
        String versionRC = "";
        String userIdentification = "";
        String encryptedPassword = "";
        String encryptedNewPassword = "";
        String passwordEncryptionKey = "";
        String newPasswordEncryptionKey = "";
        int characterSet = 273;
        int encoding = -2;
        int strucLength = 108;
        int version = 1;
        int flags = 0;

        // Each text field goes through HexUtil.padRight with a space and its own width, so the
        // layout is the same even though every input here is empty.
        String conveyedFormat = HexUtil.padRight(format, " ", 8);
        String conveyedVersionRC = HexUtil.padRight(versionRC, " ", 3);
        String conveyedUserIdentification = HexUtil.padRight(userIdentification, " ", 1);
        String conveyedEncryptedPassword = HexUtil.padRight(encryptedPassword, " ", 48);
        String conveyedEncryptedNewPassword = HexUtil.padRight(encryptedNewPassword, " ", 12);
        String conveyedPasswordEncryptionKey = HexUtil.padRight(passwordEncryptionKey, " ", 8);
        String conveyedNewPasswordEncryptionKey = HexUtil.padRight(newPasswordEncryptionKey, " ", 2);
        // These two NUL characters are written with write rather than writeString, so they go in
        // as raw bytes.
        String conveyedTranslationRC = "\0\0";

        MQMessage mqhsapData = new MQMessage();

        // The order of these write calls is the field layout, so reordering them changes the bytes
        // a reader of this header gets.
        mqhsapData.writeString("SAPH");
        mqhsapData.writeInt(version);
        mqhsapData.writeInt(strucLength);
        mqhsapData.writeInt(characterSet);
        mqhsapData.writeInt(encoding);
        mqhsapData.writeString(conveyedFormat);
        mqhsapData.writeInt(flags);
        mqhsapData.writeString(conveyedVersionRC);
        mqhsapData.writeString(conveyedUserIdentification);
        mqhsapData.writeString(conveyedEncryptedPassword);
        mqhsapData.writeString(conveyedEncryptedNewPassword);
        mqhsapData.writeString(conveyedPasswordEncryptionKey);
        mqhsapData.writeString(conveyedNewPasswordEncryptionKey);
        mqhsapData.write(conveyedTranslationRC.getBytes());

        return mqhsapData;
    }

    /**
     * Holds the count from the latest insertMessage call only, since each call resets it.
     */
    public int getMsgCount() {
        TraceLogger.trace(logTag, "getMsgCount", "");
        return msgCount;
    }

    /**
     * Meaningful only after the list overload; any other insert call leaves 0 here.
     */
    public int getColumnCount() {
        TraceLogger.trace(logTag, "getColumnCount", "");
        return columnCount;
    }
}
