package com.st.microxplorer.plugins;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.filemanager.FileManagerView;
import com.st.microxplorer.plugins.projectmanager.engine.MainProjectManager;
import com.st.microxplorer.plugins.projectmanager.gui.ProjectSettingsDialog;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assert;

/**
 * Starts the program once per test JVM as its start does (FileManagerView.main, with -i: the host's
 * window is made but stays hidden, so the host's dialogs print their default answer), on files of a
 * folder under target/: the user preferences and a tiny firmware repository for the STM32F4.
 */
public final class TestHost
{
	public static final String FIRMWARE = "STM32Cube FW_F4 V1.27.0";
	private static File root;
	/** The action of Project Manager > Settings ..., which ends when its dialog is hidden */
	private static Thread settingsShown;

	private TestHost()
	{
	}

	/** The test folder, once the program is started. */
	public static synchronized File start() throws Exception
	{
		// The program starts once per JVM. Later calls, even from other test classes, get the same
		// folder and the same running program.
		if (root == null)
		{
			// The folder is named after the process id, so test JVMs running side by side do not
			// share files.
			root = new File("target", "host-" + ProcessHandle.current().pid()).getAbsoluteFile();
			writeFirmware(new File(root, "repository"));
			// These point the program at the test folder and are set before the start runs.
			System.setProperty("mx.prefs", new File(root, "preferences.properties").getPath());
			System.setProperty("mx.repository", new File(root, "repository").getPath());
			System.setProperty("mx.db", new File("db").getAbsolutePath());
			FileManagerView.main(new String[] {"-i"});
		}
		return root;
	}

	/** A tiny firmware package of the STM32F4 in the repository folder; its folder */
	public static File writeFirmware(File repository) throws Exception
	{
		// Spaces become underscores, giving "STM32Cube_FW_F4_V1.27.0".
		File firmware = new File(repository, FIRMWARE.replace(' ', '_'));
		for (String sFile : new String[] {"Drivers/CMSIS/Include/core_cm4.h",
				"Drivers/CMSIS/Device/ST/STM32F4xx/Include/stm32f4xx.h", "Drivers/CMSIS/Device/ST/STM32F4xx/Include/stm32f407xx.h",
				"Drivers/CMSIS/Device/ST/STM32F4xx/Include/system_stm32f4xx.h", "Drivers/CMSIS/Device/ST/STM32F4xx/Source/Templates/system_stm32f4xx.c",
				"Drivers/CMSIS/Device/ST/STM32F4xx/Source/Templates/gcc/startup_stm32f407xx.s",
				"Drivers/STM32F4xx_HAL_Driver/Inc/stm32f4xx_hal.h", "Drivers/STM32F4xx_HAL_Driver/Inc/stm32f4xx_hal_usart.h",
				"Drivers/STM32F4xx_HAL_Driver/Src/stm32f4xx_hal.c", "Drivers/STM32F4xx_HAL_Driver/Src/stm32f4xx_hal_usart.c"})
		{
			write(new File(firmware, sFile), "/* " + sFile + " */\n");
		}
		return firmware;
	}

