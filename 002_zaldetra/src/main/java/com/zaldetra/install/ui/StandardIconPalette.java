package com.zaldetra.install.ui;

import com.zaldetra.install.ui.swing.IconHelper;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.version.Version;
import com.zaldetra.install.utility.version.VersionComparator;

import java.awt.Dimension;

import javax.swing.ImageIcon;

/**
 * This class provides a single location for BMC standard icon set specification.
 */
public final class StandardIconPalette {
    //  ------------------------------------------------------------------------
    //  Public enumerations and subclasses.
    //  ------------------------------------------------------------------------

    /**
     * Type of action control icon Artwork.
     */
    public enum IconSize
        {
        /**
         * The Swing icon is 16 pixels wide and 16 pixels high.
         */
        SIZE_16_BY_16,

        /**
         * The Swing icon is 24 pixels wide and 24 pixels high.
         */
        SIZE_24_BY_24
        };

    /**
     * IconType enumeration.
     */
    public enum IconType
        {
        /**
         * Add component.
         */
        ADD,

        /**
         * Application component.
         */
        APPLICATION,

        /**
         * Blueprint component.
         */
        BLUEPRINT,

        /**
         * Clear component.
         */
        CLEAR,

        /**
         * Cloud component.
         */
        CLOUD,

        /**
         * Cluster component.
         */
        CLUSTER,

        /**
         * Configuration component.
         */
        CONFIGURATION,

        /**
         * Copy component.
         */
        COPY,

        /**
         * Cross Launch component.
         */
        CROSS_LAUNCH,

        /**
         * Database component.
         */
        DATABASE,

        /**
         * Date Selector component.
         */
        DATE_SELECTOR,

        /**
         * Decommission component.
         */
        DECOMMISSION,

        /**
         * Delete component.
         */
        DELETE,

        /**
         * Details component.
         */
        DETAILS,

        /**
         * Edit component.
         */
        EDIT,

        /**
         * Export component.
         */
        EXPORT,

        /**
         * File component.
         */
        FILE,

        /**
         * Filter component.
         */
        FILTER,

        /**
         * Closed folder component.
         */
        FOLDER_CLOSED,

        /**
         * Folder group component.
         */
        FOLDER_GROUP,

        /**
         * Open folder component.
         */
        FOLDER_OPEN,

        /**
         * ID group component.
         */
        ID_GROUP,

        /**
         * Import component.
         */
        IMPORT,

        /**
         * Java component.
         */
        JAVA,

        /**
         * Job component.
         */
        JOB,

        /**
         * Network component.
         */
        NETWORK,

        /**
         * opened component.
         */
        OPEN,

        /**
         * Preferences component.
         */
        PREFERENCES,

        /**
         * Print component.
         */
        PRINT,

        /**
         * Query component.
         */
        QUERY,

        /**
         * Refresh component.
         */
        REFRESH,

        /**
         * Report component.
         */
        REPORT,

        /**
         * Reset component.
         */
        RESET,

        /**
         * Resource Pool component.
         */
        RESOURCE_POOL,

        /**
         * Rule component.
         */
        RULE,

        /**
         * Save component.
         */
        SAVE,

        /**
         * Save As component.
         */
        SAVE_AS,

        /**
         * Schedule component.
         */
        SCHEDULE,

        /**
         * Schedule Job component.
         */
        SCHEDULE_JOB,

        /**
         * Search component.
         */
        SEARCH,

        /**
         * Service component.
         */
        SERVICE,

        /**
         * Start component.
         */
        START,

        /**
         * Stop component.
         */
        STOP,

        /**
         * System component.
         */
        SYSTEM,

        /**
         * Tag component.
         */
        TAG,

        /**
         * Tools component.
         */
        TOOLS,

        /**
         * User component.
         */
        USER,

        /**
         * Virtual component.
         */
        VIRTUAL
        };

    /**
     * Type of action control Restricted Artwork.
     */
    public enum IconStyle
        {
        /**
         * The Swing icon is colored
         */
        NORMAL,

        /**
         * The Swing icon is disabled
         */
        DISABLED,

        /**
         * The Swing icon is highlighted
         */
        ON_CLICK,

        /**
         * The Swing icon is colorized
         */
        ROLLOVER

        };

    /**
     * MiscellaneousIconType enumration.
     */
    public enum MiscellaneousIconType
        {
        /**
         * Attachment component.
         */
        ATTACHMENT_16,

        /**
         * Collapse component.
         */
        COLLAPSE_9,

        /**
         * CollapseJTree component.
         */
        COLLAPSE_JTREE_9,

        /**
         * Collapse Toolbar component.
         */
        COLLAPSE_11,

        /**
         * Collapse component.
         */
        COLLAPSE_16,

        /**
         * Deselect Toolbar component.
         */
        DESELECT_11,

        /**
         * DeselectAll component.
         */
        DESELECT_ALL_16,

        /**
         * Directory component.
         */
        DIRECTORY_16,

        /**
         * Disable component.
         */
        DISABLE_16,

        /**
         * Draft component.
         */
        DRAFT_16,

        /**
         * Enable component.
         */
        ENABLE_16,

        /**
         * Expand component.
         */
        EXPAND_9,

        /**
         * ExpandJTree component.
         */
        EXPAND_JTREE_9,

        /**
         * Expand Toolbar component.
         */
        EXPAND_11,

        /**
         * Expand component.
         */
        EXPAND_16,

        /**
         * Favorite component.
         */
        FAVORITE_16,

