/*
 * Polls a queue manager at a fixed interval for the status of subscriptions that match a mask,
 * turning each reply into a row of subscription name, topic string and message count. run
 * connects, then monitorSubscriptions loops over processMessages and waitForInterval until the
 * volatile running flag is cleared by stopPlease or by an error handler. After each pass the
 * parent VisualSubscriptionRateFrame gets "ActionMoreData" or "ActionError", and getResults hands
 * it the rows of the latest pass. Rows can also be appended to one CSV file per subscription and
 * topic. On a data error, reconnect drops the agent and queue manager, waits 30 seconds and builds
 * both again.
 */
package com.calvovia.mqve.server;

import com.calvovia.mq.handler.MQHandler;
import com.calvovia.mqve.openqueue.SubscriptionToMonitorMaskDialog;
import com.calvovia.mqve.queuestats.VisualSubscriptionRateFrame;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.util.HexUtil;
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
 * Keeps the settings from the dialog and the state of the current cycle in fields, so the polling
 * methods take almost no arguments.
 */
public class SubscriptionRateMonitor extends MQHandler
{
    /**
     * Used as the component tag on every trace line this class writes.
     */
    private final String componentName = "MQVisualSubscriptionRate";

    /**
     * Sent as the only parameter of each PCF request and shown in the error dialogs.
     */
    private String  subscriptionMask = null;
    /**
     * When false, extractRow drops any row whose subscription name or topic string starts with
     * "SYSTEM.".
     */
    private boolean includeSystemSubscriptions;

    /**
     * Volatile so that a write from stopPlease on another thread is seen by the polling loop and
     * by the sleep loop in waitForInterval.
     */
    private volatile boolean running             = true;
    /**
     * Target length of a whole cycle, including the PCF round trip, not only of the pause between
     * cycles.
     */
    private int     intervalSeconds;
    private String  outputDirectory              = null;
    private boolean writeCsv                     = false;
    private boolean appendToFile                 = false;
    /**
     * Reset in run and set after the first pass that got good responses, so CSV headers are only
     * written during that first pass.
     */
    private boolean headerWritten                = false;
    /**
     * Wall-clock milliseconds at the start and end of a cycle; waitForInterval subtracts the
     * difference from the interval.
     */
    private long    cycleStart;
    private long    cycleEnd;
    /**
     * Holds one Object[3] of name, topic and Integer count for each subscription kept in the
     * latest pass.
     */
    private ArrayList rows;

    /** the wrapper for PCF message interface */
    private PCFMessageAgent  agent = null;

    /**
     * Only a placeholder; the constructor replaces it with the localized column names.
     */
    private String  csvHeader = "" + System.getProperty( "line.separator" );

    /**
     * Copies every setting out of the dialog once, so later changes in the dialog do not affect a
     * running monitor. parentWindow must be a VisualSubscriptionRateFrame, because run and
     * monitorSubscriptions cast it to send events.
     */
    public SubscriptionRateMonitor( SubscriptionToMonitorMaskDialog cmd, String outputDirectory, ResourceBundle bundle, JFrame parentWindow, ActionListener parentALr )
    {
        super( cmd.getSelectedResult(), bundle );
        
        this.includeSystemSubscriptions = cmd.isShowSystemSubscriptions();
        this.intervalSeconds            = cmd.getRefreshRate();
        this.writeCsv                   = cmd.isWriteCsv();
        this.appendToFile               = cmd.isAppendCsv();
        this.outputDirectory            = outputDirectory;
        this.parentWindow               = parentWindow;
        this.subscriptionMask           = cmd.getSelectedMask();
        
        TraceLogger.trace( componentName, "<init>", "" );
        
        // Column order must match the row written in writeCsvRow: time, subscription name, topic
        // string, message count.
        csvHeader = messageBundle.getString( "lbl.cvs.time" ) + "," + messageBundle.getString( "lbl.cvs.subscriptionname" ) + "," + 
                    messageBundle.getString( "lbl.cvs.topicstring" ) + "," + messageBundle.getString( "lbl.cvs.messagecount" ) +
                    System.getProperty( "line.separator" );
    } // end constructor

