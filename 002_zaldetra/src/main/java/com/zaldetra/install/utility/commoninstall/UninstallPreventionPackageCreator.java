package com.zaldetra.install.utility.commoninstall;

import com.zaldetra.install.utility.SystemProperties;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.zip.GZIPOutputStream;

/**
 * This class creates the co-existence uninstallation prevention package for the shared packages
 */
public class UninstallPreventionPackageCreator {
	
//	---  Fields ---------------------------------------------------------------------------------------
	
	private String parentName_;
    private String parentCode_;
    private String productCode_;
    private String packageName_;
    private String packageVersion_;
    private String componentsString_;
    private String [] components_;

//	---  Methods --------------------------------------------------------------------------------------

	/**
	 * Creates a new co-existence uninstallation prevention package creator.
	 * @param parentName The name of the parent application (i.e. "BPPM Capacity Planner"). 
	 * @param parentCode The parent code of the parent application (i.e. "BPC"). 
	 * @param productCode The code for the product that is associated with the prevention package (i.e. "BPF").
	 * @param packageVersion The version of the prevention package.
	 * @param components The set of the components for which we are preventing uninstall of.
	 */
	public UninstallPreventionPackageCreator(String parentName, String parentCode,
	                                         String productCode, String packageVersion,
	                                         String [] components) {
		parentName_ = parentName;
		parentCode_ = parentCode;
		productCode_ = productCode;
		// The package name joins the two codes with "_CX_", e.g. parent "BPC" and product "BPF"
		// give "BPC_CX_BPF". It names the package directory and the .ppf, .cat and .xml files, so
		// changing it moves every generated file.
		packageName_ = parentCode_ + "_CX_" + productCode_;
		packageVersion_ = packageVersion;
		components_ = components;

        // The components are joined with commas and no spaces, e.g. {"A","B","C"} gives "A,B,C".
        // An empty array gives "", and a null array throws NullPointerException here. The array is
        // kept as passed, so later changes by the caller show up in createXmlFile.
        componentsString_ = "";
        for (int i=0; i<components_.length; i++) {
        	componentsString_ += components_[i];
        	if (i+1 < components_.length) {
        		componentsString_ += ",";
        	}
        }
	}
	
	/**
	 * Returns the entry that needs to be added to the control.xml file for the co-existence install/uninstallation prevention package for
	 * a given package family. <b>It should only be added once.</b>
	 * @return control.xml entry
	 */
	public String getControlFileEntry() {
		// The line separator comes from SystemProperties, so the entry uses the platform's line
		// endings. The last line has no trailing separator, so a caller appending more text must
		// add one first.
		String ls = SystemProperties.getLineSeparator(); 
		StringBuilder result = new StringBuilder();
		result.append("# This package was created programmatically by the ");
		result.append(parentName_);
		result.append(" installation");
		result.append(ls);
		result.append("# to prevent uninstallation of packages shared between Patrol 7 and the ");
		result.append(parentName_);
		result.append(ls);
		result.append("# This package is designed to prevent uninstall of the following packages:");
		result.append(ls);
		result.append("# ");
		result.append(componentsString_);
		result.append(ls);
		result.append("PRODUCT=");
		result.append(packageName_);
		result.append(ls);
		// Only PRODUCT is written without a leading "# "; the other keys are written as comments
		// in this entry.
		result.append("# VERSION=");
		result.append(packageVersion_);
		result.append(ls);
		result.append("# PRODUCT_FAMILY=");
		result.append(packageName_);
		result.append(ls);
		result.append("# BOOK=");
		result.append(parentName_);
		result.append(" Co-Existence Packages");
		result.append(ls);
		result.append("# DESC=&");
		result.append(parentName_);
		result.append(" Co-Existence Package for ");
		result.append(productCode_);
		
		return result.toString();
    }
	