        /**
         * Fit to Screen component.
         */
        FIT_TO_SCREEN_16,

        /**
         * Select Toolbar component.
         */
        SELECT_11,

        /**
         * SelectAll component.
         */
        SELECT_ALL_16,

        /**
         * Service Catalog component.
         */
        SERVICE_CATALOG_16,

        /**
         * Service Request component.
         */
        SERVICE_REQUEST_16,

        /**
         * Zoom Content component.
         */
        ZOOM_CONTENT_16,

        /**
         * Zoom In component.
         */
        ZOOM_IN_16,

        /**
         * Zoom Out component.
         */
        ZOOM_OUT_16

        };

    /**
     * Type of action control icon Artwork.
     */
    public enum StatusIconSize
        {
        /**
         * The Swing icon is 11 pixels wide and 11 pixels high.
         */
        SIZE_11_BY_11,

        /**
         * The Swing icon is 16 pixels wide and 16 pixels high.
         */
        SIZE_16_BY_16,

        /**
         * The Swing icon is 24 pixels wide and 24 pixels high.
         */
        SIZE_24_BY_24,

        /**
         * The Swing icon is 32 pixels wide and 32 pixels high.
         */
        SIZE_32_BY_32,

        /**
         * The Swing icon is 40 pixels wide and 40 pixels high.
         */
        SIZE_40_BY_40
        };

    /**
     * Type of action control icon Artwork.
     */
    public enum StatusIconType
        {
        /**
         * The icon type 1 priority is for urgent use.
         */
        PRIORITY_1,

        /**
         * The icon type 2 priority is for high use.
         */
        PRIORITY_2,

        /**
         * The icon type 3 priority is for medium use.
         */
        PRIORITY_3,

        /**
         * The icon type 4 priority is for lower use.
         */
        PRIORITY_4,

        /**
         * The icon type 5 priority is for low use.
         */
        PRIORITY_5,

        /**
         * The icon type status blackout used to identify a general status category.
         */
        STATUS_BLACKOUT,

        /**
         * The icon type status critical used to identify a general status category.
         */
        STATUS_CRITICAL,

        /**
         * The icon type status information used to identify a general status category.
         */
        STATUS_INFORMATION,

        /**
         * The icon type status maintenance used to identify a general status category.
         */
        STATUS_MAINTENANCE,

        /**
         * The icon type status major used to identify a general status category.
         */
        STATUS_MAJOR,

        /**
         * The icon type status minor used to identify a general status category.
         */
        STATUS_MINOR,

        /**
         * The icon type status none used to identify a general status category.
         */
        STATUS_NONE,

        /**
         * The icon type status OK used to identify a general status category.
         */
        STATUS_OK,

        /**
         * The icon type status unknown used to identify a general status category.
         */
        STATUS_UNKNOWN,

        /**
         * The icon type status warning used to identify a general status category.
         */
        STATUS_WARNING
        };

    /**
     * Type of action control icon style Artwork.
     */
    public enum StatusIconStyle
        {
        /**
         * The Swing icon is colored
         */
        NORMAL,

        /**
         * The Swing icon is highlighted
         */
        ON_CLICK,

        /**
         * The Swing icon is colorized
         */
        ROLLOVER
        };

    /**
     * Type of action control icon Artwork.
     */
    public enum StatusProgressIconSize
        {
        /**
         * The Swing icon is 16 pixels wide and 16 pixels high.
         */
        SIZE_16_BY_16
        };

    /**
     * Type of action control Progress icon Artwork.
     */
    public enum StatusProgressIconType
        {
        /**
         * The icon type status blackout used to identify a general status category.
         */
        BLACKOUT,

        /**
         * The icon type status cancel used to identify a general status category.
         */
        CANCEL,

        /**
         * The icon type status decommissioned used to identify a general status category.
         */
        DECOMMISSIONED,

        /**
         * The icon type status fenced used to identify a general status category.
         */
        FENCED,

        /**
         * The icon type status in progress used to identify a general status category.
         */
        IN_PROGRESS,

        /**
         * The icon type status pause used to identify a general status category.
         */
        PAUSE,

        /**
         * The icon type status pending used to identify a general status category.
         */
        PENDING,

        /**
         * The icon type status provisioning used to identify a general status category.
         */
        PROVISIONING,

        /**
         * The icon type status quiesced used to identify a general status category.
         */
        QUIESCED,

        /**
         * The icon type status reject used to identify a general status category.
         */
        REJECT,

        /**
         * The icon type status run used to identify a general status category.
         */
        RUN,

        /**
         * The icon type status running used to identify a general status category.
         */
        RUNNING,

        /**
         * The icon type status stop used to identify a general status category.
         */
        STOP,

        /**
         * The icon type status stopped used to identify a general status category.
         */
        STOPPED
        };

    /**
     * Type of action control Progress icon style Artwork.
     */
    public enum StatusProgressIconStyle
        {
        /**
         * The Swing icon is colored
         */
        NORMAL
        };

    /**
     * Steps icon type enumeration.
     */
    public enum StepsIconType
        {
        /**
         * Completed icon.
         */
        COMPLETED,

        /**
         * Failed icon.
         */
        FAILED,

        /**
         * NotStarted icon.
         */
        NOT_STARTED,

        /**
         * Skipped icon.
         */
        SKIPPED,

        /**
         * Started icon.
         */
        STARTED,

        /**
         * Warned icon.
         */
        WARNED
        };