    /**
     * Runs the whole monitoring session: connect, poll until stopped, then disconnect in finally
     * whatever happened. If connect returns false nothing is polled, but the disconnect still
     * runs.
     */
    @Override
    public void run()
    {
        TraceLogger.trace( componentName, "run", "" );
        headerWritten = false;
        try
        {
            // Once monitorSubscriptions returns, its loop has already ended, so the value stored
            // in running records whether the last pass succeeded.
            if ( this.connect() )
            {
                running = monitorSubscriptions();
            }
        }
        catch( MQException e )
        {
            ((VisualSubscriptionRateFrame)parentWindow).onChildEvent( "ActionError" );
            TraceLogger.trace( componentName, "run", "Error: " + e.getMessage() );
            TraceLogger.trace( componentName, "run", "getCause()=" + e.getCause() );
            new MessageDialog( parentWindow, messageBundle.getString( "pane.compcode" ) + " = " + e.completionCode + "\n" +
                                             messageBundle.getString( "pane.reasoncode" ) + " = " + e.reasonCode + "\n" + MQConstants.lookup( e.reasonCode, "MQRC_.*" ),
                                             messageBundle.getString( "popup.error" ), 0, null );
        }
        finally
        {
            try
            {
                // queueManager can be null here if reconnect cleared it and connecting again
                // failed.
                if ( queueManager != null ) queueManager.disconnect();
            }
            catch( MQException e )
            {
                TraceLogger.trace( componentName, "run", "Error: " + e.getMessage() );
                TraceLogger.trace( componentName, "run", "getCause()=" + e.getCause() );
                new MessageDialog( parentWindow, messageBundle.getString( "pane.compcode" ) + " = " + e.completionCode + "\n" +
                                                 messageBundle.getString( "pane.reasoncode" ) + " = " + e.reasonCode + "\n" + MQConstants.lookup( e.reasonCode, "MQRC_.*" ),
                                                 messageBundle.getString( "popup.error" ), 0, null );
            }
        }
    }
    
    /**
     * Milliseconds since the epoch, used only to measure how long a cycle took.
     */
    private long currentTime()
    {
        return new Date().getTime();        
    }

    /**
     * Poll the subscription status repeatedly until stopped.
     */
    private boolean monitorSubscriptions()
    {
        TraceLogger.trace( componentName, "listOfTopicsDistributed", "" );

        boolean rc = true;
                
        try
        {
            agent = new PCFMessageAgent( queueManager );

            while( running )
            {
                // Taken before any reconnect, so the 30-second sleep inside reconnect counts
                // against the interval. With a 10-second interval, waitForInterval then falls back
                // to its 20 ms minimum.
                cycleStart = currentTime();
                
                // The agent is null only after a reconnect whose connect failed; each later cycle
                // tries again, waiting 30 seconds each time.
                if ( agent == null ) reconnect();
                if ( agent != null )
                {
                    rc = processMessages();
                    if ( rc )
                    {
                        ((VisualSubscriptionRateFrame)parentWindow).onChildEvent( "ActionMoreData" );
                    }
                    else
                    {
                        ((VisualSubscriptionRateFrame)parentWindow).onChildEvent( "ActionError" );
                    }
                }
                cycleEnd = currentTime();
                waitForInterval();
            }
        }
        catch( ArrayIndexOutOfBoundsException e )
        {
            rc = false;
            TraceLogger.trace( componentName, "listOfTopicsDistributed", "ArrayIndexOutOfBoundsException: Error: " + e.getMessage() );
            e.printStackTrace();
            new MessageDialog( parentWindow, "ArrayIndexOutOfBoundsException: Error: " + e.getLocalizedMessage(), 
                               messageBundle.getString( "popup.error" ), 0, null );            
        }
        catch( NumberFormatException e )
        {
            rc = false;
            TraceLogger.trace( componentName, "listOfTopicsDistributed", "NumberFormatException: Error: " + e.getMessage() );
            e.printStackTrace();
            new MessageDialog( parentWindow, "NumberFormatException: Error: " + e.getLocalizedMessage(), 
                               messageBundle.getString( "popup.error" ), 0, null );            
        }
        catch( PCFException e )
        {
            rc = false;
            e.printStackTrace();
            handlePcfError( e, subscriptionMask );
        }
        catch( MQDataException e )
        {
            rc = false;
            TraceLogger.trace( componentName, "listOfTopicsDistributed", "Error: " + e.getMessage() );
            new MessageDialog( parentWindow, messageBundle.getString( "pane.compcode" ) + " = " + e.completionCode + "\n" +
                               messageBundle.getString( "pane.reasoncode" ) + " = " + e.reasonCode + "\n" + MQConstants.lookup( e.reasonCode, "MQRC_.*" ),
                               messageBundle.getString( "popup.error" ), 0, null );
        }
        catch( Exception e )
        {
            rc = false;
            TraceLogger.trace( componentName, "listOfTopicsDistributed", "Exception: Error: " + e.getMessage() );
            e.printStackTrace();
            new MessageDialog( parentWindow, "Exception: Error: \n" + e.getLocalizedMessage(), 
                               messageBundle.getString( "popup.error" ), 0, null );            
        }
        finally
        {
            try
            {
                // Closes only the PCF agent; run disconnects the queue manager itself.
                if ( agent != null ) agent.disconnect();
            }
            catch( MQDataException e )
            {
                TraceLogger.trace( componentName, "listOfTopicsDistributed", "Error: " + e.getMessage() );
                new MessageDialog( parentWindow, messageBundle.getString( "pane.compcode" ) + " = " + e.completionCode + "\n" +
                                   messageBundle.getString( "pane.reasoncode" ) + " = " + e.reasonCode + "\n" + MQConstants.lookup( e.reasonCode, "MQRC_.*" ),
                                   messageBundle.getString( "popup.error" ), 0, null );
            }
        }
        // Cleared so that a second call on this object starts from a fresh agent, not a
        // disconnected one.
        agent = null;
        return rc;
    }
    
