/*
 * Keeps an ordered list of installation-history entries and converts it to and from the generic
 * DataStructure tree. Writing walks the list, picks each entry's converter with an instanceof
 * chain and stores the results under "installEntries" with ids "[0]", "[1]" and so on. Reading
 * checks the datatype, then builds a fresh history by matching each child's datatype string
 * against nine entry class names. Callers see the list only through an unmodifiable view, so every
 * change goes through the add and remove methods.
 */
package com.zaldetra.install.product.base.registry;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.DataStructureListConverter;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class InstallHistory implements PublicallyCloneable<InstallHistory>, DataStructureConverter<InstallHistory>, Serializable, Iterable<AbstractInstallationEntry> {
	
	/**
	 * Fixed stream version for Java serialization; changing it makes histories serialized under
	 * the old value fail to deserialize with InvalidClassException.
	 */
	private final static long serialVersionUID = 1;
	
	/**
	 * Backing list in insertion order; as an ArrayList it accepts duplicates and nulls. It is
	 * created once in the constructor and never reassigned here.
	 */
	private List<AbstractInstallationEntry> installEntries_;
	
	public InstallHistory() {
		installEntries_ = new ArrayList<AbstractInstallationEntry>();
	}
	
	/**
	 * Appends without any check, so the same entry can appear twice; call order decides the order
	 * in which entries are later written.
	 */
	public void addInstallEntry(AbstractInstallationEntry entry) {
		installEntries_.add(entry);
	}
	
	/**
	 * Iterates the unmodifiable view, so remove on the returned iterator throws
	 * UnsupportedOperationException.
	 */
	public Iterator<AbstractInstallationEntry> iterator() {
		return getInstallEntries().iterator();
	}
	
	/**
	 * Returns a live read-only view rather than a copy: later add or remove calls show through it,
	 * and modifying it throws UnsupportedOperationException.
	 */
	public List<AbstractInstallationEntry> getInstallEntries() {
		List<AbstractInstallationEntry> result = null;
		if (installEntries_ != null) {
			result = Collections.unmodifiableList(installEntries_);
		}
		return result;
	}
	
	/**
	 * Removes only the first element that equals the argument, as List.remove(Object) does, and
	 * reports whether one was found; matching uses equals, not identity.
	 */
	public boolean removeInstallEntry(AbstractInstallationEntry entry) {
		return installEntries_.remove(entry);
	}
	
	/**
	 * Builds and returns a new history; the receiver only supplies its class name and is left
	 * unchanged. A datatype other than exactly this class's name raises
	 * IncompatibleDataStructureException.
	 */
	public InstallHistory convertFromDataStructure(DataStructure dataStructure) throws IncompatibleDataStructureException {
		
		InstallHistory result = new InstallHistory();
		
		String datatype = dataStructure.getDatatype();
		if (!datatype.equals(this.getClass().getName())) {
			throw (new IncompatibleDataStructureException("Datastructure datatype: " + datatype + " is not compatible with " + getClass().getName()));
		}
		
		DataStructureListConverter dataStructureListConverter = new DataStructureListConverter();
		DataStructure installEntriesDataStructure = dataStructure.getDataStructure("installEntries");
		// A node without an "installEntries" child yields an empty history rather than an error.
		if (installEntriesDataStructure != null) {
			List<DataStructure> installEntriesDataStructures = dataStructureListConverter.convertFromDataStructure(installEntriesDataStructure);
			// Each child is dispatched on its exact datatype string; a child matching none of the
			// nine names is skipped silently, so the result can hold fewer entries than the input.
			for (DataStructure installEntryDataStructure : installEntriesDataStructures) {
				String installEntryDatatype = installEntryDataStructure.getDatatype();
				if (installEntryDatatype.equals(InstallEntry.class.getName())) {
					// Placeholder built with nulls only to reach the instance method
					// convertFromDataStructure, which returns a new populated entry that replaces
					// it.
					InstallEntry installEntry = new InstallEntry(null, null);
					installEntry = installEntry.convertFromDataStructure(installEntryDataStructure);
					result.addInstallEntry(installEntry);
				}
				else if (installEntryDatatype.equals(UpgradeEntry.class.getName())) {
					UpgradeEntry upgradeEntry = new UpgradeEntry(null, null);
					upgradeEntry = upgradeEntry.convertFromDataStructure(installEntryDataStructure);
					result.addInstallEntry(upgradeEntry);
				}
				else if (installEntryDatatype.equals(UninstallEntry.class.getName())) {
					UninstallEntry uninstallEntry = new UninstallEntry(null, null);
					uninstallEntry = uninstallEntry.convertFromDataStructure(installEntryDataStructure);
					result.addInstallEntry(uninstallEntry);
				}
				else if (installEntryDatatype.equals(InstallServicePackEntry.class.getName())) {
					// Service-pack, patch and hotfix entries have three-argument constructors, so
					// their placeholders pass three nulls.
					InstallServicePackEntry installServicePackEntry = new InstallServicePackEntry(null, null, null);
					installServicePackEntry = installServicePackEntry.convertFromDataStructure(installEntryDataStructure);
					result.addInstallEntry(installServicePackEntry);
				}
				else if (installEntryDatatype.equals(UninstallServicePackEntry.class.getName())) {
					UninstallServicePackEntry uninstallServicePackEntry = new UninstallServicePackEntry(null, null, null);
					uninstallServicePackEntry = uninstallServicePackEntry.convertFromDataStructure(installEntryDataStructure);
					result.addInstallEntry(uninstallServicePackEntry);
				}
				else if (installEntryDatatype.equals(InstallPatchEntry.class.getName())) {
					InstallPatchEntry installPatchEntry = new InstallPatchEntry(null, null, null);
					installPatchEntry = installPatchEntry.convertFromDataStructure(installEntryDataStructure);
					result.addInstallEntry(installPatchEntry);
				}
				else if (installEntryDatatype.equals(UninstallPatchEntry.class.getName())) {
					UninstallPatchEntry uninstallPatchEntry = new UninstallPatchEntry(null, null, null);
					uninstallPatchEntry = uninstallPatchEntry.convertFromDataStructure(installEntryDataStructure);
					result.addInstallEntry(uninstallPatchEntry);
				}
				else if (installEntryDatatype.equals(InstallHotfixEntry.class.getName())) {
					InstallHotfixEntry installHotfixEntry = new InstallHotfixEntry(null, null, null);
					installHotfixEntry = installHotfixEntry.convertFromDataStructure(installEntryDataStructure);
					result.addInstallEntry(installHotfixEntry);
				}
				else if (installEntryDatatype.equals(UninstallHotfixEntry.class.getName())) {
					UninstallHotfixEntry uninstallHotfixEntry = new UninstallHotfixEntry(null, null, null);
					uninstallHotfixEntry = uninstallHotfixEntry.convertFromDataStructure(installEntryDataStructure);
					result.addInstallEntry(uninstallHotfixEntry);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Serializes obj, not the receiver; the id names the resulting node and obj's runtime class
	 * becomes its datatype, which convertFromDataStructure later checks.
	 */
	public DataStructure convertToDataStructure(String id, InstallHistory obj) {
		
		DataStructure result = new DataStructure(id, obj.getClass());
		
		List<AbstractInstallationEntry> installEntries = obj.getInstallEntries();
		
		DataStructureListConverter dataStructureListConverter = new DataStructureListConverter();
		ArrayList<DataStructure> installEntriesDataStructure = new ArrayList<DataStructure>();
		// Counts every entry visited, so "[i]" is the entry's position in the history; an entry
		// that matches no branch is not written but still uses its index, e.g. entries A, X, B
		// with X unmatched give ids "[0]" and "[2]".
		int i = 0;
		for (AbstractInstallationEntry current : installEntries) {
			// The instanceof checks run in this order and the first match wins.
			if (current instanceof InstallEntry) {
				InstallEntry installEntry = (InstallEntry) current;
				DataStructure installEntryDataStructure = installEntry.convertToDataStructure("[" + i + "]", installEntry);
				installEntriesDataStructure.add(installEntryDataStructure);
			}
			else if (current instanceof UpgradeEntry) {
				UpgradeEntry upgradeEntry = (UpgradeEntry) current;
				DataStructure installEntryDataStructure = upgradeEntry.convertToDataStructure("[" + i + "]", upgradeEntry);
				installEntriesDataStructure.add(installEntryDataStructure);
			}
			else if (current instanceof UninstallEntry) {
				UninstallEntry uninstallEntry = (UninstallEntry) current;
				DataStructure installEntryDataStructure = uninstallEntry.convertToDataStructure("[" + i + "]", uninstallEntry);
				installEntriesDataStructure.add(installEntryDataStructure);
			}
			else if (current instanceof InstallServicePackEntry) {
				InstallServicePackEntry installServicePackEntry = (InstallServicePackEntry) current;
				DataStructure installServicePackEntryDataStructure = installServicePackEntry.convertToDataStructure("[" + i + "]", installServicePackEntry);
				installEntriesDataStructure.add(installServicePackEntryDataStructure);
			}
			else if (current instanceof UninstallServicePackEntry) {
				UninstallServicePackEntry uninstallServicePackEntry = (UninstallServicePackEntry) current;
				DataStructure uninstallServicePackEntryDataStructure = uninstallServicePackEntry.convertToDataStructure("[" + i + "]", uninstallServicePackEntry);
				installEntriesDataStructure.add(uninstallServicePackEntryDataStructure);
			}
			else if (current instanceof InstallPatchEntry) {
				InstallPatchEntry installPatchEntry = (InstallPatchEntry) current;
				DataStructure installPatchEntryDataStructure = installPatchEntry.convertToDataStructure("[" + i + "]", installPatchEntry);
				installEntriesDataStructure.add(installPatchEntryDataStructure);
			}
			else if (current instanceof UninstallPatchEntry) {
				UninstallPatchEntry uninstallPatchEntry = (UninstallPatchEntry) current;
				DataStructure uninstallPatchEntryDataStructure = uninstallPatchEntry.convertToDataStructure("[" + i + "]", uninstallPatchEntry);
				installEntriesDataStructure.add(uninstallPatchEntryDataStructure);
			}
			else if (current instanceof InstallHotfixEntry) {
				InstallHotfixEntry installHotfixEntry = (InstallHotfixEntry) current;
				DataStructure installHotfixEntryDataStructure = installHotfixEntry.convertToDataStructure("[" + i + "]", installHotfixEntry);
				installEntriesDataStructure.add(installHotfixEntryDataStructure);
			}
			else if (current instanceof UninstallHotfixEntry) {
				UninstallHotfixEntry uninstallHotfixEntry = (UninstallHotfixEntry) current;
				DataStructure uninstallHotfixEntryDataStructure = uninstallHotfixEntry.convertToDataStructure("[" + i + "]", uninstallHotfixEntry);
				installEntriesDataStructure.add(uninstallHotfixEntryDataStructure);
			}
			i++;
		}
		// Wraps the list into one node named "installEntries", the name the reader looks up; it is
		// added even when the history is empty.
		result.add(dataStructureListConverter.convertToDataStructure("installEntries", installEntriesDataStructure));
		
		return result;
	}
	
	/**
	 * Clones each entry through CloneHelper.nullableClone into a new list, so editing an entry of
	 * the copy leaves this history's entries untouched.
	 */
	public InstallHistory clone() {
		InstallHistory result = new InstallHistory();
		
		// Deep copy:
		Iterator<AbstractInstallationEntry> iter = iterator();
		while (iter.hasNext()) {
			AbstractInstallationEntry current = iter.next();
			result.addInstallEntry(CloneHelper.nullableClone(current));
		}
		
		return result;
	}
	
	/**
	 * Histories are equal when their entry lists compare equal through
	 * EqualsHelper.nullableEquals; the unmodifiable views delegate equals to the backing lists.
	 */
	public boolean equals(Object obj) {
		
		boolean result = false;
		
		if ((obj != null) && (obj instanceof InstallHistory)) {
			InstallHistory inst = (InstallHistory) obj;
			
			List<AbstractInstallationEntry> installEntries = getInstallEntries();
			List<AbstractInstallationEntry> otherInstallEntries = inst.getInstallEntries();
			
			if (EqualsHelper.nullableEquals(installEntries, otherInstallEntries)) {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Hashes the toString text, so the cost grows with the number of entries.
	 */
	public int hashCode() {
		return toString().hashCode();
	}
	
	/**
	 * Produces "[class=<class name>,installEntries=<entries>]", the entries formatted by
	 * ToStringHelper.
	 */
	public String toString() {
		
		StringBuilder result = new StringBuilder();
		
		result.append("[");
		result.append("class=" + getClass().getName());
		result.append(",installEntries=" + ToStringHelper.toString(getInstallEntries()));
		result.append("]");
		
		return result.toString();
	}
}
