package com.zaldetra.install.product.base.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.zaldetra.install.product.base.project.fileregistry.FileRegistry;
import com.zaldetra.install.product.base.project.fileregistry.FileRegistryComponent;
import com.zaldetra.install.product.base.project.io.MediaRegistryDOMReader;
import com.zaldetra.install.product.base.project.io.ProjectDOMReader;
import com.zaldetra.install.product.base.project.mediaregistry.FileModification;
import com.zaldetra.install.product.base.project.mediaregistry.MediaRegistry;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.io.InstallationTaskConfigurationDOMReader;
import com.zaldetra.install.utility.progress.ProgressListener;
import com.zaldetra.install.utility.version.Version;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Deploys a media's files into an installation directory, and rolls them back.
 */
public class FileDeployerTest {

    /**
     * Component core installs into the installation directory ("./"), takes its files from media
     * resource coreFiles and belongs to featureServer.
     */
    private static final String PROJECT =
        "<project id=\"installer\">\n"
        + "  <product id=\"productTSPS\">\n"
        + "    <componentBundle>\n"
        + "      <component id=\"core\"><targetLocation>./</targetLocation><mediaResourceReference id=\"coreFiles\"/></component>\n"
        + "    </componentBundle>\n"
        + "    <featureBundle>\n"
        + "      <feature id=\"featureServer\"><componentReference id=\"core\"/></feature>\n"
        + "    </featureBundle>\n"
        + "  </product>\n"
        + "</project>\n";

    /**
     * Both files sit in resource coreFiles of media disk1, which addMediaLocation ties to the
     * folder on disk.
     */
    private static final String MEDIA_REGISTRY =
        "<mediaRegistry>\n"
        + "  <media id=\"disk1\">\n"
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
    public void deploysMediaFilesRecordsThemAndRollsBack() throws Exception {
        File media = folder.newFolder("media");
        // media.properties names the media id, which must match disk1 in MEDIA_REGISTRY.
        write(new File(media, "files/media.properties"), "media.id=disk1\n");
        write(new File(media, "files/conf/app.properties"), "version=new\n");
        write(new File(media, "files/bin/run.sh"), "echo run\n");
        File home = folder.newFolder("home");
        File config = new File(home, "conf/app.properties");
        // The config already exists, so rollback must restore it. run.sh does not exist yet, so
        // rollback must delete it.
        write(config, "version=old\n");
        File script = new File(home, "bin/run.sh");

        InstallationTaskConfiguration installing = new InstallationTaskConfigurationDOMReader()
            .readInstallationTaskConfiguration(stream(
                "<installationTaskConfiguration>"
                + "<installationDirectory>" + home.getAbsolutePath() + "</installationDirectory>"
                + "<product id=\"productTSPS\"/>"
                + "<productFeatureMap><productFeature id=\"featureServer\" state=\"INSTALLING\"/></productFeatureMap>"
                + "<propertyBundle><property><name>INSTALLED_CONFIGURATION_FILE_NAME</name><value>installed.xml</value></property></propertyBundle>"
                + "</installationTaskConfiguration>"));
        MediaRegistry mediaRegistry = new MediaRegistryDOMReader().readMediaRegistry(stream(MEDIA_REGISTRY));
        FileModification fileModification =
            mediaRegistry.getMedias().get(0).getMediaResource("coreFiles").getFileModification();
        // Without ALWAYS_REPLACE the existing config might be kept; CANCEL_AND_ROLLBACK is the
        // setting the rollback below runs under.
        fileModification.setReplaceOption(FileModification.ReplaceOption.ALWAYS_REPLACE);
        fileModification.setInstallFailureOption(FileModification.InstallFailureOption.CANCEL_AND_ROLLBACK);

        FileDeployer deployer = new FileDeployer();
        deployer.setInstallingConfiguration(installing);
        deployer.setProject(new ProjectDOMReader().readProject(stream(PROJECT)));
        deployer.setMediaRegistry(mediaRegistry);
        deployer.setFileRegistry(new FileRegistry());
        deployer.addMediaLocation("disk1", media);
        final List<Integer> progress = new ArrayList<Integer>();
        deployer.deployFiles(new ProgressListener() {
            public void progressUpdated(int value) {
                progress.add(value);
            }
        });

        assertEquals("version=new\n", read(config));
        assertEquals("echo run\n", read(script));
        // Only the last progress value is checked: deployment ends at 100.
        assertEquals(100, progress.get(progress.size() - 1).intValue());
        FileRegistryComponent component = deployer.getFileRegistry().getFileRegistryComponent("core");
        assertNotNull(component.findComponentFile(config.getAbsolutePath()));
        assertNotNull(component.findComponentFile(script.getAbsolutePath()));
        // The name comes from the INSTALLED_CONFIGURATION_FILE_NAME property of the installing
        // configuration.
        assertEquals("installed.xml", component.getConsumingProduct("productTSPS").getInstalledConfigurationFileName());
        assertNotNull(component.getConsumingProduct("productTSPS").getConsumingFeature("featureServer"));

        // Rollback returns the directory to its state before the deploy.
        deployer.rollback();
        assertEquals("version=old\n", read(config));
        assertFalse(script.exists());
    }

