package com.zaldetra.install.product.base.project.runner;

import com.zaldetra.install.product.base.project.ProjectParameter;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.localization.MessageBundleCarrier;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.logging.ProgressLogEvent;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * This project task is a panel shown while an installation is in progress.
 * It shows a series of billboards chosen by the current progress.
 */
public class BillboardsProjectTaskProgressPanelDelegate extends ProjectTaskProgressPanelDelegate {
	/**
	 * Name of the parameter for setting the billboard URL path.
	 */
	private static final String PARAMETER_NAME_BILLBOARD = "billboard";

	/**
	 * Name of the parameter for determining whether progress description text
	 * should be shown.
	 */
	private static final String PARAMETER_NAME_SHOW_PROGRESS_DESCRIPTION_TEXT = "showProgressDescriptionText";

	/**
	 * Name of the parameter for determining whether the progress bar should
	 * be shown.
	 */
	private static final String PARAMETER_NAME_SHOW_PROGRESS_BAR = "showProgressBar";

	/**
	 * Name of the parameter for determining whether progress detail text
	 * should be shown.
	 */
	private static final String PARAMETER_NAME_SHOW_PROGRESS_DETAIL_TEXT = "showProgressDetailText";

	/**
	 * Billboard URL paths.
	 */
	private List<String> billboards_;

	/**
	 * Whether progress description text should be shown.
	 */
	private String showProgressDescriptionText_;

	/**
	 * Whether the progress bar should be shown.
	 */
	private String showProgressBar_;

	/**
	 * Whether progress detail text should be shown.
	 */
	private String showProgressDetailText_;

	/**
	 * The index of the billboard currently shown.
	 */
	private int currentIndex_ = -1;

	/**
	 * The progress description text.
	 */
	private String description_ = "";

	/**
	 * The progress detail text.
	 */
	private String detail_ = "";

	/**
	 * The UI label used for showing the current billboard.
	 */
	private JLabel imageIconLabel_;

	/**
	 * The current billboard shown.
	 */
	private ImageIcon imageIcon_;

	/**
	 * Constructs a BillboardsProjectTaskProgressPanelDelegate.
	 */
	public BillboardsProjectTaskProgressPanelDelegate() {
		super();
	}

	/**
	 * Validates the task delegate initialization and returns a list of
	 * localization messages.
	 * 
	 * @return A List of LocalizationMessages or an empty List.
	 */
	public LocalizationList validate() {
        LocalizationList result = new LocalizationList();

    	// Defaults are reset on every call, so a repeated validate starts from scratch and each
    	// show flag is true unless a parameter overrides it.
    	billboards_ = new ArrayList<String>();
    	showProgressDescriptionText_ = "true";
    	showProgressBar_ = "true";
    	showProgressDetailText_ = "true";

    	List<ProjectParameter> unknownParameters = new Vector<ProjectParameter>();

        List<ProjectParameter> parameters = getParameters();
        Iterator<ProjectParameter> iter = parameters.iterator();
        while (iter.hasNext()) {
            ProjectParameter currentParameter = iter.next();
            String currentParameterName = currentParameter.getName();
            String currentParameterValue = currentParameter.getValue();
            
            if (currentParameterName.equals(PARAMETER_NAME_BILLBOARD)) {
            	// The billboard parameter may repeat; each value is appended in order, and that
            	// order maps onto progress ranges.
            	billboards_.add(currentParameterValue);
            } else if (currentParameterName.equals(PARAMETER_NAME_SHOW_PROGRESS_DESCRIPTION_TEXT)) {
            	showProgressDescriptionText_ = currentParameterValue;
            } else if (currentParameterName.equals(PARAMETER_NAME_SHOW_PROGRESS_BAR)) {
            	showProgressBar_ = currentParameterValue;
            } else if (currentParameterName.equals(PARAMETER_NAME_SHOW_PROGRESS_DETAIL_TEXT)) {
            	showProgressDetailText_ = currentParameterValue;
        	} else {
        		unknownParameters.add(currentParameter);
        	}
        }

        // At least one billboard is required; the show flags are optional.
        if (billboards_.size() == 0) {
            result.addLocalizationMessage(validateProjectParameterMissingInput(PARAMETER_NAME_BILLBOARD));
        }

        // Every unrecognized parameter yields its own message, after the missing-billboard message
        // if there is one.
        if (unknownParameters.size() > 0) {
        	iter = unknownParameters.iterator();
        	while (iter.hasNext()) {
        		ProjectParameter currentUnknownParameter = iter.next();
                result.addLocalizationMessage(validateProjectParameterUnknown(currentUnknownParameter.getName()));
        	}
        }
        
        return result;
	}

