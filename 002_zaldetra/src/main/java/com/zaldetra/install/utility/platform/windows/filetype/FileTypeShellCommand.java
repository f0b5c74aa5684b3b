package com.zaldetra.install.utility.platform.windows.filetype;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * A class to represent the window file shell commands.
 */
public class FileTypeShellCommand implements PublicallyCloneable<FileTypeShellCommand> {
	
	public static final String ADD_COMMAND = "add";
	public static final String AUTHOR_COMMAND = "author";
	public static final String AUTORUN_COMMAND = "autorun";
	public static final String CLOSE_COMMAND = "close";
	public static final String CONFIG_COMMAND = "config";
	public static final String CONNECT_COMMAND = "connect";
	public static final String CPLOPEN_COMMAND = "cplopen";
	public static final String DATASHEET_COMMAND = "datasheet";
	public static final String DESIGN_COMMAND = "design";
	public static final String DISCONNECT_COMMAND = "disconnect";
	public static final String EDIT_COMMAND = "edit";
	public static final String EDIT_CONNECTION_PROPERTIES_COMMAND = "Edit Connection Properties";
	public static final String EDIT_ENTRY_AND_MODEM_SETTINGS_COMMAND = "Edit entry and modem settings";
	public static final String EDIT_ISDEV_COMMAND = "edit_isdev";
	public static final String EDIT_QUERY_IN_MSQUERY_COMMAND = "Edit_Query_in_MSQuery";
	public static final String EDIT_QUERY_IN_NOTEPAD_COMMAND = "Edit_Query_in_Notepad";
	public static final String EDITWITHVS_COMMAND = "EditWithVS";
	public static final String EXPLORE_COMMAND = "explore";
	public static final String FILEXFER_COMMAND = "filexfer";
	public static final String FIND_COMMAND = "find";
	public static final String GENERATE_TYPELIB_COMMAND = "Generate Typelib";
	public static final String HANG_UP_COMMAND = "Hang Up";
	public static final String IMPORT_COMMAND = "import";
	public static final String INSTALL_COMMAND = "install";
	public static final String LAUNCH_COMMAND = "launch";
	public static final String MANAGE_COMMAND = "manage";
	public static final String NEW_COMMAND = "new";
	public static final String OPEN_COMMAND = "open";
	public static final String OPEN2_COMMAND = "open2";
	public static final String OPENAS_COMMAND = "openas";
	public static final String OPENCHANNEL_COMMAND = "openchannel";
	public static final String OPENHOMEPAGE_COMMAND = "openhomepage";
	public static final String OPENNEW_COMMAND = "opennew";
	public static final String OPEN_WITH_MSDEV_COMMAND = "&Open with MSDev";
	public static final String PLAY_COMMAND = "play";
	public static final String PREVIEW_COMMAND = "preview";
	public static final String PRINT_COMMAND = "print";
	public static final String PRINTTO_COMMAND = "printto";
	public static final String QUICKSTART_COMMAND = "quickstart";
	public static final String REGISTER_COMMAND = "register";
	public static final String REPAIR_COMMAND = "repair";
	public static final String RUNAS_COMMAND = "runas";
	public static final String SETTINGS_COMMAND = "Settings...";
	public static final String SHOW_COMMAND = "show";
	public static final String SUBSCRIBE_COMMAND = "subscribe";
	public static final String UNINSTALL_COMMAND = "uninstall";
	public static final String UNREGISTER_COMMAND = "unregister";
	public static final String VIEW_COMMAND = "view";
	public static final String WHATS_THIS_COMMAND = "What's This?";

	/**
	 * The name of the shell command.
	 */
	private String name_;
	
	/**
	 * The description for the shell command.
	 */
	private String description_;
	
	/**
	 * The command to execute to perform the action associate with this shell
	 * action, or null if this action has a DDE action associated with it
	 * instead.
	 */
	private String command_;
	
	/**
	 * The filename of the executable image to launched to execute this command
	 * as an actual command, or null if this action has a DDE action associated
	 * with it instead.
	 */
	private String commandCommand_;
	
	/**
	 * The DDE parameters, or null if this action does not have DDE information
	 * associated with it.
	 */
	private DDEParameters ddeParameters_;

	/**
	 * Creates a new file type shell command with the specified name.
	 * 
	 * @param name
	 * The name of the new file type shell command.
	 * 
	 * @param description
	 * The description of the new file type shell command.
	 * 
	 * @param command
	 * The command of the new file type shell command.
	 */
	public FileTypeShellCommand(String name, String description, String command) {
		// commandCommand and the DDE parameters start out null. Callers set them afterwards, as
		// clone() and readShellCommands do.
		name_ = name;
		description_ = description;
		command_ = command;
		commandCommand_ = null;
		ddeParameters_ = null;
	}
	
	/**
	 * Gets the name of the shell command.
	 * 
	 * @return
	 * See above.
	 */
	public String getName() {
		return name_;
	}

