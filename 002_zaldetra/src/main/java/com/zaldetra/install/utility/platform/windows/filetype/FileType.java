package com.zaldetra.install.utility.platform.windows.filetype;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.text.mime.MIMEContentType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Defines a new File Type.
 * A File Type describes a file extension in the Windows Registry.
 *
 * To install a new File Type using an InstallShield JScript:
 *
 *      importPackage( Packages.com.bmc.install.utility.platform.windows.filetype );
 *      var fileType = new FileType( extension, internalName, description );
 *      fileType.setContentType( ... )
 *      ...
 *      fileType.setAlwaysShowExt( true );
 *      fileType.setNeverShowExt( false );
 *
 *      var helper = FileTypeHelper.getInstance();
 *      helper.create( fileType );
 */
public class FileType
    implements PublicallyCloneable<FileType>
{
    /**
     * The file extension.
     */
    private String extension_;

    /**
     * The internal name of the file type.
     */
    private String internalName_;

    /**
     * The Content Type.
     */
    private MIMEContentType contentType_;

    /**
     * The description of the file type. For example: "My wonderful file type".
     */
    private String description_;

    /**
     * The default icon.
     */
    private FileTypeDefaultIcon defaultIcon_;

    /**
     * The collection of shell commands.
     */
    private List<FileTypeShellCommand> shellCommands_;

    /**
     * The info tip.
     */
    private String infoTip_;

    /**
     * The friendly type name. Should be in the form: "@drive:\path\filename.ext,-resid"
     */
    private String friendlyTypeName_;

    /**
     * The verb for the default command
     */
    private String defaultCommand_;

    /**
     * Specifies whether the extension is always shown in Explorer
     */
    private boolean alwaysShowExt_;

    /**
     * Specifies whether the extension is never shown in Explorer
     */
    private boolean neverShowExt_;

    /**
     * Suppress the Open menu item default behavior
     */
    private boolean noOpen_;

    /**
     * Create a new FileType
     *
     * @param extension The file extension
     * @param internalName The internal name
     * @param description The description
     */
    public FileType(String extension, String internalName, String description)
    {
        this.extension_ = extension;
        this.internalName_ = internalName;
        this.description_ = description;
        this.defaultIcon_ = null;
        // The list starts empty and is never set to null by any code here, so the add and remove
        // methods do not check for null.
        this.shellCommands_ = new ArrayList<FileTypeShellCommand>();
        this.infoTip_ = null;
        this.friendlyTypeName_ = null;
        this.defaultCommand_ = null;
        this.alwaysShowExt_ = false;
        this.neverShowExt_ = false;
        this.noOpen_ = false;
    }

    /**
     * Get the extension of the file type.
     *
     * @see #extension_
     */
    public String getExtension()
    {
        return this.extension_;
    }

    /**
     * Set the extension of the file type.
     *
     * @see #extension_
     */
    public void setExtension(String extension)
    {
        this.extension_ = extension;
    }

    /**
     * Get the internal name of the file type
     *
     * @see #internalName_
     */
    public String getInternalName()
    {
        return this.internalName_;
    }

    /**
     * Set the internal name of the file type
     *
     * @see #internalName_
     */
    public void setInternalName(String internalName)
    {
        this.internalName_ = internalName;
    }

    /**
     * Get the content type
     *
     * @see #contentType_
     */
    public MIMEContentType getContentType()
    {
        return this.contentType_;
    }

    /**
     * Set the content type
     *
     * @see #contentType_
     */
    public void setContentType(MIMEContentType contentType)
    {
        this.contentType_ = contentType;
    }

    /**
     * Get the description
     *
     * @see #description_
     */
    public String getDescription()
    {
        return this.description_;
    }

    /**
     * Set the description
     *
     * @see #description_
     */
    public void setDescription(String description)
    {
        this.description_ = description;
    }

    /**
     * Get the default icon
     *
     * @see #defaultIcon_
     */
    public FileTypeDefaultIcon getDefaultIcon()
    {
        return this.defaultIcon_;
    }

    /**
     * Set the default icon
     *
     * @see #defaultIcon_
     */
    public void setDefaultIcon(FileTypeDefaultIcon defaultIcon)
    {
        this.defaultIcon_ = defaultIcon;
    }

    /**
     * Get the shell commands
     *
     * @see #shellCommands_
     */
    public List<FileTypeShellCommand> getShellCommands()
    {
        List<FileTypeShellCommand> result = null;

        if( this.shellCommands_ != null )
        {
            // Callers get a read-only view, not a copy; later adds and removes on this object show
            // through it.
            result = Collections.unmodifiableList(this.shellCommands_);
        }

        return result;
    }

    /**
     * Add a shell command
     *
     * @param shellCommand The shell command to add
     *
     * @see #shellCommands_
     */
    public void addShellCommand(FileTypeShellCommand shellCommand)
    {
        // A command that is already present, as judged by its equals, is not added twice, so the
        // list acts as an ordered set.
        if( ! this.shellCommands_.contains(shellCommand) )
        {
            this.shellCommands_.add(shellCommand);
        }
    }

    /**
     * Remove the first shell command whose name matches, ignoring case.
     */
    public void removeShellCommand(String name)
    {
        Iterator<FileTypeShellCommand> iter = this.shellCommands_.iterator();

        boolean done = false;
        // The loop stops after the first match, so only one of several commands with the same name
        // is removed.
        while( iter.hasNext() && !done )
        {
            FileTypeShellCommand current = iter.next();
            // The name is compared ignoring case; a command whose getName() returns null makes
            // this throw.
            if( current.getName().equalsIgnoreCase(name) )
            {
                iter.remove();
                done = true;
            }
        }
    }

    /**
     * Remove a shell command
     *
     * @param shellCommand The shell command to remove
     */
    public void removeShellCommand(FileTypeShellCommand shellCommand)
    {
        if( shellCommand != null )
        {
            // The command is removed by name, not by equals, so a command with the same name but
            // other settings is also removed. A null argument does nothing.
            removeShellCommand(shellCommand.getName());
        }
    }

    /**
     * Get the info tip
     *
     * @see #infoTip_
     */
    public String getInfoTip()
    {
        return this.infoTip_;
    }

    /**
     * Set the info tip
     *
     * @see #infoTip_
     */
    public void setInfoTip(String infoTip)
    {
        this.infoTip_ = infoTip;
    }

    /**
     * Get the friendly type name
     *
     * @see #friendlyTypeName_
     */
    public String getFriendlyTypeName()
    {
        return this.friendlyTypeName_;
    }

    /**
     * Set the friendly type name
     *
     * @see #friendlyTypeName_
     */
    public void setFriendlyTypeName(String friendlyTypeName)
    {
        this.friendlyTypeName_ = friendlyTypeName;
    }

    /**
     * Get the default command
     *
     * @see #defaultCommand_
     */
    public String getDefaultCommand()
    {
        return this.defaultCommand_;
    }

    /**
     * Set the default command
     *
     * @see #defaultCommand_
     */
    public void setDefaultCommand(String defaultCommand)
    {
        this.defaultCommand_ = defaultCommand;
    }

    /**
     * Get the always show extension flag
     *
     * @see #alwaysShowExt_
     */
    public boolean getAlwaysShowExt()
    {
        return this.alwaysShowExt_;
    }

    /**
     * Set the always show extension flag
     *
     * @see #alwaysShowExt_
     */
    public void setAlwaysShowExt(boolean alwaysShowExt)
    {
        this.alwaysShowExt_ = alwaysShowExt;
    }

    /**
     * Get the never show extension flag
     *
     * @see #neverShowExt_
     */
    public boolean getNeverShowExt()
    {
        return this.neverShowExt_;
    }

    /**
     * Set the never show extension flag
     *
     * @see #neverShowExt_
     */
    public void setNeverShowExt(boolean neverShowExt)
    {
        this.neverShowExt_ = neverShowExt;
    }

    /**
     * Get the no open flag
     *
     * @see #noOpen_
     */
    public boolean getNoOpen()
    {
        return this.noOpen_;
    }

    /**
     * Set the no open flag
     *
     * @see #noOpen_
     */
    public void setNoOpen(boolean noOpen)
    {
        this.noOpen_ = noOpen;
    }

    /**
     * Clone a FileType
     */
    @Override
    public FileType clone()
    {
        String extension = CloneHelper.nullableClone(getExtension());
        String internalName = CloneHelper.nullableClone(getInternalName());
        MIMEContentType contentType = CloneHelper.nullableClone(getContentType());
        String description = CloneHelper.nullableClone(getDescription());
        FileTypeDefaultIcon defaultIcon = CloneHelper.nullableClone(getDefaultIcon());
        // This list is read through getShellCommands(), so the unmodifiable view is what gets
        // cloned; the loop below copies its entries into the new object's own list.
        List<FileTypeShellCommand> shellCommands = CloneHelper.nullableClone(getShellCommands());
        String infoTip = CloneHelper.nullableClone(getInfoTip());
        String friendlyTypeName = CloneHelper.nullableClone(getFriendlyTypeName());
        String defaultCommand = CloneHelper.nullableClone(getDefaultCommand());
        boolean alwaysShowExt = getAlwaysShowExt();
        boolean neverShowExt = getNeverShowExt();
        boolean noOpen = getNoOpen();

        // The constructor resets every optional field, so each one is set again below.
        FileType result = new FileType(extension, internalName, description);

        result.setContentType(contentType);
        result.setDefaultIcon(defaultIcon);
        // addShellCommand skips duplicates, so the clone keeps the original order of the commands.
        for( FileTypeShellCommand shellCommand : shellCommands )
        {
            result.addShellCommand(shellCommand);
        }
        result.setInfoTip(infoTip);
        result.setFriendlyTypeName(friendlyTypeName);
        result.setDefaultCommand(defaultCommand);
        result.setAlwaysShowExt(alwaysShowExt);
        result.setNeverShowExt(neverShowExt);
        result.setNoOpen(noOpen);

        return result;
    }

    /**
     * See if 2 FileTypes are equal
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;

        // A null argument or one of another type gives false; subclasses also match, since
        // instanceof is used.
        if( obj != null &&
            obj instanceof FileType )
        {
            FileType other = (FileType)obj;

            String thisExtension = this.getExtension();
            String otherExtension = other.getExtension();

            String thisInternalName = this.getInternalName();
            String otherInternalName = other.getInternalName();

            MIMEContentType thisContentType = this.getContentType();
            MIMEContentType otherContentType = other.getContentType();

            String thisDescription = this.getDescription();
            String otherDescription = other.getDescription();

            FileTypeDefaultIcon thisDefaultIcon = this.getDefaultIcon();
            FileTypeDefaultIcon otherDefaultIcon = other.getDefaultIcon();

            List<FileTypeShellCommand> thisShellCommands = this.getShellCommands();
            List<FileTypeShellCommand> otherShellCommands = other.getShellCommands();

            String thisInfoTip = this.getInfoTip();
            String otherInfoTip = other.getInfoTip();

            String thisFriendlyTypeName = this.getFriendlyTypeName();
            String otherFriendlyTypeName = other.getFriendlyTypeName();

            String thisDefaultCommand = this.getDefaultCommand();
            String otherDefaultCommand = other.getDefaultCommand();

            boolean thisAlwaysShowExt = this.getAlwaysShowExt();
            boolean otherAlwaysShowExt = other.getAlwaysShowExt();

            boolean thisNeverShowExt = this.getNeverShowExt();
            boolean otherNeverShowExt = other.getNeverShowExt();

            boolean thisNoOpen = this.getNoOpen();
            boolean otherNoOpen = other.getNoOpen();

            // The shell command lists are compared in order, so the same commands added in a
            // different order make the two objects unequal.
            if( EqualsHelper.nullableEquals(thisExtension, otherExtension) &&
                EqualsHelper.nullableEquals(thisInternalName, otherInternalName) &&
                EqualsHelper.nullableEquals(thisContentType, otherContentType) &&
                EqualsHelper.nullableEquals(thisDescription, otherDescription) &&
                EqualsHelper.nullableEquals(thisDefaultIcon, otherDefaultIcon) &&
                EqualsHelper.nullableEquals(thisShellCommands, otherShellCommands) &&
                EqualsHelper.nullableEquals(thisInfoTip, otherInfoTip) &&
                EqualsHelper.nullableEquals(thisFriendlyTypeName, otherFriendlyTypeName) &&
                EqualsHelper.nullableEquals(thisDefaultCommand, otherDefaultCommand) &&
                ( thisAlwaysShowExt == otherAlwaysShowExt ) &&
                ( thisNeverShowExt == otherNeverShowExt ) &&
                ( thisNoOpen == otherNoOpen) )
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * The hash code is calculated off the string representation
     */
    @Override
    public int hashCode()
    {
        // The hash is built from the toString output, so changing any field changes the hash; an
        // instance should not be changed while stored in a HashSet or used as a HashMap key.
        return toString().hashCode();
    }

    /**
     * Return the string representation
     */
    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append("["); //$NON-NLS-1$
        result.append("class=" + getClass().getName()); //$NON-NLS-1$
        result.append(",extension=" + getExtension()); //$NON-NLS-1$
        result.append(",internalName="+ getInternalName()); //$NON-NLS-1$
        result.append(",contentType=" + getContentType()); //$NON-NLS-1$
        result.append(",description=" + getDescription()); //$NON-NLS-1$
        result.append(",defaultIcon=" + getDefaultIcon()); //$NON-NLS-1$
        // The list goes through ToStringHelper, so the commands' own string forms, and through
        // them the hash, follow the order of the list.
        result.append(",shellCommands=" + ToStringHelper.toString(getShellCommands())); //$NON-NLS-1$
        result.append(",infoTip=" + getInfoTip()); //$NON-NLS-1$
        result.append(",friendlyTypeName=" + getFriendlyTypeName()); //$NON-NLS-1$
        result.append(",defaultCommand=" + getDefaultCommand()); //$NON-NLS-1$
        result.append(",alwaysShowExt=" + getAlwaysShowExt()); //$NON-NLS-1$
        result.append(",neverShowExt=" + getNeverShowExt()); //$NON-NLS-1$
        result.append(",noOpen=" + getNoOpen()); //$NON-NLS-1$
        result.append("]"); //$NON-NLS-1$

        return result.toString();
    }
}
