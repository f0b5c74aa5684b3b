/*
 * Contract for types that expose a readable and settable integer size.
 */
package com.zaldetra.install.utility.database.datatype;

public interface SizableSQLDataType
{
    int getSize();

    void setSize(int size);
}
