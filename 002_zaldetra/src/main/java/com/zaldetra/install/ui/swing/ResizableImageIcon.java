package com.zaldetra.install.ui.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * A descendent of <tt>ImageIcon</tt> that supports resizing.
 * <p>
 * On construction the loaded image is drawn into a <b>cached image</b> of the
 * requested width and height (a negative width or height means the screen
 * width or height). Every resize scales the cached image with
 * {@link Image#getScaledInstance(int, int, int)}, using the configured scaling
 * hints and the width and height scaling factors, and makes the result the
 * image of this icon.
 */
public class ResizableImageIcon extends ImageIcon {
    /**
     * ImageIcon is Serializable, so a version id is declared.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Constructs a resizable image icon whose cached image is created by
     * the specified <i>observer</i>.
     * 
     * @param observer The component used to create and draw the cached image.
     * 
     * @param iconWidth The image icon width.
     * 
     * @param iconHeight The image icon height.
     * 
     * @param contents The image data.
     */
    public ResizableImageIcon(Component observer, int iconWidth, int iconHeight, byte[] contents) {
        super(contents);
        
        // Each constructor lets ImageIcon load the image first, because initialize draws
        // getImage() into the cache.
        initialize(observer, iconWidth, iconHeight);
    }
    
    /**
     * Constructs a resizable image icon whose cached image is created by
     * the specified <i>observer</i>.
     * 
     * @param observer The component used to create and draw the cached image.
     * 
     * @param iconWidth The image icon width.
     * 
     * @param iconHeight The image icon height.
     * 
     * @param contents The image data.
     * 
     * @param description A brief textual description for the image icon.
     */
    public ResizableImageIcon(Component observer, int iconWidth, int iconHeight, byte[] contents, String description) {
        super(contents, description);
        
        initialize(observer, iconWidth, iconHeight);
    }
    
    /**
     * Constructs a resizable image icon whose cached image is created by
     * the specified <i>observer</i>.
     * 
     * @param observer The component used to create and draw the cached image.
     * 
     * @param iconWidth The image icon width.
     * 
     * @param iconHeight The image icon height.
     * 
     * @param image The source image.
     */
    public ResizableImageIcon(Component observer, int iconWidth, int iconHeight, Image image) {
        super(image);
        
        initialize(observer, iconWidth, iconHeight);
    }
    
    /**
     * Constructs a resizable image icon whose cached image is created by
     * the specified <i>observer</i>.
     * 
     * @param observer The component used to create and draw the cached image.
     * 
     * @param iconWidth The image icon width.
     * 
     * @param iconHeight The image icon height.
     * 
     * @param image The source image.
     * 
     * @param description A brief textual description for the image icon.
     */
    public ResizableImageIcon(Component observer, int iconWidth, int iconHeight, Image image, String description) {
        super(image, description);
        
        initialize(observer, iconWidth, iconHeight);
    }
    
    /**
     * Constructs a resizable image icon whose cached image is created by
     * the specified <i>observer</i>.
     * 
     * @param observer The component used to create and draw the cached image.
     * 
     * @param iconWidth The image icon width.
     * 
     * @param iconHeight The image icon height.
     * 
     * @param filename The full path of the file.
     */
    public ResizableImageIcon(Component observer, int iconWidth, int iconHeight, String filename) {
        super(filename);
        
        initialize(observer, iconWidth, iconHeight);
    }
    
    /**
     * Constructs a resizable image icon whose cached image is created by
     * the specified <i>observer</i>.
     * 
     * @param observer The component used to create and draw the cached image.
     * 
     * @param iconWidth The image icon width.
     * 
     * @param iconHeight The image icon height.
     * 
     * @param filename The full path of the file.
     * 
     * @param description A brief textual description of the image.
     */
    public ResizableImageIcon(Component observer, int iconWidth, int iconHeight, String filename, String description) {
        super(filename, description);
        
        initialize(observer, iconWidth, iconHeight);
    }
    
    /**
     * Constructs a resizable image icon whose cached image is created by
     * the specified <i>observer</i>.
     * 
     * @param observer The component used to create and draw the cached image.
     * 
     * @param iconWidth The image icon width.
     * 
     * @param iconHeight The image icon height.
     * 
     * @param location The location of the icon image.
     */
    public ResizableImageIcon(Component observer, int iconWidth, int iconHeight, URL location) {
        super(location);
        
        initialize(observer, iconWidth, iconHeight);
    }
    
    /**
     * Constructs a resizable image icon whose cached image is created by
     * the specified <i>observer</i>.
     * 
     * @param observer The component used to create and draw the cached image.
     * 
     * @param iconWidth The image icon width.
     * 
     * @param iconHeight The image icon height.
     * 
     * @param location The location of the icon image.
     * 
     * @param description A brief textual description of the icon image.
     */
    public ResizableImageIcon(Component observer, int iconWidth, int iconHeight, URL location, String description) {
        super(location, description);
        
        initialize(observer, iconWidth, iconHeight);
    }
    
    /*
     * (non-Javadoc)
     * Overrides method in ImageIcon.
     */
    @Override
    public int getIconWidth() {
        // The reported size is the requested size, not the size of the scaled image, so the
        // scaling factors change only the drawn pixels.
        return iconWidth_;
    }
    /*
     * (non-Javadoc)
     * Overrides method in ImageIcon.
     */
    @Override
    public int getIconHeight() {
        return iconHeight_;
    }
    
    /**
     * Sets the icon width and height and rescales the image accordingly.
     * 
     * @param iconWidth iconWidth
     * 
     * @param iconHeight iconHeight
     */
    public void resize(int iconWidth, int iconHeight) {
        // The size is stored before repaint because repaint reads these fields to compute the
        // scaled size.
        iconWidth_ = iconWidth;
        iconHeight_ = iconHeight;
        
        repaint();
    }
    
    /**
     * Rescales the cached image to the current size and scaling factors.
     */
    public void repaint() {
        // The scaled size is the icon size times the factor, cut down to an int; a width of 100
        // with factor 1.5 gives 150, and 0.333 gives 33.
        int scaledWidth = (int) (iconWidth_ * getWidthScalingFactor());
        int scaledHeight = (int) (iconHeight_ * getHeightScalingFactor());
        
        // Scaling always starts from the cached image, not the current one, so repeated resizes do
        // not add up quality loss.
        Image image = cachedImage_.getScaledInstance(scaledWidth, scaledHeight, getScalingHints());
        
        // setImage replaces the image returned by getImage(), which paintIcon draws.
        this.setImage(image);
    }
    
    /*
     * (non-Javadoc)
     * Overrides method in ImageIcon.
     */
    @Override
    public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
        // The image is drawn at its own scaled size; the component is passed as observer so it can
        // repaint once an image that loads asynchronously is ready.
        g.drawImage(this.getImage(), x, y, c);
    }
    
    /**
     * @return int The scaling hints that are used for the icon image when being resized.
     * 
     * @see #setScalingHints(int)
     */
    public int getScalingHints() {
        return scalingHints_;
    }
    
    /**
     * Set the scaling hints that are used for the icon image when being resized. The
     * default scaling hint value is {@code Image.SCALE_FAST}. The other options
     * include {@code Image.SCALE_DEFAULT}, {@code Image.SCALE_SMOOTH},
     * {@code Image.SCALE_REPLICATE} and {@code Image.SCALE_AREA_AVERAGING}.
     * 
     * @param scalingHints The scaling algorithm (used in {@code Image.getScaledInstance(width, height, hints)})
     * that is to be used in resizing the image.
     * 
     * @see #getScalingHints()
     */
    public void setScalingHints(int scalingHints) {
        scalingHints_ = scalingHints;
    }
    
    /**
     * @return double The image width scaling factor.
     * 
     * @see #setWidthScalingFactor(double)
     */
    public double getWidthScalingFactor() {
        return widthScalingFactor_;
    }
    
    /**
     * Set the scaling factor used for the icon image width during resizing. The
     * default is to <i>not</i> change the image size.
     * 
     * @param widthScalingFactor The width scaling factor to use.
     * 
     * @see #getWidthScalingFactor()
     */
    public void setWidthScalingFactor(double widthScalingFactor) {
        widthScalingFactor_ = widthScalingFactor;
    }
    
    /**
     * @return double The image height scaling factor.
     * 
     * @see #setHeightScalingFactor(double)
     */
    public double getHeightScalingFactor() {
        return heightScalingFactor_;
    }
    
    /**
     * Set the scaling factor used for the icon image height during resizing. The
     * default is to <i>not</i> change the image size.
     * 
     * @param heightScalingFactor The height scaling factor to use.
     * 
     * @see #getHeightScalingFactor()
     */
    public void setHeightScalingFactor(double heightScalingFactor) {
        heightScalingFactor_ = heightScalingFactor;
    }
    
    /*
     * Initializes the ResizableImageIcon object: draws the loaded image into a
     * cached image of the given size and applies that size to the icon.
     */
    private void initialize(Component observer, int iconWidth, int iconHeight) {
        // The observer is kept because it creates the cached image and receives image updates
        // while drawing.
        observer_ = observer;
        int actualWidth = iconWidth;
        int actualHeight = iconHeight;
        
        // If a dimension is negative, default it to the whole screen.
        if ((actualWidth < 0) || (actualHeight < 0)) {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Dimension screenSize = toolkit.getScreenSize();
            
            // Set dimensions as needed.
            if (actualWidth < 0) {
                actualWidth = (int) screenSize.getWidth();
            }
            
            if (actualHeight < 0) {
                actualHeight = (int) screenSize.getHeight();
            }
            
        }
        
        // Provide a cached version of the image.
        cachedImage_ = observer_.createImage(actualWidth, actualHeight);
        Graphics g = cachedImage_.getGraphics();
        // The loaded image is stretched to exactly the requested size, so later resizes work from
        // that size rather than from the file's original size.
        g.drawImage(this.getImage(), 0, 0, actualWidth, actualHeight, observer_);
        
        // Apply the size to the icon.
        this.resize(actualWidth, actualHeight);
    }
    
    /**
     * See: {@link Image#getScaledInstance(int, int, int)}.
     */
    private int scalingHints_ = Image.SCALE_FAST;
    private double widthScalingFactor_ = 1.0;
    private double heightScalingFactor_ = 1.0;
    
    private Component observer_;
    
    private int iconWidth_;
    private int iconHeight_;
    private Image cachedImage_;
}
