// Stand-in for the host application: the host's firmware updater. It answers from a local
// firmware repository folder (system property mx.repository, default db/repository under the
// working folder): a package is present when its folder there holds files. It never downloads.
package com.st.microxplorer.maingui;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
			case 4: // status of a package: 1 present, 0 not in the repository
				return present((String) clParamTask) ? 1 : 0;
			case 5: // download a package: never done
			case 6: // open the server connection settings: there is no server
			case 8: // is the server connection set: no
			case 10: // replace the data base for a package: never done
				return Boolean.FALSE;
			case 7: // [package, data base version, project version] -> [status, data base version]:
				// 0 the package is not in the repository, 4 a newer one of its family is, else 1
				List<?> info = clParamTask instanceof List ? (List<?>) clParamTask : new ArrayList<Object>();
				String sPackage = info.isEmpty() ? "" : String.valueOf(info.get(0));
				List<Object> status = new ArrayList<>();
				status.add(sPackage.isEmpty() ? 1 : !present(sPackage) ? 0 : isLatest(sPackage) ? 1 : 4);
				status.add(info.size() > 1 ? String.valueOf(info.get(1)) : "");
				return status;
			case 11: // the project's package (none for a new project) is the newest of its family in the repository
				String sProjectPackage = MxSystem.getMxSystem().getProperty("ProjectManager.FirmwarePackage", "");
				return sProjectPackage.isEmpty() || isLatest(sProjectPackage);
			case 12: // download files: never done
			case 33: // OpenSTLinux manifest for a family: none
			case 35: // firmware of a manifest: none
				return new ArrayList<Object>(Collections.singletonList(0));
			case 13: // a package's folder under the repository
				return folderOf((String) clParamTask);
			case 25: // download a third-party pack: never done
				return 0;
			default:
				return null;
		}
	}

	/** The repository folder (HostPluginView looks for third-party packs there too). */
	static File repository() {
		String defaultFolder = "db" + File.separator + "repository";
		return new File(System.getProperty("mx.repository", defaultFolder)).getAbsoluteFile();
	}

	/** A package's folder name in the repository: its name with '_' for ' '. */
	private static String folderOf(String sPackage) {
		return sPackage.replace(" ", "_");
	}

	/** The package's folder in the repository holds files. */
	private static boolean present(String sPackage) {
		String[] content = new File(repository(), folderOf(sPackage)).list();
		return content != null && content.length > 0;
	}

	/** No package of its family ("F4" in "STM32Cube FW_F4 V1.27.0") in the repository is newer (sorts after) this one. */
	private static boolean isLatest(String sPackage) {
		Matcher m = Pattern.compile("FW_([^_ ]+)").matcher(sPackage);
		List<String> packages = m.find() ? packagesFor(m.group(1)) : new ArrayList<String>();
		return packages.isEmpty() || packages.get(0).compareTo(folderOf(sPackage)) <= 0;
	}

	/** The repository's sub-folders whose name holds "_<family>_", newest name first. */
	private static List<String> packagesFor(String sFamily) {
		List<String> packages = new ArrayList<>();
		String[] names = repository().list();
		if (names == null)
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
