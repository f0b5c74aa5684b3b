/*
 * Runs every public ProjectRunner operation on a thread that belongs to a ThreadGroup owned by
 * this runner instance. Each public method puts its arguments and result slot into one-element
 * arrays and builds an anonymous Runnable that calls the matching protected *Impl method. It then
 * hands that Runnable to runInThreadGroup. That method runs it inline when the caller already sits
 * in this runner's group or a subgroup; otherwise it starts a thread in the group and blocks until
 * that thread ends. Each *Impl method forwards to the superclass implementation, and
 * constructPanel wraps each panel delegate together with the same group.
 */
package com.zaldetra.install.product.base.project.runner;

import com.zaldetra.install.product.base.project.Project;
import com.zaldetra.install.product.base.project.ProjectSection;
import com.zaldetra.install.product.base.project.ProjectStepBundle;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.ui.InstallationPanelDelegate;
import com.zaldetra.install.utility.datastructure.DataStructureBundle;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.guid.GuidHelper;
import com.zaldetra.install.utility.logging.LogEvent;
import com.zaldetra.install.utility.logging.ProgressLogEvent;
import com.zaldetra.install.utility.logging.ThrowableLogEvent;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.net.URL;
import java.util.List;

/**
 * project runner that can be used within the context of multiple product installers in a single
 * JVM
 */
public class ThreadGroupedProjectRunner extends ProjectRunner {

    // ------------------------------
    // Private Variables
    // ------------------------------

    private final ThreadGroup projectRunnerThreadGroup_;

    // ------------------------------
    // Constructors
    // ------------------------------

    /**
     * default constructor
     */
    public ThreadGroupedProjectRunner() {
        // Passes false, so by the documented contract of the other constructor this runner creates
        // and uses its own UI rather than initializing an existing one.
        this(false);
    }

    /**
     * constructor
     * 
     * @param projectRunnerUIEmbedded
     *            boolean - true indicates the project runner UI will initialize a pre-existing UI,
     *            false tells the ProjectRunner to create & use its own UI
     */
    public ThreadGroupedProjectRunner(final boolean projectRunnerUIEmbedded) {
        // The superclass constructor runs before projectRunnerThreadGroup_ is assigned, so while
        // it runs the field is still null for any method of this class it might reach.
        super(projectRunnerUIEmbedded);

        // The group is named from a GUID string, so each runner's group gets its own name.
        // ThreadGroup(String) makes it a child of the constructing thread's group. The locator
        // registration that ends the constructor pairs this instance with the group after the
        // field is set.
        final GuidHelper guidHelper = GuidHelper.getInstance();
        projectRunnerThreadGroup_ = new ThreadGroup(guidHelper.getGuidString());

        // This inherited flag is set to false for every runner of this type, after the superclass
        // constructor has run.
        projectTasksRequireSystemProperties_ = false;

        // register the new project runner with the locator next...
        new ThreadGroupedProjectRunnerLocator().register(this, projectRunnerThreadGroup_);
    }

    // ------------------------------
    // Public API
    // ------------------------------

    /**
     * run a runnable within the context of this ProjectRunner's ThreadGroup
     * 
     * @param runner
     *            Runnable - runnable to execute
     */
    public final void runInThreadGroup(final Runnable runner) {
        // The calling thread's group alone decides whether the runnable runs inline or on a new
        // thread below.
        final ThreadGroup currentThreadGroup = Thread.currentThread().getThreadGroup();
        // parentOf is true when this runner's group is the current group itself or any ancestor of
        // it. Threads started from a worker default to the worker's group, and subgroups also
        // count. So callbacks made from inside a run execute directly instead of spawning one more
        // thread per nested call.
        final boolean runningInProjectRunnerThreadGroup = projectRunnerThreadGroup_.parentOf(currentThreadGroup);

        if (runningInProjectRunnerThreadGroup) {
            // we're running in this project runner's group, run inline...
            runner.run();
        } else {
            // in some other group (the current thread calling the ProjectRunner),
            // make a thread in the specified group to run our runnable...
            final Thread runnerThread = new Thread(projectRunnerThreadGroup_, runner);
            // A fresh thread is created for each call made from outside the group; nothing is
            // pooled or reused, so every such wrapped call costs one thread start.
            runnerThread.start();
            try {
                // join keeps every wrapped method synchronous for the caller. It also orders the
                // worker's writes before the caller's reads, so results stored in holder arrays
                // are visible once this returns. An unchecked exception in the worker ends that
                // thread and goes to the group's uncaught handling, not to the caller.
                runnerThread.join();
            } catch (final InterruptedException ie) {
                // An interrupt of the waiting caller surfaces as an unchecked exception that wraps
                // InterruptedException. The worker is neither interrupted nor waited for further
                // and may still be running.
                throw new RuntimeException(ie);
            }
        }

    }

