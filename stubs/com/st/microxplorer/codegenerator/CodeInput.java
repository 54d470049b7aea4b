// Stand-in for the host application's code generator: one file to render (output folder and name, FreeMarker template, data model).
package com.st.microxplorer.codegenerator;

import java.io.File;

public class CodeInput {

	final String outputFolder;
	final String fileName;
	final File template;
	final McuDataModel model;

	CodeInput(String outputFolder, String fileName, File template, McuDataModel model) {
		this.outputFolder = outputFolder;
		this.fileName = fileName;
		this.template = template;
		this.model = model;
	}
}
