package com.zaldetra.install.product.base.project.io;

import static org.junit.Assert.assertEquals;

import com.zaldetra.install.product.base.project.Project;
import com.zaldetra.install.product.base.project.ProjectComponent;
import com.zaldetra.install.product.base.project.ProjectHotfix;
import com.zaldetra.install.product.base.project.ProjectProduct;
import com.zaldetra.install.product.base.project.mediaregistry.Media;
import com.zaldetra.install.product.base.project.mediaregistry.MediaFile;
import com.zaldetra.install.product.base.project.mediaregistry.MediaRegistry;
import com.zaldetra.install.product.base.project.mediaregistry.MediaResource;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A project and a media registry read from XML and written back.
 */
public class ProjectXMLTest {

    static final String PROJECT =
        "<project id=\"installer\">\n"
        + "  <modelVersion releaseVersion=\"12\" majorVersion=\"3\" minorVersion=\"00\"/>\n"
        + "  <displayText>Installer</displayText>\n"
        + "  <product id=\"productTSPS\">\n"
        + "    <componentBundle>\n"
        + "      <component id=\"core\">\n"
        + "        <version releaseVersion=\"11\" majorVersion=\"3\" minorVersion=\"04\"/>\n"
        + "        <targetLocation>./</targetLocation>\n"
        + "        <mediaResourceReference id=\"coreFiles\"/>\n"
        + "        <condition id=\"onLinux\" delegate=\"com.zaldetra.install.condition.shared.PlatformInstallationCondition\">\n"
        + "          <parameter name=\"platform\">LINUX</parameter>\n"
        + "        </condition>\n"
        + "      </component>\n"
        + "    </componentBundle>\n"
        + "    <featureBundle>\n"
        + "      <feature id=\"featureServer\"><componentReference id=\"core\"/></feature>\n"
        + "    </featureBundle>\n"
        + "  </product>\n"
        + "</project>\n";

    static final String MEDIA_REGISTRY =
        "<mediaRegistry>\n"
        + "  <modelVersion releaseVersion=\"12\" majorVersion=\"3\" minorVersion=\"00\"/>\n"
        + "  <media id=\"disk1\">\n"
        + "    <mediaDisplayName>DISK1</mediaDisplayName>\n"
        + "    <mediaNumber>1</mediaNumber>\n"
        + "    <mediaResource id=\"coreFiles\">\n"
        + "      <mediaFiles>\n"
        + "        <mediaFile id=\"config\" format=\"FILE\"><prefix>conf</prefix><file>conf/app.properties</file></mediaFile>\n"
        + "        <mediaFile id=\"script\" format=\"FILE\"><prefix>bin</prefix><file>bin/run.sh</file></mediaFile>\n"
        + "      </mediaFiles>\n"
        + "    </mediaResource>\n"
        + "  </media>\n"
        + "</mediaRegistry>\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void projectAndMediaRegistryReadAndWriteBackEqual() throws Exception {
        Project project = new ProjectDOMReader().readProject(new ByteArrayInputStream(PROJECT.getBytes("UTF-8")));
        ProjectProduct product = project.getProjectProducts().get(0);
        ProjectComponent component = product.getProjectComponentBundle().getProjectComponent("core");
        assertEquals("coreFiles", component.getMediaResourceReferences().get(0).getID());
        assertEquals("LINUX", component.getProjectCondition().getParameters().get(0).getValue());
        assertEquals("core", product.getProjectFeatureBundle().getProjectFeature("featureServer")
                .getProjectComponentReferences().get(0).getID());

        File projectFile = new File(folder.getRoot(), "Project.xml");
        ProjectDOMWriter projectWriter = new ProjectDOMWriter(projectFile);
        projectWriter.print(project);
        projectWriter.close();
        assertEquals(project, new ProjectDOMReader().readProject(projectFile));

        MediaRegistry mediaRegistry = new MediaRegistryDOMReader()
                .readMediaRegistry(new ByteArrayInputStream(MEDIA_REGISTRY.getBytes("UTF-8")));
        Media media = mediaRegistry.getMedias().get(0);
        assertEquals(1, media.getMediaNumber());
        MediaResource resource = media.getMediaResource("coreFiles");
        MediaFile config = resource.getMediaFiles().iterator().next();
        assertEquals(MediaFile.MediaFileFormat.FILE, config.getMediaFileFormat());
        assertEquals("conf/app.properties", config.getFile());

        File mediaRegistryFile = new File(folder.getRoot(), "MediaRegistry.xml");
        MediaRegistryDOMWriter mediaRegistryWriter = new MediaRegistryDOMWriter(mediaRegistryFile);
        mediaRegistryWriter.print(mediaRegistry);
        mediaRegistryWriter.close();
        assertEquals(mediaRegistry, new MediaRegistryDOMReader().readMediaRegistry(mediaRegistryFile));
    }

    @Test
    public void hotfixWithNullUpdateListsClones() {
        ProjectHotfix hotfix = new ProjectHotfix();
        hotfix.setHotfixID("HF1");
        hotfix.setObsoletedProjectUpdates(null);
        hotfix.setRequiredProjectUpdates(null);
        hotfix.setIncompatibleProjectUpdates(null);

        ProjectHotfix copy = hotfix.clone();
        assertEquals("HF1", copy.getHotfixID());
        assertEquals(0, copy.getRequiredProjectUpdates().size());
    }
}
