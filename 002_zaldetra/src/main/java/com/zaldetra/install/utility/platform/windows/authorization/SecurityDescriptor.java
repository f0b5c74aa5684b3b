package com.zaldetra.install.utility.platform.windows.authorization;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.text.ParseException;
import java.util.BitSet;

 /**
  * The SECURITY_DESCRIPTOR structure contains the security information associated with an object. Applications use this structure to set and query an
  * object's security status. The SECURITY_DESCRIPTOR structure is used by several security attributes functions, including
  * InitializeSecurityDescriptor, GetSecurityDescriptorControl, SetSecurityDescriptorControl, GetSecurityDescriptorDacl, and
  * SetSecurityDescriptorDacl, among others.
  */
public class SecurityDescriptor implements PublicallyCloneable<SecurityDescriptor>, SDDLConstants
{
	/**
	 * Reads a security descriptor definition language (SDDL) string into a security descriptor data structure.
	 * 
	 * @param securityDescriptor
	 *            The SDDL string.
	 * @return A security descriptor.
	 * @throws ParseException
	 *             If the SDDL string is null or cannot be parsed.
	 */
	public static SecurityDescriptor readSecurityDescriptorDefinitionLanguage(String securityDescriptor)
		throws ParseException
	{
		if (securityDescriptor == null)
		{
			throw new ParseException("Cannot parse security descriptor [" + securityDescriptor + "]", 0);
		}

		// The control object is taken from the new result once and mutated in place, so the flag
		// setters below land on result's own control; replacing it with
		// setSecurityDescriptorControl before the loop would detach these writes.
		SecurityDescriptor result = new SecurityDescriptor();

		SecurityDescriptorControl control = result.getSecurityDescriptorControl();

		// Splitting on ":" leaves each section's one-letter tag glued to the end of the preceding
		// token. For "O:BAG:SYD:(A;;GA;;;WD)" the tokens are "O", "BAG", "SYD" and "(A;;GA;;;WD)";
		// peeling the last character gives owner "BA", group "SY" and a DACL tagged "D". A colon
		// inside a section value would split it in the wrong place.
		String[] tokens = securityDescriptor.split(":", -1);

		// String.split never returns null here; an input without any ":" yields a single token and
		// is rejected. An empty string also yields one token and is rejected.
		if (tokens == null || tokens.length == 1)
		{
			throw new ParseException("Cannot parse security descriptor [" + securityDescriptor + "]", 0);
		}

		// Only the first tag comes from tokens[0]; the whole first token is used as the tag, so
		// any leading text before the first ":" makes the tag unknown and fails in the else
		// branch.
		String tag = tokens[0];
		// Holds the tag peeled off the current token for use on the next pass; the final token
		// never updates it because nothing follows it.
		String nextTag = "";

		for (int i = 1; i < tokens.length; i++)
		{
			// The last character of every token but the final one is the tag of the following token
			if (i != tokens.length - 1)
			{
				// An empty middle token, as from "O::G:x", makes length() - 1 negative and
				// substring throws StringIndexOutOfBoundsException rather than ParseException.
				nextTag = tokens[i].substring(tokens[i].length() - 1);
				tokens[i] = tokens[i].substring(0, tokens[i].length() - 1);
			}

			if (tag.equals("O"))
			{
				result.setOwner(tokens[i]);
			}
			else if (tag.equals("G"))
			{
				result.setPrimaryGroup(tokens[i]);
			}
			else if (tag.equals("D"))
			{
				// Text before the first "(" is the ACL flag string, such as "PAI" in
				// "D:PAI(A;;GA;;;WD)". With no "(" or with "(" at position 0 there are no flags
				// and the whole token goes to the ACL parser.
				int index = tokens[i].indexOf("(");

				if (index > 0)
				{
					String flags = tokens[i].substring(0, index);

					// Flags are matched by substring search, not parsed left to right, so order
					// does not matter and repeats are harmless. "PAI" sets protected and
					// auto-inherited; "PAR" sets protected and auto-inherit-request.
					if (flags.indexOf("P") >= 0)
					{
						control.setDiscretionaryAccessControlListProtected(true);
					}

					if (flags.indexOf("AR") >= 0)
					{
						control.setDiscretionaryAccessControlListAutoInheritRequest(true);
					}

					if (flags.indexOf("AI") >= 0)
					{
						control.setDiscretionaryAccessControlListAutoInherited(true);
					}

					// The flags are stripped so the ACL parser sees only the parenthesised
					// entries.
					tokens[i] = tokens[i].substring(index);
				}

				// A failure in the ACL parser propagates out of this method; no partial result is
				// returned.
				AccessControlList dacl = AccessControlList.readSecurityDescriptorDefinitionLanguage(tokens[i]);

				result.setDiscretionaryAccessControlList(dacl);
			}
			else if (tag.equals("S"))
			{
				// Same flag handling as the DACL branch, but the flags go to the SACL bits of the
				// control.
				int index = tokens[i].indexOf("(");

				if (index > 0)
				{
					String flags = tokens[i].substring(0, index);

					if (flags.indexOf("P") >= 0)
					{
						control.setSystemAccessControlListProtected(true);
					}

					if (flags.indexOf("AR") >= 0)
					{
						control.setSystemAccessControlListAutoInheritRequest(true);
					}

					if (flags.indexOf("AI") >= 0)
					{
						control.setSystemAccessControlListAutoInherited(true);
					}

					tokens[i] = tokens[i].substring(index);
				}

				AccessControlList sacl = AccessControlList.readSecurityDescriptorDefinitionLanguage(tokens[i]);

				result.setSystemAccessControlList(sacl);
			}
			else
			{
				// Any tag other than O, G, D or S rejects the whole string; tags are case
				// sensitive, so "o:" fails.
				throw new ParseException("Cannot parse security descriptor [" + securityDescriptor + "]", 0);
			}

			// The tag for the next section is carried forward here; a repeated tag simply
			// overwrites the earlier value.
			tag = nextTag;
		}

		return result;
	}

