// Stand-in for the host application: the registry of plug-in views, looked up by name.
// The host's own plug-ins are its "view" plug-ins; the plug-ins added to it are "menu" plug-ins.
package com.st.microxplorer.plugin;

import com.st.microxplorer.maingui.MicroXplorer;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PluginManage {

	private static final List<PluginView> views = new CopyOnWriteArrayList<>();
	private static final List<PluginView> menus = new CopyOnWriteArrayList<>();

	private PluginManage() {
	}

	/** The registered view with this name (views first, then menu plug-ins), or null. */
	public static PluginView getPlugin(String sName) {
		for (PluginView view : views) {
			if (sName.equals(view.getName()))
				return view;
		}
		for (PluginView view : menus) {
			if (sName.equals(view.getName()))
				return view;
		}
		return null;
	}

	/** The host's own plug-ins, in registration order. */
	public static List<PluginView> getPlugins() {
		return views;
	}

	/** The plug-ins added to the host (found at start, or debug views), in registration order. */
	public static List<PluginView> getPluginsMenu() {
		return menus;
	}

	/** Registers a view started outside the host's own loading, the same way the host does. */
	public static void addDebugPluginView(PluginView view) {
		addPluginView(view, false);
	}

	/**
	 * Host side: registers a view, gives it the main panel and lets it fill the menu bar,
	 * the tool bar and (when it has one) the main panel with its component.
	 */
	public static void addPluginView(PluginView view, boolean bHostPlugin) {
		view.parentPanel = MicroXplorer.getIMainFrame().getMainPanel();
		Component ui = view.getUI();
		if (bHostPlugin)
			views.add(view);
		else
			menus.add(view);
		MicroXplorer.installPluginView(view, ui);
	}
}
