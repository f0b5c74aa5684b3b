/*
 * Holds six layout settings: spacing strings on each side of the name separator, a line separator,
 * an Indentation, and flags for starting arrays and objects on a new line. The package-private
 * constructor sets the defaults and the package-private accessors change them. clone, equals,
 * hashCode and toString each cover all six fields.
 */
package com.zaldetra.install.configuration.json;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.text.Indentation;

class JSONPrettyPrintOptions implements PublicallyCloneable<JSONPrettyPrintOptions> {

    private String nameNameSeparatorSpacing_;
    private String nameSeparatorValueSpacing_;
    /**
     * Written only through the constructor and setLineSeparator, which limits it to four exact
     * sequences or the system value.
     */
    private String lineSeparator_;
    private Indentation indentation_;
    private boolean startArrayOnNewLine_;
    private boolean startObjectOnNewLine_;

    /**
     * Starts from a default instance and overwrites every field, so no constructor default
     * survives; the line separator passes through setLineSeparator's check again.
     */
    public JSONPrettyPrintOptions clone() {

        JSONPrettyPrintOptions result = new JSONPrettyPrintOptions();

        String nameNameSeparatorSpacing = CloneHelper.nullableClone(getNameNameSeparatorSpacing());
        String nameSeparatorValueSpacing = CloneHelper.nullableClone(getNameSeparatorValueSpacing());
        String lineSeparator = CloneHelper.nullableClone(getLineSeparator());
        Indentation indentation = CloneHelper.nullableClone(getIndentation());
        boolean startArrayOnNewLine = getStartArrayOnNewLine();
        boolean startObjectOnNewLine = getStartObjectOnNewLine();

        result.setNameNameSeparatorSpacing(nameNameSeparatorSpacing);
        result.setNameSeparatorValueSpacing(nameSeparatorValueSpacing);
        result.setLineSeparator(lineSeparator);
        result.setIndentation(indentation);
        result.setStartArrayOnNewLine(startArrayOnNewLine);
        result.setStartObjectOnNewLine(startObjectOnNewLine);

        return result;
    }

    /**
     * Compares the four reference fields through EqualsHelper.nullableEquals and the two flags
     * with ==.
     */
    public boolean equals(Object obj) {

        boolean result = false;

        if ((obj != null) && (obj instanceof JSONPrettyPrintOptions)) {

            JSONPrettyPrintOptions jsonPrettyPrintOptions = (JSONPrettyPrintOptions) obj;

            String nameNameSeparatorSpacing = getNameNameSeparatorSpacing();
            String otherNameNameSeparatorSpacing = jsonPrettyPrintOptions.getNameNameSeparatorSpacing();
            String nameSeparatorValueSpacing = getNameSeparatorValueSpacing();
            String otherNameSeparatorValueSpacing = jsonPrettyPrintOptions.getNameSeparatorValueSpacing();
            String lineSeparator = getLineSeparator();
            String otherLineSeparator = jsonPrettyPrintOptions.getLineSeparator();
            Indentation indentation = getIndentation();
            Indentation otherIndentation = jsonPrettyPrintOptions.getIndentation();
            boolean startArrayOnNewLine = getStartArrayOnNewLine();
            boolean otherStartArrayOnNewLine = jsonPrettyPrintOptions.getStartArrayOnNewLine();
            boolean startObjectOnNewLine = getStartObjectOnNewLine();
            boolean otherStartObjectOnNewLine = jsonPrettyPrintOptions.getStartObjectOnNewLine();

            if (EqualsHelper.nullableEquals(nameNameSeparatorSpacing, otherNameNameSeparatorSpacing)
                    && EqualsHelper.nullableEquals(nameSeparatorValueSpacing, otherNameSeparatorValueSpacing)
                    && EqualsHelper.nullableEquals(lineSeparator, otherLineSeparator)
                    && EqualsHelper.nullableEquals(indentation, otherIndentation)
                    && startArrayOnNewLine == otherStartArrayOnNewLine
                    && startObjectOnNewLine == otherStartObjectOnNewLine) {

                result = true;
            }
        }

        return result;
    }

    /**
     * Hashes the toString text, which lists every field, so each call rebuilds the string.
     */
    public int hashCode() {
        return toString().hashCode();
    }

    /**
     * Prints the runtime class name and each field; a null field appears as "null" through string
     * concatenation.
     */
    public String toString() {

        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",nameNameSeparatorSpacing=" + getNameNameSeparatorSpacing());
        result.append(",nameSeparatorValueSpacing=" + getNameSeparatorValueSpacing());
        result.append(",lineSeparator=" + getLineSeparator());
        result.append(",indentation=" + getIndentation());
        result.append(",startArrayOnNewLine=" + getStartArrayOnNewLine());
        result.append(",startObjectOnNewLine=" + getStartObjectOnNewLine());
        result.append("]");

        return result.toString();
    }

    /**
     * Defaults: one space on each side of the name separator, the line separator from
     * SystemProperties, a new Indentation with automatic indenting switched on, and both new-line
     * flags off.
     */
    JSONPrettyPrintOptions() {

        nameNameSeparatorSpacing_ = " ";
        nameSeparatorValueSpacing_ = " ";
        lineSeparator_ = SystemProperties.getLineSeparator();
        indentation_ = new Indentation();
        indentation_.setAutomaticIndenting(true);
        startArrayOnNewLine_ = false;
        startObjectOnNewLine_ = false;
    }

    String getNameNameSeparatorSpacing() {
        return nameNameSeparatorSpacing_;
    }

    void setNameNameSeparatorSpacing(String nameNameSeparatorSpacing) {
        nameNameSeparatorSpacing_ = nameNameSeparatorSpacing;
    }

    String getNameSeparatorValueSpacing() {
        return nameSeparatorValueSpacing_;
    }

    void setNameSeparatorValueSpacing(String nameSeparatorValueSpacing) {
        nameSeparatorValueSpacing_ = nameSeparatorValueSpacing;
    }

    String getLineSeparator() {
        return lineSeparator_;
    }

    /**
     * Keeps only "\r", "\r\n", "\n" or "\n\r" exactly; null or any other text, such as "\t" or "
     * \n", falls back to SystemProperties.getLineSeparator().
     */
    void setLineSeparator(String lineSeparator) {

        if (lineSeparator == null) {
            lineSeparator_ = SystemProperties.getLineSeparator();
        } else if ((lineSeparator.equals("\r")) || (lineSeparator.equals("\r\n")) || (lineSeparator.equals("\n"))
                || (lineSeparator.equals("\n\r"))) {
            lineSeparator_ = lineSeparator;
        } else {
            lineSeparator_ = SystemProperties.getLineSeparator();
        }
    }

    Indentation getIndentation() {
        return indentation_;
    }

    /**
     * Accepts null, which toString then prints as "null".
     */
    void setIndentation(Indentation indentation) {
        indentation_ = indentation;
    }

    boolean getStartArrayOnNewLine() {
        return startArrayOnNewLine_;
    }

    void setStartArrayOnNewLine(boolean startArrayOnNewLine) {
        startArrayOnNewLine_ = startArrayOnNewLine;
    }

    boolean getStartObjectOnNewLine() {
        return startObjectOnNewLine_;
    }

    void setStartObjectOnNewLine(boolean startObjectOnNewLine) {
        startObjectOnNewLine_ = startObjectOnNewLine;
    }

}
