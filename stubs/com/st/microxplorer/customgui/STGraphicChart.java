// Stand-in for the host application's colour chart: the named colours the plug-ins use, as plain
// java.awt colours.
package com.st.microxplorer.customgui;

import java.awt.Color;

public enum STGraphicChart {
	White(255, 255, 255),
	WhiteBG(255, 255, 255),
	WhiteFG(255, 255, 255),
	Black(0, 0, 0),
	BlackFG(0, 0, 0),
	DarkGray(64, 64, 64),
	LightGray(192, 192, 192),
	VeryLightGray90percent(230, 230, 230),
	LightBlue(90, 150, 215),
	Fuchsia(255, 0, 255);

	private final Color color;

	STGraphicChart(int red, int green, int blue) {
		color = new Color(red, green, blue);
	}

	public Color getColor() {
		return color;
	}

	/** The colour as an HTML value, e.g. "#000000". */
	public String getHexaColor() {
		return String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
	}
}