	/**
	 * Write a security descriptor into security descriptor definition language (SDDL) string.
	 * 
	 * @param securityDescriptor
	 *            The security descriptor.
	 * @return An SDDL string.
	 */
	public static String writeSecurityDescriptorDefinitionLanguage(SecurityDescriptor securityDescriptor)
	{
		// Sections are written in the order O, G, D, S. Each tag is placed directly after the
		// previous value with no separator, matching the layout the reader peels apart.
		StringBuilder result = new StringBuilder();

		// The reader always supplies a control object, but setSecurityDescriptorControl can store
		// null, so the flag blocks below check for it.
		SecurityDescriptorControl control = securityDescriptor.getSecurityDescriptorControl();

		String owner = securityDescriptor.getOwner();
		String primaryGroup = securityDescriptor.getPrimaryGroup();
		AccessControlList dacl = securityDescriptor.getDiscretionaryAccessControlList();
		AccessControlList sacl = securityDescriptor.getSystemAccessControlList();

		// A null owner, group or list is left out entirely, so the reader leaves that field null
		// on the way back in.
		if (owner != null)
		{
			result.append("O:" + owner);
		}

		if (primaryGroup != null)
		{
			result.append("G:" + primaryGroup);
		}

		if (dacl != null)
		{
			result.append("D:");

			if (control != null)
			{
				// Flags are written in the order P, AR, AI. The reader accepts them in any order,
				// so a string with another order round-trips to equal flags but not to identical
				// text.
				if (control.getDiscretionaryAccessControlListProtected())
				{
					result.append("P");
				}

				if (control.getDiscretionaryAccessControlListAutoInheritRequest())
				{
					result.append("AR");
				}

				if (control.getDiscretionaryAccessControlListAutoInherited())
				{
					result.append("AI");
				}
			}

			// The flag letters are written immediately before the ACL text, which the reader
			// splits at the first "(".
			result.append(AccessControlList.writeSecurityDescriptorDefinitionLanguage(dacl));
		}

		if (sacl != null)
		{
			result.append("S:");

			if (control != null)
			{
				if (control.getSystemAccessControlListProtected())
				{
					result.append("P");
				}

				if (control.getSystemAccessControlListAutoInheritRequest())
				{
					result.append("AR");
				}

				if (control.getSystemAccessControlListAutoInherited())
				{
					result.append("AI");
				}
			}

			result.append(AccessControlList.writeSecurityDescriptorDefinitionLanguage(sacl));
		}

		return result.toString();
	}

	/**
	 * Value that specifies the revision of the SECURITY_DESCRIPTOR structure.
	 */
	private int revision_ = 1;

	/**
	 * Security descriptor sid string for the owner of the security descriptor.
	 */
	private String owner_;

	/**
	 * Security descriptor sid string for the primary group of the security descriptor.
	 */
	private String primaryGroup_;

