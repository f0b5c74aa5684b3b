package com.zaldetra.install.product.base.plan;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A planned application is a plan item made up of {@link PlanApplicationNode}s and
 * associated with a plan product through its plan product ID.
 */
public class PlanApplication extends PlanItem<PlanApplication> {
    
    /** 
     * The ID of the planned application as defined by the {@link PlanProduct}'s
     * applications list.
     */
    private String planProductID_;
    
    /**
     * @return the plan product ID
     */
    public String getPlanProductID() {
        return planProductID_;
    }

    /**
     * @param planProductID the plan product ID to set
     */
    public void setPlanProductID(String planProductID) {
        planProductID_ = planProductID;
    }

    /** 
     * @return the read-only list of planned application nodes for this plan application or <code>null</code>
     * if the underlying item node list is not set.
     */
    public List<PlanApplicationNode> getPlanApplicationNodes() {
        List<PlanItemNode<?>> itemNodes = super.getPlanItemNodes();
        List<PlanApplicationNode> result = null;
        List<PlanApplicationNode> nodes = null;
        // Casts each node; if the underlying list holds a node that is not a PlanApplicationNode,
        // a ClassCastException is thrown here.
        if (itemNodes != null) {
            nodes = new ArrayList<PlanApplicationNode>();
            for (PlanItemNode<?> currentNode : itemNodes) {
                nodes.add((PlanApplicationNode) currentNode);
            }
        }
        if (nodes != null) {
            // Unlike Host, this returns a read-only copy, so later changes to the item nodes do
            // not show through it.
            result = Collections.unmodifiableList(nodes);
        }
        return result;
    }

    /**
     * Sets the planned application components.
     * 
     * @param planApplicationNodes the planned application nodes to set
     */
    public void setPlanApplicationNodes(List<PlanApplicationNode> planApplicationNodes) {
        // The nodes are copied into a new list, so the caller's list is not kept; a null argument
        // throws a NullPointerException here.
        List<PlanItemNode<?>> itemNodes = new ArrayList<PlanItemNode<?>>();
        for (PlanApplicationNode currentNode : planApplicationNodes) {
            itemNodes.add(currentNode);
        }
        super.setPlanItemNodes(itemNodes);
    }
    
    /**
     * Adds a planned application node.
     * 
     * @param planApplicationNode the planned application node.
     * @return true if the node was added, false otherwise.
     */
    public boolean addPlanApplicationNode(PlanApplicationNode planApplicationNode){
        return super.addPlanItemNode(planApplicationNode);
    }
    
    /**
     * Removes a planned application node.
     * 
     * @param planApplicationNode the planned application node.
     * @return true if the node was removed, false otherwise.
     */
    public boolean removePlanApplicationNode(PlanApplicationNode planApplicationNode) {
        return super.removePlanItemNode(planApplicationNode);
    }

