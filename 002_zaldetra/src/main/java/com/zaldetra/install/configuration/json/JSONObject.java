/*
 * Models a JSON object as an ordered list of name/value members, plus whitespace strings that
 * toString places after the opening brace, around each comma and before the closing brace. The
 * add* methods wrap a value in a JSONMember and append it. The name-based getters find the first
 * member with that name and cast or convert its value, and their defaulted forms turn any failure
 * into the default. Two spacing lists hold one entry per gap between members, and add, remove and
 * clear keep their lengths in step through addBase, removeBase and clearBase. Adding does not
 * check for an existing name, and every lookup by name stops at the first match.
 */
package com.zaldetra.install.configuration.json;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class JSONObject extends JSONStructure implements Iterable<JSONMember> {

    /**
     * Every insertion except in clone goes through add(int, JSONMember), so the spacing lists grow
     * with the member count.
     */
    private List<JSONMember> members_ = new ArrayList<JSONMember>();
    /**
     * Text written right after "{" by toString; null writes nothing.
     */
    private String startObjectMembersSpacing_;
    /**
     * With n > 0 members the setter requires n - 1 entries, one per gap; toString writes entry i
     * after member i and before the comma.
     */
    private List<String> memberValueSeparatorSpacing_ = new ArrayList<String>();
    /**
     * Same length rule as the list above; entry i is written after the comma that follows member
     * i.
     */
    private List<String> valueSeparatorMemberSpacing_ = new ArrayList<String>();
    /**
     * Text written just before "}"; null writes nothing.
     */
    private String membersEndObjectSpacing_;

    public JSONValue.ValueType getValueType() {
        return JSONValue.ValueType.OBJECT;
    }

    /**
     * Every add* method appends through add(JSONMember), which also extends the spacing lists, and
     * returns this so calls can be chained; an earlier member with the same name is kept and is
     * the one name lookups find.
     */
    public JSONObject addNull(String name) {
        add(new JSONMember(name, JSONNull.NULL));
        return this;
    }

    public JSONObject addBoolean(String name, boolean value) {

        // Uses the shared TRUE and FALSE instances, which getBoolean compares by identity.
        if (value) {
            add(new JSONMember(name, JSONTrue.TRUE));
        } else {
            add(new JSONMember(name, JSONFalse.FALSE));
        }
        return this;
    }

    public JSONObject addTrue(String name) {
        add(new JSONMember(name, JSONTrue.TRUE));
        return this;
    }

    public JSONObject addFalse(String name) {
        add(new JSONMember(name, JSONFalse.FALSE));
        return this;
    }

    public JSONObject addString(String name, String value) {

        if (value == null) {
            throw new NullPointerException("JSONString may not be null");
        }

        add(new JSONMember(name, new JSONString(value)));
        return this;
    }

    public JSONObject addNumber(String name, BigDecimal value) {
        if (value == null) {
            throw new NullPointerException("BigDecimal for JSONNumber may not be null");
        }

        add(new JSONMember(name, new JSONNumber(value)));
        return this;
    }

    public JSONObject addNumber(String name, BigInteger value) {
        if (value == null) {
            throw new NullPointerException("BigInteger for JSONNumber may not be null");
        }

        add(new JSONMember(name, new JSONNumber(value)));
        return this;
    }

    public JSONObject addNumber(String name, double value) {
        add(new JSONMember(name, new JSONNumber(value)));
        return this;
    }

    public JSONObject addNumber(String name, float value) {
        add(new JSONMember(name, new JSONNumber(value)));
        return this;
    }

    public JSONObject addNumber(String name, long value) {
        add(new JSONMember(name, new JSONNumber(value)));
        return this;
    }

    public JSONObject addNumber(String name, int value) {
        add(new JSONMember(name, new JSONNumber(value)));
        return this;
    }

    public JSONObject addNumber(String name, short value) {
        add(new JSONMember(name, new JSONNumber(value)));
        return this;
    }

    public JSONObject addNumber(String name, byte value) {
        add(new JSONMember(name, new JSONNumber(value)));
        return this;
    }

    public JSONObject addNumber(String name, String value) {

        if (value == null) {
            throw new NullPointerException("String for JSONNumber may not be null");
        }

        add(new JSONMember(name, new JSONNumber(value)));
        return this;
    }

    public JSONObject addArray(String name, JSONArray value) {

        if (value == null) {
            throw new NullPointerException("JSONArray may not be null");
        }

        add(new JSONMember(name, value));
        return this;
    }

    public JSONObject addObject(String name, JSONObject value) {

        if (value == null) {
            throw new NullPointerException("JSONObject may not be null");
        }

        add(new JSONMember(name, value));
        return this;
    }

    /**
     * Accepts any JSONValue kind, but a null reference is rejected, so a JSON null has to be given
     * as JSONNull.NULL or added with addNull.
     */
    public JSONObject addValue(String name, JSONValue value) {

        if (value == null) {
            throw new NullPointerException("JSONValue may not be null");
        }

        add(new JSONMember(name, value));
        return this;
    }

    /**
     * True only when the first member with this name holds the JSONNull.NULL instance; a missing
     * name gives false, not an exception.
     */
    public boolean isNull(String name) {
        JSONValue value = getJSONValue(name);
        return value == JSONNull.NULL;
    }

    /**
     * Linear scan in insertion order that stops at the first matching name; returns null when no
     * member matches, and a null name throws IllegalArgumentException.
     */
    public JSONValue getJSONValue(String name) {

        JSONValue result = null;

        if (name == null) {
            throw new IllegalArgumentException("JSONMember name may not be null");
        }

        Iterator<JSONMember> iter = members_.iterator();

        while ((result == null) && (iter.hasNext())) {

            JSONMember current = iter.next();

            if (current.getName().equals(name)) {
                result = current.getValue();
            }
        }

        return result;
    }

    /**
     * The typed getters cast the found value: a value of another type throws ClassCastException,
     * and a missing name returns null.
     */
    public JSONString getJSONString(String name) {
        return (JSONString) getJSONValue(name);
    }

    public JSONNumber getJSONNumber(String name) {
        return (JSONNumber) getJSONValue(name);
    }

    public JSONArray getJSONArray(String name) {
        return (JSONArray) getJSONValue(name);
    }

    public JSONObject getJSONObject(String name) {
        return (JSONObject) getJSONValue(name);
    }

    /**
     * Throws ClassCastException both for a missing name and for a non-boolean value, since neither
     * is identical to TRUE or FALSE.
     */
    public boolean getBoolean(String name) {

        JSONValue value = getJSONValue(name);
        boolean result;

        if (value == JSONTrue.TRUE) {
            result = true;
        } else if (value == JSONFalse.FALSE) {
            result = false;
        } else {
            throw new ClassCastException();
        }

        return result;
    }

    /**
     * Catches Throwable, so a missing name, a wrong type and a null name all yield defaultValue;
     * every defaulted getter below follows the same pattern.
     */
    public boolean getBoolean(String name, boolean defaultValue) {

        boolean result;

        try {
            result = getBoolean(name);
        } catch (Throwable t) {
            result = defaultValue;
        }

        return result;
    }

    /**
     * A missing name makes getJSONString return null, so this throws NullPointerException; a
     * non-string value throws ClassCastException.
     */
    public String getString(String name) {
        return getJSONString(name).getValue();
    }

    public String getString(String name, String defaultValue) {

        String result;

        try {
            result = getString(name);
        } catch (Throwable t) {
            result = defaultValue;
        }

        return result;
    }

    /**
     * The numeric getters cast to JSONNumber and leave the conversion to it; as with getString, a
     * missing name ends in NullPointerException.
     */
    public BigDecimal getBigDecimal(String name) {
        return getJSONNumber(name).getValueAsBigDecimal();
    }

    public BigDecimal getBigDecimal(String name, BigDecimal defaultValue) {

        BigDecimal result;

        try {
            result = getBigDecimal(name);
        } catch (Throwable t) {
            result = defaultValue;
        }

        return result;
    }

    public BigInteger getBigInteger(String name) {
        return getJSONNumber(name).getValueAsBigInteger();
    }

    public BigInteger getBigInteger(String name, BigInteger defaultValue) {

        BigInteger result;

        try {
            result = getBigInteger(name);
        } catch (Throwable t) {
            result = defaultValue;
        }

        return result;
    }

    public double getDouble(String name) {
        return getJSONNumber(name).getValueAsDouble();
    }

    public double getDouble(String name, double defaultValue) {

        double result;

        try {
            result = getDouble(name);
        } catch (Throwable t) {
            result = defaultValue;
        }

        return result;
    }

    public float getFloat(String name) {
        return getJSONNumber(name).getValueAsFloat();
    }

    public float getFloat(String name, float defaultValue) {

        float result;

        try {
            result = getFloat(name);
        } catch (Throwable t) {
            result = defaultValue;
        }

        return result;
    }

    public long getLong(String name) {
        return getJSONNumber(name).getValueAsLong();
    }

    public long getLong(String name, long defaultValue) {

        long result;

        try {
            result = getLong(name);
        } catch (Throwable t) {
            result = defaultValue;
        }

        return result;
    }

    public int getInt(String name) {
        return getJSONNumber(name).getValueAsInt();
    }

    public int getInt(String name, int defaultValue) {

        int result;

        try {
            result = getInt(name);
        } catch (Throwable t) {
            result = defaultValue;
        }

        return result;
    }

    public short getShort(String name) {
        return getJSONNumber(name).getValueAsShort();
    }

    public short getShort(String name, short defaultValue) {

        short result;

        try {
            result = getShort(name);
        } catch (Throwable t) {
            result = defaultValue;
        }

        return result;
    }

    public byte getByte(String name) {
        return getJSONNumber(name).getValueAsByte();
    }

    public byte getByte(String name, byte defaultValue) {

        byte result;

        try {
            result = getByte(name);
        } catch (Throwable t) {
            result = defaultValue;
        }

        return result;
    }

    /**
     * Same first-match scan as getJSONValue, but reports presence, so a member whose value is
     * JSONNull.NULL still counts as present.
     */
    public boolean contains(String name) {

        boolean result = false;

        if (name == null) {
            throw new IllegalArgumentException("JSONMember name may not be null");
        }

        Iterator<JSONMember> iter = members_.iterator();

        while ((!result) && (iter.hasNext())) {

            JSONMember current = iter.next();

            if (current.getName().equals(name)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Returns the JSONMember itself, giving name and value together, or null when no member has
     * that name.
     */
    public JSONMember get(String name) {

        JSONMember result = null;

        if (name == null) {
            throw new IllegalArgumentException("JSONMember name may not be null");
        }

        Iterator<JSONMember> iter = members_.iterator();

        while ((result == null) && (iter.hasNext())) {

            JSONMember current = iter.next();

            if (current.getName().equals(name)) {
                result = current;
            }
        }

        return result;
    }

    /**
     * Position of the first member with this name, or -1 when absent; with members a, b, a the
     * result for "a" is 0.
     */
    public int indexOf(String name) {

        int result = -1;

        if (name == null) {
            throw new IllegalArgumentException("JSONMember name may not be null");
        }

        Iterator<JSONMember> iter = members_.iterator();
        int index = 0;

        while ((result == -1) && (iter.hasNext())) {

            JSONMember current = iter.next();

            if (current.getName().equals(name)) {
                result = index;
            }

            ++index;
        }

        return result;
    }

    /**
     * Removes only the first member with this name and returns it, or returns null when none
     * matches.
     */
    public JSONMember remove(String name) {

        JSONMember result = null;

        if (name == null) {
            throw new IllegalArgumentException("JSONMember name may not be null");
        }

        Iterator<JSONMember> iter = members_.iterator();
        int index = 0;

        while ((result == null) && (iter.hasNext())) {

            JSONMember current = iter.next();

            if (current.getName().equals(name)) {
                // remove(index) changes members_ while iter is open; this works only because
                // result is now non-null and the loop condition short-circuits, so the iterator is
                // never touched again after the list changes.
                result = remove(index);
            }

            ++index;
        }

        return result;
    }

    /**
     * Replaces the member with the same name at its current position; when no member has that
     * name, indexOf gives -1 and set(int, ...) throws IndexOutOfBoundsException. The spacing lists
     * stay as they are because the count does not change.
     */
    public JSONMember set(JSONMember member) {
        String name = member.getName();
        int index = indexOf(name);
        return set(index, member);
    }

    /**
     * Returns a read-only view, not a copy, so it reflects later adds and removes; writes through
     * it throw UnsupportedOperationException.
     */
    public List<JSONMember> getMembers() {

        List<JSONMember> result = null;

        if (members_ != null) {
            result = Collections.unmodifiableList(members_);
        }

        return result;
    }

    /**
     * Iterates the read-only view, so Iterator.remove throws UnsupportedOperationException and
     * cannot change members_ without removeBase.
     */
    public Iterator<JSONMember> iterator() {
        return getMembers().iterator();
    }

    public void add(JSONMember member) {
        add(members_.size(), member);
    }

    /**
     * Accepts index 0 through size inclusive, where index == size appends. The member goes in
     * first so that addBase sees the new size when deciding whether a gap was created.
     */
    public void add(int index, JSONMember member) {
        if (member == null) {
            throw new IllegalArgumentException("Null members may not be added to JSONObject");
        }

        int size = members_.size();

        if ((index >= 0) && (index <= size)) {
            members_.add(index, member);
            addBase(index);
        } else {
            throw new IndexOutOfBoundsException("Index must be between 0 and " + size + ", but is " + index);
        }
    }

    /**
     * Empties both spacing lists along with the members; the start and end spacing strings are
     * kept.
     */
    public void clear() {
        clearBase();
        members_.clear();
    }

    /**
     * contains(Object), indexOf(Object) and remove(Object) match by JSONMember.equals, unlike the
     * by-name overloads; an argument of static type String selects the by-name overload at compile
     * time.
     */
    public boolean contains(Object o) {
        return members_.contains(o);
    }

    public JSONMember get(int index) {
        return members_.get(index);
    }

    public int indexOf(Object o) {
        return members_.indexOf(o);
    }

    public boolean isEmpty() {
        return members_.isEmpty();
    }

    /**
     * The list checks the bounds and throws IndexOutOfBoundsException before removeBase runs.
     */
    public JSONMember remove(int index) {
        JSONMember result = members_.remove(index);
        removeBase(index);
        return result;
    }

    /**
     * Returns false for null or when no equal member exists; otherwise removes the first equal
     * member through remove(int), so the spacing lists shrink too.
     */
    public boolean remove(Object o) {

        boolean result = false;

        if (o != null) {

            int index = members_.indexOf(o);

            if (index >= 0) {
                remove(index);
                result = true;
            }
        }

        return result;
    }

    /**
     * Accepts only 0 through size - 1, unlike add; the member is stored as given and the spacing
     * lists are unchanged.
     */
    public JSONMember set(int index, JSONMember member) {

        int size = members_.size();

        if ((index >= 0) && (index < size)) {
            return members_.set(index, member);
        } else {
            throw new IndexOutOfBoundsException("Index must be >= 0 and < " + size + ", but is " + index);
        }
    }

    public int size() {
        return members_.size();
    }

    public String getStartObjectMembersSpacing() {
        return startObjectMembersSpacing_;
    }

    public void setStartObjectMembersSpacing(String startObjectMembersSpacing) {
        startObjectMembersSpacing_ = startObjectMembersSpacing;
    }

    /**
     * Returns the internal list itself, not a copy, so edits to it change what toString writes.
     */
    public List<String> getMemberValueSeparatorSpacing() {
        return memberValueSeparatorSpacing_;
    }

    /**
     * For n > 0 members the list must hold exactly n - 1 entries, so 3 members need 2; when the
     * object is empty mySize is -1 and any length is accepted. The argument is copied, so later
     * changes to it do not affect this object.
     */
    public void setMemberValueSeparatorSpacing(List<String> memberValueSeparatorSpacing) {

        if (memberValueSeparatorSpacing == null) {
            throw new NullPointerException("Member value separator spacing can not be null");
        }

        int size = memberValueSeparatorSpacing.size();
        int mySize = members_.size() - 1;

        if ((mySize >= 0) && (size != mySize)) {
            throw new IllegalArgumentException("Member value separator spacing should be " + mySize + ", but is "
                    + size);
        }

        memberValueSeparatorSpacing_ = new ArrayList<String>(memberValueSeparatorSpacing);
    }

    public List<String> getValueSeparatorMemberSpacing() {
        return valueSeparatorMemberSpacing_;
    }

    /**
     * Same length rule and copying as setMemberValueSeparatorSpacing.
     */
    public void setValueSeparatorMemberSpacing(List<String> valueSeparatorMemberSpacing) {

        if (valueSeparatorMemberSpacing == null) {
            throw new NullPointerException("Value separator member spacing can not be null");
        }

        int size = valueSeparatorMemberSpacing.size();
        int mySize = members_.size() - 1;

        if ((mySize >= 0) && (size != mySize)) {
            throw new IllegalArgumentException("Value separator member spacing should be " + mySize + ", but is "
                    + size);
        }

        valueSeparatorMemberSpacing_ = new ArrayList<String>(valueSeparatorMemberSpacing);
    }

    public String getMembersEndObjectSpacing() {
        return membersEndObjectSpacing_;
    }

    public void setMembersEndObjectSpacing(String membersEndObjectSpacing) {
        membersEndObjectSpacing_ = membersEndObjectSpacing;
    }

    /**
     * The spacing lists are set before any member is added, while the clone is still empty and the
     * setters accept any list length. The members are then added straight to the clone's list,
     * without addBase, so the copied spacing lists keep the same length as this object's.
     */
    @Override
    public JSONObject clone() {

        String startObjectMembersSpacing = CloneHelper.nullableClone(getStartObjectMembersSpacing());
        List<String> memberValueSeparatorSpacing = CloneHelper.nullableCloneString(getMemberValueSeparatorSpacing());
        List<String> valueSeparatorMemberSpacing = CloneHelper.nullableCloneString(getValueSeparatorMemberSpacing());
        String membersEndObjectSpacing = CloneHelper.nullableClone(getMembersEndObjectSpacing());

        JSONObject result = new JSONObject();

        result.setStartObjectMembersSpacing(startObjectMembersSpacing);
        result.setMembersEndObjectSpacing(membersEndObjectSpacing);
        result.setMemberValueSeparatorSpacing(memberValueSeparatorSpacing);
        result.setValueSeparatorMemberSpacing(valueSeparatorMemberSpacing);

        Iterator<JSONMember> iter = iterator();

        while (iter.hasNext()) {

            JSONMember current = iter.next();

            result.members_.add(CloneHelper.nullableClone(current));
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {

        // Compares members in order and all four spacing settings, so two objects with equal
        // members but different whitespace are not equal.
        boolean result = false;

        if ((obj != null) && (obj instanceof JSONObject)) {

            JSONObject jsonObject = (JSONObject) obj;

            List<JSONMember> members = getMembers();
            List<JSONMember> otherMembers = jsonObject.getMembers();

            String startObjectMembersSpacing = getStartObjectMembersSpacing();
            String otherStartObjectMembersSpacing = jsonObject.getStartObjectMembersSpacing();

            List<String> memberValueSeparatorSpacing = getMemberValueSeparatorSpacing();
            List<String> otherMemberValueSeparatorSpacing = jsonObject.getMemberValueSeparatorSpacing();

            List<String> valueSeparatorMemberSpacing = getValueSeparatorMemberSpacing();
            List<String> otherValueSeparatorMemberSpacing = jsonObject.getValueSeparatorMemberSpacing();

            String membersEndObjectSpacing = getMembersEndObjectSpacing();
            String otherMembersEndObjectSpacing = jsonObject.getMembersEndObjectSpacing();

            if (EqualsHelper.nullableEquals(members, otherMembers)
                    && EqualsHelper.nullableEquals(startObjectMembersSpacing, otherStartObjectMembersSpacing)
                    && EqualsHelper.nullableEquals(memberValueSeparatorSpacing, otherMemberValueSeparatorSpacing)
                    && EqualsHelper.nullableEquals(valueSeparatorMemberSpacing, otherValueSeparatorMemberSpacing)
                    && EqualsHelper.nullableEquals(membersEndObjectSpacing, otherMembersEndObjectSpacing)) {

                result = true;
            }
        }

        return result;
    }

    /**
     * Derived from the rendered text, so every call rebuilds the whole string.
     */
    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    /**
     * Writes "{", the start spacing, the members joined by memberValue spacing, "," and
     * valueSeparator spacing, then the end spacing and "}". For members a and b with lists [" "]
     * and ["\n"] and null outer spacings, the result is "{" + a + " ,\n" + b + "}".
     */
    @Override
    public String toString() {

        StringBuilder result = new StringBuilder();

        result.append("{");

        String startObjectMembersSpacing = getStartObjectMembersSpacing();

        if (startObjectMembersSpacing != null) {
            result.append(startObjectMembersSpacing);
        }

        Iterator<JSONMember> iter = iterator();
        Iterator<String> memberValueSeparatorSpacing = getMemberValueSeparatorSpacing().iterator();
        Iterator<String> valueSeparatorMemberSpacing = getValueSeparatorMemberSpacing().iterator();

        String spacing;

        while (iter.hasNext()) {

            result.append(iter.next().toString());

            // Separators go only between members, so the last member is followed directly by the
            // end spacing; a spacing list shorter than needed just stops contributing, and null
            // entries are skipped.
            if (iter.hasNext()) {

                if (memberValueSeparatorSpacing.hasNext()) {

                    spacing = memberValueSeparatorSpacing.next();

                    if (spacing != null) {
                        result.append(spacing);
                    }
                }

                result.append(",");

                if (valueSeparatorMemberSpacing.hasNext()) {

                    spacing = valueSeparatorMemberSpacing.next();

                    if (spacing != null) {
                        result.append(spacing);
                    }
                }
            }
        }

        String membersEndObjectSpacing = getMembersEndObjectSpacing();

        if (membersEndObjectSpacing != null) {
            result.append(membersEndObjectSpacing);
        }

        result.append("}");

        return result.toString();
    }

    /**
     * Runs after a member is inserted at index. Once there are at least two members it appends one
     * entry to each spacing list, copying the entry at index - 1 when 0 < index < list size and
     * using "" otherwise. With members a, b, c and list [s0, s1], inserting at index 1 appends s0
     * to give [s0, s1, s0], while appending at index 3 adds "". The new entry goes at the end of
     * the list, not at index.
     */
    private void addBase(int index) {

        // The first member creates no gap, so nothing is added until the size reaches 2.
        if (members_.size() > 1) {

            String lastMemberValueSeparatorSpacing = "";
            int size = memberValueSeparatorSpacing_.size();

            if (size > 0) {

                if ((index > 0) && (index < size)) {
                    lastMemberValueSeparatorSpacing = memberValueSeparatorSpacing_.get(index - 1);
                }
            }

            String lastValueSeparatorMemberSpacing = "";
            size = valueSeparatorMemberSpacing_.size();

            if (size > 0) {

                if ((index > 0) && (index < size)) {
                    lastValueSeparatorMemberSpacing = valueSeparatorMemberSpacing_.get(index - 1);
                }
            }

            memberValueSeparatorSpacing_.add(lastMemberValueSeparatorSpacing);
            valueSeparatorMemberSpacing_.add(lastValueSeparatorMemberSpacing);
        }
    }

    private void clearBase() {
        memberValueSeparatorSpacing_.clear();
        valueSeparatorMemberSpacing_.clear();
    }

    /**
     * Runs after the member at index is removed. With members a, b, c and list [s0, s1], removing
     * index 0 drops s0 and removing index 2 drops s1 through min(2, 1); removing the only member
     * meets an empty list, gets -1 and changes nothing.
     */
    private void removeBase(int index) {

        // There is one separator fewer than members, so the last member maps to the last separator
        int memberValueIndex = Math.min(index, memberValueSeparatorSpacing_.size() - 1);

        if (memberValueIndex >= 0) {
            memberValueSeparatorSpacing_.remove(memberValueIndex);
        }

        int valueMemberIndex = Math.min(index, valueSeparatorMemberSpacing_.size() - 1);

        if (valueMemberIndex >= 0) {
            valueSeparatorMemberSpacing_.remove(valueMemberIndex);
        }
    }

}