    /**
     * Sends one PCF request carrying the subscription mask and builds rows from the replies,
     * writing CSV rows on the way if asked. Errors are reported here and turned into a false
     * result. A missing subscription or a stop-worthy PCF error also calls stopPlease, and a data
     * error triggers reconnect before returning.
     */
    private boolean processMessages()
    {
        TraceLogger.trace( componentName, "processPCFMessages", "" );
        
        boolean rc = true;
        PCFMessage request;
        PCFMessage[] responses;
        Object[] columns;
        SimpleDateFormat sdf = new SimpleDateFormat( "HH:mm:ss" );
        String timestamp;
        
        // rows is replaced on every pass, so getResults() only ever returns the rows from the
        // latest pass.
        rows = null;
        // Each pass gets a new list, so a reader holding the previous list never sees it change. A
        // call to getResults during a pass can still return the new list half filled.
        rows = new ArrayList();
        
        try
        {
            request = new PCFMessage( 182 );
            request.addParameter( 3152, subscriptionMask );
            responses = agent.send( request );
            // Replies are used when there are more than two or when the first one completed with
            // code 0. Otherwise, for example a single reply with completion code 2, the exception
            // built below carries the full reply array so handlePcfError can list every reply.
            if ( ( responses.length > 2 ) || ( responses[0].getCompCode() == 0 ) )
            {
                // One timestamp per pass, so every row of a cycle gets the same time in the CSV
                // even if writing takes longer than a second.
                timestamp = sdf.format( new Date() );
                for( int resp = 0; resp < responses.length; ++resp )
                {
                    // Replies that failed or lack that parameter are skipped without a message, so
                    // one bad reply does not discard the rest.
                    if( ( responses[resp].getCompCode() == 0 ) && ( responses[resp].getParameterValue( 2094 ) != null ) )
                    {
                        columns = extractRow( responses[resp] );
                        if ( columns != null )
                        {
                            rows.add( columns );
                            if ( writeCsv )
                            {
                                writeCsvRow( timestamp, columns );
                            }
                        }
                        columns = null;
                    }
                }
                // the CSV header goes only into the files written during the first cycle
                if ( writeCsv && appendToFile == false && headerWritten == false )
                {
                    headerWritten = true;
                }
                columns = null;
            }
            else
            {
                PCFException exc = new PCFException( responses[0].getCompCode(), responses[0].getReason(), responses );
                throw exc;
            }
        }
        catch( ArrayIndexOutOfBoundsException e )
        {
            rc = false;
            TraceLogger.trace( componentName, "processPCFMessages", "ArrayIndexOutOfBoundsException: Error: " + e.getMessage() );
            e.printStackTrace();
            new MessageDialog( parentWindow, "ArrayIndexOutOfBoundsException: Error: " + e.getLocalizedMessage(), 
                               messageBundle.getString( "popup.error" ), 0, null );            
        }
        catch( NumberFormatException e )
        {
            rc = false;
            TraceLogger.trace( componentName, "processPCFMessages", "NumberFormatException: Error: " + e.getMessage() );
            e.printStackTrace();
            new MessageDialog( parentWindow, "NumberFormatException: Error: " + e.getLocalizedMessage(), 
                               messageBundle.getString( "popup.error" ), 0, null );            
        }
        catch( PCFException e )
        {
            rc = false;
            e.printStackTrace();
            // A missing subscription stops the monitor. waitForInterval sees running as false and
            // returns at once, so the loop ends without a further poll.
            if ( e.reasonCode == MQConstants.MQRC_NO_SUBSCRIPTION )
            {
                stopPlease();
                TraceLogger.trace( componentName, "processPCFMessages", "CC = " + e.completionCode + " RC = " + e.reasonCode + " - " + MQConstants.lookup( e.reasonCode, "MQRC_.*" ) );
                new MessageDialog( parentWindow, messageBundle.getString( "pane.compcode" ) + " = " + e.completionCode + "\n" +
                                   messageBundle.getString( "pane.reasoncode" ) + " = " + e.reasonCode + "\n" + 
                                   MQConstants.lookup( e.reasonCode, "MQRC_.*" ) + "\n" +
                                   messageBundle.getString( "popup.unknownsubscription" ),
                                   messageBundle.getString( "popup.error" ), 0, null );
            }
            else
            {
                handlePcfError( e, subscriptionMask );
            }
        }
        catch( MQDataException e )
        {
            rc = false;
            TraceLogger.trace( componentName, "processPCFMessages", "Error: " + e.getMessage() );
            e.printStackTrace();
            new MessageDialog( parentWindow, messageBundle.getString( "pane.compcode" ) + " = " + e.completionCode + "\n" +
                               messageBundle.getString( "pane.reasoncode" ) + " = " + e.reasonCode + "\n" + MQConstants.lookup( e.reasonCode, "MQRC_.*" ),
                               messageBundle.getString( "popup.error" ), 0, null ).closeAfter( 5 );
            // The dialog is told to close on its own first, because reconnect then blocks this
            // thread for at least 30 seconds.
            reconnect();
        }
        catch( IOException e )
        {
            rc = false;
            TraceLogger.trace( componentName, "processPCFMessages", "[1]IOException: Error: " + e.getMessage() );
            e.printStackTrace();
            new MessageDialog( parentWindow, "[1]IOException: Error: \n" + e.getLocalizedMessage(), 
                               messageBundle.getString( "popup.error" ), 0, null );            
        }
        catch( Exception e )
        {
            rc = false;
            TraceLogger.trace( componentName, "processPCFMessages", "Exception: Error: " + e.getMessage() );
            e.printStackTrace();
            new MessageDialog( parentWindow, "Exception: Error: \n" + e.getLocalizedMessage(), 
                               messageBundle.getString( "popup.error" ), 0, null );            
        }
        return rc;
    }
    
