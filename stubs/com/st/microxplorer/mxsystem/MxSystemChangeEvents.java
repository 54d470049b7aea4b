// Stand-in for the host application's list of the events its system (MxSystem) fires to
// property-change listeners.
package com.st.microxplorer.mxsystem;

public interface MxSystemChangeEvents {
	/** A project was created or read; fired once the MCU is in place. */
	String EventMxSystemStartNewProject = "EventMxSystemStartNewProject";
	/** The current project changed (it is now the new or loaded one) and can be saved. */
	String EventMxSystemChangeProject = "EventMxSystemChangeProject";
	/** The current project is being closed; fired while its MCU is still reachable. */
	String EventMxSystemCloseProject = "EventMxSystemCloseProject";
}
