// Stand-in for the host application: the board list of the New Project selector, and the
// host's list of all known boards (from the board table).
package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbMcus;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class BoardMultiScanPanel extends JPanel {

	private final ArrayList<BoardInfo> boards = getAllBoards();
	private final JList<String> list;

	public BoardMultiScanPanel() {
		super(new BorderLayout());
		DefaultListModel<String> names = new DefaultListModel<>();
		for (BoardInfo board : boards)
			names.addElement(board.getCPN());
		list = new JList<>(names);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(list), BorderLayout.CENTER);
	}

	/** Every board of the board table. */
	public static ArrayList<BoardInfo> getAllBoards() {
		return DbMcus.getAllBoards();
	}

	/** The list, and the board selected in it (null if none). */
	public JList<String> getList() {
		return list;
	}

	public BoardInfo getSelectedBoard() {
		int index = list.getSelectedIndex();
		return index < 0 ? null : boards.get(index);
	}
}
