/*
 * Checks that a Group built from a slash-separated name reports a sub-group, and that one built
 * from a single name does not.
 */
package com.st.microxplorer.plugins.projectmanager.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

public class GroupTest
{
	@Test
	public void aGroupMadeFromAPathHasASubGroupAndASingleNameNone()
	{
		assertTrue(new Group("Middlewares/FreeRTOS", new ArrayList<String>(), false).isSubGroupExist());
		assertFalse(new Group("Drivers", new ArrayList<String>(), false).isSubGroupExist());
	}
}