	/**
	 * Sets the name of the shell command.
	 * 
	 * @param name
	 * See above.
	 */
	public void setName(String name) {
		name_ = name;
	}

	/**
	 * Gets the description for the shell command.
	 * 
	 * @return
	 * See above.
	 */
	public String getDescription() {
		return description_;
	}

	/**
	 * Sets the description for the shell command.
	 * 
	 * @param description
	 * See above.
	 */
	public void setCommandDescription(String description) {
		description_ = description;
	}

	/**
	 * Gets the command associated with this shell command.
	 * 
	 * @return
	 * See above.
	 */
	public String getCommand() {
		return command_;
	}

	/**
	 * Sets the command associated with this shell command.
	 * 
	 * @param command
	 * See above.
	 */
	public void setCommand(String command) {
		command_ = command;
	}

	/**
	 * Gets the filename of the executable image to launched to execute this
	 * command as an actual command.
	 * 
	 * @return
	 * See above.
	 */
	public String getCommandCommand() {
		return commandCommand_;
	}

	/**
	 * Sets the filename of the executable image to launched to execute this
	 * command as an actual command.
	 * 
	 * @param commandCommand
	 * See above.
	 */
	public void setCommandCommand(String commandCommand) {
		commandCommand_ = commandCommand;
	}

	/**
	 * Gets the DDE parameters information.
	 * 
	 * @return
	 * See above.
	 */
	public DDEParameters getDDEParameters() {
		return ddeParameters_;
	}

	/**
	 * Sets the DDE parameters information.
	 * 
	 * @param ddeParameters
	 * See above.
	 */
	public void setDDEParameters(DDEParameters ddeParameters) {
		ddeParameters_ = ddeParameters;
	}

	/**
	 * Creates a deep clone of the file type shell command.
	 * 
	 * @return
	 * A deep clone of this instance of the file type shell command.
	 */
	@Override
	public FileTypeShellCommand clone() {
		// Each field is cloned through a helper that accepts null, so a command with no DDE
		// parameters clones without error.
		String name = CloneHelper.nullableClone(getName());
		String description = CloneHelper.nullableClone(getDescription());
		String command = CloneHelper.nullableClone(getCommand());
		String commandCommand = CloneHelper.nullableClone(getCommandCommand());
		DDEParameters ddeParameters = CloneHelper.nullableClone(getDDEParameters());

		// Only the three constructor arguments go through the constructor. The other two fields
		// must be set after it, or the clone would lose them.
		FileTypeShellCommand result = new FileTypeShellCommand(name, description, command);
		result.setCommandCommand(commandCommand);
		result.setDDEParameters(ddeParameters);
		
		return result;
	}
	
	/**
	 * Compares this instance of the file type shell command to another class to
	 * see if they have logical and persistent equality.
	 * 
	 * @param obj
	 * Another instance of the file type shell command to compare to.
	 * 
	 * @return
	 * True if obj is an instance of the FileTypeShellCommand class and their
	 * logical and persistent attributes are equal, or false otherwise.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		
		// Two commands are equal only when all five fields match. Two null fields count as equal.
		if ((obj != null) && (obj instanceof FileTypeShellCommand)) {
			FileTypeShellCommand other = (FileTypeShellCommand) obj;
			
			String name = getName();
			String otherName = other.getName();
			
			String description = getDescription();
			String otherDescription = other.getDescription();
			
			String command = getCommand();
			String otherCommand = other.getCommand();
			
			String commandCommand = getCommandCommand();
			String otherCommandCommand = other.getCommandCommand();
			
			DDEParameters ddeParameters = getDDEParameters();
			DDEParameters otherDdeParameters = other.getDDEParameters();
			
			if (EqualsHelper.nullableEquals(name, otherName) &&
				EqualsHelper.nullableEquals(description, otherDescription) &&
				EqualsHelper.nullableEquals(command, otherCommand) &&
				EqualsHelper.nullableEquals(commandCommand, otherCommandCommand) &&
				EqualsHelper.nullableEquals(ddeParameters, otherDdeParameters)) {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Gets the hash code for this object.
	 * 
	 * @return
	 * See above.
	 */
	@Override
	public int hashCode() {
		// The hash is built from toString(), which contains the same five fields. Any field added
		// to equals() must also be added to toString(), or equal objects could hash differently.
		return toString().hashCode();
	}

	/**
	 * Gets a human-readable string representation of this instance of the file
	 * type shell command.
	 * 
	 * @return
	 * A human-readable string representaion of this instance of the file type
	 * shell command.
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		
		result.append("[");
		// The runtime class name is included, so the string differs between a subclass and this
		// class even when every field matches.
		result.append("class=" + getClass().getName());
		result.append(",name=" + getName());
		result.append(",description=" + getDescription());
		result.append(",command=" + getCommand());
		result.append(",commandCommand=" + getCommandCommand());
		result.append(",ddeParameters=" + getDDEParameters());
		result.append("]");
		
		return result.toString();
	}
}
