/*
 * Abstract base for plan items, typed on its own subclass T so that clone and the conversion
 * methods return the concrete type. Each item has an ID, a visibility flag, a name and a list of
 * nodes. Nodes enter only through addPlanItemNode, which first checks that the node type suits the
 * item.
 */
package com.zaldetra.install.product.base.plan;

import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.guid.GuidHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class PlanItem<T extends PlanItem<T>> 
    implements PublicallyCloneable<T>, DataStructureConverter<T> {
    
    /**
     * Starts as a new GUID string from GuidHelper, so two new items do not share an ID unless
     * setID assigns one.
     */
    protected String id_;
    /**
     * Starts true.
     */
    protected boolean visible_;
    private String name_;
    /**
     * Contents change only through setPlanItemNodes, addPlanItemNode and removePlanItemNode.
     */
    private List<PlanItemNode<?>> planItemNodes_;
    
    public PlanItem() {
        id_ = GuidHelper.getInstance().getGuidString();
        visible_ = true;
        planItemNodes_ = new ArrayList<PlanItemNode<?>>();
    }
    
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
    
    /**
     * Returns an unmodifiable view over the live list.
     */
    public List<PlanItemNode<?>> getPlanItemNodes() {
        List<PlanItemNode<?>> result = null;
        
        if (planItemNodes_ != null) {
            result = Collections.unmodifiableList(planItemNodes_);
        }
        
        return result;
    }
    
    public void setPlanItemNodes(List<PlanItemNode<?>> planItemNodes) {
        // The old list is dropped before the loop, so if a node fails the type check, the item is
        // left holding only the nodes added before it; a null argument throws and leaves the list
        // empty.
        planItemNodes_ = new ArrayList<PlanItemNode<?>>();
        
        for(PlanItemNode<?> currentPlanItemNode : planItemNodes) {
            addPlanItemNode(currentPlanItemNode);
        }
    }
    
    public boolean addPlanItemNode(PlanItemNode<?> planItemNode) {
        // The check runs before the list is touched, so a rejected node leaves the list unchanged.
        checkTypeCompatibility(planItemNode);
        
        if (planItemNodes_ == null) {
            planItemNodes_ = new ArrayList<PlanItemNode<?>>();
        }
        
        return planItemNodes_.add(planItemNode);
    }
    
    public boolean removePlanItemNode(PlanItemNode<?> planItemNode) {
        boolean result = false;
        
        if (planItemNodes_ != null) {
            result = planItemNodes_.remove(planItemNode);
        }
        
        return result;
    }
    
    private void checkTypeCompatibility(Object planItemNode) {
        // Class.isAssignableFrom is true when this item's runtime class is PlanApplication or one
        // of its supertypes, and the node's class must in turn be PlanApplicationNode or one of
        // its supertypes; item classes matching neither test accept any node.
        if (getClass().isAssignableFrom(PlanApplication.class)) {
            if (!planItemNode.getClass().isAssignableFrom(PlanApplicationNode.class)) {
                throw new ClassCastException(
                    "Incompatible node type " +
                    planItemNode.getClass().toString() + " for " +
                    getClass().toString());
            }
        }
        
        if (getClass().isAssignableFrom(PlanUpdate.class)) {
            if (!planItemNode.getClass().isAssignableFrom(PlanUpdateNode.class)) {
                throw new ClassCastException(
                    "Incompatible node type " +
                    planItemNode.getClass().toString() + " for " +
                    getClass().toString());
            }
        }
    }
    
    @Override
    public abstract T clone();

    public abstract T convertFromDataStructure(DataStructure dataStructure)
            throws IncompatibleDataStructureException;

    public abstract DataStructure convertToDataStructure(String id, T obj);
}