    /**
     * Type of help icon style.
     */
    public enum HelpIconStyle
        {
        /**
         * The Swing icon is colored
         */
        NORMAL,

        /**
         * The Swing icon is highlighted
         */
        ON_CLICK,

        /**
         * The Swing icon is colorized
         */
        ROLLOVER
        };

    //  ------------------------------------------------------------------------
    //  Public utility class public static methods.
    //  ------------------------------------------------------------------------

    /**
     * The get best toolbar icon size method selects the larger icon size unless one or both
     * the container dimensions are smaller than a higher resolution icon's dimensions.
     * <P>
     * The application designer has to select "appropriate" icons based on the following
     * general guidelines:
     * </P>
     *
     * <UL>
     * <LI>The buttons associated with the card wizard steps require the smaller icons.</LI>
     * <LI>The tasks, tools, and toolbar icons use larger icons than menu items.</LI>
     * <LI>Larger icons are used within the largest container so that the smaller icons are
     * effectively scaled down.</LI>
     * <LI>The application's menu item icons (can appear in popup menus and other low
     * resolution display situations) use the smaller icons although full-resolution icons are
     * used within taskbar icons. In general, larger icons are used within the largest container
     * so that the smaller icons are effectively scaled down. Full-resolution icons make an
     * application appear sharper in the taskbar.</LI>
     * </UL>
     *
     * @param dimension the container dimensions (button width and height).
     *
     * @return the best icon size or null if container dimension is null.
     */
    public static IconSize getBestIconSize(final Dimension dimension)
    {
        // Stays null when no dimension is given; callers must handle a null size.
        IconSize result;

        result = null;

        if (dimension != null)
        {
            int size;

            // The smaller side decides, so a wide but short container still gets the small icon.
            // For example, 30 by 20 gives 20, which picks 16 by 16. Zero or negative sizes also
            // pick 16 by 16.
            size = Math.min(dimension.width, dimension.height);

            if (size < 24)
            {
                result = IconSize.SIZE_16_BY_16;
            }
            else
            {
                result = IconSize.SIZE_24_BY_24;
            }
        }

        return (result);
    }

    /**
     * The get best steps status icon size method selects the larger icon size unless one
     * of the container dimensions is smaller than a higher resolution icon's dimensions.
     * <P>
     * The application designer has to select "appropriate" icons based on the following
     * general guidelines:
     * </P>
     *
     * <UL>
     * <LI>The buttons associated with the steps status icons require the smaller icons.</LI>
     * <LI>The tasks, tools, and toolbar icons use larger icons than menu items.</LI>
     * <LI>Larger icons are used within the largest container so that the smaller icons are
     * effectively scaled down.</LI>
     * <LI>The application's menu item icons (can appear in popup menus and other low
     * resolution display situations) use the smaller icons although full-resolution icons are
     * used within taskbar icons. In general, larger icons are used within the largest container
     * so that the smaller icons are effectively scaled down. Full-resolution icons make an
     * application appear sharper in the taskbar.</LI>
     * </UL>
     *
     * @param dimension the container dimensions (button width and height).
     *
     * @return the best icon size or null if container dimension is null.
     */
    public static StatusIconSize getBestStatusIconSize(final Dimension dimension)
        {
        StatusIconSize result;

        result = null;

        if (dimension != null)
            {
            int size;

            // The smaller side decides. For example, 50 by 35 gives 35, which falls in the 32 to
            // 39 band and picks 32 by 32. Anything below 16, including zero or negative, picks 11
            // by 11.
            size = Math.min(dimension.width, dimension.height);

            // Each band's lower bound is the size of the icon it returns, so the icon never
            // exceeds the smaller container side except in the lowest band. Values under 11 still
            // return 11 by 11.
            if (size < 16)
                {
                result = StatusIconSize.SIZE_11_BY_11;
                }
            else if (size < 24)
                {
                result = StatusIconSize.SIZE_16_BY_16;
                }
            else if (size < 32)
                {
                result = StatusIconSize.SIZE_24_BY_24;
                }
            else if (size < 40)
                {
                result = StatusIconSize.SIZE_32_BY_32;
                }
            else
                {
                result = StatusIconSize.SIZE_40_BY_40;
                }
            }

        return (result);
        }

    /**
     * The get best status progress icon size method selects the larger icon size unless one
     * of the container dimensions is smaller than a higher resolution icon's dimensions.
     * <P>
     * The application designer has to select "appropriate" icons based on the following
     * general guidelines:
     * </P>
     *
     * <UL>
     * <LI>The buttons associated with the card wizard steps require the smaller icons.</LI>
     * <LI>The tasks, tools, and toolbar icons use larger icons than menu items.</LI>
     * <LI>Larger icons are used within the largest container so that the smaller icons are
     * effectively scaled down.</LI>
     * <LI>The application's menu item icons (can appear in popup menus and other low
     * resolution display situations) use the smaller icons although full-resolution icons are
     * used within taskbar icons. In general, larger icons are used within the largest container
     * so that the smaller icons are effectively scaled down. Full-resolution icons make an
     * application appear sharper in the taskbar.</LI>
     * </UL>
     *
     * @param dimension the container dimensions (button width and height).
     *
     * @return the best icon size or null if container dimension is null.
     */
    public static StatusProgressIconSize getBestStatusProgressIconSize(final Dimension
                                                                       dimension)
        {
        StatusProgressIconSize result;

        result = null;

        // Only one progress size exists, so any non-null dimension gets 16 by 16 whatever its
        // width and height.
        if (dimension != null)
            {
            result = StatusProgressIconSize.SIZE_16_BY_16;
            }

        return (result);
        }

