package com.zaldetra.install.utility.version;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Utility used to compare the versions of certain products.
 *
 */
public class VersionComparator implements Comparator<Version> {
    
    private VersionChanges versionChanges_;

    /**
     * Constructor
     * 
     * @param versionChanges Version changes used to order product names; may be null.
     */
    public VersionComparator(VersionChanges versionChanges) {
        versionChanges_ = versionChanges;
    }
    
    /**
     * Comparator interface.
     *
     * @param v1 The version to compare to v2.
     * @param v2 The version to compare to v1.
     * 
     * @return -1 if v1 is less than v2, 0 if v1 is equal to v2, and 1 if v1 is greater than v2.
     */
    public int compare(Version v1, Version v2) {
        int result = 0;
        
        
        if(v1 == null) {
            if(v2 != null) {
                result = -1;
            }
        }
        else if(v2 == null) {
            result = 1;
        }
        else {        
            // Compares part by part in fixed order: product, release, major, minor, sub-minor,
            // then patch; the first nonzero result wins. A null Version sorts before any non-null
            // one.
            int comparison = compareProductNames(v1.getProduct(), v2.getProduct());
            if(comparison == 0) {
                comparison = compareStringsAsInts(v1.getReleaseVersion(), v2.getReleaseVersion());
                if(comparison == 0) {
                    comparison = compareStringsAsInts(v1.getMajorVersion(), v2.getMajorVersion());
                    if(comparison == 0) {
                        comparison = compareStringsAsInts(v1.getMinorVersion(), v2.getMinorVersion());
                        if(comparison == 0) {
                            comparison = compareStringsAsInts(v1.getSubMinorVersion(), v2.getSubMinorVersion());
                            if(comparison == 0) {
                                comparison = comparePatchLabels(v1.getPatchVersion(), v2.getPatchVersion());
                            }
                        }
                    }
                }
            }
            
            result = comparison;
        }
        
        return result;
    }
    
