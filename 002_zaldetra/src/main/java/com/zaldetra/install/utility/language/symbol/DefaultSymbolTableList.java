package com.zaldetra.install.utility.language.symbol;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Default implementation of the {@link SymbolTableList} interface.
 */
public class DefaultSymbolTableList implements SymbolTableList {
    // ------------------------------
    // - Constructors
    // ------------------------------

    /**
     * Default constructor.
     */
    public DefaultSymbolTableList() {
        super();
    }

    // ------------------------------
    // - Implements SymbolTable
    // ------------------------------

    /**
     * Gets this symbol table's name.
     * 
     * @return The name.
     */
    public String getName() {
        return name_;
    }

    /**
     * Sets this symbol table's name.
     * 
     * @param name The name.
     */
    public void setName(String name) {
        name_ = name;
    }

    // ------------------------------
    // - Implements Map<SymbolTableKey, SymbolTableValue>
    // ------------------------------

    /**
     * Removes all mappings from this symbol table.
     */
    public void clear() {
        getSymbolTables().clear();
    }

    /**
     * Determines whether the specified key exists in this symbol table.
     * 
     * @param key The key.
     * @return True if the specified key exists; false, otherwise.
     */
    public boolean containsKey(Object key) {
        boolean result = false;
        Iterator<SymbolTable> iter = getSymbolTables().iterator();

        // The loop stops at the first nested table that holds the key, so later tables are not
        // searched.
        while (result == false && iter.hasNext()) {
            SymbolTable current = iter.next();

            result = current.containsKey(key);
        }

        return result;
    }

    /**
     * Determines whether the specified value exists in this symbol table.
     * 
     * @param value The value.
     * @return True if the specified value exists; false, otherwise.
     */
    public boolean containsValue(Object value) {
        boolean result = false;
        Iterator<SymbolTable> iter = getSymbolTables().iterator();

        while (result == false && iter.hasNext()) {
            SymbolTable current = iter.next();

            result = current.containsValue(value);
        }

        return result;
    }

    /**
     * Gets a set containing this symbol table's entries.
     * 
     * @return The entries.
     */
    public Set<Entry<SymbolTableKey, SymbolTableValue>> entrySet() {
        // Entries from all nested tables are copied into a new set; changes to it do not reach the
        // nested tables. Entries that are equal in two tables count once.
        Set<Entry<SymbolTableKey, SymbolTableValue>> result = new HashSet<Entry<SymbolTableKey, SymbolTableValue>>();
        Iterator<SymbolTable> iter = getSymbolTables().iterator();

        while (iter.hasNext()) {
            SymbolTable current = iter.next();

            result.addAll(current.entrySet());
        }

        return result;
    }

    /**
     * Deep clones this object.
     * 
     * @return The cloned object.
     */
    public DefaultSymbolTableList clone() {
        DefaultSymbolTableList result = new DefaultSymbolTableList();

        String name = CloneHelper.nullableClone(getName());

        result.setName(name);

        // The clone gets all entries in a single nested table that put creates, so the nesting and
        // the names of the nested tables are lost. If a key is in two tables, whichever entry
        // comes last in the set's order wins.
        Set<Entry<SymbolTableKey, SymbolTableValue>> entrySet = entrySet();

        // Entries come from a HashSet, so their order does not follow the order of the nested
        // tables.
        for (Entry<SymbolTableKey, SymbolTableValue> entry : entrySet) {
            SymbolTableKey key = entry.getKey();
            SymbolTableValue value = entry.getValue();

            key = CloneHelper.nullableClone(key);
            value = CloneHelper.nullableClone(value);

            result.put(key, value);
        }

        return result;
    }