    // ------------------------------
    // Base Class API
    // ------------------------------

    public final PropertyBundle getSharedProperties() {
        // Anonymous classes can capture only final locals, so the result travels through the
        // writable slot of a final one-element array. The runnable fills the slot and this method
        // reads it after runInThreadGroup returns. If the worker never assigns it, null comes
        // back.
        final PropertyBundle[] returnValue = { null };
        final Runnable runner = new Runnable() {
            public void run() {
                returnValue[0] = getSharedPropertiesImpl();
            }
        };
        // On this path the superclass getter runs either inline or on a group thread, and the
        // caller is blocked in both cases until the value is stored.
        runInThreadGroup(runner);
        return returnValue[0];
    }

    public final void setSharedProperties(final PropertyBundle sharedPropertyBundle) {
        // The argument goes through a one-element holder in the same way the getters carry
        // results; every setter and action method below follows this shape.
        final PropertyBundle[] sharedPropertyBundleHolder = { sharedPropertyBundle };
        final Runnable runner = new Runnable() {
            public void run() {
                setSharedPropertiesImpl(sharedPropertyBundleHolder[0]);
            }
        };
        runInThreadGroup(runner);
    }

    public final DataStructureBundle getSharedDataStructureBundle() {
        final DataStructureBundle[] returnValue = { null };
        final Runnable runner = new Runnable() {
            public void run() {
                returnValue[0] = getSharedDataStructureBundleImpl();
            }
        };
        runInThreadGroup(runner);
        return returnValue[0];
    }

    public final void setSharedDataStructureBundle(final DataStructureBundle sharedDataStructureBundle) {
        final DataStructureBundle[] sharedDataStructureBundleHolder = { sharedDataStructureBundle };
        final Runnable runner = new Runnable() {
            public void run() {
                setSharedDataStructureBundleImpl(sharedDataStructureBundleHolder[0]);
            }
        };
        runInThreadGroup(runner);
    }

    public final ProjectRunnerUI getProjectRunnerUI() {
        final ProjectRunnerUI[] returnValue = { null };
        final Runnable runner = new Runnable() {
            public void run() {
                returnValue[0] = getProjectRunnerUIImpl();
            }
        };
        runInThreadGroup(runner);
        return returnValue[0];
    }

    /**
     * Unlike almost all wrappers here, this one and setProjectStepBundle are not final, so a
     * subclass override replaces the thread-group hop unless it calls back into this
     * implementation.
     */
    public ProjectStepBundle getProjectStepBundle() {
        final ProjectStepBundle[] returnValue = { null };
        final Runnable runner = new Runnable() {
            public void run() {
                returnValue[0] = getProjectStepBundleImpl();
            }
        };
        runInThreadGroup(runner);
        return returnValue[0];
    }

    public void setProjectStepBundle(final ProjectStepBundle projectStepBundle) {
        final ProjectStepBundle[] projectStepBundleHolder = { projectStepBundle };
        final Runnable runner = new Runnable() {
            public void run() {
                setProjectStepBundleImpl(projectStepBundleHolder[0]);
            }
        };
        runInThreadGroup(runner);
    }

    public final int getNavigationOptions() {
        // For primitive results, the caller sees the holder's starting value if the Impl call
        // fails in a spawned worker: 0 here, and false for the boolean getters below.
        final int[] returnValue = { 0 };
        final Runnable runner = new Runnable() {
            public void run() {
                returnValue[0] = getNavigationOptionsImpl();
            }
        };
        runInThreadGroup(runner);
        return returnValue[0];
    }

    public final void setNavigationOptions(final int options) {
        final int[] optionsHolder = { options };
        final Runnable runner = new Runnable() {
            public void run() {
                setNavigationOptionsImpl(optionsHolder[0]);
            }
        };
        runInThreadGroup(runner);
    }

