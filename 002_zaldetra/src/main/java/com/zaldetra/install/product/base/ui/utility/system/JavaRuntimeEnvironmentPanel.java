/*
 * Shows the properties of a Java runtime environment (version, vendor, vendor URL, and
 * specification name, version and vendor) as six labelled text fields on an installer panel.
 * getSwingPanel builds the Swing components once and lays them out through doAdds. It then pushes
 * the stored enabled flag and the stored JavaRuntimeEnvironment into them, ending in updatePanel,
 * which sets the localized label text and calls setSize to size the fields. The flag and the
 * environment may be set before any component exists; they are kept in fields and applied when
 * getSwingPanel first runs. Each text field gets whatever width the panel leaves after the widest
 * label.
 */
package com.zaldetra.install.product.base.ui.utility.system;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.utility.system.JavaRuntimeEnvironment;
import com.zaldetra.install.utility.version.Version;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * panel_, panelInner_, the make... factories, localizeMessage, getSize and the superclass setSize
 * are inherited from BaseInstallationPanelDelegate rather than declared here.
 */
public class JavaRuntimeEnvironmentPanel extends BaseInstallationPanelDelegate
{
    // localized messages
    private static final String VERSION_LABEL_MESSAGE =
            "javaRuntimeEnvironmentPanel.labelVersion";
    /**
     * These constants are message keys, not display text; each get...Message method below resolves
     * one of them against the bundle named by getMessageBundle.
     */
    private static final String VENDOR_LABEL_MESSAGE =
            "javaRuntimeEnvironmentPanel.labelVendor";
    private static final String VENDOR_URL_LABEL_MESSAGE =
            "javaRuntimeEnvironmentPanel.labelVendorURL";
    private static final String SPECIFICATION_NAME_LABEL_MESSAGE =
            "javaRuntimeEnvironmentPanel.labelSpecificationName";
    private static final String SPECIFICATION_VERSION_LABEL_MESSAGE =
            "javaRuntimeEnvironmentPanel.labelSpecificationVersion";
    private static final String SPECIFICATION_VENDOR_LABEL_MESSAGE =
            "javaRuntimeEnvironmentPanel.labelSpecificationVendor";

    // panel settings
    private boolean panelEnabled_;

    // swing components
    private JLabel labelVersion_;
    /**
     * All twelve label and field references stay null until getSwingPanel first runs, which is why
     * every method that touches them checks for null first.
     */
    private JTextField textFieldVersion_;
    private JLabel labelVendor_;
    private JTextField textFieldVendor_;
    private JLabel labelVendorURL_;
    private JTextField textFieldVendorURL_;
    private JLabel labelSpecificationName_;
    private JTextField textFieldSpecificationName_;
    private JLabel labelSpecificationVersion_;
    private JTextField textFieldSpecificationVersion_;
    private JLabel labelSpecificationVendor_;
    private JTextField textFieldSpecificationVendor_;

    // extra
    private JavaRuntimeEnvironment javaRuntimeEnvironment_;

    // -------------------------------------------------------------------------
    public boolean conditionsMet()
    {
        // Always true, so this panel adds no condition of its own before it can be shown.
        return true;
    }

    // -------------------------------------------------------------------------
    public JComponent getSwingPanel()
    {
        // Components are built only on the first call, and later calls return the same panel_. All
        // labels and fields must exist before doAdds places them. The enabled flag and the
        // environment are then re-applied because setters called earlier could only store them.
        // setJavaRuntimeEnvironment ends in updatePanel, so the label text is set before setSize
        // measures it.
        if ( panel_ == null )
        {
            // build panels
            panel_ = makeJPanel();
            panelInner_ = makeJPanel();

            // build components
            labelVersion_ = makeJLabel();
            textFieldVersion_ = makeJTextField();
            // setLabelFor ties each label to its field, so the label's mnemonic and accessibility
            // information refer to the field it describes.
            labelVersion_.setLabelFor( textFieldVersion_ );

            labelVendor_ = makeJLabel();
            textFieldVendor_ = makeJTextField();
            labelVendor_.setLabelFor( textFieldVendor_ );

            labelVendorURL_ = makeJLabel();
            textFieldVendorURL_ = makeJTextField();
            labelVendorURL_.setLabelFor( textFieldVendorURL_ );

            labelSpecificationName_ = makeJLabel();
            textFieldSpecificationName_ = makeJTextField();
            labelSpecificationName_.setLabelFor( textFieldSpecificationName_ );

            labelSpecificationVersion_ = makeJLabel();
            textFieldSpecificationVersion_ = makeJTextField();
            labelSpecificationVersion_.setLabelFor( textFieldSpecificationVersion_ );

            labelSpecificationVendor_ = makeJLabel();
            textFieldSpecificationVendor_ = makeJTextField();
            labelSpecificationVendor_.setLabelFor( textFieldSpecificationVendor_ );

            // do adds
            doAdds();

            // configure gui
            setPanelEnabled( getPanelEnabled() );

            // load gui
            setJavaRuntimeEnvironment( getJavaRuntimeEnvironment() );
        }

        // return result
        return panel_;
    }

