/*
 * Wraps another InstallationPanelDelegate and forwards every overridden call to it, so that a
 * panel can be driven from threads outside a project runner's thread group. Four calls are
 * packaged as Runnables and handed to runInThreadGroup, which runs them on a thread that belongs
 * to the project runner's group: getNavigationOptions, setSize, updatePanel and getSwingPanel. All
 * other calls run directly on the caller's thread. Results from the four routed calls come back
 * through one-element arrays, which are written inside the Runnable and read after the run
 * completes. The wrapped delegate stays reachable through getDelegate, so callers can inspect its
 * concrete type.
 */
package com.zaldetra.install.product.base.project.runner;

import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.ui.InstallationPanelBuilder;
import com.zaldetra.install.ui.InstallationPanelDelegate;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.property.Property;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Panel;
import java.io.File;

import javax.swing.JComponent;

/**
 * Holds no panel state of its own: sizes, properties, configurations and builders all live in the
 * wrapped delegate.
 */
public final class ThreadGroupedPanelDelegate extends InstallationPanelDelegate {

    /**
     * Receives every call. It is assigned once in the constructor and never replaced, so a null
     * delegate throws NullPointerException on the first forwarded call.
     */
    private final InstallationPanelDelegate delegate_;
    /**
     * Group whose threads run the routed operations. runInThreadGroup checks the caller's group
     * against it and starts any new threads inside it.
     */
    private final ThreadGroup projectRunnerThreadGroup_;

    /**
     * @param delegate Delegate to which all calls are routed
     * @param projectRunnerThreadGroup Thread group in which panel calls are run
     */
    public ThreadGroupedPanelDelegate(InstallationPanelDelegate delegate, ThreadGroup projectRunnerThreadGroup) {
        delegate_ = delegate;
        projectRunnerThreadGroup_ = projectRunnerThreadGroup;
    }

    @Override
    public boolean skipOnFeatureInstallFailure() {
        return delegate_.skipOnFeatureInstallFailure();
    }

    @Override
    public boolean skipOnFeatureUninstallFailure() {
        return delegate_.skipOnFeatureUninstallFailure();
    }

    @Override
    public boolean conditionsMet() {
        return delegate_.conditionsMet();
    }

    @Override
    public int getNavigationOptions() {
        // The one-element array lets the anonymous Runnable store the result, because it cannot
        // assign a local variable of this method. When runInThreadGroup starts a new thread and
        // the delegate throws there, the exception stays in that thread and 0 is returned.
        final int[] returnValue = new int[] { 0 };

        Runnable navigator = new Runnable() {

            @Override
            public void run() {
                returnValue[0] = delegate_.getNavigationOptions();

            }

        };

        // Blocks until the delegate has answered, either inline or after the started thread has
        // been joined, so the read below sees the written value.
        runInThreadGroup(navigator);

        return returnValue[0];
    }

    @Override
    public InstallationPanelBuilder getBuilder() {
        return delegate_.getBuilder();
    }

    @Override
    public void setBuilder(InstallationPanelBuilder installationPanelBuilder) {
        delegate_.setBuilder(installationPanelBuilder);
    }

    @Override
    public File getInstallingDirectory() {
        return delegate_.getInstallingDirectory();
    }

    @Override
    public File getInstalledDirectory() {
        return delegate_.getInstalledDirectory();
    }

    @Override
    public InstallationTaskConfiguration getInstalledConfiguration() {
        return delegate_.getInstalledConfiguration();
    }

    @Override
    public void
            setInstalledConfiguration(InstallationTaskConfiguration installedConfiguration) {
        delegate_.setInstalledConfiguration(installedConfiguration);
    }

    @Override
    public InstallationTaskConfiguration getInstallingConfiguration() {
        return delegate_.getInstallingConfiguration();
    }

    @Override
    public void setInstallingConfiguration(InstallationTaskConfiguration installingConfiguration) {
        delegate_.setInstallingConfiguration(installingConfiguration);
    }

    @Override
    public boolean
            hasInstalledFeatures(InstallationTaskConfiguration installedConfiguration) {
        return delegate_.hasInstalledFeatures(installedConfiguration);
    }

    @Override
    public boolean isFeatureInstalling(String featureName) {
        return delegate_.isFeatureInstalling(featureName);
    }

    @Override
    public boolean isFeatureUpgrading(String featureName) {
        return delegate_.isFeatureUpgrading(featureName);
    }

    @Override
    public boolean isFeatureUninstalling(String featureName) {
        return delegate_.isFeatureUninstalling(featureName);
    }