    /**
     * Navigation actions carry no arguments or results, so the runnable only forwards the call,
     * yet the caller still waits until the superclass handler has returned.
     */
    public final void previousSelected() {
        final Runnable runner = new Runnable() {
            public void run() {
                previousSelectedImpl();
            }
        };
        runInThreadGroup(runner);
    }

    public final void nextSelected() {
        final Runnable runner = new Runnable() {
            public void run() {
                nextSelectedImpl();
            }
        };
        runInThreadGroup(runner);
    }

    public final void cancelSelected() {
        final Runnable runner = new Runnable() {
            public void run() {
                cancelSelectedImpl();
            }
        };
        runInThreadGroup(runner);
    }

    public final void doneSelected() {
        final Runnable runner = new Runnable() {
            public void run() {
                doneSelectedImpl();
            }
        };
        runInThreadGroup(runner);
    }

    /**
     * Each log event is fully handled on a group thread before this returns, so events sent from
     * one calling thread reach the superclass in the order they were sent.
     */
    public final void logEvent(final LogEvent event) {
        final LogEvent[] eventHolder = { event };
        final Runnable runner = new Runnable() {
            public void run() {
                logEventImpl(eventHolder[0]);
            }
        };
        runInThreadGroup(runner);
    }

    public final void throwableLogEvent(final ThrowableLogEvent event) {
        final ThrowableLogEvent[] eventHolder = { event };
        final Runnable runner = new Runnable() {
            public void run() {
                throwableLogEventImpl(eventHolder[0]);
            }
        };
        runInThreadGroup(runner);
    }

    public final void progressLogEvent(final ProgressLogEvent event) {
        final ProgressLogEvent[] eventHolder = { event };
        final Runnable runner = new Runnable() {
            public void run() {
                progressLogEventImpl(eventHolder[0]);
            }
        };
        runInThreadGroup(runner);
    }

    public final void initializeProjectUI(final Project project) {
        final Project[] projectHolder = { project };
        final Runnable runner = new Runnable() {
            public void run() {
                initializeProjectUIImpl(projectHolder[0]);
            }
        };
        runInThreadGroup(runner);
    }

    public final void runProjectSections(final List<ProjectSection> sections) {
        // Java cannot create arrays of a parameterized type, so the list is held in a List<?>[]
        // and cast back inside the runnable. The cast is unchecked and relies on the slot holding
        // only the list passed in here.
        final List<?>[] sectionsHolder = { sections };
        final Runnable runner = new Runnable() {
            public void run() {
                runProjectSectionsImpl((List<ProjectSection>) sectionsHolder[0]);
            }
        };
        runInThreadGroup(runner);
    }

    /**
     * The single-section form follows the same pattern with a plain ProjectSection holder, so it
     * needs no cast.
     */
    public final void runProjectSection(final ProjectSection section) {
        final ProjectSection[] sectionHolder = { section };
        final Runnable runner = new Runnable() {
            public void run() {
                runProjectSectionImpl(sectionHolder[0]);
            }
        };
        runInThreadGroup(runner);
    }

    public final ProjectRunnerMode getProjectRunnerMode() {
        final ProjectRunnerMode[] returnValue = { null };
        final Runnable runner = new Runnable() {
            public void run() {
                returnValue[0] = getProjectRunnerModeImpl();
            }
        };
        runInThreadGroup(runner);
        return returnValue[0];
    }

    public final void setProjectRunnerMode(final ProjectRunnerMode projectRunnerMode) {
        final ProjectRunnerMode[] projectRunnerModeHolder = { projectRunnerMode };
        final Runnable runner = new Runnable() {
            public void run() {
                setProjectRunnerModeImpl(projectRunnerModeHolder[0]);
            }
        };
        runInThreadGroup(runner);
    }

    public final void insertProjectSectionsToSequence(final List<ProjectSection> sectionsToRun) {
        final List<?>[] sectionsToRunHolder = { sectionsToRun };
        final Runnable runner = new Runnable() {
            public void run() {
                insertProjectSectionsToSequenceImpl((List<ProjectSection>) sectionsToRunHolder[0]);
            }
        };
        runInThreadGroup(runner);
    }

