package com.calvovia.mqcore.ui.columns;

import java.util.ResourceBundle;

/**
 * The message-descriptor fields a queue or topic view can show as table columns, by their MQMD
 * names.
 */
public class MqmdColumnProvider
{
	static final String[] COLUMNS = {
		"Report", "MsgType", "Expiry", "Feedback", "Encoding", "CodedCharSetId", "Format", "Priority",
		"Persistence", "MsgId", "CorrelId", "BackoutCount", "ReplyToQ", "ReplyToQMgr", "UserIdentifier",
		"AccountingToken", "ApplIdentityData", "PutApplType", "PutApplName", "PutDateTime",
		"ApplOriginData", "GroupId", "MsgSeqNumber", "Offset", "MsgFlags", "OriginalLength"
	};

	public MqmdColumnProvider(ResourceBundle bundle)
	{
	}

	public String[] getColumns()
	{
		return COLUMNS.clone();
	}
}