    /**
     * Drops both connections, ignoring errors on close, then waits 30 seconds and connects again.
     * The sleep does not check running, so stopPlease only takes effect after it. The result of
     * connect is ignored; if connecting or building the agent throws, agent stays null and
     * monitorSubscriptions retries on the next cycle.
     */
    private void reconnect()
    {
        TraceLogger.trace( componentName, "reconnectDistributed", "" );
        
        try { if ( agent != null ) agent.disconnect(); } catch ( MQDataException e2 ) {}
        try { if ( queueManager != null ) queueManager.disconnect(); } catch ( MQException e2 ) {}
        
        agent        = null;
        queueManager = null;
        
        // An interrupt only shortens this wait; the reconnect attempt still follows.
        try { Thread.sleep( 30000 ); } catch ( InterruptedException ie ) {}
        try
        {
	        connect();
	        agent = new PCFMessageAgent( queueManager );
        }
        catch ( MQException e )
        {
           TraceLogger.trace( componentName, "reconnectDistributed", e.getMessage() );
           TraceLogger.trace( componentName, "reconnectDistributed", "getCause()=" + e.getCause() );
           TraceLogger.trace( componentName, "reconnectToQMgr", "CC = " + e.completionCode + " RC = " + e.reasonCode + " - " + MQConstants.lookup( e.reasonCode, "MQRC_.*" ) );
        }
        catch ( MQDataException e )
        {
           TraceLogger.trace( componentName, "reconnectDistributed", e.getMessage() );
           TraceLogger.trace( componentName, "reconnectToQMgr", "CC = " + e.completionCode + " RC = " + e.reasonCode + " - " + MQConstants.lookup( e.reasonCode, "MQRC_.*" ) );
        }
    }