	/**
	 * The security descriptor discretionary access control list.
	 */
	private AccessControlList discretionaryAccessControlList_;

	/**
	 * The security descriptor system access control list.
	 */
	private AccessControlList systemAccessControlList_;

	/**
	 * The security descriptor control bit flags.
	 */
	private SecurityDescriptorControl securityDescriptorControl_ = new SecurityDescriptorControl();

	/**
	 * Gets {@link #revision_}
	 * 
	 * @return The revision.
	 * @see #revision_
	 */
	public int getRevision()
	{
		return revision_;
	}

	/**
	 * Sets {@link #revision_}
	 * 
	 * @param revision
	 *            The revision.
	 * @see #revision_
	 */
	public void setRevision(int revision)
	{
		revision_ = revision;
	}

	/**
	 * Gets {@link #owner_}
	 * 
	 * @return The owner.
	 * @see #owner_
	 */
	public String getOwner()
	{
		return owner_;
	}

	/**
	 * Sets {@link #owner_}
	 * 
	 * @param owner
	 *            The owner.
	 * @see #owner_
	 */
	public void setOwner(String owner)
	{
		owner_ = owner;
	}

	/**
	 * Gets {@link #primaryGroup_}
	 * 
	 * @return The primary group.
	 * @see #primaryGroup_
	 */
	public String getPrimaryGroup()
	{
		return primaryGroup_;
	}

	/**
	 * Sets {@link #primaryGroup_}
	 * 
	 * @param primaryGroup
	 *            The primary group.
	 * @see #primaryGroup_
	 */
	public void setPrimaryGroup(String primaryGroup)
	{
		primaryGroup_ = primaryGroup;
	}

	/**
	 * Gets {@link #discretionaryAccessControlList_}
	 * 
	 * @return The discretionary access control list.
	 * @see #discretionaryAccessControlList_
	 */
	public AccessControlList getDiscretionaryAccessControlList()
	{
		return discretionaryAccessControlList_;
	}

	/**
	 * Sets {@link #discretionaryAccessControlList_}
	 * 
	 * @param discretionaryAccessControlList
	 *            The discretionary access control list.
	 * @see #discretionaryAccessControlList_
	 */
	public void setDiscretionaryAccessControlList(AccessControlList discretionaryAccessControlList)
	{
		discretionaryAccessControlList_ = discretionaryAccessControlList;
	}

	/**
	 * Gets {@link #systemAccessControlList_}
	 * 
	 * @return The system access control list.
	 * @see #systemAccessControlList_
	 */
	public AccessControlList getSystemAccessControlList()
	{
		return systemAccessControlList_;
	}

	/**
	 * Sets {@link #systemAccessControlList_}
	 * 
	 * @param systemAccessControlList
	 *            The system access control list.
	 * @see #systemAccessControlList_
	 */
	public void setSystemAccessControlList(AccessControlList systemAccessControlList)
	{
		systemAccessControlList_ = systemAccessControlList;
	}

	/**
	 * Gets {@link #securityDescriptorControl_}
	 * 
	 * @return The security descriptor control.
	 * @see #securityDescriptorControl_
	 */
	public SecurityDescriptorControl getSecurityDescriptorControl()
	{
		return securityDescriptorControl_;
	}

