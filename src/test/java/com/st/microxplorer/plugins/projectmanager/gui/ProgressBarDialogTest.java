/*
 * Builds a ProgressBarDialog on the event thread with a listener that records the property names
 * the dialog fires back. The test plays the caller: it starts the bar, enables Cancel and clicks
 * it, then starts again and sends the event that presses Ok. Each round must send one signal back,
 * Cancel then Ok, and the dialog must end up hidden.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.st.microxplorer.plugins.TestHost;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.Test;

/** The progress dialog driven by its caller's property events, and its signals back to the caller */
public class ProgressBarDialogTest
{
	@Test
	public void cancelAndOkReachTheCaller() throws Exception
	{
		List<String> signals = new ArrayList<String>();
		ProgressBarDialog dialog = TestHost.onEdt(() -> {
			// The cast picks the constructor taking a PropertyChangeListener for the lambda.
			ProgressBarDialog shown = new ProgressBarDialog((PropertyChangeListener) e -> signals.add(e.getPropertyName()), null, null);
			shown.startProgressBar(null, "Generate", "Generating ...");
			shown.propertyChange(new PropertyChangeEvent(this, "Dialog_SetCancelButton", null, Boolean.TRUE));
			TestHost.find(shown, AbstractButton.class, "Cancel").doClick();
			// Started again for the second round.
			shown.startProgressBar(null, "Generate", "Generating ...");
			shown.propertyChange(new PropertyChangeEvent(this, "Dialog_PressOkButton", null, Boolean.TRUE));
			return shown;
		});
		// Exactly two signals, in order: one per round.
		assertEquals("[Dialog_CancelButton, Dialog_OkButton]", signals.toString());
		assertFalse(dialog.isVisible());
	}
}
