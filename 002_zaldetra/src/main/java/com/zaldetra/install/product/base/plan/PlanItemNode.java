/*
 * Abstract base for nodes held inside plan items, typed on its own subclass T so that clone and
 * the conversion methods return the concrete type. Each node holds an ID, a visibility flag, a
 * name, a string value, a property bundle and a data structure bundle, all set through plain
 * setters. No constructor sets them, so a new node has a null ID, name, value and bundles, and
 * visible is false. Unlike PlanItem, it creates no GUID.
 */
package com.zaldetra.install.product.base.plan;

import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureBundle;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.property.PropertyBundle;

/**
 * This is a base class for items which live inside
 * Plan Items (PlanApplication and PlanUpdate).
 */
public abstract class PlanItemNode<T extends PlanItemNode<T>>
        implements PublicallyCloneable<T>, DataStructureConverter<T> {

    private String id_;
    private boolean visible_;
    private String name_;
    private String value_;
    private PropertyBundle propertyBundle_;
    private DataStructureBundle dataStructureBundle_;
    
    public String getID() {
        return id_;
    }
    
    public void setID(String id) {
        id_ = id;
    }

    public boolean getVisible() {
        return visible_;
    }

    public void setVisible(boolean visible) {
        visible_ = visible;
    }

    public String getName() {
        return name_;
    }

    public void setName(String name) {
        name_ = name;
    }
    
    public String getValue() {
        return value_;
    }
    
    public void setValue(String value) {
        value_ = value;
    }
    
    public PropertyBundle getPropertyBundle() {
        return propertyBundle_;
    }
    
    public void setPropertyBundle(PropertyBundle propertyBundle) {
        propertyBundle_ = propertyBundle;
    }
    
    public DataStructureBundle getDataStructureBundle() {
        return dataStructureBundle_;
    }

    public void setDataStructureBundle(DataStructureBundle dataStructureBundle) {
        dataStructureBundle_ = dataStructureBundle;
    }    
    
    @Override
    public abstract T clone();

    public abstract T convertFromDataStructure(DataStructure dataStructure)
            throws IncompatibleDataStructureException;

    public abstract DataStructure convertToDataStructure(String id, T obj);
}
