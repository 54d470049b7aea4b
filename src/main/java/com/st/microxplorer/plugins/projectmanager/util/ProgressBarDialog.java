package com.st.microxplorer.plugins.projectmanager.util;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugins.projectmanager.gui.GuiConstants;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import org.apache.log4j.Logger;

/**
 * @brief This class specifies the progress bar dialog class management.
 * 
 */
public class ProgressBarDialog extends JDialog implements GuiConstants,
                                                          ActionListener,
                                                          PropertyChangeListener {
    
    // Logger
    static final Logger log = Logger.getLogger( ProgressBarDialog.class.getName() );
    
    /**
     * Attributs
     */
    private static final long serialVersionUID = -3955943559496940495L;
    private static final int ProgressBarDialog_Width = STGuiConst.resizeInt(400.0);
    private static final int ProgressBarDialog_Height = STGuiConst.resizeInt(130.0);
    
    /* Attributes */
    private Frame m_clParentFrame;

    /**
     * Panels of the windows
     */
    private JLayeredPane m_clLayerPanel;
    
    /**
     * Fields of the windows
     */
    private ArrayList<JLabel> m_CheckingLabelList;
    private ArrayList<JProgressBar> m_CheckingProgressBarList; 
    private JButton m_CancelButton;
    
    /* Signal used to inform the waiting object */
    private PropertyChangeSupport m_clCallerSignal;
    
    /**
     * Constructor of the class
     */
    public ProgressBarDialog (Object clParent, Frame clParentFrame,
                              Image clWindowsIcon) {
        // Created non-modal with an empty title; startProgressBar(Component, boolean) can switch
        // it to modal before showing.
        super (clParentFrame, "", false);
        
        /* Set the windows icon */
        setIconImage(clWindowsIcon);
        
        /* Save the parent reference */
        m_clParentFrame = clParentFrame;
        
        /* Create the list of labels / progress bars */
        m_CheckingLabelList = new ArrayList<> ();
        m_CheckingProgressBarList = new ArrayList<> ();
        
        /* Create the caller signal */
        m_clCallerSignal = new PropertyChangeSupport(this);
        // The parent must implement PropertyChangeListener or this cast throws; it receives the
        // Dialog_OkButton and Dialog_CancelButton signals.
        m_clCallerSignal.addPropertyChangeListener((PropertyChangeListener)clParent);
        
        /* Set the operation on close (we do nothing) */
        setDefaultCloseOperation (JDialog.DO_NOTHING_ON_CLOSE);
        
        /* Define the windows fields */
        defineWindowsFields ();
        
        /* Resize the windows */
        resize ();
    }
    
    /**
     * @brief This method launches the initialization of the progress bar
     *        dialog.
     */
    public void initProgressBar (String sTitle, String sProgressTitle) {
        /* Set the title of the windows */
        setTitle (sTitle);
        // Relies on defineWindowsFields having created exactly two labels and bars, so indexes 0
        // and 1 always exist.
        m_CheckingLabelList.get(0).setText(sProgressTitle);
        
        /* Set the first progress bar indeterminate, without text */
        m_CheckingProgressBarList.get(0).setIndeterminate(true);
        m_CheckingProgressBarList.get(0).setStringPainted(false);
        /* Set the second progress bar invisible */
        m_CheckingLabelList.get(1).setVisible(false);
        // Each call resets the dialog to a single indeterminate line with cancel disabled, so a
        // reused dialog does not keep the previous run's state.
        m_CheckingProgressBarList.get(1).setVisible(false);
        
        /* Disabled the cancel button of the dialogbox */
        m_CancelButton.setEnabled(false);
    }
    
    /**
     * @brief This method launches the progress bar dialog.
     */
    public void startProgressBar (Component clParent, String sTitle,
                                  String sProgressTitle) {
        /* Initialize the progress bar */
        initProgressBar (sTitle, sProgressTitle);
        
        /* Center the dialog on the given component */
        if (clParent != null)
            setLocationRelativeTo (clParent);
        
        /* Show and bring the dialog to the most above */
        setAlwaysOnTop(true);
        // Because the dialog is non-modal here, this returns at once and the caller keeps running
        // while the bar animates.
        setVisible (true);
    }
    
    /**
     * @brief This method launches the progress bar dialog.
     *        The progress bar is displayed at the center of the
     *        given component.
     */
    public void startProgressBar (Component clParent, boolean setModal) {
        /* Center the dialog on the given component */
        if (clParent != null)
            setLocationRelativeTo(clParent);
        
         // Modality must be set before show(); if modal, show() blocks the caller until the dialog
         // is hidden.
         setModal(setModal);
        
        /* Show the dialog */
        show ();
    }
    
     /**
     * @brief Set the dialog visible or not
     */
    @Override
    public void setVisible (boolean bVisible) {
        
        /* Check if the dialog are modal and if we NOT want to show the dialog */
        if ( (bVisible == false) && (isModal() == true) )
            setModal(false);
        
        // Check if the dialog is always on top and if we NOT want to show the dialog 
        if ( (bVisible == false) && (isAlwaysOnTop() == true) )
        	setAlwaysOnTop(false);
        
        /* Call the super method */
        super.setVisible(bVisible);
    }
    
    /**
     * @brief Resize the component
     */
    public void resize () {
        int iX;
        int iY;
        int iWidth;
        int iWindowsWidth;
        int iWindowsHeight;
        int iCount;
        
        /* Resize the panel */
        setPreferredSize (new Dimension (ProgressBarDialog_Width,
                                         ProgressBarDialog_Height));
        // Both preferred and actual size are set so the absolute layout below always works with
        // the same fixed window size.
        setSize(ProgressBarDialog_Width, ProgressBarDialog_Height);
        
        /* Center the windows on the parent frame */
        setLocationRelativeTo(m_clParentFrame);
        setResizable(false);
        
        /* Compute the windows __width and __Height */
        iWindowsWidth = ProgressBarDialog_Width -
                        (Border_WindowsWidthCte * 2);
        // The usable height subtracts the title bar allowance plus one side border.
        iWindowsHeight = ProgressBarDialog_Height -
                         (Border_WindowsTopCte + Border_WindowsWidthCte);
        
        /* Configure the location ... */
        iX = Border_HMarginCte;
        iY = Border_VMarginCte;
        
        /* Compute the width */
        iWidth = iWindowsWidth - (Border_HMarginCte * 2);
        
        /* Two lines, each made of a label above a progress bar */
        for (iCount = 0 ; iCount < 2 ; iCount ++) {
            /* Configure the label */
            m_CheckingLabelList.get(iCount).setBounds(new Rectangle (iX, iY,
                                                    iWidth, Field_HeightCte));
            // Each line advances iY by two field heights plus one vertical margin, label above
            // bar.
            iY += Field_HeightCte;
            
            /* Configure the progress bar */
            m_CheckingProgressBarList.get(iCount).setBounds(new Rectangle (iX, iY,
                                                      iWidth, Field_HeightCte));
            iY += Field_HeightCte + Border_VMarginCte;
        }
        
        /* Configure the last line with the cancel button */
        iX = iWindowsWidth - (Border_HMarginCte + Button_WidthCte);
        // The button is anchored to the bottom right corner, independent of how tall the two lines
        // are.
        iY = iWindowsHeight - (Border_VMarginCte + Button_HeightCte);
        
        /* Configure the button */
        m_CancelButton.setBounds(iX, iY, Button_WidthCte, Button_HeightCte);
    }
    
    /**
     * @brief Override the Signal Listener */
    @Override
    public void propertyChange (PropertyChangeEvent clEvent) {
        int iNumber = 0;
        String sTitle = "";
        String sSentence = "";
        JLabel clCheckLabel;
        JProgressBar clProgressBar;
        
        /* Check the bar number now */
        if (clEvent.getOldValue() instanceof Integer)
            iNumber = (int) clEvent.getOldValue();
        /* Check if the number match */
        if (iNumber < m_CheckingLabelList.size()) {
            
            // Names not listed here are ignored, as is any event whose new value has the wrong
            // type.
            switch (clEvent.getPropertyName()) {
                /* Set the text (message) */
                case ProgressDialog_setText:
                    /* Test if the event contains a string */
                    if (clEvent.getNewValue() instanceof String) {
                        /* Retrieve the check label */
                        clCheckLabel = m_CheckingLabelList.get(iNumber);

                        /* Set the text of the object label */
                        clCheckLabel.setText("<html><font color=" +
                                              STGraphicChart.BlackFG.getHexaColor() + ">" +
                                             (String)clEvent.getNewValue() +
                                             "</font></html>");
                    }
                    break;

                /* Set the error text (message) */
                case ProgressDialog_setErrorText:
                    /* Test if the event contains a string */
                    if (clEvent.getNewValue() instanceof String) {
                        /* Retrieve the check label */
                        clCheckLabel = m_CheckingLabelList.get(iNumber);

                        /* Set the text of the object label */
                        clCheckLabel.setText("<html><font color=red>" +
                                             (String)clEvent.getNewValue() +
                                             "</font></html>");
                    }
                    break;

                /* Show an error dialog */
                case ProgressDialog_setErrorDialog:
                   /* Retreive the title */
                    if (clEvent.getOldValue() instanceof String)
                        sTitle = (String) clEvent.getOldValue();
                    
                    /* Retreive the sentence */
                    if (clEvent.getNewValue() instanceof String)
                        sSentence = (String) clEvent.getNewValue();
                    
                    // Blocks until the user closes the message box because showMessageDialog is
                    // modal.
                    JOptionPane.showMessageDialog (this, sSentence, sTitle,
                                                   JOptionPane.ERROR_MESSAGE);
                    break;
                    
                /* Show an information dialog */
                case ProgressDialog_setInfoDialog:
                   /* Retreive the title */
                    if (clEvent.getOldValue() instanceof String)
                        sTitle = (String) clEvent.getOldValue();
                    
                    /* Retreive the sentence */
                    if (clEvent.getNewValue() instanceof String)
                        sSentence = (String) clEvent.getNewValue();
                    
                    JOptionPane.showMessageDialog (this, sSentence, sTitle,
                                                   JOptionPane.INFORMATION_MESSAGE);
                    break;
                    
                /* Set the progress bar indeterminate */
                case ProgressDialog_setIndeterminate:
                    /* Test if the event contains a boolean */
                    if (clEvent.getNewValue() instanceof Boolean) {
                        /* Retrieve the progress bar */
                        clProgressBar = m_CheckingProgressBarList.get(iNumber);

                        /* Set the indeterminate state of the progress bar */
                        clProgressBar.setIndeterminate ((boolean)
                                                        clEvent.getNewValue());
                    }
                    break;
                    
                /* Set the progress bar value */
                case ProgressDialog_setProgress:
                    /* Test if the event contains an integer */
                    if (clEvent.getNewValue() instanceof Integer) {
                        /* Retrieve the progress bar */
                        clProgressBar = m_CheckingProgressBarList.get(iNumber);

                        /* Check if the progress bar is indeterminated */
                        if (clProgressBar.isIndeterminate())
                            clProgressBar.setIndeterminate(false);

                        /* Set the value of the progress bar */
                        clProgressBar.setValue((int) clEvent.getNewValue());
                    }
                    break;
                    
                    
                /* Set the progress bar text (on the bar itself) */
                case ProgressDialog_setProgressText:
                    /* Test if the event contains a String */
                    if (clEvent.getNewValue() instanceof String) {
                        /* Retrieve the progress bar */
                        clProgressBar = m_CheckingProgressBarList.get(iNumber);

                        /* Retreive the sentence */
                        sSentence = (String) clEvent.getNewValue();

                        /* Check if the sentence is NOT empty */
                        if (sSentence.isEmpty() == false) {
                            /* Check if the string is painted */
                            if (clProgressBar.isStringPainted() == false)
                                clProgressBar.setStringPainted(true);
                            
                            /* Set the text of the progress bar */
                            clProgressBar.setString(sSentence);
                        }
                        else {
                            /* Do not paint the bar text */
                            clProgressBar.setStringPainted(false);
                        }
                    }
                    break;
                    
                /* Set the visibility of the label and its progress bar */
                case ProgressDialog_setProgressVisible:
                    /* Test if the event contains a boolean */
                    if (clEvent.getNewValue() instanceof Boolean) {
                        /* Set the visibility of the object label */
                        m_CheckingLabelList.get(iNumber).
                                               setVisible((boolean)
                                                          clEvent.getNewValue());
                        
                        /* Set the visibility of the progress bar */
                        m_CheckingProgressBarList.get(iNumber).
                                                  setVisible((boolean)
                                                             clEvent.getNewValue());
                    }
                    break;
                    
                /* Perform the action "ok" */
                case ProgressDialog_pressOkButton:
                    /* Test if the event contains a boolean */
                    if ( (clEvent.getNewValue() instanceof Boolean) &&
                          ((boolean)clEvent.getNewValue() == true) ) {
                        /* Send a signal satisfied */
                        m_clCallerSignal.firePropertyChange(ProgressDialog_OkButton, false, true);
                        
                        /* Hide the dialog */
                        setVisible(false);
                    }
                    break;
                    
                /* Enable or disable the cancel button */
                case ProgressDialog_setCancelButton:
                    /* Test if the event contains a boolean */
                    if (clEvent.getNewValue() instanceof Boolean)
                        m_CancelButton.setEnabled ((boolean)
                                                   clEvent.getNewValue());
                    break;
                    
                /* Set the visibility of the dialog */
                case ProgressDialog_setVisible:
                    /* Test if the event contains a boolean */
                    if (clEvent.getNewValue() instanceof Boolean)
                        setVisible ((boolean)clEvent.getNewValue());
                    break;
            }
        }
    }
    
    /**
     * @brief Manage the action listener
     */
    @Override
    public void actionPerformed (ActionEvent clActionEvent) {
        /* Retrieve the action name */
        String sActionName = clActionEvent.getActionCommand();
        log.info ("Action performed : " + sActionName);
        
        /* Depending the action name ... */
        switch (sActionName) {
            /* Cancel the operation */
            case "Cancel":
                /* Send the cancel signal */
                m_clCallerSignal.firePropertyChange(ProgressDialog_CancelButton, false,
                                                                         true);
                /* Hide the dialog */
                setVisible (false);
                break;
        }
    }
    
    /**
     * @brief This method defines the windows fields
     */
    private void defineWindowsFields () {
        int iCount;
        
        /* Create the layer panel */
        m_clLayerPanel = new JLayeredPane ();
        // A null layout means every child needs explicit bounds, which resize provides.
        m_clLayerPanel.setLayout(null);
        
        /* for 2 lines */
        for (iCount = 0 ; iCount < 2 ; iCount ++) {
            /* Create the checking label */
            JLabel clLabel = new JLabel ();
            
            /* Add the label to the panel */
            m_clLayerPanel.add(clLabel);
            
            /* Add the label */
            m_CheckingLabelList.add(clLabel);

            /* Create the progress bar */
            JProgressBar clProgressBar = new JProgressBar ();

            /* Set the min and max */
            clProgressBar.setMinimum(0);
            clProgressBar.setMaximum(100);

            /* Add the progress bar to the panel */
            m_clLayerPanel.add(clProgressBar);

            /* Save the progress bar */
            m_CheckingProgressBarList.add(clProgressBar);
        }
        
        /* Create the cancel button */
        m_CancelButton = new JButton ();
        
        /* Set the button text */
        m_CancelButton.setText("Cancel");
        
        /* Set the action command of the button */
        m_CancelButton.setActionCommand("Cancel");
        
        /* Attached an action listener */
        m_CancelButton.addActionListener(this);
        
        /* Disabled the cancel button of the dialogbox */
        m_CancelButton.setEnabled(false);
        
        /* Add the button to the panel */
        m_clLayerPanel.add(m_CancelButton);

        /* Add the panel to the content */
        setContentPane(m_clLayerPanel);
        
        /* Set the second progress bar invisible */
        m_CheckingLabelList.get(1).setVisible(false);
        // Starts with only the first line shown; Dialog_SetProgressVisible with index 1 reveals
        // the second.
        m_CheckingProgressBarList.get(1).setVisible(false);
    }
}