    public final void insertProjectSectionsToSequence(
            final List<ProjectSection> sectionsToRun,
            final List<String> panelsTasksToRemove) {
        // The runnable takes the section list from slot 0 of sectionsHolder and the panel or task
        // names from panelsHolder; both are filled from the parameters on entry.
        final List<?>[] sectionsHolder = { sectionsToRun, panelsTasksToRemove };
        final List<?>[] panelsHolder = { panelsTasksToRemove };
        final Runnable runner = new Runnable() {
            public void run() {
                insertProjectSectionsToSequenceImpl(
                        (List<ProjectSection>) sectionsHolder[0],
                        (List<String>) panelsHolder[0]);
            }
        };
        runInThreadGroup(runner);
    }

    public final List<ProjectSection> getProjectSections(final Project project, final List<String> productSections) {
        final Project[] projectHolder = { project };
        final List<?>[] productSectionsHolder = { productSections };
        // The result slot is a wildcard list for the same reason as the argument holders, and it
        // is cast to List<ProjectSection> on return without a runtime check.
        final List<?>[] returnValue = { null };

        final Runnable runner = new Runnable() {
            public void run() {
                returnValue[0] = getProjectSectionsImpl(projectHolder[0], (List<String>) productSectionsHolder[0]);
            }
        };

        runInThreadGroup(runner);

        return (List<ProjectSection>) returnValue[0];
    }

    /**
     * The whole project run executes inside this call, so a caller outside the group stays blocked
     * in join until runProjectRunnerImpl returns.
     */
    public final void runProjectRunner(final Project project, final List<String> productSections) {
        final Project[] projectHolder = { project };
        final List<?>[] productSectionsHolder = { productSections };

        final Runnable runner = new Runnable() {
            public void run() {
                runProjectRunnerImpl(projectHolder[0], (List<String>) productSectionsHolder[0]);
            }
        };

        runInThreadGroup(runner);
    }

    /**
     * UI state is read on a group thread like every other query; false comes back if the worker
     * never stored a value.
     */
    public final boolean isUIInitialized() {
        final boolean[] returnValue = { false };
        final Runnable runner = new Runnable() {
            public void run() {
                returnValue[0] = isUIInitializedImpl();
            }
        };
        runInThreadGroup(runner);
        return returnValue[0];
    }

    /**
     * The listener is handed to the superclass from within this runner's group; removal below goes
     * the same way, so both calls reach the superclass through the same wrapper path.
     */
    public final void addProjectRunnerListener(final ProjectRunnerListener listener) {
        final ProjectRunnerListener[] listenerHolder = { listener };
        final Runnable runner = new Runnable() {
            public void run() {
                addProjectRunnerListenerImpl(listenerHolder[0]);
            }

        };
        runInThreadGroup(runner);
    }

    public final void removeProjectRunnerListener(final ProjectRunnerListener listener) {
        final ProjectRunnerListener[] listenerHolder = { listener };
        final Runnable runner = new Runnable() {
            public void run() {
                removeProjectRunnerListenerImpl(listenerHolder[0]);
            }

        };
        runInThreadGroup(runner);
    }

    public final Project getProject() {
        final Project[] returnValue = { null };
        final Runnable runner = new Runnable() {
            public void run() {
                returnValue[0] = getProjectImpl();
            }

        };
        runInThreadGroup(runner);
        return returnValue[0];
    }

    /**
     * One String goes in and one value comes out through separate holders; whatever the superclass
     * returns, null included, is passed back unchanged.
     */
    public final String getPartitionName(final String directory) {
        final String[] directoryHolder = { directory };
        final String[] returnValue = { null };

        final Runnable runner = new Runnable() {
            public void run() {
                returnValue[0] = getPartitionNameImpl(directoryHolder[0]);
            }
        };

        runInThreadGroup(runner);

        return returnValue[0];
    }

    public final DiskSpace getFreeDiskSpace(final String partition) {
        final String[] partitionHolder = { partition };
        final DiskSpace[] returnValue = { null };

        final Runnable runner = new Runnable() {
            public void run() {
                returnValue[0] = getFreeDiskSpaceImpl(partitionHolder[0]);
            }
        };

        runInThreadGroup(runner);

        return returnValue[0];
    }

    /**
     * The holder starts at false, which is also the answer when a spawned worker fails before
     * assigning it.
     */
    public final boolean isRebootRequired() {
        final boolean[] returnValue = { false };

        final Runnable runner = new Runnable() {
            public void run() {
                returnValue[0] = isRebootRequiredImpl();
            }
        };

        runInThreadGroup(runner);

        return returnValue[0];
    }

