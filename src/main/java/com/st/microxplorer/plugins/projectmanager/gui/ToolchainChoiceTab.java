/*
 * Builds a settings tab holding a titled compiler-options panel with three mutually exclusive
 * radio buttons for size, speed and balanced optimization. The constructor creates the components
 * through DefineWindowsFields, and resize later places them by absolute coordinates, so resize
 * must run only after construction. save always returns true.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/** Project Settings tab offering the compiler optimization choices.
 */
public class ToolchainChoiceTab extends JPanel implements GuiConstants, EngineConstants, ActionListener {
    private static final long serialVersionUID = 2637509323541632160L;

    /**
     * The project settings passed to the constructor, kept for the lifetime of the tab.
     */
    private ProjectSettings m_clProjectSettings;

    private JPanel m_clCompilationPanel;
    /**
     * Grouping the three buttons lets at most one be selected at a time; none is selected when
     * they are created.
     */
    private ButtonGroup m_clCompilationButtonGroup;
    private JRadioButton m_clCompileSizeRadioButton;
    private JRadioButton m_clCompileSpeedRadioButton;
    private JRadioButton m_clCompileBalancedRadioButton;


    public ToolchainChoiceTab(ProjectSettings clProjectSettings) {
        m_clProjectSettings = clProjectSettings;
        DefineWindowsFields();
    }

	public void updateSettings(boolean bSaveAs) {

    }

    public boolean save() {
        return true;
    }

    /**
     * Sizes the tab to the parent rectangle, then places the panel and its buttons by hand because
     * the panel has no layout manager.
     */
    public void resize(Rectangle clParentBound) {
        int iY;
        int iWidth;
        int iHeight;

        setPreferredSize(new Dimension(clParentBound.width, clParentBound.height));
        setBounds(clParentBound);

        iY = Border_VMarginCte;
        // The panel is inset by the horizontal margin on both sides plus 4 more pixels; with a
        // 400-pixel tab and a margin of 10 that gives 400 - 20 - 4 = 376.
        iWidth = getWidth() - Border_HMarginCte * 2 - 4;

        // Compilation box
        int iRadioY = Border_VMarginCte * 2;
        int iRadioWidth = iWidth - Border_HMarginCte * 2;
        m_clCompileSizeRadioButton.setBounds(Border_HMarginCte, iRadioY, iRadioWidth, RadioButton_HeightCte);
        iRadioY += RadioButton_HeightCte;
        m_clCompileSpeedRadioButton.setBounds(Border_HMarginCte, iRadioY, iRadioWidth, RadioButton_HeightCte);
        iRadioY += RadioButton_HeightCte;
        m_clCompileBalancedRadioButton.setBounds(Border_HMarginCte, iRadioY, iRadioWidth, RadioButton_HeightCte);
        // The panel height covers the three stacked buttons plus a bottom margin: 2V + 3R + V,
        // with V the vertical margin and R the button height.
        iHeight = iRadioY + RadioButton_HeightCte + Border_VMarginCte;
        m_clCompilationPanel.setBounds(Border_HMarginCte, iY, iWidth, iHeight);
    }

    @Override
    public void actionPerformed(ActionEvent clActionEvent) {

    }

    private void DefineWindowsFields() {
        // Compilation panel
        m_clCompilationPanel = new JPanel();
        // With a null layout, the bounds set in resize are the only placement the buttons get.
        m_clCompilationPanel.setLayout(null);
        m_clCompilationPanel.setBorder(BorderFactory.createTitledBorder(Label_CompilerOptionsPanelCte));
        // Size radio button
        m_clCompilationButtonGroup = new ButtonGroup();
        m_clCompileSizeRadioButton = new JRadioButton(Label_OptimizeSizeCte);
        m_clCompilationButtonGroup.add(m_clCompileSizeRadioButton);
        m_clCompilationPanel.add(m_clCompileSizeRadioButton);
        // Speed radio button
        m_clCompileSpeedRadioButton = new JRadioButton(Label_OptimizeSpeedCte);
        m_clCompilationButtonGroup.add(m_clCompileSpeedRadioButton);
        m_clCompilationPanel.add(m_clCompileSpeedRadioButton);
        // Balanced radio button
        m_clCompileBalancedRadioButton = new JRadioButton(Label_OptimizeBalancedCte);
        m_clCompilationButtonGroup.add(m_clCompileBalancedRadioButton);
        m_clCompilationPanel.add(m_clCompileBalancedRadioButton);

        // Put fields on screen
        add(m_clCompilationPanel);
    }

}
