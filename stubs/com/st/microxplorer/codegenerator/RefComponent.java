// Stand-in for the host application's code generator: a firmware component used by the project (group, version, description, files).
package com.st.microxplorer.codegenerator;

import java.util.List;

public class RefComponent {

	private String cgroup;
	private String cVersion;
	private String description;
	private List<MwFile> files;

	public RefComponent(String cgroup, String cVersion, String description, List<MwFile> files) {
		this.cgroup = cgroup;
		this.cVersion = cVersion;
		this.description = description;
		this.files = files;
	}

	public String getCgroup() {
		return cgroup;
	}

	public String getcVersion() {
		return cVersion;
	}

	public String getDescription() {
		return description;
	}

	public List<MwFile> getFiles() {
		return files;
	}
}
