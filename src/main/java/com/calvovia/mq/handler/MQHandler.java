/*
 * Base for the MQ helpers: it holds the connection settings, message bundle, owner window and
 * current MQQueueManager, and connect() sets up that connection. With no host name it binds to a
 * local queue manager. Otherwise it builds client options through SecureConnectionOptions, first
 * filling the user id and password from CredentialStore or a PasswordPrompt when passwords are
 * saved. Each connect then runs inquireLevels, which records the command level and character set
 * used by the property flags and getCCSID. Callers must disconnect queueManager themselves.
 */
package com.calvovia.mq.handler;

import com.calvovia.app.dialogs.PasswordPrompt;
import com.calvovia.core.model.AppContext;
import com.calvovia.common.credentials.CredentialStore;
import com.calvovia.common.text.PasswordEncoder;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueueManager;

import java.awt.Window;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;

public class MQHandler extends Thread
{
	private final String componentName = "MQHandler";

	/**
	 * Set by subclasses after super(); it owns every error dialog and the password prompt.
	 */
	public Window parentWindow;
	public Window parentFrame;
	
	/**
	 * Both fields refer to the same AppContext, and connect() writes the user id, password and
	 * command levels into it, so whoever shares that object sees the changes.
	 */
	public AppContext connectionSettings;	
	protected AppContext appConfig;
	
	/**
	 * Each connect replaces this with a new connection; this class disconnects it only when
	 * inquireLevels fails.
	 */
	public MQQueueManager queueManager = null;

	protected boolean highCommandLevel = false;
	protected boolean propertiesSupported = false, propertiesEnabled = false;
	
	/**
	 * Stays -2 until inquireLevels succeeds, then holds the value of the last queue manager
	 * connected.
	 */
	private int characterSet = -2;

	protected ArrayList mqMessages = new ArrayList();
	protected ArrayList ownMessages = new ArrayList();
	/**
	 * messageList starts as the same list object as mqMessages.
	 */
	protected ArrayList messageList = mqMessages;

	// i18n language support
	public ResourceBundle messageBundle;
	
