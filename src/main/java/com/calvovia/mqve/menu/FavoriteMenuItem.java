/*
 * Builds a Swing menu entry for a saved favorite from either a queue or a topic status event. The
 * constructor that is used sets one of the two fields, and the other stays null. The label joins
 * the object's name with the description, and the icon is loaded from application resources, so
 * the item needs no further setup before it goes into a menu. Getters hand menu handlers the
 * wrapped object and the description.
 */
package com.calvovia.mqve.menu;

import com.calvovia.AppResources;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mq.admin.objects.QueueInfo;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

public class FavoriteMenuItem extends JMenuItem {
	private final String logSource = "FavoriteMenuItem";
	private QueueInfo    queueInfo = null;
	private QueueStatusEvent topic = null;
	private String       description;

	public FavoriteMenuItem(QueueInfo queueInfo, String description) 
	{
		// Queue labels join with a slash and topic labels with a dash; toString repeats that
		// format but uses the objects' toString instead of getName.
		super(queueInfo.getName() + " / " + description);
		this.queueInfo = queueInfo;
		this.description = description;
		
	    TraceLogger.trace(logSource, "<init>", "");
	    
		// Icon by queue type: 1 local, 3 alias, 7 cluster, 6 remote
		URL url;
		if (queueInfo.getType() == 1) {
			url = AppResources.class.getResource("images/16/ql.gif"); 
		}
		else if (queueInfo.getType() == 3) {
			url = AppResources.class.getResource("images/16/qa.gif"); 
		}
		else if (queueInfo.getType() == 7) {
			url = AppResources.class.getResource("images/16/qc.gif"); 
		}
		else if (queueInfo.getType() == 6) {
			url = AppResources.class.getResource("images/16/qr.gif"); 
		}
		else {
			// Any type code other than those four also gets the local queue icon.
			url = AppResources.class.getResource("images/16/ql.gif"); 
		}
		setIcon(new ImageIcon(url));
	}
	
	public FavoriteMenuItem(QueueStatusEvent topic, String description) {
		super(topic.getName() + " - " + description);
		
		this.topic = topic;
		this.description = description;
		
	    TraceLogger.trace(logSource, "<init>", "");
	    
	    URL url = AppResources.class.getResource("images/16/topic.png");
	    setIcon(new ImageIcon(url));
	}
	
	public String toString()
	{
	    String label = "";

	    // The branch depends on which field the constructor left null: a topic favorite takes the
	    // first branch and a queue favorite the second.
	    if (queueInfo == null) {
	    	label = topic.toString() + " - " + description;
	    }
	    else if (topic == null) {
	    	label = queueInfo.toString() + " / " + description;
	    }
		return label;
	}

	public QueueInfo getQueueInfo() {
		return queueInfo;
	}

	public QueueStatusEvent getTopic() {
		return topic;
	}

	public String getDescription() {
		return description;
	}

	/** The queue of a queue favorite; null for a topic favorite. */
	public QueueAttributes getQueueAttributes() {
		// A QueueInfo that is not also a QueueAttributes makes this cast throw ClassCastException.
		return (QueueAttributes) queueInfo;
	}

	/** The description is the name of the queue manager the favorite belongs to. */
	public String getQMgrName() {
		return description;
	}
}