    /*
     * ------------------------------------------------------------------------
     * Public constructors and finalizers.
     * ------------------------------------------------------------------------
     */
    public StandardIconPalette()
        {
        // The class holds no state, so every instance builds the same resource paths.
        super();
        }

    //  ------------------------------------------------------------------------
    //  Public toolbar methods.
    //  ------------------------------------------------------------------------

    /**
     * The get toolbar icon method is used to obtain a toolbar action icon.
     *
     * @param iconSize the icon size.
     * @param iconType the icon type.
     * @param iconStyle the icon style.
     *
     * @return the associated icon or null if none could be found.
     */
    public ImageIcon getIcon(final IconSize    iconSize,
                             final IconType    iconType,
                             final IconStyle   iconStyle)
    {
        ImageIcon  result;
        String  file;
        String  size;
        String  suffix;
        String  directory;

        // A null icon size keeps this default, so the 16 pixel artwork is used.
        size      = "16";
        suffix    = ".png";

        //  ------------------------------------------------------------------------
        //  Establish the size sub-directory.
        //  ------------------------------------------------------------------------

        if (iconSize == IconSize.SIZE_16_BY_16)
        {
            size = "16";
        }
        else if (iconSize == IconSize.SIZE_24_BY_24)
        {
            size = "24";
        }

        //  ------------------------------------------------------------------------
        //  Establish the icon type.
        //  ------------------------------------------------------------------------

        file = "Add-" + size;

        if (iconType == IconType.ADD)
        {
            file  = "Add-" + size;
        }
        else if (iconType == IconType.APPLICATION)
        {
            file  = "Application-" + size;
        }
        else if (iconType == IconType.BLUEPRINT)
        {
            file  = "Blueprint-" + size;
        }
        else if (iconType == IconType.CLEAR)
        {
            file  = "Clear-" + size;
        }
        else if (iconType == IconType.CLOUD)
        {
            file  = "Cloud-" + size;
        }
        else if (iconType == IconType.CLUSTER)
        {
            file  = "Cluster-" + size;
        }
        else if (iconType == IconType.CONFIGURATION)
        {
            file  = "Configuration-" + size;
        }
        else if (iconType == IconType.COPY)
        {
            file  = "Copy-" + size;
        }
        else if (iconType == IconType.CROSS_LAUNCH)
        {
            file  = "CrossLaunch-" + size;
        }
        else if (iconType == IconType.DATABASE)
        {
            file  = "Database-" + size;
        }
        else if (iconType == IconType.DATE_SELECTOR)
        {
            file  = "DateSelector-" + size;
        }
        else if (iconType == IconType.DECOMMISSION)
        {
            file  = "Decommission-" + size;
        }
        else if (iconType == IconType.DELETE)
        {
            file  = "Delete-" + size;
        }
        else if (iconType == IconType.DETAILS)
        {
            file  = "Details-" + size;
        }
        else if (iconType == IconType.EDIT)
        {
            file  = "Edit-" + size;
        }
        else if (iconType == IconType.EXPORT)
        {
            file  = "Export-" + size;
        }
        else if (iconType == IconType.FILE)
        {
            file  = "File-" + size;
        }
        else if (iconType == IconType.FILTER)
        {
            file  = "Filter-" + size;
        }
        else if (iconType == IconType.FOLDER_CLOSED)
        {
            // The folder names use lower-case words after hyphens, unlike the other entries; the
            // resource name must match exactly.
            file  = "Folder-closed-" + size;
        }
        else if (iconType == IconType.FOLDER_GROUP)
        {
            file  = "Folder-group-" + size;
        }
        else if (iconType == IconType.FOLDER_OPEN)
        {
            file  = "Folder-open-" + size;
        }
        else if (iconType == IconType.ID_GROUP)
        {
            file  = "IDGroup-" + size;
        }
        else if (iconType == IconType.IMPORT)
        {
            file  = "Import-" + size;
        }
        else if (iconType == IconType.JAVA)
        {
            file  = "Java-" + size;
        }
        else if (iconType == IconType.JOB)
        {
            file  = "Job-" + size;
        }
        else if (iconType == IconType.NETWORK)
        {
            file  = "Network-" + size;
        }
        else if (iconType == IconType.OPEN)
        {
            file  = "Open-" + size;
        }
        else if (iconType == IconType.PREFERENCES)
        {
            file  = "Preferences-" + size;
        }
        else if (iconType == IconType.PRINT)
        {
            file  = "Print-" + size;
        }
        else if (iconType == IconType.QUERY)
        {
            file  = "Query-" + size;
        }
        else if (iconType == IconType.REFRESH)
        {
            file  = "Refresh-" + size;
        }
        else if (iconType == IconType.REPORT)
        {
            file  = "Report-" + size;
        }
        else if (iconType == IconType.RESET)
        {
            file  = "Reset-" + size;
        }
        else if (iconType == IconType.RESOURCE_POOL)
        {
            file  = "ResourcePool-" + size;
        }
        else if (iconType == IconType.RULE)
        {
            file  = "Rule-" + size;
        }
        else if (iconType == IconType.SAVE)
        {
            file  = "Save-" + size;
        }
        else if (iconType == IconType.SAVE_AS)
        {
            file  = "SaveAs-" + size;
        }
        else if (iconType == IconType.SCHEDULE)
        {
            file  = "Schedule-" + size;
        }
        else if (iconType == IconType.SCHEDULE_JOB)
        {
            file  = "ScheduleJob-" + size;
        }
        else if (iconType == IconType.SEARCH)
        {
            file  = "Search-" + size;
        }
        else if (iconType == IconType.SERVICE)
        {
            file  = "Service-" + size;
        }
        else if (iconType == IconType.START)
        {
            file  = "Start-" + size;
        }
        else if (iconType == IconType.STOP)
        {
            file  = "Stop-" + size;
        }
        else if (iconType == IconType.SYSTEM)
        {
            file  = "System-" + size;
        }
        else if (iconType == IconType.TAG)
        {
            file  = "Tag-" + size;
        }
        else if (iconType == IconType.TOOLS)
        {
            file  = "Tools-" + size;
        }
        else if (iconType == IconType.USER)
        {
            file  = "User-" + size;
        }
        else if (iconType == IconType.VIRTUAL)
        {
            file  = "Virtual-" + size;
        }

        //  ------------------------------------------------------------------------
        //  Establish the icon size directory.
        //  ------------------------------------------------------------------------

        directory = "/images/" + size + "x" + size + "_PNG/";

        //  ------------------------------------------------------------------------
        //  Establish the icon style suffix.
        //  ------------------------------------------------------------------------

        if (iconStyle == IconStyle.NORMAL || iconStyle == IconStyle.ON_CLICK || iconStyle == IconStyle.ROLLOVER)
        {
            suffix = ".png";
        }
        else if (iconStyle == IconStyle.DISABLED)
        {
            suffix = "-d.png";
        }

        // The result comes straight from IconHelper, so a path with no matching resource may yield
        // null.
        result = IconHelper.getImageIcon(directory + file + suffix);
        
        return (result);
    }

