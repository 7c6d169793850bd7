package com.calvovia.mqve.tokens;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.common.util.ByteTemplate;
import com.calvovia.common.system.SystemInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The Class TokenReplacer.
 * 
 */
public class TokenReplacer
{
    /** The Constant MODULE_NAME. */
    private final static String MODULE_NAME = "ReplaceTokens";

    /**
     * Replace tokens.
     * 
     * @param inBuffer the in buffer
     * @param ws the windows settings for the GUI
     * @param threadNum the thread number
     * @param qMgrName the queue manager name
     * @param qName the queue name
     * @param fileName the file name
     * @return the byte[]
     */
    public static byte[] replaceTokens(byte[] inBuffer, WindowSettings ws
                                      ,int threadNum
                                      ,String qMgrName
                                      ,String qName
                                      ,String fileName)
    {
        TraceLogger.entry(MODULE_NAME, "replace", "{1}");

        ByteTemplate bt = new ByteTemplate(inBuffer);
        // A buffer with no "${" is handed back as the same array. Callers must not assume the
        // result is a separate copy.
        if (bt.indexOf("${") == -1)
            return inBuffer;

        // The pattern comes from the window settings and is built on every call. It is used only
        // for the ${Date} token.
        SimpleDateFormat sdf = new SimpleDateFormat(ws.getDateFormat());

        // Tokens are replaced in this fixed order, and values are encoded with the platform
        // default charset. A value inserted earlier that itself holds a later token, such as a
        // file name containing ${QMgrName}, is expanded as well.
        if (bt.indexOf("${Date}") != -1)
            bt.replace("${Date}".getBytes(), sdf.format(new Date()).getBytes());
        // With a null file name the ${FileName} token is left in the output unchanged.
        if (null != fileName)
        {
            if (bt.indexOf("${FileName}") != -1)
                bt.replace("${FileName}".getBytes(), fileName.getBytes());
        }
        if (bt.indexOf("${Hostname}") != -1)
            bt.replace("${Hostname}".getBytes(), System.getProperty("Calvovia.Program.Hostname").getBytes());
        if (bt.indexOf("${QMgrName}") != -1)
            bt.replace("${QMgrName}".getBytes(), qMgrName.getBytes());
        if (bt.indexOf("${QueueName}") != -1)
            bt.replace("${QueueName}".getBytes(), qName.getBytes());
        if (bt.indexOf("${Thread}") != -1)
            bt.replace("${Thread}".getBytes(), Integer.toString(threadNum).getBytes());
        if (bt.indexOf("${UserId}") != -1)
            bt.replace("${UserId}".getBytes(), SystemInfo.getUserId().getBytes());

        return bt.toByteArray();
    }   


    /**
     * Replace tokens.
     * 
     * @param inBuffer the in buffer
     * @param ws the windows settings for the GUI
     * @param threadNum the thread number
     * @param qMgrName the queue manager name
     * @param topicName the topic name
     * @param topicString the topic string
     * @param fileName the file name
     * @return the byte[]
     */
    public static byte[] replaceTopicTokens(byte[] inBuffer, WindowSettings ws
            ,int threadNum
            ,String qMgrName
            ,String topicName
            ,String topicString
            ,String fileName)
    {
        // These are the same steps as replaceTokens, with ${TopicName} and ${TopicString} in place
        // of ${QueueName}. The "{2}" tag tells the two methods apart in the trace.
        TraceLogger.entry(MODULE_NAME, "replace", "{2}");

        ByteTemplate bt = new ByteTemplate(inBuffer);
        if (bt.indexOf("${") == -1)
            return inBuffer;

        SimpleDateFormat sdf = new SimpleDateFormat(ws.getDateFormat());

        if (bt.indexOf("${Date}") != -1)
            bt.replace("${Date}".getBytes(), sdf.format(new Date()).getBytes());
        // A null file name leaves ${FileName} untouched.
        if (null != fileName)
        {
            if (bt.indexOf("${FileName}") != -1)
                bt.replace("${FileName}".getBytes(), fileName.getBytes());
        }
        if (bt.indexOf("${Hostname}") != -1)
            bt.replace("${Hostname}".getBytes(), System.getProperty("Calvovia.Program.Hostname").getBytes());
        if (bt.indexOf("${QMgrName}") != -1)
            bt.replace("${QMgrName}".getBytes(), qMgrName.getBytes());
        if (bt.indexOf("${Thread}") != -1)
            bt.replace("${Thread}".getBytes(), Integer.toString(threadNum).getBytes());
        if (bt.indexOf("${TopicName}") != -1)
            bt.replace("${TopicName}".getBytes(), topicName.getBytes());
        if (bt.indexOf("${TopicString}") != -1)
            bt.replace("${TopicString}".getBytes(), topicString.getBytes());
        if (bt.indexOf("${UserId}") != -1)
            bt.replace("${UserId}".getBytes(), SystemInfo.getUserId().getBytes());

        return bt.toByteArray();
    }


    /**
     * Replace Date/Time tokens.
     * 
     * @param inBuffer the in buffer
     * @param ws the windows settings for the GUI
     * @param loopCounter the loop counter
     * @return the byte[]
     */
    public static byte[] replaceDateTimeTokens(byte[] inBuffer, WindowSettings ws, int loopCounter)
    {
        TraceLogger.entry(MODULE_NAME, "replace", "{3}");

        ByteTemplate bt = new ByteTemplate(inBuffer);
        if (bt.indexOf("${") == -1)
            return inBuffer;

        // Date and time patterns are joined by one space. For example, "yyyy-MM-dd" and "HH:mm:ss"
        // give "yyyy-MM-dd HH:mm:ss".
        SimpleDateFormat sdfDateTime = new SimpleDateFormat(ws.getDateFormat() + " " + ws.getTimeFormat());
        SimpleDateFormat sdfTime     = new SimpleDateFormat(ws.getTimeFormat());

        // "${Time}" is not a substring of "${DateTime}", so the order of these two steps does not
        // matter. Each step calls new Date() on its own, so the two values can fall on either side
        // of a second boundary.
        if (bt.indexOf("${DateTime}") != -1)
            bt.replace("${DateTime}".getBytes(), sdfDateTime.format(new Date()).getBytes());
        if (bt.indexOf("${LoopCounter}") != -1)
            bt.replace("${LoopCounter}".getBytes(), Integer.toString(loopCounter).getBytes());
        if (bt.indexOf("${Time}") != -1)
            bt.replace("${Time}".getBytes(), sdfTime.format(new Date()).getBytes());

        return bt.toByteArray();
    }
}
