// Stand-in for the host application: the host's own plug-ins that the plug-ins ask for by
// name (pinout, clock, power, third-party packs, analytics). None of them is rebuilt: each
// is a named view that does nothing and answers only what its callers need to go on.
package com.st.microxplorer.maingui;

import com.st.microxplorer.importproject.ImportIPSettingOption;
import com.st.microxplorer.importproject.ImportSettingOption;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class HostPluginView extends PluginView {

	private final String name;

	HostPluginView(String sName) {
		name = sName;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Object getSpecificTask(int iTypeTask, Object clParamTask) {
		switch (name) {
			case "ThirdParty":
				// 5: the current MCU's third-party packs that have no folder of their name in the
				// Updater's repository folder.
				if (iTypeTask != 5)
					return null;
				List<String> missing = new ArrayList<String>();
				for (Middleware middleware : MxSystem.getMxMcu().getMiddlewares()) {
					if (middleware instanceof ThirdPartySw
							&& !new File(UpdaterPluginView.repository(), middleware.getInstanceName()).isDirectory())
						missing.add(middleware.getInstanceName());
				}
				return missing;
			case "PCC":
				// 1: the import option of the power settings; 2: a project file to import from.
				// The plain host has no power settings, so there is never anything to import.
				if (iTypeTask == 1) {
					ImportSettingOption importOption = new ImportSettingOption("Power Consumption Calculator settings");
					importOption.setStatus(false, false, "No power consumption settings in this host");
					return new ArrayList<ImportSettingOption>(Collections.singletonList(importOption));
				}
				return null;
			case "Clock Configuration":
				// 1: import a clock tree: its settings (RCC.*) come in with the RCC peripheral (MxSystem);
				// answers whether they did.
				if (iTypeTask != 1)
					return null;
				for (ImportIPSettingOption option : MxSystem.getMxSystem().getImportIPOptions()) {
					if (option.getName().equals("RCC"))
						return option.isChecked() && option.isAvailable() && !option.hasFailed();
				}
				return Boolean.FALSE;
			default:
				return null;
		}
	}
}
