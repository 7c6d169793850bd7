/*
 * Turns a tool name into a running tool. launchTool maps the name to a short code, may hand that
 * code to an external program named by system properties, and otherwise builds the tool's frame in
 * this JVM through startInJvm. The handle methods and the three-argument launchTool all forward to
 * the four-argument launchTool with isStandalone false. Static per-tool counters, shared by every
 * caller in the JVM, number the frames built here. For any accepted name the result is true once a
 * process or a frame has been started, and an unrecognised name gives false.
 */
package com.calvovia.mqve.launcher;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mqve.frame.client.GetServerFrame;
import com.calvovia.mqve.frame.client.PutServerFrame;
import com.calvovia.mqve.frame.client.SimClientFrame;
import com.calvovia.mqve.frame.client.SimServerFrame;
import com.calvovia.mqve.frame.publish.PublishServerFrame;
import com.calvovia.mqve.frame.publish.SubscribeServerFrame;
import com.calvovia.mqve.queuestats.VisualQueueDepthFrame;
import com.calvovia.mqve.queuestats.VisualQueueStatisticsFrame;
import com.calvovia.mqve.queuestats.VisualSubscriptionRateFrame;
import com.calvovia.mqve.i.pingqmgr.PingQMgrFrame;
import com.calvovia.mqve.queuemonitor.ui.QueueMonitorFrame;
import com.calvovia.mqve.queuemonitor.ui.QueueStatisticsFrame;
import com.calvovia.mqve.queuemonitor.ui.QueueStatusFrame;
import com.calvovia.mqve.subscription.monitor.SubscriptionMonitorFrame;
import com.calvovia.mqve.subscription.monitor.TopicMonitorFrame;

import java.io.IOException;

public class MQToolLauncher 
{
    /**
     * Used only as the source name in the trace calls.
     */
    private static final String launcherName = "MQToolLauncher";
    /**
     * Each counter starts at 1 and is post-incremented when its frame is built, so the first
     * GetServer frame gets 1 and the next gets 2. The counters live for the whole JVM, are never
     * reset, and do not advance when a tool is started as an external process.
     */
    private static int getServerCount = 1;
    private static int putServerCount = 1;
    private static int simServerCount = 1;
    private static int simClientCount = 1;
    private static int subscribeServerCount = 1;
    private static int publishServerCount = 1;
    private static int pingQMgrCount = 1;
    private static int queueMonitorCount = 1;
    private static int qStatisticsMonitorCount = 1;
    private static int qStatusMonitorCount = 1;
    private static int topicMonitorCount = 1;
    private static int subscriptionMonitorCount = 1;
    private static int visualQueueDepthCount = 1;
    private static int visualQueueStatisticsCount = 1;
    private static int visualSubscriptionRateCount = 1;
    
    /**
     * Holds no state, since every member is static.
     */
    public MQToolLauncher()
    {
    	
    }    

	/**
	 * Passes isStandalone as false, so a frame opened this way never gets EXIT_ON_CLOSE.
	 */
	public static boolean launchTool(final boolean isMain, final String toolName, final Class parentClass)
    {
    	TraceLogger.trace(launcherName, "launchIt", "{1}");
    	
    	boolean isStarted = launchTool(isMain, toolName, false, parentClass);
    	
    	return isStarted;
    }

	/**
	 * The name under which the main window and some tool frames call launchTool.
	 */
	public static boolean handleAction(final boolean isMain, final String toolName, final Class parentClass)
	{
		return launchTool(isMain, toolName, parentClass);
	}

	/**
	 * The name under which other tool frames call launchTool.
	 */
	public static boolean handleCommand(final boolean isMain, final String toolName, final Class parentClass)
	{
		return launchTool(isMain, toolName, parentClass);
	}

