package com.calvovia.core.database;

import com.calvovia.AppResources;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.model.ContextOption;
import com.calvovia.common.text.PasswordEncoder;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.admin.objects.QueueInfo;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.ImageIcon;

/**
 * The store of queue-manager groups, profiles and favorites: the SQLite database QMgrInfo.db in
 * the data directory. Its tables (schema.sql beside this class) are created when a database
 * without them is opened. Profiles are AppContext objects, one per unique profile name, each in
 * one group; favorites are rows {icon, QueueAttributes or QueueStatusEvent, queue manager name}
 * kept in their saved order.
 */
public class QMgrConnection
{
	private static final String logTag = "QMgrConnection";
	public static final String  FILE_NAME = "QMgrInfo.db";
	private static final String PROFILE_COLUMNS = "group_name, qmgr_name, connection_type, host_name, port, channel_name, "
			+ "user_id, password, authenticate, save_password, ccsid, application_name, security_exit, ssl_cipher, "
			+ "ssl_peer_name, ssl_path, key_store_path, key_store_password, trust_store_path, trust_store_password, "
			+ "time_zone_id, command_level, icon_file";

	private final File  dbFile;
	private Connection  connection;

	/**
	 * @param location the data directory holding QMgrInfo.db, or the database file itself
	 * @throws ClassNotFoundException when the SQLite driver is not on the class path
	 */
	public QMgrConnection(String location) throws ClassNotFoundException
	{
		Class.forName("org.sqlite.JDBC");
		File f = new File(location == null ? "" : location);
		this.dbFile = (f.isDirectory() || !f.getName().endsWith(".db")) ? new File(f, FILE_NAME) : f;
	}

	/** Opens the database, creating the file and its tables when they are missing. */
	public boolean open() throws SQLException
	{
		if (connection != null)
		{
			return true;
		}
		File dir = dbFile.getAbsoluteFile().getParentFile();
		if (dir != null)
		{
			dir.mkdirs();
		}
		connection = DriverManager.getConnection("jdbc:sqlite:" + dbFile.getAbsolutePath());
		boolean isNew;
		try (ResultSet rs = connection.getMetaData().getTables(null, null, "qmgr_group", null))
		{
			isNew = !rs.next();
		}
		if (isNew)
		{
			createTables();
		}
		TraceLogger.trace(logTag, "open", dbFile.getAbsolutePath());
		return true;
	}

	public void connect() throws SQLException
	{
		open();
	}

	public void close()
	{
		try
		{
			if (connection != null)
			{
				connection.close();
			}
		}
		catch (SQLException e)
		{
			TraceLogger.trace(logTag, "close", e.getMessage());
		}
		connection = null;
	}

