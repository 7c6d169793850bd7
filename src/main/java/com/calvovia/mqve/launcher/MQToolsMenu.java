/*
 * Fills a Swing menu with one item for each of the fifteen tools, in six groups divided by five
 * separators: message servers, publish/subscribe servers, queue-manager ping, queue monitors,
 * topic and subscription monitors, and visual charts. Labels come from the resource bundle given
 * to the constructor, and every item reports to the single listener passed in. Each action command
 * string is a name accepted by MQToolLauncher.launchTool, so a command can be passed straight to
 * it.
 */
package com.calvovia.mqve.launcher;

import com.calvovia.common.gui.widgets.MenuItemFactory;
import com.calvovia.common.gui.util.TraceLogger;

import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JMenu;

public class MQToolsMenu
{
    private final String menuLogName = "CreateMQToolsMenu";    
    /**
     * Set once in the constructor. A null bundle makes createMenu throw NullPointerException at
     * the first getString.
     */
    private ResourceBundle bundle = null;
    
    public MQToolsMenu(ResourceBundle theBundle)
    {
        super();
        
        bundle = theBundle;
        
        TraceLogger.trace(menuLogName, "<init>", "");
    }
    
    /**
     * Appends to toolMenu without clearing it, so calling it twice, or through both addItems and
     * buildMenu, adds every item again. If a key is absent from the bundle, getString throws
     * MissingResourceException, and the menu is left holding only the items added before that
     * point.
     */
    public void createMenu(JMenu toolMenu, ActionListener listener)
    {
        TraceLogger.trace(menuLogName, "createIt", "");
        
        // The fourth argument is the action command. If it is renamed here but not in
        // MQToolLauncher, launchTool returns false for that item.
        toolMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.getserver"),
                                       "images/16/get_server.gif",
                                       listener, "GetServer", 0, 0, true));
        
        toolMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.putserver"),
                                       "images/16/put_server.gif",
                                       listener, "PutServer", 0, 0, true));
        
        toolMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.simserver"),
                                       "images/16/sim_server.gif",
                                       listener, "SIMServer", 0, 0, true));
        
        toolMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.simclient"),
                                       "images/16/sim_client.gif",
                                       listener, "SIMClient", 0, 0, true));

        toolMenu.addSeparator();
        toolMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.subscribeserver"),
                                       "images/16/subscribe_server.png",
                                       listener, "SubscribeServer", 0, 0, true));
        
        toolMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.publishserver"),
                                       "images/16/publish_server.png",
                                       listener, "PublishServer", 0, 0, true));

        toolMenu.addSeparator();
        toolMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.pingqmgr"),
                                       "images/16/knmap.png",
                                       listener, "PingQMgr", 0, 0, true));
        
        toolMenu.addSeparator();
        toolMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.queuemonitor"),
                                       "images/16/queue_monitor.gif",
                                       listener, "QueueMonitor", 0, 0, true));
        
        toolMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.queuestatisticsmonitor"),
                                       "images/16/qstatistics_monitor.gif",
                                       listener, "QStatisticsMonitor", 0, 0, true));
        
        toolMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.queuestatusmonitor"),
                                       "images/16/qstatus_monitor.png",
                                       listener, "QStatusMonitor", 0, 0, true));

        toolMenu.addSeparator();
        toolMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.topicmonitor"),
                                       "images/16/topic_monitor.png",
                                       listener, "TopicMonitor", 0, 0, true));
        
        toolMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.subscriptionmonitor"),
                                       "images/16/subscription_monitor.png",
                                       listener, "SubscriptionMonitor", 0, 0, true));
        

        toolMenu.addSeparator();
        toolMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.visualqueuedepth"),
                                       "images/16/visualqdepth.gif",
                                       listener, "VisualQueueDepth", 0, 0, true));
        
        // Uses the same icon as the queue-depth item above.
        toolMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.visualqueuestatistics"),
                                       "images/16/visualqdepth.gif",
                                       listener, "VisualQueueStatistics", 0, 0, true));

        toolMenu.add(MenuItemFactory.createMenuItem(bundle.getString("menu.visualsubscriptionrate"),
                                       "images/16/visual_subscription_rate.png",
                                       listener, "VisualSubscriptionRate", 0, 0, true));
    }

    /**
     * The names under which the main window and SimClientFrame call createMenu.
     */
    public void addItems(JMenu toolMenu, ActionListener listener)
    {
        createMenu(toolMenu, listener);
    }

    /**
     * Like addItems, this only forwards to createMenu.
     */
    public void buildMenu(JMenu toolMenu, ActionListener listener)
    {
        createMenu(toolMenu, listener);
    }
}