	//--------------------------------------------------------------------------
	public MQHandler(AppContext conSet, ResourceBundle messageBundle)
	{
		super();
		
		connectionSettings = appConfig = conSet;
		this.messageBundle = messageBundle;

		TraceLogger.log(componentName, "<init>", "");
		
		// In the MQ classes for Java, a null MQException.log stops the library from writing its
		// own exception log output.
		MQException.log = null;
	}
	//--------------------------------------------------------------------------
	protected boolean connect() throws MQException
	{
		boolean allGood = true;

		TraceLogger.log(componentName, "doConnect", "Queue Manager name: " + connectionSettings.qmgrName);

		// qmgrType changes only the trace text here.
		if (connectionSettings.qmgrType == 'A')
		{
			TraceLogger.log(componentName, "doConnect", "Queue Manager type: Any");			
		}
		else if (connectionSettings.qmgrType == 'D')
		{
			TraceLogger.log(componentName, "doConnect", "Queue Manager type: Distributed");			
		}
		else if (connectionSettings.qmgrType == 'M')
		{
			TraceLogger.log(componentName, "doConnect", "Queue Manager type: Mainframe");			
		}
		else
		{
			TraceLogger.log(componentName, "doConnect", "Queue Manager type: " + connectionSettings.qmgrType);			
		}
		// A null or empty host selects a local bindings connection, which passes only the APPNAME
		// property.
		if (connectionSettings.hostName == null || "".equals(connectionSettings.hostName))
		{
			Hashtable props = new Hashtable();
			props.put("APPNAME",  System.getProperty("Calvovia.Application.Name"));
			queueManager = new MQQueueManager(connectionSettings.qmgrName, props);

			inquireLevels();
		}
		else
		{
			if (connectionSettings.savePassword)
			{
				/*
				 * Look up the saved credentials for this queue manager
				 */				
				String secret = CredentialStore.retrieve(connectionSettings.qmgrName);

				if (secret == null)
				{
					allGood = promptForPassword();
				}
				else 
				{
					// The saved entry is "user;encodedPassword". For example "u1;abc" splits into
					// two parts and is used, but "u1;" splits into one part because trailing empty
					// strings are dropped, so the entry is deleted and the user is prompted.
					String[] parts = secret.split(";");
					if (parts.length == 2)
					{
						connectionSettings.userId = parts[0];
						connectionSettings.password = PasswordEncoder.decode(parts[1]);
						allGood = connectRemote();
					}
					else
					{
						CredentialStore.delete(connectionSettings.qmgrName);
						allGood = promptForPassword();
					}
				}
				// Any false result, including a cancelled prompt, deletes the saved entry; an
				// MQException thrown by connectRemote skips this step and leaves the entry in
				// place.
				if (allGood == false)
				{
					CredentialStore.delete(connectionSettings.qmgrName);
				}
			}
			else
			{
				// Without saved passwords, the user id and password already in the settings are
				// used.
				allGood = connectRemote();	
			}
		}
		return allGood;
	}
	//--------------------------------------------------------------------------
	private boolean promptForPassword() throws MQException
	{
		boolean allGood = false;

		int rc = 0;
		
		TraceLogger.log(componentName, "handlePromptForPassword", "");

		PasswordPrompt dCD = new PasswordPrompt(connectionSettings.owner, messageBundle, parentWindow);
		dCD.setPromptDetails(connectionSettings.userId, connectionSettings.qmgrName, connectionSettings.hostName + "("+ connectionSettings.port + ")", connectionSettings.channelName);
		dCD.setVisible(true);
		
		// Only a result of 1 goes on to a connection attempt; any other result returns false.
		if (dCD.getResult() == 1)
		{
			connectionSettings.userId = dCD.getUsername();
			connectionSettings.password = dCD.getPassword();

			allGood = connectRemote();
			
			if (allGood == true)
			{
				// Credentials are stored only after a successful connect, so a rejected password
				// is never saved. They use the same "user;encoded" form that connect() splits.
				String encPwd = PasswordEncoder.encode(dCD.getPassword());
				CredentialStore.store(connectionSettings.qmgrName, connectionSettings.userId + ";" + encPwd);
			}
		}
		return allGood;
	}
	//--------------------------------------------------------------------------
	private boolean connectRemote() throws MQException
	{
		boolean allGood = true;
		TraceLogger.log(componentName, "handleRemoteConnection", "");

		SecureConnectionOptions secureOptions = new SecureConnectionOptions();
		
		try 
		{
			// buildOptions may throw the checked exceptions caught below.
			queueManager = new MQQueueManager(connectionSettings.qmgrName, secureOptions.buildOptions(connectionSettings));

			inquireLevels();
		}
		catch (MQException mqe)
		{
			// MQException goes out unchanged, so callers can show its completion and reason codes.
			throw mqe;
		}
		catch (MalformedURLException mue)
		{
			TraceLogger.log(componentName, "handleRemoteConnection", "Error: " + mue.getMessage());
			
			new MessageDialog(parentWindow, "MalformedURLException: " + mue.getLocalizedMessage(), messageBundle.getString("popup.error"), 0, null);
			// Each non-MQ failure is shown in a dialog and rethrown as an unchecked
			// IllegalArgumentException prefixed "doConnect(): ". This keeps connect() declaring
			// only MQException.
			throw new IllegalArgumentException("doConnect(): " + mue.getLocalizedMessage());
		}
		catch (ClassNotFoundException cnfe)
		{
			TraceLogger.log(componentName, "handleRemoteConnection", "Error: " + cnfe.getMessage());
			
			new MessageDialog(parentWindow, "ClassNotFoundException: " + cnfe.getLocalizedMessage(), messageBundle.getString("popup.error"), 0, null);
			throw new IllegalArgumentException("doConnect(): " + cnfe.getLocalizedMessage());
		}
		catch (InvalidAlgorithmParameterException ispe)
		{
			TraceLogger.log(componentName, "handleRemoteConnection", "Error: " + ispe.getMessage());
			
			new MessageDialog(parentWindow, "InvalidAlgorithmParameterException: " + ispe.getLocalizedMessage(), messageBundle.getString("popup.error"), 0, null);
			throw new IllegalArgumentException("doConnect(): " + ispe.getLocalizedMessage());
		}
		catch (NoSuchAlgorithmException nsae)
		{
			TraceLogger.log(componentName, "handleRemoteConnection", "Error: " + nsae.getMessage());
			
			new MessageDialog(parentWindow, "NoSuchAlgorithmException: " + nsae.getLocalizedMessage(), messageBundle.getString("popup.error"), 0, null);
			throw new IllegalArgumentException("doConnect(): " + nsae.getLocalizedMessage());
		}
		catch (FileNotFoundException fnfe)
		{
			TraceLogger.log(componentName, "handleRemoteConnection", "Error: " + fnfe.getMessage());
			
			new MessageDialog(parentWindow, "FileNotFoundException: " + fnfe.getLocalizedMessage(), messageBundle.getString("popup.error"), 0, null);
			throw new IllegalArgumentException("doConnect(): " + fnfe.getLocalizedMessage());
		}
		return allGood;
	}
	//--------------------------------------------------------------------------	
	/**
	 * Reads the command level and character set of the queue manager just connected. If that
	 * fails, the connection is dropped before the exception goes on to the caller.
	 */
	private void inquireLevels() throws MQException
	{
		try
		{
			connectionSettings.commandLevel = connectionSettings.cmdLevel = getCommandLevel();

			// A level above 600 sets all three flags, for example 701 does but 600 does not; this
			// code only ever sets them to true.
			if (connectionSettings.commandLevel > 600)
			{
				highCommandLevel = propertiesSupported = propertiesEnabled = true;
			}
			characterSet = queueManager.getCharacterSet();
		}
		catch (MQException mqe)
		{
			try
			{
				// The half-initialised connection is dropped. A disconnect failure is only traced,
				// so the original exception is the one rethrown.
				queueManager.disconnect();
			}
			catch (MQException disconnectException)
			{
				TraceLogger.log(componentName, "inquireLevels", "Error: " + disconnectException.getMessage());
			}
			throw mqe;
		}
	}
	//--------------------------------------------------------------------------
	public ArrayList getMQMessages()
	{
		TraceLogger.log(componentName, "getMQMessages", "");
		// Returns the list itself, so changes the caller makes are seen here too.
		return mqMessages;
	}
	//--------------------------------------------------------------------------	
	public ArrayList getMyMQMessages()
	{
		TraceLogger.log(componentName, "getMyMQMessages", "");
		return ownMessages;
	}
	//--------------------------------------------------------------------------
	public int getCommandLevel() throws MQException
	{
		int commandLevel = 100;

		// The initial 100 is always overwritten; this needs a connected queueManager, and any
		// MQException goes to the caller.
		commandLevel = queueManager.getCommandLevel();	

		TraceLogger.log(componentName, "getCommandLevel", "MQ Command Level: " + commandLevel);
		
		return commandLevel;	
	}
	//--------------------------------------------------------------------------
	public int getCCSID()
	{
		TraceLogger.log(componentName, "getCCSID", "");
		// Returns -2 if no inquireLevels has succeeded yet.
		return characterSet;
	}
	//--------------------------------------------------------------------------
}
