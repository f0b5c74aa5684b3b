/*
 * Loads an installation configuration XML from a product home folder through
 * InstallationTaskConfigurationDOMReader, then caches the product version and its release, major
 * and minor parts. The constructor does all the loading. A missing file or null home is only
 * logged, which leaves the configuration null, but reader exceptions propagate. Each later
 * accessor reads the parsed configuration and returns null when it was never loaded.
 */
package com.zaldetra.util;

import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.feature.Product;
import com.zaldetra.install.task.configuration.io.InstallationTaskConfigurationDOMReader;
import com.zaldetra.install.utility.version.Version;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class ReadCIFInstallConfigXml {

	private File installedConfigurationFile_ = null;
	/**
	 * This stays null when the file is absent, and every accessor checks it before use.
	 */
	protected InstallationTaskConfiguration installedConfiguration_ = null;
	private String installedConfigurationFileName_ = null;
	private String productHome_ = null;
	private Version version_ = null;
	/**
	 * These three parts are filled only by setVersion and stay null until a product version is
	 * found.
	 */
	private String releaseVersion;
	private String majorVersion;
	private String minorVersion;
	
	public Version getVersion_() {
		return version_;
	}

	public void setVersion_(Version version_) {
		this.version_ = version_;
	}

	public String getReleaseVersion() {
		return releaseVersion;
	}

	public void setReleaseVersion(String releaseVersion) {
		this.releaseVersion = releaseVersion;
	}

	public String getMajorVersion() {
		return majorVersion;
	}

	public void setMajorVersion(String majorVersion) {
		this.majorVersion = majorVersion;
	}

	public String getMinorVersion() {
		return minorVersion;
	}

	public void setMinorVersion(String minorVersion) {
		this.minorVersion = minorVersion;
	}


	static Logger logger = Logger.getLogger( ReadCIFInstallConfigXml.class );
	
	public ReadCIFInstallConfigXml( String installedConfigurationFileName, String productHome ) throws FactoryConfigurationError,
			ParserConfigurationException, SAXException, IOException {
		this.installedConfigurationFileName_ = installedConfigurationFileName;
		this.productHome_ = productHome;

        // File(String, String) accepts a null parent, so this line runs before the productHome_
        // check without throwing. A null file name, however, throws NullPointerException here.
        installedConfigurationFile_ = new File( productHome_, installedConfigurationFileName_);
        
		logger.debug("Checking existanace of "+this.productHome_+"/"+this.installedConfigurationFileName_);
        // If the home or the file is missing, only a fatal log entry is written and the
        // constructor still returns normally.
        if ( ( productHome_ != null ) ){

			if ( installedConfigurationFile_ != null ) {
				if ( installedConfigurationFile_.exists() ){
			 		InstallationTaskConfigurationDOMReader reader = new InstallationTaskConfigurationDOMReader();
		            // SAX, parser and IO exceptions from the reader escape the constructor.
		            installedConfiguration_ = reader.readInstallationTaskConfiguration( installedConfigurationFile_ );
				} else {
					logger.fatal("Exception while loading "+installedConfigurationFileName_ );
				}
			} else {
				logger.fatal("Exception while loading "+installedConfigurationFileName_);
			}
		} else {
			logger.fatal("Exception while loading "+installedConfigurationFileName_);
		}
        // This runs on every path and does nothing when no configuration was loaded.
        setVersion();
	}

	private void setVersion() throws FactoryConfigurationError, ParserConfigurationException, SAXException, IOException{
		if(installedConfiguration_ != null) {
			Product product_ = installedConfiguration_.getProduct();
			if (product_ != null) {
				// version_ is set before its parts, so version() will not call setVersion again.
				this.version_ = product_.getVersion();
				this.releaseVersion = this.version_.getReleaseVersion();
				this.majorVersion = this.version_.getMajorVersion();
				this.minorVersion = this.version_.getMinorVersion();
			}
		}

	}

	public String getProperty(String propertyName){
		
		if (installedConfiguration_ != null) {
			// Passing null as the default means a null result can mean either an absent property
			// or an unloaded configuration.
			return (installedConfiguration_.getPropertyBundle().getProperty(propertyName, null));
		}
		return null;
	}
	
	/**
	 * The parts are joined with dots, so release 11, major 3 and minor 2 give "11.3.2". When
	 * nothing was loaded, the result is "null.null.null" rather than null.
	 */
	public String version() throws FactoryConfigurationError,
		ParserConfigurationException, SAXException, IOException {
		
		if ( this.version_ == null ){
			setVersion();
		}
		return this.releaseVersion+"."+this.majorVersion+"."+this.minorVersion;

	}

	/**
	 * This returns null, not an empty collection, when nothing was loaded, so callers must check
	 * for null.
	 */
	public Collection<String> getProductFeatureIds(){
		if(installedConfiguration_ != null) {
			return installedConfiguration_.getProductFeatureIDs();
		}
		return null;
	}
}