    //  ------------------------------------------------------------------------
    //  Public miscellaneous methods.
    //  ------------------------------------------------------------------------

    /**
     * The get miscellaneous icon method is used to obtain a miscellaneous action icon.
     *
     * @param miscellaneousIconType the miscellaneous icon type.
     *
     * @return the associated icon or null if none could be found.
     */
    public ImageIcon getMiscellaneousIcon(final MiscellaneousIconType miscellaneousIconType)
        {
        ImageIcon  result;
        
        String  file;
        String  size;
        String  suffix;
        String  directory;

        // Entries whose names end in 16 leave this default size untouched; only the 9 and 11
        // entries override it.
        size      = "16";
        suffix    = ".png";

        //  ------------------------------------------------------------------------
        //  Establish the sub-directory and default file.
        //  ------------------------------------------------------------------------

        directory = "/images/miscellaneous/";
        // A null or unlisted type falls back to the Disable artwork at 16 pixels.
        file      = "Disable";

        //  ------------------------------------------------------------------------
        //  Establish the icon type.
        //  ------------------------------------------------------------------------

        if (miscellaneousIconType == MiscellaneousIconType.ATTACHMENT_16)
            {
            file  = "Attachment";
            }
        else if (miscellaneousIconType == MiscellaneousIconType.COLLAPSE_9)
            {
            file  = "Collapse";
            size  = "9";
            }
        else if (miscellaneousIconType == MiscellaneousIconType.COLLAPSE_JTREE_9)
            {
            file  = "CollapseJTree";
            size  = "9";
            }
        else if (miscellaneousIconType == MiscellaneousIconType.COLLAPSE_11)
            {
            file  = "Collapse";
            size  = "11";
            }
        else if (miscellaneousIconType == MiscellaneousIconType.COLLAPSE_16)
            {
            file  = "Collapse";
            }
        else if (miscellaneousIconType == MiscellaneousIconType.DESELECT_11)
            {
            file  = "Deselect";
            size  = "11";
            }
        else if (miscellaneousIconType == MiscellaneousIconType.DESELECT_ALL_16)
            {
            file  = "DeselectAll";
            }
        else if (miscellaneousIconType == MiscellaneousIconType.DIRECTORY_16)
            {
            file  = "Directory";
            }
        else if (miscellaneousIconType == MiscellaneousIconType.DISABLE_16)
            {
            file  = "Disable";
            }
        else if (miscellaneousIconType == MiscellaneousIconType.DRAFT_16)
            {
            file  = "Draft";
            }
        else if (miscellaneousIconType == MiscellaneousIconType.ENABLE_16)
            {
            file  = "Enable";
            }
        else if (miscellaneousIconType == MiscellaneousIconType.EXPAND_9)
            {
            file  = "Expand";
            size  = "9";
            }
        else if (miscellaneousIconType == MiscellaneousIconType.EXPAND_JTREE_9)
            {
            file  = "ExpandJTree";
            size  = "9";
            }
        else if (miscellaneousIconType == MiscellaneousIconType.EXPAND_11)
            {
            file  = "Expand";
            size  = "11";
            }
        else if (miscellaneousIconType == MiscellaneousIconType.EXPAND_16)
            {
            file  = "Expand";
            }
        else if (miscellaneousIconType == MiscellaneousIconType.FAVORITE_16)
            {
            file  = "Favorite";
            }
        else if (miscellaneousIconType == MiscellaneousIconType.FIT_TO_SCREEN_16)
            {
            file  = "FitToScreen";
            }
        else if (miscellaneousIconType == MiscellaneousIconType.SELECT_11)
            {
            file  = "Select";
            size  = "11";
            }
        else if (miscellaneousIconType == MiscellaneousIconType.SELECT_ALL_16)
            {
            file  = "SelectAll";
            }
        else if (miscellaneousIconType == MiscellaneousIconType.SERVICE_CATALOG_16)
            {
            file  = "ServiceCatalog";
            }
        else if (miscellaneousIconType == MiscellaneousIconType.SERVICE_REQUEST_16)
            {
            file  = "ServiceRequest";
            }
        else if (miscellaneousIconType == MiscellaneousIconType.ZOOM_CONTENT_16)
            {
            file  = "ZoomContent";
            }
        else if (miscellaneousIconType == MiscellaneousIconType.ZOOM_IN_16)
            {
            file  = "ZoomIn";
            }
        else if (miscellaneousIconType == MiscellaneousIconType.ZOOM_OUT_16)
            {
            file  = "ZoomOut";
            }

        // The size is appended after a hyphen. For example, COLLAPSE_11 yields
        // "/images/miscellaneous/Collapse-11.png", and COLLAPSE_9 and COLLAPSE_16 share the base
        // name "Collapse" but differ only by this size.
        result = IconHelper.getImageIcon(directory + file + "-" + size + suffix);

        return (result);
        }