    public final void setRebootRequired(final boolean reboot) {
        final boolean[] rebootHolder = { reboot };

        final Runnable runner = new Runnable() {
            public void run() {
                setRebootRequiredImpl(rebootHolder[0]);
            }
        };

        runInThreadGroup(runner);

    }

    public final String getProductRootName() {
        final String[] returnValue = { null };

        final Runnable runner = new Runnable() {
            public void run() {
                returnValue[0] = getProductRootNameImpl();
            }
        };

        runInThreadGroup(runner);

        return returnValue[0];
    }

    public final boolean isFeatureInCurrentInstaller(final String featureName) {
        final String[] featureNameHolder = { featureName };
        final boolean[] returnValue = { false };

        final Runnable runner = new Runnable() {
            public void run() {
                returnValue[0] = isFeatureInCurrentInstallerImpl(featureNameHolder[0]);
            }
        };

        runInThreadGroup(runner);

        return returnValue[0];
    }

    public final boolean isFeatureActive(final String featureName) {
        final String[] featureNameHolder = { featureName };
        final boolean[] returnValue = { false };

        final Runnable runner = new Runnable() {
            public void run() {
                returnValue[0] = isFeatureActiveImpl(featureNameHolder[0]);
            }
        };

        runInThreadGroup(runner);

        return returnValue[0];
    }

    /**
     * Three separate holders carry the three arguments. The two-argument overload below calls the
     * superclass's two-argument form rather than this one with a default for affectChildren.
     */
    public final void setFeatureActive(
            final String featureName,
            final boolean active,
            final boolean affectChildren) {
        final String[] featureNameHolder = { featureName };
        final boolean[] activeHolder = { active };
        final boolean[] affectChildrenHolder = { affectChildren };

        final Runnable runner = new Runnable() {
            public void run() {
                setFeatureActiveImpl(featureNameHolder[0], activeHolder[0], affectChildrenHolder[0]);
            }
        };

        runInThreadGroup(runner);
    }

    public final void setFeatureActive(final String featureName, final boolean active) {
        final String[] featureNameHolder = { featureName };
        final boolean[] activeHolder = { active };

        final Runnable runner = new Runnable() {
            public void run() {
                setFeatureActiveImpl(featureNameHolder[0], activeHolder[0]);
            }
        };

        runInThreadGroup(runner);
    }

    public final boolean isFeatureActiveForUninstall(final String featureName) {
        final String[] featureNameHolder = { featureName };
        final boolean[] returnValue = { false };

        final Runnable runner = new Runnable() {
            public void run() {
                returnValue[0] = isFeatureActiveForUninstallImpl(featureNameHolder[0]);
            }
        };

        runInThreadGroup(runner);

        return returnValue[0];
    }

    /**
     * The uninstall flags mirror the install flag pair above, with a three-argument form and a
     * two-argument form, each mapped to the superclass overload of the same arity.
     */
    public final void setFeatureActiveForUninstall(
            final String featureName,
            final boolean activeForUninstall,
            final boolean affectChildren) {
        final String[] featureNameHolder = { featureName };
        final boolean[] activeForUninstallHolder = { activeForUninstall };
        final boolean[] affectChildrenHolder = { affectChildren };

        final Runnable runner = new Runnable() {
            public void run() {
                setFeatureActiveForUninstallImpl(
                        featureNameHolder[0],
                        activeForUninstallHolder[0],
                        affectChildrenHolder[0]);
            }
        };

        runInThreadGroup(runner);
    }

    public final void setFeatureActiveForUninstall(final String featureName, final boolean activeForUninstall) {
        final String[] featureNameHolder = { featureName };
        final boolean[] activeForUninstallHolder = { activeForUninstall };

        final Runnable runner = new Runnable() {
            public void run() {
                setFeatureActiveForUninstallImpl(featureNameHolder[0], activeForUninstallHolder[0]);
            }
        };

        runInThreadGroup(runner);
    }

    public final void setFeatureUninstalled(final String featureName) {
        final String[] featureNameHolder = { featureName };

        final Runnable runner = new Runnable() {
            public void run() {
                setFeatureUninstalledImpl(featureNameHolder[0]);
            }
        };

        runInThreadGroup(runner);
    }

