/*
 * Specializes the parent properties file so keys and values may be split by '=' or ':', and makes
 * clone build a new instance that holds this file's entries in the same order and carries over
 * each of its format settings.
 */
package com.zaldetra.install.configuration.shared;

import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.utility.CloneHelper;

import java.util.Iterator;
import java.util.List;

public class OptionsConfigurationFile extends PropertiesConfigurationFile
{
    public OptionsConfigurationFile()
    {
        super();

        // Runs after super(), so this separator list replaces whatever the parent constructor set.
        setKeyValueSeparators( "=:" );
    }

    @Override
    public OptionsConfigurationFile clone()
    {
        // The copy starts with the constructor's "=:" separators, but the setKeyValueSeparators
        // call below replaces them with this file's current value, so a file changed to "=" clones
        // as "=".
        OptionsConfigurationFile result = new OptionsConfigurationFile();

        Iterator< AbstractEntry > iter = iterator();
        while ( iter.hasNext() )
        {
            AbstractEntry current = iter.next();
            // Entries are added straight to entries_ in iterator order, so the copy keeps the
            // source's entry order.
            result.entries_.add( CloneHelper.nullableClone( current ) );
        }

        String charsetName = getCharsetName();
        result.setCharsetName( CloneHelper.nullableClone( charsetName ) );

        result.setEncodeUnicode( getEncodeUnicode() );
        result.setAllowMultipleValuesPerKey(
                getAllowMultipleValuesPerKey() );

        String whitespaceCharacters = getWhitespaceCharacters();
        result.setWhitespaceCharacters(
                CloneHelper.nullableClone( whitespaceCharacters ) );

        List< String > commentStartTokens = getCommentStartTokens();
        result.setCommentStartTokens(
                CloneHelper.nullableCloneString( commentStartTokens ) );

        String keyValueSeparators = getKeyValueSeparators();
        result.setKeyValueSeparators(
                CloneHelper.nullableClone( keyValueSeparators ) );

        String strictKeyValueSeparators = getStrictKeyValueSeparators();
        result.setStrictKeyValueSeparators(
                CloneHelper.nullableClone( strictKeyValueSeparators ) );

        result.setUseKeySeparatorSpacing( getUseKeySeparatorSpacing() );
        result.setUseSeparatorValueSpacing(
                getUseSeparatorValueSpacing() );

        return result;
    }
}