    //  ------------------------------------------------------------------------
    //  Public status methods.
    //  ------------------------------------------------------------------------

    /**
     * The get status icon method is used to obtain a status icon.
     *
     * @param statusIconSize the status icon size.
     * @param statusIconType the status icon type.
     * @param statusIconStyle the status icon style.
     *
     * @return the associated icon or null if none could be found.
     */
    public ImageIcon getStatusIcon(final StatusIconSize statusIconSize,
                                   final StatusIconType statusIconType,
                                   final StatusIconStyle statusIconStyle)
        {
        ImageIcon  result;
        
        String  file;
        String  size;
        String  suffix;
        String  directory;

        // A null status size keeps this 16 pixel default for both the directory and the file name.
        size      = "16";
        suffix    = ".png";

        //  ------------------------------------------------------------------------
        //  Establish the size sub-directory.
        //  ------------------------------------------------------------------------

        if (statusIconSize == StatusIconSize.SIZE_11_BY_11)
            {
            size = "11";
            }
        else if (statusIconSize == StatusIconSize.SIZE_16_BY_16)
            {
            size = "16";
            }
        else if (statusIconSize == StatusIconSize.SIZE_24_BY_24)
            {
            size = "24";
            }
        else if (statusIconSize == StatusIconSize.SIZE_32_BY_32)
            {
            size = "32";
            }
        else if (statusIconSize == StatusIconSize.SIZE_40_BY_40)
            {
            size = "40";
            }

        //  ------------------------------------------------------------------------
        //  Establish the icon size directory.
        //  ------------------------------------------------------------------------

        directory = "/images/status-PNG-" + size + "x" + size + "/";

        //  ------------------------------------------------------------------------
        //  Establish the icon type.
        //  ------------------------------------------------------------------------

        file = "status-" + size + "-information";

        // The size is embedded in every file name as well as in the directory, so the two always
        // agree.
        if (statusIconType == StatusIconType.PRIORITY_1)
            {
            file  = "priority-" + size + "-1";
            }
        else if (statusIconType == StatusIconType.PRIORITY_2)
            {
            file  = "priority-" + size + "-2";
            }
        else if (statusIconType == StatusIconType.PRIORITY_3)
            {
            file  = "priority-" + size + "-3";
            }
        else if (statusIconType == StatusIconType.PRIORITY_4)
            {
            file  = "priority-" + size + "-4";
            }
        else if (statusIconType == StatusIconType.PRIORITY_5)
            {
            file  = "priority-" + size + "-5";
            }
        else if (statusIconType == StatusIconType.STATUS_BLACKOUT)
            {
            file  = "status-" + size + "-blackout";
            }
        else if (statusIconType == StatusIconType.STATUS_CRITICAL)
            {
            file  = "status-" + size + "-critical";
            }
        else if (statusIconType == StatusIconType.STATUS_INFORMATION)
            {
            file  = "status-" + size + "-information";
            }
        else if (statusIconType == StatusIconType.STATUS_MAINTENANCE)
            {
            file  = "status-" + size + "-maintenance";
            }
        else if (statusIconType == StatusIconType.STATUS_MAJOR)
            {
            file  = "status-" + size + "-major";
            }
        else if (statusIconType == StatusIconType.STATUS_MINOR)
            {
            file  = "status-" + size + "-minor";
            }
        else if (statusIconType == StatusIconType.STATUS_NONE)
            {
            file  = "status-" + size + "-none";
            }
        else if (statusIconType == StatusIconType.STATUS_OK)
            {
            file  = "status-" + size + "-ok";
            }
        else if (statusIconType == StatusIconType.STATUS_UNKNOWN)
            {
            file  = "status-" + size + "-unknown";
            }
        else if (statusIconType == StatusIconType.STATUS_WARNING)
            {
            file  = "status-" + size + "-warning";
            }

        //  ------------------------------------------------------------------------
        //  Establish the icon style suffix.
        //  ------------------------------------------------------------------------

        if (statusIconStyle == StatusIconStyle.NORMAL)
            {
            suffix = ".png";
            }
        else if (statusIconStyle == StatusIconStyle.ON_CLICK)
            {
            suffix = "-oc.png";
            }
        else if (statusIconStyle == StatusIconStyle.ROLLOVER)
            {
            suffix = "-ro.png";
            }

        result = IconHelper.getImageIcon(directory + file + suffix);
        
        return (result);
        }

