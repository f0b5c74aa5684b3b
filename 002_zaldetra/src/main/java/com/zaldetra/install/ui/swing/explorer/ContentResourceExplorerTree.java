/*
 * Shows the local file system as a lazily filled Swing tree and, when archive browsing is on, lets
 * zip, jar, war, ear, tar, tar.gz, tgz and gz files open like folders. The model's root lists each
 * file-system root. Deeper nodes compute their children through getChildren only when they are
 * first expanded, or when getTreePath walks to them. Expanding, collapsing or double-clicking a
 * node turns its tree path into a ContentResource holding one path per archive level, which goes
 * to every registered listener on the event dispatch thread. getTreePath goes the other way, and
 * getPathString's "->" joining is the format both directions share.
 */
package com.zaldetra.install.ui.swing.explorer;

import com.zaldetra.install.ui.StandardIconPalette;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.io.content.ContentResource;
import com.zaldetra.install.utility.io.content.ContentResourceListener;
import com.zaldetra.install.utility.io.filter.DirectoryFileFilter;
import com.zaldetra.install.utility.io.filter.FileFileFilter;
import com.zaldetra.install.utility.io.tar.TarEntry;
import com.zaldetra.install.utility.io.tar.TarInputStream;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.text.html.HTMLFormatter;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Provides a ContentResource Explorer.
 */
public class ContentResourceExplorerTree extends JTree implements LocalizationConstants, ContentResourceListener
{
    static {
        // Runs once, when the class is first initialized, so it happens before any tree of this
        // type is constructed.
        SwingHelper.initializeUI();
    }

    private static final long serialVersionUID = 1L;

    //
    // Constructors
    //

    /**
     * Constructor
     * 
     * <p>Creates a ContentResource Explorer for the local machine.</p>
     */
    public ContentResourceExplorerTree()
    {
        // Shows files and lets archives open as folders.
        this(true, true);
    }


