package com.zaldetra.install.ui.panelrunner;

import static org.junit.Assert.assertEquals;

import com.zaldetra.install.product.base.project.Project;
import com.zaldetra.install.product.base.project.ProjectPanel;
import com.zaldetra.install.product.base.project.ProjectProduct;
import com.zaldetra.install.product.base.project.ProjectSection;
import com.zaldetra.install.product.base.project.ProjectUI;
import com.zaldetra.install.product.base.project.io.ProjectDOMReader;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The project reader turns the panel runner example into a Project XML, which the project's own
 * reader reads back.
 */
public class InstallationPanelRunnerProjectReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesTheExamplePanelsAsAProject() throws Exception {
        File out = new File(folder.getRoot(), "Project.xml");
        // Input properties and output Project.xml. The input path is relative, so the test runs
        // from the module directory.
        InstallationPanelRunnerProjectReader.main(new String[] {
            "../examples/panelrunner/example.properties", out.getPath() });

        Project project = new ProjectDOMReader().readProject(out);
        ProjectUI ui = project.getProjectUI();
        assertEquals("Example Product Installer", ui.getTitle());
        assertEquals(640, ui.getWidth());
        assertEquals(480, ui.getHeight());
        // The title, size and background come from example.properties.
        assertEquals(new Color(204, 224, 255), ui.getBackgroundColor());

        ProjectProduct product = project.getProjectProducts().get(0);
        assertEquals("productInstaller", product.getID());
        // The panels are the children of the section named "InstallationPanelRunner".
        ProjectSection section = product.getProjectSection("InstallationPanelRunner");
        List<String> delegates = new ArrayList<String>();
        for (int i = 0; i < section.getChildCount(); i++) {
            delegates.add(((ProjectPanel) section.getChildAt(i)).getDelegate());
        }
        String base = "com.zaldetra.install.product.base.ui.";
        // A list comparison, so the panels must also come in this order.
        assertEquals(Arrays.asList(
            base + "InstallWelcomeInstallationPanelDelegate",
            base + "LicenseInstallationPanelDelegate",
            base + "DestinationInstallationPanelDelegate",
            base + "InstallPreviewInstallationPanelDelegate",
            base + "InstallSummaryInstallationPanelDelegate"), delegates);
    }
}
