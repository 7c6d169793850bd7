package com.calvovia.mqcore.model;

import com.calvovia.mq.models.NamedPropertiesModel;

import java.util.ResourceBundle;

/**
 * The name under which the main window builds its named-properties dock; it is
 * NamedPropertiesModel.
 */
public class NamedPropsModel extends NamedPropertiesModel
{
	public NamedPropsModel(int columns, ResourceBundle bundle)
	{
		super(columns, bundle);
	}
}
