package com.zaldetra.install.ui.swing.adornment;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * The tree shows one Adornment per node; the renderer paints it in place of the default label text
 * and icon.
 */
public class AdornmentTree extends JTree
{

	private static final long serialVersionUID = 1L;


	/**
	 * This class represents a cell renderer to be used for a AdornmentTree.
	 */
	private static class AdornmentTreeCellRenderer extends DefaultTreeCellRenderer
	{
		private static final long serialVersionUID = 1L;
		private Adornment adornment_;

		/**
		 * Creates an instance of <code>AdornmentTreeCellRenderer</code>.
		 */
		public AdornmentTreeCellRenderer()
		{
			super();
		}

		/**
		 * Sets the value of the current tree cell to <code>value</code>,
		 * which must be an <code>AdornmentTreeNode</code>.  Its adornment is
		 * kept for painting and the default icon is removed.
		 */
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
				boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			Component result = super.getTreeCellRendererComponent(tree, value, selected, expanded,
					leaf, row, hasFocus);

			// This cast throws if a node is not an AdornmentTreeNode, or if its user object is not
			// an Adornment.
			adornment_ = (Adornment)((AdornmentTreeNode)value).getUserObject();

			if (result instanceof JLabel)
			{
				JLabel label = (JLabel)result;

				// this has to go after the super
				// otherwise the super will be where the icon goes
				label.setIcon(null);
			}

			return result;
		}


		/**
		 * Get the preferred size of the paintable component.
		 *
		 * @return The preferred size of the paintable component.
		 */
		@Override
		public Dimension getPreferredSize()
		{
			Dimension result = null;

			// Before the renderer has been painted, getGraphics returns null, so the default
			// renderer size is returned instead.
			Graphics g = this.getGraphics();
			if (g != null)
			{
				result = adornment_.getSize(this, g);
			}
			else
			{
				result = super.getPreferredSize();
			}

			return result;
		}

		/**
		 * Performs the basic painting for <code>paint</code>.
		 * 	The default renderer painting is done first
		 * 	and then the adornment will be painted.
		 *
		 * 	@param g The graphics instance being used for this rendering.
		 */
		@Override
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);

			// Painting starts at the renderer's origin; the label text is empty because
			// convertValueToText returns "", so only selection and background show from the super
			// call.
			adornment_.paint(this, g, 0, 0);
		}
	}


	/**
	 * Creates an instance of <code>AdornmentTree</code>.
	 *
	 * @param adornmentTreeModel The non-<code>null</code> adornment tree model.
	 */
	public AdornmentTree(AdornmentTreeModel adornmentTreeModel)
    {
        super(adornmentTreeModel);

        setRootVisible(true);
        setShowsRootHandles(false);

        // Only one node can be selected at a time.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        setCellRenderer(new AdornmentTreeCellRenderer());

        // A single click expands or collapses a node.
        toggleClickCount = 1;

        // Large-model mode is turned on, so row heights come from getRowHeight instead of being
        // cached per node.
        setLargeModel(true);

        ToolTipManager.sharedInstance().registerComponent(this);

        int cellRowHeight = getRowHeight();
        if (cellRowHeight > 0)
        {
            // Rows get one extra pixel, but only when the height is fixed; a value of zero or less
            // means heights are computed per row and is left alone.
            setRowHeight(cellRowHeight + 1);
        }
    }


	/**
	 * Method convertValueToText. Always returns empty text, since the
	 * adornments are painted by the cell renderer.
	 * @param value Object
	 * @param selected boolean
	 * @param expanded boolean
	 * @param leaf boolean
	 * @param row int
	 * @param hasFocus boolean
	 * @return String text
	 *
	 * @see javax.swing.JTree#convertValueToText(Object, boolean, boolean, boolean, int, boolean)
	 */
	@Override
	public String convertValueToText
	(
		Object value, boolean selected, boolean expanded, boolean leaf,
		int row, boolean hasFocus
	)
	{
		return "";
	}


    /**
     * This method overrides the SuperClass Method. It returns the
     * Model used by this AdornmentTree
     *
     * @return AdornmentTreeModel
     */

    @Override
	public AdornmentTreeModel getModel()
    {
        return (AdornmentTreeModel) super.getModel();
    }

    /**
     * Sets the inputed treeModel for the tree
     *
     * @param  treeModel TreeModel
     */

    @Override
	public void setModel(TreeModel treeModel)
    {
        // This also runs from the JTree constructor, so every model, including the first, must be
        // an AdornmentTreeModel; getModel's cast relies on this.
        if (!(treeModel instanceof AdornmentTreeModel))
        {
            throw new IllegalArgumentException("Model must be of type AdornmentTreeModel");
        }

        super.setModel(treeModel);
    }
}
