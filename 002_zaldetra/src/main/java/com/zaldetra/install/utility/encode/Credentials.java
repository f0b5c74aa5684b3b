package com.zaldetra.install.utility.encode;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;

import java.io.Serializable;

/**
 * {@link Credentials} -- A login and its password. The password is kept as it was given, which
 * may be the stored (encoded) form; {@link #getDecryptedPassword()} gives the plain password.
 * 
 */
public class Credentials implements PublicallyCloneable<Credentials>, DataStructureConverter<Credentials>, Serializable {

	/**
	 * Serial ID of this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The login.
	 */
	private String login_;

	/**
	 * The password, plain or in the form {@link BaseEncrypt} stores.
	 */
	private String password_;

	/**
	 * Whether the login is case sensitive.
	 */
	private boolean loginCaseSensitive_;

	/**
	 * Whether the password is case sensitive.
	 */
	private boolean passwordCaseSensitive_;

	/**
	 * Creates credentials; neither login nor password is case sensitive.
	 * 
	 * @param login The login.
	 * @param password The password, plain or in its stored form.
	 */
	public Credentials(String login, String password) {
		// Both case flags stay false here; clone and convertFromDataStructure set them afterwards.
		login_ = login;
		password_ = password;
	}

	/**
	 * Returns the login.
	 * 
	 * @return The login.
	 */
	public String getLogin() {
		return login_;
	}

	/**
	 * Sets the login.
	 * 
	 * @param login The login.
	 */
	public void setLogin(String login) {
		login_ = login;
	}

	/**
	 * Returns the password as it was given.
	 * 
	 * @return The password, plain or in its stored form.
	 */
	public String getPassword() {
		return password_;
	}

	/**
	 * Sets the password.
	 * 
	 * @param password The password, plain or in its stored form.
	 */
	public void setPassword(String password) {
		password_ = password;
	}

	/**
	 * Returns the plain password.
	 * 
	 * @return The password decoded by {@link BaseEncoder#decrypt(String)}.
	 */
	public String getDecryptedPassword() {
		return BaseEncoder.decrypt(password_);
	}

	/**
	 * Returns whether the login is case sensitive.
	 * 
	 * @return True if the login is case sensitive.
	 */
	public boolean isLoginCaseSensitive() {
		return loginCaseSensitive_;
	}

	/**
	 * Sets whether the login is case sensitive.
	 * 
	 * @param loginCaseSensitive True if the login is case sensitive.
	 */
	public void setLoginCaseSensitive(boolean loginCaseSensitive) {
		loginCaseSensitive_ = loginCaseSensitive;
	}

	/**
	 * Returns whether the password is case sensitive.
	 * 
	 * @return True if the password is case sensitive.
	 */
	public boolean isPasswordCaseSensitive() {
		return passwordCaseSensitive_;
	}

	/**
	 * Sets whether the password is case sensitive.
	 * 
	 * @param passwordCaseSensitive True if the password is case sensitive.
	 */
	public void setPasswordCaseSensitive(boolean passwordCaseSensitive) {
		passwordCaseSensitive_ = passwordCaseSensitive;
	}

	public Credentials clone() {
		Credentials result = new Credentials(CloneHelper.nullableClone(getLogin()), CloneHelper.nullableClone(getPassword()));
		// The constructor leaves the flags false, so they are copied separately.
		result.setLoginCaseSensitive(isLoginCaseSensitive());
		result.setPasswordCaseSensitive(isPasswordCaseSensitive());
		return result;
	}

	public Credentials convertFromDataStructure(DataStructure dataStructure) throws IncompatibleDataStructureException {
		String datatype = dataStructure.getDatatype();
		// The datatype must be this receiver's exact class name, so a subclass instance only reads
		// structures written for that subclass.
		if (!datatype.equals(getClass().getName())) {
			throw new IncompatibleDataStructureException("Datastructure datatype: " + datatype + " is not compatible with " + getClass().getName());
		}

		// A missing login or password comes back as null, which matches convertToDataStructure
		// leaving null fields out.
		Credentials result = new Credentials(dataStructure.getDataStructurePrimitiveValue("login", (String) null),
				dataStructure.getDataStructurePrimitiveValue("password", (String) null));
		// A missing flag reads as false, which is the same default the constructor gives.
		result.setLoginCaseSensitive(DataStructurePrimitive.readBoolean(dataStructure.getDataStructurePrimitive("loginCaseSensitive"), false));
		result.setPasswordCaseSensitive(DataStructurePrimitive.readBoolean(dataStructure.getDataStructurePrimitive("passwordCaseSensitive"), false));
		return result;
	}

	public DataStructure convertToDataStructure(String id, Credentials obj) {
		// The datatype is taken from obj's runtime class, not from the receiver's.
		DataStructure result = new DataStructure(id, obj.getClass());

		// Null fields are left out and read back as null.
		String login = obj.getLogin();
		if (login != null) {
			result.add(DataStructurePrimitive.createString("login", login));
		}
		String password = obj.getPassword();
		if (password != null) {
			result.add(DataStructurePrimitive.createString("password", password));
		}
		result.add(DataStructurePrimitive.createBoolean("loginCaseSensitive", obj.isLoginCaseSensitive()));
		result.add(DataStructurePrimitive.createBoolean("passwordCaseSensitive", obj.isPasswordCaseSensitive()));
		return result;
	}

	public boolean equals(Object obj) {
		boolean result = false;
		// instanceof admits subclasses, so a subclass with the same fields compares equal.
		if ((obj != null) && (obj instanceof Credentials)) {
			Credentials other = (Credentials) obj;
			if (EqualsHelper.nullableEquals(getLogin(), other.getLogin())
					&& EqualsHelper.nullableEquals(getPassword(), other.getPassword())
					&& isLoginCaseSensitive() == other.isLoginCaseSensitive()
					&& isPasswordCaseSensitive() == other.isPasswordCaseSensitive()) {
				result = true;
			}
		}
		return result;
	}

	public int hashCode() {
		// Equal credentials give equal strings and so equal hash codes. Because the password is
		// masked, credentials that differ only in password hash alike.
		return toString().hashCode();
	}

	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append("class=" + getClass().getName());
		result.append(",login=" + getLogin());
		// The password is never written out, not even in its stored form.
		result.append(",password=" + PasswordEncoder.maskPassword(getPassword()));
		result.append(",loginCaseSensitive=" + isLoginCaseSensitive());
		result.append(",passwordCaseSensitive=" + isPasswordCaseSensitive());
		result.append("]");
		return result.toString();
	}
}
