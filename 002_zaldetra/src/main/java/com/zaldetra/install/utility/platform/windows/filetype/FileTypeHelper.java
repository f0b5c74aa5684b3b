package com.zaldetra.install.utility.platform.windows.filetype;

import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.registry.RegistryHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;
import com.zaldetra.install.utility.platform.windows.registry.RegistryValue;
import com.zaldetra.install.utility.text.mime.MIMEContentType;

import java.util.Iterator;

/**
 * Implements the helper class that allows the management of file types and
 * file shell settings on the windows platform.
 */
public final class FileTypeHelper {
	/**
	 * Every registry key this class builds is opened under this one root, so extensions and
	 * internal type names share the same hive.
	 */
	public static final int FILE_TYPE_HKEY = 0;
	
	/**
	 * These are registry value and subkey names. read() compares names by string, so renaming one
	 * here breaks reading entries written with the old name.
	 */
	private static final String CONTENT_TYPE = "Content Type";
	private static final String INFO_TIP = "InfoTip";
	private static final String FRIENDLY_TYPE_NAME = "FriendlyTypeName";
	private static final String ALWAYS_SHOW_EXT = "AlwaysShowExt";
	private static final String NEVER_SHOW_EXT = "NeverShowExt";
	private static final String NO_OPEN = "NoOpen";
	private static final String DEFAULT_ICON = "DefaultIcon";
	private static final String SHELL = "shell";
	private static final String COMMAND = "command";
	private static final String DDEEXEC = "ddeexec";
	private static final String APPLICATION = "Application";
	private static final String IF_EXEC = "IfExec";
	private static final String TOPIC = "Topic";
	private static final String NO_ACTIVATE_HANDLER = "NoActivateHandler";
	
	/**
	 * A stored singleton reference of the helper to prevent us from continually
	 * having to create new instances of this class.
	 */
	private static FileTypeHelper impl_;
	
	/**
	 * Gets the singleton instance of the file type helper.
	 * 
	 * @return
	 * Returns a singleton instance of the file type helper or null if such a
	 * helper cannot be created on the current platform.
	 */
	public static FileTypeHelper getInstance() {
		// This lazy set-up is unsynchronised. On a platform outside the Windows family impl_ stays
		// null, so every call rebuilds the OperatingSystem check and returns null again.
		if (impl_ == null) {
			OperatingSystem os = new OperatingSystem();
			if (WindowsOperatingSystemFamily.isMember(os)) {
				impl_ = new FileTypeHelper();
			}
		}
		
		return impl_;
	}
	
