/*
 * Writes an UpgradeSequence as an indented XML document in the same vocabulary the reader parses.
 * Each constructor picks an output target through DOMWriter and sets the declared encoding to
 * UTF-8. print builds a new document on every call, marshals the sequence top-down (sequence, then
 * upgrades, then their start version and files) and hands the finished document to the inherited
 * print(Document). Optional values that are null are left out as attributes or child elements
 * instead of being written empty.
 */
package com.zaldetra.install.product.base.upgrades.io;

import com.zaldetra.install.product.base.upgrades.Upgrade;
import com.zaldetra.install.product.base.upgrades.UpgradeFile;
import com.zaldetra.install.product.base.upgrades.UpgradeSequence;
import com.zaldetra.install.utility.io.xml.DOMWriter;
import com.zaldetra.install.utility.version.Version;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

public class UpgradeSequenceDOMWriter extends DOMWriter implements UpgradeSequenceXMLConstants {
	public UpgradeSequenceDOMWriter(File file) throws IOException {
		super(file);
		// The encoding is set in every constructor so the output declares UTF-8 whichever target
		// is used.
		setXMLEncoding("UTF-8"); //$NON-NLS-1$
	}

	public UpgradeSequenceDOMWriter(File file, boolean append) throws IOException {
		super(file, append);
		setXMLEncoding("UTF-8"); //$NON-NLS-1$
	}

	public UpgradeSequenceDOMWriter(FileDescriptor fd) {
		super(fd);
		setXMLEncoding("UTF-8"); //$NON-NLS-1$
	}

	public UpgradeSequenceDOMWriter(String fileName) throws IOException {
		super(fileName);
		setXMLEncoding("UTF-8"); //$NON-NLS-1$
	}

	public UpgradeSequenceDOMWriter(String fileName, boolean append) throws IOException {
		super(fileName, append);
		setXMLEncoding("UTF-8"); //$NON-NLS-1$
	}

	public UpgradeSequenceDOMWriter(OutputStream outputStream) throws IOException {
		super(outputStream);
		setXMLEncoding("UTF-8"); //$NON-NLS-1$
	}

	public void print(UpgradeSequence upgradeSequence) throws FactoryConfigurationError, ParserConfigurationException {
		setAutomaticIndenting(true);
		// document_ is replaced on every call, so nothing from an earlier print carries over into
		// this output.
		document_ = createNewDocument();
		Element upgradeSequenceElement = marshalUpgradeSequence(upgradeSequence);
		document_.appendChild(upgradeSequenceElement);
		print(document_);
	}

	/**
	 * Same output as print, followed by a line break.
	 */
	public void println(UpgradeSequence upgradeSequence) throws FactoryConfigurationError, ParserConfigurationException {
		print(upgradeSequence);
		println();
	}

	private Element marshalUpgradeSequence(UpgradeSequence upgradeSequence) {
		Element result = createElement(ELEMENT_UPGRADE_SEQUENCE);
		// Namespace declarations are added as plain attributes on the root element, not through
		// namespace-aware DOM calls.
		result.setAttribute("xmlns", "http://www.vendor.example"); //$NON-NLS-1$ //$NON-NLS-2$
		result.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance"); //$NON-NLS-1$ //$NON-NLS-2$
		result.setAttribute("xsi:schemaLocation", "http://www.vendor.example UpgradeSequence.xsd"); //$NON-NLS-1$ //$NON-NLS-2$
		Version modelVersion = upgradeSequence.getModelVersion();
		if ( modelVersion != null )
			result.appendChild(marshalVersion(ELEMENT_MODEL_VERSION, modelVersion));
		for ( Iterator<Upgrade> iter = upgradeSequence.getUpgrades().iterator(); iter.hasNext(); ) {
			Upgrade current = iter.next();
			result.appendChild(marshalUpgrade(current));
		}
		return result;
	}

	/**
	 * productFeature and delegate are only omitted when null; an empty string is still written as
	 * an empty attribute, unlike in marshalVersion.
	 */
	private Element marshalUpgrade(Upgrade upgrade) {
		Element result = createElement(ELEMENT_UPGRADE);
		String productFeature = upgrade.getProductFeature();
		if ( productFeature != null )
			result.setAttribute(ATTRIBUTE_PRODUCT_FEATURE, productFeature);
		String delegate = upgrade.getDelegate();
		if ( delegate != null )
			result.setAttribute(ATTRIBUTE_DELEGATE, delegate);
		Version startVersion = upgrade.getStartVersion();
		if ( startVersion != null )
			result.appendChild(marshalVersion(ELEMENT_START_VERSION, startVersion));
		for ( Iterator<UpgradeFile> iter = upgrade.getUpgradeFiles().iterator(); iter.hasNext(); ) {
			UpgradeFile current = iter.next();
			result.appendChild(marshalUpgradeFile(current));
		}
		return result;
	}

	private Element marshalUpgradeFile(UpgradeFile upgradeFile) {
		String file = upgradeFile.getFile();
		// The file path becomes the element's text, matching the reader's use of readTextValue.
		Element result = encodeTextValue(ELEMENT_UPGRADE_FILE, file);
		String type = upgradeFile.getType();
		if ( type != null )
			result.setAttribute(ATTRIBUTE_TYPE, type);
		return result;
	}

	/**
	 * Each version part is written only when it is neither null nor empty. For example, a version
	 * whose majorVersion is "3" and whose other parts are null or "" yields an element carrying
	 * only majorVersion="3".
	 */
	private Element marshalVersion(String elementName, Version version) {
		Element result = createElement(elementName);
		String product = version.getProduct();
		if ( (product != null) && !product.equals("") ) //$NON-NLS-1$
			result.setAttribute(ATTRIBUTE_PRODUCT, product);
		String releaseVersion = version.getReleaseVersion();
		if ( (releaseVersion != null) && !releaseVersion.equals("") ) //$NON-NLS-1$
			result.setAttribute(ATTRIBUTE_RELEASE_VERSION, releaseVersion);
		String majorVersion = version.getMajorVersion();
		if ( (majorVersion != null) && !majorVersion.equals("") ) //$NON-NLS-1$
			result.setAttribute(ATTRIBUTE_MAJOR_VERSION, majorVersion);
		String minorVersion = version.getMinorVersion();
		if ( (minorVersion != null) && !minorVersion.equals("") ) //$NON-NLS-1$
			result.setAttribute(ATTRIBUTE_MINOR_VERSION, minorVersion);
		String subMinorVersion = version.getSubMinorVersion();
		if ( (subMinorVersion != null) && !subMinorVersion.equals("") ) //$NON-NLS-1$
			result.setAttribute(ATTRIBUTE_SUB_MINOR_VERSION, subMinorVersion);
		String patchVersion = version.getPatchVersion();
		if ( (patchVersion != null) && !patchVersion.equals("") ) //$NON-NLS-1$
			result.setAttribute(ATTRIBUTE_PATCH_VERSION, patchVersion);
		return result;
	}
}
