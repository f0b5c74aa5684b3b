/*
 * Lets a subclass describe one file type by supplying its FileType, while lookup and removal go
 * through the shared FileTypeHelper keyed by the extension given at construction.
 */
package com.zaldetra.install.utility.platform.windows.filetype;

public abstract class AbstractFileTypeWrapper
{
    private String extension_;

    public AbstractFileTypeWrapper( String extension )
    {
        extension_ = extension;
    }

    public String getExtension()
    {
        return extension_;
    }

    /**
     * Counts as installed whenever the helper finds a file type for this extension.
     */
    public boolean isInstalled()
    {
        return read() != null;
    }

    public void install()
    {
        FileTypeHelper fileTypeHelper = FileTypeHelper.getInstance();
        // Registers whatever getFileType returns, so its extension should match getExtension for
        // read and uninstall to find it.
        fileTypeHelper.create( getFileType() );
    }

    public FileType read()
    {
        FileTypeHelper fileTypeHelper = FileTypeHelper.getInstance();
        return fileTypeHelper.read( getExtension() );
    }

    public void uninstall()
    {
        FileTypeHelper fileTypeHelper = FileTypeHelper.getInstance();
        fileTypeHelper.delete( getExtension(), true );
    }

    public abstract FileType getFileType();
}
