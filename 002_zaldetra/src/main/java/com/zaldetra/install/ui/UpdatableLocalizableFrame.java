package com.zaldetra.install.ui;

import com.zaldetra.install.ui.awt.event.KeyEventHelper;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.text.html.HTMLAttributeNames;
import com.zaldetra.install.utility.text.html.HTMLFormatter;
import com.zaldetra.install.utility.text.html.HTMLTagNames;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * A frame that supports having the UI updated when locale or look and feel changed.
 *
 */

public abstract class UpdatableLocalizableFrame extends JFrame implements LocalizationConstants, HTMLAttributeNames, HTMLTagNames {
   private static final long serialVersionUID = 1L;
   private static final String ZERO_WIDTH_SPACE_UNICODE_CHAR_HTML = "&#8203;";
   private static final String ZERO_WIDTH_SPACE_UNICODE_CHAR      = "\u200b";

   /**
    * Decided once per class load by the static probe and shared by every frame. It stays true
    * unless a label gives the character a visible width.
    */
   private static boolean useZeroWidthSpace_ = true;

   static {
      // Use the zero width space only if a label renders it with no width.
      JLabel zwspLabel = SwingHelper.makeJLabel();
      // The label gets the raw character here, not the HTML entity, because the probe measures how
      // the plain-text glyph renders.
      zwspLabel.setText(ZERO_WIDTH_SPACE_UNICODE_CHAR);
      Dimension zwspSize = zwspLabel.getPreferredSize();
      if (zwspSize.getWidth() > 0.0) {
         useZeroWidthSpace_ = false;
      }
   }

   /**
    * A negative width or height means fill the screen along that axis and start maximized on it.
    * Otherwise the frame is centered; for example, a 1920 pixel wide screen and width 800 give x =
    * (1920 - 800) / 2 = 560. A size larger than the screen gives a negative offset.
    */
   public UpdatableLocalizableFrame(String title, int width, int height, boolean frameResizable) {
      super(title);
      setResizable(frameResizable);
      StandardIconPalette standardIconPalette = new StandardIconPalette();
      ImageIcon titleBarIcon = standardIconPalette.getTitleBarIcon();
      if (titleBarIcon != null) {
         Image image = titleBarIcon.getImage();
         if (image != null) {
            setIconImage(image);
         }
      }
      // Closing this frame ends the whole JVM, not just the window.
      setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Dimension screenSize = toolkit.getScreenSize();
      int frameWidth = width;
      int frameHeight = height;
      int x = 0;
      int y = 0;
      int extendedState = 0;
      if (width < 0) {
         frameWidth = (int) screenSize.getWidth();
         extendedState |= MAXIMIZED_HORIZ;
      } else {
         x = (screenSize.width - width) / 2;
      }
      if (height < 0) {
         frameHeight = (int) screenSize.getHeight();
         extendedState |= MAXIMIZED_VERT;
      } else {
         y = (screenSize.height - height) / 2;
      }
      setBounds(x, y, frameWidth, frameHeight);
      // The maximized bounds come from the usable window area, which leaves out space such as
      // taskbars. The new bits are ORed in so any state already set is kept.
      if (width < 0 || height < 0) {
         GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
         setMaximizedBounds(ge.getMaximumWindowBounds());
         setExtendedState(getExtendedState() | extendedState);
      }
   }

   /**
    * Subclasses name the resource bundle used by the one-argument localize methods.
    */
   public abstract String getMessageBundle();

   public String localizeMessage(String resourceKey) {
      return localizeMessage(getMessageBundle(), resourceKey);
   }

   public String localizeMessage(String messageBundle, String resourceKey) {
      return LocalizationHelper.localizeMessage(messageBundle, resourceKey);
   }

   public String localizeMessage(String resourceKey, String[] resourceArguments) {
      return localizeMessage(getMessageBundle(), resourceKey, resourceArguments);
   }

   public String localizeMessage(String messageBundle,
                                 String resourceKey,
                                 String[] resourceArguments) {
      return LocalizationHelper.localizeMessage(messageBundle, resourceKey, resourceArguments);
   }

   public int localizeMnemonic(String resourceKey) {
      return localizeMnemonic(getMessageBundle(), resourceKey);
   }

   public int localizeMnemonic(String messageBundle, String resourceKey) {
      String message = localizeMessage(messageBundle, resourceKey);
      return KeyEventHelper.getMnemonic(message);
   }

   /**
    * Return a data value wrapped with a html table element using the specified width.
    *
    * @param data A data value.
    * @param width A width in pixels.
    */
   public String wrapInTable(String data, int width) {
      String result = data;
      if (result == null) {
         result = "";
      }
      // Insert zero width spaces after slashes and backslashes in element
      // content so that long paths can wrap.
      if (useZeroWidthSpace_) {
         // For example, "<b>C:\a/b</b>" becomes "<b>C:\&#8203;a/&#8203;b</b>". The slash inside
         // the closing tag is left alone because inElementContent is false until a '>' is seen. A
         // '<' or '>' directly after a backslash does not change the state.
         char[] chars = result.toCharArray();
         StringBuilder buffer = new StringBuilder(chars.length);
         // Holds only for the character right after a backslash; any other character clears it.
         boolean escaping = false;
         boolean inElementContent = false;
         for (int i = 0; i < chars.length; i++) {
            buffer.append(chars[i]);
            if (chars[i] == '\\') {
               if (inElementContent) {
                  buffer.append(ZERO_WIDTH_SPACE_UNICODE_CHAR_HTML);
               }
               escaping = true;
            } else {
               if (chars[i] == '/') {
                  if (inElementContent) {
                     buffer.append(ZERO_WIDTH_SPACE_UNICODE_CHAR_HTML);
                  }
               } else if (chars[i] == '<') {
                  if (!escaping) {
                     inElementContent = false;
                  }
               } else if (chars[i] == '>') {
                  if (!escaping) {
                     inElementContent = true;
                  }
               }
               escaping = false;
            }
         }
         result = buffer.toString();
      }
      return HTMLFormatter.wrapInTable(result, width);
   }

   /**
    * Return a data value wrapped with html elements to display as a table.
    *
    * @param data A data value.
    */
   public String wrapInHTMLTable(String data) {
      // Uses a default width of 375 pixels.
      return wrapInHTMLTable(data, 375);
   }

   /**
    * Return a data value wrapped with a html table element using the specified width.
    *
    * @param data A data value.
    * @param width A width in pixels.
    */
   public String wrapInHTMLTable(String data, int width) {
      String result = wrapInTable(data, width);
      return HTMLFormatter.createElementText("html", result);
   }

}
