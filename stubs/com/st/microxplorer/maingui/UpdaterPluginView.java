// Stand-in for the host application: the host's firmware updater. It answers from a local
// firmware repository folder (system property mx.repository, default db/repository under the
// working folder), takes the project's firmware package as present and never downloads.
package com.st.microxplorer.maingui;

import com.st.microxplorer.plugin.PluginView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

class UpdaterPluginView extends PluginView {

	@Override
	public String getName() {
		return "Updater";
	}

	@Override
	public Object getSpecificTask(int iTypeTask, Object clParamTask) {
		switch (iTypeTask) {
			case 1: // firmware packages for a family ("F4" for STM32F4 ...), latest first
			case 2:
				return packagesFor((String) clParamTask);
			case 3: // the repository folder
				return repository().getPath();
			case 4: // status of a package: 1, present
				return 1;
			case 5: // download a package: never done
			case 6: // open the server connection settings: there is no server
			case 8: // is the server connection set: no
			case 10: // replace the data base for a package: never done
				return Boolean.FALSE;
			case 7: // [package, data base version, project version] -> [1 supported, data base version]
				List<Object> status = new ArrayList<>();
				status.add(1);
				status.add(clParamTask instanceof List && ((List<?>) clParamTask).size() > 1
						? String.valueOf(((List<?>) clParamTask).get(1)) : "");
				return status;
			case 11: // the project is on the latest package: no other version is offered
				return Boolean.TRUE;
			case 12: // download files: never done
			case 33: // OpenSTLinux manifest for a family: none
			case 35: // firmware of a manifest: none
				return new ArrayList<Object>(Collections.singletonList(0));
			case 13: // a package's folder under the repository
				return ((String) clParamTask).replace(" ", "_");
			case 25: // download a third-party pack: never done
				return 0;
			default:
				return null;
		}
	}

	private static File repository() {
		String defaultFolder = "db" + File.separator + "repository";
		return new File(System.getProperty("mx.repository", defaultFolder)).getAbsoluteFile();
	}

	/** The repository's sub-folders whose name holds "_<family>_", newest name first. */
	private static List<String> packagesFor(String sFamily) {
		List<String> packages = new ArrayList<>();
		String[] names = repository().list();
		if (names == null || sFamily == null)
			return packages;
		String key = "_" + sFamily.toUpperCase(Locale.ROOT) + "_";
		Arrays.sort(names, Collections.reverseOrder());
		for (String name : names) {
			if (name.toUpperCase(Locale.ROOT).contains(key) && new File(repository(), name).isDirectory())
				packages.add(name);
		}
		return packages;
	}
}