	/**
	 * launchTool() - if running as the main program and the master program property plus one of
	 *                'jet.exe.path', 'exe4j.moduleName' or 'Calvovia.Script.Program' is set,
	 *                then attempt to launch the tool through that program.
	 *                
	 *                If not started that way, then start it in a new frame in this JVM instance.
	 */	
	public static boolean launchTool(final boolean isMain, final String toolName, final boolean isStandalone, final Class parentClass)
	{
		TraceLogger.trace(launcherName, "launchIt", "{2}");
		
		boolean isStarted = false;
		// This default never reaches startNative. Every accepted name overwrites it, and an
		// unknown name returns before it is used.
		String tool = "QM";
		
		// Check for a master EXE name
		String masterEXEName = System.getProperty("Calvovia.Master.Program");
		// All of these properties are read up front, but the jet, exe4j and script values matter
		// only when isMain is true and Calvovia.Master.Program is set.
		String exe4jEXEName = System.getProperty("exe4j.moduleName");
		String jetEXEName = System.getProperty("jet.exe.path");
		String scriptEXEName = System.getProperty("Calvovia.Script.Program");
		
		// A null toolName throws NullPointerException here. The match is case-sensitive, and the
		// names must stay in step with the chain in startInJvm and the menu action commands. A
		// name missing here is rejected, and one missing in startInJvm is reported as not
		// launched.
		if (toolName.equals("GetServer"))
		{
			tool = "GET";
		}
        else if (toolName.equals("PutServer"))
        {
			tool = "PUT";
        }
        else if (toolName.equals("SIMServer"))
        {
			tool = "SIMS";
        }
        else if (toolName.equals("SIMClient"))
        {
			tool = "SIMC";
        }
        else if (toolName.equals("SubscribeServer"))
        {
			tool = "SUB";
        }
        else if (toolName.equals("PublishServer"))
        {
			tool = "PUB";
        }
        else if (toolName.equals("PingQMgr"))
        {
			tool = "PQM";
        }
        else if (toolName.equals("QueueMonitor"))
        {
			tool = "QM";
        }
        else if (toolName.equals("QStatisticsMonitor"))
        {
			tool = "QSM";
        }
        else if (toolName.equals("QStatusMonitor"))
        {
			tool = "QSTM";
        }
        else if (toolName.equals("TopicMonitor"))
        {
			tool = "TM";
        }
        else if (toolName.equals("SubscriptionMonitor"))
        {
			tool = "SUBM";
        }
        else if (toolName.equals("VisualQueueDepth"))
        {
			tool = "VQD";
        }
        else if (toolName.equals("VisualQueueStatistics"))
        {
			tool = "VQS";
        }
        else if (toolName.equals("VisualSubscriptionRate"))
        {
			tool = "VSR";
        }
        else
        {
        	// An unknown name returns false without trying either launch path.
        	return false;
        }
        
		// A separate process is tried only when this is the main program and
		// Calvovia.Master.Program is set. Only the first set property is used, in the order
		// jet, exe4j, script. If that start fails, the others are not tried.
		if (isMain)
		{
			if (masterEXEName != null)
			{
				if (jetEXEName != null)  // check for a JET Created EXE
				{
					// The short code is the executable's only argument. For example, "PingQMgr"
					// runs the JET executable with "PQM".
					isStarted = startNative(jetEXEName, tool);		
				}
				else if (exe4jEXEName != null)  // check for a exe4J Created EXE
				{
					isStarted = startNative(exe4jEXEName, tool);		
				}
				else if (scriptEXEName != null)  // check for a script EXE specified by -DCalvovia.Script.Program=
				{
					isStarted = startNative(scriptEXEName, tool);
				}
			}
		}
		
		// This is reached when isMain is false, when the master property is unset, when none of
		// the three executable properties is set, or when exec threw. In each case the tool opens
		// in this JVM, so a failed external start still gives a frame.
		if (!isStarted)
		{
			isStarted = startInJvm(toolName, isStandalone, parentClass);
		}

		return isStarted;
	}

