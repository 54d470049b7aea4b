// Stand-in for the host application's code generator: a define (name and value) of a project configuration.
package com.st.microxplorer.codegenerator;

public class Variable {

	private String name;
	private String value;

	public Variable(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