    /**
     * Determines whether the specified object is equal to this one.
     * 
     * @param obj The specified object.
     * @return True if the specified object is equal to this one; false, otherwise.
     */
    public boolean equals(Object obj) {
        boolean result = false;

        // Equality compares the merged entry set, so one table holding A and B is equal to two
        // tables holding A and B apart, if the names match.
        if (obj != null && obj instanceof SymbolTable) {
            SymbolTable symbolTable = (SymbolTable) obj;

            String thisName = getName();
            String otherName = symbolTable.getName();
            Set<Entry<SymbolTableKey, SymbolTableValue>> thisEntries = entrySet();
            Set<Entry<SymbolTableKey, SymbolTableValue>> otherEntries = symbolTable.entrySet();

            if (EqualsHelper.nullableEquals(thisName, otherName)) {
                if (EqualsHelper.nullableEquals(thisEntries, otherEntries)) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Returns the value associated with the specified key in this symbol table.
     * 
     * @param key The key.
     * @return The value.
     */
    public SymbolTableValue get(Object key) {
        SymbolTableValue result = null;
        Iterator<SymbolTable> iter = getSymbolTables().iterator();

        // The first table in list order that has the key wins, so earlier tables hide later ones.
        // Example: if tables 0 and 1 both map x, get(x) returns the value from table 0.
        while (result == null && iter.hasNext()) {
            SymbolTable current = iter.next();

            result = current.get(key);
        }

        return result;
    }

    /**
     * Returns the hash code associated with this object.
     * 
     * @return The hash code.
     */
    public int hashCode() {
        int result = 0;

        result = entrySet().hashCode();

        String name = getName();

        if (name != null) {
            result += (37 * name.hashCode());
        }

        return result;
    }

    /**
     * Determines whether this symbol table is empty.
     * 
     * @return True if empty; false, otherwise.
     */
    public boolean isEmpty() {
        // A list with no nested tables counts as empty.
        boolean result = true;
        Iterator<SymbolTable> iter = getSymbolTables().iterator();

        // empty only if every nested table is empty
        while (result && iter.hasNext()) {
            SymbolTable current = iter.next();

            result = current.isEmpty();
        }

        return result;
    }

    /**
     * Gets a set containing the keys in this symbol table.
     * 
     * @return The keys.
     */
    public Set<SymbolTableKey> keySet() {
        Set<SymbolTableKey> result = new HashSet<SymbolTableKey>();
        Iterator<SymbolTable> iter = getSymbolTables().iterator();

        while (iter.hasNext()) {
            SymbolTable current = iter.next();

            // A key held in two tables appears once, so keySet().size() can be smaller than
            // size().
            result.addAll(current.keySet());
        }

        return result;
    }

    /**
     * Puts a key/value pair into this table.
     * 
     * @param key The key.
     * @param value The value.
     * 
     * @return The value previously associated with the key, or null.
     */
    public SymbolTableValue put(SymbolTableKey key, SymbolTableValue value) {
        if (key == null) {
            throw new IllegalArgumentException("Key cannot be null");
        }

        if (value == null) {
            throw new IllegalArgumentException("Value cannot be null");
        }

        // Writes go only to the first nested table, which is also the one that takes priority in
        // get.
        return getCurrentSymbolTable().put(key, value);
    }

    /**
     * Puts the specified map into this table.
     * 
     * @param table The map.
     */
    public void putAll(Map<? extends SymbolTableKey, ? extends SymbolTableValue> table) {
        getCurrentSymbolTable().putAll(table);
    }

    /**
     * Removes the specified key from this table.
     * 
     * @param key The key.
     * 
     * @return The removed value.
     */
    public SymbolTableValue remove(Object key) {
        // Only the first table is touched; if a later table has the same key, get still finds it
        // afterwards.
        return getCurrentSymbolTable().remove(key);
    }

    /**
     * Returns the size of this table.
     * 
     * @return The size.
     */
    public int size() {
        int result = 0;
        Iterator<SymbolTable> iter = getSymbolTables().iterator();

        while (iter.hasNext()) {
            SymbolTable current = iter.next();

            // This counts a key once for each table that holds it. Example: x in tables 0 and 1
            // gives size 2 but one key in keySet.
            result += current.size();
        }

        return result;
    }

    /**
     * Gets a collection containing the values in this symbol table.
     * 
     * @return The values.
     */
    public Collection<SymbolTableValue> values() {
        // A list, not a set, so a value held in several tables appears once for each.
        Collection<SymbolTableValue> result = new ArrayList<SymbolTableValue>();
        Iterator<SymbolTable> iter = getSymbolTables().iterator();

        while (iter.hasNext()) {
            SymbolTable current = iter.next();

            result.addAll(current.values());
        }

        return result;
    }

    // ------------------------------
    // - Implements SymbolTableList
    // ------------------------------

    /**
     * Gets a {@link List} containing this symbol table list's {@link SymbolTable}.
     * 
     * @return The symbol tables.
     */
    public List<SymbolTable> getSymbolTables() {
        // This is the live list; callers may add or reorder tables, and that changes which one get
        // and put use.
        return list_;
    }

    /**
     * Gets the string representation of this object.
     * 
     * @return The string representation.
     */
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",name=" + getName());
        result.append(",symbolTables=" + ToStringHelper.toString(getSymbolTables()));
        result.append("]");

        return result.toString();
    }

    // ------------------------------
    // - Non-public members
    // ------------------------------

    /**
     * The symbol table name.
     */
    private String name_ = null;

    /**
     * The list of nested symbol tables.
     */
    private List<SymbolTable> list_ = new ArrayList<SymbolTable>();

    /**
     * Gets the current symbol table.
     * 
     * @return The current symbol table.
     */
    private SymbolTable getCurrentSymbolTable() {
        List<SymbolTable> list = getSymbolTables();
        SymbolTable result = null;

        // A first table is created when the list is empty, so put, putAll and remove never fail
        // for lack of a table, even remove on an empty list.
        if (list.isEmpty()) {
            list.add(new DefaultSymbolTable());
        }

        result = list.get(0);

        return result;
    }
}
