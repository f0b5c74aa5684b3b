package com.zaldetra.install.utility.database.statement;

import com.zaldetra.install.utility.database.statement.schema.SchemaStatementBuilder;

/**
 * Hands out the builders of the statements that change a database model. Platforms whose SQL
 * differs from the standard syntax install a subclass that returns their own builders.
 */
public class StatementBuilder {

    /**
     * Get the builder of the schema statements (catalogs, schemas, tables, columns, constraints
     * and indexes).
     *
     * @return
     *     A new schema statement builder on every call.
     */
    public SchemaStatementBuilder getSchemaStatementBuilder() {
        return new SchemaStatementBuilder();
    }

    /**
     * Get the string representation of this object.
     *
     * @return
     *     The string representation of this object.
     */
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");
            // getClass() gives the runtime class, so a platform subclass shows its own name here.
            result.append("class=" + getClass().getName());
        result.append("]");

        return result.toString();
    }
}
