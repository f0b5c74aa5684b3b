/*
 * Sets up a workbench with a fixed set of editor page providers and a navigation view opened at
 * the temporary directory. The constructor reuses the EditorPageProviderRegistry the superclass
 * holds when there is one, otherwise installs a new registry, then registers each provider. It
 * then builds the navigation view page, expands and scrolls its tree to the temporary directory,
 * and adds it as a view page.
 */
package com.zaldetra.install.product.base.workbench;

import com.zaldetra.install.product.base.logviewer.ui.LogEditorPageProvider;
import com.zaldetra.install.product.base.registry.ui.ProductRegistryEditorPageProvider;
import com.zaldetra.install.product.base.ui.configuration.project.ProjectOptionsEditorPageProvider;
import com.zaldetra.install.product.base.ui.configuration.syslog.SyslogEditorPageProvider;
import com.zaldetra.install.product.base.ui.task.configuration.InstallationTaskConfigurationEditorPageProvider;
import com.zaldetra.install.product.base.workbench.editor.EditorPageProvider;
import com.zaldetra.install.product.base.workbench.editor.EditorPageProviderRegistry;
import com.zaldetra.install.product.base.workbench.editor.shared.ImageEditorPageProvider;
import com.zaldetra.install.product.base.workbench.editor.shared.TextEditorPageProvider;
import com.zaldetra.install.product.base.workbench.view.shared.NavigationViewPage;
import com.zaldetra.install.product.base.zipper.ui.OperatingSystemDataEditorPageProvider;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.content.ContentResource;

public class DefaultWorkbench extends Workbench {
  public DefaultWorkbench() {
    EditorPageProviderRegistry editorPageProviderRegistry;
    EditorPageProvider editorPageProvider = getEditorPageProvider();
    // instanceof is false for null as well; a provider of any other type is replaced by a new
    // registry, not added to one.
    if ( editorPageProvider == null || !(editorPageProvider instanceof EditorPageProviderRegistry) )
      setEditorPageProvider(editorPageProviderRegistry = new EditorPageProviderRegistry());
    else
      editorPageProviderRegistry = (EditorPageProviderRegistry)editorPageProvider;
    // Providers are registered in this fixed order, with TextEditorPageProvider added last.
    editorPageProviderRegistry.addEditorPageProvider(new InstallationTaskConfigurationEditorPageProvider());
    editorPageProviderRegistry.addEditorPageProvider(new OperatingSystemDataEditorPageProvider());
    editorPageProviderRegistry.addEditorPageProvider(new ProductRegistryEditorPageProvider());
    editorPageProviderRegistry.addEditorPageProvider(new ImageEditorPageProvider());
    editorPageProviderRegistry.addEditorPageProvider(new LogEditorPageProvider());
    editorPageProviderRegistry.addEditorPageProvider(new SyslogEditorPageProvider());
    editorPageProviderRegistry.addEditorPageProvider(new ProjectOptionsEditorPageProvider());
    editorPageProviderRegistry.addEditorPageProvider(new TextEditorPageProvider());
    NavigationViewPage navigationViewPage = new NavigationViewPage();
    // The returned panel is not kept; the call is made only for its effect on the page, before the
    // path is expanded and scrolled.
    navigationViewPage.getSwingPanel();
    String tempDirectory = FileHelper.getTemporaryDirectory();
    // A content resource holding only the temporary directory path marks where the navigation tree
    // should open.
    ContentResource contentResource = new ContentResource();
    contentResource.addPath(tempDirectory);
    navigationViewPage.expandPath(contentResource);
    navigationViewPage.scrollPathToVisible(contentResource);
    addViewPage(navigationViewPage);
  }
}