	/**
	 * Builds the frame for the named tool and returns true, or returns false for an unrecognised
	 * name. The queue and publish/subscribe tools also get a new AppContext and an empty
	 * QueueAttributes or QueueStatusEvent. The others take only their count and the parent class.
	 * No reference to the built frame is kept here.
	 */
	private static boolean startInJvm(final String toolName, final boolean isStandalone, final Class parentClass)
	{
		TraceLogger.trace(launcherName, "startWithInJVM", "");
		
		// Starts as true so that only the final else has to change it.
		boolean isLaunched = true;
		
        if (toolName.equals("GetServer"))
        {
            GetServerFrame theGetServerFrame = new GetServerFrame(new AppContext(), new QueueAttributes(), getServerCount++, parentClass);
            
	    	// Only standalone launches set EXIT_ON_CLOSE as the close operation, and the same
	    	// check follows every branch below.
	    	if (isStandalone)
	    	{
	    		theGetServerFrame.setDefaultCloseOperation(javax.swing.JInternalFrame.EXIT_ON_CLOSE);
	    	}
        }
        else if (toolName.equals("PutServer"))
        {
            PutServerFrame thePutServerFrame = new PutServerFrame(new AppContext(), new QueueAttributes(), putServerCount++, parentClass);
            
	    	if (isStandalone)
	    	{
		    	thePutServerFrame.setDefaultCloseOperation(javax.swing.JInternalFrame.EXIT_ON_CLOSE);
	    	}    
        }
        else if (toolName.equals("SIMServer"))
        {
            SimServerFrame theSimServerFrame = new SimServerFrame(new AppContext(), new QueueAttributes(), simServerCount++, parentClass);
            
	    	if (isStandalone)
	    	{
		    	theSimServerFrame.setDefaultCloseOperation(javax.swing.JInternalFrame.EXIT_ON_CLOSE);
	    	}    
        }
        else if (toolName.equals("SIMClient"))
        {
            SimClientFrame theSimClientFrame = new SimClientFrame(new AppContext(), new QueueAttributes(), simClientCount++, parentClass);
            
	    	if (isStandalone)
	    	{
		    	theSimClientFrame.setDefaultCloseOperation(javax.swing.JInternalFrame.EXIT_ON_CLOSE);
	    	}    
        }
        else if (toolName.equals("SubscribeServer"))
        {
            // The publish and subscribe frames take a QueueStatusEvent where the other servers
            // take QueueAttributes.
            SubscribeServerFrame theSubscribeServerFrame = new SubscribeServerFrame(new AppContext(), new QueueStatusEvent(), subscribeServerCount++, parentClass);
            
	    	if (isStandalone)
	    	{
		    	theSubscribeServerFrame.setDefaultCloseOperation(javax.swing.JInternalFrame.EXIT_ON_CLOSE);
	    	}    
        }
        else if (toolName.equals("PublishServer"))
        {
            PublishServerFrame thePublishServerFrame = new PublishServerFrame(new AppContext(), new QueueStatusEvent(), publishServerCount++, parentClass);
            
	    	if (isStandalone)
	    	{
	    		thePublishServerFrame.setDefaultCloseOperation(javax.swing.JInternalFrame.EXIT_ON_CLOSE);
	    	}    
        }
        else if (toolName.equals("PingQMgr"))
        {
            // From here on, each frame is built from its counter and the parent class alone.
            PingQMgrFrame thePingQMgrFrame = new PingQMgrFrame(pingQMgrCount++, parentClass);
            
	    	if (isStandalone)
	    	{
		    	thePingQMgrFrame.setDefaultCloseOperation(javax.swing.JInternalFrame.EXIT_ON_CLOSE);
	    	}    
        }
        else if (toolName.equals("QueueMonitor"))
        {
            QueueMonitorFrame theQueueMonitorFrame = new QueueMonitorFrame(queueMonitorCount++, parentClass);
            
	    	if (isStandalone)
	    	{
		    	theQueueMonitorFrame.setDefaultCloseOperation(javax.swing.JInternalFrame.EXIT_ON_CLOSE);
	    	}    
        }
        else if (toolName.equals("QStatisticsMonitor"))
        {
            QueueStatisticsFrame theQStatisticsMonitorFrame = new QueueStatisticsFrame(qStatisticsMonitorCount++, parentClass);
            
	    	if (isStandalone)
	    	{
		    	theQStatisticsMonitorFrame.setDefaultCloseOperation(javax.swing.JInternalFrame.EXIT_ON_CLOSE);
	    	}    
        }
        else if (toolName.equals("QStatusMonitor"))
        {
            QueueStatusFrame theQStatusMonitorFrame = new QueueStatusFrame(qStatusMonitorCount++, parentClass);
            
	    	if (isStandalone)
	    	{
		    	theQStatusMonitorFrame.setDefaultCloseOperation(javax.swing.JInternalFrame.EXIT_ON_CLOSE);
	    	}    
        }
        else if (toolName.equals("TopicMonitor"))
        {
            TopicMonitorFrame theTopicMonitorFrame = new TopicMonitorFrame(topicMonitorCount++, parentClass);
            
	    	if (isStandalone)
	    	{
		    	theTopicMonitorFrame.setDefaultCloseOperation(javax.swing.JInternalFrame.EXIT_ON_CLOSE);
	    	}    
        }
        else if (toolName.equals("SubscriptionMonitor"))
        {
            SubscriptionMonitorFrame theSubscriptionMonitorFrame = new SubscriptionMonitorFrame(subscriptionMonitorCount++, parentClass);
            
	    	if (isStandalone)
	    	{
		    	theSubscriptionMonitorFrame.setDefaultCloseOperation(javax.swing.JInternalFrame.EXIT_ON_CLOSE);
	    	}    
        }
        else if (toolName.equals("VisualQueueDepth"))
        {
            VisualQueueDepthFrame theVisualQueueDepthFrame = new VisualQueueDepthFrame(visualQueueDepthCount++, parentClass);
            
	    	if (isStandalone)
	    	{
		    	theVisualQueueDepthFrame.setDefaultCloseOperation(javax.swing.JInternalFrame.EXIT_ON_CLOSE);
	    	}    
        }
        else if (toolName.equals("VisualQueueStatistics"))
        {
            VisualQueueStatisticsFrame theVisualQueueStatisticsFrame = new VisualQueueStatisticsFrame(visualQueueStatisticsCount++, parentClass);
            
	    	if (isStandalone)
	    	{
		    	theVisualQueueStatisticsFrame.setDefaultCloseOperation(javax.swing.JInternalFrame.EXIT_ON_CLOSE);
	    	}    
        }
        else if (toolName.equals("VisualSubscriptionRate"))
        {
            VisualSubscriptionRateFrame theVisualSubscriptionRateFrame = new VisualSubscriptionRateFrame(visualSubscriptionRateCount++, parentClass);
            
	    	if (isStandalone)
	    	{
		    	theVisualSubscriptionRateFrame.setDefaultCloseOperation(javax.swing.JInternalFrame.EXIT_ON_CLOSE);
	    	}    
        }
        else
        {
        	isLaunched = false;
        }
        
		return isLaunched;
	}
	
	/**
	 * masterEXEName is whichever executable launchTool picked (jet, exe4j or script), not the
	 * Calvovia.Master.Program value.
	 */
	private static boolean startNative(String masterEXEName, String tool) 
	{
		TraceLogger.trace(launcherName, "startNative", "");
		
		// True means only that exec started the process; the tool's later exit status is never
		// checked.
		boolean isStartOK = true;
		
		try
		{				
			// The array form passes the path and the code as separate arguments, so a path
			// containing spaces is not split.
			Runtime.getRuntime().exec(new String[] {masterEXEName, tool});
		} 
		catch (IOException e) 
		{
			// An IOException, such as a missing executable, is traced, printed and returned as
			// false, and launchTool then falls back to a frame in this JVM.
			TraceLogger.trace(launcherName, "startNative", e.getMessage());
			
			isStartOK = false;
			e.printStackTrace();
		}
		
		return isStartOK;
	}
}
