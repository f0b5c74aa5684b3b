package com.zaldetra.install.utility.text.html;

/**
 * An attribute of an HTML element: a name and its value.
 */
public class HTMLAttribute
{
   /**
    * The name of the attribute.
    */
   private String name_;

   /**
    * The value of the attribute.
    */
   private String value_;

   /**
    * Constructs an attribute.
    * 
    * @param name The name of the attribute.
    * @param value The value of the attribute.
    */
   public HTMLAttribute(String name, String value)
   {
      name_ = name;
      value_ = value;
   }

   /**
    * Returns the attribute as it is written in a start tag: the name, '=' and the value in
    * double quotes, with the value encoded by {@link HTMLHelper#encode(String)}. An attribute
    * without a value is written as its name only.
    * 
    * @return The attribute text.
    */
   public String toString()
   {
      StringBuilder result = new StringBuilder();
      result.append(name_);
      // A null value writes the bare name with no '='. An empty string still writes name=""
      // because only null skips the value.
      if (value_ != null)
      {
         result.append("=\"");
         // Encoding turns '"' into &quot;, so a value holding a double quote cannot end the quoted
         // value early.
         result.append(HTMLHelper.encode(value_));
         result.append('"');
      }
      return result.toString();
   }
}
