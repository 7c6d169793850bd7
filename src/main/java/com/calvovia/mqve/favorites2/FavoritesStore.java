package com.calvovia.mqve.favorites2;

import com.calvovia.AppResources;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mqve.MQVE;

import java.awt.Frame;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class FavoritesStore
{
	private final String              logSource = "FavoritesProperties";
	private static final String       fileName = "FavoritesDB.properties";

	private Properties        properties;
	private Enumeration       keys;
    private int               count = 0;
    private Object[][]        favorites;

    private String            filePath = null;

	protected ResourceBundle  resourceBundle;

	public FavoritesStore(ResourceBundle rb)
	{
		super();

		resourceBundle = rb;
		
		TraceLogger.trace(logSource, "<init>", "");
		
		ConnectionSettings connSettings = new ConnectionSettings(MQVE.class);
		filePath = connSettings.getDirectory() + System.getProperty("file.separator") + fileName;
	}

	public boolean load(final int connectionId)
	{
		TraceLogger.trace(logSource, "load", "");
		boolean isRead = false;
		
		FileInputStream fis = null;
		properties = new Properties();
		favorites = new Object[0][3];
		try
		{
			fis = new FileInputStream(filePath);
			properties.load(fis);
			keys = properties.propertyNames();
	        count = Integer.parseInt(properties.getProperty("Count", "0"));
	        favorites = new Object[count][3];
	        for (int z = 0; z < count; z++)
	        {
	        	// Entry format: label;name;maxDepth;get;browse;openOptions;type[;topicString]
	        	String fv = properties.getProperty("F" + (z +1));
	        	String queueName = "";
	        	String topicString = "";
	        	int maxDepth = 32;
	        	boolean isGet = true;
	        	boolean isBrowse = false;
	        	int openOptions = 1;
	        	char subType = 'Q';
	        	
	            if (("".equals(fv)) || (fv == null))
	            {
	            	continue;
	            }
	            StringTokenizer favoriteData = new StringTokenizer(fv, ";");
	            
	            String label = favoriteData.nextToken().trim();
            	favorites[z][2] = label;
            	
            	if (favoriteData.hasMoreTokens())
            	{
            		queueName = favoriteData.nextToken().trim();
            	}
            	if (favoriteData.hasMoreTokens())
            	{
            		String str = favoriteData.nextToken().trim();
	            	try
	            	{
	            		maxDepth = Integer.parseInt(str);
	            	} 
	            	catch (Exception nfe)
	            	{
	            		maxDepth = 32;
	            	}
            	}      		
            	if (favoriteData.hasMoreTokens())
            	{
            		String str = favoriteData.nextToken().trim();
            		if ("true".equals(str.toLowerCase()))
            		{
            			isGet = true;
            		}
            		else
            		{
            			isGet = false;
            		}
            	}
            	if (favoriteData.hasMoreTokens())
            	{
            		String str = favoriteData.nextToken().trim();
            		if ("true".equals(str.toLowerCase()))
            		{
            			isBrowse = true;
            		}
            		else
            		{
            			isBrowse = false;
            		}
            	}
            	if (favoriteData.hasMoreTokens())
            	{
            		String str = favoriteData.nextToken().trim();
	            	try
	            	{
	            		openOptions = Integer.parseInt(str);
	            	} 
	            	catch (Exception nfe)
	            	{
	            		openOptions = 1;
	            	}
            	}      		
            	if (favoriteData.hasMoreTokens())
            	{
            		String str = favoriteData.nextToken().trim();
            		if (str.length() > 0)
            		{
            			subType = str.toUpperCase().charAt(0);
            		}
            		else
            		{
            			subType = 'Q';
            		}
            	}
            	if (favoriteData.hasMoreTokens())
            	{
            		topicString = favoriteData.nextToken().trim();
            	}
	            	
	        	if (subType == 'Q')
        		{
		            QueueAttributes qa = new QueueAttributes();
		            qa.setObjectType(1);
		            qa.setConnectionId(connectionId);
		            qa.setQueueName(queueName);
		            qa.setMaxDepth(maxDepth);
		            qa.setGet(isGet);
		            qa.setBrowse(isBrowse);
		            qa.setOpenOptions(openOptions);
		            favorites[z][1] = qa;
		            
		           	URL imageURL = null;
		        	if (qa.getOpenOptions() == 1)
		        	{
		        		imageURL = AppResources.class.getResource("images/16/ql.gif");
		        	}
		        	else if (qa.getOpenOptions() == 3)
		        	{
		        		imageURL = AppResources.class.getResource("images/16/qa.gif");
		        	}
		        	else if (qa.getOpenOptions() == 7)
		        	{
		        		imageURL = AppResources.class.getResource("images/16/qc.gif");
		        	}
		        	else if (qa.getOpenOptions() == 6)
		        	{
		        		imageURL = AppResources.class.getResource("images/16/qr.gif");
		        	}
		        	else
		        	{
		        		imageURL = AppResources.class.getResource("images/16/ql.gif");
		        	}
		        	Icon icon = new ImageIcon(imageURL);
	                favorites[z][0] = icon;
	        	}
	        	else
	        	{
	        		QueueStatusEvent qse = new QueueStatusEvent();
	        		qse.setQueueName(queueName);
	        		qse.setTopicString(topicString);
	        		qse.setMaxDepth(maxDepth);
	        		qse.setGet(isGet);
	        		qse.setBrowse(isBrowse);
	        		favorites[z][1] = qse;
	
                	URL imageURL = AppResources.class.getResource("images/16/topic.png");
	        		Icon icon = new ImageIcon(imageURL);
                	favorites[z][0] = icon;
	        	}
	        }	        
	        
			isRead = true;
		}
		catch (FileNotFoundException fnf)
		{
			// this is a normal exception
		}
		catch (RuntimeException re)
		{
			TraceLogger.trace(logSource, "load", "RuntimeException: Error: " + re.getMessage());
			new MessageDialog((Frame) null, "FavoritesDB: RuntimeException: " + re.getMessage(), 
					          resourceBundle.getString("popup.warning"),  2, null);
		}
		catch (Exception e)
		{
			TraceLogger.trace(logSource, "load", "Exception: Error: " + e.getMessage());
			new MessageDialog((Frame) null, "FavoritesDB: Exception: " + e.getMessage(), 
					          resourceBundle.getString("popup.warning"),  2, null);
		}
		finally
		{
			try
			{
				if (fis != null)
				{
					fis.close();
				}
			}
			catch (IOException e)
			{
				TraceLogger.trace(logSource, "load", "Error: " + e.getMessage());
			}
		}
		
		return isRead;
	}
	
	public boolean hasMoreKeys()
	{
		if (keys == null)
		{
			return false;
		}
		return keys.hasMoreElements();
	}
	
	public Object nextKey()
	{
		return keys.nextElement();
	}
	
	public boolean save()
	{
		TraceLogger.trace(logSource, "save", "");
		boolean isSaved = false;
		
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(filePath);
			properties.store(fos, " Favorties Properties File - Do not edit this file.");
			fos.close();
			isSaved = true;
		}
		catch (RuntimeException rte)
		{
			TraceLogger.trace(logSource, "save", "RuntimeException: Error: " + rte.getMessage());
			new MessageDialog((Frame) null, "FavoritesDB: RuntimeException: " + rte.getMessage(), 
			          resourceBundle.getString("popup.warning"),  2, null);
		}
		catch (Exception e)
		{
			TraceLogger.trace(logSource, "save", "Exception: Error: " + e.getMessage());
			new MessageDialog((Frame) null, "FavoritesDB: Exception: " + e.getMessage(), 
			          resourceBundle.getString("popup.warning"),  2, null);
		}
		finally
		{
			try
			{
				if (fos != null)
				{
					fos.close();
				}
			}
			catch (IOException e)
			{
				TraceLogger.trace(logSource, "save", "Error: " + e.getMessage());
			}
		}
		return isSaved;
	}
	
	public boolean addQueueAndSave(final String label, final QueueAttributes qa)
	{
		TraceLogger.trace(logSource, "addOneAndSave", "OpenQueueAttributes");
		boolean isSaved = false;
		
		FileInputStream fis = null;
		FileOutputStream fos = null;
		properties = new Properties();
		try
		{
			fis = new FileInputStream(filePath);
			properties.load(fis);
	        count = Integer.parseInt(properties.getProperty("Count", "0"));
	        count++;
		}
		catch (RuntimeException rte)
		{
			count = 1;
		}
		catch (Exception e)
		{
			count = 1;
		}
		finally
		{
			try
			{
				if (fis != null)
				{
					fis.close();
				}
			}
			catch (IOException e)
			{
				TraceLogger.trace(logSource, "addOneAndSave", "Error: " + e.getMessage());
			}
		}

		try
		{
			properties.setProperty("F" + count, 
	        		label + ";" +
	        		        qa.getQueueName() + ";" +
	        		        qa.getMaxDepth() + ";" +
	        				qa.isGet() + ";" +
	        				qa.isBrowse() + ";" +
	        				qa.getOpenOptions() + ";Q");
			properties.setProperty("Count", count +"");

			fos = new FileOutputStream(filePath);
			properties.store(fos, " Favorties Properties File - Do not edit this file.");
			fos.close();
			isSaved = true;
		}
		catch (RuntimeException rte)
		{
			TraceLogger.trace(logSource, "addOneAndSave", "RuntimeException: Error: " + rte.getMessage());
			new MessageDialog((Frame) null, "FavoritesDB: RuntimeException: " + rte.getMessage(), 
			          resourceBundle.getString("popup.warning"),  2, null);
		}
		catch (Exception e)
		{
			TraceLogger.trace(logSource, "addOneAndSave", "Exception: Error: " + e.getMessage());
			new MessageDialog((Frame) null, "FavoritesDB: Exception: " + e.getMessage(), 
			          resourceBundle.getString("popup.warning"),  2, null);
		}
		finally
		{
			try
			{
				if (fos != null)
				{
					fos.close();
				}
			}
			catch (IOException e)
			{
				TraceLogger.trace(logSource, "addOneAndSave", "Error: " + e.getMessage());
			}
		}
		
		return isSaved;
	}

	public boolean addTopicAndSave(final String label, final QueueStatusEvent qse)
	{
		TraceLogger.trace(logSource, "addOneAndSave", "OpenTopicAttributes");
		boolean isSaved = false;
		
		FileInputStream fis = null;
		FileOutputStream fos = null;
		properties = new Properties();
		try
		{
			fis = new FileInputStream(filePath);
			properties.load(fis);
	        count = Integer.parseInt(properties.getProperty("Count", "0"));
	        count++;
		}
		catch (RuntimeException rte)
		{
			count = 1;
		}
		catch (Exception e)
		{
			count = 1;
		}
		finally
		{
			try
			{
				if (fis != null)
				{
					fis.close();
				}
			}
			catch (IOException e)
			{
				TraceLogger.trace(logSource, "addOneAndSave", "Error: " + e.getMessage());
			}
		}

		try
		{
			String topicString = "";
			
			if (qse.getTopicString() != null)
			{
				topicString = qse.getTopicString();
			}
			properties.setProperty("F" + count, 
	        		label + ";" +
	        		        qse.getQueueName() + ";" +
	        		        qse.getMaxDepth() + ";" +
	        				qse.isGet() + ";" +
	        				qse.isBrowse() + ";" +
	        				"1;T;" +
	        				topicString);
			properties.setProperty("Count", count +"");

			fos = new FileOutputStream(filePath);
			properties.store(fos, " Favorties Properties File - Do not edit this file.");
			fos.close();
			isSaved = true;
		}
		catch (RuntimeException rte)
		{
			TraceLogger.trace(logSource, "addOneAndSave", "RuntimeException: Error: " + rte.getMessage());
			new MessageDialog((Frame) null, "FavoritesDB: RuntimeException: Error: " + rte.getMessage(), 
			          resourceBundle.getString("popup.warning"),  2, null);
		}
		catch (Exception e)
		{
			TraceLogger.trace(logSource, "addOneAndSave", "Exception: Error: " + e.getMessage());
			new MessageDialog((Frame) null, "FavoritesDB: Exception: Error: " + e.getMessage(), 
			          resourceBundle.getString("popup.warning"),  2, null);
		}
		finally
		{
			try
			{
				if (fos != null)
				{
					fos.close();
				}
			}
			catch (IOException e)
			{
				TraceLogger.trace(logSource, "addOneAndSave", "Error: " + e.getMessage());
			}
		}
		
		return isSaved;
	}

	public boolean saveFavorites(final Object[][] favorites)
	{
		TraceLogger.trace(logSource, "saveFavorite", "");
		boolean isSaved = false;
		
		properties = new Properties();

		FileOutputStream fos = null;
		try
		{
	        for (int z = 0; z < favorites.length; z++)
	        {
	        	if (favorites[z][0] instanceof QueueAttributes)
	        	{
		            QueueAttributes qa = (QueueAttributes) favorites[z][0];
		            String label = (String) favorites[z][1];
		            
		            properties.setProperty("F" + (z +1), 
			        		               label + ";" +
	        		                           qa.getQueueName() + ";" +
			        		                   qa.getMaxDepth() + ";" +
			        				           qa.isGet() + ";" +
			        				           qa.isBrowse() + ";" +
			        				           qa.getOpenOptions() + ";Q");
	        	}
	        	else
	        	{
		            QueueStatusEvent qse = (QueueStatusEvent) favorites[z][0];
		            String label = (String) favorites[z][1];

		            properties.setProperty("F" + (z +1), 
	        		               label + ";" +
        		                   qse.getQueueName() + ";" +
		        		           qse.getMaxDepth() + ";" +
		        				   qse.isGet() + ";" +
		        				   qse.isBrowse() + ";" +
		        				   "1;T;" +
		        				   (qse.getTopicString() != null ? qse.getTopicString() : ""));
	        	}	            
	        }
			properties.setProperty("Count", favorites.length +"");

			fos = new FileOutputStream(filePath);
			properties.store(fos, " Favorties Properties File - Do not edit this file.");
			fos.close();
			isSaved = true;
		}
		catch (RuntimeException rte)
		{
			TraceLogger.trace(logSource, "saveFavorite", "RuntimeException: Error: " + rte.getMessage());
			new MessageDialog((Frame) null, "FavoritesDB: RuntimeException: Error: " + rte.getMessage(), 
			          resourceBundle.getString("popup.warning"),  2, null);
		}
		catch (Exception e)
		{
			TraceLogger.trace(logSource, "saveFavorite", "Exception: Error: " + e.getMessage());
			new MessageDialog((Frame) null, "FavoritesDB: Exception: Error: " + e.getMessage(), 
			          resourceBundle.getString("popup.warning"),  2, null);
		}
		finally
		{
			try
			{
				if (fos != null)
				{
					fos.close();
				}
			}
			catch (IOException e)
			{
				TraceLogger.trace(logSource, "saveFavorite", "Error: " + e.getMessage());
			}
		}
		
		return isSaved;
	}

    public Object[][] getFavorites()
    {
    	return favorites;
    }
    
    public int getCount()
    {
    	return count;
    }
}