    /**
     * Extract the relevant details from the PCF message.
     * 
     * @param pcfContent - PCF Message
     * @return - the subscription name, topic string and message count, or null for a filtered SYSTEM subscription.
     */
    private Object[] extractRow( PCFMessage pcfContent )
    {
        Object[] columns = new Object[3];

        String subscriptionName   = "";
        String topicString   = "";
        int    numberOfMessages  = 0;
        
        try
        {
            try
            {
                subscriptionName  = pcfContent.getStringParameterValue( 3152 );
            }
            catch ( PCFException e )
            {
                e.printStackTrace();
            }
            try
            {
                topicString  = pcfContent.getStringParameterValue( 2094 );
            }
            catch ( PCFException e )
            {
                e.printStackTrace();
            }
            try
            {
                numberOfMessages  = pcfContent.getIntParameterValue( 1290 );
            }
            catch ( PCFException e )
            {
                e.printStackTrace();
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        
        // Values are trimmed for display and CSV, but the SYSTEM. filter below tests the untrimmed
        // values, so a name with a leading space is not filtered.
        columns[0] = subscriptionName.trim();
        columns[1] = topicString.trim();
        columns[2] = new Integer( numberOfMessages );
        
        // The row is built before the filter, which decides only whether it is returned. A topic
        // "SYSTEM.X" with the flag false gives null, and the caller then adds nothing.
        if ( includeSystemSubscriptions == false )
        {
            if ( topicString.startsWith( "SYSTEM." ) || subscriptionName.startsWith( "SYSTEM." ) )
            {
                return null;
            }
        }
        return columns;
    }
    
    /**
     * Handle a PCFException thrown when attempting to process PCF.
     *
     * @param e - the PCFException
     * @param pattern - the subscription mask
     */
    private void handlePcfError( PCFException e, String pattern )
    {
        StringBuilder msg = new StringBuilder( 24576 );
        PCFMessage subResponse [];
        int mqRC = 0;
        
        msg.append( "PCFException: \n" );
        msg.append( messageBundle.getString( "popup.error" ) + ": " + messageBundle.getString( "dialog.mask" ) + ": '" + pattern + "'\n" );

        // The exception source must be a PCFMessage array, like the one built from the replies in
        // processMessages.
        subResponse = (PCFMessage[])e.exceptionSource;
        
        for( int resp = 0; resp < subResponse.length; ++resp )
        {
            msg.append( subResponse[resp] + "\n" );
            
            /* Stop at the first response that reports an unknown object or missing authority. */
            if ( subResponse[resp].getReason() == MQConstants.MQRC_UNKNOWN_OBJECT_NAME ) 
            {
                mqRC = MQConstants.MQRC_UNKNOWN_OBJECT_NAME;
                break;
            }
            else if ( subResponse[resp].getReason() == MQConstants.MQRC_NOT_AUTHORIZED )
            {
                mqRC = MQConstants.MQRC_NOT_AUTHORIZED;
                break;
            }
        }

        if ( mqRC == MQConstants.MQRC_NO_SUBSCRIPTION )
        {
            msg = new StringBuilder( messageBundle.getString( "popup.unknownsubscription" ) + 
                                    " (" + messageBundle.getString( "dialog.mask" ) + ")\n>>> " + pattern + " <<<\n" );
            stopPlease();
        }
        else if ( mqRC == MQConstants.MQRC_UNKNOWN_OBJECT_NAME )
        {
            msg = new StringBuilder( messageBundle.getString( "popup.invalidtopicname" ) + 
                                    " (" + messageBundle.getString( "dialog.mask" ) + ")\n>>> " + pattern + " <<<\n" );
            stopPlease();
        }
        else if ( mqRC == MQConstants.MQRC_NOT_AUTHORIZED )
        {
            // The completion code is written as the constant 2 here, not read from the reply.
            msg = new StringBuilder( messageBundle.getString( "pane.compcode" ) + " = " + 2 + "\n" +
                    messageBundle.getString( "pane.reasoncode" ) + " = " + mqRC + "\n" + 
                    MQConstants.lookup( mqRC, "MQRC_.*" ) + "\n>>> " + pattern + " <<<\n" );
            stopPlease();
        }
        TraceLogger.trace( componentName, "pcfErrorHandler", msg.toString() );
        new MessageDialog( parentWindow, msg.toString(), messageBundle.getString( "popup.error" ), 0, null );
    }
    
    /**
     * Appends one row to the CSV file for the row's subscription and topic, creating the file if
     * needed. Rows with a null name or topic are skipped. File errors are printed and the row is
     * lost, but polling goes on.
     */
    private void writeCsvRow( String timestamp, Object[] row )
    {
        if ( ( row[0] != null ) && ( row[1] != null ) )
        {
            // File name is the converted subscription name and topic joined by "_", so each pair
            // gets its own file in outputDirectory.
            String fullCsvFilename   = HexUtil.toFileName((String)row[0]) + "_" + HexUtil.toFileName((String)row[1]) + ".csv";
            fullCsvFilename = fullCsvFilename.replaceAll( "\\s+", "_" ); // replace whitespace with underscore
            fullCsvFilename = fullCsvFilename.replaceAll( ":+", "_" ); // replace colons with underscore
            // Cut to 200 characters and then ".csv" is added again, so names are at most 204
            // characters; two long names with the same first 200 characters share one file.
            if ( fullCsvFilename.length() > 200 ) fullCsvFilename = fullCsvFilename.substring( 0, 200 ) + ".csv";
            
            TraceLogger.trace( componentName, "writeCSVData", "Sub Name=" + (String)row[0] );
            TraceLogger.trace( componentName, "writeCSVData", "TopicStr=" + (String)row[1] );

            String completePathAndFilename = outputDirectory + System.getProperty( "file.separator" ) + fullCsvFilename;      
            TraceLogger.trace( componentName, "writeCSVData", "completePathAndFilename=" + completePathAndFilename );

            RandomAccessFile randomAccessFile = null;

            try
            {
                randomAccessFile = new RandomAccessFile( completePathAndFilename, "rw" );
                // Seeks to the end, so rows and headers are always added after any existing
                // content, even when appendToFile is false.
                randomAccessFile.seek( randomAccessFile.length() );
                // The header only goes before a row while the first pass is running, and never
                // when appendToFile is true.
                if ( writeCsv && appendToFile == false && headerWritten == false )
                {
                    randomAccessFile.writeBytes( csvHeader );
                }
                randomAccessFile.writeBytes( timestamp + "," + (String)row[0] + "," + (String)row[1] + "," + row[2] + System.getProperty( "line.separator" ) );
            }
            catch ( FileNotFoundException e )
            {
                e.printStackTrace();
            }
            catch ( IOException e )
            {
                e.printStackTrace();
            }
            finally
            {
                try { if ( randomAccessFile != null ) randomAccessFile.close(); } catch ( IOException e2 ) {}
            }
        }
    }
    
    /**
     * Sleeps for whatever is left of the interval after the cycle's work, in 250 ms steps that
     * recheck running, so stopPlease ends the wait within about 250 ms. With a 15-second interval
     * and a 1200 ms cycle, 13800 ms remain, giving 56 sleeps or 14000 ms. A cycle that overran
     * gets 20 ms, which still means one 250 ms sleep.
     */
    private void waitForInterval()
    {
        // The 1000L makes the product a long, so large intervals do not overflow int.
        long remainingSleep = (intervalSeconds * 1000L) - (cycleEnd - cycleStart);

        if ( remainingSleep <= 0 ) remainingSleep = 20;
                
        try
        {
            while ( remainingSleep > 0 && running )
            {
                Thread.sleep( 250 );
                remainingSleep -= 250;
            }
        }
        catch ( InterruptedException io )
        {
        }
    }

    /**
     * Only clears the flag. A poll or reconnect that is under way finishes first, and the loop
     * ends before the next cycle.
     */
    public void stopPlease()
    {
        TraceLogger.trace( componentName, "stopPlease", "" );
        running = false;
    }
    
    /**
     * Returns the list of the latest pass; it is null until the first pass begins, and it is the
     * same list the poller fills, not a copy.
     */
    public ArrayList getResults()
    {
        return rows;
    }
} // end class