    // -------------------------------------------------------------------------
    public void updatePanel()
    {
        // Public and called at the end of every setJavaRuntimeEnvironment. The null checks let it
        // run before getSwingPanel has built the labels, in which case it only forwards to
        // setSize.
        if ( labelVersion_ != null )
        {
            labelVersion_.setText( getVersionMessage() );
        }

        if ( labelVendor_ != null )
        {
            labelVendor_.setText( getVendorMessage() );
        }

        if ( labelVendorURL_ != null )
        {
            labelVendorURL_.setText( getVendorURLMessage() );
        }

        if ( labelSpecificationName_ != null )
        {
            labelSpecificationName_.setText( getSpecificationNameMessage() );
        }

        if ( labelSpecificationVersion_ != null )
        {
            labelSpecificationVersion_.setText( getSpecificationVersionMessage() );
        }

        if ( labelSpecificationVendor_ != null )
        {
            labelSpecificationVendor_.setText( getSpecificationVendorMessage() );
        }

        // The label text may have just changed width, so the widest-label measurement is redone at
        // the current size; setSize does nothing at all when getSize returns null.
        setSize( getSize() );
    }

    // -------------------------------------------------------------------------
    public void leavePanel()
    {
    }

    // -------------------------------------------------------------------------
    public void setSize( Dimension d )
    {
        // With no dimension, no field is resized and the superclass setSize is not called either.
        if ( d != null )
        {
            // get width available
            int maximumWidth = d.width - 35;

            // calculate the longest string width in pixels
            int labelWidth = 0;
            // The loop keeps the largest pixel width among the six label texts, each measured in
            // that label's own font; labels not yet built are skipped, leaving the width at 0 if
            // none exist.
            JLabel labels[] = { labelVersion_, labelVendor_,
                    labelVendorURL_, labelSpecificationName_,
                    labelSpecificationVersion_,
                    labelSpecificationVendor_ };
            for ( JLabel label : labels )
            {
                if ( label != null )
                {
                    FontMetrics fontMetrics = label.getFontMetrics( label.getFont() );
                    labelWidth = Math.max( labelWidth,
                            ( int ) fontMetrics.getStringBounds(
                                    label.getText(), label.getGraphics() ).getWidth() );
                }
            }

            // pad
            labelWidth += 7;

            // grab remaining space
            int textFieldWidth = maximumWidth - labelWidth;
            // The 7 added to labelWidth matches the 7-pixel strut doAdds puts between each label
            // and its field. For example, a 500-pixel panel leaves 465; with a widest label of 120
            // pixels, labelWidth becomes 127 and each field is offered 338. At 150 pixels wide the
            // offer is 115 - 127 = -12, which is why the floor of 50 is passed along with it.
            int minimumTextFieldWidth = 50;

            // change component widths
            JTextField textFields[] = { textFieldVersion_, textFieldVendor_,
                    textFieldVendorURL_, textFieldSpecificationName_,
                    textFieldSpecificationVersion_,
                    textFieldSpecificationVendor_ };
            for ( JTextField textField : textFields )
            {
                if ( textField != null )
                {
                    // Every field is offered the same width and the same floor; only after all six
                    // are handled does the superclass receive the dimension.
                    LayoutHelper.setJTextFieldWidth( textField, textFieldWidth,
                            minimumTextFieldWidth );
                }
            }

            // continue with superclass processing
            super.setSize( d );
        }
    }

    // -------------------------------------------------------------------------
    public String getMessageBundle()
    {
        // One bundle serves all six label keys, so overriding this redirects every get...Message
        // lookup at once.
        return "CommonMessages";
    }

    // -------------------------------------------------------------------------
    public boolean getPanelEnabled()
    {
        return panelEnabled_;
    }

