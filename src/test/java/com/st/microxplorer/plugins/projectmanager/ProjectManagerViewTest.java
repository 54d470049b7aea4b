package com.st.microxplorer.plugins.projectmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.importproject.ImportSettingOption;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.TestHost;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The Project Manager view as the host loads it, driven through its tasks as the File Manager does. */
public class ProjectManagerViewTest
{
	private static File root;
	private static PluginView projectManager;

	@BeforeClass
	public static void startHost() throws Exception
	{
		root = TestHost.start();
		projectManager = PluginManage.getPlugin("Project Manager");
	}

	@Test
	public void menuFollowsTheOpenProject() throws Exception
	{
		assertEquals("true", CommandLineManager.runCommand("load STM32F407VGTx"));
		SwingUtilities.invokeAndWait(() -> { });
		JMenu menu = projectMenu();
		assertTrue(menu.getItem(0).isEnabled() && menu.getItem(1).isEnabled());
		MicroXplorer.getIMainFrame().getMainPanel().closeConfig();
		assertFalse(menu.getItem(0).isEnabled() || menu.getItem(1).isEnabled());
	}

	@Test
	public void nameAndLocationTasks() throws Exception
	{
		assertEquals("true", CommandLineManager.runCommand("load STM32F407VGTx"));
		Map<String, String> info = new HashMap<String, String>();
		info.put("Name", "demo");
		info.put("Path", root.getPath());
		projectManager.getSpecificTask(25, info);
		assertEquals("demo", projectManager.getSpecificTask(26, null));
		assertEquals(root.getPath(), projectManager.getSpecificTask(28, null));
		assertEquals(Boolean.TRUE, projectManager.getSpecificTask(27, null));
		projectManager.getSpecificTask(29, null);
		assertEquals(Boolean.FALSE, projectManager.getSpecificTask(27, null));
		projectManager.getSpecificTask(33, null);
		assertEquals(Boolean.TRUE, projectManager.getSpecificTask(34, null));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void importOptionFollowsTheChosenFile() throws Exception
	{
		List<ImportSettingOption> options = (List<ImportSettingOption>) projectManager.getSpecificTask(4, null);
		assertEquals(options.get(0), ((List<ImportSettingOption>) projectManager.getSpecificTask(4, null)).get(0));
		File withSettings = new File(root, "with.ioc");
		TestHost.write(withSettings, "Mcu.Name=STM32F407VGTx\nProjectManager.ProjectName=other\n");
		projectManager.getSpecificTask(5, withSettings.getPath());
		assertTrue(options.get(0).isAvailable());
		File without = new File(root, "without.ioc");
		TestHost.write(without, "Mcu.Name=STM32F407VGTx\n");
		projectManager.getSpecificTask(5, without.getPath());
		assertFalse(options.get(0).isAvailable());
	}

	@Test
	public void loadedProjectTakesItsOwnFolder() throws Exception
	{
		for (String sName : new String[] {"a", "b"})
		{
			assertEquals("true", CommandLineManager.runCommand("load STM32F407VGTx"));
			assertEquals("true", CommandLineManager.runCommand("project name " + sName));
			assertEquals("true", CommandLineManager.runCommand("project path " + new File(root, sName + "loc")));
			assertEquals("true", CommandLineManager.runCommand("config saveext " + new File(root, sName + "loc/" + sName + "/" + sName + ".ioc")));
		}
		assertEquals("true", CommandLineManager.runCommand("config load " + new File(root, "aloc/a/a.ioc")));
		assertEquals("true", CommandLineManager.runCommand("config load " + new File(root, "bloc/b/b.ioc")));
		assertEquals(new File(root, "bloc").getPath(), projectManager.getSpecificTask(28, null));
	}

	private static JMenu projectMenu()
	{
		JMenuBar bar = MicroXplorer.getMainFrame().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++)
		{
			if (bar.getMenu(i).getText().equals("Project Manager"))
				return bar.getMenu(i);
		}
		throw new AssertionError("no Project Manager menu");
	}
}