    /**
     * Compares this to the given object.
     *
     * @param obj The object to compare this to.
     * @return True if the given object is deemed to be equal to this. False otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        // Every VersionComparator is equal to every other, whatever its version changes, and
        // hashCode is based on toString, which is not overridden here.
        if(obj instanceof VersionComparator) {
            result = true;
        }

        return result;
    }

    /**
     * Returns a hash code.
     *
     * @return A hash code for this object.
     */
    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }
    
    /**
     * Utility used to check the internal order of product names.
     *  
     * @param s1 The first string to compare.
     * @param s2 The second string to compare.
     * 
     * @return -1 if s1 precedes s2, 0 if s1 and s2 are equivalent, and 1 if s1 succeeds s2
     */
    public int compareProductNames(String s1, String s2) {
        int result = 0;
        
        String value1 = s1;
        String value2 = s2;
        // Empty and null product names are treated alike and sort first.
        if(value1 != null && value1.equals("")) {
            value1 = null;
        }
        if(value2 != null && value2.equals("")) {
            value2 = null;
        }

        if(value1 == null) {
            if(value2 != null) {
                result = -1;
            }
        }
        else if(value2 == null) {
            result = 1;
        }
        else {
            // Falls back to plain string order, which is replaced only when both names appear in
            // the order built from the version changes.
            result = value1.compareTo(value2);
            if(versionChanges_ != null) {
                List<String> productNames = getOrderedProductNameList();
                if(productNames != null) {
                    int index1 = productNames.indexOf(value1);
                    int index2 = productNames.indexOf(value2);
                    if(index1 >= 0 && index2 >= 0) {
                        if(index1 > index2) {
                            result = 1;
                        }
                        else if(index1 < index2) {
                            result = -1;
                        }
                    }
                }
            }
        }
        
        // Clamps String.compareTo output to -1, 0 or 1.
        if(result < -1) {
            result = -1;
        }
        else if(result > 1) {
            result = 1;
        }
        
        return result;
    }
    
    /**
     * Attempts to treat the given strings as numbers and does a numeric comparison. A value that cannot be
     * interpreted as a number sorts before a number; if neither can be interpreted, they compare as text, a null first.
     * 
     * @param s1 The first string to compare.
     * @param s2 The second string to compare.
     * 
     * @return -1 if s1 precedes s2, 0 if s1 and s2 are equivalent, and 1 if s1 succeeds s2
     */
    public int compareStringsAsInts(String s1, String s2) {
        int result = 0;
        
        String value1 = s1;
        String value2 = s2;
        if(value1 != null && value1.equals("")) {
            value1 = null;
        }
        if(value2 != null && value2.equals("")) {
            value2 = null;
        }

        if(value1 == null && value2 == null) {
            result = 0;
        }
        else {
            // A null or unparsable value sets the result from its side. If both fail, the two
            // values compare as text, with a null first. Numbers compare by value, so "09" equals
            // "9", and a null sorts before a number.
            int parsed1 = 0;
            int parsed2 = 0;
            
            try {
                parsed1 = Integer.parseInt(value1);
            }
            catch(Throwable t) {
                result = -1;
            }
            try {
                parsed2 = Integer.parseInt(value2);
            }
            catch(Throwable t) {
                if(result == 0 || value2 == null) {
                    result = 1;
                }
                else if(value1 == null) {
                    result = -1;
                }
                else {
                    result = Integer.signum(value1.compareTo(value2));
                }
            }

            if(result == 0) {
                if(parsed1 < parsed2) {
                    result = -1;
                }
                else if(parsed1 > parsed2) {
                    result = 1;
                }
            }
        }
        
        return result;    
    }
    
    /**
     * Compares one version patch label to another. Missing labels come first, shorter labels precede
     * longer ones, and labels of equal length are compared lexicographically.
     *
     * @param s1 The first string to compare.
     * @param s2 The second string to compare.
     * 
     * @return -1 if s1 precedes s2, 0 if s1 and s2 are equivalent, and 1 if s1 succeeds s2
     */
    public int comparePatchLabels(String s1, String s2) {
        int result = 0;
        
        String value1 = s1;
        String value2 = s2;
        if(value1 != null && value1.equals("")) {
            value1 = null;
        }
        if(value2 != null && value2.equals("")) {
            value2 = null;
        }

        if(value1 == null) {
            if(value2 != null) {
                result = -1;
            }
        }
        else if(value2 == null) {
            result = 1;
        }
        else {

            // Length decides first, so "rc10" follows "rc9" but also "b" precedes "aa".
            int length1 = value1.length();
            int length2 = value2.length();

            if(length1 > length2) {
                result = 1;
            }
            else if(length1 < length2) {
                result = -1;
            }
            else {
                result = value1.compareTo(value2);
                if(result < -1) {
                    result = -1;
                }
                else if(result > 1) {
                    result = 1;
                }
            }

        }
        
        return result;
    }
    
    /**
     * Builds a product order from the version changes: each previous product is placed before its
     * next product. A previous product first seen after its next one is inserted just before it.
     * Changes with a null Version are skipped, and duplicates are never added. The list is rebuilt
     * on every product comparison.
     */
    private List<String> getOrderedProductNameList() {
        List<String> result = new ArrayList<String>();
        
        if(versionChanges_ != null) {
            Iterator<VersionChange> iter = versionChanges_.iterator();
            while(iter.hasNext()) {
                VersionChange current = iter.next();
                if(current != null) {
                    Version previousVersion = current.getPreviousVersion();
                    Version nextVersion = current.getNextVersion();
                    if(previousVersion != null && nextVersion != null) {
                        String previousProduct = previousVersion.getProduct();
                        String nextProduct = nextVersion.getProduct();
                        if(previousProduct == null) {
                            if(nextProduct != null) {
                                if(!result.contains(nextProduct)) {
                                    result.add(nextProduct);
                                }
                            }
                        }
                        else if(nextProduct == null) {
                            if(!result.contains(previousProduct)) {
                                result.add(previousProduct);
                            }
                        }
                        else {
                            if(result.contains(previousProduct)) {
                                if(!result.contains(nextProduct)) {
                                    result.add(nextProduct);
                                }
                            }
                            else {
                                if(result.contains(nextProduct)) {
                                    result.add(result.indexOf(nextProduct), previousProduct);
                                }
                                else {
                                    result.add(previousProduct);
                                    if(!previousProduct.equals(nextProduct)) {
                                        result.add(nextProduct);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        
        return result;
    }
}