    /**
     * The required size for a feature is read from the superclass on a group thread; the setter
     * below stores a DiskSpace for a feature name the same way.
     */
    public final DiskSpace getRequiredDiskSpace(final String featureName) {
        final String[] featureNameHolder = { featureName };
        final DiskSpace[] returnValue = { null };

        final Runnable runner = new Runnable() {
            public void run() {
                returnValue[0] = getRequiredDiskSpaceImpl(featureNameHolder[0]);
            }
        };

        runInThreadGroup(runner);

        return returnValue[0];
    }

    public final void setRequiredDiskSpace(final String featureName, final DiskSpace diskSpace) {
        final String[] featureNameHolder = { featureName };
        final DiskSpace[] diskSpaceHolder = { diskSpace };

        final Runnable runner = new Runnable() {
            public void run() {
                setRequiredDiskSpaceImpl(featureNameHolder[0], diskSpaceHolder[0]);
            }
        };

        runInThreadGroup(runner);
    }

    /**
     * The launcher, log file and installing directory getters share one pattern: a single String
     * result slot that starts as null and is read after the group call completes.
     */
    public final String getLauncherExecutable() {
        final String[] returnValue = { null };

        final Runnable runner = new Runnable() {
            public void run() {
                returnValue[0] = getLauncherExecutableImpl();
            }
        };

        runInThreadGroup(runner);

        return returnValue[0];
    }

    public final String getLogFilePath() {
        final String[] returnValue = { null };

        final Runnable runner = new Runnable() {
            public void run() {
                returnValue[0] = getLogFilePathImpl();
            }
        };

        runInThreadGroup(runner);

        return returnValue[0];
    }

    public final String getInstallingDirectory() {
        final String[] returnValue = { null };

        final Runnable runner = new Runnable() {
            public void run() {
                returnValue[0] = getInstallingDirectoryImpl();
            }
        };

        runInThreadGroup(runner);

        return returnValue[0];
    }

    public final void setInstallingDirectory(final String installingDirectory) {
        final String[] installingDirectoryHolder = { installingDirectory };

        final Runnable runner = new Runnable() {
            public void run() {
                setInstallingDirectoryImpl(installingDirectoryHolder[0]);
            }
        };

        runInThreadGroup(runner);
    }

    /**
     * Runnable.run cannot throw checked exceptions, so this wrapper catches failures itself and
     * rethrows them on the calling thread.
     */
    public final void deleteNativeRegistryEntryForID(final String uninstallKey) throws Exception {
        final String[] uninstallKeyHolder = { uninstallKey };
        // This method is the only one here that keeps a slot for a failure raised inside the
        // runnable.
        final Exception[] exceptions = { null };

        final Runnable runner = new Runnable() {
            public void run() {
                try {
                    deleteNativeRegistryEntryForIDImpl(uninstallKeyHolder[0]);
                } catch (final Exception e) {
                    // Catching Exception also covers unchecked exceptions, so for this method a
                    // failure in a spawned worker reaches the caller instead of ending that thread
                    // silently.
                    exceptions[0] = e;
                }
            }
        };

        runInThreadGroup(runner);

        // This check runs after runInThreadGroup has joined or inlined the runnable, so the stored
        // exception is visible here. The same object is rethrown, carrying the stack trace from
        // the thread where it was raised.
        if (exceptions[0] != null) {
            throw exceptions[0];
        }
    }

    /**
     * The resource URL is resolved by the superclass on a group thread, and null comes back when
     * it returns none.
     */
    public final URL getExternalResource(final String resourceName) {
        final String[] resourceNameHolder = { resourceName };
        final URL[] returnValue = { null };

        final Runnable runner = new Runnable() {
            public void run() {
                returnValue[0] = getExternalResourceImpl(resourceNameHolder[0]);
            }
        };

        runInThreadGroup(runner);

        return returnValue[0];
    }

    public final InstallationTaskConfiguration getInstalledConfiguration() {
        final InstallationTaskConfiguration[] returnValue = { null };

        final Runnable runner = new Runnable() {
            public void run() {
                returnValue[0] = getInstalledConfigurationImpl();
            }
        };

        runInThreadGroup(runner);

        return returnValue[0];
    }

    public final InstallationTaskConfiguration getInstallingConfiguration() {
        final InstallationTaskConfiguration[] returnValue = { null };

        final Runnable runner = new Runnable() {
            public void run() {
                returnValue[0] = getInstallingConfigurationImpl();
            }
        };

        runInThreadGroup(runner);

        return returnValue[0];
    }

