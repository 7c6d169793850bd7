package com.calvovia.common.util.fold;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * One group of the queue-manager fold panel: a title bar and, below it, the list of the group's
 * profiles. A left click on the title bar folds or unfolds the list; other mouse listeners are
 * added with addHeaderListener.
 */
public class QMgrGroup extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final Header header = new Header();
	private Component    content;

	/** @param style unused; every group looks the same */
	public QMgrGroup(int style)
	{
		super(new BorderLayout());
		add(header, BorderLayout.NORTH);
		header.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (SwingUtilities.isLeftMouseButton(e))
				{
					setCollapsed(!isFolded());
				}
			}
		});
	}

	/** The title bar. getTitle, getGroupName, getGroup and getPanelInfo hand out the same one. */
	public Header getHeader()    { return header; }
	public Header getTitle()     { return header; }
	public Header getGroupName() { return header; }
	public Header getGroup()     { return header; }
	public Header getPanelInfo() { return header; }
	public Header getFoldPanel() { return header; }

	public void setContent(Component content)
	{
		if (this.content != null)
		{
			remove(this.content);
		}
		this.content = content;
		add(content, BorderLayout.CENTER);
		revalidate();
	}

	public void setList(Component list)  { setContent(list); }
	public Component getContent()        { return content; }
	public Component getList()           { return content; }

	public void setCollapsed(boolean collapsed)
	{
		if (content != null)
		{
			content.setVisible(!collapsed);
			revalidate();
			repaint();
		}
	}

	public boolean isFolded()
	{
		return content == null || !content.isVisible();
	}

	public void addHeaderListener(MouseListener l)  { header.addMouseListener(l); }
	public void setHeaderHandler(MouseListener l)   { header.addMouseListener(l); }

	/** The title bar of a group; its title is the group name. */
	public static class Header extends JLabel
	{
		private static final long serialVersionUID = 1L;

		Header()
		{
			setOpaque(true);
			setBackground(UIManager.getColor("controlShadow"));
			setFont(getFont().deriveFont(Font.BOLD));
			setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
		}

		public String getTitle()               { return getText(); }
		public void setTitle(String title)     { setText(title); }
		public String getTitleString()         { return getText(); }
		public void setTitleString(String s)   { setText(s); }
		public String getValue()               { return getText(); }
		public void setValue(String s)         { setText(s); }
		public String getPanelName()           { return getText(); }
		public String getName()                { return getText(); }
	}
}
