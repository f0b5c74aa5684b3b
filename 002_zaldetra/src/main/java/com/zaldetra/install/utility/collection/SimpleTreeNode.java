package com.zaldetra.install.utility.collection;

import com.zaldetra.install.utility.SystemProperties;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A class that represents one node in a graph where the user object is a
 * plain old Java object. This class provides methods that allow various nodes
 * to be assigned from the root of the tree. This is similar to the
 * <code>DefaultMutableTreeNode</code> class in the
 * <code>javax.swing.tree</code> package.
 */
public class SimpleTreeNode implements MutableTreeNode {

    /**
     * Constructor that Represents this Role with no parent and no user object.
     */
    public SimpleTreeNode() {
        // A new node has no parent and no user object, and accepts children.
        allowsChildren_ = true;
        parent_ = null;
        data_ = null;
        branches_ = new ArrayList<SimpleTreeNode>();
    }

    /**
     * Constructor that Represents this Role and all its descendents
     * equivelent to another SimpleTreeNode.
     */
    public SimpleTreeNode(SimpleTreeNode tree) {
        // Children are deep-copied, but the copy keeps the source's parent without being one of
        // that parent's children, and the copied children get this copy as their parent.
        branches_ = new ArrayList<SimpleTreeNode>();
        if (tree == null) {
            allowsChildren_ = true;
        } else {
            allowsChildren_ = tree.getAllowsChildren();
            parent_ = (MutableTreeNode) tree.getParent();
            data_ = tree.getUserObject();
            for (int branch = 0; branch < tree.getChildCount(); ++branch) {
                SimpleTreeNode child = new SimpleTreeNode(tree.getChildAt(branch));
                child.setParent(this);
                branches_.add(child);
            }
        }
    }

    /**
     * Constructor that Represents this Role using a plain old Java object.
     */
    public SimpleTreeNode(Object data) {
        allowsChildren_ = true;
        parent_ = null;
        data_ = data;
        branches_ = new ArrayList<SimpleTreeNode>();
    }

    /**
     * @see javax.swing.tree.TreeNode#children()
     */
    @Override
	public Enumeration<SimpleTreeNode> children() {
        Enumeration<SimpleTreeNode> result;
        // Leaf nodes share one empty enumeration instead of creating a new one.
        if (branches_ == null || branches_.size() == 0) {
            result = EMPTY_ENUMERATION;
        } else {
            result = new ListAsEnumeration<SimpleTreeNode>(branches_);
        }

        return result;
    }

    /**
     * @see javax.swing.tree.TreeNode#getAllowsChildren()
     */
    @Override
	public boolean getAllowsChildren() {
        return allowsChildren_;
    }

    /**
     * @see javax.swing.tree.TreeNode#getChildAt(int)
     */
    @Override
	public SimpleTreeNode getChildAt(int branch) {
        SimpleTreeNode result = null;
        // An index out of range gives null rather than throwing.
        if (branch >= 0 && branch < branches_.size()) {
            result = branches_.get(branch);
        }

        return result;
    }

    /**
     * @see javax.swing.tree.TreeNode#getChildCount()
     */
    @Override
	public int getChildCount() {
        return branches_.size();
    }

    /**
     * @see javax.swing.tree.TreeNode#getIndex(javax.swing.tree.TreeNode)
     */
    @Override
	public int getIndex(TreeNode branch) {
        // equals is identity, so this finds the exact child instance.
        return branches_.indexOf(branch);
    }

    /**
     * @see javax.swing.tree.TreeNode#getParent()
     */
    @Override
	public TreeNode getParent() {
        return parent_;
    }

    /**
     * @see MutableTreeNode#setParent(MutableTreeNode)
     */
    @Override
	public void setParent(MutableTreeNode newParent) {
        parent_ = newParent;
    }

    /**
     * Returns the next Role on our parent or null if we don't have an
     * immediate sibling that is next to us.
     *
     * @return the next Role on our parent
     */
    public SimpleTreeNode getNextSibling() {
        SimpleTreeNode result = null;
        TreeNode parent = getParent();
        if (parent != null) {
            // getIndex returns -1 if this node isn't among the parent's children, and then null is
            // returned.
            int next = parent.getIndex(this);
            if (next >= 0) {
                ++next;
                // getChildAt returns null past the last child, so the last child has no next
                // sibling.
                result = (SimpleTreeNode) parent.getChildAt(next);
            }
        }

        return result;
    }


