package com.st.microxplorer.plugins.projectmanager.engine;

import static org.junit.Assert.assertEquals;

import com.st.components.util.CommandLineManager;

import org.junit.Test;

/**
 * The typed commands of a Project Manager whose settings panel was never shown (a test JVM of its
 * own, without the host: this manager registers the commands).
 */
public class CommandsWithoutPanelTest
{
	@Test
	public void settingsCommandsRunBeforeThePanelWasShown() throws Exception
	{
		MainProjectManager clManager = new MainProjectManager();
		// Constructing the manager alone, with no host started and no panel built, is enough for
		// the typed command to answer "true" and reach the settings.
		assertEquals("true", CommandLineManager.runCommand("project set heapsize 0x300"));
		assertEquals("0x300", clManager.getProjectSettings().getHeapSize());
	}
}
