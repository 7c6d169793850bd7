package com.calvovia.common.util.fold;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * The queue-manager fold panel: its groups stacked from the top in the order they were added.
 */
public class GroupCollection extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final JPanel stack = new JPanel();

	public GroupCollection()
	{
		super(new BorderLayout());
		stack.setLayout(new BoxLayout(stack, BoxLayout.Y_AXIS));
		add(stack, BorderLayout.NORTH);
	}

	public void addPanel(QMgrGroup group)
	{
		group.setAlignmentX(Component.LEFT_ALIGNMENT);
		stack.add(group);
		revalidate();
		repaint();
	}

	public void addNewPanel(QMgrGroup group)  { addPanel(group); }
	public void addGroup(QMgrGroup group)     { addPanel(group); }

	public void removeGroup(QMgrGroup group)
	{
		stack.remove(group);
		revalidate();
		repaint();
	}

	public QMgrGroup[] getPanels()
	{
		Component[] c = stack.getComponents();
		QMgrGroup[] groups = new QMgrGroup[c.length];
		for (int i = 0; i < c.length; i++)
		{
			groups[i] = (QMgrGroup) c[i];
		}
		return groups;
	}

	public QMgrGroup[] getGroups()  { return getPanels(); }

	public int getPanelCount()
	{
		return stack.getComponentCount();
	}
}