	public static void write(File file, String sText) throws Exception
	{
		// Parent folders are made as needed. Files.write replaces any existing content.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), sText.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Clicks the button on the event thread from a thread of its own, since its action may open a
	 * modal dialog and wait on it: the returned thread ends when the whole action has ended.
	 */
	public static Thread clickLater(AbstractButton button)
	{
		return later(button::doClick);
	}

	/** Runs the task on the event thread from a thread of its own, as clickLater does */
	public static Thread later(Runnable task)
	{
		Thread clicker = new Thread(() -> {
			try
			{
				// invokeAndWait must not be called on the event thread, so this separate thread
				// makes the call. An exception in the task ends only this thread; the caller sees
				// it through the thread ending.
				SwingUtilities.invokeAndWait(task);
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		}, "later");
		// As a daemon, a thread stuck on a dialog nobody answers does not keep the JVM alive.
		clicker.setDaemon(true);
		clicker.start();
		return clicker;
	}

	/** The first showing window of this class, waited for up to 10 s. */
	public static <T extends Window> T waitForWindow(Class<T> type) throws Exception
	{
		// This makes 100 tries, 100 ms apart, which gives 10 s.
		for (int i = 0; i < 100; i++)
		{
			for (Window window : Window.getWindows())
			{
				if (type.isInstance(window) && window.isShowing())
					return type.cast(window);
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/**
	 * Answers, from a daemon thread, the option panes the plug-ins open themselves (JOptionPane, which
	 * the host's hidden window does not answer) with their first choice, and returns their messages.
	 */
	public static List<String> answerOptionPanes()
	{
		// The list is thread-safe because the answerer adds messages while the test reads them.
		List<String> messages = new CopyOnWriteArrayList<String>();
		Thread answerer = new Thread(() -> {
			while (true)
			{
				// Each call starts its own answerer, which runs until interrupted. A pane with
				// options gets options[0]; otherwise it gets OK_OPTION.
				JOptionPane pane = shownDialogOf(JOptionPane.class);
				try
				{
					if (pane != null)
					{
						SwingUtilities.invokeAndWait(() -> {
							messages.add(String.valueOf(pane.getMessage()));
							// Setting a value makes the dialog that JOptionPane built close
							// itself.
							pane.setValue(pane.getOptions() != null ? pane.getOptions()[0] : Integer.valueOf(JOptionPane.OK_OPTION));
						});
					}
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
					return;
				}
				catch (Exception e)
				{
					throw new IllegalStateException(e);
				}
			}
		}, "option pane answerer");
		answerer.setDaemon(true);
		answerer.start();
		return messages;
	}

	/**
	 * Answers the next file chooser the plug-ins open (Load Project, Save Project As): waits up to 10 s
	 * for it, then selects the file (or folder) and approves it on the event thread, as Open or Save would.
	 */
	public static void chooseFile(File file) throws Exception
	{
		for (int i = 0; i < 100; i++)
		{
			JFileChooser chooser = shownDialogOf(JFileChooser.class);
			if (chooser != null)
			{
				SwingUtilities.invokeAndWait(() -> {
					chooser.setSelectedFile(file);
					chooser.approveSelection();
				});
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no file chooser shown");
	}

	/** The content of a shown dialog that holds a component of that type first (an option pane, a file chooser) */
	private static <T extends Component> T shownDialogOf(Class<T> type)
	{
		for (Window window : Window.getWindows())
		{
			// Only the content pane's first component is examined, which is where option panes and
			// file choosers sit in their dialogs.
			if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getContentPane().getComponentCount() > 0
					&& type.isInstance(((JDialog) window).getContentPane().getComponent(0)))
				return type.cast(((JDialog) window).getContentPane().getComponent(0));
		}
		return null;
	}

	/** The first component of that type (a button: with that text, unless null) in the container. */
	public static <T extends Component> T find(Container container, Class<T> type, String sText)
	{
		// With a text given, type must be a button type, because the component is cast to
		// AbstractButton.
		return findWhere(container, type, component -> sText == null || sText.equals(((AbstractButton) component).getText()));
	}

	/** The first component of that type that passes the test, in the container. */
	public static <T extends Component> T findWhere(Container container, Class<T> type, Predicate<Component> test)
	{
		// The search is depth-first in component order, and the first match wins.
		for (Component component : container.getComponents())
		{
			if (type.isInstance(component) && test.test(component))
				return type.cast(component);
			if (component instanceof Container)
			{
				T found = findWhere((Container) component, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	public interface Action
	{
		void run() throws Exception;
	}

	/** What the host's dialogs printed (with the main window hidden they print instead of asking). */
	public static String errorsOf(Action action) throws Exception
	{
		return printed(System.err, System::setErr, action);
	}

	/** What the action printed on the standard output, where the host prints what typed commands show */
	public static String outputOf(Action action) throws Exception
	{
		return printed(System.out, System::setOut, action);
	}

	private static String printed(PrintStream stream, Consumer<PrintStream> setStream, Action action) throws Exception
	{
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on, so every println reaches the buffer. The old stream is restored even
		// when the action throws.
		setStream.accept(new PrintStream(printed, true));
		try
		{
			action.run();
		}
		finally
		{
			setStream.accept(stream);
		}
		return printed.toString();
	}

	/** The action, run with the system property set to that value, which is then set back */
	public static void withProperty(String sKey, String sValue, Action action) throws Exception
	{
		String sPrevious = System.getProperty(sKey);
		System.setProperty(sKey, sValue);
		try
		{
			action.run();
		}
		finally
		{
			System.setProperty(sKey, sPrevious);
		}
	}

	/** Typed commands, each answered true; then what they left to the event thread is done */
	public static void run(String... sCommands) throws Exception
	{
		for (String sCommand : sCommands)
			Assert.assertEquals(sCommand, "true", CommandLineManager.runCommand(sCommand));
		// An empty task, waited for, lets everything the commands queued on the event thread run
		// first.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** The settings of the Project Manager the program loaded */
	public static ProjectSettings projectSettings()
	{
		// The field name is looked up by reflection; renaming that field breaks this helper.
		return ((MainProjectManager) get(PluginManage.getPlugin("Project Manager"), "m_clMainProjectManager")).getProjectSettings();
	}

	/** A saved project (.ioc) */
	public static Properties load(File file) throws Exception
	{
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file))
		{
			properties.load(in);
		}
		return properties;
	}

	public static <T> T onEdt(Callable<T> action) throws Exception
	{
		FutureTask<T> task = new FutureTask<T>(action);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	/** A field of a plug-in's window, as the user sees it */
	@SuppressWarnings("unchecked")
	public static <T> T get(Object object, String sField)
	{
		try
		{
			// getDeclaredField searches only the object's own class, not its superclasses.
			Field field = object.getClass().getDeclaredField(sField);
			field.setAccessible(true);
			return (T) field.get(object);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Typed text: the field's text, then the release of the last key */
	public static Object type(JTextField field, String sText)
	{
		field.setText(sText);
		// The text must not be empty. Only keyReleased is sent, directly to the listeners, on the
		// calling thread.
		KeyEvent release = new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED,
				sText.charAt(sText.length() - 1));
		for (KeyListener listener : field.getKeyListeners())
			listener.keyReleased(release);
		return null;
	}

	/** The item of the main window's menu */
	public static JMenuItem menuItem(String sMenu, String sItem)
	{
		JMenuBar bar = MicroXplorer.getMainFrame().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++)
		{
			JMenu menu = bar.getMenu(i);
			// Menus with another title are skipped by the loop test. Null items, such as
			// separators, are skipped below.
			for (int j = 0; menu.getText().equals(sMenu) && j < menu.getItemCount(); j++)
			{
				if (menu.getItem(j) != null && sItem.equals(menu.getItem(j).getText()))
					return menu.getItem(j);
			}
		}
		throw new AssertionError("no " + sMenu + " > " + sItem);
	}

	public static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** Project Manager > Settings ...: the dialog, once shown (its menu action waits until it is hidden) */
	public static ProjectSettingsDialog openSettings() throws Exception
	{
		settingsShown = clickLater(menuItem("Project Manager", "Settings ..."));
		return waitForWindow(ProjectSettingsDialog.class);
	}

	/** Ok of the Settings dialog; once it has saved, the dialog is hidden and the menu action ends */
	public static void settingsOk() throws Exception
	{
		ProjectSettingsDialog dialog = waitForWindow(ProjectSettingsDialog.class);
		// Ok is clicked from another thread because it may open a modal dialog. When the dialog
		// stays open, for example after a refused Ok, the menu action is not waited for.
		clickLater(onEdt(() -> find(dialog, AbstractButton.class, "Ok"))).join(30000);
		if (!dialog.isShowing())
			settingsShown.join(10000);
	}

	/** Cancel of the Settings dialog; the menu action then ends */
	public static void settingsCancel() throws Exception
	{
		ProjectSettingsDialog dialog = waitForWindow(ProjectSettingsDialog.class);
		// Cancel opens nothing, so it is clicked right on the event thread.
		SwingUtilities.invokeAndWait(() -> find(dialog, AbstractButton.class, "Cancel").doClick());
		settingsShown.join(10000);
	}
}
