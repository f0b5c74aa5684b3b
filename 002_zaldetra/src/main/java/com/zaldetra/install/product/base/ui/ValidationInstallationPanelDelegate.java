/*
 * Builds a wizard panel that reports the outcome of one validation feature. It is shown only when
 * the stored VALIDATION_FEATURE property equals the subclass's feature and the error or warning
 * result is not VALIDATION_SUCCESS. getSwingPanel builds the components once. setSize, also
 * reached through updatePanel, rebuilds the header text and the HTML in a read-only editor pane.
 * getLabel1Message and getLabel2Message turn the error and warning properties into list items with
 * status icons; these are merged into one unbulleted list and drawn through a kit that sends
 * images to ClasspathImageView and pads text rows. previousPanel puts the shared properties back
 * to their success values.
 */
package com.zaldetra.install.product.base.ui;

import com.zaldetra.install.task.ValidationConstants;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.text.html.ClasspathImageView;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.text.StringResolver;
import com.zaldetra.install.utility.text.html.HTMLAttribute;
import com.zaldetra.install.utility.text.html.HTMLFormatter;

import java.awt.Dimension;
import java.text.ParseException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.InlineView;

/**
 * <p>
 * This abstract panel delegate implements a validation panel that coincides with a validation feature. Instantiators
 * of this class are required to supply a panel header, as well as a validation feature name. The other label sections
 * for the panel will be driven by the outcome of context validation done for the validation feature. If validation
 * completes with success for the validation feature, the panel will not be found for which ever product is
 * supplying it.
 * </p>
 */
