package com.zaldetra.install.utility.version;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;

import java.io.Serializable;
import java.text.ParseException;
import java.util.StringTokenizer;

/**
 * Used to hold version information: product, release, major, minor, sub-minor and patch parts.
 *
 * Version semantics vary per product. For some products and version schemes, certain fields in this class may be 
 * null or some other value that is not viewed as the recommend way to represent version data in this class.
 * Therefore, it is incumbent on the methods of this class to do their best to produce meaningful results.
 */
public class Version implements PublicallyCloneable<Version>,
                                DataStructureConverter<Version>,
                                Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     */
    public Version() {
        // Release is "" here, unlike NULL_VERSION where it is null; equals compares them field by
        // field, so the two differ there, but both print as "" through toPrettyString and so still
        // compare equal.
        this(null, "", null, null, null, null);
    }

    /**
     * Constructor
     * 
     * @param product
     * @param releaseVersion
     * @param majorVersion
     * @param minorVersion
     * @param subMinorVersion
     * @param patchVersion
     */
    public Version(String product,
                   String releaseVersion,
                   String majorVersion,
                   String minorVersion,
                   String subMinorVersion,
                   String patchVersion) {
        product_ = product;
        releaseVersion_ = releaseVersion;
        majorVersion_ = majorVersion;
        minorVersion_ = minorVersion;
        subMinorVersion_ = subMinorVersion;
        patchVersion_ = patchVersion;
    }

    /**
     * Splits a dotted string into its parts. The first token gives product and release:
     * "ABC12.3.00" yields product "ABC", release "12", major "3", minor "00". With four or more
     * tokens the third is the minor and the fourth splits into sub-minor and patch, and any
     * further tokens replace that patch with ".tok" pairs. A null input throws ParseException at
     * offset 0.
     */
    public static Version parseVersion(String version) throws ParseException {
        if(version == null) {
            throw new ParseException("Cannot parse version [" + version + "]", 0);
        }
        String product = null;
        String releaseVersion = null;
        String majorVersion = null;
        String minorVersion = null;
        String subMinorVersion = null;
        String patchVersion = null;
        
        // An empty string or one of only dots has no tokens and is rejected with ParseException.
        StringTokenizer tokenizer = new StringTokenizer(version, ".");
        if(!tokenizer.hasMoreTokens()) {
            throw new ParseException("Cannot parse version [" + version + "]", 0);
        }
        String productRelease = tokenizer.nextToken();
        String[] productAndRelease = splitProductRelease(productRelease);
        product = productAndRelease[0];
        releaseVersion = productAndRelease[1];
        
        if(tokenizer.hasMoreTokens()) {
            majorVersion = tokenizer.nextToken();
            if(tokenizer.hasMoreTokens()) {
                // Named minorPatch because with exactly three tokens it is split into minor and
                // patch; with more it is taken whole as the minor.
                String minorPatch = tokenizer.nextToken();
                if(tokenizer.hasMoreTokens()) {
                    minorVersion = minorPatch;
                    minorPatch = tokenizer.nextToken();
                    String[] subMinorAndPatch = splitMinorPatch(minorPatch);
                    subMinorVersion = subMinorAndPatch[0];
                    patchVersion = subMinorAndPatch[1];
                    if(tokenizer.hasMoreTokens()) {
                        patchVersion = "." + tokenizer.nextToken();
                        while(tokenizer.hasMoreTokens()) {
                            patchVersion += "." + tokenizer.nextToken();
                        }
                    }
                }
                else {
                    // Three tokens: "1.2.3rc" gives minor "3" and patch "rc".
                    String[] minorAndPatch = splitMinorPatch(minorPatch);
                    minorVersion = minorAndPatch[0];
                    patchVersion = minorAndPatch[1];
                }
            }
        }
        
        return new Version(product, releaseVersion, majorVersion, minorVersion, subMinorVersion, patchVersion);
    }
    /**
     * 
     * Returns the build version, prefixed by the product name if there is one.
     * 
     * @param includeMajorMinorSeparator true if to place a dot inbetween releaseVersion, majorVersion, minorVersion, and subMinorVersion
     * @return The build version including the product name
     */
    public String getBuildVersion(boolean includeMajorMinorSeparator) {
        StringBuilder result = new StringBuilder();
        String product = getProduct();
        if(product != null) {
            result.append(product);
        }
        // The product is joined directly to the number with no separator, matching how
        // parseVersion splits it.
        result.append(getBuildVersionNumber(includeMajorMinorSeparator));
        return result.toString();
    }

    /**
     * 
     * Get the build version, without the product name
     * 
     * @param includeMajorMinorSeparator true if to place a dot inbetween releaseVersion, majorVersion, minorVersion, and subMinorVersion
     * @return The build version without the product name
     */
    public String getBuildVersionNumber(boolean includeMajorMinorSeparator) {
        StringBuilder result = new StringBuilder();

        String releaseVersion = getReleaseVersion();
        String majorVersion =  getMajorVersion();
        String minorVersion =  getMinorVersion();
        String subMinorVersion = getSubMinorVersion();
        String patchVersion =  getPatchVersion();
        
        if(releaseVersion != null) {
            result.append(releaseVersion);
            // A dot follows a part only when a later numbered part is present, so no trailing dot
            // is written. The patch is never preceded by a dot; it carries its own leading text,
            // such as ".5" or "rc".
            if(includeMajorMinorSeparator && (majorVersion != null || minorVersion != null || subMinorVersion != null)) {
                result.append(".");
            }
        }
        
        if(majorVersion != null) {
            result.append(majorVersion);
            if(includeMajorMinorSeparator && (minorVersion != null || subMinorVersion != null)) {
                result.append(".");
            }
        }

        // Unlike toPrettyString, empty strings are appended here and still trigger a separator, so
        // "" parts can yield doubled dots.
        if(minorVersion != null) {
            result.append(minorVersion);
            if(includeMajorMinorSeparator && subMinorVersion != null) {
                result.append(".");
            }
        }

        if(subMinorVersion != null) {
            result.append(subMinorVersion);
        }
        
        if(patchVersion != null) {
            result.append(patchVersion);            
        }
        
        return result.toString();
    }
    
    /**
     * @return the product_
     */
    public String getProduct() {
        return product_;
    }

    /**
     * @param product the product_ to set
     */
    public void setProduct(String product) {
        this.product_ = product;
    }

    /**
     * @return the releaseVersion_
     */
    public String getReleaseVersion() {
        return releaseVersion_;
    }

    /**
     * @param releaseVersion_ the releaseVersion_ to set
     */
    public void setReleaseVersion(String releaseVersion_) {
        this.releaseVersion_ = releaseVersion_;
    }

    /**
     * @return the majorVersion_
     */
    public String getMajorVersion() {
        return majorVersion_;
    }

    /**
     * @param majorVersion_ the majorVersion_ to set
     */
    public void setMajorVersion(String majorVersion_) {
        this.majorVersion_ = majorVersion_;
    }

    /**
     * @return the minorVersion_
     */
    public String getMinorVersion() {
        return minorVersion_;
    }

    /**
     * @param minorVersion_ the minorVersion_ to set
     */
    public void setMinorVersion(String minorVersion_) {
        this.minorVersion_ = minorVersion_;
    }

    /**
     * @return the subMinorVersion_
     */
    public String getSubMinorVersion() {
        return subMinorVersion_;
    }

    /**
     * @param subMinorVersion_ the subMinorVersion_ to set
     */
    public void setSubMinorVersion(String subMinorVersion_) {
        this.subMinorVersion_ = subMinorVersion_;
    }

    /**
     * @return the patchVersion_
     */
    public String getPatchVersion() {
        return patchVersion_;
    }

    /**
     * @param patchVersion the patchVersion_ to set
     */
    public void setPatchVersion(String patchVersion) {
        this.patchVersion_ = patchVersion;
    }

    /**
     * Returns a copy of this.
     * 
     * @return A copy of this object.
     */
    @Override
    public Version clone() {
        Version result = null;
        // Each field is copied through the null-tolerant helper, so null parts stay null in the
        // copy.
        String productName = CloneHelper.nullableClone(getProduct());
        String releaseVersion = CloneHelper.nullableClone(getReleaseVersion());
        String majorVersion = CloneHelper.nullableClone(getMajorVersion());
        String minorVersion = CloneHelper.nullableClone(getMinorVersion());
        String subMinorVersion = CloneHelper.nullableClone(getSubMinorVersion());
        String patchVersion = CloneHelper.nullableClone(getPatchVersion());
        
        result = new Version(productName, releaseVersion, majorVersion, minorVersion, subMinorVersion, patchVersion);

        return result;
    }
     
    
    /**
     * Creates a Version from the given dataStructure.
     *
     * @param dataStructure The dataStructure to extract data from.
     * @return A Version object
     * @throws IncompatibleDataStructureException Thrown if the given dataStructure is not compatible with this
     *             class.
     */
    public Version convertFromDataStructure(DataStructure dataStructure)
        throws IncompatibleDataStructureException {
        Version result = null;
        
        String datatype = dataStructure.getDatatype();
        // The datatype must name this exact class; a DataStructure written for a subclass is
        // rejected.
        if(!datatype.equals(this.getClass().getName())) {
            throw new IncompatibleDataStructureException("Datastructure datatype: " + datatype + " is not compatible with " + this.getClass().getName());
        }

        // Absent keys come back as null, which mirrors convertToDataStructure skipping null
        // fields.
        String product = dataStructure.getDataStructurePrimitiveValue("product", null);
        String releaseVersion = dataStructure.getDataStructurePrimitiveValue("releaseVersion", null);
        String majorVersion = dataStructure.getDataStructurePrimitiveValue("majorVersion", null);
        String minorVersion = dataStructure.getDataStructurePrimitiveValue("minorVersion", null);
        String subMinorVersion = dataStructure.getDataStructurePrimitiveValue("subMinorVersion", null);
        String patchVersion = dataStructure.getDataStructurePrimitiveValue("patchVersion", null);

        result = new Version(product, releaseVersion, majorVersion, minorVersion, subMinorVersion, patchVersion);

        return result;
    }

    public DataStructure convertToDataStructure(String id, Version obj) {
        // Only non-null fields are written, so a round trip through convertFromDataStructure
        // restores nulls as nulls.
        DataStructure result = new DataStructure(id, obj.getClass());
        String product = obj.getProduct();
        if(product != null) {
            result.add(new DataStructurePrimitive("product", "String", product));
        }
        String releaseVersion = obj.getReleaseVersion();
        if(releaseVersion != null) {
            result.add(new DataStructurePrimitive("releaseVersion", "String", releaseVersion));
        }
        String majorVersion = obj.getMajorVersion();
        if(majorVersion != null) {
            result.add(new DataStructurePrimitive("majorVersion", "String", majorVersion));
        }
        String minorVersion = obj.getMinorVersion();
        if(minorVersion != null) {
            result.add(new DataStructurePrimitive("minorVersion", "String", minorVersion));
        }
        String subMinorVersion = obj.getSubMinorVersion();
        if(subMinorVersion != null) {
            result.add(new DataStructurePrimitive("subMinorVersion", "String", subMinorVersion));
        }
        String patchVersion = obj.getPatchVersion();
        if(patchVersion != null) {
            result.add(new DataStructurePrimitive("patchVersion", "String", patchVersion));
        }
        return result;
    }
    
    /**
     * Compares this object to the given object.
     *
     * @param obj The object to compare this object to.
     * @return True if the given object is deemed to be equal to this object.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if(obj != null && obj instanceof Version) {
            Version version = (Version)obj;

            String product = this.getProduct();
            String otherProduct = version.getProduct();
            String releaseVersion = this.getReleaseVersion();
            String otherReleaseVersion = version.getReleaseVersion();
            String majorVersion = this.getMajorVersion();
            String otherMajorVersion = version.getMajorVersion();
            String minorVersion = this.getMinorVersion();
            String otherMinorVersion = version.getMinorVersion();
            String subMinorVersion = this.getSubMinorVersion();
            String otherSubMinorVersion = version.getSubMinorVersion();
            String patchVersion = this.getPatchVersion();
            String otherPatchVersion = version.getPatchVersion();

            
            // Field-wise equality is tried first; failing that, versions that print the same
            // through toPrettyString are still equal, for example product "A" with release "12"
            // and product "A1" with release "2".
            if(EqualsHelper.nullableEquals(product, otherProduct) && 
            	EqualsHelper.nullableEquals(releaseVersion, otherReleaseVersion) &&
            	EqualsHelper.nullableEquals(majorVersion, otherMajorVersion) &&
            	EqualsHelper.nullableEquals(minorVersion, otherMinorVersion) &&
            	EqualsHelper.nullableEquals(subMinorVersion, otherSubMinorVersion) &&
            	EqualsHelper.nullableEquals(patchVersion, otherPatchVersion)) {
                result = true;
            }
            else if(this.toPrettyString().equals(version.toPrettyString())) {
                result = true;
            }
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
        // Hashes the pretty string, which matches for every pair of versions that equals accepts.
        return this.toPrettyString().hashCode();
    }

    /**
     * Returns a String representation of this object.
     *
     * @return A String representation of this object.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + this.getClass().getName());
        result.append(",product=" + this.getProduct());
        result.append(",releaseVersion=" + this.getReleaseVersion());
        result.append(",majorVersion=" + this.getMajorVersion());
        result.append(",minorVersion=" + this.getMinorVersion());
        result.append(",subMinorVersion=" + this.getSubMinorVersion());
        result.append(",patchVersion=" + this.getPatchVersion());
        result.append("]");
        return result.toString();
    }
    
    /**
     * Returns a user-friendly string of the version.
     *
     * @return A user-friendly String representation of this object.
     */
    public String toPrettyString() {
        StringBuilder result = new StringBuilder();
        
        String product = this.getProduct();
        String releaseVersion = this.getReleaseVersion();
        String majorVersion = this.getMajorVersion();
        String minorVersion = this.getMinorVersion();
        String subMinorVersion = this.getSubMinorVersion();
        String patchVersion = this.getPatchVersion();
        
        // Product and release are concatenated without a separator, matching the form parseVersion
        // reads.
        if(product != null) {
            result.append(product);
        }
        if(releaseVersion != null) {
            result.append(releaseVersion);
        }
        // Empty middle parts are skipped along with their dot; a dot is written only after
        // something has already been appended.
        if(majorVersion != null && !majorVersion.equals("")) {
            if(result.length() > 0) {
                result.append('.');
            }
            result.append(majorVersion);
        }
        if(minorVersion != null && !minorVersion.equals("")) {
            if(result.length() > 0) {
                result.append('.');
            }
            result.append(minorVersion);
        }
        if(subMinorVersion != null && !subMinorVersion.equals("")) {
            if(result.length() > 0) {
                result.append('.');
            }
            result.append(subMinorVersion);
        }
        // The patch is appended without a dot because it carries its own prefix.
        if(patchVersion != null) {
            result.append(patchVersion);
        }
        
        return result.toString();
    }
    
    /**
     * Scans from the end, collecting trailing digits as the release; everything from the last
     * non-digit back is the product. "ABC12" gives {"ABC", "12"}, "12" gives {null, "12"}, "ABC"
     * gives {"ABC", null}.
     */
    private static String[] splitProductRelease(String productRelease) {
        String[] result = new String[2];
        StringBuilder productBuffer = new StringBuilder();
        StringBuilder releaseBuffer = new StringBuilder();

        char[] data = productRelease.toCharArray();
        boolean foundReleaseStart = false;
        for(int i = data.length - 1; i >= 0; i--) {
            if(foundReleaseStart) {
                productBuffer.append(data[i]);
            }
            else if(!Character.isDigit(data[i])) {
                foundReleaseStart = true;
                productBuffer.append(data[i]);
            }
            else {
                releaseBuffer.append(data[i]);
            }
        }
        
        if(productBuffer.length() > 0) {
            result[0] = productBuffer.reverse().toString();
        }
        if(releaseBuffer.length() > 0) {
            result[1] = releaseBuffer.reverse().toString();
        }

        return result;
    }
    
    /**
     * Scans from the start, collecting leading digits as the minor; the first non-digit and
     * everything after it form the patch. "3rc1" gives {"3", "rc1"}, "rc" gives {null, "rc"}.
     */
    private static String[] splitMinorPatch(String minorPatch) {
        String[] result = new String[2];
        StringBuilder minorBuffer = new StringBuilder();
        StringBuilder patchBuffer = new StringBuilder();

        char[] data = minorPatch.toCharArray();
        boolean foundPatchStart = false;
        for(int i = 0; i < data.length; i++) {
            if(foundPatchStart) {
                patchBuffer.append(data[i]);
            }
            else if(!Character.isDigit(data[i])) {
                foundPatchStart = true;
                patchBuffer.append(data[i]);
            }
            else {
                minorBuffer.append(data[i]);
            }
        }
        
        if(minorBuffer.length() > 0) {
            result[0] = minorBuffer.toString();
        }
        if(patchBuffer.length() > 0) {
            result[1] = patchBuffer.toString();
        }

        return result;
    }

    /**
     * Shared mutable instances; the setters on Version can change them for every user.
     */
    public static final Version NULL_VERSION = new Version(null, null, null, null, null, null);
    public static final Version FRAMEWORK_VERSION = new Version(null, "12", "3", "00", null, null);
    
    private String product_;
    private String releaseVersion_;
    private String majorVersion_;
    private String minorVersion_;
    private String subMinorVersion_;
    private String patchVersion_;
   
}