    /**
     * Configuration events are delivered synchronously; the caller regains control only after the
     * superclass has processed the configuration on a group thread.
     */
    public final void installedConfigurationEvent(final InstallationTaskConfiguration configuration) {
        final InstallationTaskConfiguration[] configurationHolder = { configuration };

        final Runnable runner = new Runnable() {
            public void run() {
                installedConfigurationEventImpl(configurationHolder[0]);
            }
        };

        runInThreadGroup(runner);
    }

    public final void installingConfigurationEvent(final InstallationTaskConfiguration configuration) {
        final InstallationTaskConfiguration[] configurationHolder = { configuration };

        final Runnable runner = new Runnable() {
            public void run() {
                installingConfigurationEventImpl(configurationHolder[0]);
            }
        };

        runInThreadGroup(runner);
    }

    // ------------------------------
    // Base Class Internals
    // ------------------------------

    protected PropertyBundle getSharedPropertiesImpl() {
        // Each Impl calls the superclass method directly. Calling the public method of this class
        // would re-enter its wrapper, which would run inline on the group thread, call the Impl
        // again and recurse without end. These protected hooks are the override points and always
        // execute within this runner's group.
        return super.getSharedProperties();
    }

    protected void setSharedPropertiesImpl(final PropertyBundle sharedPropertyBundle) {
        super.setSharedProperties(sharedPropertyBundle);
    }

    protected DataStructureBundle getSharedDataStructureBundleImpl() {
        return super.getSharedDataStructureBundle();
    }

    protected void setSharedDataStructureBundleImpl(final DataStructureBundle sharedDataStructureBundle) {
        super.setSharedDataStructureBundle(sharedDataStructureBundle);
    }

    protected ProjectRunnerUI getProjectRunnerUIImpl() {
        return super.getProjectRunnerUI();
    }

    protected ProjectStepBundle getProjectStepBundleImpl() {
        return super.getProjectStepBundle();
    }

    protected void setProjectStepBundleImpl(final ProjectStepBundle projectStepBundle) {
        super.setProjectStepBundle(projectStepBundle);
    }

    protected int getNavigationOptionsImpl() {
        return super.getNavigationOptions();
    }

    protected void setNavigationOptionsImpl(final int options) {
        super.setNavigationOptions(options);
    }

    protected void previousSelectedImpl() {
        super.previousSelected();
    }

    protected void nextSelectedImpl() {
        super.nextSelected();
    }

    protected void cancelSelectedImpl() {
        super.cancelSelected();
    }

    protected void doneSelectedImpl() {
        super.doneSelected();
    }

    protected void logEventImpl(final LogEvent event) {
        super.logEvent(event);
    }

    protected void throwableLogEventImpl(final ThrowableLogEvent event) {
        super.throwableLogEvent(event);
    }

    protected void progressLogEventImpl(final ProgressLogEvent event) {
        super.progressLogEvent(event);
    }

    protected void initializeProjectUIImpl(final Project project) {
        super.initializeProjectUI(project);
    }

    protected void runProjectSectionsImpl(final List<ProjectSection> sections) {
        super.runProjectSections(sections);
    }

    protected void runProjectSectionImpl(final ProjectSection section) {
        super.runProjectSection(section);
    }

    protected ProjectRunnerMode getProjectRunnerModeImpl() {
        return super.getProjectRunnerMode();
    }

    protected void setProjectRunnerModeImpl(final ProjectRunnerMode projectRunnerMode) {
        super.setProjectRunnerMode(projectRunnerMode);
    }

    protected void insertProjectSectionsToSequenceImpl(final List<ProjectSection> sectionsToRun) {
        super.insertProjectSectionsToSequence(sectionsToRun);
    }

    protected void insertProjectSectionsToSequenceImpl(
            final List<ProjectSection> sectionsToRun,
            final List<String> panelsTasksToRemove) {
        super.insertProjectSectionsToSequence(sectionsToRun, panelsTasksToRemove);
    }

    protected List<ProjectSection> getProjectSectionsImpl(final Project project, final List<String> productSections) {
        return super.getProjectSections(project, productSections);
    }

    protected void runProjectRunnerImpl(final Project project, final List<String> productSections) {
        super.runProjectRunner(project, productSections);
    }

    protected boolean isUIInitializedImpl() {
        return super.isUIInitialized();
    }

    protected void addProjectRunnerListenerImpl(final ProjectRunnerListener listener) {
        super.addProjectRunnerListener(listener);
    }