	/**
	 * Creates a file type.
	 * 
	 * @param fileType
	 * The file type to create; nothing is done if it is null.
	 */
	public void create(FileType fileType) {
		RegistryHelper registryHelper = RegistryHelper.getInstance();
		if ((registryHelper != null) && (fileType != null)) {
			String extension = fileType.getExtension();
			String internalName = fileType.getInternalName();
			RegistryKey extensionKey = new RegistryKey(FILE_TYPE_HKEY, extension);
			RegistryKey fileTypeKey = new RegistryKey(FILE_TYPE_HKEY, internalName);
			
			// The unnamed (default) value of the extension key holds the internal name. read() and
			// delete() follow only this value to find the file type key, so it must always be
			// written.
			RegistryValue defaultExtensionValue = new RegistryValue(null, internalName, RegistryValue.REG_SZ);
			extensionKey.addValue(defaultExtensionValue);
			
			MIMEContentType contentType = fileType.getContentType();
			if (contentType != null) {
				// Content Type and InfoTip go on the extension key, while the description,
				// FriendlyTypeName and the flags go on the file type key. read() looks for each
				// value in the same place it is written here.
				RegistryValue contentTypeValue = new RegistryValue(CONTENT_TYPE, contentType.toString(), RegistryValue.REG_SZ);
				extensionKey.addValue(contentTypeValue);
			}
			
			String description = fileType.getDescription();
			if (description != null) {
				RegistryValue defaultFileTypeValue = new RegistryValue(null, description, RegistryValue.REG_SZ);
				fileTypeKey.addValue(defaultFileTypeValue);
			}

			String infoTip = fileType.getInfoTip();
			if (infoTip != null) {
				RegistryValue infoTipValue = new RegistryValue(INFO_TIP, infoTip, RegistryValue.REG_SZ);
				extensionKey.addValue(infoTipValue);
			}
			
			String friendlyTypeName = fileType.getFriendlyTypeName();
			if (friendlyTypeName != null) {
				RegistryValue friendlyTypeNameValue = new RegistryValue(FRIENDLY_TYPE_NAME, friendlyTypeName, RegistryValue.REG_SZ);
				fileTypeKey.addValue(friendlyTypeNameValue);
			}

			if (fileType.getAlwaysShowExt()) {
				// The flags are stored as empty strings. read() checks only whether the value name
				// is present, ignoring case, so the data is never used.
				RegistryValue alwaysShowExtValue = new RegistryValue(ALWAYS_SHOW_EXT, "", RegistryValue.REG_SZ);
				fileTypeKey.addValue(alwaysShowExtValue);
			}
			
			if (fileType.getNeverShowExt()) {
				RegistryValue neverShowExtValue = new RegistryValue(NEVER_SHOW_EXT, "", RegistryValue.REG_SZ);
				fileTypeKey.addValue(neverShowExtValue);
			}
			
			if (fileType.getNoOpen()) {
				RegistryValue noOpenValue = new RegistryValue(NO_OPEN, "", RegistryValue.REG_SZ);
				fileTypeKey.addValue(noOpenValue);
			}

			// Both keys are created only after all their values are attached. The icon and shell
			// subkeys are then written separately, under paths built from the internal name.
			registryHelper.createRegistryKey(extensionKey, true);
			registryHelper.createRegistryKey(fileTypeKey, true);
			
			// Create the information in the default icon for the file type.
			createDefaultIcon(fileType);
			
			// Create the shell commands for the file type.
			createShellCommands(fileType);
		}
	}
	
