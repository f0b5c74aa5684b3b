package com.zaldetra.install.product.base.registry;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.guid.GuidHelper;

import java.io.Serializable;

/**
 * Handles all the information we need to know about a registered product in the
 * registry.
 *
 * @see    AbstractRegisteredProduct
 *
 */
public class RegisteredProduct extends AbstractRegisteredProduct implements
    PublicallyCloneable<RegisteredProduct>,
        DataStructureConverter<RegisteredProduct>, Serializable {

    /** For serialization. */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     *
     * @param   productKey the product's key
     * @param   productHomeVariableName the product's home variable name
     * @param   installedConfigurationFileName the configuration file name when
     *              the product is installed
     * @param   installingConfigurationFileName the configuration file name
     *              while the product is being installed
     * @param   installHistory the product's installation history
     *
     */
    public RegisteredProduct(final String productKey,
                             final String productHomeVariableName,
                             final String installedConfigurationFileName,
                             final String installingConfigurationFileName,
                             final InstallHistory installHistory) {
        // This constructor passes null as the first argument and the key second, unlike the
        // others, which pass an ID first.
        super(productKey, null, productHomeVariableName,
            installedConfigurationFileName, installingConfigurationFileName,
            installHistory);
    }

    /**
     * Constructor.
     *
     * @param   productKey the product's key
     * @param   productHome the product's home directory
     * @param   productHomeVariableName the product's home variable name
     * @param   installedConfigurationFileName the configuration file name when
     *              the product is installed
     * @param   installingConfigurationFileName the configuration file name
     *              while the product is being installed
     * @param   installHistory the product's installation history
     *
     */
    public RegisteredProduct(final String productKey, final String productHome,
                             final String productHomeVariableName,
                             final String installedConfigurationFileName,
                             final String installingConfigurationFileName,
                             final InstallHistory installHistory) {
        // Each call generates a new GUID, so two products built with identical arguments here get
        // different IDs and are not equal.
        super(GuidHelper.getInstance().getGuidString(), productKey,
            productHome, productHomeVariableName,
            installedConfigurationFileName, installingConfigurationFileName,
            installHistory);
    }

    /**
     * Constructor.
     *
     * @param   id the unique identifier for this instance
     * @param   productKey the product's key
     * @param   productHome the product's home directory
     * @param   productHomeVariableName the product's home variable name
     * @param   installedConfigurationFileName the configuration file name when
     *              the product is installed
     * @param   installingConfigurationFileName the configuration file name
     *              while the product is being installed
     * @param   installHistory the product's installation history
     *
     */
    public RegisteredProduct(final String id, final String productKey,
                             final String productHome,
                             final String productHomeVariableName,
                             final String installedConfigurationFileName,
                             final String installingConfigurationFileName,
                             final InstallHistory installHistory) {
        // Used by convertFromDataStructure and clone so the stored or copied ID is kept rather
        // than a new GUID generated.
        super(id, productKey, productHome, productHomeVariableName,
            installedConfigurationFileName, installingConfigurationFileName,
            installHistory);
    }

    /**
     * Converts the information in the <code>dataStructure</code> into an
     * instance of <code>RegisteredProduct</code> and returns it. Fields missing
     * from the data structure are left null.
     *
     * @param   dataStructure the data structure being converted
     *
     */
    public RegisteredProduct convertFromDataStructure(
        final DataStructure dataStructure) throws
            IncompatibleDataStructureException {
        String datatype = dataStructure.getDatatype();
        // Only a structure whose datatype is exactly this class's name is accepted; a subclass
        // name fails.
        if (!(datatype.equals(getClass().getName()))) {
            throw new IncompatibleDataStructureException(
                "Datastructure datatype: " + datatype +
                " is not compatible with " + getClass().getName());
        }
        // Every string field defaults to null when its primitive is absent, mirroring
        // convertToDataStructure, which skips null fields.
        String id = dataStructure.getDataStructurePrimitiveValue("id", null);
        String productKey = dataStructure.getDataStructurePrimitiveValue(
            "productKey", null);
        String productHome = dataStructure.getDataStructurePrimitiveValue(
            "productHome", null);
        String productHomeVariableName = dataStructure.
            getDataStructurePrimitiveValue("productHomeVariableName", null);
        String installedConfigurationFileName =
            dataStructure.getDataStructurePrimitiveValue(
                "installedConfigurationFileName", null);
        String installingConfigurationFileName =
            dataStructure.getDataStructurePrimitiveValue(
                "installingConfigurationFileName", null);
        // Install history starts as an empty instance, so a structure without "installHistory"
        // yields an empty history, not null; a round trip of a null history therefore does not
        // return null.
        InstallHistory installHistory = new InstallHistory();
        DataStructure dataStructureInstallHistory = dataStructure.
            getDataStructure("installHistory");
        if (dataStructureInstallHistory != null) {
            // The converter's return value replaces the placeholder; the empty instance only
            // serves to call the conversion.
            installHistory = installHistory.convertFromDataStructure(
                dataStructureInstallHistory);
        }
        return new RegisteredProduct(id,
            productKey, productHome, productHomeVariableName,
            installedConfigurationFileName, installingConfigurationFileName,
            installHistory);
    }

    /**
     * Converts the specified <code>object</code> into a
     * <code>dataStructure</code> with the specified <code>name</code> and
     * returns it. Null values are not added to the data structure.
     *
     * @param   name the name of the data structure being created
     * @param   object the object being converted
     *
     */
    public DataStructure convertToDataStructure(final String name,
                                                final RegisteredProduct
                                                    object) {
        DataStructure dataStructure = new DataStructure(name,
            object.getClass());
        // Null fields are omitted entirely rather than written as empty values, so readers must
        // treat an absent primitive as null.
        String id = object.getID();
        if (id != null) {
            dataStructure.add(new DataStructurePrimitive("id", "String", id));
        }
        String productKey = object.getProductKey();
        if (productKey != null) {
            dataStructure.add(new DataStructurePrimitive("productKey", "String",
                productKey));
        }
        String productHome = object.getProductHome();
        if (productHome != null) {
            dataStructure.add(new DataStructurePrimitive("productHome",
                "String", productHome));
        }
        String productHomeVariableName = object.getProductHomeVariableName();
        if (productHomeVariableName != null) {
            dataStructure.add(new DataStructurePrimitive(
                "productHomeVariableName", "String", productHomeVariableName));
        }
        String installedConfigurationFileName =
            object.getInstalledConfigurationFileName();
        if (installedConfigurationFileName != null) {
            dataStructure.add(new DataStructurePrimitive(
                "installedConfigurationFileName", "String",
                    installedConfigurationFileName));
        }
        String installingConfigurationFileName =
            object.getInstallingConfigurationFileName();
        if (installingConfigurationFileName != null) {
            dataStructure.add(new DataStructurePrimitive(
                "installingConfigurationFileName", "String",
                    installingConfigurationFileName));
        }
        InstallHistory installHistory = object.getInstallHistory();
        if (installHistory != null) {
            // The history is nested as a child structure named "installHistory", the name
            // convertFromDataStructure looks up.
            dataStructure.add(installHistory.convertToDataStructure(
                "installHistory", installHistory));
        }
        return dataStructure;
    }

    /**
     * Returns a clone of this object.
     *
     * @return  the cloned object
     *
     */
    @Override
    public RegisteredProduct clone() {
        // The clone keeps the same ID through the seven-argument constructor, so it compares equal
        // to the original.
        String id = CloneHelper.nullableClone(getID());
        String productKey = CloneHelper.nullableClone(getProductKey());
        String productHome = CloneHelper.nullableClone(getProductHome());
        String productHomeVariableName = CloneHelper.nullableClone(
            getProductHomeVariableName());
        String installedConfigurationFileName =
            CloneHelper.nullableClone(getInstalledConfigurationFileName());
        String installingConfigurationFileName =
            CloneHelper.nullableClone(getInstallingConfigurationFileName());
        InstallHistory installHistory = CloneHelper.nullableClone(
            getInstallHistory());
        return new RegisteredProduct(id, productKey, productHome,
            productHomeVariableName, installedConfigurationFileName,
                installingConfigurationFileName, installHistory);
    }

    /**
     * Returns true if <code>object</code> and this are equal (the field values
     * are the same). Note that <code>null</code> values are considered to be
     * the same for a given field.
     *
     * @param   object the object being compared to
     *
     */
    @Override
    public boolean equals(final Object object) {
        boolean result = false;
        if ((object != null) && (object instanceof RegisteredProduct)) {
            RegisteredProduct registeredProduct =
                (RegisteredProduct)object;
            String id = getID();
            String otherID = registeredProduct.getID();
            String productKey = getProductKey();
            String otherProductKey = registeredProduct.getProductKey();
            String productHome = getProductHome();
            String otherProductHome = registeredProduct.getProductHome();
            String productHomeVariableName = getProductHomeVariableName();
            String otherProductHomeVariableName =
                registeredProduct.getProductHomeVariableName();
            String installedConfigurationFileName =
                getInstalledConfigurationFileName();
            String otherInstalledConfigurationFileName =
                registeredProduct.getInstalledConfigurationFileName();
            String installingConfigurationFileName =
                getInstallingConfigurationFileName();
            String otherInstallingConfigurationFileName =
                registeredProduct.getInstallingConfigurationFileName();
            InstallHistory installHistory = getInstallHistory();
            InstallHistory otherInstallHistory =
                registeredProduct.getInstallHistory();
            // All seven fields must match, with two nulls treated as equal; the ID takes part, so
            // two products differing only by generated GUID are unequal.
            if (EqualsHelper.nullableEquals(id, otherID) &&
                EqualsHelper.nullableEquals(productKey, otherProductKey) &&
                EqualsHelper.nullableEquals(productHome, otherProductHome) &&
                EqualsHelper.nullableEquals(productHomeVariableName,
                    otherProductHomeVariableName) &&
                EqualsHelper.nullableEquals(installedConfigurationFileName,
                    otherInstalledConfigurationFileName) &&
                EqualsHelper.nullableEquals(installingConfigurationFileName,
                    otherInstallingConfigurationFileName) &&
                EqualsHelper.nullableEquals(installHistory,
                    otherInstallHistory)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns the hash code for this instance.
     *
     * @return  the hash code
     *
     */
    @Override
    public int hashCode() {
        // Hash comes from the string form, which prints every field equals checks, so equal
        // products hash alike as long as their fields' toString agree.
        return this.toString().hashCode();
    }

    /**
     * Returns the string representation of this entity.
     *
     * @return  the string representation of this object
     *
     */
    @Override
    public String toString() {
        StringBuilder toStringBuilder = new StringBuilder();
        // Field order and labels here feed hashCode, so changing them changes every hash value.
        toStringBuilder.append("[");
        toStringBuilder.append("class=" + this.getClass().getName());
        toStringBuilder.append(",id=" + this.getID());
        toStringBuilder.append(",productKey=" + this.getProductKey());
        toStringBuilder.append(",productHome=" + this.getProductHome());
        toStringBuilder.append(",productHomeVariableName=" +
            this.getProductHomeVariableName());
        toStringBuilder.append(",installedConfigurationFileName=" +
            this.getInstalledConfigurationFileName());
        toStringBuilder.append(",installingConfigurationFileName=" +
            this.getInstallingConfigurationFileName());
        toStringBuilder.append(",installHistory=" +
            this.getInstallHistory());
        toStringBuilder.append("]");
        return toStringBuilder.toString();
    }

}
