/*
 * Contract for types that expose a readable and settable integer scale.
 */
package com.zaldetra.install.utility.database.datatype;

public interface ScalableSQLDataType
{
    int getScale();

    void setScale(int scale);
}
