/*
 * Holds one database login made of an id, a login name, a password and a property bundle. Besides
 * cloning and value equality, it converts to and from a generic DataStructure tree. In that tree
 * each non-null string becomes a named String primitive, and the bundle becomes a nested structure
 * named propertyBundle. BaseSQLScriptInformation reads the login and password of the first account
 * when it connects.
 */
package com.zaldetra.install.utility.jdbc;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.io.Serializable;

public class DatabaseAccount implements PublicallyCloneable<DatabaseAccount>,
                                        DataStructureConverter<DatabaseAccount>,
                                        Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * Uses empty strings and an empty bundle instead of nulls, so every field of a fresh account is
   * written out by convertToDataStructure.
   */
  public DatabaseAccount()
  {
    this("", "", "", new PropertyBundle());
  }

  public DatabaseAccount(String id,
                         String login,
                         String password,
                         PropertyBundle propertyBundle)
  {
    super();

    id_ = id;
    login_ = login;
    password_ = password;
    propertyBundle_ = propertyBundle;
  }

  public String getID()
  {
    return id_;
  }

  public void setID(String id)
  {
    id_ = id;
  }

  public String getLogin()
  {
    return login_;
  }

  public void setLogin(String login)
  {
    login_ = login;
  }

  public String getPassword()
  {
    return password_;
  }

  public void setPassword(String password)
  {
    password_ = password;
  }

  public PropertyBundle getPropertyBundle()
  {
    return propertyBundle_;
  }

  public void setPropertyBundle(PropertyBundle propertyBundle)
  {
    propertyBundle_ = propertyBundle;
  }

  public DatabaseAccount clone()
  {
    String id = CloneHelper.nullableClone(getID());
    String login = CloneHelper.nullableClone(getLogin());
    String password = CloneHelper.nullableClone(getPassword());
    PropertyBundle propertyBundle = CloneHelper.nullableClone(getPropertyBundle());

    return new DatabaseAccount(id,
                               login,
                               password,
                               propertyBundle);
  }

  /**
   * Builds a new account and leaves this one unchanged. The receiver only supplies the class name
   * for the type check, so a structure written from a subclass instance is rejected here.
   */
  public DatabaseAccount convertFromDataStructure(DataStructure dataStructure)
    throws IncompatibleDataStructureException
  {
    String datatype = dataStructure.getDatatype();
    if (!datatype.equals(getClass().getName()))
    {
      throw new IncompatibleDataStructureException(
                     "Datastructure datatype: " + datatype +
                     " is not compatible with " + getClass().getName());
    }

    // A primitive that is absent comes back as null, the default passed in.
    String id = dataStructure.getDataStructurePrimitiveValue("id", (String) null);
    String login = dataStructure.getDataStructurePrimitiveValue("login", (String) null);
    String password = dataStructure.getDataStructurePrimitiveValue("password", (String) null);
    DataStructure propertyBundleDataStructure =
      dataStructure.getDataStructure("propertyBundle");

    PropertyBundle propertyBundle = null;
    // Without a nested propertyBundle structure the account gets a null bundle, not an empty one.
    if (propertyBundleDataStructure != null)
    {
      propertyBundle = new PropertyBundle();
      propertyBundle = propertyBundle.convertFromDataStructure(propertyBundleDataStructure);
    }

    return new DatabaseAccount(id,
                               login,
                               password,
                               propertyBundle);
  }

  /**
   * Serializes the argument rather than this object, and tags the structure with the argument's
   * runtime class. Null fields are left out, and convertFromDataStructure reads missing fields as
   * null. So a round trip keeps nulls as nulls and empty strings as empty strings.
   */
  public DataStructure convertToDataStructure(String id, DatabaseAccount obj)
  {
    DataStructure result = new DataStructure(id, obj.getClass());

    String objId = obj.getID();
    if (objId != null)
      result.add(new DataStructurePrimitive("id", "String", objId));

    String login = obj.getLogin();
    if (login != null)
      result.add(new DataStructurePrimitive("login", "String", login));

    String password = obj.getPassword();
    if (password != null)
      result.add(new DataStructurePrimitive("password", "String", password));

    PropertyBundle propertyBundle = obj.getPropertyBundle();
    if (propertyBundle != null)
    {
      DataStructure propertyBundleDataStructure =
        propertyBundle.convertToDataStructure("propertyBundle", propertyBundle);

      result.add(propertyBundleDataStructure);
    }

    return result;
  }

  /**
   * Two accounts are equal when all four fields match, with two nulls counting as equal.
   */
  public boolean equals(Object obj)
  {
    boolean result = false;

    if ((obj != null) && (obj instanceof DatabaseAccount))
    {
      DatabaseAccount other = (DatabaseAccount) obj;

      String id = getID();
      String otherId = other.getID();
      String login = getLogin();
      String otherLogin = other.getLogin();
      String password = getPassword();
      String otherPassword = other.getPassword();
      PropertyBundle propertyBundle = getPropertyBundle();
      PropertyBundle otherPropertyBundle = other.getPropertyBundle();

      if ((EqualsHelper.nullableEquals(id, otherId)) &&
          (EqualsHelper.nullableEquals(login, otherLogin)) &&
          (EqualsHelper.nullableEquals(password, otherPassword)) &&
          (EqualsHelper.nullableEquals(propertyBundle, otherPropertyBundle)))
      {
        result = true;
      }
    }

    return result;
  }

  /**
   * Derived from toString, which prints the same four fields that equals compares.
   */
  public int hashCode()
  {
    return toString().hashCode();
  }

  public String toString()
  {
    StringBuilder result = new StringBuilder();
    result.append("[");

    result.append("id=" + getID());
    result.append(",login=" + getLogin());
    result.append(",password=" + getPassword());
    result.append(",properties=" + getPropertyBundle());

    result.append("]");

    return result.toString();
  }

  private String id_;
  private String login_;
  private String password_;
  private PropertyBundle propertyBundle_;
}