    //  ------------------------------------------------------------------------
    //  Public progress status methods.
    //  ------------------------------------------------------------------------

    /**
     * The get status progress icon method is used to obtain a status icon.
     *
     * @param statusProgressIconSize the status progress icon size.
     * @param statusProgressIconType the status progress icon type.
     * @param statusProgressIconStyle the status progress icon style.
     *
     * @return the associated icon or null if none could be found.
     */
    public ImageIcon getStatusProgressIcon(final StatusProgressIconSize statusProgressIconSize,
                                           final StatusProgressIconType statusProgressIconType,
                                           final StatusProgressIconStyle statusProgressIconStyle)
        {
        ImageIcon  result;
        
        String  file;
        String  size;
        String  suffix;
        String  directory;

        // The size is fixed at 16 here. The size and style arguments do not change the resulting
        // path.
        size      = "16";
        suffix    = ".png";

        //  ------------------------------------------------------------------------
        //  Establish the size sub-directory.
        //  ------------------------------------------------------------------------

        directory = "/images/status-Progress-PNG-" + size + "x" + size + "/";

        //  ------------------------------------------------------------------------
        //  Establish the icon type.
        //  ------------------------------------------------------------------------

        file  = "status-" + size + "-cancel";

        if (statusProgressIconType == StatusProgressIconType.BLACKOUT)
            {
            file  = "status-" + size + "-blackout";
            }
        else if (statusProgressIconType == StatusProgressIconType.CANCEL)
            {
            file  = "status-" + size + "-cancel";
            }
        else if (statusProgressIconType == StatusProgressIconType.DECOMMISSIONED)
            {
            file  = "status-" + size + "-decommissioned";
            }
        else if (statusProgressIconType == StatusProgressIconType.FENCED)
            {
            file  = "status-" + size + "-fenced";
            }
        else if (statusProgressIconType == StatusProgressIconType.IN_PROGRESS)
            {
            // This file name is mixed case ("InProgress"), unlike the other progress names, so the
            // resource must be named exactly this way.
            file  = "status-" + size + "-InProgress";
            }
        else if (statusProgressIconType == StatusProgressIconType.PAUSE)
            {
            file  = "status-" + size + "-pause";
            }
        else if (statusProgressIconType == StatusProgressIconType.PENDING)
            {
            file  = "status-" + size + "-pending";
            }
        else if (statusProgressIconType == StatusProgressIconType.PROVISIONING)
            {
            file  = "status-" + size + "-provisioning";
            }
        else if (statusProgressIconType == StatusProgressIconType.QUIESCED)
            {
            file  = "status-" + size + "-quiesced";
            }
        else if (statusProgressIconType == StatusProgressIconType.REJECT)
            {
            file  = "status-" + size + "-reject";
            }
        else if (statusProgressIconType == StatusProgressIconType.RUN)
            {
            file  = "status-" + size + "-run";
            }
        else if (statusProgressIconType == StatusProgressIconType.RUNNING)
            {
            file  = "status-" + size + "-running";
            }
        else if (statusProgressIconType == StatusProgressIconType.STOP)
            {
            file  = "status-" + size + "-stop";
            }
        else if (statusProgressIconType == StatusProgressIconType.STOPPED)
            {
            file  = "status-" + size + "-stopped";
            }

        // For example, RUNNING yields "/images/status-Progress-PNG-16x16/status-16-running.png".
        result = IconHelper.getImageIcon(directory + file + suffix);
        
        return (result);
        }

    //  ------------------------------------------------------------------------
    //  Public steps methods.
    //  ------------------------------------------------------------------------

    /**
     * The get Steps icon method is used to obtain a steps icon.
     *
     * @param stepsIconType the steps icon type.
     *
     * @return the associated icon or null if none could be found.
     */
    public ImageIcon getStepsIcon(final StepsIconType stepsIconType)
        {
        ImageIcon  result;
        String  file;
        String  suffix;
        String  directory;

        suffix    = ".png";

        //  ------------------------------------------------------------------------
        //  Establish the sub-directory.
        //  ------------------------------------------------------------------------

        directory = "/images/steps/";

        //  ------------------------------------------------------------------------
        //  Establish the icon type.
        //  ------------------------------------------------------------------------

        file  = "icon_step_completed";

        if (stepsIconType == StepsIconType.COMPLETED)
            {
            file  = "icon_step_completed";
            }
        else if (stepsIconType == StepsIconType.FAILED)
            {
            file  = "icon_step_failed";
            }
        else if (stepsIconType == StepsIconType.NOT_STARTED)
            {
            file  = "icon_step_not_started";
            }
        else if (stepsIconType == StepsIconType.SKIPPED)
            {
            file  = "icon_step_skipped";
            }
        else if (stepsIconType == StepsIconType.STARTED)
            {
            file  = "icon_step_started";
            }
        else if (stepsIconType == StepsIconType.WARNED)
            {
            file  = "icon_step_warned";
            }

        // For example, NOT_STARTED yields "/images/steps/icon_step_not_started.png".
        result = IconHelper.getImageIcon(directory + file + suffix);

        return (result);
        }

    //  ------------------------------------------------------------------------
    //  Public background methods.
    //  ------------------------------------------------------------------------

    /**
     * The get background icon method is used to obtain a background icon.
     *
     * @return the associated icon or null if none could be found.
     */
    public ImageIcon getBackground()
        {
        ImageIcon  result;
        String  file;

        file      = "background.jpg";

        // The path is fixed, so this always loads "/images/background.jpg".
        result = IconHelper.getImageIcon("/images/" + file);

        return (result);
        }

