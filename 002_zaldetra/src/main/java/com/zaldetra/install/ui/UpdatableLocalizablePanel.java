package com.zaldetra.install.ui;

import com.zaldetra.install.ui.awt.event.KeyEventHelper;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.text.html.HTMLAttributeNames;
import com.zaldetra.install.utility.text.html.HTMLFormatter;
import com.zaldetra.install.utility.text.html.HTMLTagNames;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Panel;
import java.text.ParseException;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;

/**
 * A class to support having the UI updated when locale or look and feel changed.
 *
 */

public abstract class UpdatableLocalizablePanel implements LocalizationConstants, HTMLAttributeNames, HTMLTagNames {
   /**
    * Holds the same two forms of the zero width space as the frame class: the HTML entity goes
    * into markup, the raw character is used by the probe.
    */
   private static final String ZERO_WIDTH_SPACE_UNICODE_CHAR_HTML = "&#8203;";
   private static final String ZERO_WIDTH_SPACE_UNICODE_CHAR      = "\u200b";

   /**
    * Set once by the static probe and shared by all panels. It stays true unless a label gives the
    * character a visible width.
    */
   private static boolean useZeroWidthSpace_ = true;

   static {
      // Use the zero width space only if a label renders it with no width.
      JLabel zwspLabel = SwingHelper.makeJLabel();
      zwspLabel.setText(ZERO_WIDTH_SPACE_UNICODE_CHAR);
      Dimension zwspSize = zwspLabel.getPreferredSize();
      if (zwspSize.getWidth() > 0.0) {
         useZeroWidthSpace_ = false;
      }
   }

   abstract public void updatePanel();

   /**
    * No-op by default; subclasses override it to react when the user goes back.
    */
   public void previousPanel() {
   }

   abstract public void leavePanel();

   abstract public String getMessageBundle();

   public String getResourcePrefix() {
      // For example, a panel class a.b.MyPanel gives "a.b.MyPanel.", which is meant to be put in
      // front of resource keys.
      return getClass().getName() + '.';
   }

   public String localizeMessage(String resourceKey) {
      return localizeMessage(getMessageBundle(), resourceKey);
   }

   /**
    * First tries resourceKey as a structured LocalizationMessage. If that fails in any way,
    * including an Error, it falls back to a plain key lookup in messageBundle.
    */
   public String localizeMessage(String messageBundle, String resourceKey) {
      String result;
      try {
         LocalizationMessage message = LocalizationMessage.parseLocalizationMessage(resourceKey);
         String resourceBundle = message.getResourceBundle();
         if (resourceBundle != null) {
            // ResourceBundle.getBundle throws MissingResourceException rather than returning null,
            // so a missing bundle reaches the fallback through the catch.
            ResourceBundle bundle = ResourceBundle.getBundle(messageBundle);
            if (bundle == null) {
               throw new ParseException("Cannot parse LocalizationMessage [" + resourceKey + "]", 0);
            }
         }
         result = message.evaluate(messageBundle);
      } catch (Throwable t) {
         result = LocalizationHelper.localizeMessage(messageBundle, resourceKey);
      }
      return result;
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
    * Every mode is off by default, and the matching getters return null; a subclass must override
    * both the support flag and the getter for a mode it provides.
    */
   public boolean supportsConsoleMode() {
      return false;
   }

   public Object getConsolePanel() {
      return null;
   }

   public boolean supportsAWTMode() {
      return false;
   }

   public Panel getAWTPanel() {
      return null;
   }

   public boolean supportsSwingMode() {
      return false;
   }

   public JComponent getSwingPanel() {
      return null;
   }

   /**
    * Sets the orientation on the component first, then recurses into its children.
    */
   public void applyComponentOrientation(Component component,
                                         ComponentOrientation orientation) {
      component.setComponentOrientation(orientation);
      // JMenu is also a Container, so it has to be tested before the general Container branch.
      if (component instanceof JMenu) {
         JMenu menu = (JMenu) component;
         int componentCount = menu.getComponentCount();
         for (int i = 0; i < componentCount; i++) {
            applyComponentOrientation(menu.getComponent(i), orientation);
         }
      } else if (component instanceof Container) {
         Container container = (Container) component;
         int componentCount = container.getComponentCount();
         for (int i = 0; i < componentCount; i++) {
            applyComponentOrientation(container.getComponent(i), orientation);
         }
      }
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
         // For example, "<b>C:\a/b</b>" becomes "<b>C:\&#8203;a/&#8203;b</b>". Tag text is never
         // split, and a '<' or '>' directly after a backslash does not change the state.
         char[] chars = result.toCharArray();
         StringBuilder buffer = new StringBuilder(chars.length);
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
      // Adds the outer html element, which Swing needs in order to render the text as HTML.
      return HTMLFormatter.createElementText("html", result);
   }

}