    /**
     * Returns the previous Role on our parent or null if we don't have an
     * immediate sibling that is next to us.
     *
     * @return the previous Role on our parent
     */
    public SimpleTreeNode getPreviousSibling() {
        SimpleTreeNode result = null;
        TreeNode parent = getParent();
        if (parent != null) {
            int previous = parent.getIndex(this);
            if (previous >= 0) {
                --previous;
                // For the first child the index becomes -1, which getChildAt turns into null.
                result = (SimpleTreeNode) parent.getChildAt(previous);
            }
        }

        return result;
    }

    /**
     * @see javax.swing.tree.TreeNode#isLeaf()
     */
    @Override
	public boolean isLeaf() {
        return (branches_.size() == 0);
    }

    /**
     * @see javax.swing.tree.MutableTreeNode#insert(javax.swing.tree.MutableTreeNode,
     * int)
     */
    @Override
	public void insert(MutableTreeNode role, int index) {
        // The node is detached from its old parent before being inserted, so an existing child of
        // this node is moved rather than duplicated. A non-SimpleTreeNode throws
        // ClassCastException.
        if (role != null) {
            MutableTreeNode oldParent = (MutableTreeNode) role.getParent();
            if (oldParent != null) {
                // Detaching keeps each node in only one parent's child list.
                oldParent.remove(role);
            }
            role.setParent(this);
        }
        branches_.add(index, (SimpleTreeNode) role);
    }


    /**
     * @see javax.swing.tree.MutableTreeNode#remove(int)
     */
    @Override
	public void remove(int branch) {
        // A bad index throws IndexOutOfBoundsException from the list.
        SimpleTreeNode child = branches_.get(branch);
        if (child != null) {
            this.remove(child);
        }
    }

    /**
     * @see javax.swing.tree.MutableTreeNode#remove(javax.swing.tree.MutableTreeNode)
     */
    @Override
	public void remove(MutableTreeNode branch) {
        // The parent is cleared only if the node was actually a child here.
        if (branches_.remove(branch)) {
            if (branch != null) {
                branch.setParent(null);
            }
        }
    }

    /**
     * @see javax.swing.tree.MutableTreeNode#removeFromParent()
     */
    @Override
	public void removeFromParent() {
        MutableTreeNode parent = (MutableTreeNode) getParent();
        if (parent != null) {
            // remove already clears the parent when this node was found; clearing it again also
            // covers the case where it wasn't.
            parent.remove(this);
            this.setParent(null);
        }
    }


    /**
     * Returns the user object of this node.
     */
	public Object getUserObject() {
        return data_;
    }

    /**
     * @see javax.swing.tree.MutableTreeNode#setUserObject(java.lang.Object)
     */
    @Override
	public void setUserObject(Object object) {
        data_ = object;
    }

    /**
     * Appends a child, detaching it from its previous parent.
     */
	public void add(MutableTreeNode newRole) {
        // Same order as insert: appended first, then detached from any old parent, so re-adding to
        // the same parent removes the earlier occurrence.
        branches_.add((SimpleTreeNode) newRole);
        if (newRole != null) {
            MutableTreeNode oldParent = (MutableTreeNode) newRole.getParent();
            if (oldParent != null) {
                oldParent.remove(newRole);
            }
            newRole.setParent(this);
        }
    }

    /**
     * Recurses a tree passing each index a dereferences the Role at the
     * specified index. If any index is invalid, null is returned.
     *
     * @param indexPath the child indexes to follow from this node
     */
    public SimpleTreeNode getChildByPath(int[] indexPath) {
        SimpleTreeNode result = this;
        // A null or empty path returns this node itself.
        if (indexPath != null && indexPath.length != 0) {
            for (int index = 0; index < indexPath.length && result != null; ++index) {
                // Any out-of-range index makes result null, which ends the loop.
                result = result.getChildAt(indexPath[index]);
            }
        }

        return result;
    }

