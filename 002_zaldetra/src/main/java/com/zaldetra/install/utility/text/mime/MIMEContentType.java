package com.zaldetra.install.utility.text.mime;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

import java.text.ParseException;
import java.util.Locale;

/**
 * Represents a MIME content type header, as found in emails, web pages, and
 * files. The first token is the type token, the second the subtype, and the
 * remaining tokens can be name-value pairs (parameters).
 * <ul>
 * <li>text/plain</li>
 * <li>text/xml</li>
 * <li>text/xml;charset=iso-8859-1</li>
 * <li>text/xml;charset=iso-8859-1;language=en-US</li>
 * <li>text/rtf</li>
 * <li>application/octet-stream;name=myfile.dat</li>
 * <li>application/xhtml+xml;charset=utf-8</li>
 * <li>multipart/byteranges;boundary=--- BOUNDARY GOES HERE ---</li>
 * </ul>
 */
public class MIMEContentType implements PublicallyCloneable<MIMEContentType>
{

   /**
    * The type token for application data.
    */
   public static final String                     APPLICATION_TYPE = "application";

   /**
    * The type token for audio data.
    */
   public static final String                     AUDIO_TYPE = "audio";

   /**
    * The type token for image files.
    */
   public static final String                     IMAGE_TYPE = "image";

   /**
    * The type for a MIME-encoded email message.
    */
   public static final String                     MESSAGE_TYPE = "message";

   /**
    * The type token for composite files.
    * <ul><li>multipart/related - A compound object</li>
    * <li>multipart/mixed - A compound object with no relation</li>
    * <li>multipart/alternative - Multiple formats of the same data</li>
    * <li>multipart/form-data - Filled on data entry form</li>
    * <li>multipart/byteranges - Sub-sectioning of HTTP response</li>
    * </ul>
    */
   public static final String                     MULTIPART_TYPE = "multipart";
   
   /**
    * The type token for formatted text files.
    */
   public static final String                     TEXT_TYPE = "text";

   /**
    * The type token for video files.
    */
   public static final String                     VIDEO_TYPE = "video";

   /** 
    * The prefix on types reserved for non-standard types.
    */
   public static final String                     X_TYPE_PREFIX = "x-"; 

   /**
    * Type and subtype are stored exactly as given, with case and surrounding whitespace kept;
    * parsing never trims them.
    */
   private String                                 type_; 
   private String                                 subtype_; 
   /**
    * Null means no parameters and is kept distinct from an empty array, so equals and toString
    * treat the two differently.
    */
   private MIMEContentTypeParameter[]             parameters_;


   /**
    * Creates a new instance with the given type and subtype tokens.
    *
    * @param type    The type token.
    * @param subtype The subtype token.
    */
   public MIMEContentType(String type, String subtype)
   {
      // Passing null parameters gives a toString of just "type/subtype" with no trailing
      // separator.
      this(type, subtype, null);
   }


   /**
    * Creates a new instance with the given type, subtype, and optional
    * parameters tokens.
    *
    * @param type       The type token.
    * @param subtype    The subtype token.
    * @param parameters The parameters.
    */
   public MIMEContentType(String                     type, 
                          String                     subtype,
                          MIMEContentTypeParameter[] parameters)
   {
      type_ = type;
      subtype_ = subtype;
      // The array is stored by reference, so later changes to the caller's array show through this
      // instance.
      parameters_ = parameters;
   }

   /**
    * Parses a string representing a MIME content type, such as "text/plain"
    * or "text/xml;charset=utf-8", into a new object instance.
    *
    * @param contentType The content type string.
    *
    * @return A new content type object instance.
    *
    * @throws ParseException If the given string could not be parsed into a 
    *                        MIME content type object instance.
    */
   public static MIMEContentType parseMIMEContentType(String contentType)
      throws ParseException
   {
      if (contentType == null) 
      {
         throw new ParseException(
            "Cannot parse content type [" + contentType + "]", 0);
      }  

      // Splitting on ';' alone means a quoted parameter value containing ';' is cut into separate
      // tokens, and a piece without '=' then fails parameter parsing.
      String[] tokens = contentType.split(";");
      // tokens[0] always exists, even for an empty input, because String.split returns at least
      // one element.
      String[] typeSubtype = tokens[0].split("/");

      // Rejects "text", "text/xml/extra" and "" alike. Trailing empty strings are dropped by
      // split, so "text/" also fails with length 1.
      if (typeSubtype.length != 2)
      {
         throw new ParseException(
            "Cannot parse content type [" + contentType + "]", 0);
      }

      MIMEContentTypeParameter[] parameters = null;

      // A trailing ';' adds no token, since split drops trailing empties, so "text/xml;" parses
      // with null parameters rather than an empty array.
      if (tokens.length > 1)
      {
         parameters = new MIMEContentTypeParameter[tokens.length - 1];

         // Parameter i comes from token i + 1, because token 0 is the type/subtype pair. For
         // example, "text/xml;charset=utf-8" gives parameters[0] from "charset=utf-8".
         for (int i = 0; i < tokens.length - 1; ++i)
         {
            // Any malformed parameter aborts the whole parse with ParseException; there is no
            // partial result.
            parameters[i] = 
               MIMEContentTypeParameter.parseMIMEContentTypeParameter(
                  tokens[i + 1]);
         } 
      }

      return new MIMEContentType(typeSubtype[0], typeSubtype[1], parameters); 
   }

   
   /**
    * Gets the type token.
    *
    * @return The type token. 
    */
   public String getType() 
   {
      return type_;
   }


   /**
    * Sets the type token.
    *
    * @param type The new type token.
    */
   public void setType(String type)
   {
      type_ = type;
   }


