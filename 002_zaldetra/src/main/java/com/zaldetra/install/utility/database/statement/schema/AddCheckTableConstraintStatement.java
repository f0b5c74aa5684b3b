/*
 * Builds an ALTER TABLE ... ADD statement for a check constraint and records that constraint on
 * the in-memory table. The search condition is not copied verbatim. It is split into tokens,
 * quoted and delimited runs are joined back together, and each word that names a column of the
 * table, or a table of the schema, is replaced by the platform's delimited form of its stored
 * name. Schema, table and constraint must be set before getSQLCommand or updateModel run. Clone,
 * equals and hashCode cover the same five held objects: database model, catalog, schema, table and
 * constraint.
 */
package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.CheckTableConstraint;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class AddCheckTableConstraintStatement extends AbstractCheckTableConstraintStatement {

    //
    // Constants.
    //
    
    private static final char[] SPECIAL_TOKENS = {
                                                  '(', ')', '[', ']', 
                                                  '.',
                                                  '<', '>', '=', '!', '~', '^', '+', '-', '*', '/', 
                                                  '|', '&'
                                                 };
    
    //
    // Constructor.
    //
    
    public AddCheckTableConstraintStatement() {
        super();
    }

    //
    // Methods.
    //

    @Override
    public String getSQLCommand() {
        StringBuilder result = new StringBuilder();
        Schema schema = getSchema();
        Table table = getTable();
        
        // The table, check constraint and search condition must all be set, or this throws a
        // NullPointerException. The schema name, when present, is written without delimiting.
        result.append("ALTER TABLE ");
        if (schema != null && schema.getName() != null) {
            result.append(schema.getName());
            result.append(".");
        }
        result.append(getDatabasePlatform().handleDelimitingIdentifier(table.getName()));
        
        // The appended text takes a form such as CONSTRAINT c CHECK ( x > 0 ) INITIALLY DEFERRED,
        // following ADD and a single space.
        result.append(" ADD " + createTableConstraintDefinitionClause());
        
        return result.toString();
    }

    @Override
    public void updateModel() {
        // Adds the constraint to the held table object, so later statements see it in the model. A
        // null table throws here.
        Table table = getTable();
        CheckTableConstraint checkTableConstraint = getCheckTableConstraint(); 
        table.addCheckTableConstraint(checkTableConstraint);
    }

    public String createTableConstraintDefinitionClause() {
        StringBuilder result = new StringBuilder();
        CheckTableConstraint checkTableConstraint = getCheckTableConstraint();
        
        String checkTableConstraintName = checkTableConstraint.getName();
        // A null or empty name drops the whole CONSTRAINT part, leaving the clause to start with
        // CHECK.
        if (checkTableConstraintName != null && checkTableConstraintName.length() > 0) {
            result.append("CONSTRAINT " + checkTableConstraintName + " ");
        }
        
        result.append("CHECK");
        
        result.append(" ( ");
        
        String searchCondition = checkTableConstraint.getSearchCondition();
        // Words in the condition that match a column or table are rewritten in delimited form;
        // operators, numbers, whitespace and unmatched words pass through unchanged.
        result.append(processSearchCondition(searchCondition));            
        
        result.append(" )");
        
        String deferrabilityOptionClause = createConstraintDeferrabilityOptionClause(checkTableConstraint.getDeferrability());
        // Both null and empty are tested because the deferrability builder returns null for a
        // missing or unlisted option.
        if (deferrabilityOptionClause != null && deferrabilityOptionClause.length() > 0) {
            result.append(" " + deferrabilityOptionClause);
        }
        
        return result.toString();
    }
    
    @Override
    public AddCheckTableConstraintStatement clone() {
        AddCheckTableConstraintStatement result = new AddCheckTableConstraintStatement();
        
        // Each held object goes through CloneHelper.nullableClone before being set on the new
        // statement, so null fields stay null in the copy.
        DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
        Catalog catalog = CloneHelper.nullableClone(getCatalog());
        Schema schema = CloneHelper.nullableClone(getSchema());
        Table table = CloneHelper.nullableClone(getTable());
        CheckTableConstraint checkTableConstraint = CloneHelper.nullableClone(getCheckTableConstraint());
        
        result.setDatabaseModel(databaseModel);
        result.setCatalog(catalog);
        result.setSchema(schema);
        result.setTable(table);
        result.setCheckTableConstraint(checkTableConstraint);
        
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        
        // Two statements are equal only when all five held objects pass
        // EqualsHelper.nullableEquals pairwise.
        if (obj != null && obj instanceof AddCheckTableConstraintStatement) {
            AddCheckTableConstraintStatement addCheckTableConstraintStatement = (AddCheckTableConstraintStatement)obj;
            
            DatabaseModel databaseModel = getDatabaseModel();
            DatabaseModel otherDatabaseModel = addCheckTableConstraintStatement.getDatabaseModel();
           
            Catalog catalog = getCatalog();
            Catalog otherCatalog = addCheckTableConstraintStatement.getCatalog();
            
            Schema schema = getSchema();
            Schema otherSchema = addCheckTableConstraintStatement.getSchema();
            
            Table table = getTable();
            Table otherTable = addCheckTableConstraintStatement.getTable();
            
            CheckTableConstraint checkTableConstraint = getCheckTableConstraint();
            CheckTableConstraint otherCheckTableConstraint = addCheckTableConstraintStatement.getCheckTableConstraint();
            
            if (EqualsHelper.nullableEquals(databaseModel, otherDatabaseModel) && 
                EqualsHelper.nullableEquals(catalog, otherCatalog) && 
                EqualsHelper.nullableEquals(schema, otherSchema) && 
                EqualsHelper.nullableEquals(table, otherTable) && 
                EqualsHelper.nullableEquals(checkTableConstraint, otherCheckTableConstraint)) {
                result = true;
            }
        }
        
        return result;
    }

    @Override
    public int hashCode() {
        // The hash is derived from the toString text, so it changes whenever the string form of
        // any held object changes.
        return toString().hashCode();
    }
    
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        
        result.append("[");        
        
        result.append("class=" + this.getClass().getName());
        result.append(",databaseModel=" + getDatabaseModel());
        result.append(",catalog=" + getCatalog());
        result.append(",schema=" + getSchema());
        result.append(",table=" + getTable());
        result.append(",checkTableConstraint=" + getCheckTableConstraint());
        
        result.append("]");
        
        return result.toString();
    }
    
    //
    // Helpers.
    //
    
    private String processSearchCondition(String data) {
        // Walks the tokens and rewrites name tokens. For example, with tokens t2 . a space > space
        // 5, where the current table has no column t2 and the schema has a table t2 with a column
        // a: t2 becomes the delimited table name, the dot sets lastMatchWasDot, a is then looked
        // up in t2 and delimited, and the remaining tokens are copied as they are.
        List<String> tokens = splitSearchCondition(data);
        StringBuilder result = new StringBuilder();
        String delimiterToken = getDatabasePlatformInformation().getDelimiterToken();
        Schema schema = getSchema();
        Table table = getTable();
        Table originalTable = table;
        Table otherTable = null;
        boolean lastMatchWasDot = false;
        
        for (ListIterator<String> iter = tokens.listIterator(); iter.hasNext();) {
            table = originalTable;
            String token = iter.next();
            boolean isPossibleColumnOrTable = true;
                        
            // Whitespace runs are never looked up.
            if (token.trim().length() == 0) {
                isPossibleColumnOrTable = false;
            } else if (token.length() == 1) {
                char ch = token.charAt(0);
                for (int i = 0; isPossibleColumnOrTable && i < SPECIAL_TOKENS.length; i++) {
                    if (ch == SPECIAL_TOKENS[i]) {
                        isPossibleColumnOrTable = false;
                    }
                }
            }
            
            if (isPossibleColumnOrTable) {
                char[] chars = token.toCharArray();
                boolean isNumber = true;
                
                // Tokens made only of digits are left alone. A value such as 5.0 splits into 5, a
                // dot and 0, and both digit pieces are skipped.
                for (int i = 0; isNumber && i < chars.length; i++) {
                    if (!Character.isDigit(chars[i])) {
                        isNumber = false;
                    }
                }
                
                if (isNumber) {
                    isPossibleColumnOrTable = false;
                }
            }
            
            if (isPossibleColumnOrTable) {
                boolean foundMatch = false;
                Table columnTable = table;
                
                // After a dot, the name is resolved against the table found most recently, as in
                // t2.a. If no table has been found yet, columnTable is null and only the table
                // lookup runs.
                if (lastMatchWasDot) {
                    columnTable = otherTable;
                }
                
                if (columnTable != null) {
                    String columnName = token;
                    
                    // A token wrapped in the delimiter token on both ends is stripped before
                    // lookup. For a delimiter D, the token DnameD is looked up as name.
                    if (delimiterToken != null && delimiterToken.length() > 0 && columnName.startsWith(delimiterToken) && columnName.endsWith(delimiterToken)) {
                        int delimiterTokenLength = delimiterToken.length();
                        columnName = columnName.substring(delimiterTokenLength, columnName.length() - delimiterTokenLength);
                    }
                    
                    // The lookup runs first with false and then with true as the second argument,
                    // and the first hit wins.
                    Column column = columnTable.findColumn(columnName, false);
                    
                    if (column == null) {
                        column = columnTable.findColumn(columnName, true);
                    }
                    
                    if (column != null) {
                        foundMatch = true;
                        // The token is replaced with the column's stored name as delimited by the
                        // platform, which can differ from the text written in the condition.
                        token = getDatabasePlatform().handleDelimitingIdentifier(column.getName());
                    }
                }
                
                // The table lookup runs only when no column matched, so a column of the current
                // table shadows a schema table with the same name.
                if (!foundMatch && schema != null) {
                    String tableName = token;
                    Table foundTable = schema.findTable(tableName, false);
                    
                    if (foundTable == null) {
                        foundTable = schema.findTable(tableName, true);
                    }
                    
                    if (foundTable != null) {
                        foundMatch = true;
                        otherTable = foundTable;
                        // Remembering the found table lets a following dot and name resolve
                        // against it.
                        token = getDatabasePlatform().handleDelimitingIdentifier(otherTable.getName());
                    }
                }
            }
            
            // The check is made after any rewrite, but special tokens are never rewritten, so only
            // a literal dot sets the flag.
            if (token.equals(".")) {
                lastMatchWasDot = true;
            } else {
                lastMatchWasDot = false;
            }
            
            result.append(token);
        }
                
        return result.toString();
    }
    
    /**
     * Splits the condition into three kinds of token: single special characters, runs of
     * whitespace, and runs of other characters. For example, a>=1 AND b gives the tokens a, >, =,
     * 1, space, AND, space, b. The list then goes through two passes of reassembly, one for
     * delimited identifiers and one for quoted text.
     */
    private List<String> splitSearchCondition(String data) {
        List<String> result = new ArrayList<String>();
        char[] chars = data.toCharArray();
        String current = "";
        boolean readingWhitespace = false;
        
        for (int i = 0; i < chars.length; i++) {
            boolean foundSpecialToken = false;
            
            for (int j = 0; !foundSpecialToken && j < SPECIAL_TOKENS.length; j++) {
                if (chars[i] == SPECIAL_TOKENS[j]) {
                    foundSpecialToken = true;
                }
            }
            
            // A special character ends the current word, if there is one, and always becomes a
            // token of its own.
            if (foundSpecialToken) {
                if (current.length() > 0) {
                    result.add(current);
                    current = "";
                }
                result.add(String.valueOf(chars[i]));
                readingWhitespace = false;
            } else if (Character.isWhitespace(chars[i])) {
                if (readingWhitespace) {
                    current += chars[i];
                } else {
                    if (current.length() > 0) {
                        result.add(current);
                    }
                    current = String.valueOf(chars[i]);
                }
                readingWhitespace = true;
            } else {
                // The first non-space character after whitespace flushes the whitespace token, and
                // then a new word starts.
                if (readingWhitespace) {
                    result.add(current);
                    current = "";
                    readingWhitespace = false;
                }
                current += chars[i];
            }
        }
        
        // Whatever is left at the end of the input becomes the last token.
        if (current.length() > 0) {
            result.add(current);
        }
        
        // Delimited identifiers are rejoined before quoted text. A pass is skipped when its prefix
        // or suffix is null or empty.
        String delimiterToken = getDatabasePlatformInformation().getDelimiterToken();
        reassembleSearchConditionTokens(result, delimiterToken, delimiterToken);
        
        String textQuotePrefix = getDatabasePlatformInformation().getTextQuotePrefixToken();
        String textQuoteSuffix = getDatabasePlatformInformation().getTextQuoteSuffixToken();        
        reassembleSearchConditionTokens(result, textQuotePrefix, textQuoteSuffix);
        
        return result;
    }
    
    /**
     * Merges a token that starts with the prefix but does not end with the suffix together with
     * the tokens that follow it, up to and including the first one that ends with the suffix. For
     * example, with ' as both prefix and suffix, the tokens 'a, space, b' become the single token
     * 'a b'. If no closing token is found, everything up to the end of the list is merged.
     */
    private void reassembleSearchConditionTokens(List<String> tokens, String prefix, String suffix) {
        if (prefix != null && prefix.length() > 0 && suffix != null && suffix.length() > 0) {
            for (ListIterator<String> iter = tokens.listIterator(); iter.hasNext();) {
                String token = iter.next();
                
                if (token.startsWith(prefix) && !token.endsWith(suffix)) {
                    String token2 = token;
                    
                    while (iter.hasNext() && !token.endsWith(suffix)) {
                        token = iter.next();
                        // Each absorbed token is removed from the list while its text is appended
                        // to token2.
                        iter.remove();
                        token2 += token;
                    }
                    
                    // Stepping back lands on the opening token, because all tokens after it were
                    // removed. That token is replaced with the merged text, and the iterator then
                    // moves forward again so that iteration continues after it.
                    iter.previous();
                    iter.set(token2);
                    iter.next();
                }
            }
        }
    }    
}
