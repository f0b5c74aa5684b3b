package com.zaldetra.install.utility.remote;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.io.ServerConnectionInformation;
import com.zaldetra.install.utility.platform.SystemProcess;

import java.io.File;
import java.io.Serializable;

/**
 * Stores information about a tail of a file.
 *
 */
public class RemoteTailInformation implements PublicallyCloneable<RemoteTailInformation>,
        DataStructureConverter<RemoteTailInformation>, Serializable {
    private static final long serialVersionUID = 1L;

    private SystemProcess systemProcess_;
    private ServerConnectionInformation serverConnectionInformation_;
    private String remoteFilePath_;
    private File localFile_;

    /**
     * Gets the {@link SystemProcess} that is performing the tail.
     *
     * @return The {@link SystemProcess} that is performing the tail.
     */
    public SystemProcess getSystemProcess() {
        return systemProcess_;
    }

    /**
     * Sets the {@link SystemProcess} that is performing the tail.
     *
     * @param systemProcess The {@link SystemProcess} that is performing the tail.
     */
    public void setSystemProcess(SystemProcess systemProcess) {
        systemProcess_ = systemProcess;
    }

    /**
     * Gets the {@link ServerConnectionInformation} information that was used to tail the
     * file specified.
     *
     * @return The {@link ServerConnectionInformation} information that was used to tail the
     *         file specified.
     */
    public ServerConnectionInformation getServerConnectionInformation() {
        return serverConnectionInformation_;
    }

    /**
     * Sets the {@link ServerConnectionInformation} information that was used to tail the
     * file specified.
     *
     * @param serverConnectionInformation The {@link ServerConnectionInformation} information
     *                                    that was used to tail the file specified.
     */
    public void setServerConnectionInformation(ServerConnectionInformation
            serverConnectionInformation) {
        serverConnectionInformation_ = serverConnectionInformation;
    }

    /**
     * Gets the remote file path that is being tailed.
     *
     * @return The remote file path that is being tailed.
     */
    public String getRemoteFilePath() {
        return remoteFilePath_;
    }

    /**
     * Sets the remote file path that is being tailed.
     *
     * @param remoteFilePath The remote file path that is being tailed.
     */
    public void setRemoteFilePath(String remoteFilePath) {
        remoteFilePath_ = remoteFilePath;
    }

    /**
     * Gets the local tail output file.
     *
     * @return The local tail output file.
     */
    public File getLocalFile() {
        return localFile_;
    }

    /**
     * Sets the local tail output file.
     *
     * @param localFile The local tail output file.
     */
    public void setLocalFile(File localFile) {
        localFile_ = localFile;
    }

    /**
     * Gets a complete deep clone of this class.
     *
     * @return A complete deep clone of this class.
     */
    @Override
    public RemoteTailInformation clone() {
        // Each field is copied through CloneHelper.nullableClone, so null fields stay null in the
        // copy.
        SystemProcess systemProcess = CloneHelper.nullableClone(getSystemProcess());
        ServerConnectionInformation serverConnectionInformation =
                CloneHelper.nullableClone(getServerConnectionInformation());
        String remoteFilePath = CloneHelper.nullableClone(getRemoteFilePath());
        File localFile = CloneHelper.nullableClone(getLocalFile());

        RemoteTailInformation result = new RemoteTailInformation();
        result.setSystemProcess(systemProcess);
        result.setServerConnectionInformation(serverConnectionInformation);
        result.setRemoteFilePath(remoteFilePath);
        result.setLocalFile(localFile);

        return result;
    }

    /**
     * Creates an instance of {@link RemoteTailInformation} class based on the
     * given {@link DataStructure}.
     *
     * @param dataStructure The data structure represent the object.
     * @return The instance of {@link RemoteTailInformation}.
     * @throws IncompatibleDataStructureException Indicate the given data structure is incompatible.
     */
    public RemoteTailInformation convertFromDataStructure(DataStructure dataStructure)
            throws IncompatibleDataStructureException {
        // Keys missing from the data structure leave the matching field null. This mirrors
        // convertToDataStructure, which skips null fields.
        RemoteTailInformation result = new RemoteTailInformation();
        DataStructure systemProcessDataStructure = dataStructure.getDataStructure("systemProcess");

        if (systemProcessDataStructure != null) {
            // The empty-argument SystemProcess serves only as the receiver for
            // convertFromDataStructure. Its returned value is what gets stored.
            SystemProcess systemProcess = new SystemProcess("", "", "", "", "");
            result.setSystemProcess(systemProcess.convertFromDataStructure(systemProcessDataStructure));
        }

        DataStructure serverConnectionInformationDataStructure =
                dataStructure.getDataStructure("serverConnectionInformation");

        if (serverConnectionInformationDataStructure != null) {
            // As with SystemProcess, this instance is only used to call convertFromDataStructure.
            ServerConnectionInformation serverConnectionInformation = new ServerConnectionInformation();
            result.setServerConnectionInformation(serverConnectionInformation.convertFromDataStructure(
                    serverConnectionInformationDataStructure));
        }

        String remoteFilePath = dataStructure.getDataStructurePrimitiveValue("remoteFilePath", null);
        result.setRemoteFilePath(remoteFilePath);
        // The path was written as an absolute-path string, so a File is rebuilt from it. A missing
        // key gives a null File.
        String localFile = dataStructure.getDataStructurePrimitiveValue("localFile", null);
        result.setLocalFile(localFile != null ? new File(localFile) : null);

        return result;
    }

    /**
     * Gets the instance of {@link DataStructure} that representing the fields in the
     * object.
     *
     * @param id The name of the object.
     * @param obj The object.
     * @return An instance of {@link DataStructure}.
     */
    public DataStructure convertToDataStructure(String id, RemoteTailInformation obj) {
        // The keys used here, "systemProcess", "serverConnectionInformation", "remoteFilePath" and
        // "localFile", must match those read in convertFromDataStructure.
        DataStructure result = new DataStructure(id, obj.getClass());

        SystemProcess systemProcess = obj.getSystemProcess();

        // Null fields are left out entirely rather than written as empty entries. The reader
        // relies on their absence to restore null.
        if (systemProcess != null) {
            result.add(systemProcess.convertToDataStructure("systemProcess", systemProcess));
        }

        ServerConnectionInformation serverConnectionInformation = obj.getServerConnectionInformation();

        if (serverConnectionInformation != null) {
            result.add(serverConnectionInformation.convertToDataStructure("serverConnectionInformation",
                    serverConnectionInformation));
        }

        String remoteFilePath = obj.getRemoteFilePath();

        if (remoteFilePath != null) {
            result.add(new DataStructurePrimitive("remoteFilePath", "String", remoteFilePath));
        }

        File localFile = obj.getLocalFile();

        if (localFile != null) {
            // The local file is stored as its absolute path. A relative File therefore comes back
            // absolute after a round trip.
            result.add(new DataStructurePrimitive("localFile", "String", localFile.getAbsolutePath()));
        }

        return result;
    }

    /**
     * Compares this class with another class for equality.
     *
     * @param obj The other class to compare.
     * @return boolean True if the other class matches this class.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        // All four fields must match, compared null-safely through EqualsHelper.
        if ((obj != null) && (obj instanceof RemoteTailInformation)) {
            RemoteTailInformation remoteTailInformation = (RemoteTailInformation) obj;

            SystemProcess systemProcess = getSystemProcess();
            SystemProcess otherSystemProcess = remoteTailInformation.getSystemProcess();

            ServerConnectionInformation serverConnectionInformation = getServerConnectionInformation();
            ServerConnectionInformation otherServerConnectionInformation =
                    remoteTailInformation.getServerConnectionInformation();

            String remoteFilePath = getRemoteFilePath();
            String otherRemoteFilePath = remoteTailInformation.getRemoteFilePath();

            File localFile = getLocalFile();
            File otherLocalFile = remoteTailInformation.getLocalFile();

            if (EqualsHelper.nullableEquals(systemProcess, otherSystemProcess) &&
                    EqualsHelper.nullableEquals(serverConnectionInformation, otherServerConnectionInformation) &&
                    EqualsHelper.nullableEquals(remoteFilePath, otherRemoteFilePath) &&
                    EqualsHelper.nullableEquals(localFile, otherLocalFile)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Gets the hash code based on the String representation of this class.
     *
     * @return int the hash code for this class
     */
    @Override
    public int hashCode() {
        // Built from toString(), so the hash changes when any field changes. Mutating an instance
        // held in a hash-based collection makes it unfindable.
        return toString().hashCode();
    }

    /**
     * Returns a String representation of this class.
     *
     * @return A String representation of this class.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + getClass().getName());
        // This relies on the toString() of SystemProcess and ServerConnectionInformation, so their
        // text also feeds hashCode().
        result.append(",systemProcess=" + getSystemProcess());
        result.append(",serverConnectionInformation=" + getServerConnectionInformation());
        result.append(",remoteFilePath=" + getRemoteFilePath());
        result.append(",localFile=" + ToStringHelper.toString(getLocalFile()));
        result.append("]");

        return result.toString();
    }
}