    /**
     * Creates a clone of the object.
     * 
     * @return the clone object.
     */
    @Override
    public PlanApplication clone() {
        String id = CloneHelper.nullableClone(getID());
        boolean visible = getVisible();
        String name = CloneHelper.nullableClone(getName());
        // The ID is copied unchanged, so the clone compares equal to the original.
        String planProductID = CloneHelper.nullableClone(getPlanProductID());
        // If the nodes are null, the setPlanApplicationNodes call below throws a
        // NullPointerException.
        List<PlanApplicationNode> planApplicationNodes = CloneHelper.nullableClone(getPlanApplicationNodes());
        PlanApplication result = new PlanApplication();
        result.setID(id);
        result.setVisible(visible);
        result.setName(name);
        result.setPlanProductID(planProductID);
        result.setPlanApplicationNodes(planApplicationNodes);
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public PlanApplication convertFromDataStructure(DataStructure dataStructure)
            throws IncompatibleDataStructureException {
        String datatype = dataStructure.getDatatype();
        if (!datatype.equals(this.getClass().getName())) {
            throw new IncompatibleDataStructureException("Datastructure datatype: "+
                    datatype+" is not compatible with "+this.getClass().getName());
        }
        String id = dataStructure.getDataStructurePrimitiveValue("id",null);
        // A missing visible entry defaults to true, and the decode also falls back to true on a
        // value it cannot read.
        boolean visible = StringHelper.decodeBoolean(dataStructure.getDataStructurePrimitiveValue("visible",StringHelper.encodeBoolean(true)),true);
        String name = dataStructure.getDataStructurePrimitiveValue("name",null);
        String planProductID = dataStructure.getDataStructurePrimitiveValue("planProductID",null);
        
        List<PlanApplicationNode> planApplicationNodes = new ArrayList<PlanApplicationNode>();
        DataStructure planApplicationNodesDataStructure = dataStructure.getDataStructure("planApplicationNodes");
        // One converter instance is reused for every child; each call returns a new node.
        PlanApplicationNode planApplicationNode = new PlanApplicationNode();
        int index = 0;
        boolean done = false;
        if (planApplicationNodesDataStructure != null) {
            while (!done) {
                // Children are read as "[0]", "[1]", ... and reading stops at the first missing
                // index, so later entries after a gap are dropped.
                DataStructure child = planApplicationNodesDataStructure.getDataStructure("["+index+"]");
                if (child == null) {
                    done = true;
                }
                else {
                    planApplicationNodes.add(planApplicationNode.convertFromDataStructure(child));
                }
                index++;
            }            
        }
        
        // The item node list is always set, so a missing planApplicationNodes section loads as an
        // empty node list rather than null.
        PlanApplication result = new PlanApplication();
        result.setID(id);
        result.setVisible(visible);
        result.setName(name);
        result.setPlanProductID(planProductID);
        result.setPlanApplicationNodes(planApplicationNodes);
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public DataStructure convertToDataStructure(String id,
            PlanApplication obj) {
        DataStructure result = new DataStructure(id,obj.getClass());
        String objectId = obj.getID();
        if (objectId != null) result.add(new DataStructurePrimitive("id","String",objectId));
        boolean visible = obj.getVisible();
        // Visible is always written, even when true, unlike the nullable string fields that are
        // left out when null.
        result.add(new DataStructurePrimitive("visible","boolean",StringHelper.encodeBoolean(visible)));
        String name = obj.getName();
        if (name != null) result.add(new DataStructurePrimitive("name","String",name));
        String planProductID = obj.getPlanProductID();
        if (planProductID != null) result.add(new DataStructurePrimitive("planProductID","String",planProductID));
        
        List<PlanApplicationNode> planApplicationNodes = obj.getPlanApplicationNodes();
        PlanApplicationNode planApplicationNode = new PlanApplicationNode();
        if (planApplicationNodes != null) {
            DataStructure planApplicationNodesDataStructure = new DataStructure("planApplicationNodes",planApplicationNodes.getClass());
            Iterator<PlanApplicationNode> iter = planApplicationNodes.iterator();
            int index = 0;
            while (iter.hasNext()) {
                PlanApplicationNode current = iter.next();
                // Index keys must stay contiguous from zero to match the reader, which stops at
                // the first gap.
                planApplicationNodesDataStructure.add(planApplicationNode.convertToDataStructure("["+index+"]",current));
                index++;
            }
            result.add(planApplicationNodesDataStructure);
        }
        return result;
    }
    
    /**
     * Determines if this object is equal to the given object.
     * 
     * @return true if the objects are equal, false otherwise.
     */
    @Override
    public boolean equals(Object obj) { 
        boolean result = false;
        if (obj != null && obj instanceof PlanApplication) {
            PlanApplication planApplication = (PlanApplication) obj;
            
            String id = getID();
            String otherId = planApplication.getID();
            // Visible is compared directly because it is a primitive boolean.
            boolean visible = getVisible();
            boolean otherVisible = planApplication.getVisible();
            String name = getName();
            String otherName = planApplication.getName();
            String planProductID = getPlanProductID();
            String otherPlanProductID = planApplication.getPlanProductID();
            List<PlanApplicationNode> planApplicationNodes = getPlanApplicationNodes();
            List<PlanApplicationNode> otherPlanApplicationNodes = planApplication.getPlanApplicationNodes();
            
            if (EqualsHelper.nullableEquals(id, otherId) &&
                    visible == otherVisible &&
                    EqualsHelper.nullableEquals(name, otherName) &&
                    EqualsHelper.nullableEquals(planProductID, otherPlanProductID) &&
                    EqualsHelper.nullableEquals(planApplicationNodes, otherPlanApplicationNodes)) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Returns a hash code value for this object as defined by the
     * toString() method.
     * 
     * @return a hash code value for this object.
     */
    @Override
    public int hashCode() {
        // Based on toString, which lists every field used by equals, so equal objects hash alike.
        return toString().hashCode();
    }
    
    /**
     * Returns a string representation of this object. The string representation consists of a list of 
     * the object's fields including super class fields (indirectly). The following example illustrates
     * the representation for a TestObject class that contains 3 fields: f1, f2, and f3 of types 
     * Integer, String, and Boolean, respectively:
     * <br><br>
     * [class=TestObject,f1=100,f2=Hello World,f3=true]
     *  
     * 
     * @return a string representation of this object.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class="+getClass().getName());
        result.append(",id="+getID());
        result.append(",visible="+getVisible());
        result.append(",name="+getName());
        result.append(",planProductID="+getPlanProductID());
        result.append(",planApplicationNodes="+ToStringHelper.toString(getPlanApplicationNodes()));
        result.append("]");
        return result.toString();
    }
}