    // -------------------------------------------------------------------------
    public void setPanelEnabled( boolean panelEnabled )
    {
        // save
        panelEnabled_ = panelEnabled;

        // update gui
        JTextField textFields[] = { textFieldVersion_, textFieldVendor_,
                textFieldVendorURL_, textFieldSpecificationName_,
                textFieldSpecificationVersion_,
                textFieldSpecificationVendor_ };
        // The flag is stored even when the fields do not exist yet, and getSwingPanel re-applies
        // it after building them. Only the text fields change state; the labels are never
        // disabled.
        for ( JTextField textField : textFields )
        {
            if ( textField != null )
            {
                textField.setEnabled( panelEnabled_ );
            }
        }
    }

    // -------------------------------------------------------------------------
    public JavaRuntimeEnvironment getJavaRuntimeEnvironment()
    {
        return javaRuntimeEnvironment_;
    }

    // -------------------------------------------------------------------------
    public void setJavaRuntimeEnvironment( JavaRuntimeEnvironment javaRuntimeEnvironment )
    {
        // save
        javaRuntimeEnvironment_ = javaRuntimeEnvironment;

        // update gui
        if ( javaRuntimeEnvironment_ != null )
        {
            // A null environment leaves every field showing what it showed before, with nothing
            // cleared, but updatePanel still runs below. The two Version properties are shown
            // through toPrettyString, and the four string properties are shown exactly as
            // returned.
            if ( textFieldVersion_ != null )
            {
                Version version = javaRuntimeEnvironment_.getVersion();
                textFieldVersion_.setText( version.toPrettyString() );

                // tooltip
                String toolTipText = version.toPrettyString();
                // Blank or whitespace-only text becomes null, and a null tooltip turns the field's
                // tooltip off. So a version printing as "   " shows no tooltip, while "1.8" shows
                // "1.8". A null value passes through unchanged.
                if ( ( toolTipText != null ) && ( toolTipText.trim().length() == 0 ) )
                {
                    toolTipText = null;
                }
                textFieldVersion_.setToolTipText( toolTipText );
            }

            if ( textFieldVendor_ != null )
            {
                // Each property getter is called twice, once for the field text and once for the
                // tooltip; the same blank-to-null rule applies to each of the four string
                // properties.
                textFieldVendor_.setText( javaRuntimeEnvironment_.getVendor() );

                // tooltip
                String toolTipText = javaRuntimeEnvironment_.getVendor();
                if ( ( toolTipText != null ) && ( toolTipText.trim().length() == 0 ) )
                {
                    toolTipText = null;
                }
                textFieldVendor_.setToolTipText( toolTipText );
            }

            if ( textFieldVendorURL_ != null )
            {
                textFieldVendorURL_.setText( javaRuntimeEnvironment_.getVendorURL() );

                // tooltip
                String toolTipText = javaRuntimeEnvironment_.getVendorURL();
                if ( ( toolTipText != null ) && ( toolTipText.trim().length() == 0 ) )
                {
                    toolTipText = null;
                }
                textFieldVendorURL_.setToolTipText( toolTipText );
            }

            if ( textFieldSpecificationName_ != null )
            {
                textFieldSpecificationName_.setText( javaRuntimeEnvironment_.getSpecificationName() );

                // tooltip
                String toolTipText = javaRuntimeEnvironment_.getSpecificationName();
                if ( ( toolTipText != null ) && ( toolTipText.trim().length() == 0 ) )
                {
                    toolTipText = null;
                }
                textFieldSpecificationName_.setToolTipText( toolTipText );
            }

            if ( textFieldSpecificationVersion_ != null )
            {
                Version specificationVersion = javaRuntimeEnvironment_.getSpecificationVersion();
                textFieldSpecificationVersion_.setText( specificationVersion.toPrettyString() );

                // tooltip
                String toolTipText = specificationVersion.toPrettyString();
                if ( ( toolTipText != null ) && ( toolTipText.trim().length() == 0 ) )
                {
                    toolTipText = null;
                }
                textFieldSpecificationVersion_.setToolTipText( toolTipText );
            }

            if ( textFieldSpecificationVendor_ != null )
            {
                textFieldSpecificationVendor_.setText( javaRuntimeEnvironment_.getSpecificationVendor() );

                // tooltip
                String toolTipText = javaRuntimeEnvironment_.getSpecificationVendor();
                if ( ( toolTipText != null ) && ( toolTipText.trim().length() == 0 ) )
                {
                    toolTipText = null;
                }
                textFieldSpecificationVendor_.setToolTipText( toolTipText );
            }
        }

        // update gui
        updatePanel();
    }

