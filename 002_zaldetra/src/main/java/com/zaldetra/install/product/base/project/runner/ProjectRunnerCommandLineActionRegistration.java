/*
 * Implements the -project_runner command-line action, which loads the project description from the
 * classpath resource /Project.xml, fills in the product sections to run and hands both to a
 * ProjectRunner in silent mode. runCommandLineAction drives the flow: it gathers the mode, the
 * installed directory and the section list, then calls getProject and initializeProject before it
 * builds the runner. Here getMode returns null and getProductSections returns an empty list, so
 * initializeProject falls back to the install sections.
 */
package com.zaldetra.install.product.base.project.runner;

import com.zaldetra.install.product.base.installationtools.CommandLineActionRegistration;
import com.zaldetra.install.product.base.installationtools.CommandLineActionRegistrationUsageProvider;
import com.zaldetra.install.product.base.project.Project;
import com.zaldetra.install.product.base.project.ProjectProduct;
import com.zaldetra.install.product.base.project.io.ProjectDOMReader;
import com.zaldetra.install.task.InstallationStateHelper;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.commandline.CommandLine;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.xml.ClasspathEntityResolver;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ProjectRunnerCommandLineActionRegistration extends CommandLineActionRegistration {
	public ProjectRunnerCommandLineActionRegistration() {
		super();
		
		setTabName("-project_runner");
		setCommandName("-project_runner");
		setDescription("Run project runner");
	}
	
	/**
	 * Reads the project with XInclude enabled and entities resolved from the classpath. Returns
	 * null when the resource stream is null, while parse failures propagate to the caller. Errors
	 * from close are swallowed so they cannot hide the result.
	 */
	public Project getProject() throws Exception {
		Project result = null;
		
		ProjectDOMReader reader = new ProjectDOMReader();
		reader.setXIncludeAware(true);
		reader.setEntityResolver(new ClasspathEntityResolver());
		
		InputStream is = null;
		try {
			is = FileHelper.getInputStream("/Project.xml");
			if (is != null) {
				result = reader.readProject(is);
			}
		} finally {
            if (is != null) {
            	try {
            		is.close();
            	}
            	catch (Throwable t) {
            	}
            }
        }
		
		return result;
	}
	
	public List<String> getProductSections() {
		List<String> result = new ArrayList<String>();
		
		return result;
	}
	
	public String getMode() {
		return null;
	}
	
	public void runCommandLineAction(CommandLine commandLine) throws Exception {
		String mode = getMode();
		String installingDirectory = null;
		
		InstallationTaskConfiguration installedConfiguration = getInstalledConfiguration();
		if (installedConfiguration != null) {
			installingDirectory = installedConfiguration.getInstallationDirectory();
		}
		List<String> productSections = getProductSections();
		
		// Silent mode is set before the project is read and run.
		InstallationStateHelper.setInstallationMode(InstallationStateHelper.InstallationMode.SILENT_MODE);
		
		Project project = getProject();
		if (project != null) {
			initializeProject(project, mode, productSections);
	
			ProjectRunner projectRunner = new ProjectRunner();
			// Mode matching ignores case. For a mode that matches none of the three names, no
			// runner mode is set here.
			if (EqualsHelper.nullableEqualsIgnoreCase(mode, "install")) {
				projectRunner.setProjectRunnerMode(ProjectRunner.ProjectRunnerMode.INSTALL);
			} else if (EqualsHelper.nullableEqualsIgnoreCase(mode, "uninstall")) {
				projectRunner.setProjectRunnerMode(ProjectRunner.ProjectRunnerMode.UNINSTALL);
			} else if (EqualsHelper.nullableEqualsIgnoreCase(mode, "health_check")) {
				projectRunner.setProjectRunnerMode(ProjectRunner.ProjectRunnerMode.HEALTH_CHECK);
			}
			if (installingDirectory != null) {
				projectRunner.setInstallingDirectory(installingDirectory);
			}
			projectRunner.runProjectRunner(project, productSections);
		} else {
			// A missing project prints usage, when a provider exists, before the action fails.
			CommandLineActionRegistrationUsageProvider usageProvider = getUsageProvider();
			if (usageProvider != null) { 
				usageProvider.usage();
			}
			
			throw new IllegalArgumentException("Failed to find a project to run");
		}
	}
	
	/**
	 * Fills productSections in place and only when it is empty, so a list that already has entries
	 * is kept and the list must be mutable. A null mode counts as install. For each product, in
	 * project order, each section that exists adds an entry formed as ID:SectionName, so a product
	 * with ID core that has PreInstall and Install sections adds core:PreInstall, then
	 * core:Install. Mode comparison here is case sensitive, and any mode other than install or
	 * uninstall adds nothing.
	 */
	public static void initializeProject(Project project, String mode, List<String> productSections) throws Exception {
		if (productSections.size() == 0) {
			String resolvedMode = mode;
			if (resolvedMode == null) {
				resolvedMode = "install";
			}
			
			if (resolvedMode.equals("install")) {
				for (ProjectProduct product : project.getProjectProducts()) {
					if (product.getProjectSection("PreInstall") != null) {
						productSections.add(product.getID()+":PreInstall");
					}
					if (product.getProjectSection("Install") != null) {
						productSections.add(product.getID()+":Install");
					}
					if (product.getProjectSection("PostInstall") != null) {
						productSections.add(product.getID()+":PostInstall");
					}
				}
			} else if (resolvedMode.equals("uninstall")) {
				for (ProjectProduct product : project.getProjectProducts()) {
					if (product.getProjectSection("PreUninstall") != null) {
						productSections.add(product.getID()+":PreUninstall");
					}
					if (product.getProjectSection("Uninstall") != null) {
						productSections.add(product.getID()+":Uninstall");
					}
					if (product.getProjectSection("PostUninstall") != null) {
						productSections.add(product.getID()+":PostUninstall");
					}
				}
			}
		}
	}

}
