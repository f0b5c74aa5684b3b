package com.zaldetra.install.utility.language.symbol;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Default implementation of the {@link SymbolTable} interface.
 */
public class DefaultSymbolTable implements SymbolTable {
    // ------------------------------
    // - Constructors
    // ------------------------------

    /**
     * Default constructor.
     */
    public DefaultSymbolTable() {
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
        getInnerMap().clear();
    }

    /**
     * Determines whether the specified key exists in this symbol table.
     * 
     * @param key The key.
     * @return True if the specified key exists; false, otherwise.
     */
    public boolean containsKey(Object key) {
        boolean result = getInnerMap().containsKey(key);

        return result;
    }

    /**
     * Determines whether the specified value exists in this symbol table.
     * 
     * @param value The value.
     * @return True if the specified value exists; false, otherwise.
     */
    public boolean containsValue(Object value) {
        boolean result = getInnerMap().containsValue(value);

        return result;
    }

    /**
     * Gets a set containing this symbol table's entries.
     * 
     * @return The entries.
     */
    public Set<Entry<SymbolTableKey, SymbolTableValue>> entrySet() {
        // The returned set is the live view of the inner map, so removing from it or calling
        // setValue on an entry changes this table.
        Set<Entry<SymbolTableKey, SymbolTableValue>> result = getInnerMap().entrySet();

        return result;
    }

    /**
     * Deep clones this object.
     * 
     * @return The cloned object.
     */
    public DefaultSymbolTable clone() {
        // The copy is built through put, so it would fail on a null key or value; put itself never
        // stores either.
        DefaultSymbolTable result = new DefaultSymbolTable();

        String name = CloneHelper.nullableClone(getName());

        result.setName(name);

        Set<Entry<SymbolTableKey, SymbolTableValue>> entrySet = entrySet();

        for (Entry<SymbolTableKey, SymbolTableValue> entry : entrySet) {
            SymbolTableKey key = entry.getKey();
            SymbolTableValue value = entry.getValue();

            // Keys and values are copied one by one so the clone shares no key objects and no
            // SymbolTableValue objects with this table.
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

        // Any SymbolTable can be equal, not only this class, so a DefaultSymbolTableList with the
        // same name and the same entries is equal to this table.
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
        SymbolTableValue result = getInnerMap().get(key);

        return result;
    }

    /**
     * Returns the hash code associated with this object.
     * 
     * @return The hash code.
     */
    public int hashCode() {
        int result = 0;

        // This hash matches equals: entries plus 37 times the name's hash. A table named null with
        // no entries hashes to 0, the same as an empty set.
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
        boolean result = false;

        result = getInnerMap().isEmpty();

        return result;
    }

    /**
     * Gets a set containing the keys in this symbol table.
     * 
     * @return The keys.
     */
    public Set<SymbolTableKey> keySet() {
        Set<SymbolTableKey> result = null;

        result = getInnerMap().keySet();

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
        // Null keys and values are refused here, so get returning null always means the key is
        // absent.
        if (key == null) {
            throw new IllegalArgumentException("Key cannot be null");
        }

        if (value == null) {
            throw new IllegalArgumentException("Value cannot be null");
        }

        return getInnerMap().put(key, value);
    }

    /**
     * Puts the specified map into this table.
     * 
     * @param table The map.
     */
    public void putAll(Map<? extends SymbolTableKey, ? extends SymbolTableValue> table) {
        // Unlike put, this passes its entries straight to the map with no null checks, so null
        // keys or values can get in this way.
        getInnerMap().putAll(table);
    }

    /**
     * Removes the specified key from this table.
     * 
     * @param key The key.
     * 
     * @return The removed value.
     */
    public SymbolTableValue remove(Object key) {
        return getInnerMap().remove(key);
    }

    /**
     * Returns the size of this table.
     * 
     * @return The size.
     */
    public int size() {
        int result = 0;

        result = getInnerMap().size();

        return result;
    }

    /**
     * Gets a collection containing the values in this symbol table.
     * 
     * @return The values.
     */
    public Collection<SymbolTableValue> values() {
        Collection<SymbolTableValue> result = null;

        result = getInnerMap().values();

        return result;
    }

    /**
     * Gets the string representation of this object.
     * 
     * @return The string representation.
     */
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");
        // The class name is part of the text, so a subclass prints its own name.
        result.append("class=" + getClass().getName());
        result.append(",name=" + getName());
        result.append(",entries=" + ToStringHelper.toString(entrySet()));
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
     * The symbol table map.
     */
    private Map<SymbolTableKey, SymbolTableValue> map_ = new HashMap<SymbolTableKey, SymbolTableValue>();

    /**
     * Gets the inner map.
     * 
     * @return The inner map.
     */
    private Map<SymbolTableKey, SymbolTableValue> getInnerMap() {
        return map_;
    }
}
