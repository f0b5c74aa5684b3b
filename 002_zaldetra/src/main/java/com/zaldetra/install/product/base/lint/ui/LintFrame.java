/*
 * Hosts the lint tool's two screens in one window by swapping a selections panel and a progress
 * panel in the centre of a BorderLayout content pane. Both panels share one LintToolRunner.
 * Showing the progress panel starts the runner on a new thread, and result lines reach the
 * progress panel through addResultLine.
 */
package com.zaldetra.install.product.base.lint.ui;

import com.zaldetra.install.product.base.lint.LintToolRunner;
import com.zaldetra.install.ui.BaseInstallationFrame;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class LintFrame
        extends BaseInstallationFrame
        {
    private static final long serialVersionUID = 1L;
    
    /**
     * Shared with both panels: the selections screen resets its profile list through it and the
     * progress screen starts its run.
     */
    protected LintToolRunner lintToolRunner_;
    
    private LintSelectionsPanel selectionsPanel_;
    private JComponent selectionsJComponent_;
    
    private LintProgressPanel progressPanel_;
    private JComponent progressJComponent_;
    
    public LintFrame(String title,
            int width,
            int height,
            boolean frameResizable,
            Insets backgroundInsets,
            LintToolRunner lintToolRunner)
            {
        super(title, width, height, frameResizable, backgroundInsets);
        
        lintToolRunner_ = lintToolRunner;
        
        // getSwingPanel is called on both panels below, before showSelectionsPanel runs
        // updatePanel on the selections panel.
        selectionsPanel_ = new LintSelectionsPanel(this, lintToolRunner_);
        progressPanel_ = new LintProgressPanel(this, lintToolRunner_);
        
        Container contentPane = getContentPane();
        
        contentPane.setLayout(new BorderLayout());
        selectionsJComponent_ = selectionsPanel_.getSwingPanel();
        // Both components are cached so the show methods swap the same instances instead of
        // rebuilding them.
        progressJComponent_ = progressPanel_.getSwingPanel();
        contentPane.add(selectionsJComponent_, BorderLayout.CENTER);
        showSelectionsPanel();
        setSize(getSize());
        repaint();
        }
    
    public String getMessageBundle()
        {
        return "CommonMessages";
        }
    
    public void showSelectionsPanel()
        {
        Container contentPane = getContentPane();
        contentPane.removeAll();
        contentPane.add(selectionsJComponent_, BorderLayout.CENTER);
        // The profile list is reset before updatePanel, so the refreshed panel starts from the
        // reset list.
        lintToolRunner_.resetLintProfileList();
        selectionsPanel_.updatePanel();
        repaint();
        }
    
    public void showProgressPanel()
        {
        Container contentPane = getContentPane();
        contentPane.removeAll();
        contentPane.add(progressJComponent_, BorderLayout.CENTER);
        progressPanel_.updatePanel();
        // Clearing here drops result lines from an earlier run before the new run adds its own.
        progressPanel_.clearResultLines();
        repaint();
        
        // run executes on its own thread, so this method returns without waiting for the run to
        // finish.
        Thread thread = new Thread()
            {
            public void run()
                {
                lintToolRunner_.run();
                }
            };
        thread.start();
        }
    
    public void addResultLine(String line)
        {
        progressPanel_.addResultLine(line);
        }
    
    protected void sizeChildren(final Dimension d)
        {
        // The Thread is only used as a Runnable: invokeLater runs it on the Swing event thread and
        // it is never started. The null checks skip any panel not yet assigned.
        Thread thread = new Thread()
            {
            public void run()
                {
                if (selectionsPanel_ != null)
                    {
                    selectionsPanel_.setSize(d);
                    }
                if (progressPanel_ != null)
                    {
                    progressPanel_.setSize(d);
                    }
                }
            };
        SwingUtilities.invokeLater(thread);
        }
        }