	/**
	 * Reads a file type.
	 * 
	 * @param extension
	 * The extension to read information about.
	 * 
	 * @return
	 * The created file type or null if the registry cannot be accessed or if
	 * the specified extension is not associated with a registered file type.
	 */
	public FileType read(String extension) {
		FileType result = null;
		
		RegistryHelper registryHelper = RegistryHelper.getInstance();
		if (registryHelper != null) {
			RegistryKey extensionKey = new RegistryKey(FILE_TYPE_HKEY, extension);
			// The key is read back and replaced. A null result means the extension is not
			// registered, and the method then returns null.
			extensionKey = registryHelper.readRegistryKey(extensionKey, true);
			if (extensionKey != null) {
				RegistryValue fileTypeValue = extensionKey.getValue(null);
				if (fileTypeValue != null) {
					String internalName = fileTypeValue.getValue();
					
					RegistryKey fileTypeKey = new RegistryKey(FILE_TYPE_HKEY, internalName);
					fileTypeKey = registryHelper.readRegistryKey(fileTypeKey, true);
					if (fileTypeKey != null) {
						String description = null;
						// A missing description still produces a FileType. Only a missing
						// extension key, internal-name value or file type key gives null.
						RegistryValue value = fileTypeKey.getValue(null);
						if (value != null) {
							description = value.getValue();
						}
						
						result = new FileType(extension, internalName, description);
						
						value = extensionKey.getValue(CONTENT_TYPE);
						if (value != null) {
							// If the stored content type cannot be parsed, it is dropped rather
							// than failing the whole read.
							try {
								result.setContentType(MIMEContentType.parseMIMEContentType(value.getValue()));
							}
							catch (Exception e) {
								// do nothing - just don't set the content type
								// information.
							}
						}
						
						value = extensionKey.getValue(INFO_TIP);
						if (value != null) {
							result.setInfoTip(value.getValue());
						}
						
						value = fileTypeKey.getValue(FRIENDLY_TYPE_NAME);
						if (value != null) {
							result.setFriendlyTypeName(value.getValue());
						}

						// Every value on the file type key is scanned. A flag counts as set
						// whenever its name appears, whatever its data.
						Iterator<RegistryValue> iter = fileTypeKey.getValues().iterator();
						while (iter.hasNext()) {
							value = iter.next();
							String name = value.getName();
							if (name != null) {
								if (name.equalsIgnoreCase(ALWAYS_SHOW_EXT)) {
									result.setAlwaysShowExt(true);
								}
								else if (name.equalsIgnoreCase(NEVER_SHOW_EXT)) {
									result.setNeverShowExt(true);
								}
								else if (name.equalsIgnoreCase(NO_OPEN)) {
									result.setNoOpen(true);
								}
							}
						}
						
						readDefaultIcon(result, fileTypeKey);
						readShellCommands(result, fileTypeKey);
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Deletes the registry information about the specified file type.
	 * 
	 * @param extension
	 * The extension to delete.
	 * 
	 * @param deleteFileType
	 * If true, the file type addressed by this extension will also be deleted.
	 */
	public void delete(String extension, boolean deleteFileType) {
		RegistryHelper registryHelper = RegistryHelper.getInstance();
		if (registryHelper != null) {
			RegistryKey extensionKey = new RegistryKey(FILE_TYPE_HKEY, extension);
			// The link to the file type must be read before the extension key is deleted.
			// Afterwards the internal name can no longer be found.
			RegistryValue fileTypeValue = registryHelper.readRegistryValue(extensionKey, null);
			registryHelper.deleteRegistryKey(extensionKey, true);
			
			// Without a stored internal name, only the extension key is removed, even when
			// deleteFileType is true.
			if (deleteFileType && (fileTypeValue != null)) {
				String fileType = fileTypeValue.getValue();
				RegistryKey fileTypeKey = new RegistryKey(FILE_TYPE_HKEY, fileType);
				registryHelper.deleteRegistryKey(fileTypeKey, true);
			}
		}
	}
	
	/**
	 * Creates the default icon for the file type.
	 * 
	 * @param fileType
	 * The file type.
	 */
	private void createDefaultIcon(FileType fileType) {
		RegistryHelper registryHelper = RegistryHelper.getInstance();
		if ((registryHelper != null) && (fileType != null)) {
			FileTypeDefaultIcon defaultIcon = fileType.getDefaultIcon();
			if (defaultIcon != null) {
				// Example: internal name "txtfile" gives the path "txtfile\DefaultIcon".
				String defaultIconPath = fileType.getInternalName() +
					"\\" + DEFAULT_ICON;
				
				RegistryKey defaultIconKey = new RegistryKey(FILE_TYPE_HKEY, defaultIconPath);
				String iconLocator = defaultIcon.getIconLocator();
				RegistryValue defaultIconValue = new RegistryValue(null, iconLocator, RegistryValue.REG_SZ);
				defaultIconKey.addValue(defaultIconValue);
				
				registryHelper.createRegistryKey(defaultIconKey, true);
			}
		}
	}
	
	/**
	 * Creates the shell commands for the file type.
	 * 
	 * @param fileType
	 * The file type.
	 */
	private void createShellCommands(FileType fileType) {
		RegistryHelper registryHelper = RegistryHelper.getInstance();
		if ((registryHelper != null) && (fileType != null)) {
			String defaultCommand = fileType.getDefaultCommand();
			String shellPath = fileType.getInternalName() +
				"\\" + SHELL;
			
			// The default command is written as the unnamed value of the shell key. A shell key
			// can therefore exist even when no shell commands are listed.
			if (defaultCommand != null) {
				RegistryKey key = new RegistryKey(FILE_TYPE_HKEY, shellPath);
				RegistryValue value = new RegistryValue(null, defaultCommand,
					RegistryValue.REG_SZ);
				registryHelper.createRegistryValue(key, value);
			}
			
			Iterator<FileTypeShellCommand> shellCommandsIter = fileType.getShellCommands().iterator();
			while (shellCommandsIter.hasNext()) {
				FileTypeShellCommand shellCommand = shellCommandsIter.next();
				
				// The command name becomes a path segment, for example "txtfile\shell\open". A
				// name that itself contains a backslash would produce a deeper key.
				String commandPath = shellPath +
					"\\" + shellCommand.getName();
				
				RegistryKey commandKey = new RegistryKey(FILE_TYPE_HKEY, commandPath);
				String description = shellCommand.getDescription();
				if (description != null) {
					RegistryValue descriptionValue = new RegistryValue(null, description, RegistryValue.REG_SZ);
					commandKey.addValue(descriptionValue);
				}
				
				String command = shellCommand.getCommand();
				if (command != null) {
					// "command" is used twice. It is a subkey whose default value holds the
					// command line, and also a value of the same name on the command key holding
					// the commandCommand. readShellCommands reads both back separately.
					RegistryKey commandSubkey = new RegistryKey(commandKey, COMMAND);
					RegistryValue commandSubkeyValue = new RegistryValue(null, command, RegistryValue.REG_EXPAND_SZ);
					commandSubkey.addValue(commandSubkeyValue);
					commandKey.addSubkey(commandSubkey);
				}
				
				String commandCommand = shellCommand.getCommandCommand();
				if (commandCommand != null) {
					RegistryValue commandCommandValue = new RegistryValue(COMMAND, commandCommand, RegistryValue.REG_EXPAND_SZ);
					commandKey.addValue(commandCommandValue);
				}
				
				registryHelper.createRegistryKey(commandKey, true);
				
				// The DDE key is written after its command key, as a sibling subkey under that
				// command key.
				createDDEParameters(fileType, shellCommand);
			}
		}
	}
	
	/**
	 * Creates the DDE parameters for the file type shell command.
	 * 
	 * @param fileType
	 * The file type.
	 * 
	 * @param shellCommand
	 * The shell command.
	 */
	private void createDDEParameters(FileType fileType, FileTypeShellCommand shellCommand) {
		RegistryHelper registryHelper = RegistryHelper.getInstance();
		// fileType is not checked here. Its only caller has already rejected null.
		if ((registryHelper != null) && (shellCommand != null)) {
			DDEParameters ddeParameters = shellCommand.getDDEParameters();
			if (ddeParameters != null) {
				// Example: "txtfile\shell\open\ddeexec".
				String ddeexecPath = fileType.getInternalName() +
					"\\" + SHELL +
					"\\" + shellCommand.getName() +
					"\\" + DDEEXEC;
				
				RegistryKey ddeexecKey = new RegistryKey(FILE_TYPE_HKEY, ddeexecPath);
				String message = ddeParameters.getMessage();
				if (message != null) {
					RegistryValue messageValue = new RegistryValue(null, message, RegistryValue.REG_SZ);
					ddeexecKey.addValue(messageValue);
				}
				
				String application = ddeParameters.getApplication();
				if (application != null) {
					RegistryKey applicationKey = new RegistryKey(ddeexecKey, APPLICATION);
					RegistryValue applicationValue = new RegistryValue(null, application, RegistryValue.REG_SZ);
					applicationKey.addValue(applicationValue);
					ddeexecKey.addSubkey(applicationKey);
				}
				
				String ifExec = ddeParameters.getIfExec();
				if (ifExec != null) {
					RegistryKey ifExecKey = new RegistryKey(ddeexecKey, IF_EXEC);
					RegistryValue ifExecValue = new RegistryValue(null, ifExec, RegistryValue.REG_SZ);
					ifExecKey.addValue(ifExecValue);
					ddeexecKey.addSubkey(ifExecKey);
				}
				
				String topic = ddeParameters.getTopic();
				if (topic != null) {
					RegistryKey topicKey = new RegistryKey(ddeexecKey, TOPIC);
					RegistryValue topicValue = new RegistryValue(null, topic, RegistryValue.REG_SZ);
					topicKey.addValue(topicValue);
					ddeexecKey.addSubkey(topicKey);
				}
				
				// Like the file type flags, NoActivateHandler is stored as an empty string and
				// only its presence matters.
				if (ddeParameters.getNoActivateHandler()) {
					RegistryValue noActivateHandlerValue = new RegistryValue(NO_ACTIVATE_HANDLER, "", RegistryValue.REG_SZ);
					ddeexecKey.addValue(noActivateHandlerValue);
				}
				
				registryHelper.createRegistryKey(ddeexecKey, true);
			}
		}
	}
	
	/**
	 * Reads the file type's default icon from the registry.
	 * 
	 * @param fileType
	 * The file type to read.
	 * 
	 * @param fileTypeKey
	 * The registry key for the file type within the file type hive.
	 */
	private void readDefaultIcon(FileType fileType, RegistryKey fileTypeKey) {
		if (fileTypeKey != null) {
			RegistryKey defaultIconKey = fileTypeKey.getSubkey(DEFAULT_ICON);
			if (defaultIconKey != null) {
				RegistryValue value = defaultIconKey.getValue(null);
				if (value != null) {
					String iconLocator = value.getValue();
					FileTypeDefaultIcon icon = new FileTypeDefaultIcon(iconLocator);
					fileType.setDefaultIcon(icon);
				}
			}
		}
	}
	
	/**
	 * Reads the file type's shellCommands from the registry.
	 * 
	 * @param fileType
	 * The file type to read.
	 * 
	 * @param fileTypeKey
	 * The registry key for the file type within the file type hive.
	 */
	private void readShellCommands(FileType fileType, RegistryKey fileTypeKey) {
		if (fileTypeKey != null) {
			RegistryKey shellRegistryKey = fileTypeKey.getSubkey(SHELL);
			if (shellRegistryKey != null) {
				RegistryValue value = shellRegistryKey.getValue(null);
				if (value != null) {
					fileType.setDefaultCommand(value.getValue());
				}
				
				// Every subkey of shell becomes a shell command, even one with no values. In that
				// case its description and command stay null.
				Iterator<RegistryKey> iter = shellRegistryKey.getSubkeys().iterator();
				while (iter.hasNext()) {
					RegistryKey current = iter.next();
					String commandName = current.getName();
					
					String description = null;
					value = current.getValue(null);
					if (value != null) {
						description = value.getValue();
					}
					
					String command = null;
					RegistryKey key = current.getSubkey(COMMAND);
					if (key != null) {
						value = key.getValue(null);
						if (value != null) {
							command = value.getValue();
						}
					}
					
					FileTypeShellCommand shellCommand = new FileTypeShellCommand(commandName, description, command);
					value = current.getValue(COMMAND);
					if (value != null) {
						shellCommand.setCommandCommand(value.getValue());
					}
					
					readDDEParameters(shellCommand, current);
					
					fileType.addShellCommand(shellCommand);
				}
			}
		}
	}
	
	/**
	 * Reads the file type's DDE parameters from the registry.
	 * 
	 * @param shellCommand
	 * The shell command to set the DDE parameters on.
	 * 
	 * @param commandKey
	 * The registry key for the command within the shell subkey.
	 */
	private void readDDEParameters(FileTypeShellCommand shellCommand, RegistryKey commandKey) {
		// A command without a ddeexec subkey keeps null DDE parameters.
		RegistryKey ddeexecKey = commandKey.getSubkey(DDEEXEC);
		if (ddeexecKey != null) {
			String message = null;
			RegistryValue value = ddeexecKey.getValue(null);
			if (value != null) {
				message = value.getValue();
			}
			
			String application = null;
			RegistryKey key = ddeexecKey.getSubkey(APPLICATION);
			if (key != null) {
				value = key.getValue(null);
				if (value != null) {
					application = value.getValue();
				}
			}
			
			String ifExec = null;
			key = ddeexecKey.getSubkey(IF_EXEC);
			if (key != null) {
				value = key.getValue(null);
				if (value != null) {
					ifExec = value.getValue();
				}
			}
			
			String topic = null;
			key = ddeexecKey.getSubkey(TOPIC);
			if (key != null) {
				value = key.getValue(null);
				if (value != null) {
					topic = value.getValue();
				}
			}
			
			DDEParameters ddeParameters = new DDEParameters(message, application, ifExec, topic);
			
			Iterator<RegistryValue> iter = ddeexecKey.getValues().iterator();
			while (iter.hasNext()) {
				value = iter.next();
				String name = value.getName();
				// This name is matched exactly, so it is case-sensitive, unlike the flag names in
				// read().
				if ((name != null) && (name.equals(NO_ACTIVATE_HANDLER))) {
					ddeParameters.setNoActivateHandler(true);
				}
			}
			
			shellCommand.setDDEParameters(ddeParameters);
		}
	}
	
    /**
     * Prohibits external instantiation.
     */
    private FileTypeHelper() {
    }
}
