// Stand-in for the host application's code generator: the data model a template is rendered with.
// Each setter fills the key of the same name (setHeapSize -> ${heapSize}); getMcuConfig() starts it with mcuName and mcuFamily.
package com.st.microxplorer.codegenerator;

import java.util.HashMap;
import java.util.Map;

public class McuDataModel {

	final Map<String, Object> values = new HashMap<String, Object>();

	public void setProjectName(String s) {
		values.put("projectName", s);
	}

	public void setProjectPath(String s) {
		values.put("projectPath", s);
	}

	public void setTemplateType(String s) {
		values.put("templateType", s);
	}

	public void setGpdsComponentsSource(String s) {
		values.put("gpdsComponentsSource", s);
	}

	public void setDebugProtocol(String s) {
		values.put("debugProtocol", s);
	}

	public void setHeapSize(String s) {
		values.put("heapSize", s);
	}

	public void setStackSize(String s) {
		values.put("stackSize", s);
	}

	public void setStartupFiles(String s) {
		values.put("startupFiles", s);
	}

	public void setSourceRepository(String s) {
		values.put("sourceRepository", s);
	}

	public void setGeneratedFiles(String s) {
		values.put("generatedFiles", s);
	}

	public void setComponents(String s) {
		values.put("components", s);
	}
}
