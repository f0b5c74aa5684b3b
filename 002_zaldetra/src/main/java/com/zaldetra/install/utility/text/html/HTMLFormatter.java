package com.zaldetra.install.utility.text.html;

/**
 * Builds the text of HTML elements, as used for the HTML labels and panes of the Swing user
 * interface.
 */
public final class HTMLFormatter
{
   /**
    * Returns the text of an element without attributes.
    * 
    * @param tagName The tag name, see {@link HTMLTagNames}.
    * @param content The content of the element, HTML text; null is taken as empty.
    * @return The element text, for example <code>&lt;b&gt;content&lt;/b&gt;</code>.
    */
   public static String createElementText(String tagName, String content)
   {
      return createElementText(tagName, null, content);
   }

   /**
    * Returns the text of an element with attributes.
    * 
    * @param tagName The tag name, see {@link HTMLTagNames}.
    * @param attributes The attributes, in the order they are written; may be null.
    * @param content The content of the element, HTML text; null is taken as empty.
    * @return The element text, for example
    *         <code>&lt;ul style="margin-left: 0px"&gt;content&lt;/ul&gt;</code>.
    */
   public static String createElementText(String tagName, HTMLAttribute[] attributes, String content)
   {
      StringBuilder result = new StringBuilder();
      result.append('<').append(tagName);
      if (attributes != null)
      {
         for (int i = 0; i < attributes.length; i++)
         {
            // Null entries are skipped, so a caller can leave an optional attribute slot empty
            // without building a shorter array.
            if (attributes[i] != null)
            {
               result.append(' ').append(attributes[i].toString());
            }
         }
      }
      result.append('>');
      // Content is written as given, not encoded. Plain text must go through HTMLHelper.encode
      // before it is passed here.
      if (content != null)
      {
         result.append(content);
      }
      // The end tag is always written, even when content is null or empty, so an empty cell still
      // has its start and end tags.
      result.append("</").append(tagName).append('>');
      return result.toString();
   }

   /**
    * Wraps HTML text in a table of one cell of the given width, so that the text wraps at that
    * width.
    * 
    * @param data The HTML text; null is taken as empty.
    * @param width The width in pixels.
    * @return The table text.
    */
   public static String wrapInTable(String data, int width)
   {
      // The width is written unchecked. A width of 300 becomes width="300" on the table, and a
      // negative number is written as it is.
      HTMLAttribute[] attributes = {new HTMLAttribute("width", Integer.toString(width))}; //$NON-NLS-1$
      String cell = createElementText(HTMLTagNames.TD_TAG, data);
      String row = createElementText(HTMLTagNames.TR_TAG, cell);
      // The elements are built from the inside out: cell, then row, then the table with the width.
      // For data "x" and width 300 the result nests as table(width="300") > row > cell > "x".
      return createElementText(HTMLTagNames.TABLE_TAG, attributes, row);
   }

   /**
    * Wraps HTML text in a table of one cell of the given width inside an <code>html</code>
    * element, which Swing needs to render the text as HTML.
    * 
    * @param data The HTML text; null is taken as empty.
    * @param width The width in pixels.
    * @return The HTML document text.
    */
   public static String wrapInHTMLTable(String data, int width)
   {
      return createElementText(HTMLTagNames.HTML_TAG, wrapInTable(data, width));
   }

   /**
    * Private and empty to prevent this class from being constructed.
    */
   private HTMLFormatter()
   {
   }
}
