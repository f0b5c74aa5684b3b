/*
 * Models one SDDL access control entry and converts it to and from its six-field text form:
 * type;flags;rights;object GUID;inherit object GUID;account SID. Reading splits the text on
 * semicolons and resolves each code through the nested enums. Writing walks the same fields in the
 * same order to rebuild the string. Rights live in a nested class that keeps a list of rights and
 * its text in step, or keeps only the text when it is a hexadecimal mask. Equality, cloning and
 * the text behind the hash cover the same six fields.
 */
package com.zaldetra.install.utility.platform.windows.authorization;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class AccessControlEntry implements PublicallyCloneable<AccessControlEntry> {
    /**
     * Turns one entry's text into an object; enclosing parentheses are optional and are removed
     * only when both are present. Unknown type, flag or right codes become null rather than an
     * error, while a malformed GUID makes UUID.fromString throw IllegalArgumentException. Example:
     * "(A;CIOI;GA;;;BU)" yields type SDDL_ACCESS_ALLOWED, flags [SDDL_CONTAINER_INHERIT,
     * SDDL_OBJECT_INHERIT], rights [SDDL_GENERIC_ALL], no GUIDs and account "BU".
     */
    public static AccessControlEntry readSecurityDescriptorDefinitionLanguage(String ace) throws ParseException {
        AccessControlEntry result = null;

        if (ace == null) {
            throw new ParseException("Cannot parse ace [" + ace + "]", 0);
        }

        String data = ace;
        if (data.startsWith("(") && data.endsWith(")")) {
            data = data.substring(1, data.length() - 1);
        }

        // String.split drops trailing empty strings, so an entry whose account field is empty
        // yields fewer than six tokens and is rejected here, as is an entry with extra non-empty
        // fields.
        String[] tokens = data.split(";");
        if (tokens == null || tokens.length != 6) {
            throw new ParseException("Cannot parse ace [" + ace + "]", 0);
        }

        result = new AccessControlEntry();

        result.setType(AccessControlEntryType.valueByTypeCode(tokens[0]));

        List<AccessControlEntryFlag> flags = new ArrayList<AccessControlEntryFlag>();
        int index = 0;
        // Flags are two-letter codes packed with no separator, and the loop runs length/2 times,
        // so "CIOI" gives CI then OI and a trailing odd character is ignored.
        for (int i = 0; i < tokens[1].length() / 2; i++) {
            String flagCode = tokens[1].substring(index, index + 2);
            flags.add(AccessControlEntryFlag.valueByFlagCode(flagCode));
            index += 2;
        }
        result.setFlags(flags);

        AccessControlEntryRights rights = new AccessControlEntryRights();
        rights.setRightsString(tokens[2]);
        result.setRights(rights);

        // An empty GUID field leaves the GUID null, which the writer turns back into an empty
        // field.
        if (!tokens[3].equals("")) {
            result.setObjectGUID(UUID.fromString(tokens[3]));
        }

        if (!tokens[4].equals("")) {
            result.setInheritObjectGUID(UUID.fromString(tokens[4]));
        }

        result.setAccountSID(tokens[5]);

        return result;
    }

    /**
     * Builds the inverse of the reader without the surrounding parentheses, which the list writer
     * adds; the entry passed in must not be null. Null fields become empty fields between the five
     * semicolons, so an allowed entry with flags CI and OI, rights "GA" and account "BU" becomes
     * "A;CIOI;GA;;;BU". A type left null by an unknown code on reading comes out as an empty first
     * field.
     */
    public static String writeSecurityDescriptorDefinitionLanguage(AccessControlEntry ace) {
        StringBuilder result = new StringBuilder();

        AccessControlEntryType type = ace.getType();
        List<AccessControlEntryFlag> flags = ace.getFlags();
        AccessControlEntryRights rights = ace.getRights();
        String objectGUID = "";
        if (ace.getObjectGUID() != null) {
            objectGUID = ace.getObjectGUID().toString();
        }
        String inheritObjectGUID = "";
        if (ace.getInheritObjectGUID() != null) {
            inheritObjectGUID = ace.getInheritObjectGUID().toString();
        }

        String accountSID = ace.getAccountSID();

        if (type != null) {
            result.append(type.getTypeCode());
        }
        result.append(";");
        if (flags != null) {
            for (AccessControlEntryFlag flag : flags) {
                result.append(flag.getFlagCode());
            }
        }
        result.append(";");
        if (rights != null) {
            result.append(rights.getRightsString());
        }
        result.append(";");
        if (objectGUID != null) {
            result.append(objectGUID);
        }
        result.append(";");
        if (inheritObjectGUID != null) {
            result.append(inheritObjectGUID);
        }
        result.append(";");
        if (accountSID != null) {
            result.append(accountSID);
        }

        return result.toString();
    }

    private AccessControlEntryType type_;

    public AccessControlEntryType getType() {
        return type_;
    }

    public void setType(AccessControlEntryType type) {
        type_ = type;
    }

    /**
     * Starts as an empty list, so a new entry writes an empty flags field; setFlags stores the
     * caller's list itself, so later changes to that list show through getFlags.
     */
    private List<AccessControlEntryFlag> flags_ = new ArrayList<AccessControlEntryFlag>();

    /**
     * Returns a read-only view of the stored list, or null after setFlags(null).
     */
    public List<AccessControlEntryFlag> getFlags() {
        List<AccessControlEntryFlag> result = null;
        if (flags_ != null) {
            result = Collections.unmodifiableList(flags_);
        }
        return result;
    }

    public void setFlags(List<AccessControlEntryFlag> flags) {
        flags_ = flags;
    }

    private AccessControlEntryRights rights_;

    public AccessControlEntryRights getRights() {
        return rights_;
    }

    public void setRights(AccessControlEntryRights rights) {
        rights_ = rights;
    }

    private UUID objectGUID_;

    public UUID getObjectGUID() {
        return objectGUID_;
    }

    public void setObjectGUID(UUID objectGUID) {
        objectGUID_ = objectGUID;
    }

    private UUID inheritObjectGUID_;

    public UUID getInheritObjectGUID() {
        return inheritObjectGUID_;
    }

    public void setInheritObjectGUID(UUID inheritObjectGUID) {
        inheritObjectGUID_ = inheritObjectGUID;
    }

    private String accountSID_;

    public String getAccountSID() {
        return accountSID_;
    }

    public void setAccountSID(String accountSID) {
        accountSID_ = accountSID;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
     */
    @Override
    public AccessControlEntry clone() {
        // Flags are copied into a fresh list so that the clone's list can be changed
        // independently, while the enum constants themselves are shared. A null flags list stays
        // null. The GUIDs are rebuilt through their string form.
        AccessControlEntryType type = getType();

        List<AccessControlEntryFlag> flags = null;
        List<AccessControlEntryFlag> myFlags = getFlags();
        if (myFlags != null) {
            flags = new ArrayList<AccessControlEntryFlag>();
            for (AccessControlEntryFlag flag : myFlags) {
                flags.add(flag);
            }
        }

        AccessControlEntryRights rights = CloneHelper.<AccessControlEntryRights>nullableClone(getRights());

        UUID myObjectGUID = getObjectGUID();
        UUID objectGUID = null;
        if (myObjectGUID != null) {
            objectGUID = UUID.fromString(myObjectGUID.toString());
        }

        UUID myInheritObjectGUID = getInheritObjectGUID();
        UUID inheritObjectGUID = null;
        if (myInheritObjectGUID != null) {
            inheritObjectGUID = UUID.fromString(myInheritObjectGUID.toString());
        }

        String accountSID = CloneHelper.<String>nullableClone(getAccountSID());

        AccessControlEntry result = new AccessControlEntry();
        result.setType(type);
        result.setFlags(flags);
        result.setRights(rights);
        result.setObjectGUID(objectGUID);
        result.setInheritObjectGUID(inheritObjectGUID);
        result.setAccountSID(accountSID);
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj != null && obj instanceof AccessControlEntry) {
            AccessControlEntry other = (AccessControlEntry) obj;

            AccessControlEntryType type = getType();
            AccessControlEntryType otherType = other.getType();
            List<AccessControlEntryFlag> flags = getFlags();
            List<AccessControlEntryFlag> otherFlags = other.getFlags();
            AccessControlEntryRights rights = getRights();
            AccessControlEntryRights otherRights = other.getRights();
            UUID objectGUID = getObjectGUID();
            UUID otherObjectGUID = other.getObjectGUID();
            UUID inheritObjectGUID = getInheritObjectGUID();
            UUID otherInheritObjectGUID = other.getInheritObjectGUID();
            String accountSID = getAccountSID();
            String otherAccountSID = other.getAccountSID();

            // The type is compared with == because enum constants are singletons; the remaining
            // five fields are compared through EqualsHelper.
            if (type == otherType && EqualsHelper.nullableEquals(flags, otherFlags) && EqualsHelper.nullableEquals(rights, otherRights)
                    && EqualsHelper.nullableEquals(objectGUID, otherObjectGUID) && EqualsHelper.nullableEquals(inheritObjectGUID, otherInheritObjectGUID)
                    && EqualsHelper.nullableEquals(accountSID, otherAccountSID)) {
                result = true;
            }
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Hashes the text from toString, so changing any field changes the hash; an entry must not
        // be modified while it is stored as a key in a hash-based collection.
        return toString().hashCode();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",type=" + getType());
        result.append(",flags=" + ToStringHelper.toString(getFlags()));
        result.append(",rights=" + getRights());
        result.append(",objectGUID=" + ToStringHelper.toString(getObjectGUID()));
        result.append(",inheritObjectGUID=" + ToStringHelper.toString(getInheritObjectGUID()));
        result.append(",accountSID=" + getAccountSID());
        result.append("]");

        return result.toString();
    }

    /**
     * Entry types with their SDDL codes; unlike flag and right codes, these are one or two letters
     * long, which is why the reader takes the whole first field instead of cutting it into pairs.
     */
    public static enum AccessControlEntryType {
        SDDL_ACCESS_ALLOWED("A"), SDDL_ACCESS_DENIED("D"), SDDL_OBJECT_ACCESS_ALLOWED("OA"), SDDL_OBJECT_ACCESS_DENIED("OD"), SDDL_AUDIT("AU"), SDDL_ALARM("AL"), SDDL_OBJECT_AUDIT("OU"), SDDL_OBJECT_ALARM(
                "OL");

        private final String typeCode_;

        public String getTypeCode() {
            return typeCode_;
        }

        /**
         * Linear search that stops at the first match; an unknown or null code returns null
         * instead of throwing.
         */
        public static AccessControlEntryType valueByTypeCode(String typeCode) {
            AccessControlEntryType result = null;

            AccessControlEntryType[] values = AccessControlEntryType.values();
            for (int i = 0; i < values.length && result == null; i++) {
                if (values[i].getTypeCode().equals(typeCode)) {
                    result = values[i];
                }
            }

            return result;
        }

        AccessControlEntryType(String typeCode) {
            typeCode_ = typeCode;
        }
    }

    /**
     * Inheritance and audit flags; every code is exactly two letters, which the pairwise cutting
     * in the reader relies on.
     */
    public static enum AccessControlEntryFlag {
        SDDL_CONTAINER_INHERIT("CI"), SDDL_OBJECT_INHERIT("OI"), SDDL_NO_PROPAGATE("NP"), SDDL_INHERIT_ONLY("IO"), SDDL_INHERITED("ID"), SDDL_AUDIT_SUCCESS("SA"), SDDL_AUDIT_FAILURE("FA");

        private final String flagCode_;

        public String getFlagCode() {
            return flagCode_;
        }

        /**
         * Same lookup as for types: an unknown code returns null, so a misspelled flag becomes a
         * null element in the flag list.
         */
        public static AccessControlEntryFlag valueByFlagCode(String flagCode) {
            AccessControlEntryFlag result = null;

            AccessControlEntryFlag[] values = AccessControlEntryFlag.values();
            for (int i = 0; i < values.length && result == null; i++) {
                if (values[i].getFlagCode().equals(flagCode)) {
                    result = values[i];
                }
            }

            return result;
        }

        AccessControlEntryFlag(String flagCode) {
            flagCode_ = flagCode;
        }
    }

    /**
     * Holds an entry's access rights in one of two forms: a list of named rights whose codes are
     * concatenated into rightsString_, or a hexadecimal mask beginning with "0x", for which
     * rights_ is null and only the string is kept. The setters update both fields so the two forms
     * stay consistent.
     */
    public static class AccessControlEntryRights implements PublicallyCloneable<AccessControlEntryRights> {
        private List<AccessControlEntryRight> rights_;

        public List<AccessControlEntryRight> getRights() {
            List<AccessControlEntryRight> result = null;
            if (rights_ != null) {
                result = Collections.unmodifiableList(rights_);
            }
            return result;
        }

        /**
         * Derives the string from the list, e.g. [SDDL_READ_CONTROL, SDDL_WRITE_DAC] gives "RCWD";
         * the list is stored as given, not copied.
         */
        public void setRights(List<AccessControlEntryRight> rights) {
            rights_ = rights;
            if (rights == null) {
                rightsString_ = null;
            } else {
                StringBuilder buffer = new StringBuilder();
                for (AccessControlEntryRight right : rights) {
                    buffer.append(right.getRightCode());
                }

                rightsString_ = buffer.toString();
            }
        }

        /**
         * With a hexadecimal mask and no list, the right's value is ORed into the mask. For
         * example, "0x10" plus SDDL_CREATE_CHILD (value 1) gives 16|1 = 17, written back as
         * "0x11".
         */
        public void addRight(AccessControlEntryRight right) {
            if (rights_ == null) {
                if (rightsString_ != null && rightsString_.startsWith("0x")) {
                    long currentRightsValue = Long.parseLong(rightsString_.substring(2), 16);
                    rightsString_ = "0x" + Long.toHexString(right.getRightValue() | currentRightsValue);
                } else {
                    // With neither a list nor a mask, the right starts a new one-element list and
                    // its code replaces any earlier string.
                    rights_ = new ArrayList<AccessControlEntryRight>();
                    rights_.add(right);
                    rightsString_ = right.getRightCode();
                }
            } else {
                // A right already in the list is ignored, so adding it twice leaves the string
                // unchanged.
                if (!rights_.contains(right)) {
                    rights_.add(right);

                    if (rightsString_.startsWith("0x")) {
                        long rightValue = right.getRightValue();
                        long currentRightsValue = Long.parseLong(rightsString_);
                        rightsString_ = Long.toHexString(rightValue | currentRightsValue);
                    } else {
                        // Codes are appended in insertion order, e.g. "RC" plus SDDL_WRITE_DAC
                        // gives "RCWD".
                        rightsString_ = rightsString_ + right.getRightCode();
                    }
                }
            }

        }

        private String rightsString_;

        public String getRightsString() {
            return rightsString_;
        }

        public void setRightsString(String rightsString) {
            rightsString_ = rightsString;
            // A hexadecimal mask is kept only as a string; two-letter codes are split into rights
            if (rightsString == null || rightsString.startsWith("0x")) {
                rights_ = null;
            } else {
                rights_ = new ArrayList<AccessControlEntryRight>();
                // Cuts the string into two-letter codes, e.g. "GRGW" gives [SDDL_GENERIC_READ,
                // SDDL_GENERIC_WRITE]; a trailing odd character is dropped and an unknown code
                // becomes a null element.
                for (int i = 0; i < rightsString.length() - 1; i += 2) {
                    String current = rightsString.substring(i, i + 2);
                    rights_.add(AccessControlEntryRight.valueByRightCode(current));
                }
            }
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
         */
        @Override
        public AccessControlEntryRights clone() {
            // Copies only the string and lets setRightsString rebuild the list, so the clone never
            // shares the original's list.
            AccessControlEntryRights result = new AccessControlEntryRights();

            String rightsString = CloneHelper.<String>nullableClone(getRightsString());
            result.setRightsString(rightsString);

            return result;
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals(Object obj) {
            boolean result = false;

            if (obj != null && obj instanceof AccessControlEntryRights) {
                AccessControlEntryRights other = (AccessControlEntryRights) obj;
                String rightsString = getRightsString();
                String otherRightsString = other.getRightsString();

                // Only the string is compared, so "GRGW" and "GWGR" are unequal even though they
                // name the same rights, and a hexadecimal mask is unequal to any code string.
                if (EqualsHelper.nullableEquals(rightsString, otherRightsString)) {
                    result = true;
                }
            }

            return result;
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Object#hashCode()
         */
        @Override
        public int hashCode() {
            return toString().hashCode();
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            StringBuilder result = new StringBuilder();

            String rightsString = getRightsString();

            result.append("[");
            result.append("class=" + getClass().getName());
            // A mask is printed as raw text because it has no list to show.
            if (rightsString != null && rightsString.startsWith("0x")) {
                result.append(",rightsString=" + rightsString);
            } else {
                List<AccessControlEntryRight> rights = getRights();
                result.append(",rights=" + ToStringHelper.toString(rights));
            }
            result.append("]");

            return result.toString();
        }
    }

    /**
     * Each right pairs its two-letter code with the numeric access mask that addRight ORs into a
     * hexadecimal rights string.
     */
    public static enum AccessControlEntryRight {
        SDDL_GENERIC_READ("GR", 0x80000000L), SDDL_GENERIC_WRITE("GW", 0x40000000L), SDDL_GENERIC_EXECUTE("GX", 0x20000000L), SDDL_GENERIC_ALL("GA", 0x10000000L), SDDL_WRITE_OWNER("WO", 0x000080000L), SDDL_WRITE_DAC(
                "WD", 0x00040000L), SDDL_READ_CONTROL("RC", 0x00020000L), SDDL_STANDARD_DELETE("SD", 0x00010000L), SDDL_READ_PROPERTY("RP", 0x00000010L), SDDL_WRITE_PROPERTY("WP", 0x00000020L), SDDL_CREATE_CHILD(
                "CC", 0x00000001L), SDDL_DELETE_CHILD("DC", 0x00000002L), SDDL_LIST_CHILDREN("LC", 0x00000004L), SDDL_SELF_WRITE("SW", 0x00000008L), SDDL_LIST_OBJECT("LO", 0x00000080L), SDDL_DELETE_TREE("DT",
                0x00000040L), SDDL_CONTROL_ACCESS("CR", 0x00000100L), SDDL_FILE_ALL("FA", 0x001f01ffL), SDDL_FILE_READ("FR", 0x00120089L), SDDL_FILE_WRITE("FW", 0x00120116L), SDDL_FILE_EXECUTE("FX", 0x001200a0L), SDDL_KEY_ALL(
                "KA", 0x000f003fL), SDDL_KEY_READ("KR", 0x00020019L), SDDL_KEY_WRITE("KW", 0x00020006L), SDDL_KEY_EXECUTE("KX", 0x00020019L);

        private final String rightCode_;
        private final long rightValue_;

        public String getRightCode() {
            return rightCode_;
        }

        public long getRightValue() {
            return rightValue_;
        }

        /**
         * Returns null for an unknown code, like the other lookups.
         */
        public static AccessControlEntryRight valueByRightCode(String rightCode) {
            AccessControlEntryRight result = null;

            AccessControlEntryRight[] values = AccessControlEntryRight.values();
            for (int i = 0; i < values.length && result == null; i++) {
                if (values[i].getRightCode().equals(rightCode)) {
                    result = values[i];
                }
            }

            return result;
        }

        AccessControlEntryRight(String rightCode, long rightValue) {
            rightCode_ = rightCode;
            rightValue_ = rightValue;
        }
    }
}