    //  ------------------------------------------------------------------------
    //  Public bmc favicon methods.
    //  ------------------------------------------------------------------------

    /**
     * The get BMC icon favicon method is used to obtain the application icon.
     *
     * @return the associated icon or null if none could be found.
     */
    public ImageIcon getBMCIconFavicon()
        {
        ImageIcon  result;
        String  file;

        file      = "bmc-icon-favicon.png";

        result = IconHelper.getImageIcon("/images/" + file);

        return (result);
        }

    //  ------------------------------------------------------------------------
    //  Public help methods.
    //  ------------------------------------------------------------------------

    /**
     * The get help icon method is used to obtain a help icon.
     *
     * @param helpIconStyle the help icon style.
     * @return the associated icon or null if none could be found.
     */
    public ImageIcon getHelpIcon(final HelpIconStyle helpIconStyle)
        {
        ImageIcon  result;
        String  file;
        String  suffix;

        file      = "help";
        suffix    = ".png";

        //  ------------------------------------------------------------------------
        //  Establish the icon style suffix.
        //  ------------------------------------------------------------------------

        if (helpIconStyle == HelpIconStyle.ON_CLICK)
            {
            suffix = "-oc.png";
            }
        else if (helpIconStyle == HelpIconStyle.ROLLOVER)
            {
            suffix = "-ro.png";
            }

        result = IconHelper.getImageIcon("/images/" + file + suffix);

        return (result);
        }

    /**
     * The get Help icon method is used to obtain a help icon.
     *
     * @return the associated icon or null if none could be found.
     */
    public ImageIcon getHelpIcon()
        {
        ImageIcon  result;
        String  file;
        String  suffix;

        file      = "help";
        suffix    = ".png";

        // This gives the same file as the styled overload with NORMAL.
        result = IconHelper.getImageIcon("/images/" + file + suffix);

        return (result);
        }

    //  ------------------------------------------------------------------------
    //  Public application methods.
    //  ------------------------------------------------------------------------

    /**
     * The get icon method is used to obtain the application frame icon.  This
     * is an older GIF icon if the Java version is below 1.6, otherwise the favicon.
     *
     * @return the associated icon or null if none could be found.
     */
    public ImageIcon getIcon()
        {
        ImageIcon  result;
        String  file;

        file   = "/images/bmc-icon-favicon.png";

        // Any failure while reading, parsing or comparing the Java version is swallowed, so the
        // method still returns the favicon path set above rather than throwing.
        try
            {
            Version                 version;
            Version                 java6Version;
            VersionComparator       comparator;

            version      = Version.parseVersion(SystemProperties.getJavaVersion());
            // Reference version built from "1" and "6"; the comparison below is made against it.
            java6Version = new Version("", "1", "6", "", "", "");
            comparator   = new VersionComparator(null);

            // Only a running Java version that compares below the 1.6 reference switches to the
            // GIF. Equal or newer versions keep the favicon PNG.
            if (comparator.compare(version, java6Version) < 0)
                {
                file = "/images/icon.gif";
                }
           }
        catch (Throwable throwable)
            {
            // Will keep default, and hope for the best
            }

        result = IconHelper.getImageIcon(file);

        return (result);
        }

    //  ------------------------------------------------------------------------
    //  Public image loading methods.
    //  ------------------------------------------------------------------------

    /**
     * The get image delayed method is used to obtain the image delayed icon.
     *
     * @return the ImageIcon or null if the image could not be found.
     */
    public ImageIcon getImageDelayedIcon()
        {
        ImageIcon  result;
        String  file;

        file   = "/images/image-delayed.gif";

        // The path is fixed; a null result means the resource could not be loaded.
        result = IconHelper.getImageIcon(file);

        return (result);
        }

    /**
     * The get image failed method is used to obtain the image failed icon.
     *
     * @return the ImageIcon or null if the image could not be found.
     */
    public ImageIcon getImageFailedIcon()
        {
        ImageIcon  result;
        String  file;

        file   = "/images/image-failed.gif";

        result = IconHelper.getImageIcon(file);

        return (result);
        }

    //  ------------------------------------------------------------------------
    //  Public application methods.
    //  ------------------------------------------------------------------------

    /**
     * The get title bar icon method is used to obtain the application title bar icon. This is
     * an older GIF icon if the Java version is below 1.6, otherwise the 64 X 64 favicon.
     *
     * @return the associated icon or null if none could be found.
     */
    public ImageIcon getTitleBarIcon()
        {
        ImageIcon  result;
        String  file;

        file   = "/images/bmc-icon-favicon-64.png";

        // Any failure in the version check leaves the 64 pixel favicon path in place, so this
        // method never fails because of version parsing.
        try
            {
            Version                 version;
            Version                 java6Version;
            VersionComparator       comparator;

            version      = Version.parseVersion(SystemProperties.getJavaVersion());
            // Reference version built from "1" and "6", the same one used for the frame icon.
            java6Version = new Version("", "1", "6", "", "", "");
            comparator   = new VersionComparator(null);

            // Same rule as the frame icon: only a Java version below the 1.6 reference selects the
            // GIF, otherwise the 64 pixel favicon is kept.
            if (comparator.compare(version, java6Version) < 0)
                {
                file = "/images/title_bar_icon.gif";
                }
           }
        catch (Throwable throwable)
            {
            // Will keep default, and hope for the best
            }

        result = IconHelper.getImageIcon(file);

        return (result);
        }
    }
