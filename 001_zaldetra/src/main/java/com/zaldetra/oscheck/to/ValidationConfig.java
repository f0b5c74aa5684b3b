/*
 * JAXB bindings for the XML that getValidationConfig reads: a validationConfig root with an
 * optional name attribute, holding task elements that each name a class and hold recommendation
 * elements. A recommendation's attributes carry its id, target OS, expected value and related
 * settings as plain strings. FIELD access makes JAXB fill the fields directly, so the setters are
 * not needed for unmarshalling. Lists are created lazily by their getters and returned live, so
 * adding to a returned list changes the object.
 */
package com.zaldetra.oscheck.to;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "task"
})
@XmlRootElement(name = "validationConfig")
public class ValidationConfig {

    // One entry per task child element, in document order; the field stays null until
    // unmarshalling or getTask fills it.
    protected List<Task> task;

	@XmlAttribute
    protected String name;

    // Never returns null: the first call on an empty object creates the list, and callers add
    // tasks by changing the returned list.
    public List<Task> getTask() {
        if (task == null) {
            task = new ArrayList<Task>();
        }
        return this.task;
    }
    
    /**
     * Gets the value of the name property.
     *
     * @return
     *         possible object is
     *         {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *         allowed object is
     *         {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }
    
	@XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "recommendation"
    })
    public static class Task {

        protected List<Recommendation> recommendation;

        // required is enforced only by a schema-validating unmarshaller, and getValidationConfig
        // sets no schema, so a missing attribute leaves the field null.
        @XmlAttribute(required = true)
        protected String className;

        @XmlAttribute(required = true)
        protected String name;

        // Same lazy, live-list rule as getTask: never null, and changes go straight into this
        // task.
        public List<Recommendation> getRecommendation() {
            if (recommendation == null) {
                recommendation = new ArrayList<Recommendation>();
            }
            return this.recommendation;
        }

        public String getClassName() {
            return className;
        }


        public void setClassName(String value) {
            this.className = value;
        }


        public String getName() {
            return name;
        }


        public void setName(String value) {
            this.name = value;
        }

		@XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "value"
        })
        public static class Recommendation {

            // The element's text content becomes value, so a recommendation carries text but no
            // child elements.
            @XmlValue
            protected String value;
            @XmlAttribute(required = true)
            protected String id;
            // Optional; validate treats null, blank or "all" as any OS, and otherwise matches it
            // as a case-insensitive substring of the system OS name.
            @XmlAttribute
            protected String os;
            // Expected value; validate copies it into the "Expected Value" column of every result
            // row, including skipped and erroring ones.
            @XmlAttribute(required = true)
            protected String val;
            @XmlAttribute
            protected String displayName;
            @XmlAttribute(required = true)
            protected String validationFor;
            @XmlAttribute(required = true)
            protected String forceSkip;
            @XmlAttribute
            protected String actualval;
            @XmlAttribute
            protected String recoveryAction;
            // With FIELD access the attribute name is taken from the field, so the XML attribute
            // must be spelled KA, and attribute names are case-sensitive.
            @XmlAttribute
            protected String KA;

            public String getValue() {
                return value;
            }
            public void setValue(String value) {
                this.value = value;
            }


            public String getOs() {
                return os;
            }
            public void setOs(String value) {
                this.os = value;
            }

            public String getVal() {
                return val;
            }
            public void setVal(String value) {
                this.val = value;
            }

            public String getValidationFor() {
                return validationFor;
            }
            public void setValidationFor(String validationFor) {
                this.validationFor = validationFor;
            }

            public String getForceSkip() {
                return forceSkip;
            }
            public void setForceSkip(String forceSkip) {
                this.forceSkip = forceSkip;
            }

            public String getId() {
                return id;
            }
            public void setId(String id) {
                this.id = id;
            }
            
            public String getActualval() {
				return actualval;
			}
			public void setActualval(String actualval) {
				this.actualval = actualval;
			}

			public String getDisplayName() {
                return displayName;
            }

            public void setDisplayName(String displayName) {
                this.displayName = displayName;
            }

            public String getRecoveryAction() {
                return recoveryAction;
            }

            public void setRecoveryAction(String recoveryAction) {
                this.recoveryAction = recoveryAction;
            }

            public String getKA() {
                return KA;
            }

            public void setKA(String kA) {
                KA = kA;
            }
        }
    }
}
