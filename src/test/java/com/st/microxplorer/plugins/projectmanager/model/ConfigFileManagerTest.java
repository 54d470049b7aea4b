/*
 * Generates one STM32F407 Makefile project at class setup and keeps its settings and path in
 * static fields that every test shares. Each test then builds its own ConfigFileManager on those
 * settings and checks one result: which files end up in the toolchain groups, that a scratch file
 * appears in the project folder, and what the Documentation sub-group holds after third-party
 * bundles are added. The third test changes the shared library copy type and puts it back in a
 * finally block, so the other tests still see the original setting.
 */
package com.st.microxplorer.plugins.projectmanager.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.st.components.util.ParameterSetting;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.TestHost;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The ConfigFileManager called directly (ProjectBuilder hands it only the firmware's HAL files) on the
 * settings of a generated STM32F407 Makefile project whose folder name holds regex characters.
 */
public class ConfigFileManagerTest
{
	private static ProjectSettings settings;
	private static String project;

	@BeforeClass
	public static void generate() throws Exception
	{
		// The folder name holds a space, so at the next line the path is wrapped in double quotes;
		// the command splitter keeps a quoted part as one word.
		File location = new File(TestHost.start(), "cfm/a (1)+b.c");
		TestHost.run("load STM32F407VGTx", "project name demo", "project path \"" + location + "\"", "project toolchain Makefile",
				"project generate");
		settings = TestHost.projectSettings();
		// Used both as the prefix of the in-project source path and as the folder of the
		// .mxproject and mx.scratch files.
		project = settings.getProjectPath();
	}

	private static ConfigFileManager startedManager() throws Exception
	{
		ConfigFileManager manager = new ConfigFileManager(settings, new ToolchainGenerator(settings));
		// The manager is handed the project's .mxproject as an ini-file setting; a missing file
		// reads as empty.
		manager.startTmpFile(new ParameterSetting(project + "/.mxproject"));
		return manager;
	}

	@Test
	public void middlewareGroupsHoldOnlyTheFilesOutsideTheProject() throws Exception
	{
		// A global MxSystem property; this test does not reset it afterwards.
		MxSystem.getMxSystem().setProperty("FATFS.USE_LFN", "1");
		// One firmware-relative path and one absolute path inside the project folder; only the
		// first is outside the project.
		List<String> files = Arrays.asList("Middlewares/Third_Party/FatFs/src/ff.c", project + "/FATFS/Target/user_diskio.c");
		ConfigFileManager manager = startedManager();
		manager.setLibrariesFiles(new ArrayList<String>(files), new ArrayList<String>(), true);
		ProjectConfig config = new ProjectConfig(MxSystem.getMxMcu().getCore(), null);
		config.setM_sHalSourceFilesNameList(files);
		manager.prepareToolChainGroups(config);
		// Each of the two groups must hold just ff.c, so the in-project user_diskio.c is left out;
		// the group's config name is the failure message.
		assertEquals(2, manager.getGroups().size());
		for (Group group : manager.getGroups())
			assertEquals(group.getConfigName(), files.subList(0, 1), group.getSourceFilesNameList());
	}

	@Test
	public void scratchFileWithoutPreparedGroups() throws Exception
	{
		ConfigFileManager manager = startedManager();
		manager.setLibrariesFiles(new ArrayList<String>(), new ArrayList<String>(), false);
		// Runs without prepareToolChainGroups, so the manager has no groups yet; the test only
		// requires the file to exist.
		manager.createTmpFile(false);
		assertTrue(new File(project, "mx.scratch").isFile());
	}

	@Test
	public void thirdPartyBundlesReferencedInTheRepository() throws Exception
	{
		Map<String, List<String>> doc = new HashMap<String, List<String>>();
		doc.put("Doc", Arrays.asList("readme.txt"));
		Map<String, Map<String, List<String>>> first = new HashMap<String, Map<String, List<String>>>();
		first.put("doc", doc);
		first.put("header", Map.of("Core", Arrays.asList("acme.h")));
		// Nesting is bundle name, then file kind, then class, then files; a LinkedHashMap keeps
		// the first bundle first.
		Map<String, Map<String, Map<String, List<String>>>> bundles = new LinkedHashMap<String, Map<String, Map<String, List<String>>>>();
		bundles.put("ACMECcFirstCcMiddleware", first);
		bundles.put("ACMECcSecondCcMiddleware", Map.of("header", Map.of("Core", Arrays.asList("Inc/other.h"))));
		ConfigFileManager manager = new ConfigFileManager(settings, new ToolchainGenerator(settings));
		manager.setThirdPartyFolder(new HashMap<String, Map<String, String>>(Map.of("ACME_PACK", Map.of("First", "ACME/First", "Second", "ACME/Second"))));
		int iCopyType = settings.getLibraryCopyType();
		// Copy type 2 holds only while setThirdPartyFiles runs.
		settings.setLibraryCopyType(2);
		try
		{
			manager.setThirdPartyFiles(Map.of("ACME_PACK", bundles));
		}
		finally
		{
			settings.setLibraryCopyType(iCopyType);
		}
		// The caller's list must come back unchanged.
		assertEquals(Arrays.asList("readme.txt"), doc.get("Doc"));
		List<String> docGroup = manager.getGroups().get(0).getSubGroup("Documentation").getSourceFilesNameList();
		assertTrue(docGroup.toString(), docGroup.size() == 1 && docGroup.get(0).endsWith("readme.txt"));
	}
}
