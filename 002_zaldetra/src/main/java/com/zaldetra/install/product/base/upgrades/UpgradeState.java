/*
 * Holds an upgrade level as a dotted sequence of ints such as [1.2.3], parsed from and formatted
 * back to that bracketed text. For well-formed text, parseUpgradeState and toString reverse each
 * other. equals and hashCode both rest on the int array, so states compare by value.
 */
package com.zaldetra.install.product.base.upgrades;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

import java.text.ParseException;
import java.util.StringTokenizer;

public class UpgradeState
implements PublicallyCloneable<UpgradeState> {

//================================
// Constructors
//================================
    public UpgradeState(int[] state) {
        // The array is stored as given, and getState returns that same array, so changes made
        // through either reference show in this state.
        state_ = state;
    }
//================================
// Methods
//================================

    /**
     * Get the upgradeState as an int array.
     */
    public int[] getState() {
        return state_;
    }

    /**
     * Parse an UpgradeState.
     * Must be surrounded by [].
     * May contain any number of elements, but each element must be a number.
     * Elements are separated ".".
     */
    public static UpgradeState parseUpgradeState(String state)
    throws ParseException {
        if (state == null) {
            throw new ParseException("UpgradeState String cannot be null", -1);
        }
        // Example: " [1.2.3] " trims to "[1.2.3]", the brackets are stripped, and "1.2.3" yields
        // {1, 2, 3}.
        String temp = state.trim();
        if (temp.startsWith("[") && temp.endsWith("]")) {
            temp = temp.substring(1, temp.length() - 1);
            // StringTokenizer skips empty tokens, so "[1..2]" gives {1, 2} and "[]" gives an empty
            // array; a token holding a space, such as " 2", fails Integer.parseInt.
            StringTokenizer tokenizer = new StringTokenizer(temp, ".");
            int[] stateValues = new int[tokenizer.countTokens()];
            int i = 0;
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                try {
                    stateValues[i] = Integer.parseInt(token);
                    i++;
                } catch (NumberFormatException nfe) {
                    // The offset passed is 0 here, 1 for missing brackets and -1 for null; it is
                    // not the position of the bad text.
                    throw new ParseException("State values must be ints [" +
                            token + "]", 0);
                }
            }
            return new UpgradeState(stateValues);
        } else {
            throw new ParseException("UpgradeState must be surrounded by []", 1);
        }
    }

    /**
     * Clone.
     */
    public UpgradeState clone() {
        int[] state = CloneHelper.nullableClone(getState());
        return new UpgradeState(state);
    }

    /**
     * Equals.
     */
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof UpgradeState) {
            UpgradeState upgradeState = (UpgradeState) obj;
            int[] thisState = getState();
            int[] otherState = upgradeState.getState();
            if (EqualsHelper.nullableEquals(thisState, otherState)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Hash code.
     */
    public int hashCode() {
        // Equal arrays print the same text, so equal states get equal hash codes.
        return toString().hashCode();
    }

    /**
     * toString.
     */
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        int[] state = getState();
        // A null array and an empty one both print as "[]".
        if (state != null) {
            for (int i = 0; i < state.length; i++) {
                result.append(Integer.toString(state[i]));
                if (i != state.length - 1) {
                    result.append(".");
                }
            }
        }
        result.append("]");
        return result.toString();
    }
//================================
// Member Variables
//================================
    private int[] state_;
}