	private void createTables() throws SQLException
	{
		String sql;
		try (InputStream in = QMgrConnection.class.getResourceAsStream("schema.sql"))
		{
			sql = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		catch (IOException | NullPointerException e)
		{
			throw new SQLException("schema.sql not found", e);
		}
		try (Statement st = connection.createStatement())
		{
			for (String one : sql.replaceAll("(?m)^--.*$", "").split(";"))
			{
				if (one.trim().length() > 0)
				{
					st.executeUpdate(one);
				}
			}
		}
	}

	// ---------------------------------------------------------------- helpers

	private int update(String sql, Object... values)
	{
		try (PreparedStatement ps = prepare(sql, values))
		{
			return ps.executeUpdate();
		}
		catch (SQLException e)
		{
			TraceLogger.trace(logTag, "update", e.getMessage() + " : " + sql);
			return 0;
		}
	}

	private int queryInt(String sql, int absent, Object... values)
	{
		try (PreparedStatement ps = prepare(sql, values); ResultSet rs = ps.executeQuery())
		{
			return rs.next() ? rs.getInt(1) : absent;
		}
		catch (SQLException e)
		{
			TraceLogger.trace(logTag, "queryInt", e.getMessage() + " : " + sql);
			return absent;
		}
	}

	private PreparedStatement prepare(String sql, Object... values) throws SQLException
	{
		if (connection == null)
		{
			open();
		}
		PreparedStatement ps = connection.prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
		{
			ps.setObject(i + 1, values[i]);
		}
		return ps;
	}

	// ---------------------------------------------------------------- groups

	/** The groups in the order they were created, each as (name, id). */
	public ContextOption[] getGroups()
	{
		ArrayList<ContextOption> list = new ArrayList<ContextOption>();
		try (PreparedStatement ps = prepare("SELECT name, id FROM qmgr_group ORDER BY id"); ResultSet rs = ps.executeQuery())
		{
			while (rs.next())
			{
				list.add(new ContextOption(rs.getString(1), rs.getInt(2)));
			}
		}
		catch (SQLException e)
		{
			TraceLogger.trace(logTag, "getGroups", e.getMessage());
		}
		return list.toArray(new ContextOption[list.size()]);
	}

	/** @return the id of the group, or -1 when there is none of that name */
	public int findGroup(String name)
	{
		return queryInt("SELECT id FROM qmgr_group WHERE name = ?", -1, name);
	}

	/** Adds an empty group; a name that exists already is left as it is. */
	public void addGroup(String name)
	{
		update("INSERT OR IGNORE INTO qmgr_group (name) VALUES (?)", name);
	}

	/** Makes sure the group exists. */
	public void resetGroup(String name)
	{
		addGroup(name);
	}

	/** Deletes the group and the profiles it holds. */
	public void deleteGroup(String name)
	{
		update("DELETE FROM qmgr_profile WHERE group_name = ?", name);
		update("DELETE FROM qmgr_group WHERE name = ?", name);
	}

	public void renameGroup(String oldName, String newName)
	{
		update("UPDATE qmgr_group SET name = ? WHERE name = ?", newName, oldName);
		update("UPDATE qmgr_profile SET group_name = ? WHERE group_name = ?", newName, oldName);
	}

	/**
	 * Moves every profile of one group into another, which is created when missing, and removes
	 * the group they left.
	 */
	public void moveProfiles(String fromGroup, String toGroup)
	{
		addGroup(toGroup);
		update("UPDATE qmgr_profile SET group_name = ? WHERE group_name = ?", toGroup, fromGroup);
		if (!fromGroup.equals(toGroup))
		{
			update("DELETE FROM qmgr_group WHERE name = ?", fromGroup);
		}
	}

	/** The number of profiles in the group. */
	public int getQMgrCount(String group)
	{
		return queryInt("SELECT COUNT(*) FROM qmgr_profile WHERE group_name = ?", 0, group);
	}

	public int getGroupMemberCount(String group)
	{
		return getQMgrCount(group);
	}

	public int getQueueCount(String group)
	{
		return getQMgrCount(group);
	}

	public int getProfileCount(String group)
	{
		return getQMgrCount(group);
	}

	// ---------------------------------------------------------------- profiles

	/** The profiles of the group in the order they were added. */
	public ArrayList getProfiles(String group)
	{
		return selectProfiles("SELECT name, " + PROFILE_COLUMNS + " FROM qmgr_profile WHERE group_name = ? ORDER BY id", group);
	}

	/** The profile of that name, or else the first with that queue manager name; null if none. */
	public AppContext getContext(String name)
	{
		ArrayList list = selectProfiles("SELECT name, " + PROFILE_COLUMNS + " FROM qmgr_profile WHERE name = ? "
				+ "UNION ALL SELECT name, " + PROFILE_COLUMNS + " FROM qmgr_profile WHERE qmgr_name = ?", name, name);
		return list.isEmpty() ? null : (AppContext) list.get(0);
	}

	public AppContext getAppContext(String profileName)
	{
		return getContext(profileName);
	}

	/** @return the id of the profile, or -1 when there is none of that name */
	public int findProfile(String name)
	{
		return queryInt("SELECT id FROM qmgr_profile WHERE name = ?", -1, name);
	}

	/** The id favorites use to refer to the profile; -1 when there is none of that name. */
	public int getConnectionHandle(String profileName)
	{
		return findProfile(profileName);
	}

	public void addProfile(AppContext profile, String group)
	{
		addGroup(group);
		profile.groupName = group;
		profile.normalize();
		update("INSERT OR IGNORE INTO qmgr_profile (name, " + PROFILE_COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
				+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", values(profile));
	}

	/** Stores the profile's settings under its name; a missing group name keeps the stored one. */
	public void updateProfile(AppContext profile)
	{
		if (profile.groupName == null)
		{
			AppContext old = getAppContext(profile.profileName);
			profile.groupName = old == null ? "default" : old.groupName;
		}
		profile.normalize();
		Object[] v = values(profile);
		Object[] args = new Object[v.length];
		System.arraycopy(v, 1, args, 0, v.length - 1);
		args[v.length - 1] = profile.profileName;
		update("UPDATE qmgr_profile SET (" + PROFILE_COLUMNS + ") = (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
				+ "?, ?, ?, ?) WHERE name = ?", args);
	}

	public void update(AppContext profile)
	{
		updateProfile(profile);
	}

	public void updateSettings(AppContext profile)
	{
		updateProfile(profile);
	}

	public void removeProfile(AppContext profile)
	{
		update("DELETE FROM qmgr_profile WHERE name = ?", profile.profileName);
	}

	/** Gives the profile stored as oldName the profile's current name. */
	public void renameProfile(String oldName, AppContext profile)
	{
		profile.normalize();
		update("UPDATE qmgr_profile SET name = ? WHERE name = ?", profile.profileName, oldName);
	}

	public void moveProfile(AppContext profile, String fromGroup, String toGroup)
	{
		addGroup(toGroup);
		profile.groupName = toGroup;
		update("UPDATE qmgr_profile SET group_name = ? WHERE name = ?", toGroup, profile.profileName);
	}

	/** The length of the longest profile name; dialogs widen above 26. */
	public int getLongestNameLength()
	{
		return queryInt("SELECT MAX(LENGTH(name)) FROM qmgr_profile", 0);
	}

	public int getMaxNameLength()
	{
		return getLongestNameLength();
	}

	public int getDisplaySize()
	{
		return getLongestNameLength();
	}

	public int getCommandLevel()
	{
		return getLongestNameLength();
	}

	public int getVersion()
	{
		return getLongestNameLength();
	}

	public int getLevel()
	{
		return getLongestNameLength();
	}

	private Object[] values(AppContext p)
	{
		return new Object[] {p.profileName, p.groupName, p.qmgrName, String.valueOf(p.connectionType), p.hostName, p.port,
			p.channelName, p.userId, encode(p.password), p.authenticate ? 1 : 0, p.savePassword ? 1 : 0, p.ccsid,
			p.applicationName, p.securityExit, p.sslCipher, p.sslPeerName, p.sslPath, p.keyStorePath,
			encode(p.keyStorePassword), p.trustStorePath, encode(p.trustStorePassword), p.timeZoneId, p.commandLevel,
			p.getIconFile()};
	}

	private static String encode(String secret)
	{
		return (secret == null || "".equals(secret)) ? secret : PasswordEncoder.encode(secret);
	}

	private static String decode(String stored)
	{
		return (stored == null || "".equals(stored)) ? stored : PasswordEncoder.decode(stored);
	}

	private ArrayList selectProfiles(String sql, Object... args)
	{
		ArrayList<AppContext> list = new ArrayList<AppContext>();
		try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery())
		{
			while (rs.next())
			{
				AppContext p = new AppContext();
				p.profileName = rs.getString("name");
				p.groupName = rs.getString("group_name");
				p.qmgrName = rs.getString("qmgr_name");
				String type = rs.getString("connection_type");
				p.connectionType = (type == null || type.length() == 0) ? 'A' : type.charAt(0);
				p.hostName = rs.getString("host_name");
				p.port = rs.getInt("port");
				p.channelName = rs.getString("channel_name");
				p.userId = rs.getString("user_id");
				p.password = decode(rs.getString("password"));
				p.authenticate = rs.getInt("authenticate") != 0;
				p.savePassword = rs.getInt("save_password") != 0;
				p.ccsid = rs.getInt("ccsid");
				p.applicationName = rs.getString("application_name");
				p.securityExit = rs.getString("security_exit");
				p.sslCipher = rs.getString("ssl_cipher");
				p.sslPeerName = rs.getString("ssl_peer_name");
				p.sslPath = rs.getString("ssl_path");
				p.keyStorePath = rs.getString("key_store_path");
				p.keyStorePassword = decode(rs.getString("key_store_password"));
				p.trustStorePath = rs.getString("trust_store_path");
				p.trustStorePassword = decode(rs.getString("trust_store_password"));
				p.timeZoneId = rs.getString("time_zone_id");
				p.commandLevel = rs.getInt("command_level");
				p.setIconFile(rs.getString("icon_file"));
				p.normalize();
				list.add(p);
			}
		}
		catch (SQLException e)
		{
			TraceLogger.trace(logTag, "selectProfiles", e.getMessage());
		}
		return list;
	}

	// ---------------------------------------------------------------- favorites

	/** The favorites in their saved order, each {icon, QueueAttributes or QueueStatusEvent, queue manager name}. */
	public Object[][] getFavorites()
	{
		ArrayList<Object[]> rows = new ArrayList<Object[]>();
		try (PreparedStatement ps = prepare("SELECT kind, object_name, topic_string, object_type, max_depth, is_get, is_browse, "
				+ "open_options, group_name, qmgr_name, profile_id FROM favorite ORDER BY position, id");
			 ResultSet rs = ps.executeQuery())
		{
			while (rs.next())
			{
				Object[] row = new Object[3];
				if ("Q".equals(rs.getString("kind")))
				{
					QueueAttributes qa = new QueueAttributes();
					qa.setQueueName(rs.getString("object_name"));
					qa.setQueueType(rs.getInt("object_type"));
					qa.setOpenOptions(rs.getInt("open_options"));
					row[0] = icon(queueIcon(qa.getQueueType()));
					row[1] = qa;
				}
				else
				{
					QueueStatusEvent qse = new QueueStatusEvent();
					qse.setTopicName(rs.getString("object_name"));
					qse.setTopicString(rs.getString("topic_string"));
					qse.setOptions(rs.getInt("open_options"));
					row[0] = icon("images/16/topic.png");
					row[1] = qse;
				}
				QueueInfo info = (QueueInfo) row[1];
				info.setMaxDepth(rs.getInt("max_depth"));
				info.setGet(rs.getInt("is_get") != 0);
				info.setBrowse(rs.getInt("is_browse") != 0);
				info.setGroupName(rs.getString("group_name"));
				info.setQMgrName(rs.getString("qmgr_name"));
				info.setConnectionHandle(rs.getInt("profile_id"));
				row[2] = rs.getString("qmgr_name");
				rows.add(row);
			}
		}
		catch (SQLException e)
		{
			TraceLogger.trace(logTag, "getFavorites", e.getMessage());
		}
		return rows.toArray(new Object[rows.size()][]);
	}

	public void addQueueFavorite(QueueAttributes qa)
	{
		insertFavorite(nextPosition(), qa, qa.getQMgrName());
	}

	public void addTopicFavorite(QueueStatusEvent qse)
	{
		insertFavorite(nextPosition(), qse, qse.getQMgrName());
	}

	/** Appends rows {icon, queue or topic, queue manager name}, as migrated from the old favorites file. */
	public void addFavorites(Object[][] favorites)
	{
		int position = nextPosition();
		for (Object[] row : favorites)
		{
			if (row != null && row[1] != null)
			{
				insertFavorite(position++, row[1], (String) row[2]);
			}
		}
	}

	/** Replaces all favorites with the rows given, in their order. */
	public void saveFavorites(Object[][] favorites)
	{
		update("DELETE FROM favorite");
		addFavorites(favorites);
	}

	private int nextPosition()
	{
		return queryInt("SELECT COALESCE(MAX(position), 0) + 1 FROM favorite", 1);
	}

	private void insertFavorite(int position, Object favorite, String qmgrName)
	{
		QueueInfo info = (QueueInfo) favorite;
		boolean isQueue = favorite instanceof QueueAttributes;
		String objectName = isQueue ? ((QueueAttributes) favorite).getQueueName() : ((QueueStatusEvent) favorite).getTopicName();
		String topicString = isQueue ? null : ((QueueStatusEvent) favorite).getTopicString();
		update("INSERT INTO favorite (position, kind, object_name, topic_string, object_type, max_depth, is_get, is_browse, "
				+ "open_options, group_name, qmgr_name, profile_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				position, isQueue ? "Q" : "T", objectName, topicString, info.getType(), info.getMaxDepth(),
				info.isGet() ? 1 : 0, info.isBrowse() ? 1 : 0, info.getOpenOptions(), info.getGroupName(), qmgrName,
				info.getConnectionHandle());
	}

	private static String queueIcon(int type)
	{
		switch (type)
		{
			case 3:  return "images/16/qa.gif";
			case 6:  return "images/16/qr.gif";
			case 7:  return "images/16/qc.gif";
			default: return "images/16/ql.gif";
		}
	}

	private static Object icon(String path)
	{
		URL url = AppResources.class.getResource(path);
		return url == null ? "" : new ImageIcon(url);
	}
}