    @Override
    public boolean isFeatureInstalled(String featureName) {
        return delegate_.isFeatureInstalled(featureName);
    }

    @Override
    public String getInstalledFeatureState(String featureName) {
        return delegate_.getInstalledFeatureState(featureName);
    }

    @Override
    public DiskSpace getRequiredDiskSpace() {
        return delegate_.getRequiredDiskSpace();
    }

    @Override
    public DiskSpace getInstalledSize(String featureName) {
        return delegate_.getInstalledSize(featureName);
    }

    /**
     * Encapsulation of the isProperty method in InstallationPanelDelegate.
     * 
     * @param name Property name
     * @return <code>true</code> if the property exists
     */
    @Override
    public boolean isProperty(String name) {
        return delegate_.isProperty(name);
    }

    /**
     * Encapsulation of a getProperty method in InstallationPanelDelegate.
     * 
     * @param name Property name
     * @param defaultValue Default to return
     * @return Property value
     */
    @Override
    public String getProperty(String name, String defaultValue) {
        return delegate_.getProperty(name, defaultValue);
    }

    /**
     * @param name Attribute name
     * @param value Attribute value
     */
    @Override
    public void setProperty(String name, String value) {
        delegate_.setProperty(name, value);
    }

    /**
     * @param name Attribute name
     * @param value Attribute value
     */
    @Override
    public void setProperty(String name, boolean value) {
        delegate_.setProperty(name, value);
    }

    /**
     * @param name Attribute name
     * @param value Attribute value
     */
    @Override
    public boolean setPropertyIfNotAlreadySet(String name, String value) {
        return delegate_.setPropertyIfNotAlreadySet(name, value);
    }

    /**
     * @param name Attribute name
     * @param value Attribute value
     */
    @Override
    public boolean setPropertyIfNotAlreadySet(String name, boolean value) {
        return delegate_.setPropertyIfNotAlreadySet(name, value);
    }

    /**
     * @param name Attribute name
     * @param value Attribute value
     * @param propertyType Property type
     */
    @Override
    public boolean setProperty(String name, String value, int propertyType) {
        return delegate_.setProperty(name, value, propertyType);
    }

    /**
     * @param name Attribute name
     * @param value Attribute value
     * @param propertyType Property type
     */
    @Override
    public boolean setProperty(String name, boolean value, int propertyType) {
        return delegate_.setProperty(name, value, propertyType);
    }

    /**
     * @param name Attribute name
     * @return The property
     */
    @Override
    public Property removeProperty(String name) {
        return delegate_.removeProperty(name);
    }

    /**
     * @param text String to encrypt
     * @return String whose value is encrypted
     */
    @Override
    public String encrypt(String text) {
        return delegate_.encrypt(text);
    }

    /**
     * @param text String to decrypt
     * @return String whose value is decrypted
     */
    @Override
    public String decrypt(String text) {
        return delegate_.decrypt(text);
    }

    @Override
    public String localizeProductName() {
        return delegate_.localizeProductName();
    }

    @Override
    public String localizeProductNameWithVersion() {
        return delegate_.localizeProductNameWithVersion();
    }

    @Override
    public String localizeProductName(String productName) {
        return delegate_.localizeProductName(productName);
    }

    @Override
    public String localizeProductNameWithVersion(String productName) {
        return delegate_.localizeProductNameWithVersion(productName);
    }

    @Override
    public String localizeProductFeatureName(String productName, String featureName) {
        return delegate_.localizeProductFeatureName(productName, featureName);
    }

    @Override
    public boolean getRefreshed() {
        return delegate_.getRefreshed();
    }

    @Override
    public void setRefreshed(boolean refreshed) {
        delegate_.setRefreshed(refreshed);
    }

    @Override
    public Dimension getSize() {
        // Reads the size on the caller's thread, whereas setSize below goes through the project
        // runner's thread group.
        return delegate_.getSize();
    }

