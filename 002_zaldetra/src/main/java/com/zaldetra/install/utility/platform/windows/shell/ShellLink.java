/*
 * Holds the settings for one Windows shell link: working directory, target path, relative path,
 * arguments, description, icon location, show command and hot key. Every field is a plain mutable
 * property, and null or -1 means the value is not set. WindowsShellHelper.createShellLink reads
 * these fields and sends an option only for the ones that are set. clone, equals and toString each
 * cover the same ten fields, and hashCode is built on toString, so hashing follows the same
 * fields.
 */
package com.zaldetra.install.utility.platform.windows.shell;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.List;

public class ShellLink implements PublicallyCloneable<ShellLink> {

	public String getWorkingDirectory() {
		return workingDirectory_;
	}

	public void setWorkingDirectory(String workingDirectory) {
		workingDirectory_ = workingDirectory;
	}

	public String getPath() {
		return path_;
	}

	public void setPath(String path) {
		path_ = path;
	}

	public String getRelativePath() {
		return relativePath_;
	}

	public void setRelativePath(String relativePath) {
		relativePath_ = relativePath;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this link and anything else
	 * that shares the list.
	 */
	public List<String> getArguments() {
		return arguments_;
	}

	/**
	 * Keeps the caller's list by reference. A null list means no -arguments option is written when
	 * the link is created.
	 */
	public void setArguments(List<String> arguments) {
		arguments_ = arguments;
	}

	public String getDescription() {
		return description_;
	}

	public void setDescription(String description) {
		description_ = description;
	}

	public String getIconLocationPath() {
		return iconLocationPath_;
	}

	public void setIconLocationPath(String iconLocationPath) {
		iconLocationPath_ = iconLocationPath;
	}

	/**
	 * Defaults to 0. It only reaches the tool when the icon location path is non-null.
	 */
	public int getIconLocationIndex() {
		return iconLocationIndex_;
	}

	public void setIconLocationIndex(int iconLocationIndex) {
		iconLocationIndex_ = iconLocationIndex;
	}

	public int getShowCommand() {
		return showCommand_;
	}

	/**
	 * A negative value, such as the default -1, leaves the show command out of the tool input.
	 */
	public void setShowCommand(int showCommand) {
		showCommand_ = showCommand;
	}

	public int getHotKeyVirtualKeyCode() {
		return hotKeyVirtualKeyCode_;
	}

	/**
	 * Negative values leave the hot key key code out of the tool input, just as for the show
	 * command.
	 */
	public void setHotKeyVirtualKeyCode(int hotKeyVirtualKeyCode) {
		hotKeyVirtualKeyCode_ = hotKeyVirtualKeyCode;
	}

	public int getHotKeyModifiers() {
		return hotKeyModifiers_;
	}

	/**
	 * Negative values leave the hot key modifiers out of the tool input.
	 */
	public void setHotKeyModifiers(int hotKeyModifiers) {
		hotKeyModifiers_ = hotKeyModifiers;
	}

	/**
	 * Builds a new ShellLink through its setters. The five strings go through
	 * CloneHelper.nullableClone and the argument list through CloneHelper.nullableCloneString. The
	 * four ints are copied directly.
	 */
	@Override
	public ShellLink clone() {
		String workingDirectory = CloneHelper
				.nullableClone(getWorkingDirectory());
		String path = CloneHelper.nullableClone(getPath());
		String relativePath = CloneHelper.nullableClone(getRelativePath());
		List<String> arguments = CloneHelper
				.nullableCloneString(getArguments());
		String description = CloneHelper.nullableClone(getDescription());
		String iconLocationPath = CloneHelper
				.nullableClone(getIconLocationPath());
		int iconLocationIndex = getIconLocationIndex();
		int showCommand = getShowCommand();
		int hotKeyVirtualKeyCode = getHotKeyVirtualKeyCode();
		int hotKeyModifiers = getHotKeyModifiers();
		ShellLink result = new ShellLink();
		result.setWorkingDirectory(workingDirectory);
		result.setPath(path);
		result.setRelativePath(relativePath);
		result.setArguments(arguments);
		result.setDescription(description);
		result.setIconLocationPath(iconLocationPath);
		result.setIconLocationIndex(iconLocationIndex);
		result.setShowCommand(showCommand);
		result.setHotKeyVirtualKeyCode(hotKeyVirtualKeyCode);
		result.setHotKeyModifiers(hotKeyModifiers);
		return result;
	}

	/**
	 * Matches only a ShellLink, or a subclass since the check uses instanceof, whose ten fields
	 * all match. Reference fields are compared with EqualsHelper.nullableEquals and ints with ==.
	 * The && chain stops at the first field that differs.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if ((obj != null) && (obj instanceof ShellLink)) {
			ShellLink inst = (ShellLink) obj;

			String workingDirectory = getWorkingDirectory();
			String otherWorkingDirectory = inst.getWorkingDirectory();
			String path = getPath();
			String otherPath = inst.getPath();
			String relativePath = getRelativePath();
			String otherRelativePath = inst.getRelativePath();
			List<String> arguments = getArguments();
			List<String> otherArguments = inst.getArguments();
			String description = getDescription();
			String otherDescription = inst.getDescription();
			String iconLocationPath = getIconLocationPath();
			String otherIconLocationPath = inst.getIconLocationPath();
			int iconLocationIndex = getIconLocationIndex();
			int otherIconLocationIndex = inst.getIconLocationIndex();
			int showCommand = getShowCommand();
			int otherShowCommand = inst.getShowCommand();
			int hotKeyVirtualKeyCode = getHotKeyVirtualKeyCode();
			int otherHotKeyVirtualKeyCode = inst.getHotKeyVirtualKeyCode();
			int hotKeyModifiers = getHotKeyModifiers();
			int otherHotKeyModifiers = inst.getHotKeyModifiers();

			if (EqualsHelper.nullableEquals(workingDirectory,
					otherWorkingDirectory)
					&& EqualsHelper.nullableEquals(path, otherPath)
					&& EqualsHelper.nullableEquals(relativePath,
							otherRelativePath)
					&& EqualsHelper.nullableEquals(arguments, otherArguments)
					&& EqualsHelper.nullableEquals(description,
							otherDescription)
					&& EqualsHelper.nullableEquals(iconLocationPath,
							otherIconLocationPath)
					&& (iconLocationIndex == otherIconLocationIndex)
					&& (showCommand == otherShowCommand)
					&& (hotKeyVirtualKeyCode == otherHotKeyVirtualKeyCode)
					&& (hotKeyModifiers == otherHotKeyModifiers)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Hashes the toString text, which lists the same fields that equals compares. Two ShellLink
	 * objects with the same values therefore give the same text and the same hash. The string is
	 * rebuilt on every call.
	 */
	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}

