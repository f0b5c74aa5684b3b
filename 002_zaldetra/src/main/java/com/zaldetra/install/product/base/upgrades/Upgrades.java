/*
 * Keeps Upgrade objects in insertion order and exposes them only through a read-only view, which
 * serves iteration and comparison. clone copies the list element by element through CloneHelper,
 * and equals compares the two views through EqualsHelper.
 */
package com.zaldetra.install.product.base.upgrades;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Upgrades
implements PublicallyCloneable<Upgrades>,
		Iterable<Upgrade> {
	
	//================================
	// Constructors
	//================================
	public Upgrades() {
		
	}
	
	//================================
	// Methods
	//================================
	public boolean add(Upgrade upgrade) {
		// Follows ArrayList.add, so duplicates and null are accepted and the call returns true.
		return upgrades_.add(upgrade);
	}
	
	public List<Upgrade> getUpgrades() {
		List<Upgrade> result = null;
		
		// upgrades_ is set at its declaration and never reassigned here, so a view is always
		// returned; it reflects later adds, but it rejects changes, so the iterator's remove
		// throws UnsupportedOperationException.
		if (upgrades_ != null) {
			result = Collections.unmodifiableList(upgrades_);
		}
		
		return result;
	}
	
	public Iterator<Upgrade> iterator() {
		return getUpgrades().iterator();
	}
	
	public Upgrades clone() {
		Upgrades result = new Upgrades();
		
		Iterator<Upgrade> iter = iterator();
		while (iter.hasNext()) {
			Upgrade current = iter.next();
			// Each element goes through CloneHelper.nullableClone and is appended in turn, keeping
			// the original order.
			result.add(CloneHelper.nullableClone(current));
		}
		
		return result;
	}
	
	public boolean equals(Object obj) {
		boolean result = false;
		
		if (obj != null && obj instanceof Upgrades) {
			Upgrades upgrades = (Upgrades) obj;
			
			List<Upgrade> thisUpgrades = getUpgrades();
			List<Upgrade> otherUpgrades = upgrades.getUpgrades();
			
			if (EqualsHelper.nullableEquals(thisUpgrades, otherUpgrades)) {
				result = true;
			}
		}
		
		return result;
	}
	
	public int hashCode() {
		return toString().hashCode();
	}
	
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append("class=" + getClass().getName());
		result.append(",elementData=" + ToStringHelper.toString(this));
		result.append("]");
		
		return result.toString();
	}
	//================================
	// Member Variables
	//================================
	private List<Upgrade> upgrades_ = new ArrayList<Upgrade>();
}
