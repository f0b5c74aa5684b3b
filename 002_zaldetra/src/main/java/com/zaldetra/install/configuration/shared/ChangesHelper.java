package com.zaldetra.install.configuration.shared;

import com.zaldetra.install.utility.io.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Applies a list of line changes ("+line" adds, "-line" removes) to a file.
 * 
 */
public final class ChangesHelper
{
    private ChangesHelper()
    {
    }

    /**
     * Apply changes on a file.
     * 
     * @param originalFile
     *            The original file
     * @param changesFile
     *            The changes file
     * @param outputFile
     *            The final file
     * @throws IOException
     *             When anything wrong happens
     */
    public static void applyChanges( File originalFile, File changesFile,
            File outputFile ) throws IOException
    {
        List< String > original = FileHelper.readLines( originalFile, true );
        List< String > changes = FileHelper.readLines( changesFile, true );

        List< String > result = merge( original, changes );

        FileHelper.writeLines( result, outputFile );
    }

    /**
     * Edits the original list in place and returns that same list; changes apply in file order, so
     * "+a" then "-a" leaves no "a".
     */
    private static List< String > merge( List< String > original,
            List< String > changes )
    {
        Iterator< String > iter = changes.iterator();
        while ( iter.hasNext() )
        {
            String currentChange = iter.next();
            // An empty change line makes charAt throw StringIndexOutOfBoundsException; lines
            // starting with any other character are ignored.
            char changeType = currentChange.charAt( 0 );
            String changeFile = currentChange.substring( 1 );

            if ( changeType == '+' )
            {
                // Adding is skipped when the line is already present, so applying the same changes
                // twice gives the same result.
                if ( !original.contains( changeFile ) )
                {
                    original.add( changeFile );
                }
            }
            else if ( changeType == '-' )
            {
                if ( original.contains( changeFile ) )
                {
                    // List.remove(Object) drops only the first equal line, so a duplicated line in
                    // the original keeps its later copies.
                    original.remove( changeFile );
                }
            }
        }
        return original;
    }
}
