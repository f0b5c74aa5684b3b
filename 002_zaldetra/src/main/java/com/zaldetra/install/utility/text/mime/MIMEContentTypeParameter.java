package com.zaldetra.install.utility.text.mime;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

import java.text.ParseException;

/**
 * Represents a single attribute/value MIME content type parameter
 * such as, "charset=iso-8859-1" or "charset=utf-8".
 */
public class MIMEContentTypeParameter implements PublicallyCloneable<MIMEContentTypeParameter>
{

   /**
    * Attribute and value are kept exactly as parsed, with no trimming, unquoting or case folding.
    */
   private String  attribute_; 
   private String  value_; 


   /**
    * Creates a new instance with the given attribute and value. 
    *
    * @param attribute The attribute.
    * @param value     The value.
    */
   public MIMEContentTypeParameter(String attribute, String value)
   {
      attribute_ = attribute;
      value_ = value;
   }


   /**
    * Parses a given string representing a MIME content type parameter, 
    * such as "charset=utf-8" or "x-my-header=my value" and converts
    * it to an attribute/value pair.
    *
    * @param parameter The MIME content type parameter to parse. For example,
    *                  "charset=iso-8859-1" or "charset=utf-8".
    *
    * @return A new MIME content type parameter object instance.
    *
    * @throws ParseException If the given parameter could not be parsed into
    *                        an object instance.
    */
   public static MIMEContentTypeParameter parseMIMEContentTypeParameter(
      String parameter) throws ParseException
   {
      if (parameter == null) 
      {
         throw new ParseException(
            "Cannot parse parameter [" + parameter + "]", 0);
      }  

      // A limit of 2 splits only at the first '=', so "a=b=c" gives attribute "a" and value "b=c".
      // An empty value such as "a=" still yields two tokens, and the value is "".
      String[] tokens = parameter.split("=", 2);

      // Fails when the input has no '=' at all, for example "charset".
      if (tokens.length != 2)
      {
         throw new ParseException(
            "Cannot parse parameter [" + parameter + "]", 0);
      }

      // An empty attribute is accepted, so "=x" parses with attribute "".
      return new MIMEContentTypeParameter(tokens[0], tokens[1]); 
   }


   /**
    * Gets the attribute.
    *
    * @return The attribute.
    */
   public String getAttribute()
   {
      return attribute_;
   }


   /**
    * Sets the attribute.
    *
    * @param attribute The new attribute.
    */
   public void setAttribute(String attribute)
   {
      attribute_ = attribute;
   }


   /**
    * Gets the value.
    *
    * @return The value.
    */
   public String getValue()
   {
      return value_;
   }


   /**
    * Sets the value.
    *
    * @param value The new value.
    */
   public void setValue(String value)
   {
      value_ = value;
   }


   /**
    * Gets a clone of this instance. The returned instance is completely
    * independent of this one; i.e., changing it's contents will not change
    * the contents of this one.
    *
    * @return A clone of this instance as a new object.
    */
   public MIMEContentTypeParameter clone()
   {
      String attribute = CloneHelper.nullableClone(getAttribute());
      String value = CloneHelper.nullableClone(getValue());

      return new MIMEContentTypeParameter(attribute, value); 
   }


   /**
    * Compares the given object to this instance. This instance equals the
    * given object if and only if their attributes and values are equal.
    *
    * @param obj The object to compare.
    *
    * @return True if the given object equals this instance, false otherwise.
    */
   public boolean equals(Object obj)
   {
      boolean result = false;

      if ((obj != null) && (obj instanceof MIMEContentTypeParameter))
      {
         MIMEContentTypeParameter parameter = (MIMEContentTypeParameter)obj;
         String attribute = getAttribute();
         String otherAttribute = parameter.getAttribute();
         String value = getValue();
         String otherValue = parameter.getValue();

         if (EqualsHelper.nullableEquals(attribute, otherAttribute) &&
             EqualsHelper.nullableEquals(value, otherValue))
         {
            result = true;
         }
      }

      return result;
   }


   /**
    * Generates a hash code for this instance.
    *
    * @return A hash code for this instance.
    */
   public int hashCode()
   {
      // This depends on toString, which prints "null" for null fields, so equal instances always
      // produce equal hashes.
      return toString().hashCode();
   }


   /**
    * Converts this instance to a string.
    *
    * @return A textual representation of this instance.
    */
   public String toString()
   {
      // This is the same attribute=value form that parseMIMEContentTypeParameter accepts, so
      // non-null values survive a round trip.
      return getAttribute() + "=" + getValue();
   }

}
