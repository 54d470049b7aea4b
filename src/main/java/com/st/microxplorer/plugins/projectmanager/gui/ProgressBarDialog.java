/*
 * Runs a small undecorated progress dialog with two label and progress-bar pairs, plus a Cancel
 * button; only the first pair is shown by default. Callers drive it either through the direct
 * methods, which work on the first pair, or by firing property changes at it: an Integer old value
 * picks the pair and the new value carries the payload. User choices flow back the other way, with
 * OK and Cancel announced to the parent listener through a PropertyChangeSupport. The constructor
 * must build the fields before calling resize, because resize indexes the lists that
 * defineWindowsFields fills.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugin.IProgressBarMonitor;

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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

public class ProgressBarDialog extends JDialog implements
   IProgressBarMonitor, GuiConstants,
   ActionListener, PropertyChangeListener {
   
   static final Logger log = Logger.getLogger(ProgressBarDialog.class.getName());

   private static final long serialVersionUID = -3955943559496940495L;
   /**
    * Fixed dialog size; resize derives every inner position from these two values.
    */
   private static final int ProgressBarDialog_Width = STGuiConst.resizeInt(400);
   private static final int ProgressBarDialog_Height = STGuiConst.resizeInt(70);
   private Frame m_clParentFrame;
   private JLayeredPane m_clLayerPanel;
   /**
    * Parallel lists in which index i of each forms one pair. defineWindowsFields adds exactly two
    * of each, and propertyChange's index check relies on that count.
    */
   private ArrayList<JLabel> m_CheckingLabelList;
   private ArrayList<JProgressBar> m_CheckingProgressBarList;
   private JButton m_CancelButton;
   /**
    * Signal to the parent given to the constructor, which receives Dialog_OkButton and
    * Dialog_CancelButton.
    */
   private PropertyChangeSupport m_clCallerSignal;

   public ProgressBarDialog(final Object clParent,
      final Frame clParentFrame, final Image clWindowsIcon) {

      // Starts non-modal with an empty title; modality and title are set later by
      // startProgressBar, initProgressBar or incoming events.
      super(clParentFrame,"", false);
      setIconImage(clWindowsIcon);
      setBackground(STGraphicChart.WhiteBG.getColor());

      m_clParentFrame = clParentFrame;

      // creer les listes des elements
      m_CheckingLabelList = new ArrayList<>();
      m_CheckingProgressBarList = new ArrayList<>();

      // The parent must implement PropertyChangeListener or this cast throws.
      m_clCallerSignal = new PropertyChangeSupport(this);
      m_clCallerSignal.addPropertyChangeListener((PropertyChangeListener)clParent);
      
      // on doit gerer la fermeture de la fenetre !
      setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      
      // definir les champs de la fenetres
      defineWindowsFields();

      // Must follow defineWindowsFields, because it reads index 0 of both lists and the Cancel
      // button.
      resize();
      
      //set the border
      getRootPane().setBorder(BorderFactory.createLineBorder(STGraphicChart.LightBlue.getColor(),2));

   }
   
   /**
    * Prepares a new run: it sets the title and the first label, switches the first bar back to
    * determinate and hides the second pair. The bar's value is not reset here.
    */
   public void initProgressBar(String sTitle, String sProgressTitle){
      
     setTitle(sTitle); // reinit the windows title
     m_CheckingLabelList.get(0).setText(sProgressTitle);

     m_CheckingProgressBarList.get(0).setIndeterminate(false);
     m_CheckingLabelList.get(1).setVisible(false);
     m_CheckingProgressBarList.get(1).setVisible(false);
     
   }
   
   /**
    * The overridden setVisible clears always-on-top again when the dialog is later hidden.
    */
   public void startProgressBar(final Component clParent, final String sTitle, final String sProgressTitle){
     
     initProgressBar(sTitle, sProgressTitle);
     
     if (clParent != null)
      setLocationRelativeTo(clParent);

     setAlwaysOnTop(true);
     setVisible(true);
   }
   
   /**
    * With setModal true, super.setVisible blocks the caller until the dialog is hidden, so the
    * reset to zero then runs after it closes; when non-modal, the reset runs right after showing.
    */
   public void startProgressBar(final Component clParent, final boolean setModal){
     
     if (clParent != null)
      setLocationRelativeTo(clParent);

     setModal(setModal);
     super.setVisible(true);
     
    m_CheckingProgressBarList.get(0).setValue(0); // reset the progress
   }
   
   public void setValue(int v){
     m_CheckingProgressBarList.get(0).setValue(v);
   }
   
   public int getValue(){
     return m_CheckingProgressBarList.get(0).getValue();
   }
   
   /**
    * The text is inserted into the HTML unescaped, so any markup it contains is rendered by the
    * label.
    */
   public void setText(String text){

     final JLabel clCheckLabel = m_CheckingLabelList.get(0);
     clCheckLabel.setText("<html><font color="+STGraphicChart.BlackFG.getHexaColor()+">"+text+"</font></html>");
   }

   /**
    * Hiding also clears modality and always-on-top, so the next show starts as a plain non-modal
    * dialog unless the caller sets them again.
    */
   @Override
   public void setVisible(final boolean bVisible){

      //hide the dialog
      if (!bVisible){
         if (isModal()){
            setModal(false);
         }

         if (isAlwaysOnTop()){
            setAlwaysOnTop(false);
         }
      }

      super.setVisible(bVisible);

   }

   /**
    * The inner area is the dialog width minus twice the side border, and the height minus the top
    * border and one side border. The loop places index 0 alone, so the second pair gets no bounds
    * here. The Cancel button's right and bottom edges sit one margin inside that area.
    */
   public void resize() {
      
      setPreferredSize( new Dimension( ProgressBarDialog_Width, ProgressBarDialog_Height ) );
      setSize(ProgressBarDialog_Width, ProgressBarDialog_Height);
      setLocationRelativeTo(m_clParentFrame);
      setResizable(false);

      final int iWindowsWidth= (ProgressBarDialog_Width-(Border_WindowsWidthCte*2));
      final int iWindowsHeight= (ProgressBarDialog_Height-(Border_WindowsTopCte+Border_WindowsWidthCte));

      // position initiale en X
      int iX= Border_HMarginCte;
      int iY= Border_VMarginCte;

      final int iWidth= iWindowsWidth-(Border_HMarginCte*2);


      // Placer les Fields
      int iCount;
      for (iCount = 0; iCount < 1; iCount++) {

          m_CheckingLabelList.get(iCount).setBounds(new Rectangle(iX, iY, iWidth,
                Field_HeightCte));
          
          iY += Field_HeightCte;

          m_CheckingProgressBarList.get(iCount).setBounds(new Rectangle(iX, iY, iWidth,
                Field_HeightCte));

          iY += Field_HeightCte+Border_VMarginCte;

      }

      // the cancel button at the right, beside the first label in this low dialog
      m_CancelButton.setBounds(iWindowsWidth-(Border_HMarginCte+Button_WidthCte), iWindowsHeight-(Border_VMarginCte+Button_HeightCte),
            Button_WidthCte, Button_HeightCte);

   }

   /* (non-Javadoc)
   * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
   */
   public void propertyChange(final PropertyChangeEvent clEvent) {

      // The pair index comes from an Integer old value and defaults to 0. The dialog-box events
      // carry a title in the old value instead, so they always run with index 0. An index of 2 or
      // more makes the whole event be ignored.
      int iNumber=0;
      String sTitle= "";
      String sSentence= "";

      if (clEvent.getOldValue() instanceof Integer){
         iNumber= ((Integer)clEvent.getOldValue()).intValue();
      }

      if (iNumber <m_CheckingLabelList.size()){
         JLabel clCheckLabel;
         JProgressBar clProgressBar;

         // Case labels are compile-time String constants, and an unknown property name falls
         // through without effect.
         switch (clEvent.getPropertyName()) {
            case ProgressDialog_setText:
               // Positionner le message
               if (clEvent.getNewValue() instanceof String) {
                  clCheckLabel =m_CheckingLabelList.get(iNumber);
                  clCheckLabel.setText("<html><font color="+STGraphicChart.BlackFG.getHexaColor()+">"+(String)clEvent.getNewValue()+"</font></html>");
               }
               break;
         
            case ProgressDialog_setErrorText:
               if (clEvent.getNewValue() instanceof String) {
                  clCheckLabel =m_CheckingLabelList.get(iNumber);
                  clCheckLabel.setText("<html><font color=red>"+(String)clEvent.getNewValue()+"</font></html>");
               }
               break;
               
            case ProgressDialog_setErrorDialog:
               // positionner le titre
               if (clEvent.getOldValue() instanceof String) {
                  sTitle= (String)clEvent.getOldValue();
               }

               // message
               if (clEvent.getNewValue() instanceof String) {
                  sSentence= (String)clEvent.getNewValue();
               }

               // The message box blocks the caller until it is dismissed; a missing title or
               // message shows as an empty string.
               JOptionPane.showMessageDialog(this, sSentence, sTitle, JOptionPane.ERROR_MESSAGE);
               break;
               
            case ProgressDialog_setInfoDialog:
               // positionner le titre
               if (clEvent.getOldValue() instanceof String) {
                  sTitle= (String)clEvent.getOldValue();
               }

               // message
               if (clEvent.getNewValue() instanceof String) {
                  sSentence= (String)clEvent.getNewValue();
               }

               JOptionPane.showMessageDialog(this, sSentence, sTitle, JOptionPane.INFORMATION_MESSAGE);
               break;
               
            case ProgressDialog_setIndeterminate:
               // Changer l'indetermination du ProgressBar
               if (clEvent.getNewValue() instanceof Boolean) {
                  clProgressBar = m_CheckingProgressBarList.get(iNumber);
                  clProgressBar.setIndeterminate(((Boolean)clEvent.getNewValue()).booleanValue());
               }
               break;
         
            case ProgressDialog_setProgress:
               // setter la valeur d'une progress bar
               if (clEvent.getNewValue() instanceof Integer) {
                  clProgressBar = m_CheckingProgressBarList.get(iNumber);
   
                  //force to unlock the progress bar if needed
                  if (clProgressBar.isIndeterminate()){
                     clProgressBar.setIndeterminate(false);
                  }
   
                  // The bar ranges from 0 to 100, so for example 50 draws it half full; the bar's
                  // model clamps values outside that range.
                  clProgressBar.setValue(((Integer)clEvent.getNewValue()).intValue());
               }
               break;
            case ProgressDialog_setProgressText:
               // setter le texte d'une progress bar
               if (clEvent.getNewValue() instanceof String) {
                  clProgressBar = m_CheckingProgressBarList.get(iNumber);
   
                  sSentence= (String)clEvent.getNewValue();
                  // An empty string turns string painting off, returning the bar to its plain
                  // look; any other string turns painting on and replaces the text.
                  if (!sSentence.isEmpty()){
                     
                     if (!clProgressBar.isStringPainted()){
                        clProgressBar.setStringPainted(true);
                     }
                     
                     clProgressBar.setString(sSentence);
                  }else{
                     clProgressBar.setStringPainted(false);
                  }
   
                  
               }
               break;
         
            case ProgressDialog_setProgressVisible:
               // positioner le ProgressBar
               if (clEvent.getNewValue() instanceof Boolean) {
                  m_CheckingLabelList.get(iNumber).setVisible(((Boolean)clEvent.getNewValue()).booleanValue());
                  m_CheckingProgressBarList.get(iNumber).setVisible(((Boolean)clEvent.getNewValue()).booleanValue());
               }
               break;
            case ProgressDialog_pressOkButton:
               // cacher le progress bar via le bouton OK
               if (clEvent.getNewValue() instanceof Boolean) {
                  
                  // Only a true payload acts. The signal fires with old value false and new value
                  // true; these differ, so PropertyChangeSupport always delivers it before the
                  // dialog hides.
                  if (((Boolean)clEvent.getNewValue()).booleanValue()){
                     m_clCallerSignal.firePropertyChange(ProgressDialog_OkButton,
                           false,
                           true);
                     
                     setVisible(false);
                  }
               }
               break;
               
            case ProgressDialog_setCancelButton:
               // enable or disable the cancel button
               if (clEvent.getNewValue() instanceof Boolean) {
                  m_CancelButton.setEnabled(((Boolean)clEvent.getNewValue()).booleanValue());
               }
               break;
               
            case ProgressDialog_setVisible:
               // afficher ou cacher le dialogue
               if (clEvent.getNewValue() instanceof Boolean) {
                  // Goes through the overridden setVisible, so hiding this way also clears modal
                  // and always-on-top.
                  setVisible(((Boolean)clEvent.getNewValue()).booleanValue());
               }
               break;
               
            case ProgressDialog_setModal:
               // changer la modalite du dialogue
               if (clEvent.getNewValue() instanceof Boolean) {
                  setModal((Boolean)clEvent.getNewValue());
               }
               break;
               
         }

      }


   }

   /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
   public void actionPerformed(final ActionEvent clActionEvent) {
      // Every action is logged, but only the Cancel command set in defineWindowsFields notifies
      // the parent and hides the dialog.
      final String sActionName= clActionEvent.getActionCommand();
      log.info("Action performed : " + sActionName);

      if (sActionName.equals(Button_CancelCte)) {
         m_clCallerSignal.firePropertyChange(ProgressDialog_CancelButton,
               false,
               true);
         
         setVisible(false);

      }

   }   
   
   /**
    * Builds both pairs on a null-layout layered pane that becomes the content pane. setUndecorated
    * is only allowed before the dialog becomes displayable, which is why it runs here during
    * construction.
    */
   private void defineWindowsFields() {

       m_clLayerPanel = new JLayeredPane();
       m_clLayerPanel.setLayout(null);
       
         // create the field instances (2 instances)
       JLabel clLabel;
       JProgressBar clProgressBar;
      for (int iCount = 0; iCount < 2; iCount++) {
         
         // create the label
         clLabel= new JLabel();
         m_clLayerPanel.add(clLabel);
         m_CheckingLabelList.add(clLabel);
         
         // create the progress bar
         clProgressBar= new JProgressBar();
         // The 0 to 100 range lets callers pass percentages straight to setValue and the
         // setProgress event.
         clProgressBar.setMinimum(0);
         clProgressBar.setMaximum(100);
         m_clLayerPanel.add(clProgressBar);
         m_CheckingProgressBarList.add(clProgressBar);
         
      }

      // the cancel button, disabled until Dialog_SetCancelButton enables it
      m_CancelButton = new JButton(Button_CancelCte);
      m_CancelButton.setActionCommand(Button_CancelCte);
      m_CancelButton.addActionListener(this);
      // Only a ProgressDialog_setCancelButton event carrying true enables it; no other method
      // changes this state.
      m_CancelButton.setEnabled(false);
      m_clLayerPanel.add(m_CancelButton);

      setContentPane(m_clLayerPanel);

      // cacher la deuxieme ProgressBar par default.
      m_CheckingLabelList.get(1).setVisible(false);
      m_CheckingProgressBarList.get(1).setVisible(false);

      // enlever les fenetres standards
      setUndecorated(true);

   }
   

}
