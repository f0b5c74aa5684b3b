/*
 * Holds the header line of a .reg file as free text, and toString returns that text unchanged.
 * Equality compares the text with EqualsHelper.nullableEquals, and the hash is taken from the same
 * text. REGEDIT4 and WINDOWS_REGISTRY_EDITOR_VERSION_5_00 are shared instances, and because
 * setVersionText is public, changing the text on either one changes it for every holder.
 */
package com.zaldetra.install.configuration.windows;

import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

public class RegistryEditorVersionEntry
    extends AbstractEntry
{
    /**
     * Type code reported by getType.
     */
    public static final int TYPE = 102;

    public RegistryEditorVersionEntry(
        final String versionText
        )
    {
        versionText_ = versionText;
    }

    @Override
    public int getType()
    {
        return TYPE;
    }

    public String getVersionText()
    {
        return versionText_;
    }

    public void setVersionText(
        final String versionText
        )
    {
        versionText_ = versionText;
    }

    @Override
    public RegistryEditorVersionEntry clone()
    {
        String versionText = CloneHelper.nullableClone(getVersionText());

        RegistryEditorVersionEntry result = new RegistryEditorVersionEntry(versionText);

        return result;
    }

    @Override
    public boolean equals(
        final Object obj
        )
    {
        boolean result = false;

        if ((obj != null) && (obj instanceof RegistryEditorVersionEntry))
        {
            RegistryEditorVersionEntry entry = (RegistryEditorVersionEntry) obj;

            // Version Text
            String versionText = getVersionText();
            String otherVersionText = entry.getVersionText();

            if (EqualsHelper.nullableEquals(versionText, otherVersionText))
            {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode()
    {
        // A null version text renders as "null" through StringBuilder.append, so hashing does not
        // throw.
        return toString().hashCode();
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append(getVersionText());

        return result.toString();
    }

    /**
     * These constants are mutable objects; clone one before calling setVersionText if others may
     * hold it.
     */
    public static final RegistryEditorVersionEntry REGEDIT4 = new RegistryEditorVersionEntry("REGEDIT4");
    public static final RegistryEditorVersionEntry WINDOWS_REGISTRY_EDITOR_VERSION_5_00 =
            new RegistryEditorVersionEntry("Windows Registry Editor Version 5.00");

    private String versionText_;
}
