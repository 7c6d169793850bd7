package com.calvovia.tools.menu;

/**
 * Dispatches the commands of the general Tools menu. ToolsMenu adds no item, so no command is
 * one of its own and each call returns false, leaving the command to the caller's next handler.
 * handleAction, launchTool, handleCommand and performAction are the same call; the first
 * argument is the same is-main flag that MQToolLauncher takes.
 */
public final class ToolsActions
{
	private ToolsActions()
	{
	}

	public static boolean handleAction(boolean isMain, String command)
	{
		return false;
	}

	public static boolean launchTool(boolean isMain, String command)
	{
		return handleAction(isMain, command);
	}

	public static boolean handleCommand(boolean isMain, String command)
	{
		return handleAction(isMain, command);
	}

	public static boolean performAction(boolean isMain, String command)
	{
		return handleAction(isMain, command);
	}
}
