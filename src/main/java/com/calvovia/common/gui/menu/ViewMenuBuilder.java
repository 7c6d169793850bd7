package com.calvovia.common.gui.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * Adds the language choice to a View menu: one item per language the program's label bundle
 * (com/calvovia/mqve/lang/Lang) exists in, English being the base bundle. Each item is named in
 * its own language. Choosing one stores it as the WindowSettings locale of the key class, makes
 * it the default locale and sends "NewLanguage" to the listener, which rebuilds its window.
 */
public class ViewMenuBuilder implements ActionListener
{
	static final String BUNDLE_PATH = "com/calvovia/mqve/lang/Lang";

	private final ActionListener listener;
	private final Class key;

	public ViewMenuBuilder(ActionListener listener, Class key)
	{
		this.listener = listener;
		this.key = key;
	}

	public void addItems(JMenu menu)
	{
		ButtonGroup group = new ButtonGroup();
		String current = Locale.getDefault().getLanguage();
		for (Locale locale : getLanguages())
		{
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(locale.getDisplayLanguage(locale));
			item.setActionCommand(locale.toLanguageTag());
			item.setSelected(locale.getLanguage().equals(current));
			item.addActionListener(this);
			group.add(item);
			menu.add(item);
		}
	}

	/**
	 * English first, then each language with its own bundle file.
	 */
	static ArrayList<Locale> getLanguages()
	{
		ArrayList<Locale> languages = new ArrayList<Locale>();
		languages.add(Locale.ENGLISH);
		for (String language : Locale.getISOLanguages())
		{
			if (!"en".equals(language) && ViewMenuBuilder.class.getClassLoader().getResource(BUNDLE_PATH + "_" + language + ".properties") != null)
			{
				languages.add(new Locale(language));
			}
		}
		return languages;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Locale locale = Locale.forLanguageTag(e.getActionCommand());
		Preferences.userRoot().node("/" + this.key.getName().replace('.', '/')).node("WindowSettings").put("Locale", locale.toLanguageTag());
		Locale.setDefault(locale);
		this.listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "NewLanguage"));
	}
}
