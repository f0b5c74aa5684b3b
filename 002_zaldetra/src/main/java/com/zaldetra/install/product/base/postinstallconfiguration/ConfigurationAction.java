package com.zaldetra.install.product.base.postinstallconfiguration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Base for a post-install step that runs on its own thread and tells listeners when it has
 * finished.
 */
public abstract class ConfigurationAction
    implements PostInstallConfigurationConstants, Runnable {

    /**
     * List of ActionListeners that listen to the activity of the Configuration
     *
     */
    private List<ActionListener> listeners_;

    /**
     * Adds the specified action listener to receive action events from this
     * configuration action.
     *
     * @param listener The action listener to add.
     */
    public void addListener(ActionListener listener) {
        // The list is made on the first add; with no listeners, notification does nothing. Vector
        // makes each add synchronized.
        if (listeners_ == null)
            listeners_ = new Vector<>();
        listeners_.add(listener);
    }

    /*
     * @see java.lang.Runnable#run()
     */
     @Override
	public void run() {

        // Listeners are told only after this returns normally; if it throws, no completion event
        // is sent.
        runConfigureUtilities();

        // inform the listeners that the action has been completed
        notifyListeners();
    }
    
    /**
     * Perform the workload associated with the configuration action.
     */
    protected abstract void runConfigureUtilities();

    /**
     * Notify all the registered ActionListeners that the configuration action
     * has been completed through a CONFIGURE_COMPLETED action event.
     */
    protected void notifyListeners() {
        if (listeners_ != null) {
            ActionEvent completeEvent =
                 new ActionEvent(this, 0,
                     CONFIGURE_COMPLETED);
            // Listeners are called in the order they were added, on the Swing event dispatch
            // thread.
            SwingUtilities.invokeLater(() -> {
                for (int i=0; i < listeners_.size(); i++) {
                    ActionListener listener = listeners_.get(i);
                    listener.actionPerformed(completeEvent);
                }
            });
        }
    }

 





}
