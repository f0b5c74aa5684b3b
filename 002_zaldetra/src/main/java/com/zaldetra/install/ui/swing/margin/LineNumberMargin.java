package com.zaldetra.install.ui.swing.margin;

import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

/**
 * A Swing component that can be used as a line number margin for a text component. A matte border and a gradient
 * fill are used for the line number bar.
 * 
 */
public class LineNumberMargin
    extends JComponent
{
    /*
     * @see java.io.Serializable
     */
    private static final long serialVersionUID = 1L;

    /**
     * The caller must pass a non-null text component. Its font is read here, and listeners are
     * attached to it right away.
     */
    public LineNumberMargin( 
        JTextComponent textComponent )
    {
        this.textComponent_ = textComponent;
        this.selectTextComponentLineOnMouseClick_ = true;

        this.setOpaque( true );
        this.setBorder( MARGIN_BORDER );
        this.setBackground( MARGIN_BACKGROUND_COLOR );
        this.setForeground( Color.WHITE );
        this.setFont( this.textComponent_.getFont() );

        // Select the clicked line in the text component and focus it
        //
        this.addMouseListener
            (
            new MouseAdapter()
            {
                @Override
                public void mouseClicked(
                    MouseEvent mouseEvent )
                {
                    if ( LineNumberMargin.this.getSelectTextComponentLineOnMouseClick() ) {
                        LineNumberMargin.this.selectLineForOffset( mouseEvent.getY() );

                        // requestFocus is the fallback when focus cannot be moved within the
                        // window.
                        if ( !LineNumberMargin.this.textComponent_.requestFocusInWindow() ) {
                            LineNumberMargin.this.textComponent_.requestFocus();
                        }
                    }
                }
            } );            

        // Keep track of the last number of lines in the text component, and revalidate the line number margin if that
        // number changes and repaint the line number margin
        //
        this.textComponent_.addCaretListener
            (
            new CaretListener()
            {
                public void caretUpdate( 
                    CaretEvent caretEvent )
                {
                    // Relayout happens only when the line count changes, because the margin width
                    // depends on the digit count of the line count.
                    int lineCount = LineNumberMargin.this.getLineCount();

                    if ( lineCount != LineNumberMargin.this.lastLineCount_ ) {
                        LineNumberMargin.this.revalidate();
                        LineNumberMargin.this.repaint();
                        LineNumberMargin.this.lastLineCount_ = lineCount;
                    }
                }
            });
    }
    
    @Override
    public Dimension getPreferredSize()
    {
        Dimension result = new Dimension( 0, 0 ); // Result of this method

        // An invisible margin reports a zero size. Otherwise the width fits the widest line number
        // plus insets, and the height follows the text component.
        if ( isVisible() ) {
            Insets insets = getInsets();
            int width = this.getMarginWidth();
            Dimension textComponentPreferredSize = this.textComponent_.getPreferredSize();
            result = new Dimension( insets.left + width + insets.right, textComponentPreferredSize.height );
        }

        return( result );
    }

    @Override
    public Dimension getMaximumSize()
    {
        Dimension result = new Dimension( 0, 0 ); // Result of this method

        if ( isVisible() ) {
            Insets insets = getInsets();
            int width = this.getMarginWidth();
            Dimension textComponentMaximumSize = this.textComponent_.getMaximumSize();
            result = new Dimension( insets.left + width + insets.right, textComponentMaximumSize.height );
        }

        return( result );
    }

    @Override
    public Dimension getMinimumSize()
    {
        Dimension result = new Dimension( 0, 0 ); // Result of this method

        if ( isVisible() )
        {
            Insets insets = getInsets();
            int width = this.getMarginWidth();
            Dimension textComponentMinimumSize = this.textComponent_.getMinimumSize();
            result = new Dimension( insets.left + width + insets.right, textComponentMinimumSize.height );
        }

        return( result );
    }

    @Override
    public void paintComponent(
        Graphics g )
    {
        // Get the font metrics for line number margin
        //
        Font font = this.getFont();
        FontMetrics fontMetrics = this.getFontMetrics( font );

        if ( fontMetrics != null )
        {
            // Get the clipping rectangle for the line number margin
            //
            Rectangle bounds = g.getClipBounds();

            // If the line number margin is opaque, paint it
            //
            if ( isOpaque() ) {
                g.setColor( getBackground() );
                if ( g instanceof Graphics2D )
                {
                    Color color1 = new Color( 51, 156, 222 );
                    Color color2 = new Color( 2, 99, 162 );
                    // The gradient spans the clip width, not the full component, so a partial
                    // repaint stretches the full color range across only the clipped strip.
                    GradientPaint gradient = new GradientPaint( 0, 0, color1, bounds.width, 0, color2 );
                    Graphics2D g2 = (Graphics2D)g;
                    g2.setPaint( gradient );
                }
                g.fillRect( bounds.x, bounds.y, bounds.width, bounds.height );
            }

            // Paint the strings for each visible line in the line number margin
            //
            g.setColor( getForeground() );
            // Line numbers are 0-based. The last line is exclusive, so endLineNumber is bumped by
            // one when it is still below the line count, which keeps the partly visible last line
            // painted.
            int startLineNumber = this.getLineNumber( bounds.y );
            int endLineNumber = this.getLineNumber( bounds.y + bounds.height );
            int lineCount = this.getLineCount();

            if ( endLineNumber < lineCount ) {
                endLineNumber++;
            }

            try
            {
                Insets insets = this.getInsets();
                int width = this.getMarginWidth();
                int x = insets.left + width;
                // The baseline sits one ascent-plus-leading below each line's top, so the number
                // lines up with the first text row of that line.
                int y = fontMetrics.getHeight() - fontMetrics.getDescent();

                for ( int line = startLineNumber; line < endLineNumber; line++ ) {
                    int start = this.getLineStart( line );

                    if ( start != -1 ) {
                        // The number shown is 1-based and formatted through the localization
                        // helper.
                        String lineNumber = LocalizationHelper.format( line + 1 ); 
                        // The number's right edge sits at the inner edge of the left inset plus
                        // the margin width, so numbers are right-aligned.
                        int xAdjustedForStringWidth = x - fontMetrics.stringWidth( lineNumber );
                        int yAdjustedForStartOfLine = y + start;
                        g.drawString( lineNumber, xAdjustedForStringWidth, yAdjustedForStartOfLine );
                    }
                }
            }
            catch ( Exception ex )
            {
                // Failures while painting the line numbers are ignored
                //
            }
        }
    }

    /**
     * Permit clicking on a line number margin to select the corresponding line in the text component.
     * 
     * @return
     *         True if clicking on a line number margin selects the corresponding line in the text component; otherwise
     *         false.
     */
    public boolean getSelectTextComponentLineOnMouseClick()
    {
        return( this.selectTextComponentLineOnMouseClick_ );
    }

    /**
     * Specify whether or not to permit clicking on a line number margin to select the corresponding line in the text
     * component.
     * 
     * @param value
     *        True if clicking on a line number margin selects the corresponding line in the text component; otherwise
     *        false.
     */
    public void setSelectTextComponentLineOnMouseClick( 
        boolean value )
    {
        this.selectTextComponentLineOnMouseClick_ = value;
    }

    /**
     * Gets the width, in pixels, that is required to present the total number of lines for the corresponding text
     * component.
     * 
     * @return
     *          Width, in pixels, that is required to present the total number of lines for the corresponding text
     *          component.
     */
    private int getMarginWidth()
    {
        int result = 0; // Result of this method

        int lineCount = this.getLineCount();
        // Measuring the widest number with the same digit count keeps the width fixed across that
        // range. For example, 57 lines are measured as "99".
        lineCount = getSafeDisplayNumber( lineCount ); // Widest number with the same number of digits

        Font font = this.getFont();
        FontMetrics fontMetrics = this.getFontMetrics( font );
        if ( fontMetrics != null )
        {
            String lineNumberText = LocalizationHelper.format( lineCount );
            result = fontMetrics.stringWidth( lineNumberText );
        }

        return( result );
    }

    /**
     * Gets the largest number, made only of nines, that has as many digits as the specified number. Numbers below 10
     * are returned unchanged.
     * 
     * @param number
     *                    An integer.
     * @return
     *                    The number to use for measuring the display width.
     */
    private int getSafeDisplayNumber( 
        int number )
    {
        int result = number;

        // Widen the number to the largest value with the same number of digits
        //
        if (      number < 10 )         result = number;
        else if ( number < 100 )        result = 99;
        else if ( number < 1000 )       result = 999;
        else if ( number < 10000 )      result = 9999;
        else if ( number < 100000 )     result = 99999;
        else if ( number < 1000000 )    result = 999999;
        else if ( number < 10000000 )   result = 9999999;
        else if ( number < 100000000 )  result = 99999999;
        else if ( number < 1000000000 ) result = 999999999;
        else                            result = Integer.MAX_VALUE;

        return( result );
    }

    /**
     * Gets the number of lines in the text component.
     * 
     * @return
     *              Number of lines in the text component.
     */
    private int getLineCount()
    {
        Document document = this.textComponent_.getDocument();
        Element defaultRootElement = document.getDefaultRootElement();
        // An empty document still has one paragraph element, so this count is at least 1.
        return( defaultRootElement.getElementCount() );
    }

    /**
     * Return the starting y location of the line of the specified index. Will return -1 if the start of the line has
     * no location in the view.
     * 
     * @param line
     *            0 based line number.
     * 
     * @return
     *         Starting y coordinate of the line of the specified index -- or -1 if the start of the line has no
     *         location in the view.
     */
    private int getLineStart(
        int line )
        throws BadLocationException
    {
        int result = -1; // Result of this method
        
        Document document = this.textComponent_.getDocument();

        Element defaultRootElement = document.getDefaultRootElement();
        // A line index outside the root element's range makes getElement return null, and
        // getStartOffset then throws. paintComponent's catch swallows that.
        Element lineElement = defaultRootElement.getElement( line );
        int lineElementStartOffset = lineElement.getStartOffset();

        Rectangle viewRectangle = this.textComponent_.modelToView( lineElementStartOffset );

        if ( viewRectangle != null ) {
            result = viewRectangle.y;
        }

        return( result );
    }

    /**
     * Return the line number corresponding to the specified y coordinate location. The line number is a 0 based line
     * number.
     * 
     * @param y
     *            y position in which to determine the corresponding line number.
     * 
     * @return
     *         Line number corresponding to the specified y coordinate location.
     */
    private int getLineNumber(
        int y )
    {
        Point point = new Point( 0, y );
        // x=0 maps the y position into the text component's model. The same y serves both
        // components because the margin's height follows the text component.
        int modelOffset = this.textComponent_.viewToModel( point );
        Document document = this.textComponent_.getDocument();
        Element defaultRootElement = document.getDefaultRootElement();
        return( defaultRootElement.getElementIndex( modelOffset ) );
    }

    /**
     * Selects the text for the line containing the specified y coordinate.
     * 
     * @param y
     *            y position in which to determine the corresponding line number.
     */
    private void selectLineForOffset( 
        int y )
    {
        Point point = new Point( 0, y );
        int modelOffset = this.textComponent_.viewToModel( point );

        if ( modelOffset >= 0 ) {
            Document document = this.textComponent_.getDocument();
            Element defaultRootElement = document.getDefaultRootElement();

            int lineSequenceNumber = defaultRootElement.getElementIndex( modelOffset );
            Element element = defaultRootElement.getElement( lineSequenceNumber );

            if ( element != null ) {
                int startOffset = element.getStartOffset();
                int endOffset = element.getEndOffset();

                // The end is reduced by one so the selection stops before the line's newline.
                // Math.max keeps it from going below zero.
                textComponent_.select( startOffset, Math.max( endOffset - 1, 0 ) );
            }
        }
    }

    // Private constants
    //
    private static final Color MARGIN_LEFT_BORDER_COLOR = new Color( 0, 94, 156 );
    private static final Color MARGIN_TOP_AND_RIGHT_BORDER_COLOR = new Color( 134, 198, 236 );
    private static final Border MARGIN_BORDER = BorderFactory.createCompoundBorder(
        BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder( 0, 1, 0, 0, MARGIN_LEFT_BORDER_COLOR ),
            BorderFactory.createMatteBorder( 1, 0, 0, 1, MARGIN_TOP_AND_RIGHT_BORDER_COLOR )), 
        BorderFactory.createEmptyBorder( 2, 10, 2, 10 ));
    private static final Color MARGIN_BACKGROUND_COLOR = new Color( 0, 105, 165 );

    // Private members
    //
    private JTextComponent textComponent_;
    private int lastLineCount_;
    private boolean selectTextComponentLineOnMouseClick_;
}