    /**
     * Replace if newer by version: the project component 1.1 is newer than the installed 1.0, so
     * the installed file is replaced.
     */
    @Test
    public void replaceIfNewerByVersionReplacesFileOfOlderComponent() throws Exception {
        File media = folder.newFolder("media");
        write(new File(media, "files/media.properties"), "media.id=disk1\n");
        write(new File(media, "files/conf/app.properties"), "version=new\n");
        write(new File(media, "files/bin/run.sh"), "echo run\n");
        File home = folder.newFolder("home");
        File config = new File(home, "conf/app.properties");
        write(config, "version=old\n");

        InstallationTaskConfiguration installing = new InstallationTaskConfigurationDOMReader()
            .readInstallationTaskConfiguration(stream(
                "<installationTaskConfiguration>"
                + "<installationDirectory>" + home.getAbsolutePath() + "</installationDirectory>"
                + "<product id=\"productTSPS\"/>"
                + "<productFeatureMap><productFeature id=\"featureServer\" state=\"UPGRADING\"/></productFeatureMap>"
                + "<propertyBundle><property><name>INSTALLED_CONFIGURATION_FILE_NAME</name><value>installed.xml</value></property></propertyBundle>"
                + "</installationTaskConfiguration>"));
        MediaRegistry mediaRegistry = new MediaRegistryDOMReader().readMediaRegistry(stream(MEDIA_REGISTRY));
        FileModification fileModification =
            mediaRegistry.getMedias().get(0).getMediaResource("coreFiles").getFileModification();
        fileModification.setReplaceOption(FileModification.ReplaceOption.REPLACE_IF_NEWER);
        fileModification.setReplaceType(FileModification.ReplaceType.REPLACE_BY_VERSION);
        FileRegistry fileRegistry = new FileRegistry();
        FileRegistryComponent installed = new FileRegistryComponent();
        installed.setID("core");
        installed.setVersion(new Version(null, "1", "0", null, null, null));
        // The installed version is taken from this registry entry for core.
        fileRegistry.addFileRegistryComponent(installed);

        FileDeployer deployer = new FileDeployer();
        deployer.setInstallingConfiguration(installing);
        // Adds a version element to the core component, ahead of its targetLocation.
        deployer.setProject(new ProjectDOMReader().readProject(stream(PROJECT.replace(
            "<targetLocation>", "<version releaseVersion=\"1\" majorVersion=\"1\"/><targetLocation>"))));
        deployer.setMediaRegistry(mediaRegistry);
        deployer.setFileRegistry(fileRegistry);
        deployer.addMediaLocation("disk1", media);
        deployer.deployFiles(new ProgressListener() {
            public void progressUpdated(int value) {
            }
        });

        assertEquals("version=new\n", read(config));
    }

    private static ByteArrayInputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    private static void write(File file, String text) throws Exception {
        // Parent directories are created, since the paths include conf/ and bin/.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