    // -------------------------------------------------------------------------
    protected String getVersionMessage()
    {
        // Being protected, each label getter can be overridden to change one label's text alone,
        // and updatePanel picks up the override on its next run.
        return localizeMessage( getMessageBundle(), VERSION_LABEL_MESSAGE );
    }

    // -------------------------------------------------------------------------
    protected String getVendorMessage()
    {
        return localizeMessage( getMessageBundle(), VENDOR_LABEL_MESSAGE );
    }

    // -------------------------------------------------------------------------
    protected String getVendorURLMessage()
    {
        return localizeMessage( getMessageBundle(), VENDOR_URL_LABEL_MESSAGE );
    }

    // -------------------------------------------------------------------------
    protected String getSpecificationNameMessage()
    {
        return localizeMessage( getMessageBundle(), SPECIFICATION_NAME_LABEL_MESSAGE );
    }

    // -------------------------------------------------------------------------
    protected String getSpecificationVersionMessage()
    {
        return localizeMessage( getMessageBundle(), SPECIFICATION_VERSION_LABEL_MESSAGE );
    }

    // -------------------------------------------------------------------------
    protected String getSpecificationVendorMessage()
    {
        return localizeMessage( getMessageBundle(), SPECIFICATION_VENDOR_LABEL_MESSAGE );
    }

    // -------------------------------------------------------------------------
    private void doAdds()
    {
        // build up the panels and preferences box
        BoxBuilder boxBuilder = new BoxBuilder( BoxLayout.Y_AXIS );
        {
            // Each row is one horizontal box: label, glue, a 7-pixel strut, then the field. The
            // glue takes up the slack between a short label and its field, and the strut keeps a
            // minimum gap that setSize counts in labelWidth.
            boxBuilder.startAxis( BoxLayout.X_AXIS );
            {
                boxBuilder.add( labelVersion_ );
                boxBuilder.addGlue();
                boxBuilder.addStrut( 7 );
                boxBuilder.add( textFieldVersion_ );
            }
            boxBuilder.endAxis();

            // 7-pixel vertical gap between consecutive rows; the same gap follows every row except
            // the last.
            boxBuilder.addStrut( 7 );

            boxBuilder.startAxis( BoxLayout.X_AXIS );
            {
                boxBuilder.add( labelVendor_ );
                boxBuilder.addGlue();
                boxBuilder.addStrut( 7 );
                boxBuilder.add( textFieldVendor_ );
            }
            boxBuilder.endAxis();

            boxBuilder.addStrut( 7 );

            boxBuilder.startAxis( BoxLayout.X_AXIS );
            {
                boxBuilder.add( labelVendorURL_ );
                boxBuilder.addGlue();
                boxBuilder.addStrut( 7 );
                boxBuilder.add( textFieldVendorURL_ );
            }
            boxBuilder.endAxis();

            boxBuilder.addStrut( 7 );

            boxBuilder.startAxis( BoxLayout.X_AXIS );
            {
                boxBuilder.add( labelSpecificationName_ );
                boxBuilder.addGlue();
                boxBuilder.addStrut( 7 );
                boxBuilder.add( textFieldSpecificationName_ );
            }
            boxBuilder.endAxis();

            boxBuilder.addStrut( 7 );

            boxBuilder.startAxis( BoxLayout.X_AXIS );
            {
                boxBuilder.add( labelSpecificationVersion_ );
                boxBuilder.addGlue();
                boxBuilder.addStrut( 7 );
                boxBuilder.add( textFieldSpecificationVersion_ );
            }
            boxBuilder.endAxis();

            boxBuilder.addStrut( 7 );

            boxBuilder.startAxis( BoxLayout.X_AXIS );
            {
                boxBuilder.add( labelSpecificationVendor_ );
                boxBuilder.addGlue();
                boxBuilder.addStrut( 7 );
                boxBuilder.add( textFieldSpecificationVendor_ );
            }
            boxBuilder.endAxis();

            // Glue after the last row absorbs spare height so the six rows stay packed together at
            // the top.
            boxBuilder.addGlue();
        }
        // The single top-level box goes into panelInner_, and BorderLayout.CENTER then stretches
        // panelInner_ over all of panel_.
        panelInner_.add( boxBuilder.getTopLevelBox() );
        {
            // finish building main panel
            panel_.setLayout( new BorderLayout() );
            panel_.add( panelInner_, BorderLayout.CENTER );
        }
    }
}
