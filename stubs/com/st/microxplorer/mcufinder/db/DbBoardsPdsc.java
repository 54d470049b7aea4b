// Stand-in for the host application's board database: where the board plug-in data lives
// (its "boards" folder holds one .ioc per board).
package com.st.microxplorer.mcufinder.db;

import com.st.microxplorer.maingui.MicroXplorer;

import java.io.File;

public class DbBoardsPdsc {

	private DbBoardsPdsc() {
	}

	public static String getBoardPluginDbPath() {
		return MicroXplorer.getDataBaseInstallationPath() + "plugins" + File.separator + "boardmanager";
	}
}