    protected void removeProjectRunnerListenerImpl(final ProjectRunnerListener listener) {
        super.removeProjectRunnerListener(listener);
    }

    protected Project getProjectImpl() {
        return super.getProject();
    }

    protected String getPartitionNameImpl(final String directory) {
        return super.getPartitionName(directory);
    }

    protected DiskSpace getFreeDiskSpaceImpl(final String partition) {
        return super.getFreeDiskSpace(partition);
    }

    protected boolean isRebootRequiredImpl() {
        return super.isRebootRequired();
    }

    protected void setRebootRequiredImpl(final boolean reboot) {
        super.setRebootRequired(reboot);
    }

    protected String getProductRootNameImpl() {
        return super.getProductRootName();
    }

    protected boolean isFeatureInCurrentInstallerImpl(final String featureName) {
        return super.isFeatureInCurrentInstaller(featureName);
    }

    protected boolean isFeatureActiveImpl(final String featureName) {
        return super.isFeatureActive(featureName);
    }

    protected void setFeatureActiveImpl(
            final String featureName,
            final boolean active,
            final boolean affectChildren) {
        super.setFeatureActive(featureName, active, affectChildren);
    }

    protected void setFeatureActiveImpl(final String featureName, final boolean active) {
        super.setFeatureActive(featureName, active);
    }

    protected boolean isFeatureActiveForUninstallImpl(final String featureName) {
        return super.isFeatureActiveForUninstall(featureName);
    }

    protected void setFeatureActiveForUninstallImpl(
            final String featureName,
            final boolean activeForUninstall,
            final boolean affectChildren) {
        super.setFeatureActiveForUninstall(featureName, activeForUninstall, affectChildren);
    }

    protected void setFeatureActiveForUninstallImpl(final String featureName, final boolean activeForUninstall) {
        super.setFeatureActiveForUninstall(featureName, activeForUninstall);
    }

    protected void setFeatureUninstalledImpl(final String featureName) {
        super.setFeatureUninstalled(featureName);
    }

    protected DiskSpace getRequiredDiskSpaceImpl(final String featureName) {
        return super.getRequiredDiskSpace(featureName);
    }

    protected void setRequiredDiskSpaceImpl(final String featureName, final DiskSpace diskSpace) {
        super.setRequiredDiskSpace(featureName, diskSpace);
    }

    protected String getLauncherExecutableImpl() {
        return super.getLauncherExecutable();
    }

    protected String getLogFilePathImpl() {
        return super.getLogFilePath();
    }

    protected String getInstallingDirectoryImpl() {
        return super.getInstallingDirectory();
    }

    protected void setInstallingDirectoryImpl(final String installingDirectory) {
        super.setInstallingDirectory(installingDirectory);
    }

    protected void deleteNativeRegistryEntryForIDImpl(final String uninstallKey) throws Exception {
        super.deleteNativeRegistryEntryForID(uninstallKey);
    }

    protected URL getExternalResourceImpl(final String resourceName) {
        return super.getExternalResource(resourceName);
    }

    protected InstallationTaskConfiguration getInstalledConfigurationImpl() {
        return super.getInstalledConfiguration();
    }

    protected InstallationTaskConfiguration getInstallingConfigurationImpl() {
        return super.getInstallingConfiguration();
    }

    protected void installedConfigurationEventImpl(final InstallationTaskConfiguration configuration) {
        super.installedConfigurationEvent(configuration);
    }

    protected void installingConfigurationEventImpl(final InstallationTaskConfiguration configuration) {
        super.installingConfigurationEvent(configuration);
    }

    /**
     * Unlike the public API above, panel construction is not routed through runInThreadGroup and
     * runs on whichever thread calls it.
     */
    protected Object constructPanel(final String installationPanelDelegateClassName) throws ClassNotFoundException,
            InstantiationException,
            IllegalAccessException {

        // The superclass builds the delegate from the class name; the cast throws
        // ClassCastException if that class does not implement InstallationPanelDelegate.
        final InstallationPanelDelegate plainDelegate =
            (InstallationPanelDelegate) super.constructPanel(installationPanelDelegateClassName);

        // The wrapper is given this runner's group along with the plain delegate, so every panel
        // created here is tied to the same group as the runner's wrapped calls.
        return new ThreadGroupedPanelDelegate(plainDelegate, projectRunnerThreadGroup_);
    }
}