	/**
	 * Returns the entry that needs to be added to the product_family_dictionary file for the co-existence install/uninstallation prevention
	 * package for a given package family.
	 * @return product_family_dictionary entry
	 */
	public String getProductFamilyDictionaryEntry() {
		StringBuilder result = new StringBuilder();
		result.append("[SETP]/BMC/");
		result.append(packageName_);
		result.append("/DIR=");
		result.append(packageName_);
		
		return result.toString();
    }
    
	
	/**
	 * Creates the 4 files that are needed for each co-existence install/uninstallation prevention package
	 * @param productPath The directory that the files will be created in
	 * @throws FileNotFoundException There was an error creating one of the files.
	 * @throws IOException There was an error creating one of the files.
	 */
	public void createPackage(File productPath) throws FileNotFoundException, IOException {
		// The directory must exist before the four files are written into it. If any step throws,
		// the files already written are left in place, and a second call fails in
		// createPackagePath because the directory already exists.
		File packagePath = createPackagePath(productPath);
		createGzFile(packagePath);
		createPpfFile(packagePath);
		createCatFile(packagePath);
		createXmlFile(packagePath);		
	}
	
	
	/**
	 * Creates the directory for the package
	 * @param productPath The product directory that the package directory will be created under
	 * @return The package path
	 * @throws FileNotFoundException There was an error creating the package directory.
	 * @throws IOException The package directory could not be created.
	 */
	public File createPackagePath(File productPath) throws FileNotFoundException, IOException {
		File packagePath = new File(productPath, packageName_);
		// mkdir creates only the last path element, so productPath must already exist. It also
		// returns false when the directory is already there, so an existing package directory is
		// an error, not something to reuse.
		if (!packagePath.mkdir()) {
			throw new IOException("Could not create directory [" + packagePath.getAbsolutePath() + "]");
		}
		return packagePath;
	}

	
	/**
	 * Creates a placeholder file named file0001.gz
	 * @param packagePath The directory that the placeholder file will be created under
	 * @throws FileNotFoundException There was an error creating the placeholder file.
	 * @throws IOException There was a problem writing to the GZIP file.
	 */
	public void createGzFile(File packagePath) throws FileNotFoundException, IOException {
		File placeholderFile;	
		FileOutputStream fos = null;
		GZIPOutputStream placeholderGZIP = null;
		
		placeholderFile = new File(packagePath, "file0001.gz");
		
		try {
			fos = new FileOutputStream(placeholderFile);
			placeholderGZIP = new GZIPOutputStream(fos);

			// These 11 bytes match the size 11 written for ./Placeholder in the .cat file, so
			// changing the text means changing that entry too.
			placeholderGZIP.write(new byte[] {'P','l','a','c','e','h','o','l','d','e','r'});
			// Closing the GZIP stream in the finally block writes the gzip trailer. Any failure
			// while closing is swallowed, so a truncated archive would not be reported.
			placeholderGZIP.flush();
		} finally {
			// close everything safely, exceptions on close are ignored
			if (placeholderGZIP != null) try { placeholderGZIP.close(); } catch(Throwable t) {}
			if (fos != null) try { fos.close(); } catch(Throwable t) {}
		}		
	}
		
