/*
 * Keeps a most-recently-used list of project paths, stored in tool preferences as one ';'-joined
 * string and mirrored into a fixed set of menu items that are shown or hidden. The constructor
 * loads the stored list, drops paths whose files no longer exist, and writes the result back.
 * addRecentFile and removeRecentFiles edit the list, then rewrite the preference and refresh the
 * items. Clicking an item asks the MainFileManager given to setFileManager to load that path, and
 * does nothing until one is set.
 */
package com.st.microxplorer.plugins.filemanager.engine;

import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.customgui.STFonts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class MostRecentFilesMenu extends JMenu implements EngineConstants
{
   private static final long serialVersionUID = 1L;

   /**
    * Null until setFileManager is called; the click listener checks for this.
    */
   private MainFileManager	m_clMainFileManager;


   /**
    * Newest path first; it holds no duplicates when filled through addRecentFile.
    */
   private List<String>	      m_sPathFileNameList;
   /**
    * Menu items in list order; item i shows entry i of m_sPathFileNameList.
    */
   private List<JMenuItem>    m_clMenuItemList;


   public MostRecentFilesMenu(String sMenuName)
   {
      super(sMenuName) ;
      super.setFont(STFonts.getFONT_SUBMENU());
      m_clMainFileManager	   = null;
      m_sPathFileNameList     = new ArrayList<String>();
      m_clMenuItemList        = new ArrayList<JMenuItem>();
      initMostRecentFilesList() ;
   }

   public void setFileManager(MainFileManager clMainFileManager)
   {
      m_clMainFileManager = clMainFileManager ;
   }

   public void addRecentFile(String sFilePathName)
   {
      // A path already in the list is moved to the front instead of being added twice: with [A, B,
      // C], adding B gives [B, A, C].
      int iIndex = m_sPathFileNameList.indexOf(sFilePathName) ;
      if(iIndex != -1)
      {
         m_sPathFileNameList.remove(iIndex) ;
      }
      else if(m_sPathFileNameList.size() == Maximum_MostRecentFileCte)
      {
         // Reached only for a new path when the list is full; the entry at index 4 is dropped
         // before the new path goes to the front.
         m_sPathFileNameList.remove(4) ;
      }
      m_sPathFileNameList.add(0, sFilePathName) ;
      updateListInRegistry() ;
      updateListInMenus() ;
   }

   public void removeRecentFiles(String sFilePathName)
   {
      int iIndex = m_sPathFileNameList.indexOf(sFilePathName) ;
      if(iIndex != -1)
      {
         m_sPathFileNameList.remove(iIndex) ;
         updateListInRegistry() ;
         updateListInMenus() ;
      }
   }

   public void initMostRecentFilesList()
   {
      String   sFilesList ;
      String[] clFilesList ;
      int      iIndex ;

      m_sPathFileNameList.clear() ;

      sFilesList = ToolPreferences.getPreferencesAccessor().readString(PropertyName_MostRecentFilesCte, "") ;

      // An empty stored value splits into one empty token, which the loop skips, so the list stays
      // empty.
      clFilesList = sFilesList.split(";") ;
      for(iIndex = 0 ; iIndex < clFilesList.length ; iIndex++)
      {
         // The limit counts raw tokens, empty ones included, so "A;;B" uses three slots to keep
         // two paths.
         if (iIndex >= Maximum_MostRecentFileCte)
         {
            break;
         }
         if (clFilesList[iIndex].equals(""))
         {
            continue;
         }

         File clFile = new File(clFilesList[iIndex]);
         // Paths whose files are gone are left out, and the rewrite at the end then removes them
         // from the stored preference.
         if (clFile.exists())
         {
            m_sPathFileNameList.add(clFilesList[iIndex]);
         }
      }

      // Each call adds 5 more hidden items; updateListInMenus only changes the text and
      // visibility of the first 5.
      for(iIndex = 0 ; iIndex < Maximum_MostRecentFileCte ; iIndex++)
      {
         JMenuItem clMenuItem = new JMenuItem() ;
         clMenuItem.addActionListener(clRecentProjectListener) ;

         clMenuItem.setVisible(false) ;
         add(clMenuItem) ;
         m_clMenuItemList.add(clMenuItem) ;
      }

      updateListInRegistry() ;
      updateListInMenus() ;
   }

   private ActionListener clRecentProjectListener = new ActionListener()
      {
         public void actionPerformed(ActionEvent clActionEvent)
         {
            if(m_clMainFileManager != null)
            {
               // The item text is the full path set by updateListInMenus, so it is used directly
               // as the file to load.
               String sFilePathName  = ((JMenuItem)clActionEvent.getSource()).getText();
               int iRet = m_clMainFileManager.userLoadConfig(sFilePathName);
               // When userLoadConfig returns 0, the path is taken off the list.
               if (iRet == 0)
               {
                  removeRecentFiles(sFilePathName);
               }

               m_clMainFileManager.resetPinoutCompatibleOutput() ;
               // Listeners receive the loaded path as the old value and a fixed string as the new
               // one.
               firePropertyChange( "ProjectLoad", sFilePathName, "Don't Care");
            }
         }
      };

   private void updateListInRegistry()
   {
      String sCurrentList = "" ;

      // Joins entries with ';' and no trailing separator: [A, B] becomes "A;B", and an empty list
      // becomes an empty string.
      for(String sFile : m_sPathFileNameList)
      {
         if(sCurrentList.isEmpty())
         {
            sCurrentList = sFile ;
         }
         else
         {
            sCurrentList += ( ";" + sFile) ;
         }
      }
      ToolPreferences.getPreferencesAccessor().writeString(PropertyName_MostRecentFilesCte, sCurrentList) ;
   }

   private void updateListInMenus()
   {
      int iIndex ;
      JMenuItem clMenuItem ;

      for(iIndex = 0; iIndex < Maximum_MostRecentFileCte ; iIndex++)
      {
         clMenuItem = m_clMenuItemList.get(iIndex) ;
         // Slots past the end of the list, or holding an empty path, are cleared and hidden so
         // stale paths never show.
         if(iIndex>= m_sPathFileNameList.size() || m_sPathFileNameList.get(iIndex).isEmpty())
         {
            clMenuItem.setText("") ;
            clMenuItem.setVisible(false) ;
         }
         else
         {
            clMenuItem.setText(m_sPathFileNameList.get(iIndex)) ;
            clMenuItem.setVisible(true) ;
         }
      }
   }
}
