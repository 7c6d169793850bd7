package com.calvovia.mqve;

import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.core.database.QMgrConnection;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.mqve.constants.ComponentNames;
import com.calvovia.mqve.favorites2.GroupProperties;
import com.calvovia.mqve.favorites2.Migration;
import com.calvovia.mqve.launcher.MQToolLauncher;

import java.io.File;
import java.net.InetAddress;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

/**
 * The program's entry point, and the key of every settings and licence store (MQVE.class). With
 * no argument it opens the main window; with a tool code (GET, PUT, SIMS, ...), as
 * MQToolLauncher.startNative passes it, it opens that tool alone.
 */
public class MQVE
{
	private static final String logName = "MQVE";

	/**
	 * Tool codes and the tool names MQToolLauncher opens, in ComponentNames order.
	 */
	private static final String[][] TOOLS = {
		{ ComponentNames.GET_CODE, ComponentNames.GET_SERVER },
		{ ComponentNames.PUT_CODE, ComponentNames.PUT_SERVER },
		{ ComponentNames.SIMC_CODE, ComponentNames.SIM_CLIENT },
		{ ComponentNames.SIMS_CODE, ComponentNames.SIM_SERVER },
		{ ComponentNames.SUB_CODE, ComponentNames.SUBSCRIBE_SERVER },
		{ ComponentNames.PUB_CODE, ComponentNames.PUBLISH_SERVER },
		{ ComponentNames.PQM_CODE, ComponentNames.PING_QMGR },
		{ ComponentNames.QM_CODE, ComponentNames.QUEUE_MONITOR },
		{ ComponentNames.QSM_CODE, ComponentNames.QSTATISTICS_MONITOR },
		{ ComponentNames.QSTM_CODE, ComponentNames.QSTATUS_MONITOR },
		{ ComponentNames.TM_CODE, ComponentNames.TOPIC_MONITOR },
		{ ComponentNames.SUBM_CODE, ComponentNames.SUBSCRIPTION_MONITOR },
		{ ComponentNames.VQD_CODE, ComponentNames.VISUAL_QUEUE_DEPTH },
		{ ComponentNames.VQS_CODE, ComponentNames.VISUAL_QUEUE_STATISTICS },
		{ ComponentNames.VSR_CODE, ComponentNames.VISUAL_SUBSCRIPTION_RATE },
	};

	MainTableFrame frame;

	public static void main(String[] args)
	{
		setSystemProperties();

		if (args.length > 0)
		{
			final String toolName = toolName(args[0]);
			if (toolName == null)
			{
				System.err.println("Unknown tool code: " + args[0]);
				System.exit(1);
			}
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					MQToolLauncher.launchTool(false, toolName, true, MQVE.class);
				}
			});
			return;
		}

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new MQVE().start();
			}
		});
	}

	/**
	 * Returns the tool name for a whole-string tool code, or null for an unknown code.
	 */
	static String toolName(String code)
	{
		for (String[] tool : TOOLS)
		{
			if (tool[0].equals(code))
			{
				return tool[1];
			}
		}
		return null;
	}

	/**
	 * Sets the properties the frames read, unless given on the command line.
	 */
	static void setSystemProperties()
	{
		WindowSettings ws = new WindowSettings(MQVE.class);
		setDefault("Calvovia.Font.Fixed.Width.Name", "Monospaced");
		setDefault("Calvovia.Font.Fixed.Width.Size", String.valueOf(ws.getFixedFontSize()));
		setDefault("Calvovia.Application.Name", "MQVE");
		try
		{
			setDefault("Calvovia.Program.Hostname", InetAddress.getLocalHost().getHostName());
		}
		catch (Exception ex)
		{
			setDefault("Calvovia.Program.Hostname", "localhost");
		}
		if (System.getProperty("Calvovia.User.Guide") == null)
		{
			File guide = new File(System.getProperty("user.dir"), "MQVE_User_Guide.pdf");
			URL bundled = MQVE.class.getResource("/MQVE_User_Guide.pdf");
			if (guide.exists() || bundled == null)
			{
				System.setProperty("Calvovia.User.Guide", guide.getPath());
			}
			else
			{
				System.setProperty("Calvovia.User.Guide", bundled.toString());
			}
		}
	}

	private static void setDefault(String key, String value)
	{
		if (System.getProperty(key) == null)
		{
			System.setProperty(key, value);
		}
	}

	/**
	 * Migrates old property-file profiles once, opens the main window, then queues the licence
	 * check and, for an empty profile store, the import of local queue managers.
	 */
	void start()
	{
		TraceLogger.trace(logName, "start", "");

		ConnectionSettings settings = new ConnectionSettings(MQVE.class);
		boolean oldFiles = GroupProperties.commProfileFileExists() || GroupProperties.legacyFileExists();
		if (oldFiles && !new File(settings.getDataDirectory(), QMgrConnection.FILE_NAME).exists())
		{
			new Migration(settings, ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang"));
		}

		this.frame = new MainTableFrame();

		SwingUtilities.invokeLater(new BuildFrameworkTask(this, this.frame));
		if ((this.frame.qmgrStore != null) && (this.frame.qmgrStore.getGroups().length == 0))
		{
			SwingUtilities.invokeLater(new ImportLocalQMgrsTask(this, this.frame));
		}
	}
}
