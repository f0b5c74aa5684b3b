/*
 * Holds the table a statement acts on, below the inherited catalog and schema, and turns
 * constraint options into fixed SQL clause text for subclasses. Each builder compares the option
 * against known enum values in turn and appends one phrase on the first match. The match, update
 * and delete builders return an empty string for a null or unlisted option. The deferrability
 * builder returns null in that case, so callers that combine clauses test for both null and empty
 * before adding a separating space.
 */
package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.database.model.AbstractConstraint;
import com.zaldetra.install.utility.database.model.Table;

//
// Abstract implementation.
//
public abstract class AbstractTableStatement extends AbstractSchemaStatement {
    
    //
    // Variables - members.
    //
    
    private Table table_ = null;
    
    //
    // Constructor.
    //
    
    public AbstractTableStatement() {
        super();
    }

    //
    // Methods.
    //    
    
    public Table getTable() {
        return table_;
    }

    public void setTable(Table table) {
        table_ = table;
    }
    
    /**
     * Maps MATCH_FULL, MATCH_PARTIAL and MATCH_SIMPLE to their phrases. A null or any other option
     * yields an empty string, so a caller can check the length before inserting a space.
     */
    public String createMatchTypeClause(AbstractConstraint.ForeignKeyMatchTypeOption matchType) {
        StringBuilder result = new StringBuilder();
        
        if (matchType != null) {
            if (matchType.equals(AbstractConstraint.ForeignKeyMatchTypeOption.MATCH_FULL)) {
                result.append("MATCH FULL");
            } else if (matchType.equals(AbstractConstraint.ForeignKeyMatchTypeOption.MATCH_PARTIAL)) {
                result.append("MATCH PARTIAL");
            } else if (matchType.equals(AbstractConstraint.ForeignKeyMatchTypeOption.MATCH_SIMPLE)) {
                result.append("MATCH SIMPLE");
            }            
        }
        
        return result.toString();
    }
    
    /**
     * Produces the ON UPDATE phrase for each of the five listed referential actions; for example,
     * SET_DEFAULT yields ON UPDATE SET DEFAULT. A null or unlisted action yields an empty string.
     */
    public String createUpdateRuleClause(AbstractConstraint.ForeignKeyReferentialActionOption updateRule) {
        StringBuilder result = new StringBuilder();
        
        if (updateRule != null) {
            if (updateRule.equals(AbstractConstraint.ForeignKeyReferentialActionOption.CASCADE)) {
                result.append("ON UPDATE CASCADE");
            } else if (updateRule.equals(AbstractConstraint.ForeignKeyReferentialActionOption.SET_NULL)) {
                result.append("ON UPDATE SET NULL");
            } else if (updateRule.equals(AbstractConstraint.ForeignKeyReferentialActionOption.SET_DEFAULT)) {
                result.append("ON UPDATE SET DEFAULT");
            } else if (updateRule.equals(AbstractConstraint.ForeignKeyReferentialActionOption.RESTRICT)) {
                result.append("ON UPDATE RESTRICT");
            } else if (updateRule.equals(AbstractConstraint.ForeignKeyReferentialActionOption.NO_ACTION)) {
                result.append("ON UPDATE NO ACTION");
            }
        }
        
        return result.toString();
    }
    
    /**
     * Uses the same mapping as the update rule but with the ON DELETE prefix, so CASCADE yields ON
     * DELETE CASCADE and NO_ACTION yields ON DELETE NO ACTION. A null or unlisted action yields an
     * empty string.
     */
    public String createDeleteRuleClause(AbstractConstraint.ForeignKeyReferentialActionOption deleteRule) {
        StringBuilder result = new StringBuilder();
        
        if (deleteRule != null) {
            if (deleteRule.equals(AbstractConstraint.ForeignKeyReferentialActionOption.CASCADE)) {
                result.append("ON DELETE CASCADE");
            } else if (deleteRule.equals(AbstractConstraint.ForeignKeyReferentialActionOption.SET_NULL)) {
                result.append("ON DELETE SET NULL");
            } else if (deleteRule.equals(AbstractConstraint.ForeignKeyReferentialActionOption.SET_DEFAULT)) {
                result.append("ON DELETE SET DEFAULT");
            } else if (deleteRule.equals(AbstractConstraint.ForeignKeyReferentialActionOption.RESTRICT)) {
                result.append("ON DELETE RESTRICT");
            } else if (deleteRule.equals(AbstractConstraint.ForeignKeyReferentialActionOption.NO_ACTION)) {
                result.append("ON DELETE NO ACTION");
            }
        }
        
        return result.toString();
    }
    
    /**
     * Unlike the other three builders, this one returns null rather than an empty string when the
     * option is null or matches none of the three listed values. Callers must therefore guard
     * against null before concatenating the result.
     */
    public String createConstraintDeferrabilityOptionClause(AbstractConstraint.ConstraintDeferrabilityOption deferrabilityOption) {
        String result = null;
        
        if (deferrabilityOption != null) {
            if (deferrabilityOption.equals(AbstractConstraint.ConstraintDeferrabilityOption.INITIALLY_DEFERRED)) {
                result = "INITIALLY DEFERRED";
            } else if (deferrabilityOption.equals(AbstractConstraint.ConstraintDeferrabilityOption.INITIALLY_IMMEDIATE)) {
                result = "INITIALLY IMMEDIATE";
            } else if (deferrabilityOption.equals(AbstractConstraint.ConstraintDeferrabilityOption.NOT_DEFERRABLE)) {
                result = "NOT DEFERRABLE";
            }
        }
        
        return result;
    }
}
