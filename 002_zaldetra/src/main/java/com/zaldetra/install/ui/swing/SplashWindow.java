package com.zaldetra.install.ui.swing;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Simple splash screen Window class.
 * <p>
 * This class supports the ability to display a splashscreen for a set amount of time.
 * The window is centered on the screen and closed from a background thread once
 * the duration has passed.
 */
public class SplashWindow extends JWindow {
    /**
     * JWindow is Serializable, so a version id is declared.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Construct a SplashWindow with specified splashImage to display for the specified
     * splashDuration.
     * 
     * @param splashImage The image to show on the Window.
     * 
     * @param splashDuration The amount of time (in milliseconds) to show the Window.
     */
    public SplashWindow(Icon splashImage, int splashDuration) {
        super();
        
        splashImage_ = splashImage;
        splashDuration_ = splashDuration;
    }
    
    /**
     * Display the splash screen centered on the screen for the specified
     * duration of time.
     */
    public void displaySplashScreen() {
        Container container = this.getContentPane();
        
        // Display the splash image stored by the constructor
        JLabel picture = SwingHelper.makeJLabel();
        // The label is added to the centre of the content pane, so the window takes the icon's
        // size once packed.
        picture.setIcon(splashImage_);
        container.add(picture, BorderLayout.CENTER);
        
        // Pack the window; this sizes the window to its preferred size
        pack();
        
        // Place the window in the set location, by getting the current screen
        // size and locating the window in the middle of the screen
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // The label's preferred size is used to centre the window; the window must be packed first
        // so the layout is known.
        Dimension labelSize = picture.getPreferredSize();
        // Centre is half the screen minus half the label; a 1920 wide screen and 400 wide image
        // give x = 960 - 200 = 760.
        int x = screenSize.width / 2 - labelSize.width / 2;
        int y = screenSize.height / 2 - labelSize.height / 2;
        setLocation(x, y);
        
        // Make the window appear on the screen
        setVisible(true);
        
        // Closes the window once the splash duration has passed
        final Runnable splashCloser = new Runnable() {
            public void run() {
                // Make the window invisible and dispose of it immediatly
                setVisible(false);
                
                // dispose releases the native window resources; after this the window cannot be
                // shown again without being recreated.
                dispose();
            }
        };
        
        // Simple runnable that waits for the splash duration and then
        // schedules the closing on the EDT
        Runnable waitRunner = new Runnable() {
            public void run() {
                // Any exception, an interrupt during the sleep included, is ignored, and the
                // window then stays open.
                try {
                    // Time (in ms) that the splash screen should be displayed
                    Thread.sleep(splashDuration_);
                    
                    // The closing has to be invoked on the EDT.
                    SwingUtilities.invokeAndWait(splashCloser);
                } catch(Exception e) {
                    // Simply ignore
                }
            }
        };
        
        // This Thread is responsible for waiting the splash duration
        // before it invokes the Runnable above that removes the splash screen
        Thread splashThread = new Thread(waitRunner, "SplashThread");
        // The wait runs on its own thread so the calling thread, often the EDT, is not blocked
        // during the splash duration.
        splashThread.start();
    }
    
    // Internal duration that the splash screen should be shown
    int splashDuration_;
    
    // Icon to be displayed on the splash screen
    private Icon splashImage_;
}