    @Override
    public void setSize(Dimension d) {
        // The Runnable reads d from this array; the same Dimension object is handed over, not
        // copied.
        final Dimension[] size = new Dimension[] { d };
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                delegate_.setSize(size[0]);
            }

        };

        // Returns only after the delegate has applied the size, so the resize has finished when
        // setSize returns normally.
        runInThreadGroup(runnable);
    }

    @Override
    public void updatePanel() {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // Routed through the thread group, unlike previousPanel and leavePanel below,
                // which call the delegate on the caller's thread.
                delegate_.updatePanel();

            }

        };

        runInThreadGroup(runnable);
    }

    @Override
    public void previousPanel() {
        delegate_.previousPanel();
    }

    @Override
    public void leavePanel() {
        delegate_.leavePanel();
    }

    @Override
    public String getMessageBundle() {
        return delegate_.getMessageBundle();
    }

    /**
     * @return The delegate's resource prefix used to look up locale specific values
     */
    @Override
    public String getResourcePrefix() {
        return delegate_.getResourcePrefix();
    }

    @Override
    public String localizeMessage(String resourceKey) {
        return delegate_.localizeMessage(resourceKey);
    }

    @Override
    public String localizeMessage(String messageBundle, String resourceKey) {
        return delegate_.localizeMessage(messageBundle, resourceKey);
    }

    @Override
    public String localizeMessage(String resourceKey, String[] resourceArguments) {
        return delegate_.localizeMessage(resourceKey, resourceArguments);
    }

    @Override
    public String
            localizeMessage(String messageBundle, String resourceKey, String[] resourceArguments) {
        return delegate_.localizeMessage(messageBundle, resourceKey, resourceArguments);
    }

    @Override
    public int localizeMnemonic(String resourceKey) {
        return delegate_.localizeMnemonic(resourceKey);
    }

    @Override
    public int localizeMnemonic(String messageBundle, String resourceKey) {
        return delegate_.localizeMnemonic(messageBundle, resourceKey);
    }

    @Override
    public boolean supportsConsoleMode() {
        return delegate_.supportsConsoleMode();
    }

    @Override
    public Object getConsolePanel() {
        return delegate_.getConsolePanel();
    }

    @Override
    public boolean supportsAWTMode() {
        return delegate_.supportsAWTMode();
    }

    @Override
    public Panel getAWTPanel() {
        return delegate_.getAWTPanel();
    }

    @Override
    public boolean supportsSwingMode() {
        return delegate_.supportsSwingMode();
    }

    @Override
    public JComponent getSwingPanel() {
        // Starts as null. If the delegate throws on a separately started thread, null is what this
        // method returns.
        JComponent[] returnValue = new JComponent[] { null };

        Runnable runnable = new Runnable() {

            @Override
            public void run() {

                // The Swing component is fetched inside the project runner's group, so any thread
                // the delegate creates here without naming a group inherits that group.
                returnValue[0] = delegate_.getSwingPanel();
            }

        };

        runInThreadGroup(runnable);

        return returnValue[0];
    }

    @Override
    public void applyComponentOrientation(Component c, ComponentOrientation o) {
        delegate_.applyComponentOrientation(c, o);
    }

    @Override
    public String wrapInTable(String data, int width) {
        return delegate_.wrapInTable(data, width);
    }

    @Override
    public String wrapInHTMLTable(String data) {
        return delegate_.wrapInHTMLTable(data);
    }

    @Override
    public String wrapInHTMLTable(String data, int width) {
        return delegate_.wrapInHTMLTable(data, width);
    }

    /**
     * Retrieves the delegate used to initialize this delegate and which all calls are routed. This method allows a caller to determine the type of delegate responding to the methods in this delegate.
     * 
     * @return The delegate
     */
    public InstallationPanelDelegate getDelegate() {
        return delegate_;
    }

    /**
     * Runs runner to completion on a thread inside projectRunnerThreadGroup_ and returns only once
     * it has finished. This is the only place where routed calls switch threads.
     */
    private void runInThreadGroup(Runnable runner) {
        ThreadGroup currentThreadGroup = Thread.currentThread().getThreadGroup();
        // ThreadGroup.parentOf is true when the argument is the group itself or any descendant of
        // it. A caller already in the project runner's group, or in any subgroup, therefore counts
        // as inside; for example, a thread two group levels below projectRunnerThreadGroup_ gives
        // true.
        boolean runningInProjectRunnerThreadGroup = projectRunnerThreadGroup_
                .parentOf(currentThreadGroup);

        if (runningInProjectRunnerThreadGroup) {
            // Runs inline on the calling thread, so an exception from the delegate reaches the
            // caller directly and no extra thread is created.
            runner.run();
        } else {

            // The new thread becomes a member of the project runner's group and inherits its
            // daemon status and priority from the calling thread.
            Thread runnerThread = new Thread(projectRunnerThreadGroup_, runner);

            runnerThread.start();

            try {
                // Waiting keeps the call synchronous for the caller. join also makes everything
                // the runner wrote, such as the result arrays, visible to this thread afterwards.
                runnerThread.join();
            } catch (InterruptedException ie) {
                // An interrupt of the waiting caller becomes an unchecked RuntimeException
                // carrying it, since none of these overridden methods declares
                // InterruptedException. The started thread is not stopped and may still complete.
                throw new RuntimeException(ie);
            }

        }
    }
}