	/**
     * Returns the panel that was created during initialization.
     * 
     * @return The panel constructed during initialization.
	 */
	public JComponent getSwingPanel() {
        if (panel_ == null) {
            panel_ = makeJPanel();

            imageIconLabel_ = makeJLabel();

            labelUpper_ = makeJLabel();
            labelUpper_.setText(" ");
            labelUpper_.setLabelFor(box_);

            progressBar_ = makeJProgressBar();
            progressBar_.setMinimum(0);
            progressBar_.setMaximum(100);
            progressBar_.setVisible(false);

            labelLower_ = makeJLabel();
            labelLower_.setText(" ");
            labelLower_.setLabelFor(progressBar_);

            doAdds();
        }

        return panel_;
	}

	/**
	 * Asks the panel to refresh its contents.
	 */
	public void updatePanel() {
		setSize(getSize());
	}

	/**
	 * The UI is leaving this panel.
	 */
	public void leavePanel() {
		// Do nothing
	}

	/**
	 * Sets the size of this UI component.
	 * 
	 * @param d
	 *            The size of this UI component.
	 */
	public void setSize(Dimension d) {
		if (d != null) {
			// A margin of 12 pixels is kept off the panel width; the labels wrap text 25 pixels
			// narrower still and the bar is 20 narrower.
			int maximumWidth = d.width - 12;

			// The image label is sized to the icon's natural size and is not scaled to the panel.
			if (imageIcon_ != null) {
				int iconWidth = imageIcon_.getIconWidth();
				int iconHeight = imageIcon_.getIconHeight();

				if (imageIconLabel_ != null) {
					LayoutHelper.setAllSizes(imageIconLabel_, new Dimension(iconWidth, iconHeight));
				}
			}

			if (labelUpper_ != null) {
				LayoutHelper.setAllSizes(labelUpper_, new Dimension(maximumWidth, 30));

				labelUpper_.setText(wrapInHTMLTable(description_, maximumWidth - 25));
			}

			if (labelLower_ != null) {
				LayoutHelper.setAllSizes(labelLower_, new Dimension(maximumWidth, 30));

				labelLower_.setText(wrapInHTMLTable(detail_, maximumWidth - 25));
			}

			if (progressBar_ != null) {
				LayoutHelper.setAllSizes(progressBar_, new Dimension(maximumWidth - 20, 20));
			}

			// Children are sized first so the superclass sees their new sizes.
			super.setSize(d);
		}
	}

	/**
	 * Receives progress log events.
	 * 
	 * @param event The progress log event.
	 */
	public void progressLogEvent(ProgressLogEvent event) {
        if (isMyProgressLogEvent(event)) {
			// The billboard is switched before the text is updated, because handleBillboard may
			// call setSize, which rewraps the old description and detail.
			handleBillboard(event);

			int progress = event.getProgress();

			String messageBundle = null;

			Object source = event.getSource();
			if (source instanceof MessageBundleCarrier) {
	    		MessageBundleCarrier eventMessageBundleCarrier = (MessageBundleCarrier)source;
	    		
	    		messageBundle = eventMessageBundleCarrier.getMessageBundle();
			}
			if (messageBundle == null) {
				// Events whose source carries no bundle fall back to the ProgressMessages bundle.
				messageBundle = "ProgressMessages";
			}

			String description = event.getDescription();
			String detail = event.getDetail();

		    if (progressBar_ != null) {
		    	// The bar stays hidden until the first progress event reaches this panel.
		    	progressBar_.setVisible(true);
		     	progressBar_.setValue(progress);
		    }

	 	    description_ = localizeMessage(messageBundle, description);
	 	    detail_ = localizeMessage(messageBundle, detail);

			// Uses the same 12-pixel margin as setSize, so text wraps alike on both paths.
			int maximumWidth = getSize().width - 12;

			if (labelUpper_ != null) {
				labelUpper_.setText(wrapInHTMLTable(description_, maximumWidth - 25));
			}

			if (labelLower_ != null) {
				labelLower_.setText(wrapInHTMLTable(detail_, maximumWidth - 25));
			}
		}
	}

