package com.calvovia.common.mq.thread;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.handler.MQHandler;
import com.calvovia.mqve.settings.SessionSettings;

import java.util.ResourceBundle;

/**
 * A worker thread with one queue manager connection, made by connect() from the profile as
 * MQHandler does. terminate() and getInquiredQueue() hand on to stopPlease() and
 * getResults(), which a subclass overrides to stop its loop and to return its results.
 */
public class MQConnectionThread extends MQHandler
{
	//--------------------------------------------------------------------------
	public MQConnectionThread(AppContext conSet, ResourceBundle messageBundle)
	{
		super(conSet, messageBundle);
	}
	//--------------------------------------------------------------------------
	public void terminate()
	{
		stopPlease();
	}
	//--------------------------------------------------------------------------
	public SessionSettings getInquiredQueue()
	{
		return getResults();
	}
	//--------------------------------------------------------------------------
	/** Stops the thread's work; nothing to stop here. */
	public void stopPlease()
	{
	}
	//--------------------------------------------------------------------------
	/** The thread's results; none here. */
	public SessionSettings getResults()
	{
		return null;
	}
}