    /**
     * Constructor
     * 
     * <p>Creates a ContentResource Explorer for the local machine.</p>
     * 
     * @param showFiles Indicates whether or not the explorer tree should
     * show files.
     * @param browseArchives Indicates whether or not the explorer tree should
     * enable browsing to an archive.
     */
    public ContentResourceExplorerTree(boolean showFiles, boolean browseArchives)
    {
        // The model is built before the fields below are set, so it gets the flags directly. Its
        // root receives the file-system roots at this point, while every deeper level waits until
        // it is expanded.
        super(new BrowserTreeModel(showFiles, browseArchives));
        this.showFiles_ = showFiles;
        this.browseArchives_ = browseArchives;
        this.contentResourceListeners_ = new Vector<ContentResourceListener>();
        // Replaces the icons for the computer, roots, files and archives. Every other kind of node
        // keeps the icon that DefaultTreeCellRenderer picks.
        this.setCellRenderer(new ContentResourceExplorerTreeCellRenderer());

        // A double-click reports a selection only for nodes that do not open further. A
        // double-click that expands or collapses a node is reported by the expansion listener
        // instead, and treeExpanding_ keeps the two from both firing.
        this.addMouseListener(
            new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    int clickCount = e.getClickCount();
                    if (clickCount == 2)
                    {
                        // treeWillExpand and the expansion listeners set treeExpanding_. When it
                        // is already true here, an expansion has reported this node, so firing
                        // again would notify listeners twice.
                        if (!treeExpanding_)
                        {
                            // A click outside every row gives null and is ignored.
                            TreePath treePath = getPathForLocation(e.getX(), e.getY());
                            if (treePath != null)
                            {
                                // The Thread is never started. It only serves as the Runnable
                                // handed to invokeLater, so run executes later on the event
                                // dispatch thread, after this mouse event has been handled.
                                Thread thread = new Thread() {
                                    public void run() {

                                        Object[] path = treePath.getPath();
                                        ContentResource contentResource = getContentResource(path);
                                        Object lastPathComponent = treePath.getLastPathComponent();
                                        // A real file is reported only when it will not open as an
                                        // archive. A browsable archive behaves like a folder, so
                                        // it is reported through expansion instead.
                                        if (lastPathComponent instanceof FileBrowserTreeNode)
                                        {
                                            FileBrowserTreeNode fileBrowserTreeNode = (FileBrowserTreeNode)lastPathComponent;
                                            if (!getBrowseArchives() || !fileBrowserTreeNode.isArchive())
                                            {
                                                fireContentResourceSelected(contentResource);
                                            }
                                        }
                                        else if (lastPathComponent instanceof ArchiveFileBrowserTreeNode)
                                        {
                                            // Any entry inside an archive is reported, whether or
                                            // not it is itself a nested archive.
                                            fireContentResourceSelected(contentResource);
                                        }
                                    }
                                };
                                SwingUtilities.invokeLater(thread);
                            }
                        }
                    }
                    // The flag is cleared after every click, double or not, so an earlier
                    // expansion can suppress at most the click that follows it.
                    treeExpanding_ = false;
                }
            }
        );

        this.addTreeExpansionListener(
            new TreeExpansionListener()
            {
                // Collapsing a node reports that node's resource as the current selection, the
                // same way expanding does.
                public void treeCollapsed(TreeExpansionEvent event)
                {
                    Thread thread = new Thread() {
                        public void run() {

                            Object[] path = event.getPath().getPath();
                            ContentResource contentResource = getContentResource(path);
                            fireContentResourceSelected(contentResource);
                            // The flag is set after the report, on the event thread, so that the
                            // mouse handler skips its own report for the click that caused this
                            // change.
                            treeExpanding_ = true;
                        }
                    };
                    SwingUtilities.invokeLater(thread);
                }


                public void treeExpanded(TreeExpansionEvent event)
                {
                    Thread thread = new Thread() {
                        public void run() {

                            Object[] path = event.getPath().getPath();
                            ContentResource contentResource = getContentResource(path);
                            fireContentResourceSelected(contentResource);
                            treeExpanding_ = true;
                        }
                    };
                    SwingUtilities.invokeLater(thread);
                }
            }
        );

        // Children are created lazily, the first time a node is about to expand, so directories
        // that are never opened are never listed.
        this.addTreeWillExpandListener(
            new TreeWillExpandListener()
            {
                public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException
                {
                }


                public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException
                {
                    // The flag is set first, synchronously, so a double-click that caused this
                    // expansion does not also fire a selection from the mouse handler.
                    treeExpanding_ = true;
                    final BrowserTreeNode browserTreeNode = (BrowserTreeNode)event.getPath().getLastPathComponent();
                    // Only a node with no attached children is filled. A directory that really is
                    // empty is listed again on each expansion, because nothing was added the first
                    // time.
                    if (browserTreeNode.getChildCount() == 0)
                    {
                        BrowserTreeNode[] children = browserTreeNode.getChildren();
                        // getChildren returns null for a file that is not a browsable archive. In
                        // that case nothing is added and no reload is posted.
                        if (children != null)
                        {
                            for(BrowserTreeNode child: children)
                            {
                                browserTreeNode.add(child);
                            }

                            // The reload is posted to run after this event. It tells the model's
                            // listeners that the node's whole subtree changed, so the view
                            // rebuilds the rows for the new children.
                            Thread thread = new Thread() {
                                public void run() {
                                    TreeModel model = getModel();
                                    // Only a DefaultTreeModel offers reload. BrowserTreeModel is
                                    // one, so the test passes unless setModel has replaced the
                                    // model.
                                    if (model instanceof DefaultTreeModel)
                                    {
                                        DefaultTreeModel defaultTreeModel = (DefaultTreeModel)model;
                                        defaultTreeModel.reload(browserTreeNode);
                                    }
                                }
                            };
                            SwingUtilities.invokeLater(thread);
                        }
                    }
                }
            }
        );

        // Registering with the shared ToolTipManager makes Swing call getToolTipText below as the
        // pointer moves over the tree.
        ToolTipManager.sharedInstance().registerComponent(this);
        int cellRowHeight = this.getRowHeight();
        // Adds one pixel of spacing when the look and feel gives rows a fixed height. A height of
        // zero or less means each row sizes itself from the renderer, and that is left unchanged.
        if (cellRowHeight > 0)
        {
            this.setRowHeight(cellRowHeight + 1);
        }
    }

    /**
     * Builds an HTML tooltip of the hovered node's path, with one line per archive level. For
     * "/tmp/a.zip->lib/x.jar", the first line holds "/tmp/a.zip" and the second line, indented and
     * after a marker, holds "lib/x.jar". When the pointer is over no row, getPathForLocation
     * returns null, the resulting exception is swallowed and null is returned, so no tooltip
     * appears.
     */
    @Override
    public String getToolTipText(MouseEvent event) {

        String result = null;
        try {

            Object[] path = getPathForLocation(event.getX(), event.getY()).getPath();
            String temp = getPathString(path);
            // Each "->" marks a step into an archive. tokens[0] is the outer file-system path, and
            // each later token is a path inside the archive named before it.
            String[] tokens = temp.split("->");
            StringBuilder buffer = new StringBuilder();
            buffer.append("<b>&nbsp;");
            // Slashes are written as their numeric character reference, so the path text carries
            // no literal slash into the HTML.
            buffer.append(tokens[0].replace("/", "&#47;"));
            for (int i = 1; i < tokens.length; i++) {

                buffer.append("&nbsp;<br>&nbsp;&nbsp;&nbsp;");
                // Line i gets three leading spaces plus two more for each level beyond the first.
                // A third level is therefore indented two spaces deeper than the second, forming a
                // staircase.
                for (int j = 1; j < i; j++) {

                    buffer.append("&nbsp;&nbsp;");
                }
                buffer.append("<font color=2a00ff>\u25ac\u25ba</font>&nbsp;");
                buffer.append(tokens[i].replace("/", "&#47;"));
            }
            buffer.append("&nbsp;</b>");
            // Wraps the body in an html element, which Swing tooltips render as HTML rather than
            // as plain text.
            result = HTMLFormatter.createElementText("html", buffer.toString());
        }
        catch(Exception e) {
        }

        return result;
    }

    //
    // Accessors
    //

    /**
     * Returns a value indicating whether or not the explorer tree should
     * show files.
     * 
     * @return true if the explorer tree includes files, otherwise false
     */
    public boolean getShowFiles()
    {
        return this.showFiles_;
    }


    /**
     * Returns a value indicating whether or not the explorer tree should
     * enable browsing to an archive.
     * 
     * @return true if the explorer tree enables browsing to archives, otherwise false
     */
    public boolean getBrowseArchives()
    {
        return this.browseArchives_;
    }

    //
    // Methods
    //

    /**
     * Adds a listener to be notified when a ContentResource is selected in the file browser.
     * 
     * @param contentResourceListener The listener that is to be notified when a
     * ContentResource is selected in the file browser.
     */
    public void addContentResourceListener(ContentResourceListener contentResourceListener)
    {
        // Adding the same listener twice is ignored, so each listener is notified once per event.
        if (!this.contentResourceListeners_.contains(contentResourceListener))
        {
            this.contentResourceListeners_.add(contentResourceListener);
        }
    }


    /**
     * Removes a listener to be notified when a ContentResource is selected in the file browser.
     * 
     * @param contentResourceListener The listener that is to remove from the set of listeners
     * that are notified when a ContentResource is selected in the file browser.
     */
    public void removeContentResourceListener(ContentResourceListener contentResourceListener)
    {
        // Removing a listener that was never added changes nothing.
        this.contentResourceListeners_.remove(contentResourceListener);
    }


    /**
     * Fulfils ContentResourceListener with no action. The tree only sends these events, through
     * fireContentResourceSelected.
     */
    public void contentResourceSelected(ContentResource contentResource)
    {
    }


    /**
     * Maps a ContentResource back to the nodes it names, filling nodes along the way. The first
     * path is a file-system path, matched by getTreePath(File). Each later path lies inside the
     * archive reached so far and is matched by getTreePath(TreePath, String). For the paths
     * "/tmp/a.zip" and "lib/x.jar", it finds the node of a.zip and then descends to lib and x.jar
     * inside it.
     */
    public TreePath getTreePath(ContentResource contentResource)
    {
        TreePath result = null;
        // A null resource or a null path list gives null.
        if (contentResource != null)
        {
            List<String> paths = contentResource.getPaths();
            if (paths != null)
            {
                TreeModel model = getModel();
                Object root = model.getRoot();
                // This starting value only keeps the loop condition true for the first pass, which
                // replaces it. An empty path list leaves it as the result: a path holding just the
                // root.
                TreePath treePath = new TreePath(root);
                // The loop stops as soon as a step returns null. The remaining paths are not
                // tried, and null is the result.
                for(int i = 0; (treePath != null) && (i < paths.size()); i++)
                {
                    String path = paths.get(i);
                    if (i == 0)
                    {
                        treePath = getTreePath(new File(path));
                    }
                    else
                    {
                        treePath = getTreePath(treePath, path);
                    }
                }
                result = treePath;
            }
        }
        return result;
    }

    //
    // Private Methods
    //

    void fireContentResourceSelected(ContentResource contentResource)
    {
        // Listeners run on the caller's thread. Within this class, every call comes from a
        // runnable passed to invokeLater, so that thread is the event dispatch thread.
        Vector<?> listeners = null;
        synchronized(this)
        {
            // The list is copied while this object's lock is held, and the loop runs over the
            // copy. A listener that adds or removes listeners during notification therefore
            // affects only later events.
            listeners = (Vector<?>)this.contentResourceListeners_.clone();
        }

        Iterator<?> iter = listeners.iterator();
        while(iter.hasNext())
        {
            ContentResourceListener listener = (ContentResourceListener)iter.next();
            listener.contentResourceSelected(contentResource);
        }
    }


    /**
     * Converts a tree path, root first, into a ContentResource with one path per archive level. A
     * path holding only the root becomes the single path "[My Computer]". Otherwise
     * getPathString's result is split at each "->", and the last piece gets a trailing file
     * separator when the final node is a directory, root or archive directory. With separator "/",
     * the nodes computer, "/", tmp, a.zip and archive directory lib give the paths "/tmp/a.zip"
     * and "lib/".
     */
    static ContentResource getContentResource(Object[] path)
    {
        ContentResource result = new ContentResource();
        if (path.length == 1)
        {
            result.addPath("[My Computer]");
        }
        else
        {
            String pathString = getPathString(path);
            String[] tokens = pathString.split("->");
            for(int i = 0; i < tokens.length; i++)
            {
                if (i == (tokens.length - 1))
                {
                    String fs = SystemProperties.getFileSeparator();
                    // An archive directory is tested first, though both directory kinds get the
                    // same suffix. RootBrowserTreeNode extends DirectoryBrowserTreeNode, so a
                    // selected root such as "(C:)" also becomes "C:" plus the separator.
                    if (path[path.length - 1] instanceof ArchiveDirectoryBrowserTreeNode)
                    {
                        result.addPath(tokens[i] + fs);
                    }
                    else if(path[path.length - 1] instanceof DirectoryBrowserTreeNode)
                    {
                        result.addPath(tokens[i] + fs);
                    }
                    else
                    {
                        result.addPath(tokens[i]);
                    }
                }
                else
                {
                    result.addPath(tokens[i]);
                }
            }
        }
        return result;
    }


    /**
     * Performs the same conversion as the array form, but walks up from the given node through
     * getParent. The node must already be attached under the tree root for its full path to come
     * out. No trailing separator is added to the last piece. ArchiveFileBrowserTreeNode uses this
     * to name the archive entry whose bytes it reads.
     */
    static ContentResource getContentResource(TreeNode treeNode)
    {
        ContentResource result = new ContentResource();
        List<TreeNode> paths = new ArrayList<TreeNode>();
        for(TreeNode current = treeNode; current != null; current = current.getParent())
        {
            paths.add(current);
        }

        if (paths.size() == 1)
        {
            result.addPath("[My Computer]");
        }
        else
        {
            // Parents were collected from the node upward. Reversing them puts the root first, as
            // getPathString expects.
            Collections.reverse(paths);
            String pathString = getPathString(paths.toArray());
            String[] tokens = pathString.split("->");
            for(int i = 0; i < tokens.length; i++)
            {
                result.addPath(tokens[i]);
            }
        }
        return result;
    }


    /**
     * Joins the names of the nodes below the root into one string. Steps between file-system
     * directories, and between directories inside an archive, use the platform file separator. A
     * step out of a file node, or out of an archive entry that is itself an archive, uses "->"
     * instead. With separator "\", the nodes computer, "(C:)", tmp, a.zip, lib and x.jar give
     * "C:\tmp\a.zip->lib\x.jar".
     */
    static String getPathString(Object[] path)
    {
        String result = "";
        if (path.length == 1)
        {
            // A root-only path yields the computer node's own label.
            result = path[0].toString();
        }
        else
        {
            StringBuilder buffer = new StringBuilder();
            String fs = SystemProperties.getFileSeparator();
            // Starts at index one, so the computer node never appears in the joined path.
            for(int i = 1; i < path.length; i++)
            {
                String current = path[i].toString();
                // Only the node right below the computer is unwrapped. RootBrowserTreeNode shows
                // "(C:)", and the bare "C:" is needed to form a usable path.
                if ((i == 1) && (current.startsWith("(")) && (current.endsWith(")")))
                {
                    current = current.substring(1, current.length() - 1);
                }
                buffer.append(current);
                // The last node never gets a separator after it, so a directory path ends without
                // one here. getContentResource adds the separator where it is needed.
                if (i != (path.length - 1))
                {
                    // A file node can only have descendants when it is an archive, so stepping
                    // past one always enters an archive.
                    if (path[i] instanceof FileBrowserTreeNode)
                    {
                        buffer.append("->");
                    }
                    else if (path[i] instanceof ArchiveFileBrowserTreeNode)
                    {
                        ArchiveFileBrowserTreeNode archiveFileBrowserTreeNode = (ArchiveFileBrowserTreeNode)path[i];
                        // An archive entry starts a new level only when it is a nested archive.
                        // Otherwise it is joined with the separator, like a directory.
                        if (archiveFileBrowserTreeNode.isArchive())
                        {
                            buffer.append("->");
                        }
                        else
                        {
                            buffer.append(fs);
                        }
                    }
                    else if (!current.equals(fs))
                    {
                        // The separator is skipped after a root whose text already is the
                        // separator, such as "/", so the joined path does not begin with two of
                        // them.
                        buffer.append(fs);
                    }
                }
            }
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Reads everything the stream yields as UTF-8 text and leaves the stream open for the caller
     * to continue with. The reader wrappers are not closed, because closing them would close the
     * stream underneath.
     */
    private static String readStreamAsString(InputStream is) throws IOException
    {
        InputStreamReader isr = new InputStreamReader(is, "UTF-8");
        BufferedReader reader = new BufferedReader(isr);
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[1024];
        int read;
        while ((read = reader.read(buffer)) != -1)
        {
            builder.append(buffer, 0, read);
        }
        return builder.toString();
    }

    /**
     * Lists every entry name in archive order, directory entries ending in "/" included. Each
     * getNextEntry call also moves past the previous entry's data.
     */
    private static List<String> getZipInputStreamEntryNames(ZipInputStream zis) throws Exception
    {
        List<String> result = new ArrayList<String>();
        for(ZipEntry zipEntry = zis.getNextEntry(); zipEntry != null; zipEntry = zis.getNextEntry())
        {
            String currentEntry = zipEntry.getName();
            result.add(currentEntry);
        }
        return result;
    }

    /**
     * Lists the entry names of a tar stream and resolves long names. An entry of type 'L' holds,
     * as its data, the full name of the entry that follows it, and is itself left out of the list.
     * An 'L' entry holding "very/long/name.txt", followed by a file entry with a shortened header
     * name, adds "very/long/name.txt" once.
     */
    private static List<String> getTarInputStreamEntryNames(TarInputStream tis) throws Exception
    {
        List<String> result = new ArrayList<String>();
        TarEntry entry;
        String longName = null;
        while((entry = tis.getNextEntry()) != null)
        {
            String fullName = entry.getFullName();
            // A pending long name replaces this entry's header name.
            if (longName != null)
            {
                fullName = longName;
            }

            char typeFlag = entry.getTypeFlag();
            if (typeFlag == 'L')
            {
                longName = readStreamAsString(tis);
                if (longName != null)
                {
                    // trim drops trailing NUL padding and line breaks, because String.trim removes
                    // every character up to U+0020 from both ends.
                    longName = longName.trim();
                }
            }
            else
            {
                result.add(fullName);
                // A long name applies to exactly one following entry, so it is forgotten once
                // used.
                longName = null;
            }
            tis.closeEntry();
        }
        return result;
    }

    /**
     * Extends a tree path that ends at an archive node by one path inside that archive.
     * Backslashes become slashes, the path is split at '/', and each piece must equal the name of
     * a child of the node reached so far. For "lib\x.jar" starting at the node of a.zip, it
     * matches lib and then x.jar. A null path, or any piece with no matching child, gives null.
     */
    private TreePath getTreePath(TreePath treePath, String archivePath)
    {
        TreePath result = treePath;
        if (result != null)
        {
            if (archivePath == null)
            {
                result = null;
            }
            else
            {
                String normalizedPath = archivePath.replace('\\', '/');
                // String.split drops trailing empty pieces, so "lib/" yields just "lib".
                String[] tokens = normalizedPath.split("/");
                TreeModel model = getModel();
                BrowserTreeNode correctNode = (BrowserTreeNode)result.getLastPathComponent();
                // Children are attached before they are read through the model. Nodes stay empty
                // until they are expanded or filled here, so without this no child would match.
                ensureChildrenAreAdded(correctNode);

                // Once a piece fails to match, result becomes null and the loop ends.
                for(int i = 0; (result != null) && (i < tokens.length); i++)
                {
                    int childCount = model.getChildCount(correctNode);
                    boolean found = false;
                    for(int j = 0; !found && (j < childCount); j++)
                    {
                        Object child = model.getChild(correctNode, j);
                        // Directories and entries are both matched by name, and the first matching
                        // child in model order wins.
                        if (child instanceof ArchiveDirectoryBrowserTreeNode)
                        {
                            ArchiveDirectoryBrowserTreeNode archiveDirectoryBrowserTreeNode = (ArchiveDirectoryBrowserTreeNode)child;
                            String name = archiveDirectoryBrowserTreeNode.getName();
                            if (name.equals(tokens[i]))
                            {
                                correctNode = archiveDirectoryBrowserTreeNode;
                                ensureChildrenAreAdded(correctNode);
                                result = result.pathByAddingChild(correctNode);
                                found = true;
                            }
                        }
                        else if (child instanceof ArchiveFileBrowserTreeNode)
                        {
                            ArchiveFileBrowserTreeNode archiveFileBrowserTreeNode = (ArchiveFileBrowserTreeNode)child;
                            String name = archiveFileBrowserTreeNode.getName();
                            if (name.equals(tokens[i]))
                            {
                                correctNode = archiveFileBrowserTreeNode;
                                ensureChildrenAreAdded(correctNode);
                                result = result.pathByAddingChild(correctNode);
                                found = true;
                            }
                        }
                    }
                    if (!found)
                    {
                        result = null;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Finds the node for a file-system path. The file is made canonical when possible, then
     * expanded into its chain of ancestors from the root down; "/home/u/a.txt" becomes "/",
     * "/home", "/home/u" and "/home/u/a.txt". The first element is matched among the model root's
     * children, inner elements among directory children, and a file node only at the last element.
     * Returns null when any element has no node, for example a plain file while files are hidden.
     */
    private TreePath getTreePath(File file)
    {
        TreePath result = null;
        if (file != null)
        {
            TreeModel model = getModel();
            Object root = model.getRoot();
            result = new TreePath(root);
            List<File> files = new ArrayList<File>();

            File candidate = file;
            try
            {
                // A canonical path has its "." and ".." parts and links resolved, so the chain
                // lines up with the names the listing produced. If canonicalizing fails for any
                // reason, the given file is used as it is.
                candidate = new File(candidate.getCanonicalPath());
            }
            catch(Throwable t)
            {
                candidate = file;
            }
            // getParentFile returns null above the top-level directory, which ends the chain.
            while(candidate != null)
            {
                files.add(candidate);
                candidate = candidate.getParentFile();
            }

            Collections.reverse(files);
            // The chain always holds at least the file itself, so element zero exists.
            File rootDirectory = files.get(0);
            int childCount = model.getChildCount(root);


            int j = 0;
            BrowserTreeNode correctNode = null;
            // Only the model root's children are searched here. They were attached when the model
            // was built, so they need no filling.
            while((correctNode == null) && (j < childCount))
            {
                 Object child = model.getChild(root, j);
                 if (child instanceof DirectoryBrowserTreeNode)
                 {
                     DirectoryBrowserTreeNode directoryBrowserTreeNode = (DirectoryBrowserTreeNode)child;
                     File nodeDirectory = directoryBrowserTreeNode.getDirectory();
                     // File.equals compares path names, not the files on disk, so the canonical
                     // root must be spelled as File.listRoots spells it.
                     if (nodeDirectory.equals(rootDirectory))
                     {
                         correctNode = directoryBrowserTreeNode;
                         ensureChildrenAreAdded(correctNode);
                         result = result.pathByAddingChild(correctNode);
                     }
                 }
                 j++;
            }

            if (correctNode != null)
            {
                // The loop stops early when a level has no match, leaving correctNode null.
                for(j = 1; (correctNode != null) && (j < files.size()); j++)
                {
                    File pathFile = files.get(j);
                    childCount = model.getChildCount(correctNode);
                    boolean found = false;
                    for(int k = 0; !found && (k < childCount); k++)
                    {
                        Object child = model.getChild(correctNode, k);
                        if (child instanceof DirectoryBrowserTreeNode)
                        {
                            DirectoryBrowserTreeNode directoryBrowserTreeNode = (DirectoryBrowserTreeNode)child;
                            File nodeDirectory = directoryBrowserTreeNode.getDirectory();
                            if (nodeDirectory.equals(pathFile))
                            {
                                correctNode = directoryBrowserTreeNode;
                                ensureChildrenAreAdded(correctNode);
                                result = result.pathByAddingChild(correctNode);
                                found = true;
                            }
                        }
                        else if (j == (files.size() - 1))
                        {
                            // Files are considered only at the last element, because a file on
                            // disk cannot be the ancestor of anything.
                            if (child instanceof FileBrowserTreeNode)
                            {
                                FileBrowserTreeNode fileBrowserTreeNode = (FileBrowserTreeNode)child;
                                File nodeFile = fileBrowserTreeNode.getFile();
                                if (nodeFile.equals(pathFile))
                                {
                                    correctNode = fileBrowserTreeNode;
                                    // A matched file node is not filled here. When it is an
                                    // archive, getTreePath(TreePath, String) fills it at the next
                                    // step.
                                    result = result.pathByAddingChild(correctNode);
                                    found = true;
                                }
                            }
                        }
                    }
                    if (!found)
                    {
                        correctNode = null;
                    }
                }
            }
            // Null when the root or any later element failed to match.
            if (correctNode == null)
            {
                result = null;
            }
        }
        return result;
    }


    /**
     * Attaches a node's children the first time they are needed, as treeWillExpand does, but
     * without reloading the model. A node that already has children, or whose getChildren returns
     * null, is left as it is.
     */
    private void ensureChildrenAreAdded(BrowserTreeNode browserTreeNode)
    {
        if (browserTreeNode.getChildCount() == 0)
        {
            BrowserTreeNode[] children = browserTreeNode.getChildren();
            if (children != null)
            {
                for(BrowserTreeNode child: children)
                {
                    browserTreeNode.add(child);
                }
            }
        }
    }

    //
    // Members
    //

    private boolean showFiles_;
    /**
     * Whether archives open as folders. The renderer and the mouse handler also read it through
     * getBrowseArchives.
     */
    private boolean browseArchives_;
    /**
     * Shared between the mouse handler and the expansion listeners to suppress duplicate selection
     * events. Being transient, it is not kept by serialization.
     */
    transient boolean treeExpanding_ = false;
    /**
     * Registered listeners. fireContentResourceSelected copies the list before each notification.
     */
    Vector<ContentResourceListener> contentResourceListeners_;

    //
    // ContentResourceExplorerTreeCellRenderer
    //

    class ContentResourceExplorerTreeCellRenderer extends DefaultTreeCellRenderer
    {
        private static final long serialVersionUID = 1L;

        //
        // Constructors
        //

        public ContentResourceExplorerTreeCellRenderer()
        {
            // If the palette icon cannot be loaded, computerIcon_ stays null, and the computer
            // node keeps the default icon that the superclass chooses.
            try
            {
                StandardIconPalette standardIconPalette = new StandardIconPalette();
                computerIcon_ = standardIconPalette.getIcon(StandardIconPalette.IconSize.SIZE_16_BY_16,
                                                            StandardIconPalette.IconType.SYSTEM,
                                                            StandardIconPalette.IconStyle.NORMAL);
            }
            catch(Throwable t)
            {
            }
            // Uses an archive-specific icon when the look and feel defines one under this key, and
            // otherwise the tree's ordinary open and closed folder icons.
            expandedArchiveIcon_ = UIManager.getIcon("Archive.openIcon");
            if (expandedArchiveIcon_ == null)
            {
                expandedArchiveIcon_ = UIManager.getIcon("Tree.openIcon");
            }
            collapsedArchiveIcon_ = UIManager.getIcon("Archive.closedIcon");
            if (collapsedArchiveIcon_ == null)
            {
                collapsedArchiveIcon_ = UIManager.getIcon("Tree.closedIcon");
            }
        }


        //
        // Methods
        //

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean focus)
        {
            // The superclass sets the text, colors and a default icon. The code below only
            // replaces the icon, and only when it found one.
            Component result = super.getTreeCellRendererComponent(tree,  value, sel, expanded, leaf, row, focus);
            Icon icon = null;
            // The computer node gets the palette icon, which may be null, and then the default
            // stays.
            if (value instanceof ComputerBrowserTreeNode)
            {
                icon = computerIcon_;
            }
            else if (value instanceof RootBrowserTreeNode)
            {
                RootBrowserTreeNode rootBrowserTreeNode = (RootBrowserTreeNode)value;
                File file = rootBrowserTreeNode.getDirectory();
                // The system icon is requested only for a root that exists. For a missing drive,
                // or when the request throws, the renderer's folder icons are used, chosen by the
                // node's expanded state.
                if (file.exists())
                {
                    try
                    {
                        icon = FileSystemView.getFileSystemView().getSystemIcon(file);
                    }
                    catch(Throwable t)
                    {
                        icon = null;
                    }
                }
                if (icon == null)
                {
                    if (expanded)
                    {
                        icon = openIcon;
                    }
                    else
                    {
                        icon = closedIcon;
                    }
                }
            }
            else if (value instanceof FileBrowserTreeNode)
            {
                FileBrowserTreeNode fileBrowserTreeNode = (FileBrowserTreeNode)value;
                // A browsable archive looks like a folder that opens and closes.
                if (getBrowseArchives() && fileBrowserTreeNode.isArchive())
                {
                    if (expanded)
                    {
                        icon = expandedArchiveIcon_;
                    }
                    else
                    {
                        icon = collapsedArchiveIcon_;
                    }
                }
                else
                {
                    File file = fileBrowserTreeNode.getFile();
                    // Other files use the platform icon. When that is missing, directories get
                    // folder icons and everything else gets the leaf icon.
                    if (file.exists())
                    {
                        try
                        {
                            icon = FileSystemView.getFileSystemView().getSystemIcon(file);
                        }
                        catch(Throwable t)
                        {
                            icon = null;
                        }
                    }
                    if (icon == null)
                    {
                        if (file.isDirectory())
                        {
                            if (expanded)
                            {
                                icon = openIcon;
                            }
                            else
                            {
                                icon = closedIcon;
                            }
                        }
                        else
                        {
                            icon = leafIcon;
                        }
                    }
                }
            }
            else if (value instanceof ArchiveFileBrowserTreeNode)
            {
                ArchiveFileBrowserTreeNode archiveFileBrowserTreeNode = (ArchiveFileBrowserTreeNode)value;
                // Archive entries get archive icons only when they are nested archives. Other
                // entries keep the superclass icon.
                if (archiveFileBrowserTreeNode.isArchive())
                {
                    if (expanded)
                    {
                        icon = expandedArchiveIcon_;
                    }
                    else
                    {
                        icon = collapsedArchiveIcon_;
                    }
                }
            }

            if (icon != null)
            {
                // DefaultTreeCellRenderer is itself a JLabel and returns itself, so this test
                // holds for the component produced above.
                if (result instanceof JLabel)
                {
                    JLabel label = (JLabel)result;
                    label.setIcon(icon);
                }
            }
            return result;
        }

        //
        // Private
        //

        private Icon computerIcon_;
        /**
         * Open and closed archive icons, chosen once in the constructor and never null unless the
         * tree defaults are missing too.
         */
        private Icon expandedArchiveIcon_;
        private Icon collapsedArchiveIcon_;
    }

    //
    // BrowserTreeModel
    //

    private static class BrowserTreeModel extends DefaultTreeModel
    {
        private static final long serialVersionUID = 1L;

        //
        // Constructors
        //

        /**
         * Constructor
         * 
         * @param showFiles Indicates whether or not to show files in the tree.
         * @param browseArchives Indicates whether or not to enable browsing into an archive.
         */
        public BrowserTreeModel(boolean showFiles, boolean browseArchives)
        {
            // The root's children, one per file-system root, are attached here so the first level
            // shows without an expansion event.
            super(new ComputerBrowserTreeNode(showFiles, browseArchives));
            ComputerBrowserTreeNode computerBrowserTreeNode = (ComputerBrowserTreeNode)getRoot();
            BrowserTreeNode[] children = computerBrowserTreeNode.getChildren();
            if (children != null)
            {
                for(BrowserTreeNode child: children)
                {
                    computerBrowserTreeNode.add(child);
                }
            }
        }


        //
        // Methods
        //

        public boolean isLeaf(Object node)
        {
            // Only file nodes and archive entry nodes can be leaves. Every computer, root,
            // directory and archive-directory node counts as expandable even when empty, so its
            // children are listed only when it is opened.
            boolean result = false;
            if (node instanceof FileBrowserTreeNode)
            {
                FileBrowserTreeNode fileBrowserTreeNode = (FileBrowserTreeNode)node;
                // A file is a leaf unless archive browsing is on and the file is an archive. The
                // archive test runs each time Swing asks.
                result = !fileBrowserTreeNode.getBrowseArchives() || !fileBrowserTreeNode.isArchive();
            }
            else if(node instanceof ArchiveFileBrowserTreeNode)
            {
                ArchiveFileBrowserTreeNode archiveFileBrowserTreeNode = (ArchiveFileBrowserTreeNode)node;
                result = !archiveFileBrowserTreeNode.getBrowseArchives() || !archiveFileBrowserTreeNode.isArchive();
            }
            return result;
        }
    }

    //
    // BrowserTreeNode
    //

    private abstract static class BrowserTreeNode extends DefaultMutableTreeNode
    {
        private static final long serialVersionUID = 1L;

        //
        // Constructors
        //

        /**
         * Constructor
         */
        public BrowserTreeNode()
        {
        }


        //
        // Methods
        //

        /**
         * Returns the children of the node.
         * 
         * @return The children of the node, possibly null
         */
        public abstract BrowserTreeNode[] getChildren();
    }

    //
    // ComputerBrowserTreeNode
    //

    private static class ComputerBrowserTreeNode extends BrowserTreeNode
    {
        private static final long serialVersionUID = 1L;
        /**
         * Message key looked up in the "CommonMessages" bundle to label the top node.
         */
        private static final String FILE_EXPLORER_TREE_ROOT = "fileExplorerTree.root";

        //
        // Constructors
        //

        /**
         * Constructor
         * 
         * <p>Creates the node for the computer.</p>
         * 
         * @param showFiles A value indicating whether or not to include files in the tree.
         * @param browseArchives Indicates whether or not to enable browsing into an archive.
         */
        public ComputerBrowserTreeNode(boolean showFiles, boolean browseArchives)
        {
            this.showFiles_ = showFiles;
            this.browseArchives_ = browseArchives;
        }


        //
        // Methods
        //

        public BrowserTreeNode[] getChildren()
        {
            boolean showFiles = getShowFiles();
            boolean browseArchives  = getBrowseArchives();
            // Makes one child per root that File.listRoots reports, in that order. An empty array
            // gives no children.
            File[] roots = File.listRoots();
            BrowserTreeNode[] result = new BrowserTreeNode[roots.length];
            for(int i = 0; i < roots.length; i++)
            {
                result[i] = new RootBrowserTreeNode(roots[i], showFiles, browseArchives);
            }
            return result;
        }


        public String toString()
        {
            // The label shown for the top node. getPathString also returns this text when a path
            // holds the root alone.
            return LocalizationHelper.localizeMessage("CommonMessages", FILE_EXPLORER_TREE_ROOT);
        }


        /**
         * Returns a value indicating whether or not the file explorer tree should
         * show files.
         * 
         * @return true if the explorer tree includes files, otherwise false
         */
        public boolean getShowFiles()
        {
            return this.showFiles_;
        }


        /**
         * Returns a value indicating whether or not the explorer tree should
         * enable browsing to an archive.
         * 
         * @return true if the explorer tree enables browsing to archives, otherwise false
         */
        public boolean getBrowseArchives()
        {
            return this.browseArchives_;
        }

        //
        // Members
        //

        private boolean showFiles_;
        private boolean browseArchives_;

    }

    //
    // RootBrowserTreeNode
    //

    private static class RootBrowserTreeNode extends DirectoryBrowserTreeNode
    {
        private static final long serialVersionUID = 1L;

        //
        // Constructors
        //

        /**
         * Constructor
         * 
         * @param directory The root directory of the entire file-system.
         * @param showFiles Indicates whether or not the tree view should include
         * files.
         * @param browseArchives Indicates whether or not to enable browsing into an archive.
         */
        public RootBrowserTreeNode(File directory, boolean showFiles, boolean browseArchives)
        {
            // Lists its children exactly as any directory does and differs only in its label.
            super(directory, showFiles, browseArchives);
        }

        //
        // Methods
        //

        public String toString()
        {
            // The root's label: the trailing separator is cut off and the rest is wrapped in
            // parentheses, so "C:\" shows as "(C:)". "/" becomes empty after the cut and is shown
            // as "/" again. getPathString removes the parentheses when it builds a path.
            String result = getDirectory().toString();
            if (result.endsWith("\\") || result.endsWith("/"))
            {
                result = result.substring(0, result.length() - 1);
            }
            if ((result == null) || (result.length() == 0))
            {
                result = "/";
            }
            else
            {
                result = "(" + result + ")";
            }
            return result;
        }
    }

    //
    // DirectoryBrowserTreeNode
    //

    private static class DirectoryBrowserTreeNode extends BrowserTreeNode
    {
        private static final long serialVersionUID = 1L;

        //
        // Constructors
        //

        /**
         * Constructor
         * 
         * @param directory The directory represented by the node.
         * @param showFiles Indicates whether or not the tree view should include
         * files.
         * @param browseArchives Indicates whether or not to enable browsing into an archive.
         */
        public DirectoryBrowserTreeNode(File directory, boolean showFiles, boolean browseArchives)
        {
            this.directory_ = directory;
            this.showFiles_ = showFiles;
            this.browseArchives_ = browseArchives;
        }


        //
        // Methods
        //

        public BrowserTreeNode[] getChildren()
        {
            // Lists the directory in two passes. It first counts the nodes it will make, then
            // fills an array of exactly that size with sorted subdirectories followed by sorted
            // files. All files count when showFiles is set; otherwise only archives count when
            // browseArchives is set, and otherwise none. Two subdirectories and three files, one
            // of them an archive, give an array of three when showFiles is false and
            // browseArchives is true.
            File directory = getDirectory();
            boolean showFiles = getShowFiles();
            boolean browseArchives = getBrowseArchives();

            int size = 0;
            // listFiles returns null when the directory cannot be read, and that is treated as
            // having no entries.
            File[] directories = directory.listFiles(new DirectoryFileFilter());
            File[] files = null;
            if (directories != null)
            {
                size = directories.length;
            }
            files = directory.listFiles(new FileFileFilter());
            if (files != null)
            {
                if (showFiles)
                {
                    size += files.length;
                }
                else if (browseArchives)
                {
                    // This archive test must agree with the one in the filling loop; otherwise the
                    // array would be too short or keep empty slots.
                    for(File file: files)
                    {
                        ContentResource contentResource = new ContentResource();
                        contentResource.addPath(file.getPath());
                        if (contentResource.isArchive())
                        {
                            size++;
                        }
                    }
                }
            }

            BrowserTreeNode[] result = new BrowserTreeNode[size];
            if (directories != null)
            {
                // File.compareTo orders by path name, so children appear in name order, with
                // directories before files.
                Arrays.sort(directories);
                for(int i = 0; i < directories.length; i++)
                {
                    result[i] = new DirectoryBrowserTreeNode(directories[i], showFiles, browseArchives);
                }
            }

            int baseCount = 0;
            if (directories != null)
            {
                baseCount = directories.length;
            }
            if (files != null)
            {
                Arrays.sort(files);
                if (showFiles)
                {
                    for(int i = 0; i < files.length; i++)
                    {
                        result[i + baseCount] = new FileBrowserTreeNode(files[i], browseArchives);
                    }
                }
                else if (browseArchives)
                {
                    // j counts only archives, so they are packed directly after the directories.
                    int j = 0;
                    for(int i = 0; i < files.length; i++)
                    {
                        ContentResource contentResource = new ContentResource();
                        contentResource.addPath(files[i].getPath());
                        if (contentResource.isArchive())
                        {
                            result[j + baseCount] = new FileBrowserTreeNode(files[i], browseArchives);
                            j++;
                        }
                    }
                }
            }
            return result;
        }

        /**
         * Returns the directory for the node.
         * 
         * @return The directory for the node.
         */
        public File getDirectory()
        {
            return this.directory_;
        }


        /**
         * Returns a value indicating whether or not the file explorer tree should
         * show files.
         * 
         * @return true if the explorer tree includes files, otherwise false
         */
        public boolean getShowFiles()
        {
            return this.showFiles_;
        }


        /**
         * Returns a value indicating whether or not the explorer tree should
         * enable browsing to an archive.
         * 
         * @return true if the explorer tree enables browsing to archives, otherwise false
         */
        public boolean getBrowseArchives()
        {
            return this.browseArchives_;
        }


        public String toString()
        {
            // getName returns the last part of the path. Roots have an empty name and override
            // this.
            return getDirectory().getName();
        }

        //
        // Members
        //

        private File directory_;
        private boolean showFiles_;
        private boolean browseArchives_;
    }

    //
    // FileBrowserTreeNode
    //

    private static class FileBrowserTreeNode extends BrowserTreeNode
    {
        private static final long serialVersionUID = 1L;

        //
        // Constructors
        //

        /**
         * Constructor
         * 
         * @param file The file represented by the node.
         * @param browseArchives Indicates whether or not to enable browsing into an archive.
         */
        public FileBrowserTreeNode(File file, boolean browseArchives)
        {
            this.file_ = file;
            this.browseArchives_ = browseArchives;
        }


        //
        // Methods
        //

        public BrowserTreeNode[] getChildren()
        {
            // Opens the file as an archive and builds its top level once; later calls return the
            // same cached nodes. Each entry name is cut at its first '/', or at '\' when it has
            // none. A name ending at that separator is a top-level directory. A name with more
            // after it adds the remainder under that directory. A name with no separator is a
            // top-level entry. "lib/", "lib/a/b.txt" and "readme" give directory lib, holding a,
            // holding b.txt, then readme.
            BrowserTreeNode[] result = null;
            // Only browsable archives have children. Otherwise null tells callers there is nothing
            // to add.
            if (getBrowseArchives() && isArchive())
            {
                // The cache is set before reading, so a read that fails keeps whatever was built
                // so far and is not retried.
                if (this.children_ == null)
                {
                    this.children_ = new ArrayList<BrowserTreeNode>();
                    try
                    {
                        List<String> entryNames = getEntryNames(getFile());
                        List<String> directories = new ArrayList<String>();
                        Map<String, List<String>>  directoryContents = new HashMap<String, List<String>>();
                        List<String> files = new ArrayList<String>();

                        for(String entryName: entryNames)
                        {
                            int index = entryName.indexOf("/");
                            if (index < 0)
                            {
                                index = entryName.indexOf("\\");
                            }
                            if (index == (entryName.length() - 1))
                            {
                                String token = entryName.substring(0, index);
                                // A directory may appear both as its own entry and as the prefix
                                // of other entries, but it is kept only once.
                                if (!directories.contains(token))
                                {
                                    directories.add(token);
                                }
                            }
                            else if (index >= 0)
                            {
                                String token = entryName.substring(0, index);
                                if (!directories.contains(token))
                                {
                                    directories.add(token);
                                }
                                List<String> directoryContent = directoryContents.get(token);
                                if (directoryContent == null)
                                {
                                    directoryContent = new ArrayList<String>();
                                    directoryContents.put(token, directoryContent);
                                }
                                directoryContent.add(entryName.substring(index + 1));
                            }
                            else
                            {
                                files.add(entryName);
                            }
                        }

                        // Top-level directories are sorted and placed before the sorted top-level
                        // entries. Deeper levels keep archive order through addNode.
                        Collections.sort(directories);
                        for(int i = 0; i < directories.size(); i++)
                        {
                            String directory = directories.get(i);
                            ArchiveDirectoryBrowserTreeNode archiveDirectoryBrowserTreeNode = new ArchiveDirectoryBrowserTreeNode(directory, getBrowseArchives());
                            this.children_.add(archiveDirectoryBrowserTreeNode);
                            List<String> directoryContent = directoryContents.get(directory);
                            if (directoryContent != null)
                            {
                                for(String path: directoryContent)
                                {
                                    archiveDirectoryBrowserTreeNode.addNode(path);
                                }
                            }
                        }

                        Collections.sort(files);
                        for(int i = 0; i < files.size(); i++)
                        {
                            String file = files.get(i);
                            ArchiveFileBrowserTreeNode archiveFileBrowserTreeNode = new ArchiveFileBrowserTreeNode(file, getBrowseArchives());
                            this.children_.add(archiveFileBrowserTreeNode);
                        }
                    }
                    catch(Throwable t)
                    {
                    }
                }
                
                // Copies the cached list into a new array each call, holding the same node
                // objects.
                result = new BrowserTreeNode[this.children_.size()];
                Iterator<BrowserTreeNode> iter = this.children_.iterator();
                for(int i = 0; i < result.length; i++)
                {
                    result[i] = iter.next();
                }
            }
            return result;
        }


        /**
         * Returns the file for the node.
         * 
         * @return The file for the node.
         */
        public File getFile()
        {
            return this.file_;
        }


        /**
         * Returns a value indicating whether or not the explorer tree should
         * enable browsing to an archive.
         * 
         * @return true if the explorer tree enables browsing to archives, otherwise false
         */
        public boolean getBrowseArchives()
        {
            return this.browseArchives_;
        }


        public String toString()
        {
            return getFile().getName();
        }

        //
        // Methods
        //

        public boolean isArchive()
        {
            // The archive test is left to ContentResource, given this file's path as its only
            // path.
            ContentResource contentResource = new ContentResource();
            contentResource.addPath(getFile().getPath());
            return contentResource.isArchive();
        }

        /**
         * Lists a file's entry names, choosing the format by its lower-cased extension. zip, jar,
         * war and ear are read as zip archives; tar.gz and tgz as gzip-compressed tar; tar as
         * plain tar; and gz as a single compressed file. Any other extension returns null, and
         * once the catch in getChildren runs, the node has no children.
         */
        private List<String> getEntryNames(File file) throws Exception
        {
            List<String> result = null;
            // Locale.US keeps lower-casing independent of the user's locale, so the extension
            // tests behave the same everywhere, for example where a Turkish locale would not map
            // "I" to "i".
            String lowerCaseName = file.getName().toLowerCase(Locale.US);
            if (lowerCaseName.endsWith(".zip") ||
                lowerCaseName.endsWith(".jar") ||
                lowerCaseName.endsWith(".war") ||
                lowerCaseName.endsWith(".ear"))
            {
                FileInputStream fis = null;
                BufferedInputStream bis = null;
                ZipInputStream zis = null;
                try
                {
                    fis = new FileInputStream(file);
                    bis = new BufferedInputStream(fis);
                    zis = new ZipInputStream(bis);
                    result = getZipInputStreamEntryNames(zis);
                }
                finally
                {
                    // Each layer is closed separately, outermost first, with errors ignored, so a
                    // failure in one close still lets the others run.
                    if (zis != null)
                    {
                        try
                        {
                            zis.close();
                        }
                        catch(Throwable t)
                        {
                        }
                    }

                    if (bis != null)
                    {
                        try
                        {
                            bis.close();
                        }
                        catch(Throwable t)
                        {
                        }
                    }

                    if (fis != null)
                    {
                        try
                        {
                            fis.close();
                        }
                        catch(Throwable t)
                        {
                        }
                    }
                }
            }
            else if (lowerCaseName.endsWith(".tar.gz") ||
                     lowerCaseName.endsWith(".tgz"))
            {
                // tar.gz and tgz are tested before .gz, so a compressed tar is listed by its
                // contents rather than as one file. The tar reader sits on the gzip layer so it
                // sees decompressed bytes.
                FileInputStream fis = null;
                BufferedInputStream bis = null;
                GZIPInputStream gis = null;
                TarInputStream tis = null;
                try
                {
                    fis = new FileInputStream(file);
                    bis = new BufferedInputStream(fis);
                    gis = new GZIPInputStream(bis);
                    tis = new TarInputStream(gis);
                    result = getTarInputStreamEntryNames(tis);
                }
                finally
                {
                    if (tis != null)
                    {
                        try
                        {
                            tis.close();
                        }
                        catch(Throwable t)
                        {
                        }
                    }

                    if (gis != null)
                    {
                        try
                        {
                            gis.close();
                        }
                        catch(Throwable t)
                        {
                        }
                    }

                    if (bis != null)
                    {
                        try
                        {
                            bis.close();
                        }
                        catch(Throwable t)
                        {
                        }
                    }

                    if (fis != null)
                    {
                        try
                        {
                            fis.close();
                        }
                        catch(Throwable t)
                        {
                        }
                    }
                }
            }
            else if (lowerCaseName.endsWith(".tar"))
            {
                FileInputStream fis = null;
                BufferedInputStream bis = null;
                TarInputStream tis = null;
                try
                {
                    fis = new FileInputStream(file);
                    bis = new BufferedInputStream(fis);
                    tis = new TarInputStream(bis);
                    result = getTarInputStreamEntryNames(tis);
                }
                finally
                {
                    if (tis != null)
                    {
                        try
                        {
                            tis.close();
                        }
                        catch(Throwable t)
                        {
                        }
                    }

                    if (bis != null)
                    {
                        try
                        {
                            bis.close();
                        }
                        catch(Throwable t)
                        {
                        }
                    }

                    if (fis != null)
                    {
                        try
                        {
                            fis.close();
                        }
                        catch(Throwable t)
                        {
                        }
                    }
                }
            }
            else if (lowerCaseName.endsWith(".gz"))
            {
                // A gzip file holds a single stream, so its one entry is the file name without its
                // last extension: "notes.txt.gz" gives "notes.txt".
                result = new ArrayList<String>();
                String name = file.getName();
                int index = name.lastIndexOf('.');
                name = name.substring(0, index);
                result.add(name);
            }
            return result;
        }

        //
        // Members
        //

        private File file_;
        private boolean browseArchives_;
        /**
         * Cached children of the archive, null until getChildren first runs, and kept for the
         * node's lifetime.
         */
        private List<BrowserTreeNode> children_;
    }

    //
    // ArchiveDirectoryBrowserTreeNode
    //

    private static class ArchiveDirectoryBrowserTreeNode extends BrowserTreeNode
    {
        private static final long serialVersionUID = 1L;

        //
        // Constructor
        //

        /**
         * Constructor
         * 
         * @param name The name of the node.
         * @param browseArchives Indicates whether or not to enable browsing into an archive.
         */
        public ArchiveDirectoryBrowserTreeNode(String name, boolean browseArchives)
        {
            // The child lists start empty and are filled only by addNode, which the parent's
            // getChildren calls before returning this node.
            this.name_ = name;
            this.browseArchives_ = browseArchives;
            this.directoryNodes_ = new ArrayList<ArchiveDirectoryBrowserTreeNode>();
            this.fileNodes_ = new ArrayList<ArchiveFileBrowserTreeNode>();
        }


        //
        // Accessors
        //

        public String getName()
        {
            return this.name_;
        }


        public boolean getBrowseArchives()
        {
            return this.browseArchives_;
        }


        /**
         * Adds one path, relative to this directory, by cutting it at its first separator and
         * recursing. For "a/b/c.txt", this node finds or makes directory a, a finds or makes b,
         * and b gets entry c.txt. "a/" only makes sure a exists. Directories are looked up by name
         * so each is created once, but entries are added every time they appear.
         */
        public void addNode(String path)
        {
            int index = path.indexOf("/");
            if (index < 0)
            {
                index = path.indexOf("\\");
            }
            if (index >= 0)
            {
                String directory = path.substring(0, index);

                ArchiveDirectoryBrowserTreeNode directoryNode = null;
                // Every directory is scanned without stopping. Because names are never duplicated,
                // at most one matches.
                for(ArchiveDirectoryBrowserTreeNode node: this.directoryNodes_)
                {
                    if (node.getName().equals(directory))
                    {
                        directoryNode = node;
                    }
                }
                if (directoryNode == null)
                {
                    directoryNode = new ArchiveDirectoryBrowserTreeNode(directory, getBrowseArchives());
                    this.directoryNodes_.add(directoryNode);
                }
                // A separator at the very end means the path named only the directory itself, so
                // nothing is added inside it.
                if (index != (path.length() - 1))
                {
                    String remainingPath = path.substring(index + 1);
                    directoryNode.addNode(remainingPath);
                }
            }
            else
            {
                this.fileNodes_.add(new ArchiveFileBrowserTreeNode(path, getBrowseArchives()));
            }
        }


        public List<ArchiveDirectoryBrowserTreeNode> getDirectoryNodes()
        {
            // Returns the live list, not a copy, so changes made through it show up in
            // getChildren.
            return this.directoryNodes_;
        }


        public List<ArchiveFileBrowserTreeNode> getFileNodes()
        {
            return this.fileNodes_;
        }


        //
        // Methods
        //

        public BrowserTreeNode[] getChildren()
        {
            // Returns directories first, then entries, each in the order addNode added them. Both
            // lists are created in the constructor and never replaced, so the first branch is the
            // one taken.
            BrowserTreeNode[] result = null;
            List<ArchiveDirectoryBrowserTreeNode> directoryNodes = getDirectoryNodes();
            List<ArchiveFileBrowserTreeNode> fileNodes = getFileNodes();
            if (directoryNodes != null)
            {
                if (fileNodes != null)
                {
                    result = new BrowserTreeNode[directoryNodes.size() + fileNodes.size()];
                    for(int i = 0; i < directoryNodes.size(); i++)
                    {
                        result[i] = directoryNodes.get(i);
                    }
                    for(int i = 0; i < fileNodes.size(); i++)
                    {
                        result[i + directoryNodes.size()] = fileNodes.get(i);
                    }
                }
                else
                {
                    result = new BrowserTreeNode[directoryNodes.size()];
                    for(int i = 0; i < directoryNodes.size(); i++)
                    {
                        result[i] = directoryNodes.get(i);
                    }
                }
            }
            else if (fileNodes != null)
            {
                result = new BrowserTreeNode[fileNodes.size()];
                for(int i = 0; i < fileNodes.size(); i++)
                {
                    result[i] = fileNodes.get(i);
                }
            }
            return result;
        }


        public String toString()
        {
            return getName();
        }

        //
        // Members
        //

        private String name_;
        private boolean browseArchives_;
        /**
         * Subdirectories found so far, in the order of their first appearance.
         */
        private List<ArchiveDirectoryBrowserTreeNode> directoryNodes_;
        /**
         * Entries directly in this directory, in archive order, duplicates included.
         */
        private List<ArchiveFileBrowserTreeNode> fileNodes_;
    }

    //
    // ArchiveFileBrowserTreeNode
    //

    private static class ArchiveFileBrowserTreeNode extends BrowserTreeNode
    {
        private static final long serialVersionUID = 1L;

        //
        // Constructor
        //

        /**
         * Constructor
         * 
         * @param name The name of the node.
         * @param browseArchives Indicates whether or not to enable browsing into an archive.
         */
        public ArchiveFileBrowserTreeNode(String name, boolean browseArchives)
        {
            this.name_ = name;
            this.browseArchives_ = browseArchives;
        }


        //
        // Methods
        //

        public String getName()
        {
            return this.name_;
        }


        /**
         * Returns a value indicating whether or not the explorer tree should
         * enable browsing to an archive.
         * 
         * @return true if the explorer tree enables browsing to archives, otherwise false
         */
        public boolean getBrowseArchives()
        {
            return this.browseArchives_;
        }


        public BrowserTreeNode[] getChildren()
        {
            // The resource names this entry through its chain of parents, so the node must already
            // be attached beneath its archive for the right bytes to be read.
            ContentResource contentResource = getContentResource(this);
            BrowserTreeNode[] result = null;

            // A nested archive opens only while browsing is on. Other entries have no children and
            // get null.
            if (getBrowseArchives() && isArchive())
            {
                // Cached like FileBrowserTreeNode's children: built once, even if reading fails
                // part way.
                if (this.children_ == null)
                {
                    this.children_ = new ArrayList<BrowserTreeNode>();
                    try
                    {
                        // The entry's own name picks the format, and the bytes are those that
                        // ContentResource returns for this entry's path.
                        List<String> entryNames = getEntryNames(getName(), contentResource.getContentAsBytes());
                        List<String> directories = new ArrayList<String>();
                        Map<String, List<String>>  directoryContents = new HashMap<String, List<String>>();
                        List<String> files = new ArrayList<String>();

                        // Top-level names are split exactly as FileBrowserTreeNode.getChildren
                        // splits them.
                        for(String entryName: entryNames)
                        {
                            int index = entryName.indexOf("/");
                            if (index < 0)
                            {
                                index = entryName.indexOf("\\");
                            }
                            if (index == (entryName.length() - 1))
                            {
                                String token = entryName.substring(0, index);
                                if (!directories.contains(token))
                                {
                                    directories.add(token);
                                }
                            }
                            else if (index >= 0)
                            {
                                String token = entryName.substring(0, index);
                                if (!directories.contains(token))
                                {
                                    directories.add(token);
                                }
                                List<String> directoryContent = directoryContents.get(token);
                                if (directoryContent == null)
                                {
                                    directoryContent = new ArrayList<String>();
                                    directoryContents.put(token, directoryContent);
                                }
                                directoryContent.add(entryName.substring(index + 1));
                            }
                            else
                            {
                                files.add(entryName);
                            }
                        }

                        Collections.sort(directories);
                        for(int i = 0; i < directories.size(); i++)
                        {
                            String directory = directories.get(i);
                            ArchiveDirectoryBrowserTreeNode archiveDirectoryBrowserTreeNode = new ArchiveDirectoryBrowserTreeNode(directory, getBrowseArchives());
                            this.children_.add(archiveDirectoryBrowserTreeNode);
                            List<String> directoryContent = directoryContents.get(directory);
                            if (directoryContent != null)
                            {
                                for(String path: directoryContent)
                                {
                                    archiveDirectoryBrowserTreeNode.addNode(path);
                                }
                            }
                        }

                        Collections.sort(files);
                        for(int i = 0; i < files.size(); i++)
                        {
                            String file = files.get(i);
                            ArchiveFileBrowserTreeNode archiveFileBrowserTreeNode = new ArchiveFileBrowserTreeNode(file, getBrowseArchives());
                            this.children_.add(archiveFileBrowserTreeNode);
                        }
                    }
                    catch(Throwable t)
                    {
                    }
                }

                result = new BrowserTreeNode[this.children_.size()];
                Iterator<BrowserTreeNode> iter = this.children_.iterator();
                for(int i = 0; i < result.length; i++)
                {
                    result[i] = iter.next();
                }
            }
            return result;
        }


        public String toString()
        {
            return getName();
        }


        /**
         * Decides from the node's place in the tree. The ancestors are joined by getPathString and
         * split at each "->" into one path per level, and ContentResource decides from those
         * paths. The same name can therefore give different answers under different parents.
         */
        public boolean isArchive()
        {
            List<Object> paths = new ArrayList<Object>();
            for(TreeNode parent = this; parent != null; parent = parent.getParent())
            {
                paths.add(parent);
            }
            Collections.reverse(paths);
            Object[] path = paths.toArray();
            String temp = getPathString(path);
            String[] tokens = temp.split("->");
            ContentResource contentResource = new ContentResource();
            for(int i = 0; i < tokens.length; i++)
            {
                contentResource.addPath(tokens[i]);
            }
            return contentResource.isArchive();
        }


        /**
         * Uses the same format choice as FileBrowserTreeNode.getEntryNames, but reads from the
         * given bytes in memory and takes the format from the entry name instead of a file name.
         */
        private List<String> getEntryNames(String parentEntryName, byte[] data) throws Exception
        {
            List<String> result = null;
            String lowerCaseName = parentEntryName.toLowerCase(Locale.US);
            if (lowerCaseName.endsWith(".zip") ||
                lowerCaseName.endsWith(".jar") ||
                lowerCaseName.endsWith(".war") ||
                lowerCaseName.endsWith(".ear"))
            {

                ByteArrayInputStream bais = null;
                BufferedInputStream bis = null;
                ZipInputStream zis = null;
                try
                {
                    bais = new ByteArrayInputStream(data);
                    bis = new BufferedInputStream(bais);
                    zis = new ZipInputStream(bis);
                    result = getZipInputStreamEntryNames(zis);
                }
                finally
                {
                    if (zis != null)
                    {
                        try
                        {
                            zis.close();
                        }
                        catch(Throwable t)
                        {
                        }
                    }

                    if (bis != null)
                    {
                        try
                        {
                            bis.close();
                        }
                        catch(Throwable t)
                        {
                        }
                    }

                    if (bais != null)
                    {
                        try
                        {
                            bais.close();
                        }
                        catch(Throwable t)
                        {
                        }
                    }
                }
            }
            else if (lowerCaseName.endsWith(".tar.gz") ||
                     lowerCaseName.endsWith(".tgz"))
            {

                ByteArrayInputStream bais = null;
                BufferedInputStream bis = null;
                GZIPInputStream gis = null;
                TarInputStream tis = null;
                try
                {
                    bais = new ByteArrayInputStream(data);
                    bis = new BufferedInputStream(bais);
                    // The tar reader sits on the gzip layer so its headers are read from
                    // decompressed bytes.
                    gis = new GZIPInputStream(bis);
                    tis = new TarInputStream(gis);
                    result = getTarInputStreamEntryNames(tis);
                }
                finally
                {
                    if (tis != null)
                    {
                        try
                        {
                            tis.close();
                        }
                        catch(Throwable t)
                        {
                        }
                    }

                    if (gis != null)
                    {
                        try
                        {
                            gis.close();
                        }
                        catch(Throwable t)
                        {
                        }
                    }

                    if (bis != null)
                    {
                        try
                        {
                            bis.close();
                        }
                        catch(Throwable t)
                        {
                        }
                    }

                    if (bais != null)
                    {
                        try
                        {
                            bais.close();
                        }
                        catch(Throwable t)
                        {
                        }
                    }
                }
            }
            else if (lowerCaseName.endsWith(".tar"))
            {

                ByteArrayInputStream bais = null;
                BufferedInputStream bis = null;
                TarInputStream tis = null;
                try
                {
                    bais = new ByteArrayInputStream(data);
                    bis = new BufferedInputStream(bais);
                    tis = new TarInputStream(bis);
                    result = getTarInputStreamEntryNames(tis);
                }
                finally
                {
                    if (tis != null)
                    {
                        try
                        {
                            tis.close();
                        }
                        catch(Throwable t)
                        {
                        }
                    }

                    if (bis != null)
                    {
                        try
                        {
                            bis.close();
                        }
                        catch(Throwable t)
                        {
                        }
                    }

                    if (bais != null)
                    {
                        try
                        {
                            bais.close();
                        }
                        catch(Throwable t)
                        {
                        }
                    }
                }
            }
            else if (lowerCaseName.endsWith(".gz"))
            {
                // Works like a gz file on disk: "data.csv.gz" gives the single entry "data.csv".
                result = new ArrayList<String>();
                String name = parentEntryName;
                int index = name.lastIndexOf('.');
                name = name.substring(0, index);
                result.add(name);
            }
            return result;
        }


        //
        // Members
        //

        private String name_;
        private boolean browseArchives_;
        /**
         * Cached children of this nested archive, null until getChildren first runs.
         */
        private List<BrowserTreeNode> children_;
    }
}
