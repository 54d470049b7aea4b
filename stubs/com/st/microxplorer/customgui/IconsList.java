// Stand-in for the host application's icon catalogue: every icon the plug-ins ask for is a blank
// (fully transparent) placeholder image of the requested size.
package com.st.microxplorer.customgui;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public enum IconsList {
	PeriphWarning, PeriphDisable, StepUp, StepDown, ResetAZ;

	public ImageIcon getIcon(int width, int height) {
		return new ImageIcon(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
	}

	public ImageIcon getIcon(int width, int height, String description) {
		ImageIcon icon = getIcon(width, height);
		icon.setDescription(description);
		return icon;
	}
}