    /**
     * Counts how many leaves are beneath this node.
     *
     * @return how many leaves are beneath this node
     */
    public int countLeaves() {
        int result = 0;
        if (isLeaf()) {
            // A node without children counts as one leaf, so a single node gives 1.
            result = 1;
        } else {
            for (int spur = 0; spur < branches_.size(); ++spur) {
                SimpleTreeNode branch = branches_.get(spur);
                if (branch != null) {
                    result += branch.countLeaves();
                }
            }
        }
        ;

        return result;
    }

    /**
     * Distance from the root of the tree to this node.
     *
     * @return the distance from the root of the tree to this node
     */
    public int getDepth() {
        int result = 0;
        TreeNode parent = getParent();
        // Counts edges up to the root, so the root has depth 0 and its children 1.
        while (parent != null) {
            ++result;
            parent = parent.getParent();
        }

        return result;
    }

    /**
     * Distance from the this node to its furthest leaf.
     *
     * @return the distance from the this node to its furthest leaf
     */
    public int getHeight() {
        return getMaximumBranchHeight();
    }

    /**
     * Finds the height of this node by looking at its longest branch.
     *
     * @return the height of this node by looking at its longest branch
     */
    public int getMaximumBranchHeight() {
        int height = 0;
        for (int spur = 0; spur < branches_.size(); ++spur) {
            SimpleTreeNode branch = branches_.get(spur);
            if (branch != null) {
                int branchHeight = branch.getMaximumBranchHeight();
                if (branchHeight > height) {
                    height = branchHeight;
                }
            }
        }

        // Heights count nodes, not edges: a leaf is 1 and a node with only leaf children is 2.
        return height + 1;
    }

    /**
     * Finds the height of this node by looking at its shortest branch.
     *
     * @return the height of this node by looking at its shortest branch
     */
    public int getMinimumBranchHeight() {
        int height = 0;
        if (branches_.size() != 0) {
            // With children present, the smallest child height is taken, starting from
            // Integer.MAX_VALUE; if every child is null it stays there and the +1 overflows.
            height = Integer.MAX_VALUE;
            for (int spur = 0; spur < branches_.size(); ++spur) {
                SimpleTreeNode branch = branches_.get(spur);
                if (branch != null) {
                    int branchHeight = branch.getMinimumBranchHeight();
                    if (branchHeight < height) {
                        height = branchHeight;
                    }
                }
            }
        }

        return height + 1;
    }

    /**
     * Returns a List containing all of the nodes under (and
     * including) this Role and ordered using a breadth frist search.
     *
     * @return all of the nodes found in a breadth first search
     */
    public List<SimpleTreeNode> breadthFirstSearch() {
        List<SimpleTreeNode> results = new ArrayList<SimpleTreeNode>();
        return levelOrderSearch(results);
    }

    /**
     * Returns a List containing all of the nodes under (and
     * including) this Role and ordered using a pre-order search.
     *
     * @return all of the nodes found in a pre-order search
     */
    public List<SimpleTreeNode> preorderSearch() {
        List<SimpleTreeNode> results = new ArrayList<SimpleTreeNode>();
        return recursivePreorderSearch(results);
    }


    /**
     * Returns a List containing all of the nodes under (and
     * including) this Role and ordered using a post-order search.
     *
     * @return all of the nodes found in a post-order search
     */
    public List<SimpleTreeNode> postorderSearch() {
        List<SimpleTreeNode> results = new ArrayList<SimpleTreeNode>();
        return recursivePostorderSearch(results);
    }

