package com.zaldetra.install.configuration;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

/**
 * A comment: the token that starts it ("#", "!", ";", "REM"...) and the text after the token,
 * kept as read so the comment is written back unchanged.
 */
public class CommentEntry 
  extends AbstractEntry
{

  // -------------------------------------------------------------------------
  /**
   * The identifier for this type of entry.
   */
  public static final int TYPE = 1;

  // -------------------------------------------------------------------------
  /**
   * @return The identifier for this type of entry.
   */
  @Override
  public int getType()
  {
    // Callers branch on this value; it must stay unique among entry types.
    return TYPE;
  }
  
  /**
   * The token that starts the comment; null writes no token.
   */
  private String commentStartToken_;
  
  /**
   * Everything after the token, leading spaces included; null writes nothing.
   */
  private String body_;
  
  /**
   * Either argument may be null; toString then writes nothing for that part.
   */
  public CommentEntry(
    String commentStartToken,
    String body)
  {
    this.commentStartToken_ = commentStartToken;
    this.body_ = body;
  }

  public String getBody()
  {
    return body_;
  }
  
  //--------------------------------------------------------------------------
  /**
   * @return A copy of the item this is called on.
   */
  @Override
  public CommentEntry clone()
  {
    // The token has no getter, so the field is read directly.
    String commentStartToken = CloneHelper.nullableClone(commentStartToken_);
    String body = CloneHelper.nullableClone(getBody());
    
    return new CommentEntry(commentStartToken, body);
  }
  
  //--------------------------------------------------------------------------
  /**
   * Determines if another object is equal to this object.  The
   * other object must be a comment entry with the same token and body.
   *
   * @param obj  The object to compare.
   *
   * @return True if the two objects are equal, false otherwise.
   */
  @Override
  public boolean equals(
    Object obj)
  {
    boolean result = false;
    
    if ( obj != null && obj instanceof CommentEntry )
    {
      CommentEntry commentEntry = (CommentEntry)obj;
      
      // A null token equals only a null token, so a null token and "" are unequal even though both
      // write the same text.
      if ( EqualsHelper.nullableEquals(commentStartToken_, commentEntry.commentStartToken_)
        && EqualsHelper.nullableEquals(getBody(), commentEntry.getBody()) )
      {
        result = true;
      }
    }
    
    return result;
  }
  
  //--------------------------------------------------------------------------
  /**
   * @return The hash code of the string representation of this object.
   */
  @Override
  public int hashCode()
  {
    // Entries that split the same text differently, such as "#" + " a" and "# " + "a", are unequal
    // but share a hash.
    return toString().hashCode();
  }
  
  //--------------------------------------------------------------------------
  /**
   * @return The token followed by the body, for example "#" and " note" give "# note".
   */
  @Override
  public String toString()
  {
    StringBuilder result = new StringBuilder();
    
    // Null parts are skipped rather than written as "null", so CommentEntry(null, null) writes "".
    if ( commentStartToken_ != null )
    {
      result.append(commentStartToken_);
    }
    if ( getBody() != null )
    {
      result.append(getBody());
    }
    
    return result.toString();
  }

}
