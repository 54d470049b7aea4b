// Stand-in for the host application: its start. main opens the main window (or, with -i, keeps
// it hidden and reads typed commands), registers the host's own plug-ins and loads the plug-in views.
package com.st.microxplorer.maingui;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.ServiceLoader;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

public class MicroXplorer {

	static final Logger log = Logger.getLogger(MicroXplorer.class.getName());

	private static final String TITLE = "MicroXplorer";

	/** The host's own plug-ins that the plug-ins ask for by name. */
	private static final String[] HOST_PLUGINS = { "Updater", "ThirdParty", "PCC", "Pinout",
			"Clock Configuration", "Pinout & Configuration", "AnalyticsPlugin" };

	private static volatile IMainframe mainFrame;
	private static JMenuBar menuBar;
	private static JPanel toolBars;

	private MicroXplorer() {
	}

	/**
	 * Starts the host. Without arguments it opens the main window; with -i it opens none and,
	 * once the calling thread has ended (so a caller may still register its own view), reads
	 * commands from standard input, one a line, until "exit".
	 */
	public static void main(String[] args) {
		boolean bConsole = Arrays.asList(args).contains("-i");
		addHostCommands();
		menuBar = new JMenuBar();
		toolBars = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		// With -i the window is made (the plug-ins lay their panels out in it) but never shown.
		onEdt(() -> {
			Window window = new Window();
			// Sized first: the plug-in views take their size from the main window
			window.setSize(1000, 700);
			startHost(window);
			window.setLocationRelativeTo(null);
			window.setVisible(!bConsole);
		});
		if (bConsole) {
			Thread starter = Thread.currentThread();
			Thread reader = new Thread(() -> readCommands(starter), "command-line");
			reader.start();
		}
	}

	/** The main window (hidden with -i), or null before main. */
	public static JFrame getMainFrame() {
		return (Window) mainFrame;
	}

	/** The host's main frame; null before main. */
	public static IMainframe getIMainFrame() {
		return mainFrame;
	}

	/** The data folder: the system property mx.db, else db/ under the working folder; ends with a separator. */
	public static String getDataBaseInstallationPath() {
		String path = new File(System.getProperty("mx.db", "db")).getAbsolutePath();
		return path.endsWith(File.separator) ? path : path + File.separator;
	}

	/** True when started with the system property mx.debug=true. */
	public static boolean isDebugMode() {
		return Boolean.getBoolean("mx.debug");
	}

	/** The version of the data base that comes with this host version. */
	public static String getDefaultDataBaseVersion() {
		return "DB." + About.getVersion();
	}

	/**
	 * Host side (PluginManage): lets a newly registered view fill the menu bar and the tool bar
	 * and, when it has a component, adds it to the main panel.
	 */
	public static void installPluginView(PluginView view, Component ui) {
		onEdt(() -> {
			view.addToMenuBar(MicroXplorer::addCustomMenu);
			view.addToToolBar(MicroXplorer::addCustomToolBar);
			if (ui != null)
				mainFrame.getMainPanel().addPluginView(view.getName(), ui);
			menuBar.revalidate();
			toolBars.revalidate();
		});
	}

	private static void startHost(IMainframe frame) {
		mainFrame = frame;
		for (String name : HOST_PLUGINS) {
			PluginManage.addPluginView(name.equals("Updater") ? new UpdaterPluginView() : new HostPluginView(name), true);
		}
		for (PluginView view : ServiceLoader.load(PluginView.class))
			PluginManage.addPluginView(view, false);
	}

	private static void addCustomMenu(javax.swing.JMenu menu, int position) {
		menuBar.add(menu, Math.max(0, Math.min(position, menuBar.getComponentCount())));
	}

	private static void addCustomToolBar(javax.swing.JToolBar toolBar, int position) {
		toolBars.add(toolBar, Math.max(0, Math.min(position, toolBars.getComponentCount())));
	}

	/** The host's own commands: a new project on an MCU, and loading a project file. */
	private static void addHostCommands() {
		CommandLineManager.addCommand("load", "load <mcu>: new project on an MCU", 1, args -> {
			if (args.length != 1)
				return false;
			MainPanel panel = mainFrame.getMainPanel();
			panel.closeConfig();
			return panel.newConfig("", "", "", args[0]);
		});
		CommandLineManager.addCommand("config load", "config load <file.ioc>: load a project", 1, args -> {
			if (args.length != 1)
				return false;
			return Integer.valueOf(1).equals(PluginManage.getPlugin("File Manager").getSpecificTask(2, args[0]));
		});
	}

	private static void readCommands(Thread starter) {
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
			String line;
			while ((line = in.readLine()) != null && !line.trim().equals("exit")) {
				if (!line.isBlank())
					System.out.println(CommandLineManager.runCommand(line));
			}
		} catch (IOException e) {
			log.error("Command line closed", e);
		}
		for (PluginView view : PluginManage.getPlugins())
			view.exit();
		for (PluginView view : PluginManage.getPluginsMenu())
			view.exit();
		System.exit(0);
	}

	private static void onEdt(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		}
	}

	/** The main window. */
	private static class Window extends JFrame implements IMainframe {

		private final MainPanel mainPanel = new MainPanel();

		Window() {
			super(TITLE);
			setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
			setJMenuBar(menuBar);
			getContentPane().add(toolBars, BorderLayout.NORTH);
			getContentPane().add(mainPanel, BorderLayout.CENTER);
		}

		@Override
		public MainPanel getMainPanel() {
			return mainPanel;
		}

		@Override
		public Frame getRootFrame() {
			return this;
		}

		@Override
		public void UpdateCaption() {
			Object name = PluginManage.getPlugin("File Manager").getSpecificTask(9, null);
			setTitle(name == null ? TITLE : TITLE + " - " + name);
		}
	}
}
