package com.zaldetra.install.utility.io.xml.node;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

/**
* This class represents the document type declaration of an XML document.
*/
public class XMLDocumentType extends XMLNode {
	/**
	* Public ID of the document Type Description.
	*/
	private String publicId_;
	
	/**
	* System ID of the document Type Description.
	*/
	private String systemId_;
	
	/**
	* Internal subset.
	*/
	private String internalSubset_;
	
	/**
	 * Node type 10 matches the DOM code for a document type node; all three identifiers start as
	 * null.
	 */
	public XMLDocumentType() {
		super((short) 10);
	}
	
	/**
	* Gets this field.
	* 
	* @return Gets the value of this field. 
	*/
	public String getPublicId() {
		return publicId_;
	}

	/**
	* Sets this field.
	* 
	* @param publicId Value of this field.
	*/
	public void setPublicId(String publicId) {
		publicId_ = publicId;
	}
	
	/**
	* Gets this field.
	* 
	* @return Gets the value of this field. 
	*/
	public String getSystemId() {
		return systemId_;
	}

	/**
	* Sets this field.
	* 
	* @param systemId Value of this field.
	*/
	public void setSystemId(String systemId) {
		systemId_ = systemId;
	}
	
	/**
	* Gets this field.
	* 
	* @return Gets the value of this field. 
	*/
	public String getInternalSubset() {
		return internalSubset_;
	}

	/**
	* Sets this field.
	* 
	* @param internalSubset Value of this field.
	*/
	public void setInternalSubset(String internalSubset) {
		internalSubset_ = internalSubset;
	}
	
	/**
	 * All five string fields are copied so the clone compares equal to this node.
	 */
	public XMLDocumentType clone() {
 		String nodeName = CloneHelper.nullableClone(getNodeName());
 		String nodeValue = CloneHelper.nullableClone(getNodeValue());
 		String publicId = CloneHelper.nullableClone(getPublicId());
 		String systemId = CloneHelper.nullableClone(getSystemId());
 		String internalSubset = CloneHelper.nullableClone(getInternalSubset());
 		XMLDocumentType result = new XMLDocumentType();
 		result.setNodeName(nodeName);
 		result.setNodeValue(nodeValue);
 		result.setPublicId(publicId);
 		result.setSystemId(systemId);
 		result.setInternalSubset(internalSubset);
 		return result;
 	}
 	
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof XMLDocumentType) {
			XMLDocumentType xMLDocumentType = (XMLDocumentType) obj;
			String nodeName = getNodeName();
			String otherNodeName = xMLDocumentType.getNodeName();
			String nodeValue = getNodeValue();
			String otherNodeValue = xMLDocumentType.getNodeValue();
			String publicId = getPublicId();
			String otherPublicId = xMLDocumentType.getPublicId();
			String systemId = getSystemId();
			String otherSystemId = xMLDocumentType.getSystemId();
			String internalSubset = getInternalSubset();
			String otherInternalSubset = xMLDocumentType.getInternalSubset();
			// Every identifier takes part, and two nulls count as equal, so a type with no public
			// id can match another with none.
			if (EqualsHelper.nullableEquals(nodeName, otherNodeName) &&
				EqualsHelper.nullableEquals(nodeValue, otherNodeValue) &&
 	    	    EqualsHelper.nullableEquals(publicId, otherPublicId) &&
 	    	    EqualsHelper.nullableEquals(systemId, otherSystemId) &&
			    EqualsHelper.nullableEquals(internalSubset, otherInternalSubset)) {
				result = true;
			}
		}
		return result;
	}
	
	public int hashCode() {
		// toString prints every field that equals compares, which keeps equal objects at equal
		// hashes.
		return toString().hashCode();
	}
	
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append("class=" + getClass().getName());
		result.append(",nodeType=" + getNodeType());
		result.append(",nodeName=" + getNodeName());
		result.append(",nodeValue=" + getNodeValue());
		result.append(",publicId=" + getPublicId());
		result.append(",systemId=" + getSystemId());
		result.append(",internalSubset=" + getInternalSubset());
		result.append("]");
		return result.toString();
	}
}