	/**
	 * Creates the ppf file for the package
	 * @param packagePath The directory that the ppf file will be created under
	 * @throws FileNotFoundException There was an error creating the ppf file.
	 * @throws IOException Should never happen.
	 */
	public void createPpfFile(File packagePath) throws FileNotFoundException, IOException {
		File ppfFile;
		FileOutputStream fos = null;
		PrintStream ppfPrintStream = null;
		
		ppfFile = new File(packagePath, packageName_ + ".ppf");
		
		try {
			fos = new FileOutputStream(ppfFile);
			// With autoflush, each println is flushed. A PrintStream never throws IOException; it
			// sets an internal error flag, and that flag is never checked here, so write failures
			// pass silently.
			ppfPrintStream = new PrintStream(fos, true);

			// write out the comment header
			ppfPrintStream.println("# This package was created programmatically by the " + parentName_ + " installation");
			ppfPrintStream.println("# to prevent uninstallation of packages shared between Patrol 7 and the " + parentName_ + ".");
			ppfPrintStream.println("# This package is designed to prevent uninstall of the following packages:");
			ppfPrintStream.println("# " + componentsString_);
			
			// print out the [HEADER] section
			ppfPrintStream.println("");
			ppfPrintStream.println("[HEADER]");
			ppfPrintStream.println("PRODUCT="           + packageName_);
			ppfPrintStream.println("VERSION="           + packageVersion_);
			ppfPrintStream.println("PKGNAME="           + packageName_);
			ppfPrintStream.println("BOOK="              + parentName_ + " Co-Existence Packages");
			ppfPrintStream.println("DESC=&"             + parentName_ + " Co-Existence Package for " + productCode_);
			ppfPrintStream.println("PRODUCT_FAMILY="    + packageName_);
			ppfPrintStream.println("OSLIST=all");
			// print with no line break, so this line and the next form a single
			// INFRASTRUCT_DESIGNATOR line.
			ppfPrintStream.print("INFRASTRUCT_DESIGNATOR=PAA,PWN,PEG,PIA,PIV,AGA,NWA,POS,PMA,PVA,PAT,PAV,");
			ppfPrintStream.println("CST,VAB,VAJ,VAL,PCY,PCG,PIX,PEU,PCI,CSG,WOC,PWC,PIC,PWD,PWY,PWM,MLM");
			ppfPrintStream.println("RELEASEVER=0.0");
			// Both entries point to the .xml file written by createXmlFile, whose name must stay
			// packageName_ + ".xml".
			ppfPrintStream.println("CI_QTEMPL="         + packageName_ + ".xml");
			ppfPrintStream.println("DS_QTEMPL="         + packageName_ + ".xml");
			ppfPrintStream.println("VERSION_PPF=0");
			ppfPrintStream.println("PKG_SIZE=1");
			ppfPrintStream.println("PKG_CSIZE=0");
			ppfPrintStream.println("SEQUENCE=100");
			// DEPENDS lists the shared components, so the installer sees this package as depending
			// on them. An empty component array writes "DEPENDS=".
			ppfPrintStream.println("DEPENDS=" + componentsString_);
			ppfPrintStream.println("ISKM=");
			ppfPrintStream.println("OVERWRITE_ACTION=UPDATE_OLDER");
			ppfPrintStream.println("[END HEADER]");
			
			// print out the [FILES] section
			ppfPrintStream.println("");
			ppfPrintStream.println("[FILES]");
			// ./Placeholder is the file stored in file0001.gz; the .cat entry maps that archive to
			// the same path.
			ppfPrintStream.println("./Placeholder;Y;;;644;all");
   	    } finally {
            // close everything safely, exceptions on close are ignored
			if (ppfPrintStream != null) try { ppfPrintStream.close(); } catch(Throwable t) {}
			if (fos != null) try { fos.close(); } catch(Throwable t) {}
        }		
	}
	
	/**
	 * Creates the cat file for the package
	 * @param packagePath The directory that the cat file will be created under
	 * @throws FileNotFoundException There was an error creating the cat file.
	 * @throws IOException Should never happen.
	 */
	public void createCatFile(File packagePath) throws FileNotFoundException, IOException {
		File catFile;
		FileOutputStream fos = null;
		PrintStream catPrintStream = null;
		
		catFile = new File(packagePath, packageName_ + ".cat");
		
		try {
			fos = new FileOutputStream(catFile);
			catPrintStream = new PrintStream(fos, true);

			// write out the comment header
			catPrintStream.println("# This package was created programmatically by the " + parentName_ + " installation");
			catPrintStream.println("# to prevent uninstallation of packages shared between Patrol 7 and the " + parentName_ + ".");
			catPrintStream.println("# This package is designed to prevent uninstall of the following packages:");
			catPrintStream.println("# " + componentsString_);
			
			// print out the entry for the place holder file
			catPrintStream.println("file0001.gz;./Placeholder;11;1123;-rw-r--r--");
   	    } finally {
            // close everything safely, exceptions on close are ignored
			if (catPrintStream != null) try { catPrintStream.close(); } catch(Throwable t) {}
			if (fos != null) try { fos.close(); } catch(Throwable t) {}
        }		
	}
	
