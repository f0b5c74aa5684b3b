/*
 * Builds a welcome wizard panel whose text is a single read-only HTML editor pane. conditionsMet
 * returns true and getNavigationOptions returns a fixed 6. getSwingPanel builds the pane once.
 * setSize, also reached through updatePanel, regenerates the HTML from the header, label 1, label
 * 1 details, label 2 and localization messages, and skips any that are null or empty.
 */
package com.zaldetra.install.product.base.ui;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.utility.text.html.HTMLFormatter;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JEditorPane;

/**
 * <p>
 * This abstract panel delegate implements a welcome panel. Instantiators of this class are required to supply
 * a panel header and either a label1, label 2, or both.
 * </p>
 */
public abstract class WelcomeInstallationPanelDelegate extends BaseInstallationPanelDelegate
{
	/**
	 * Holds all of the panel's text; it stays null until getSwingPanel runs.
	 */
	private JEditorPane contentEditorPane_;
	
	@Override
	public boolean skipOnFeatureInstallFailure()
	{
		// Returning false keeps this panel from being skipped when a feature install fails.
		return false;
	}
	
	@Override
	public boolean conditionsMet()
	{
		return true;
	}
	
	@Override
	public int getNavigationOptions()
	{
		return 6;
	}
	
	@Override
	public JComponent getSwingPanel()
	{
		if (panel_ == null)
		{
			panel_ = makeJPanel();
			box_ = makeBox(BoxLayout.Y_AXIS);
			contentEditorPane_ = makeJEditorPane();
			contentEditorPane_.setBorder(null);
			contentEditorPane_.setOpaque(false);
			contentEditorPane_.setEditable(false);
			contentEditorPane_.setContentType("text/html");
			// A new label is created only to borrow its font, so the HTML matches ordinary label
			// text.
			contentEditorPane_.setFont(makeJLabel().getFont());
			addHyperlinkListener(contentEditorPane_);
			doAdds();
		}
		
		return panel_;
	}
	
	@Override
	public void updatePanel()
	{
		setSize(getSize());
	}
	
	@Override
	public void leavePanel()
	{
		// nothing to do
	}
	
	@Override
	public void setSize(Dimension d)
	{
		if (d != null)
		{
			// Example: a width of 600 gives 588, so most tables are 563 wide and label 2 is 553.
			int maximumWidth = d.width - 12;
			if (contentEditorPane_ != null)
			{
				String labelHeader = getHeaderMessage();
				String label1Message = getLabel1Message();
				String label1DetailsMessage = getLabel1DetailsMessage();
				String label2Message = getLabel2Message();
				String localizationMessageMessage = getLocalizationMessagesMessage();
				StringBuilder buffer = new StringBuilder();
				
				if (labelHeader != null && labelHeader.length() > 0)
				{
					buffer.append(wrapInTable(labelHeader,maximumWidth - 25));
				}
				
				if (label1Message != null && label1Message.length() > 0)
				{
					buffer.append(wrapInTable(label1Message, maximumWidth - 25));
				}
				
				if (label1DetailsMessage != null && label1DetailsMessage.length() > 0)
				{
					buffer.append(wrapInTable(label1DetailsMessage,maximumWidth - 25));
				}
				
				if (label2Message != null && label2Message.length() > 0)
				{
					// Label 2 is wrapped 10 pixels narrower than the other parts.
					buffer.append(wrapInTable(label2Message, maximumWidth - 35));
				}
				
				if (localizationMessageMessage != null && localizationMessageMessage.length() > 0)
				{
					buffer.append(wrapInTable(localizationMessageMessage,maximumWidth - 25));
				}
				
				// Only an html element is added around the parts, without a body element.
				contentEditorPane_.setText(HTMLFormatter.createElementText("html", buffer.toString()));
				// Moving the caret to the start shows the new text from the top.
				contentEditorPane_.setCaretPosition(0);
			}
			
			super.setSize(d);
		}
	}
	
	protected abstract String getHeaderMessage();
	
	protected abstract String getLabel1Message();
	
	// zero-length string means no details text is shown
	protected String getLabel1DetailsMessage()
	{
		return "";
	}
	
	protected abstract String getLabel2Message();
	
	private void doAdds()
	{
		// panelInner
		box_.add(contentEditorPane_);
		box_.add(Box.createVerticalGlue());
		// The pane goes above vertical glue, which takes any spare height below it.
		panel_.add(box_);
	}
}