public abstract class ValidationInstallationPanelDelegate extends BaseInstallationPanelDelegate
	implements ValidationConstants
{
	/**
	 * Row holding the header label and, when present, the help button.
	 */
	private Box			boxLabelHeader_;
	/**
	 * Scrolls panelInner_, which holds the content editor pane; its preferred size is set in
	 * setSize.
	 */
	private JScrollPane	scrollPaneInner_;
	/**
	 * Read-only HTML view of the error, warning and localization messages, rebuilt on every
	 * setSize.
	 */
	private JEditorPane	contentEditorPane_;
	
	/* Shown only when the validation feature matches and validation reported errors or warnings. */
	@Override
	public boolean conditionsMet()
	{
		boolean result = false;
		
		// Missing error or warning properties default to VALIDATION_SUCCESS, so an absent property
		// alone never makes the panel appear.
		String validationErrorResult = getProperty("VALIDATION_ERROR_RESULT","VALIDATION_SUCCESS");
		String validationWarningResult = getProperty("VALIDATION_WARNING_RESULT","VALIDATION_SUCCESS");
		String validationFeature = getProperty("VALIDATION_FEATURE","");
		
		if (EqualsHelper.nullableEquals(validationFeature, getValidationFeature()) &&
			(!EqualsHelper.nullableEquals(validationErrorResult,"VALIDATION_SUCCESS") ||
			!EqualsHelper.nullableEquals(validationWarningResult,"VALIDATION_SUCCESS")))
		{
			result = true;
		}
		
		return result;
	}
	
	@Override
	public int getNavigationOptions()
	{
		// Starts at 5 and adds 2, giving 7, only when the error result is VALIDATION_SUCCESS; a
		// warnings-only result therefore gets different options than an error result.
		int result = 5;
		
		String validationErrorResult = getProperty("VALIDATION_ERROR_RESULT","VALIDATION_SUCCESS");
		
		if (validationErrorResult.equals("VALIDATION_SUCCESS"))
		{
			result += 2;
		}
		
		return result;
	}
	
	@Override
	public JComponent getSwingPanel()
	{
		if (panel_ == null)
		{
			// Built only on the first call and reused after that; until then the fields are null,
			// which is why setSize checks each one.
			panel_ = makeJPanel();
			box_ = makeBox(BoxLayout.Y_AXIS);
			boxLabelHeader_ = makeBox(BoxLayout.X_AXIS);
			labelHeader_ = makeJLabel();
			labelHeader_.setLabelFor(panel_);
			panelInner_ = makeJPanel();
			scrollPaneInner_ = makeJScrollPane(placeInCleanPanel(panelInner_));
			// With no horizontal scrolling, the content must fit the widths that setSize gives its
			// HTML tables.
			scrollPaneInner_.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			contentEditorPane_ = makeJEditorPane();
			contentEditorPane_.setBorder(null);
			contentEditorPane_.setOpaque(false);
			contentEditorPane_.setEditable(false);
			contentEditorPane_.setContentType("text/html");
			// The HTML text takes the header label's font so both parts match.
			contentEditorPane_.setFont(labelHeader_.getFont());
			// This kit swaps in the view factory below, so img tags and text runs use the custom
			// views.
			ValidationHTMLEditorKit kit = new ValidationHTMLEditorKit();
			contentEditorPane_.setEditorKit(kit);
			addHyperlinkListener(contentEditorPane_);
			// doAdds needs every component above to exist already.
			doAdds();
		}
		
		return panel_;
	}
	
	@Override
	public void updatePanel()
	{
		// Re-applies the current size, which regenerates all text from the current properties.
		setSize(getSize());
	}
	
	@Override
	public void previousPanel()
	{			
		String validationErrorResult = getProperty("VALIDATION_ERROR_RESULT","VALIDATION_SUCCESS");
		String validationWarningResult = getProperty("VALIDATION_WARNING_RESULT","VALIDATION_SUCCESS");
		String validationFeature = getProperty("VALIDATION_FEATURE","");

		// Each property is written only when it differs from its reset value.
		if (!EqualsHelper.nullableEquals(validationErrorResult, "VALIDATION_SUCCESS"))
		{
			setProperty("VALIDATION_ERROR_RESULT","VALIDATION_SUCCESS");
		}
		if (!EqualsHelper.nullableEquals(validationWarningResult, "VALIDATION_SUCCESS"))
		{
			setProperty("VALIDATION_WARNING_RESULT","VALIDATION_SUCCESS");
		}
		/* Going back resets the validation feature to "". */
		if (!EqualsHelper.nullableEquals(validationFeature, ""))
		{
			setProperty("VALIDATION_FEATURE","");
		}
	}
	
	// nothing to do for now 
	@Override
	public void leavePanel()
	{			
	}
	
	@Override
	public void setSize(Dimension d)
	{
		if (d != null)
		{
			// Example: a width of 500 gives 488 here and a header width of 463, minus the help
			// button's preferred width when there is one.
			int maximumWidth = d.width - 12;
			if (labelHeader_ != null)
			{
				int labelHeaderWidth = maximumWidth - 25;
				if (buttonHelp_ != null)
				{
					labelHeaderWidth -= buttonHelp_.getPreferredSize().getWidth();
				}
				
				labelHeader_.setText(wrapInHTMLTable(getHeaderMessage(),labelHeaderWidth));
			}
			
			if (scrollPaneInner_ != null)
			{
				// Example: a height of 400 with a 40-pixel header gives 335; the floor of 10 keeps
				// a small panel from getting a zero or negative height.
				int scrollPaneInnerHeight = d.height - labelHeader_.getPreferredSize().height - 25;
				if (scrollPaneInnerHeight < 10)
				{
					scrollPaneInnerHeight = 10;
				}
				
				scrollPaneInner_.setPreferredSize(new Dimension(maximumWidth, scrollPaneInnerHeight));
			}
			
			if (contentEditorPane_ != null)
			{			
				String label1Message = getLabel1Message();
				String label2Message = getLabel2Message();
				String localizationMessageMessage = getLocalizationMessagesMessage();
				StringBuilder buffer = new StringBuilder();
				String validationMessages = "";
				
				// Null messages become empty strings so the tag checks and concatenation below
				// work.
				if (label1Message == null) label1Message = "";
				if (label2Message == null) label2Message = "";
				
				/* Check and strip ul tags from the returned messages. */
				if (label1Message.startsWith("<ul>") && label1Message.endsWith("</ul>"))
				{
					// Removes the 4-character opening tag and the 5-character closing tag, so
					// "<ul><li>a</li></ul>" becomes "<li>a</li>" and error and warning items can
					// join one list.
					label1Message = label1Message.substring(4, label1Message.length() - 5);
				}
				if (label2Message.startsWith("<ul>") && label2Message.endsWith("</ul>"))
				{
					label2Message = label2Message.substring(4, label2Message.length() - 5);
				}
				
				validationMessages = label1Message + label2Message;
				
				if (validationMessages.length() > 0)
				{
					// This style removes bullets and left indent from the merged list.
					HTMLAttribute styleAttribute =
						new HTMLAttribute("style", "list-style-type: none; margin-left: 0px; padding-left: 0px");
					HTMLAttribute[] htmlAttributes = {styleAttribute};
					validationMessages = HTMLFormatter.createElementText("ul", htmlAttributes, validationMessages);
					// The content table is 30 pixels narrower than the scroll pane width.
					buffer.append(wrapInTable(validationMessages,maximumWidth - 30));
				}
				
				if (localizationMessageMessage != null && localizationMessageMessage.length() > 0)
				{
					buffer.append(wrapInTable(localizationMessageMessage,maximumWidth - 30));
				}
				
				// add body and html elements
				String body = HTMLFormatter.createElementText("body",buffer.toString());
				String content = HTMLFormatter.createElementText("html", body);
				
				contentEditorPane_.setText(content);
				// Moving the caret to the start keeps the scroll pane at the top of the new text.
				contentEditorPane_.setCaretPosition(0);
			}
			
			// Runs after the text is rebuilt, and only for a non-null size.
			super.setSize(d);
		}
	}
	
	/**
	 * Compared with the VALIDATION_FEATURE property in conditionsMet.
	 */
	public abstract String getValidationFeature();
	
	protected abstract String getHeaderMessage();
	
	protected String getLabel1Message()
	{
		String message = "";

		// Unlike conditionsMet, the default here is the empty string, which does not equal
		// VALIDATION_SUCCESS and so goes on to parsing.
		String validationResult = getProperty("VALIDATION_ERROR_RESULT","");
		
		StringBuilder messageBuffer = new StringBuilder();			
		
		if(!validationResult.equals("VALIDATION_SUCCESS"))
		{
			try 
			{
				// Each parsed entry, evaluated against the message bundle, yields one message;
				// each message becomes a list item with the critical icon and two non-breaking
				// spaces.
				LocalizationList localizationList =
					LocalizationList.parseLocalizationList(validationResult);
				String[] messages = localizationList.evaluate(getMessageBundle());
				
				// add the image
				HTMLAttribute srcAttribute = new HTMLAttribute("src", "images/status-PNG-16x16/status-16-critical.png");
				HTMLAttribute widthAttribute = new HTMLAttribute("width", "16");
				HTMLAttribute heightAttribute = new HTMLAttribute("height", "16");
				HTMLAttribute[] htmlAttributes = {srcAttribute, widthAttribute, heightAttribute};
				String image = HTMLFormatter.createElementText("img", htmlAttributes, "");
				
				// create the list items
				HTMLAttribute styleAttribute = new HTMLAttribute("style", "margin-bottom: 3px; padding-bottom: 3px");
				htmlAttributes = new HTMLAttribute[] {styleAttribute};
				for (int i=0; i<messages.length; i++) {
					messageBuffer.append(HTMLFormatter.createElementText("li", htmlAttributes, image + "&nbsp;&nbsp;" + messages[i]));
				}
			}
			catch (ParseException pe)
			{
				// If the value does not parse as a list, the whole value is localized as a single
				// message and gives one list item without an icon.
				String localizedMessage = localizeMessage(getMessageBundle(), validationResult);
				messageBuffer.append(HTMLFormatter.createElementText("li", localizedMessage));
			}
			
			// Resolution runs over the finished HTML; the method returns "" when the result is
			// VALIDATION_SUCCESS.
			message = StringResolver.resolve(messageBuffer.toString());
		}

		return message;
	}

	/**
	 * Same steps as getLabel1Message, applied to the warning property and using the warning icon.
	 */
	protected String getLabel2Message()
	{
		String message = "";

		String validationResult = getProperty("VALIDATION_WARNING_RESULT","");
		
		StringBuilder messageBuffer = new StringBuilder();			
		
		if(!validationResult.equals("VALIDATION_SUCCESS"))
		{
			try 
			{
				LocalizationList localizationList =
					LocalizationList.parseLocalizationList(validationResult);
				String[] messages = localizationList.evaluate(getMessageBundle());
				
				// add the image
				HTMLAttribute srcAttribute = new HTMLAttribute("src", "images/status-PNG-16x16/status-16-warning.png");
				HTMLAttribute widthAttribute = new HTMLAttribute("width", "16");
				HTMLAttribute heightAttribute = new HTMLAttribute("height", "16");
				HTMLAttribute[] htmlAttributes = {srcAttribute, widthAttribute, heightAttribute};
				String image = HTMLFormatter.createElementText("img", htmlAttributes, "");
				
				// create the list items
				HTMLAttribute styleAttribute = new HTMLAttribute("style", "margin-bottom: 3px; padding-bottom: 3px");
				htmlAttributes = new HTMLAttribute[] {styleAttribute};
				for (int i=0; i<messages.length; i++) {
					messageBuffer.append(HTMLFormatter.createElementText("li", htmlAttributes, image + "&nbsp;&nbsp;" + messages[i]));
				}
			}
			catch (ParseException pe)
			{
				String localizedMessage = localizeMessage(getMessageBundle(), validationResult);
				messageBuffer.append(HTMLFormatter.createElementText("li", localizedMessage));
			}
			
			message = StringResolver.resolve(messageBuffer.toString());
		}

		return message;
	}	
		
	/**
	 * Header row: strut and label, then, if there is a help button, strut, glue, button and strut;
	 * the final glue takes the leftover width.
	 */
	private void doAdds()
	{
		// line1, column1 boxLabelHeader
		boxLabelHeader_.add(Box.createHorizontalStrut(5));
		boxLabelHeader_.add(labelHeader_);
		
		if (buttonHelp_ != null)
		{
			boxLabelHeader_.add(Box.createHorizontalStrut(5));
			boxLabelHeader_.add(Box.createHorizontalGlue());
			boxLabelHeader_.add(buttonHelp_);
			boxLabelHeader_.add(Box.createHorizontalStrut(5));
			
			buttonHelp_.setBorderPainted(false);
			buttonHelp_.setBackground(boxLabelHeader_.getBackground());

			// size the help button to its icon
			Icon icon = buttonHelp_.getIcon();
			if (icon != null)
			{
				// The button is sized to its icon; without an icon it keeps its default size.
				buttonHelp_.setPreferredSize(new Dimension(icon.getIconWidth(),icon.getIconHeight()));
			}
		}

		boxLabelHeader_.add(Box.createHorizontalGlue());
		box_.add(boxLabelHeader_);

		// clearance between header and panelInner_
		box_.add(Box.createVerticalStrut(10));

		// line2: content pane inside the scrolled inner panel
		panelInner_.setLayout(new BoxLayout(panelInner_,BoxLayout.Y_AXIS));
		// panelInner_ stacks the content top to bottom, and the glue takes any spare height.
		panelInner_.add(contentEditorPane_);
		panelInner_.add(Box.createVerticalStrut(5)); // extra padding at the bottom
		panelInner_.add(Box.createVerticalGlue());		
		
		box_.add(scrollPaneInner_);
		box_.add(Box.createVerticalGlue());

		panel_.add(box_);
	}
	
	/**
	 * HTML kit used by the content pane to draw images and text runs with custom views.
	 */
	private class ValidationHTMLEditorKit extends HTMLEditorKit
	{
		private static final long serialVersionUID = 1L;
		
		public ValidationHTMLEditorKit()
		{
			super();
		}
		
		// use custom view factory
		@Override
		public ViewFactory getViewFactory()
		{
			// Each call returns a new factory; only IMG and CONTENT elements get custom views, and
			// every other element falls through to the default.
			return new HTMLFactory()
			{
				@Override
				public View create(Element elem)
				{
					View result = null;
					Object o = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
					
					if (o instanceof HTML.Tag)
					{
					    HTML.Tag kind = (HTML.Tag) o;
					    
					    // use custom image view
					    if (kind == HTML.Tag.IMG)
					    {
					    	// Relative src paths such as the status icons built in
					    	// getLabel1Message are drawn by ClasspathImageView.
					    	result = new ClasspathImageView(elem);
					    }
					    else if (kind == HTML.Tag.CONTENT)
					    {
					    	result = new InlineView(elem)
					    	{
					    		@Override
					    		public float getPreferredSpan(int axis)
					    		{
					    			// Example: a text run with a preferred height of 15 reports
					    			// 18.
					    			float span = super.getPreferredSpan(axis);
					    			
									// buffer the height of each row by 3 pixels
					    			if (axis == View.Y_AXIS)
									{
										span += 3.0;
									}
									
									return span;
								}
					    	};
					    }
					}
					
					// use default rendering for everything else
					if (result == null)
					{
						result = super.create(elem);
					}
					
					return result;
				}
			};
		}
	}
}
