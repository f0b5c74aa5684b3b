package com.zaldetra.install.utility.text.html;

/**
 * Contains helper methods for putting plain text into HTML.
 */
public final class HTMLHelper
{
   /**
    * Encodes plain text for HTML: '&amp;', '&lt;', '&gt;' and '&quot;' become character
    * entities, and each line break ("\r\n", "\r" or "\n") becomes a <code>br</code> element,
    * so that the text shows as it reads.
    * 
    * @param text The plain text.
    * @return The HTML text, or null if <b>text</b> is null.
    */
   public static String encode(String text)
   {
      // Null in gives null out, which HTMLAttribute relies on only after its own null check.
      String result = null;
      if (text != null)
      {
         // The buffer starts at the input length. Entities and <br> make the output longer, so the
         // buffer may grow.
         StringBuilder buffer = new StringBuilder(text.length());
         for (int i = 0; i < text.length(); i++)
         {
            char c = text.charAt(i);
            switch (c)
            {
               case '&':
                  buffer.append("&amp;");
                  break;
               case '<':
                  buffer.append("&lt;");
                  break;
               case '>':
                  buffer.append("&gt;");
                  break;
               case '"':
                  buffer.append("&quot;");
                  break;
               case '\r':
                  buffer.append("<br>");
                  // "\r\n" is one line break.
                  if (i + 1 < text.length() && text.charAt(i + 1) == '\n')
                  {
                     // Skipping the '\n' makes "a\r\nb" give "a<br>b", not two breaks. "a\n\rb"
                     // still gives two breaks, because there '\n' comes first.
                     i++;
                  }
                  break;
               case '\n':
                  buffer.append("<br>");
                  break;
               default:
                  // Single quotes pass through unchanged. HTMLAttribute always quotes values with
                  // double quotes.
                  buffer.append(c);
            }
         }
         result = buffer.toString();
      }
      return result;
   }

   /**
    * Private and empty to prevent this class from being constructed.
    */
   private HTMLHelper()
   {
   }
}
