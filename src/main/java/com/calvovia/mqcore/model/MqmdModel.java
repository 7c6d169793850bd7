package com.calvovia.mqcore.model;

import com.calvovia.mq.models.MQMDModel;

import java.util.ResourceBundle;

/**
 * The name under which the main window builds its message-descriptor dock; it is MQMDModel.
 */
public class MqmdModel extends MQMDModel
{
	public MqmdModel(ResourceBundle bundle)
	{
		super(bundle);
	}
}
