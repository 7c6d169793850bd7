/*
 * Holds two groups of public string constants: readable component names such as "GetServer" and
 * short upper-case codes such as "GET". Each group has fifteen entries, but nothing here ties a
 * code to a name, and the two groups are not in the same order (publish before subscribe among the
 * names, SUB before PUB among the codes), so callers must pair them explicitly. As static final
 * String literals they are compile-time constants that Java copies into the classes that read
 * them, so changing a value requires recompiling those classes too.
 */
package com.calvovia.mqve.constants;

public class ComponentNames 
{
	/**
	 * Display-style names; a value's spelling can differ from its field name, e.g. SIM_CLIENT
	 * holds "SIMClient".
	 */
	public final static String GET_SERVER                   = "GetServer";
	public final static String PUT_SERVER                   = "PutServer";
	public final static String SIM_CLIENT                   = "SIMClient";
	public final static String SIM_SERVER                   = "SIMServer";

	public final static String PUBLISH_SERVER               = "PublishServer";
	public final static String SUBSCRIBE_SERVER             = "SubscribeServer";

	public final static String PING_QMGR                    = "PingQMgr";

	public final static String QUEUE_MONITOR                = "QueueMonitor";
	public final static String QSTATISTICS_MONITOR          = "QStatisticsMonitor";
	public final static String QSTATUS_MONITOR              = "QStatusMonitor";	
	public final static String TOPIC_MONITOR                = "TopicMonitor";	
	public final static String SUBSCRIPTION_MONITOR         = "SubscriptionMonitor";


	public final static String VISUAL_QUEUE_DEPTH           = "VisualQueueDepth";
	public final static String VISUAL_QUEUE_STATISTICS      = "VisualQueueStatistics";
	public final static String VISUAL_SUBSCRIPTION_RATE     = "VisualSubscriptionRate";
	
	/**
	 * Short codes; editing one does not update any matching name above.
	 */
	public final static String GET_CODE                     = "GET";
	public final static String PUT_CODE                     = "PUT";	
	public final static String SIMC_CODE                    = "SIMC";
	public final static String SIMS_CODE                    = "SIMS";
	public final static String SUB_CODE                     = "SUB";
	public final static String PUB_CODE                     = "PUB";
	
	public final static String PQM_CODE                     = "PQM";
	public final static String QM_CODE                      = "QM";	
	public final static String QSM_CODE                     = "QSM";	
	public final static String QSTM_CODE                    = "QSTM";
	public final static String TM_CODE                      = "TM";
	public final static String SUBM_CODE                    = "SUBM";
	public final static String VQD_CODE                     = "VQD";
	public final static String VQS_CODE                     = "VQS";
	public final static String VSR_CODE                     = "VSR";
}
