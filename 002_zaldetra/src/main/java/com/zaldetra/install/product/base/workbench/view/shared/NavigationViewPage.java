/*
 * Builds, on first request, a Swing panel holding a scrollable ContentResourceExplorerTree, and
 * passes each resource the tree reports as selected on to the workbench from getWorkbench(). The
 * tree and its scroll pane stay null until getSwingPanel runs, so setSize, collapsePath,
 * expandPath and scrollPathToVisible do part or none of their work before that call. setSize
 * derives the scroll pane's preferred size from the area it is given, and getTitle falls back to a
 * localized message when the inherited title is blank.
 */
package com.zaldetra.install.product.base.workbench.view.shared;

import com.zaldetra.install.product.base.workbench.Workbench;
import com.zaldetra.install.product.base.workbench.view.ViewPage;
import com.zaldetra.install.ui.swing.explorer.ContentResourceExplorerTree;
import com.zaldetra.install.utility.io.content.ContentResource;
import com.zaldetra.install.utility.io.content.ContentResourceListener;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

/**
 * View page showing a navigation tree of content resources; selections are
 * forwarded to the workbench.
 */
public class NavigationViewPage
   extends ViewPage
{
   /**
    * Message key looked up in the bundle named by getMessageBundle, used only when the inherited
    * title is null or blank.
    */
   private static final String   NAVIGATION_VIEW_PAGE_TITLE = "navigationViewPage.title";
   private ContentResourceExplorerTree contentResourceExplorerTree_;
   private JScrollPane contentResourceExplorerTreeScrollPane_;
   
   /**
    * {@inheritDoc}
    */
   public JComponent getSwingPanel()  
   {
      // The panel is built only on the first call; later calls return the same panel_, so the
      // tree, its scroll pane and its listener are created once.
      if (panel_==null)
      {
         // main panel and layout
         panel_ = makeJPanel();
         panel_.setOpaque(false);          

         // inner panel and layout
         panelInner_ = makeJPanel();
         panelInner_.setOpaque(true);   
         
         // content resource explorer tree
         contentResourceExplorerTree_ = new ContentResourceExplorerTree(true, true);
         contentResourceExplorerTreeScrollPane_ = makeJScrollPane(contentResourceExplorerTree_);
         
         // The listener calls getWorkbench() at each selection rather than once, so it uses
         // whatever workbench the page has at that moment.
         contentResourceExplorerTree_.addContentResourceListener(new ContentResourceListener() {
            public void contentResourceSelected(ContentResource contentResource) {
               Workbench workbench = getWorkbench();
               workbench.contentResourceSelected(contentResource);
            }
         });
         
         // Only the scroll pane is added to panel_, so it must already exist when this runs.
         doAdds();
      }
      return panel_;
   }
   
   public void updatePanel()
   {
      // Re-applies the size returned by getSize so the scroll pane's preferred size is recomputed
      // from it.
      setSize(getSize());      
   }
   
   /**
    * Adjust the size of the component to the available display area.
    * Also sets the size of the contentResourceExplorerTree.
    * 
    * @param d
    * 
    */
   public void setSize(Dimension d)
   {
      // A null size is ignored entirely, including the call to super.setSize.
      if (d != null)
      {
         // adjust width
         int maximumWidth = d.width - 12;
         
         // adjust the size of contentResourceExplorerTree
         if (contentResourceExplorerTreeScrollPane_ != null)
         {
            // adjust height
            int scrollPaneInnerHeight = d.height - 25;
            
            // Example: for d of 300 by 30 the width becomes 288 and the height 5, which is raised
            // to the floor of 10.
            if (scrollPaneInnerHeight < 10)
            {
               scrollPaneInnerHeight = 10;
            }

            contentResourceExplorerTreeScrollPane_.setPreferredSize(new Dimension(maximumWidth,scrollPaneInnerHeight));
         }

         super.setSize(d);
      }
   }
   
   public void leavePanel()
   {
      // empty
   }
   
   public String getMessageBundle()
   {
      return "CommonMessages";
   }
   
   /**
    * @see com.zaldetra.install.product.base.workbench.view.ViewPage#getTitle()
    */
   public String getTitle()
   {
      String result = super.getTitle();
      // A title that is only whitespace counts as missing, as does null.
      if ((result == null) || (result.trim().length() == 0))
      {
         result = localizeMessage(getMessageBundle(), NAVIGATION_VIEW_PAGE_TITLE);
      }
      
      return result;
   }
   
   public void collapsePath(ContentResource contentResource)
   {
      // Nothing happens before getSwingPanel has built the tree, or when getTreePath finds no path
      // for the resource; expandPath and scrollPathToVisible follow the same rule.
      if (contentResourceExplorerTree_ != null) {
         TreePath treePath = contentResourceExplorerTree_.getTreePath(contentResource);
         if (treePath != null) {
            contentResourceExplorerTree_.collapsePath(treePath);            
         }
      }
   }
   
   public void expandPath(ContentResource contentResource)
   {
      if (contentResourceExplorerTree_ != null) {
         TreePath treePath = contentResourceExplorerTree_.getTreePath(contentResource);
         if (treePath != null) {
            contentResourceExplorerTree_.expandPath(treePath);            
         }
      }
   }
   
   public void scrollPathToVisible(ContentResource contentResource)
   {
      if (contentResourceExplorerTree_ != null) {
         TreePath treePath = contentResourceExplorerTree_.getTreePath(contentResource);
         if (treePath != null) {
            contentResourceExplorerTree_.scrollPathToVisible(treePath);            
         }
      }
   }

   private void doAdds()
   {
      panel_.add(contentResourceExplorerTreeScrollPane_);
   }
}
