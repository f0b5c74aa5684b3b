package com.zaldetra.install.utility.io.filter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides directory search based on a <code>FileFilter</code> object.
 */
public final class FileFilterSearch {

    /**
     * Search given directory for files matching the passed file filter.
     * 
     * @param file File to check
     * @param filter <code>FileFilter</code> to use for matching
     * @param recurseSubdirectories <code>true</code> if subdirectories should be searched, otherwise <code>false</code>
     * @return <code>List</code> of matches
     */
    public static List<File> findMatches(File file,FileFilter filter,boolean recurseSubdirectories) {
        List<File> result = new ArrayList<File>();
        findMatches(file,filter,recurseSubdirectories,result);
        return result;
    }
    
    /**
     * Search given directory for files matching the passed file filter.
     * This method uses an existing result list to collect items if more than one call is necessary.
     * 
     * @param file File to check
     * @param filter <code>FileFilter</code> to use for matching
     * @param recurseSubdirectories <code>true</code> if subdirectories should be searched, otherwise <code>false</code>
     * @param matches Result list to add objects to
     * @return Result list
     */
    public static List<File> findMatches(File file,FileFilter filter,boolean recurseSubdirectories,List<File> matches) {
     // only operate in directories
        if(file != null && filter != null && file.isDirectory()) {
        // listFiles returns null on I/O error or if the directory vanished, which the check below
        // tolerates.
        File[] children=file.listFiles();
            if(children != null) {
                for(int i=0; i<children.length; i++) {
                    // The filter sees directories too, so a directory is added to the matches when
                    // the filter accepts it.
                    if(filter.accept(children[i])) {
                        matches.add(children[i]);
                    }
                    // Recursion happens whether or not the child matched; non-directories return
                    // at once from the directory check. Symbolic link cycles are not detected.
                    if(recurseSubdirectories) {
                        findMatches(children[i],filter,recurseSubdirectories,matches);
                    }
                }
            }
        }
        // Returns the same list that was passed in, with matches appended in traversal order.
        return matches;
    }
    
    /**
     * Private constructor to defeat instantiation.
     *
     */
    private FileFilterSearch() {
    }    

}