	/**
	 * Resets the progress bar.
	 */
	public void resetProgressBar() {
        if (progressBar_ != null) {
        	progressBar_.setValue(0);
        }
		if (labelUpper_ != null) {
			labelUpper_.setText(" ");
		}
		if (labelLower_ != null) {
			labelLower_.setText(" ");
		}
	}

	/**
	 * Handles the billboard.
	 * 
	 * @param event
	 *            The progress log event.
	 * 
	 */
	private void handleBillboard(ProgressLogEvent event) {
		int progress = event.getProgress();
		int size = billboards_.size();

		if (size > 0) {
			// Maps progress 0 to 100 onto equal bands; with 4 billboards, progress 49 gives
			// 49*4/100 = 1 and progress 100 gives 4.
			int index = progress * size / 100;
			// Only progress of exactly 100 reaches size, so it is clamped to the last billboard.
			if (index == size) {
				index = size - 1;
			}

			// The image is reloaded only when the band changes, not on every event.
			if (index != currentIndex_) {
				currentIndex_ = index;

				byte[] bytes = getBillboardBytes(currentIndex_);

				// A null byte array from a failed load leaves no image shown.
				imageIcon_ = (bytes != null) ? new ImageIcon(bytes) : null;

				int iconHeight = (imageIcon_ != null) ? imageIcon_.getIconHeight() : 0;

				// A height of -1 means ImageIcon could not decode the bytes; ImageIO is tried
				// next, and if that also fails, no image is shown.
				if (iconHeight == -1) {
					// Did not load correctly, try reading it with ImageIO
					ByteArrayInputStream bais = null;
					try {
						bais = new ByteArrayInputStream(bytes);
						try {
	                        BufferedImage image = ImageIO.read(bais);
	                        imageIcon_ = new ImageIcon(image);
	                    } catch (Throwable t) {
	                    	imageIcon_ = null;
	                    }
					} finally {
						if (bais != null) {
							try {
								bais.close();
							} catch (Throwable t) {
							}
						}
					}
				}
				
				if (imageIconLabel_ != null) {
					imageIconLabel_.setIcon(imageIcon_);
					if (imageIcon_ != null) {
						// Lets the label repaint as the image loads or animates.
						imageIcon_.setImageObserver(imageIconLabel_);
					}
				}

				// Resizing sets the label to the new icon's dimensions.
				setSize(getSize());
			}
		}
	}

	/**
	 * Returns the bytes of the indexed image.
	 * 
	 * @param index The index of the indexed image.
	 * 
	 * @return The bytes of the indexed image.
	 */
	private byte[] getBillboardBytes(int index) {
		byte[] result = null;
		
		// Tokens are resolved on every load, not at validation, so later token values apply.
		String billboard = resolveTokens(billboards_.get(index));
		
		InputStream is = null;
		try {
			is = FileHelper.getInputStream(billboard);

			result = FileHelper.readStreamAsBytes(is);
		} catch (Throwable t) {
	    	// Failures are logged and null is returned; the caller does not abort.
	    	Log.getInstance().logThrowable(this, "Failed to load billboard", billboard, t);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Throwable t) {
				}
			}
		}
		
		return result;
	}

	/**
	 * Adds are done here.
	 */
	private void doAdds() {
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
        boxBuilder.addStrut(10);

        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addGlue();
        boxBuilder.add(imageIconLabel_);
        boxBuilder.addGlue();
        boxBuilder.endAxis();

    	// Unparseable values default to showing the part; the flags are read only when the panel
    	// is built, so later changes are not seen.
    	boolean showProgressDescriptionText = StringHelper.decodeBoolean(resolveTokens(showProgressDescriptionText_), true);
    	boolean showProgressBar = StringHelper.decodeBoolean(resolveTokens(showProgressBar_), true);
    	boolean showProgressDetailText = StringHelper.decodeBoolean(resolveTokens(showProgressDetailText_), true);

    	if (showProgressDescriptionText) {
	        boxBuilder.addStrut(10);
	        // Each shown part is preceded by a 10-pixel strut; hidden parts leave no gap.
	        boxBuilder.addAligned(labelUpper_, 2, 0);
    	}
    	
    	if (showProgressBar) {
	        boxBuilder.addStrut(10);
	        boxBuilder.addAligned(progressBar_, 0, 0);
    	}
        
    	if (showProgressDetailText) {
    		boxBuilder.addStrut(10);
    		boxBuilder.addAligned(labelLower_, 2, 0);
    	}
        
        boxBuilder.addGlue();

        panel_.add(boxBuilder.getTopLevelBox());
	}
}
