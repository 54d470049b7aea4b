// Stand-in for the host application's file-chooser view: a plain FileView, so the chooser shows
// the look and feel's own names and icons.
package com.st.microxplorer.stobjects;

import javax.swing.filechooser.FileView;

public class STFileView extends FileView {
}