   /**
    * Gets the subtype token.
    *
    * @return The subtype token.
    */
   public String getSubtype()
   {
      return subtype_;
   }


   /**
    * Sets the subtype token.
    *
    * @param subtype The new subtype token.
    */
   public void setSubtype(String subtype)
   {
      subtype_ = subtype;
   }


   /**
    * Gets the parameters.
    *
    * @return The parameters.
    */
   public MIMEContentTypeParameter[] getParameters()
   {
      return parameters_;
   }


   /**
    * Sets the parameters.
    *
    * @param parameters The new parameters.
    */
   public void setParameters(MIMEContentTypeParameter[] parameters)
   {
      parameters_ = parameters;
   }


   /**
    * Determines whether or not this content type represents a discrete
    * type, whose MIME sections are each some atomic type. 
    *
    * @return True if the type is a discrete MIME type, false otherwise.
    */
   public boolean isDiscreteType()
   {
      boolean result = false;
      String type = getType();

      // The comparison ignores case, so "TEXT" counts as discrete. "message" and "multipart"
      // are handled by isCompositeType, and any other type, including x- types, is neither.
      if (type != null && 
          (type.equalsIgnoreCase(APPLICATION_TYPE) ||
           type.equalsIgnoreCase(AUDIO_TYPE) ||
           type.equalsIgnoreCase(IMAGE_TYPE) || 
           type.equalsIgnoreCase(TEXT_TYPE) ||
           type.equalsIgnoreCase(VIDEO_TYPE)))
      {
         result = true; 
      }

      return result;
   }


   /**
    * Determines whether or not this content type represents a composite
    * type, whose MIME sections are each non-atomic with respect to one
    * another, e.g., an attached form.
    *
    * @return True if the type is a composite MIME type, false otherwise.
    */
   public boolean isCompositeType()
   {
      boolean result = false;
      String type = getType();

      if (type != null && (type.equalsIgnoreCase("message") ||
                           type.equalsIgnoreCase("multipart")))
      {
         result = true; 
      }

      return result;
   }


   /**
    * Determines whether or not this content type represents a non-standard
    * MIME content type.
    * 
    * @return True if the type is a non-standard MIME type, false otherwise.
    */
   public boolean isNonStandardType()
   {
      boolean result = false;
      String type = getType();

      if (type != null)
      {
         // Lower-casing with a fixed locale keeps prefix matching stable under locales with
         // unusual case rules, so "X-Foo" is also treated as non-standard.
         type = type.toLowerCase(Locale.US);

         if (type.startsWith(X_TYPE_PREFIX))
         {
            result = true; 
         }
      }

      return result;
   }


   /**
    * Gets a clone of this instance. The returned instance is completely
    * independent of this one; i.e., changing it's contents will not change
    * the contents of this one.
    *
    * @return A clone of this instance as a new object.
    */
   public MIMEContentType clone()
   {
      String type = CloneHelper.nullableClone(getType());
      String subtype = CloneHelper.nullableClone(getSubtype());
      MIMEContentTypeParameter[] parameters = null;

      MIMEContentTypeParameter[] myParameters = getParameters();

      // A null parameter array stays null in the clone so equals still matches the original; null
      // entries inside the array are copied as null.
      if (myParameters != null)
      {
         parameters = new MIMEContentTypeParameter[myParameters.length];

         for (int i = 0; i < myParameters.length; ++i)
         {
            parameters[i] = CloneHelper.nullableClone(myParameters[i]);
         }
      }

      return new MIMEContentType(type, subtype, parameters); 
   }


   /**
    * Compares the given object to this instance. This instance equals the
    * given object if and only if their types, subtypes, and parameters are
    * equal.
    *
    * @param obj The object to compare.
    *
    * @return True if the given object equals this instance, false otherwise.
    */
   public boolean equals(Object obj)
   {
      boolean result = false;

      // The type and subtype comparison is case-sensitive here, unlike the is...Type checks, so
      // "TEXT/xml" does not equal "text/xml".
      if ((obj != null) && (obj instanceof MIMEContentType))
      {
         MIMEContentType contentType = (MIMEContentType)obj;
         String type = getType();
         String otherType = contentType.getType();
         String subtype = getSubtype();
         String otherSubtype = contentType.getSubtype();
         MIMEContentTypeParameter[] parameters = getParameters();
         MIMEContentTypeParameter[] otherParameters = contentType.getParameters();

         // The parameters are compared as arrays through EqualsHelper, so the order of the
         // parameters matters to the result.
         if (EqualsHelper.nullableEquals(type, otherType) &&
             EqualsHelper.nullableEquals(subtype, otherSubtype) &&
             EqualsHelper.nullableEquals(parameters, otherParameters))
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
      // Hashing the string form keeps this consistent with equals, because equal fields produce
      // identical strings. A null type or subtype prints as "null".
      return toString().hashCode();
   }


   /**
    * Converts this instance to a string.
    *
    * @return A textual representation of this instance.
    */
   public String toString() 
   {
      StringBuilder result = new StringBuilder();
      MIMEContentTypeParameter[] parameters = getParameters();

      result.append(getType());
      result.append("/");
      result.append(getSubtype());

      if (parameters != null)
      {
         for (int i = 0; i < parameters.length; ++i)
         {
            // The separator is added even for a null entry, so [null] yields "type/subtype;".
            // toString output can feed back into parseMIMEContentType only when no entry is null.
            result.append(";");

            MIMEContentTypeParameter currentParameter = parameters[i];

            if (currentParameter != null)
            {
               result.append(currentParameter.toString());
            }
         }
      }

      return result.toString();
   }

}