	/**
	 * Sets {@link #securityDescriptorControl_}
	 * 
	 * @param securityDescriptorControl
	 *            The security descriptor control.
	 * @see #securityDescriptorControl_
	 */
	public void setSecurityDescriptorControl(SecurityDescriptorControl securityDescriptorControl)
	{
		securityDescriptorControl_ = securityDescriptorControl;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#clone()
	 */
	public SecurityDescriptor clone()
	{
		// Each part is cloned so the copy shares no mutable lists or control bits with this
		// descriptor.
		String owner = CloneHelper.nullableClone(getOwner());
		String primaryGroup = CloneHelper.nullableClone(getPrimaryGroup());
		AccessControlList discretionaryAccessControlList = CloneHelper.nullableClone(getDiscretionaryAccessControlList());
		AccessControlList systemAccessControlList = CloneHelper.nullableClone(getSystemAccessControlList());
		SecurityDescriptorControl securityDescriptorControl = CloneHelper.nullableClone(getSecurityDescriptorControl());

		// The new instance's own default control is then replaced by the cloned one.
		SecurityDescriptor result = new SecurityDescriptor();

		result.setRevision(getRevision());
		result.setOwner(owner);
		result.setPrimaryGroup(primaryGroup);
		result.setDiscretionaryAccessControlList(discretionaryAccessControlList);
		result.setSystemAccessControlList(systemAccessControlList);
		result.setSecurityDescriptorControl(securityDescriptorControl);

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj)
	{
		boolean result = false;

		if (obj != null && obj instanceof SecurityDescriptor)
		{
			SecurityDescriptor inst = (SecurityDescriptor) obj;

			int revision = getRevision();
			int otherRevision = inst.getRevision();
			String owner = getOwner();
			String otherOwner = inst.getOwner();
			String primaryGroup = getPrimaryGroup();
			String otherPrimaryGroup = inst.getPrimaryGroup();
			AccessControlList dacl = getDiscretionaryAccessControlList();
			AccessControlList otherDacl = inst.getDiscretionaryAccessControlList();
			AccessControlList sacl = getSystemAccessControlList();
			AccessControlList otherSacl = inst.getSystemAccessControlList();
			SecurityDescriptorControl control = getSecurityDescriptorControl();
			SecurityDescriptorControl otherControl = inst.getSecurityDescriptorControl();

			// Descriptors with the same SDDL text are unequal when their revisions differ, because
			// revision is compared here but never written to SDDL.
			if (revision == otherRevision && EqualsHelper.nullableEquals(owner, otherOwner)
				&& EqualsHelper.nullableEquals(primaryGroup, otherPrimaryGroup) && EqualsHelper.nullableEquals(dacl, otherDacl)
				&& EqualsHelper.nullableEquals(sacl, otherSacl) && EqualsHelper.nullableEquals(control, otherControl))
			{
				result = true;
			}
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		// The hash comes from toString, so it depends on the toString of the ACLs and control
		// being consistent with their equals.
		return toString().hashCode();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringBuilder result = new StringBuilder();

		result.append("[");
		result.append("class=" + getClass().getName());
		result.append(",revision=" + getRevision());
		result.append(",owner=" + getOwner());
		result.append(",primaryGroup=" + getPrimaryGroup());
		result.append(",discretionaryAccessControlList=" + getDiscretionaryAccessControlList());
		result.append(",systemAccessControlList=" + getSystemAccessControlList());
		result.append(",securityDescriptorControl=" + getSecurityDescriptorControl());
		result.append("]");

		return result.toString();
	}

	/**
	 * The SECURITY_DESCRIPTOR_CONTROL data type is a set of bit flags that qualify the meaning of a security descriptor or its components. Used by
	 * the functions: GetSecurityDescriptorControl, SetSecurityDescriptorControl
	 */
	public class SecurityDescriptorControl implements PublicallyCloneable<SecurityDescriptorControl>
	{
		/**
		 * The security descriptor control bit flags.
		 */
		private BitSet control_ = new BitSet(16);

		/**
		 * True if the SE_OWNER_DEFAULTED flag is set, false otherwise.
		 * 
		 * @return The owner defaulted flag value.
		 */
		public boolean getOwnerDefaulted()
		{
			return getControl().get(0);
		}

		/**
		 * Sets the SE_OWNER_DEFAULTED flag.
		 * 
		 * @param ownerDefaulted
		 *            The owner defaulted flag value.
		 */
		public void setOwnerDefaulted(boolean ownerDefaulted)
		{
			getControl().set(0, ownerDefaulted);
		}

		/**
		 * True if the SE_GROUP_DEFAULTED flag is set, false otherwise.
		 * 
		 * @return The group defaulted flag value.
		 */
		public boolean getPrimaryGroupDefaulted()
		{
			return getControl().get(1);
		}

		/**
		 * Sets the SE_GROUP_DEFAULTED flag.
		 * 
		 * @param primaryGroupDefaulted
		 *            The group defaulted flag value.
		 */
		public void setPrimaryGroupDefaulted(boolean primaryGroupDefaulted)
		{
			getControl().set(1, primaryGroupDefaulted);
		}

		/**
		 * True if the SE_DACL_PRESENT flag is set, false otherwise.
		 * 
		 * @return The discretionary access control list present flag value.
		 */
		public boolean getDiscretionaryAccessControlListPresent()
		{
			return getControl().get(2);
		}

		/**
		 * Sets the SE_DACL_PRESENT flag.
		 * 
		 * @param discretionaryAccessControlListPresent
		 *            The discretionary access control list present flag value.
		 */
		public void setDiscretionaryAccessControlListPresent(boolean discretionaryAccessControlListPresent)
		{
			getControl().set(2, discretionaryAccessControlListPresent);
		}

		/**
		 * True if the SE_DACL_DEFAULTED flag is set, false otherwise.
		 * 
		 * @return The discretionary access control list defaulted flag value.
		 */
		public boolean getDiscretionaryAccessControlListDefaulted()
		{
			return getControl().get(3);
		}

		/**
		 * Sets the SE_DACL_DEFAULTED flag.
		 * 
		 * @param discretionaryAccessControlListDefaulted
		 *            The discretionary access control list defaulted flag value.
		 */
		public void setDiscretionaryAccessControlListDefaulted(boolean discretionaryAccessControlListDefaulted)
		{
			getControl().set(3, discretionaryAccessControlListDefaulted);
		}

		/**
		 * True if the SE_SACL_PRESENT flag is set, false otherwise.
		 * 
		 * @return The system access control list present flag value.
		 */
		public boolean getSystemAccessControlListPresent()
		{
			return getControl().get(4);
		}

		/**
		 * Sets the SE_SACL_PRESENT flag.
		 * 
		 * @param systemAccessControlListPresent
		 *            The system access control list present flag value.
		 */
		public void setSystemAccessControlListPresent(boolean systemAccessControlListPresent)
		{
			getControl().set(4, systemAccessControlListPresent);
		}

		/**
		 * True if the SE_SACL_DEFAULTED flag is set, false otherwise.
		 * 
		 * @return The system access control list defaulted flag value.
		 */
		public boolean getSystemAccessControlListDefaulted()
		{
			return getControl().get(5);
		}

		/**
		 * Sets the SE_SACL_DEFAULTED flag.
		 * 
		 * @param systemAccessControlListDefaulted
		 *            The system access control list defaulted flag value.
		 */
		public void setSystemAccessControlListDefaulted(boolean systemAccessControlListDefaulted)
		{
			getControl().set(5, systemAccessControlListDefaulted);
		}

		/**
		 * True if the SE_DACL_AUTO_INHERIT_REQ flag is set, false otherwise.
		 * 
		 * @return The discretionary access control list auto-inherit request flag value.
		 */
		public boolean getDiscretionaryAccessControlListAutoInheritRequest()
		{
			return getControl().get(8);
		}

		/**
		 * Sets the SE_DACL_AUTO_INHERIT_REQ flag.
		 * 
		 * @param discretionaryAccessControlListAutoInheritRequest
		 *            The discretionary access control list auto-inherit request flag value.
		 */
		public void setDiscretionaryAccessControlListAutoInheritRequest(boolean discretionaryAccessControlListAutoInheritRequest)
		{
			getControl().set(8, discretionaryAccessControlListAutoInheritRequest);
		}

		/**
		 * True if the SE_SACL_AUTO_INHERIT_REQ flag is set, false otherwise.
		 * 
		 * @return The system access control list auto-inherit request flag value.
		 */
		public boolean getSystemAccessControlListAutoInheritRequest()
		{
			return getControl().get(9);
		}

		/**
		 * Sets the SE_SACL_AUTO_INHERIT_REQ flag.
		 * 
		 * @param systemAccessControlListAutoInheritRequest
		 *            The system access control list auto-inherit request flag value.
		 */
		public void setSystemAccessControlListAutoInheritRequest(boolean systemAccessControlListAutoInheritRequest)
		{
			getControl().set(9, systemAccessControlListAutoInheritRequest);
		}

		/**
		 * True if the SE_DACL_AUTO_INHERITED flag is set, false otherwise.
		 * 
		 * @return The discretionary access control list auto-inherited flag value.
		 */
		public boolean getDiscretionaryAccessControlListAutoInherited()
		{
			return getControl().get(10);
		}

		/**
		 * Sets the SE_DACL_AUTO_INHERITED flag.
		 * 
		 * @param discretionaryAccessControlListAutoInherited
		 *            The discretionary access control list auto-inherited flag value.
		 */
		public void setDiscretionaryAccessControlListAutoInherited(boolean discretionaryAccessControlListAutoInherited)
		{
			getControl().set(10, discretionaryAccessControlListAutoInherited);
		}

		/**
		 * True if the SE_SACL_AUTO_INHERITED flag is set, false otherwise.
		 * 
		 * @return The system access control list auto-inherited flag value.
		 */
		public boolean getSystemAccessControlListAutoInherited()
		{
			return getControl().get(11);
		}

		/**
		 * Sets the SE_SACL_AUTO_INHERITED flag.
		 * 
		 * @param systemAccessControlListAutoInherited
		 *            The system access control list auto-inherited flag value.
		 */
		public void setSystemAccessControlListAutoInherited(boolean systemAccessControlListAutoInherited)
		{
			getControl().set(11, systemAccessControlListAutoInherited);
		}

		/**
		 * True if the SE_DACL_PROTECTED flag is set, false otherwise.
		 * 
		 * @return The discretionary access control list protected flag value.
		 */
		public boolean getDiscretionaryAccessControlListProtected()
		{
			return getControl().get(12);
		}

		/**
		 * Sets the SE_DACL_PROTECTED flag.
		 * 
		 * @param discretionaryAccessControlListProtected
		 *            The discretionary access control list protected flag value.
		 */
		public void setDiscretionaryAccessControlListProtected(boolean discretionaryAccessControlListProtected)
		{
			getControl().set(12, discretionaryAccessControlListProtected);
		}

		/**
		 * True if the SE_SACL_PROTECTED flag is set, false otherwise.
		 * 
		 * @return The system access control list protected flag value.
		 */
		public boolean getSystemAccessControlListProtected()
		{
			return getControl().get(13);
		}

		/**
		 * Sets the SE_SACL_PROTECTED flag.
		 * 
		 * @param systemAccessControlListProtected
		 *            The system access control list protected flag value.
		 */
		public void setSystemAccessControlListProtected(boolean systemAccessControlListProtected)
		{
			getControl().set(13, systemAccessControlListProtected);
		}

		/**
		 * True if the SE_RM_CONTROL_VALID flag is set, false otherwise.
		 * 
		 * @return The resource control manager valid flag value.
		 */
		public boolean getResourceControlManagerValid()
		{
			return getControl().get(14);
		}

		/**
		 * Sets the SE_RM_CONTROL_VALID flag.
		 * 
		 * @param resourceManagerControlValid
		 *            The resource control manager flag value.
		 */
		public void setResourceControlManagerValid(boolean resourceManagerControlValid)
		{
			getControl().set(14, resourceManagerControlValid);
		}

		/**
		 * True if the SE_SELF_RELATIVE flag is set, false otherwise.
		 * 
		 * @return The self relative flag value.
		 */
		public boolean getSelfRelative()
		{
			return getControl().get(15);
		}

		/**
		 * Sets the SE_SELF_RELATIVE flag.
		 * 
		 * @param selfRelative
		 *            The self relative flag value.
		 */
		public void setSelfRelative(boolean selfRelative)
		{
			getControl().set(15, selfRelative);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Object#clone()
		 */
		public SecurityDescriptorControl clone()
		{
			// The BitSet is cloned so the copy's flags can change without affecting this instance.
			// The result is created as an inner instance of the same enclosing descriptor as this
			// object, not of the descriptor being cloned.
			BitSet control = (BitSet) getControl().clone();

			SecurityDescriptorControl result = new SecurityDescriptorControl();

			result.setControl(control);

			return result;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		public boolean equals(Object obj)
		{
			boolean result = false;

			if (obj != null && obj instanceof SecurityDescriptorControl)
			{
				SecurityDescriptorControl inst = (SecurityDescriptorControl) obj;

				BitSet control = getControl();
				BitSet otherControl = inst.getControl();

				// Only the bits are compared; the enclosing descriptor is ignored, so controls
				// from different descriptors with the same flags are equal.
				if (EqualsHelper.nullableEquals(control, otherControl))
				{
					result = true;
				}
			}

			return result;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Object#hashCode()
		 */
		public int hashCode()
		{
			return toString().hashCode();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Object#toString()
		 */
		public String toString()
		{
			StringBuilder result = new StringBuilder();

			result.append("[");
			result.append("class=" + getClass().getName());
			result.append(",control=" + ToStringHelper.toString(getControl()));
			result.append("]");

			return result.toString();
		}

		/**
		 * Gets {@link #control_}
		 * 
		 * @return The control.
		 * @see #control_
		 */
		protected BitSet getControl()
		{
			return control_;
		}

		/**
		 * Sets {@link #control_}
		 * 
		 * @param control
		 *            The control.
		 * @see #control_
		 */
		protected void setControl(BitSet control)
		{
			// A null control makes every flag getter and setter throw NullPointerException.
			control_ = control;
		}
	}
}