	/**
	 * Produces text such as
	 * "[class=...ShellLink,workingDirectory=null,path=C:\app.exe,...,showCommand=-1,hotKeyVirtualKeyCode=-1,hotKeyModifiers=-1]".
	 * Null strings print as "null" through string concatenation, and the argument list is rendered
	 * by ToStringHelper.
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[");

		result.append("class="
				+ this.getClass() /* NOPMD - doesn't allow getClass() */
						.getName());
		result.append(",workingDirectory=" + getWorkingDirectory());
		result.append(",path=" + getPath());
		result.append(",relativePath=" + getRelativePath());
		result.append(",arguments=" + ToStringHelper.toString(getArguments()));
		result.append(",description=" + getDescription());
		result.append(",iconLocationPath=" + getIconLocationPath());
		result.append(",iconLocationIndex=" + getIconLocationIndex());
		result.append(",showCommand=" + getShowCommand());
		result.append(",hotKeyVirtualKeyCode=" + getHotKeyVirtualKeyCode());
		result.append(",hotKeyModifiers=" + getHotKeyModifiers());

		result.append("]");
		return result.toString();
	}

	/**
	 * All reference fields start as null, meaning unset. The show command and both hot key values
	 * start at -1, which createShellLink treats as unset.
	 */
	private String workingDirectory_ = null;
	private String path_ = null;
	private String relativePath_ = null;
	private List<String> arguments_ = null;
	private String description_ = null;
	private String iconLocationPath_ = null;
	private int iconLocationIndex_ = 0;
	private int showCommand_ = -1;
	private int hotKeyVirtualKeyCode_ = -1;
	private int hotKeyModifiers_ = -1;

}
