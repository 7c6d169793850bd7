package com.calvovia.mq.work.model;

/**
 * What the import puts in front of a CICS or IMS message body: the transaction id, the IMS flags
 * and whether the id and body are converted (ByteCodec) before sending.
 */
public class CicsImsHeader
{
	private String transactionId;
	private int flags;
	private boolean convert;

	public CicsImsHeader(String transactionId, int flags, boolean convert)
	{
		this.transactionId = transactionId;
		this.flags = flags;
		this.convert = convert;
	}

	public String getTransactionId()
	{
		return transactionId;
	}

	public String getHeaderText()
	{
		return getTransactionId();
	}

	public int getFlags()
	{
		return flags;
	}

	public int getCodePage()
	{
		return getFlags();
	}

	public boolean needsConversion()
	{
		return convert;
	}

	public boolean isEncoded()
	{
		return needsConversion();
	}
}
