/*
 * Represents an update as a named, visibility-flagged plan item tied to a plan configuration id,
 * whose child nodes are PlanUpdateNode instances kept in the PlanItem superclass's node list. The
 * typed node accessors convert between that superclass list of PlanItemNode and a PlanUpdateNode
 * list, copying on the way in and casting on the way out. Cloning, equality, hashing, the string
 * form and DataStructure conversion all cover the same five values: id, visible, name,
 * planConfigurationID and the nodes. Nodes are serialized as children named "[0]", "[1]" and so
 * on.
 */
package com.zaldetra.install.product.base.plan;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.guid.GuidHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PlanUpdate extends PlanItem<PlanUpdate>
{
	// The plan configuration id for this plan update.
	private String planConfigurationID_;

	/**
	 * Instantiate a new plan update.
	 */
	public PlanUpdate()
	{
		// Each new update gets a fresh GUID and starts visible; clone and convertFromDataStructure
		// overwrite both right after construction.
		this.id_ = GuidHelper.getInstance().getGuidString();
		this.visible_ = true;
	}

	/**
	 * Get the plan configuration id for this plan update.
	 * 
	 * @return The plan configuration id.
	 */
	public String getPlanConfigurationID()
	{
		return this.planConfigurationID_;
	}

	/**
	 * Set the plan configuration id for this plan update.
	 * 
	 * @param planConfigurationID
	 *            The plan configuration id.
	 */
	public void setPlanConfigurationID(final String planConfigurationID)
	{
		this.planConfigurationID_ = planConfigurationID;
	}

	/**
	 * Get the plan update nodes for this plan update.
	 * 
	 * @return The plan update nodes.
	 * @see #setPlanUpdateNodes(List)
	 */
	public List<PlanUpdateNode> getPlanUpdateNodes()
	{
		// Each superclass node is cast to PlanUpdateNode, so a node of another PlanItemNode type
		// added through the superclass makes this throw ClassCastException. The result is a
		// read-only snapshot that does not follow later node changes, and it is null when the
		// superclass holds no list.
		final List<PlanItemNode<?>> itemNodes = super.getPlanItemNodes();
		List<PlanUpdateNode> result = null;
		List<PlanUpdateNode> nodes = null;
		if (itemNodes != null)
		{
			nodes = new ArrayList<>();
			for (final PlanItemNode<?> currentNode : itemNodes)
			{
				nodes.add((PlanUpdateNode) currentNode);
			}
		}
		if (nodes != null)
		{
			result = Collections.unmodifiableList(nodes);
		}
		return result;
	}

	/**
	 * Set the plan update nodes for this plan update.
	 * 
	 * @param planUpdateNodes
	 *            The plan update nodes.
	 * @see #getPlanUpdateNodes()
	 */
	public void setPlanUpdateNodes(final List<PlanUpdateNode> planUpdateNodes)
	{
		// Copies the given nodes into a new list before passing it to the superclass, so later
		// changes to the caller's list do not reach this update. The argument must not be null,
		// because iterating it would throw NullPointerException.
		final List<PlanItemNode<?>> itemNodes = new ArrayList<>();
		for (final PlanUpdateNode currentNode : planUpdateNodes)
		{
			itemNodes.add(currentNode);
		}
		super.setPlanItemNodes(itemNodes);
	}

	/**
	 * Add the given plan update node to this plan update.
	 * 
	 * @param planUpdateNode
	 *            The plan update node.
	 * @return True if was successfully added, false otherwise.
	 * @see #removePlanUpdateNode(PlanUpdateNode)
	 * @see PlanUpdateNode
	 */
	public boolean addPlanUpdateNode(final PlanUpdateNode planUpdateNode)
	{
		return super.addPlanItemNode(planUpdateNode);
	}

	/**
	 * Remove the given plan update node from this plan update if it exists.
	 * 
	 * @param planUpdateNode
	 *            The plan update node.
	 * @return True if was successfully removed, false otherwise.
	 * @see #addPlanUpdateNode(PlanUpdateNode)
	 * @see PlanUpdateNode
	 */
	public boolean removePlanUpdateNode(final PlanUpdateNode planUpdateNode)
	{
		return super.removePlanItemNode(planUpdateNode);
	}

	@Override
	public PlanUpdate clone()
	{
		// The copy keeps this update's id rather than the GUID its constructor made, since equals
		// compares ids.
		final String id = CloneHelper.nullableClone(this.getID());
		final boolean visible = this.getVisible();
		final String name = CloneHelper.nullableClone(this.getName());
		final String planConfigurationID = CloneHelper.nullableClone(this.getPlanConfigurationID());
		// The nodes come from the getter's read-only snapshot and then go through
		// setPlanUpdateNodes, which copies them again into the superclass.
		final List<PlanUpdateNode> planUpdateNodes = CloneHelper.<PlanUpdateNode>nullableClone(this.getPlanUpdateNodes());
		final PlanUpdate result = new PlanUpdate();
		result.setID(id);
		result.setVisible(visible);
		result.setName(name);
		result.setPlanConfigurationID(planConfigurationID);
		result.setPlanUpdateNodes(planUpdateNodes);
		return result;
	}

	@Override
	public PlanUpdate convertFromDataStructure(final DataStructure dataStructure) throws IncompatibleDataStructureException
	{
		// The datatype must equal this runtime class name exactly; convertToDataStructure records
		// obj.getClass(), so data written for a subclass reads back only through that subclass.
		final String datatype = dataStructure.getDatatype();
		if (!(datatype.equals(this.getClass().getName())))
		{
			throw new IncompatibleDataStructureException("Datastructure datatype: " + datatype + " is not compatible with "
					+ this.getClass().getName());
		}
		final String id = dataStructure.getDataStructurePrimitiveValue("id", null);
		// A missing visible entry falls back to the encoding of true, with true also passed to
		// decodeBoolean, so absent data leaves the update visible just as the constructor does.
		final boolean visible = StringHelper.decodeBoolean(dataStructure.getDataStructurePrimitiveValue("visible", StringHelper.encodeBoolean(true)), true);
		final String name = dataStructure.getDataStructurePrimitiveValue("name", null);
		final String planConfigurationID = dataStructure.getDataStructurePrimitiveValue("planConfigurationID", null);
		// Starts empty, so data without a planUpdateNodes container yields an empty node list, not
		// null.
		final List<PlanUpdateNode> planUpdateNodes = new ArrayList<>();
		final DataStructure planUpdateNodesDataStructure = dataStructure.getDataStructure("planUpdateNodes");
		final PlanUpdateNode planUpdateNode = new PlanUpdateNode();
		int index = 0;
		boolean done = false;
		if (planUpdateNodesDataStructure != null)
		{
			// Stops at the first missing index: with children "[0]", "[1]" and "[3]", two nodes
			// are read and "[3]" is skipped.
			while (!done)
			{
				final DataStructure child = planUpdateNodesDataStructure.getDataStructure("[" + index + "]");
				if (child == null)
				{
					done = true;
				}
				else
				{
					planUpdateNodes.add(planUpdateNode.convertFromDataStructure(child));
				}
				index++;
			}
		}
		// The constructor's generated GUID is replaced by the stored id, which is null when the id
		// entry is absent.
		final PlanUpdate result = new PlanUpdate();
		result.setID(id);
		result.setVisible(visible);
		result.setName(name);
		result.setPlanConfigurationID(planConfigurationID);
		result.setPlanUpdateNodes(planUpdateNodes);
		return result;
	}

	@Override
	public DataStructure convertToDataStructure(final String id, final PlanUpdate obj)
	{
		// Serializes obj, with this instance acting only as the converter. visible is always
		// written, while a null id, name or planConfigurationID is left out and reads back as
		// null.
		final DataStructure result = new DataStructure(id, obj.getClass());
		final String objId = obj.getID();
		if (objId != null)
		{
			result.add(new DataStructurePrimitive("id", "String", objId));
		}
		final boolean visible = obj.getVisible();
		result.add(new DataStructurePrimitive("visible", "boolean", StringHelper.encodeBoolean(visible)));
		final String name = obj.getName();
		if (name != null)
		{
			result.add(new DataStructurePrimitive("name", "String", name));
		}
		final String planConfigurationID = obj.getPlanConfigurationID();
		if (planConfigurationID != null)
		{
			result.add(new DataStructurePrimitive("planConfigurationID", "String", planConfigurationID));
		}
		final List<PlanUpdateNode> planUpdateNodes = obj.getPlanUpdateNodes();
		final PlanUpdateNode planUpdateNode = new PlanUpdateNode();
		// Null nodes write no container and an empty list writes an empty one; both read back as
		// an empty list.
		if (planUpdateNodes != null)
		{
			// The getter returns an unmodifiable wrapper, so that wrapper's class becomes this
			// container's type; convertFromDataStructure does not check it.
			final DataStructure planUpdateNodesDataStructure = new DataStructure("planUpdateNodes", planUpdateNodes.getClass());
			final Iterator<PlanUpdateNode> iter = planUpdateNodes.iterator();
			int index = 0;
			while (iter.hasNext())
			{
				final PlanUpdateNode current = iter.next();
				planUpdateNodesDataStructure.add(planUpdateNode.convertToDataStructure("[" + index + "]", current));
				index++;
			}
			result.add(planUpdateNodesDataStructure);
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj)
	{
		boolean result = false;
		if (obj != null)
		{
			// Subclass instances pass this check; all five values must match, with nodes compared
			// in order.
			if (obj instanceof PlanUpdate)
			{
				final PlanUpdate planUpdate = (PlanUpdate) obj;
				final String id = this.getID();
				final String otherId = planUpdate.getID();
				final boolean visible = this.getVisible();
				final boolean otherVisible = planUpdate.getVisible();
				final String name = this.getName();
				final String otherName = planUpdate.getName();
				final String planConfigurationID = this.getPlanConfigurationID();
				final String otherPlanConfigurationID = planUpdate.getPlanConfigurationID();
				final List<PlanUpdateNode> planUpdateNodes = this.getPlanUpdateNodes();
				final List<PlanUpdateNode> otherPlanUpdateNodes = planUpdate.getPlanUpdateNodes();
				if (EqualsHelper.nullableEquals(id, otherId) && (visible == otherVisible) && EqualsHelper.nullableEquals(name, otherName)
						&& EqualsHelper.nullableEquals(planConfigurationID, otherPlanConfigurationID)
						&& EqualsHelper.nullableEquals(planUpdateNodes, otherPlanUpdateNodes))
				{
					result = true;
				}
			}
		}
		return result;
	}

	@Override
	public int hashCode()
	{
		// Hashes the toString text, so the hash is rebuilt on each call and changes whenever any
		// printed value does; an update should not be changed while stored in a hash-based
		// collection.
		return this.toString().hashCode();
	}

	@Override
	public String toString()
	{
		final StringBuilder result = new StringBuilder();
		result.append("[");
		result.append("class=" + this.getClass().getName());
		result.append(",id=" + this.getID());
		result.append(",visible=" + this.getVisible());
		result.append(",name=" + this.getName());
		result.append(",planConfigurationID=" + this.getPlanConfigurationID());
		result.append(",planUpdateNodes=" + ToStringHelper.toString(this.getPlanUpdateNodes()));
		result.append("]");
		return result.toString();
	}
}