	/**
	 * Creates the xml file for the package
	 * @param packagePath The directory that the xml file will be created under
	 * @throws FileNotFoundException There was an error creating the xml file.
	 * @throws IOException Should never happen.
	 */
	public void createXmlFile(File packagePath) throws FileNotFoundException, IOException {
		File xmlFile;
		FileOutputStream fos = null;
		PrintStream xmlPrintStream = null;
		
		xmlFile = new File(packagePath, packageName_ + ".xml");
		
		try {
			fos = new FileOutputStream(xmlFile);
			xmlPrintStream = new PrintStream(fos, true);

			// write out the comment header
			xmlPrintStream.println("<!-- This package was created programmatically by the " + parentName_ + " installation");
			xmlPrintStream.println("     to prevent uninstallation of packages shared between Patrol 7 and the " + parentName_ + ".");
			xmlPrintStream.println("     This package is designed to prevent uninstall of the following packages:");
			xmlPrintStream.println("     " + componentsString_);
			xmlPrintStream.println(" -->");
			
			xmlPrintStream.println("");
			xmlPrintStream.println("<BMCConfig>");
			xmlPrintStream.println("");
			xmlPrintStream.println("   <Component name=\"Custom Questions: Install Configuration for " + packageName_ + "\"");
			xmlPrintStream.println("              mode_filter=\"LOCAL_EXPORT\"");
			xmlPrintStream.println("              targets=\"all\">");
			xmlPrintStream.println("");
			xmlPrintStream.println("      <Screen name=\"Install Configuration for " + packageName_ + "\"");
			xmlPrintStream.println("              type=\"SCREEN\">");
			xmlPrintStream.println("");
			// The question name /BMC/<package>/DIR matches the key written by
			// getProductFamilyDictionaryEntry, so the two must change together.
			xmlPrintStream.println("         <Question name=\"/BMC/" + packageName_ + "/DIR\"");
			xmlPrintStream.println("                   type=\"Hidden\"");
			xmlPrintStream.println("                   default=\"" + packageName_ + "\"");
			xmlPrintStream.println("                   required=\"true\"");
			xmlPrintStream.println("                   mode=\"install\"");
			xmlPrintStream.println("                   label=\"BMC Performance Manager Co-Existence Family Directory\" />");
			xmlPrintStream.println("");
			xmlPrintStream.println("      </Screen>");
			xmlPrintStream.println("");
			xmlPrintStream.println("   </Component>");
			xmlPrintStream.println("");
			xmlPrintStream.println("   <Component name=\"Prerequisite Questions: " + parentCode_ + " Co-Existence for " + productCode_ + "\"");
			xmlPrintStream.println("              mode_filter=\"LOCAL_EXPORT\"");
			xmlPrintStream.println("              targets=\"all\">");
			xmlPrintStream.println("");
			xmlPrintStream.println("      <Script type=\"SIMPLE\"");
			xmlPrintStream.println("              mode=\"uninstall\">");
			xmlPrintStream.println("");
			// On uninstall this removes the package's own dependency first, then one for each
			// component, in array order.
			xmlPrintStream.println("         <Action action=\"remove_dependency(" + packageName_ +")\" />");

			for (int i=0; i<components_.length; i++) {
	 			xmlPrintStream.println("         <Action action=\"remove_dependency(" + components_[i] + ")\" />");
			}

			xmlPrintStream.println("");
			xmlPrintStream.println("      </Script>");
			xmlPrintStream.println("");
			xmlPrintStream.println("   </Component>");
			xmlPrintStream.println("");
			xmlPrintStream.println("</BMCConfig>");
   	    } finally {
            // close everything safely, exceptions on close are ignored
			if (xmlPrintStream != null) try { xmlPrintStream.close(); } catch(Throwable t) {}
			if (fos != null) try { fos.close(); } catch(Throwable t) {}
        }		
	}
	
	/**
	 * Returns the parent application name
	 * @return The parent application name (i.e. "BPPM Capacity Planner")
	 */
	public String getParentName() {
		return parentName_;
	}

	/**
	 * Returns the parent application code
	 * @return The parent application code (i.e. "BPC")
	 */
	public String getParentCode() {
		return parentCode_;
	}

	/**
	 * Returns the product code that will have its uninstallation prevented by the co-existence package
	 * @return The product code that will have its uninstallation prevented by the co-existence package
	 */
	public String getProductCode() {
		return productCode_;
	}

	/**
	 * Returns the  name of this co-existence package
	 * @return The  name of this co-existence package
	 */
	public String getPackageName() {
		return packageName_;
	}

	/**
	 * Returns the version of this co-existence package
	 * @return The version of this co-existence package
	 */
	public String getPackageVersion() {
		return packageVersion_;
	}

	/**
	 * Returns the string version of the components that this co-existence package is preventing uninstallation of
	 * @return The string version of the components that this co-existence package is preventing uninstallation of
	 */
	public String getComponnentsString() {
		return componentsString_;
	}

	/**
	 * Returns the components that this co-existence package is preventing uninstallation of
	 * @return The components that this co-existence package is preventing uninstallation of
	 */
	public String[] getComponents() {
		// A new array is returned so callers cannot change the internal one; the strings
		// themselves are shared.
		String [] componentsClone = new String[components_.length];
		
		for (int i=0; i<components_.length; i++) {
			componentsClone[i] = components_[i];
		}
		
		return componentsClone;
	}
}