    /**
     * Returns true if this Role has the same structure and number of branches
     * as another Role. That is, it is the same shape as another Role.
     *
     * @return true if this Role has the same structure and number of branches
     */
    public boolean structureEquals(Object obj) {
        boolean result = false;

        if (obj != null && obj instanceof SimpleTreeNode) {
            SimpleTreeNode copy = (SimpleTreeNode)obj;

            // Can't be the same form if we have different widths.
            if (this.getChildCount() == copy.getChildCount()) {

                result = true;
                // Only the shape is compared; user objects are ignored.
                for (int branch = 0; branch < branches_.size() && result; ++branch) {
                    SimpleTreeNode subTree = this.getChildAt(branch);
                    if (subTree == null) {
                        if (copy.getChildAt(branch) != null) {
                            result = false;
                        }
                    } else if (!subTree.structureEquals(copy.getChildAt(branch))) {
                        result = false;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Two Roles are equal only when they are the same instance.
     */
    public boolean equals(Object object) {
        // Identity equality is needed so that list lookups like indexOf and remove find the exact
        // node, even when two nodes print the same.
        return (object == this);
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Identity hashing agrees with identity equals and stays stable when the tree changes.
        return System.identityHashCode(this);
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return toStringIndented(0);
    }


    // Returns a string representation of this Role and its children. The content
    // is indented to be prefixed by a certain number of spaces.
    //
    // @param shift how much to indent the entire tree
    // @return a string representation of this Role and its children
    //
    private String toStringIndented(int shift) {
        StringBuilder result = new StringBuilder();
        String prefix = new String();

        for (int count = 0; count < shift; ++count) {
            prefix += "  ";
        }

        result.append(prefix + "Data = ");
        if (data_ != null) {
            result.append(data_.toString());
        }
        result.append(SystemProperties.getLineSeparator());

        for (int branch = 0; branch < branches_.size(); ++branch) {
            SimpleTreeNode r = branches_.get(branch);
            if (r == null) {
                // Null children print as "null" with no line separator after them.
                result.append(prefix + "  " + r);
            } else {
                result.append(r.toStringIndented(shift + 1));
            }
        }

        return result.toString();
    }


    //
    // Returns a List of the Roles beneath us using a level order
    // search. The search is accomplished iteratively.
    //
    // @return a List of the nodes in level order
    //
    private List<SimpleTreeNode> levelOrderSearch(List<SimpleTreeNode> results) {
        // A queue gives level order: all nodes at one depth come before any at the next.
        LinkedList<SimpleTreeNode> queue = new LinkedList<SimpleTreeNode>();
        queue.add(this);

        while (!queue.isEmpty()) {
            SimpleTreeNode subTree = queue.removeFirst();
            results.add(subTree);

            // Now we have to queue up the children
            if (subTree != null) {
                Enumeration<SimpleTreeNode> children = subTree.children();
                while (children.hasMoreElements()) {
                    SimpleTreeNode branch = children.nextElement();
                    queue.add(branch);
                }
            }
        }

        return results;
    }

    //
    // Returns a List of the Roles beneath us using a preorder
    // search. The search is accomplished recursively and can cause long paths
    // to blow the stack.
    //
    // @return a List of the nodes in preorder search order
    //
    private List<SimpleTreeNode> recursivePreorderSearch(List<SimpleTreeNode> results) {
        // Root Node
        results.add(this);

        // Left To Right Subtrees
        int childCount = this.getChildCount();
        for (int spur = 0; spur < childCount; ++spur) {
            SimpleTreeNode subTree = this.getChildAt(spur);
            if (subTree != null) {
                // Recursion depth equals tree height, so very deep trees can overflow the stack.
                subTree.recursivePreorderSearch(results);
            }
        }

        return results;
    }


    //
    // Returns a List of the Roles beneath us using a postorder
    // search. The search is accomplished recursively and can cause long paths
    // to blow the stack.
    //
    // @return a List of the nodes in postorder search order
    //
    private List<SimpleTreeNode> recursivePostorderSearch(List<SimpleTreeNode> results) {
        // Let's do the Children first...
        int childCount = this.getChildCount();
        for (int spur = 0; spur < childCount; ++spur) {
            SimpleTreeNode subTree = this.getChildAt(spur);
            if (subTree != null) {
                subTree.recursivePostorderSearch(results);
            }
        }

        // ...then the parent.
        results.add(this);

        return results;
    }

    //
    // Shared empty enumeration returned by children() for nodes
    // without branches.
    //
    private static final EmptyEnumeration<SimpleTreeNode> EMPTY_ENUMERATION =
            new EmptyEnumeration<>();

    /**
     * nextElement always throws, as Enumeration expects once hasMoreElements is false.
     */
    private static class EmptyEnumeration<E> implements Enumeration<E>{


        /**
         * @return always false
         */
        @Override
		public boolean hasMoreElements() {
            return false;
        }

        /**
         * @throws NoSuchElementException always, since there are no elements
         */
        @Override
		public E nextElement() {
            throw new NoSuchElementException();
        }

    }


    private boolean allowsChildren_;
    private MutableTreeNode parent_;
    private Object data_;
    private List<SimpleTreeNode> branches_;
}
