package com.zaldetra.install.configuration.shared;

import com.zaldetra.install.configuration.AbstractConfigurationFile;
import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.configuration.CommentEntry;
import com.zaldetra.install.configuration.ConfigurationFileListIterator;
import com.zaldetra.install.configuration.LineFeedEntry;
import com.zaldetra.install.configuration.PropertyEntry;
import com.zaldetra.install.configuration.WhitespaceEntry;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.text.UnicodeHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Concretion of the {@code AbstractConfigurationFile} specialized for the parsing of
 * the {@code .properties} file format. This class provides parsing, loading, and saving
 * of {@code Properties} configuration files.
 * 
 * @see AbstractConfigurationFile
 * @see AbstractEntry
 * @see CommentEntry
 * @see LineFeedEntry
 * @see PropertyEntry
 * @see WhitespaceEntry
 */
public class PropertiesConfigurationFile extends AbstractConfigurationFile
{
    /**
     * The charset name.
     */
    protected static final String DEFAULT_CHARSET_NAME = "ISO-8859-1";

    /**
     * The whitespace characters.
     */
    protected static final String DEFAULT_WHITESPACE_CHARACTERS = " \t\r\n\f";

    /**
     * The comment start token.
     */
    protected static final String DEFAULT_COMMENT_START_TOKEN = "#";

    /**
     * The key value separators.
     */
    protected static final String DEFAULT_KEY_VALUE_SEPARATORS = "=: \t\r\n\f";

    /**
     * The strict key value separators.
     */
    protected static final String DEFAULT_STRICT_KEY_VALUE_SEPARATORS = "=:";

    /**
     * The charset name.
     */
    private String charsetName_ = DEFAULT_CHARSET_NAME;

    /**
     * The if Unicode is to be encoded.
     */
    private boolean encodeUnicode_ = false;

    /**
     * The if allowing multiple values per key.
     */
    private boolean allowMultipleValuesPerKey_ = false;

    /**
     * The whitespace characters.
     */
    private String whitespaceCharacters_ = DEFAULT_WHITESPACE_CHARACTERS;

    /**
     * The comment start tokens.
     */
    private List<String> commentStartTokens_ = new ArrayList<String>();

    /**
     * The key value separators.
     */
    private String keyValueSeparators_;

    /**
     * The strict key value separators.
     */
    private String strictKeyValueSeparators_;

    /**
     * The if using key separator spacing.
     */
    private boolean useKeySeparatorSpacing_;

    /**
     * The if using separator value spacing.
     */
    private boolean useSeparatorValueSpacing_;

    /**
     * Initializes the comment start tokens.
     */
    public PropertiesConfigurationFile()
    {
        // The first token is the one used for comments added without an explicit token.
        commentStartTokens_.add(DEFAULT_COMMENT_START_TOKEN);
        commentStartTokens_.add("!");
        keyValueSeparators_ = DEFAULT_KEY_VALUE_SEPARATORS;
        strictKeyValueSeparators_ = DEFAULT_STRICT_KEY_VALUE_SEPARATORS;
        useKeySeparatorSpacing_ = false;
        useSeparatorValueSpacing_ = false;
    }

    /**
     * {@inheritDoc}
     */
    public boolean allowsEntryType(AbstractEntry entry)
    {
        boolean result = false;
        if (entry != null)
        {
            int type = entry.getType();

            // The type codes are the ones tested elsewhere here: 1 comment, 2 line feed, 3
            // property, and 7 for whitespace lines produced by parse.
            if (type == CommentEntry.TYPE) // comment
            {
                result = true;
            }
            else if (type == LineFeedEntry.TYPE) // line feed
            {
                result = true;
            }
            else if (type == WhitespaceEntry.TYPE)
            {
                result = true;
            }
            else if (type == PropertyEntry.TYPE) // property
            {
                result = true;
            }
        }
        return result;
    }

    /**
     * Parses the configuration file specified by the parameter {@code File}.
     * 
     * @param file
     *            The {@code File} to be parsed.
     * 
     * @throws FileNotFoundException
     *             if the parameter {@code file} does not exist.
     * @throws IOException
     *             if the parameter {@code file} cannot be read.
     * @throws ParseException
     *             if a parsing error occurs.
     */
    @Override
    public void parse(File file) throws FileNotFoundException, IOException, ParseException
    {
        FileInputStream fis = null;

        try
        {
            fis = new FileInputStream(file);
            parse(fis);
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (Throwable t)
                {
                    // do nothing
                }
            }
        }
    }

    /**
     * Parses the {@code InputStream} specified by the parameter {@code InputStream}.
     * 
     * @param inputStream
     *            The {@code InputStream} to be parsed.
     * 
     * @throws IOException
     *             if the parameter {@code inputStream} cannot be read.
     * @throws ParseException
     *             if a parsing error occurs.
     */
    public void parse(InputStream inputStream) throws IOException, ParseException
    {
        InputStreamReader isr;
        // A null charset name falls back to the platform default encoding through the one-argument
        // reader constructor.
        final String charsetName = getCharsetName();
        if (charsetName == null)
        {
            isr = new InputStreamReader(inputStream);
        }
        else
        {
            isr = new InputStreamReader(inputStream, charsetName);
        }
        BufferedReader reader = new BufferedReader(isr);
        String line;
        final String whitespaceCharacters = getWhitespaceCharacters();
        List<String> commentStartTokens = getCommentStartTokens();

        // readLine drops the line terminator, so the original line endings are not kept; they come
        // back only through the line feed entries.
        while ((line = reader.readLine()) != null)
        {
            if (line.length() > 0) // the entry is not blank
            {
                int keyStart;
                int length = line.length();

                // Leading whitespace is skipped before the comment check, so an indented "#" line
                // is still read as a comment.
                for (keyStart = 0; keyStart < length && whitespaceCharacters.indexOf(line.charAt(keyStart)) != -1; keyStart++)
                {
                    // do nothing    
                }

                // A line made only of whitespace is kept as is, so saving reproduces it unchanged.
                if (keyStart == length) // the entry is whitespace
                {
                    entries_.add(new WhitespaceEntry(line));
                }
                else
                {
                    Iterator<String> commentStartTokensIter = commentStartTokens.iterator();
                    boolean foundComment = false;
                    String subline = line.substring(keyStart);

                    while (!foundComment && commentStartTokensIter.hasNext())
                    {
                        String currentCommentStartToken = commentStartTokensIter.next();

                        // Tokens are tried in list order and the first match wins; a longer token
                        // that starts with a shorter one must come before it in the list.
                        if (subline.startsWith(currentCommentStartToken)) //>special case that this entry is a comment
                        {
                            String comment = subline.substring(currentCommentStartToken.length());
                            entries_.add(new CommentEntry(currentCommentStartToken, comment));
                            foundComment = true;
                        }
                    }
                    if (!foundComment) //>special case that this entry is a property
                    {
                        // The reader is passed on so a continued property can take the following
                        // lines; those lines then get no entries of their own.
                        entries_.add(parseProperty(reader, line, length, keyStart));
                    }
                }
            }
            // Every line read, blank or not, is followed by a line feed entry; add, remove and
            // comment methods depend on each entry being followed by one.
            entries_.add(new LineFeedEntry());
        }

        reader.close();
        isr.close();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PropertiesConfigurationFile clone()
    {
        // A new instance starts with the default comment tokens, but they are replaced by the
        // copied list below, so the copy keeps the source's tokens.
        PropertiesConfigurationFile result = new PropertiesConfigurationFile();

        Iterator<AbstractEntry> iter = iterator();
        while (iter.hasNext())
        {
            AbstractEntry current = iter.next();
            // Entries are cloned one by one, so changing the copy never changes this instance's
            // entries.
            result.entries_.add(CloneHelper.nullableClone(current));
        }

        String charsetName = getCharsetName();
        result.setCharsetName(CloneHelper.nullableClone(charsetName));

        result.setEncodeUnicode(getEncodeUnicode());

        result.setAllowMultipleValuesPerKey(getAllowMultipleValuesPerKey());

        String whitespaceCharacters = getWhitespaceCharacters();
        result.setWhitespaceCharacters(CloneHelper.nullableClone(whitespaceCharacters));

        List<String> commentStartTokens = getCommentStartTokens();
        result.setCommentStartTokens(CloneHelper.nullableCloneString(commentStartTokens));

        String keyValueSeparators = getKeyValueSeparators();
        result.setKeyValueSeparators(CloneHelper.nullableClone(keyValueSeparators));

        String strictKeyValueSeparators = getStrictKeyValueSeparators();
        result.setStrictKeyValueSeparators(CloneHelper.nullableClone(strictKeyValueSeparators));

        result.setUseKeySeparatorSpacing(getUseKeySeparatorSpacing());

        result.setUseSeparatorValueSpacing(getUseSeparatorValueSpacing());

        return result;
    }

    /**
     * Saves the instance to the {@code File} specified by the argument {@code file}.
     * 
     * @param file
     *            The {@code File} to which to save the instance.
     * 
     * @throws FileNotFoundException
     *             if the parameter {@code file} does not exist.
     * @throws IOException
     *             if the parameter {@code file} cannot be saved.
     */
    @Override
    public void save(File file) throws FileNotFoundException, IOException
    {
        // The file is created first so that the output stream can be opened even when parent
        // directories do not exist yet.
        FileHelper.createFile(file);
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        BufferedWriter writer = null;
        try
        {
            fos = new FileOutputStream(file);
            String charsetName = getCharsetName();
            if (charsetName == null)
            {
                osw = new OutputStreamWriter(fos);
            }
            else
            {
                osw = new OutputStreamWriter(fos, charsetName);
            }
            writer = new BufferedWriter(osw);
            // The whole content comes from toString(), so what is saved is exactly what the
            // entries render.
            writer.write(toString());
            writer.flush();
        }
        finally
        {
            // Closing the writer closes the wrappers beneath it as well; the later closes are best
            // effort and their errors are ignored.
            if (writer != null)
            {
                try
                {
                    writer.close();
                }
                catch (Throwable t)
                {
                    // that's ok we tried 
                }
            }
            if (osw != null)
            {
                try
                {
                    osw.close();
                }
                catch (Throwable t)
                {
                    // that's ok we tried 
                }
            }
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (Throwable t)
                {
                    // that's ok we tried 
                }
            }
        }
    }

    /**
     * Adds a comment, using the first, or default, comment start token.
     * 
     * @param comment
     *            The comment body text.
     */
    public void addComment(String comment)
    {
        addComment(null, comment);
    }

    /**
     * Adds a comment, using the comment start token.
     * 
     * @param commentStartToken
     *            The comment start token, or {@code null} use the default.
     * @param comment
     *            The comment body text.
     */
    public void addComment(String commentStartToken, String comment)
    {
        String innerCommentStartToken = commentStartToken;        
        // A null token uses the first configured token, or "#" when the list is empty.
        if (innerCommentStartToken == null)
        {
            List<String> commentStartTokens = getCommentStartTokens();
            if (commentStartTokens != null && commentStartTokens.size() > 0)
            {
                innerCommentStartToken = commentStartTokens.get(0);
            }
            else
            {
                innerCommentStartToken = DEFAULT_COMMENT_START_TOKEN;
            }
        }
        entries_.add(new CommentEntry(innerCommentStartToken, comment));
        entries_.add(new LineFeedEntry());
    }

    /**
     * Removes the comment and its associated Line Feed type.
     * 
     * @param comment
     *            The comment body.
     */
    public void removeComment(String comment)
    {
        if (comment != null)
        {
            String trimmedComment = comment.trim();
            Iterator<AbstractEntry> iter = entries_.iterator();
            boolean found = false;

            while (iter.hasNext() && !found)
            {
                AbstractEntry current = iter.next();
                if (current.getType() == CommentEntry.TYPE)
                {
                    CommentEntry commentEntry = (CommentEntry) current;
                    // Both sides are trimmed, so matching ignores surrounding spaces in the body;
                    // only the first match is removed.
                    if (commentEntry.getBody().trim().equals(trimmedComment))
                    {
                        iter.remove();
                        found = true;
                        // The following line feed is removed only when it directly follows, so
                        // removal leaves no blank line and never takes another entry.
                        if (iter.hasNext())
                        {
                            current = iter.next();
                            if (current.getType() == LineFeedEntry.TYPE)
                            {
                                iter.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Gets the values of all of the property entries for a key.
     * 
     * @param key
     *            The key.
     * @return A {@code List} of {@code String} values of the property entries for a
     *         key.
     */
    public List<String> getProperties(String key)
    {
        List<String> result = new ArrayList<String>();

        Iterator<AbstractEntry> iter = iterator();
        while (iter.hasNext())
        {
            AbstractEntry current = iter.next();
            if (current.getType() == PropertyEntry.TYPE)
            {
                PropertyEntry propertyEntry = (PropertyEntry) current;
                // The key compared here uses equals on the entry's key, unlike getProperty which
                // also accepts null keys.
                if (propertyEntry.getKey().equals(key))
                {
                    String value = propertyEntry.getValue();
                    result.add(value);
                }
            }
        }

        return result;
    }

    /**
     * Gets the value of a property, returning the first value of the first
     * {@code PropertyEntry} entry whose key matches the parameter {@code key} argument.
     * 
     * @param key
     *            The key.
     * @return The first found value of the first {@code PropertyEntry} entry found whose
     *         key matches the parameter {@code key} argument, or {@code null} if not
     *         found.
     */
    public String getProperty(String key)
    {
        String result = null;

        Iterator<AbstractEntry> iter = iterator();
        // The loop stops at the first non-null value; an entry whose value is null does not stop
        // it, so a later match can still be returned.
        while (iter.hasNext() && result == null)
        {
            AbstractEntry current = iter.next();
            if (current.getType() == PropertyEntry.TYPE)
            {
                PropertyEntry propertyEntry = (PropertyEntry) current;
                if (EqualsHelper.nullableEquals(propertyEntry.getKey(), key))
                {
                    result = propertyEntry.getValue();
                }
            }
        }

        return result;
    }

    /**
     * Gets the {@code PropertyEntry} whose key and value parameters match the argument
     * {@code key} and {@code value}.
     * 
     * @param property
     *            The property to be found.
     * 
     * @return The {@code PropertyEntry} whose key and value parameters match the
     *         argument {@code key} and {@code value}, or {@code null} if not found.
     * 
     * @see Property
     */
    public PropertyEntry getPropertyEntry(Property property)
    {
        PropertyEntry result = null;
        if (property != null)
        {
            result = getPropertyEntry(property.getName(), property.getValue());
        }
        return result;
    }

    /**
     * Gets the {@code PropertyEntry} whose key and value parameters match the argument
     * {@code key} and {@code value}.
     * 
     * @param key
     *            The key.
     * @param value
     *            The value.
     * 
     * @return The {@code PropertyEntry} whose key and value parameters match the
     *         argument {@code key} and {@code value}, or {@code null} if not found.
     * 
     */
    public PropertyEntry getPropertyEntry(String key, String value)
    {
        PropertyEntry result = null;

        Iterator<AbstractEntry> iter = iterator();
        while (iter.hasNext() && result == null)
        {
            AbstractEntry current = iter.next();
            if (current.getType() == PropertyEntry.TYPE)
            {
                PropertyEntry propertyEntry = (PropertyEntry) current;
                if (EqualsHelper.nullableEquals(propertyEntry.getKey(), key)
                        && EqualsHelper.nullableEquals(propertyEntry.getValue(), value))
                {
                    result = propertyEntry;
                }
            }
        }

        return result;
    }

    /**
     * Adds a new {@code PropertyEntry} entry with the argument {@code key} and
     * {@code value}, followed by an appropriate {@code LineFeedEntry}. If the
     * '{@code AllowMultipleValuesPerKey}' property is {@code false}, a previous property
     * entry having the same key will be overwritten.
     * 
     * @param key
     *            The key.
     * @param value
     *            The value.
     */
    public void addProperty(String key, String value)
    {
        // With multiple values off, adding replaces the first entry with the same key instead of
        // appending a duplicate.
        if (getAllowMultipleValuesPerKey())
        {
            addProperty(new PropertyEntry(key, value));
        }
        else
        {
            setProperty(key, value);
        }
    }

    /**
     * Adds the parameter {@code PropertyEntry} entry, followed by a
     * {@code LineFeedEntry}. If the '{@code AllowMultipleValuesPerKey}' property is
     * {@code false}, a previous property entry having the same key will be overwritten.
     * 
     * @param property
     *            The {@code PropertyEntry} entry to be added or set.
     */
    public void addProperty(PropertyEntry property)
    {
        if (property != null)
        {
            if (getAllowMultipleValuesPerKey())
            {
                // The entry is cloned so the caller's object is not stored and its spacing and
                // encoding flags are not changed.
                PropertyEntry propertyEntryClone = property.clone();
                propertyEntryClone.setUseKeySeparatorSpacing(getUseKeySeparatorSpacing());
                propertyEntryClone.setUseSeparatorValueSpacing(getUseSeparatorValueSpacing());
                propertyEntryClone.setEncodeUnicode(getEncodeUnicode());

                entries_.add(propertyEntryClone);
                entries_.add(new LineFeedEntry());
            }
            else
            {
                setProperty(property);
            }
        }
    }

    /**
     * Sets the the value of a property, or adds a property entry and an appropriate line
     * feed entry. An existing {@code PropertyEntry} having the same key will be
     * overwritten.
     * 
     * @param key
     *            The key.
     * @param value
     *            The value.
     */
    public void setProperty(String key, String value)
    {
        setProperty(new PropertyEntry(key, value));
    }

    /**
     * Sets the the value of a property, or adds a property entry and an appropriate line
     * feed entry. An existing {@code PropertyEntry} having the same key will be
     * overwritten.
     * 
     * @param property
     *            The {@code PropertyEntry} entry.
     */
    public void setProperty(PropertyEntry property)
    {
        if (property != null)
        {
            boolean found = false;
            String key = property.getKey();
            String value = property.getValue();
            Iterator<AbstractEntry> iter = iterator();
            while (iter.hasNext() && !found)
            {
                AbstractEntry current = iter.next();
                if (current.getType() == PropertyEntry.TYPE)
                {
                    PropertyEntry propertyEntry = (PropertyEntry) current;
                    // Only the first entry with the key is updated; other duplicates keep their
                    // old values.
                    if (propertyEntry.getKey().equals(key))
                    {
                        // The existing entry keeps its place in the file, and only its value,
                        // separator and formatting flags change.
                        propertyEntry.setValue(value);
                        propertyEntry.setSeparator(property.getSeparator());
                        propertyEntry.setEncodeUnicode(getEncodeUnicode());
                        propertyEntry.setUseKeySeparatorSpacing(getUseKeySeparatorSpacing());
                        propertyEntry.setUseSeparatorValueSpacing(getUseSeparatorValueSpacing());
                        found = true;
                    }
                }
            }
            if (!found)
            {
                PropertyEntry propertyEntryClone = property.clone();
                propertyEntryClone.setUseKeySeparatorSpacing(getUseKeySeparatorSpacing());
                propertyEntryClone.setUseSeparatorValueSpacing(getUseSeparatorValueSpacing());
                propertyEntryClone.setEncodeUnicode(getEncodeUnicode());

                entries_.add(propertyEntryClone);
                entries_.add(new LineFeedEntry());
            }
        }
    }

    /**
     * Sets the properties.
     * 
     * @param properties
     *            The properties.
     */
    public void setProperties(Properties properties)
    {
        String key = null;
        String value = null;

        Enumeration<Object> keys = properties.keys();
        while (keys.hasMoreElements())
        {
            // The cast assumes every key in the Properties is a String; getProperty gives null for
            // a non-String value.
            key = (String) keys.nextElement();
            value = properties.getProperty(key);
            setProperty(new PropertyEntry(key, value));
        }
    }

    /**
     * Removes the {@code PropertyEntry} entry specified by the parameter {@code key} and
     * {@code value}, as well as the {@code LineFeedEntry} following it.
     * 
     * @param property
     *            The property to remove.
     * 
     * @see Property
     */
    public void deleteProperty(Property property)
    {
        if (property != null)
        {
            // Only the first entry matching both name and value is removed, together with the line
            // feed right after it.
            Iterator<AbstractEntry> iter = entries_.iterator();
            boolean found = false;
            while (iter.hasNext() && !found)
            {
                AbstractEntry current = iter.next();
                if (current.getType() == PropertyEntry.TYPE)
                {
                    PropertyEntry propertyEntry = (PropertyEntry) current;
                    if (EqualsHelper.nullableEquals(propertyEntry.getKey(), property.getName())
                            && EqualsHelper.nullableEquals(propertyEntry.getValue(), property.getValue()))
                    {
                        iter.remove();
                        found = true;
                        if (iter.hasNext())
                        {
                            current = iter.next();
                            if (current.getType() == LineFeedEntry.TYPE)
                            {
                                iter.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the first {@code PropertyEntry} entry equal to the parameter
     * {@code propertyEntry}, as well as the {@code LineFeedEntry} following it.
     * 
     * @param propertyEntry
     *            The property entry to remove.
     */
    public void deleteProperty(PropertyEntry propertyEntry)
    {
        if (propertyEntry != null)
        {
            Iterator<AbstractEntry> iter = entries_.iterator();
            boolean found = false;
            while (iter.hasNext() && !found)
            {
                AbstractEntry current = iter.next();
                if (current.getType() == PropertyEntry.TYPE)
                {
                    PropertyEntry currentPropertyEntry = (PropertyEntry) current;
                    if (EqualsHelper.nullableEquals(currentPropertyEntry, propertyEntry))
                    {
                        iter.remove();
                        found = true;
                        if (iter.hasNext())
                        {
                            current = iter.next();
                            if (current.getType() == LineFeedEntry.TYPE)
                            {
                                iter.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes every {@code PropertyEntry} entry with the parameter {@code key}, as well
     * as the {@code LineFeedEntry} following each of them.
     * 
     * @param key
     *            The key.
     */
    public void deleteProperty(String key)
    {
        // Every entry with the key is removed, not only the first, each with the line feed that
        // follows it.
        Iterator<AbstractEntry> iter = entries_.iterator();
        while (iter.hasNext())
        {
            AbstractEntry current = iter.next();
            if (current.getType() == PropertyEntry.TYPE)
            {
                PropertyEntry propertyEntry = (PropertyEntry) current;
                if (EqualsHelper.nullableEquals(propertyEntry.getKey(), key))
                {
                    iter.remove();
                    if (iter.hasNext())
                    {
                        current = iter.next();
                        if (current.getType() == LineFeedEntry.TYPE)
                        {
                            iter.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Gets a {@code Properties} representation of the property entries in the instance.
     * 
     * @return a {@code Properties} representation of the property entries in the
     *         instance.
     */
    public Properties toProperties()
    {
        Properties result = new Properties();

        Iterator<AbstractEntry> iter = iterator();
        while (iter.hasNext())
        {
            AbstractEntry current = iter.next();
            if (current.getType() == PropertyEntry.TYPE)
            {
                PropertyEntry propertyEntry = (PropertyEntry) current;
                // Later entries overwrite earlier ones with the same key, so with duplicates the
                // last value wins.
                result.put(propertyEntry.getKey(), propertyEntry.getValue());
            }
        }

        return result;
    }

    /**
     * Comments out the first property entry found with the same key. If a value exists
     * for the specified property, it will be written out.
     * 
     * @param commentStartToken
     *            The comment start token that will be used.
     * @param key
     *            The key to be found.
     */
    public void commentProperty(String commentStartToken, String key)
    {
        if (key != null)
        {
            // The value is looked up first so that the first entry for the key is commented out; a
            // key with no value is left unchanged.
            String value = getProperty(key);
            if (value != null)
            {
                commentProperty(commentStartToken, getPropertyEntry(key, value));
            }
        }
    }

    /**
     * Comments out the property entry specified by the parameter {@code key} and
     * {@code value}.
     * 
     * @param commentStartToken
     *            The comment start token that will be used.
     * @param property
     *            The property entry to comment.
     */
    public void commentProperty(String commentStartToken, PropertyEntry property)
    {
        if (property != null)
        {
            String innerCommentStartToken = commentStartToken;
            if (innerCommentStartToken == null)
            {
                List<String> commentStartTokens = getCommentStartTokens();
                if (commentStartTokens != null && commentStartTokens.size() > 0)
                {
                    innerCommentStartToken = commentStartTokens.get(0);
                }
                else
                {
                    innerCommentStartToken = DEFAULT_COMMENT_START_TOKEN;
                }
            }
            ConfigurationFileListIterator iter = getConfigurationFileListIterator();
            boolean found = false;
            while (iter.hasNext() && !found)
            {
                AbstractEntry current = iter.next();
                if (current.getType() == PropertyEntry.TYPE)
                {
                    PropertyEntry propertyEntry = (PropertyEntry) current;
                    if (EqualsHelper.nullableEquals(propertyEntry.getKey(), property.getKey())
                            && EqualsHelper.nullableEquals(propertyEntry.getValue(), property.getValue()))
                    {
                        // The entry is replaced in place by its rendered text, so the line keeps
                        // its position and its line feed.
                        iter.set(new CommentEntry(innerCommentStartToken, propertyEntry.toString()));
                        found = true;
                    }
                }
            }
        }
    }

    /**
     * Uncomments the first comment entry found which matches the argument {@code key}.
     * 
     * @param commentStartToken
     *            The comment start token that will be ignored.
     * @param key
     *            The key.
     */
    public void uncommentProperty(String commentStartToken, String key)
    {
        if (key != null)
        {
            ConfigurationFileListIterator iter = getConfigurationFileListIterator();
            boolean found = false;
            while (iter.hasNext() && !found)
            {
                AbstractEntry current = iter.next();
                if (current.getType() == CommentEntry.TYPE)
                {
                    CommentEntry commentEntry = (CommentEntry) current;
                    String body = commentEntry.getBody();
                    if (commentStartToken != null)
                    {
                        // When a token is given, it is cut from the full rendered comment by
                        // length only, and the rest is trimmed before parsing.
                        body = commentEntry.toString().substring(commentStartToken.length()).trim();
                    }

                    try
                    {
                        // A null reader means continuation lines are not read; a body that fails
                        // to parse is skipped and the search goes on.
                        PropertyEntry propertyEntry = parseProperty(null, body, body.length(), 0);
                        if (EqualsHelper.nullableEquals(propertyEntry.getKey(), key))
                        {
                            iter.set(propertyEntry);
                            found = true;
                        }
                    }
                    catch (Throwable t)
                    {
                        // >there is nothing to be done here, we'll keep parsing 
                    }
                }
            }
        }
    }

    /**
     * Uncomments the first {@code CommentEntry} excluding the comment token from the line
     * to parse.
     * 
     * @param commentStartToken
     *            The comment start token that will be ignored.
     * @param property
     *            The property entry to search for.
     */
    public void uncommentProperty(String commentStartToken, PropertyEntry property)
    {
        if (property != null)
        {
            ConfigurationFileListIterator iter = getConfigurationFileListIterator();
            boolean found = false;
            while (iter.hasNext() && !found)
            {
                AbstractEntry current = iter.next();
                if (current.getType() == CommentEntry.TYPE)
                {
                    CommentEntry commentEntry = (CommentEntry) current;
                    String body = commentEntry.getBody();
                    if (commentStartToken != null)
                    {
                        body = commentEntry.toString().substring(commentStartToken.length()).trim();
                    }

                    try
                    {
                        PropertyEntry propertyEntry = parseProperty(null, body, body.length(), 0);
                        if (EqualsHelper.nullableEquals(propertyEntry.getKey(), property.getKey())
                                && EqualsHelper.nullableEquals(propertyEntry.getValue(), property.getValue()))
                        {
                            // The caller's entry is put in the list as it is, not a parsed or
                            // cloned copy, so later changes to it show up in the file.
                            iter.set(property);
                            found = true;
                        }
                    }
                    catch (Throwable t)
                    {
                        // >there is nothing to be done here, we'll keep parsing 
                    }
                }
            }
        }
    }

    /**
     * Gets the charset name, the character encoding used to decode the file as it is
     * being read.
     * 
     * @return The charset name.
     */
    public String getCharsetName()
    {
        return charsetName_;
    }

    /**
     * Sets the charset name, the character encoding used to decode the file as it is
     * being read.
     * 
     * @param charsetName
     *            The charset name.
     */
    public void setCharsetName(String charsetName)
    {
        charsetName_ = charsetName;
    }

    /**
     * Returns whether unicode strings should be encoded.
     * 
     * @return If unicode strings should be encoded
     */
    public boolean getEncodeUnicode()
    {
        return encodeUnicode_;
    }

    /**
     * Sets whether unicode strings should be encoded.
     * <p>
     * This value will affect the display and parsing of {@code PropertyEntry} values.
     * 
     * @param encodeUnicode
     *            If unicode strings should be encoded
     */
    public void setEncodeUnicode(boolean encodeUnicode)
    {
        encodeUnicode_ = encodeUnicode;
    }

    /**
     * Returns whether multiple values may be specified per property.
     * 
     * @return If multiple values may be specified per property.
     */
    public boolean getAllowMultipleValuesPerKey()
    {
        return allowMultipleValuesPerKey_;
    }

    /**
     * Sets whether multiple values may be specified per property.
     * 
     * @param allowMultipleValuesPerKey
     *            If multiple values may be specified per property.
     */
    public void setAllowMultipleValuesPerKey(boolean allowMultipleValuesPerKey)
    {
        allowMultipleValuesPerKey_ = allowMultipleValuesPerKey;
    }

    /**
     * Gets the whitespace characters.
     * 
     * @return The whitespace characters.
     */
    public String getWhitespaceCharacters()
    {
        return whitespaceCharacters_;
    }

    /**
     * Sets the whitespace characters.
     * 
     * @param whitespaceCharacters
     *            The whitespace characters.
     */
    public void setWhitespaceCharacters(String whitespaceCharacters)
    {
        whitespaceCharacters_ = whitespaceCharacters;
    }

    /**
     * Returns a list of comment start tokens.
     * <p>
     * This allows support of the Java conventional "#" or "!" for commented line entries
     * while maintaining the ability to specify a specific comment token for added
     * entries.
     * 
     * @return The comment tokens.
     */
    public List<String> getCommentStartTokens()
    {
        // A null list set through setCommentStartTokens is replaced here by an empty one, so
        // callers never get null back.
        if (commentStartTokens_ == null)
        {
            commentStartTokens_ = new ArrayList<String>();
        }
        return commentStartTokens_;
    }

    /**
     * Sets the list of comment start tokens.
     * <p>
     * Added entries will use the first element in the list.
     * 
     * @param commentStartTokens
     *            The comment start tokens.
     */
    public void setCommentStartTokens(List<String> commentStartTokens)
    {
        commentStartTokens_ = commentStartTokens;
    }

    /**
     * Adds the comment start token.
     * 
     * @param commentStartToken
     *            The comment start token.
     */
    public void addCommentStartToken(String commentStartToken)
    {
        getCommentStartTokens().add(commentStartToken);
    }

    /**
     * Removes the comment start token.
     * 
     * @param commentStartToken
     *            The comment start token.
     */
    public void removeCommentStartToken(String commentStartToken)
    {
        getCommentStartTokens().remove(commentStartToken);
    }

    /**
     * Gets the strict key value separator tokens.
     * <p>
     * Provides a specific set of tokens that may be used when reading a property line.
     * These tokens are often used in conjunction with the standard key value separator
     * tokens to provide the capability for {@code "Name : value"} or {@code "Name = value"}.
     * 
     * @return The strict key value separator tokens.
     */
    public String getStrictKeyValueSeparators()
    {
        return strictKeyValueSeparators_;
    }

    /**
     * Sets the strict key value separator tokens.
     * <p>
     * Provides a specific set of tokens that may be used when reading a property line.
     * These tokens are often used in conjunction with the standard key value separator
     * tokens to provide the capability for {@code "Name : value"} or {@code "Name = value"}.
     * 
     * @param strictKeyValueSeparators
     *            The strict key value separator tokens.
     */
    public void setStrictKeyValueSeparators(String strictKeyValueSeparators)
    {
        strictKeyValueSeparators_ = strictKeyValueSeparators;
    }

    /**
     * Gets the key value separator tokens.
     * <p>
     * Provides the set of available tokens that may be used when reading a property
     * line.
     * 
     * @return The key value separator tokens.
     */
    public String getKeyValueSeparators()
    {
        return keyValueSeparators_;
    }

    /**
     * Sets the key value separator tokens.
     * <p>
     * Provides the set of available tokens that may be used when reading a property
     * line.
     * 
     * @param keyValueSeparators
     *            The key value separator tokens.
     */
    public void setKeyValueSeparators(String keyValueSeparators)
    {
        keyValueSeparators_ = keyValueSeparators;
    }

    /**
     * Gets if the key separator spacing is to be used.
     * <p>
     * This will affect the display and parsing of {@code PropertyEntry} values.
     * 
     * @return If the key separator spacing is to be used.
     */
    public boolean getUseKeySeparatorSpacing()
    {
        return useKeySeparatorSpacing_;
    }

    /**
     * Sets if the key separator spacing is to be used.
     * <p>
     * This will affect the display and parsing of {@code PropertyEntry} values.
     * 
     * @param useKeySeparatorSpacing
     *            If the key separator spacing is to be used.
     */
    public void setUseKeySeparatorSpacing(boolean useKeySeparatorSpacing)
    {
        useKeySeparatorSpacing_ = useKeySeparatorSpacing;

        // Changing the flag also updates every existing property entry, so the whole file renders
        // the same way.
        Iterator<AbstractEntry> iter = iterator();
        while (iter.hasNext())
        {
            AbstractEntry current = iter.next();
            if (current.getType() == PropertyEntry.TYPE)
            {
                PropertyEntry propertyEntry = (PropertyEntry) current;
                propertyEntry.setUseKeySeparatorSpacing(useKeySeparatorSpacing);
            }
        }
    }

    /**
     * Gets if the separator value spacing is to be used.
     * <p>
     * This will affect the display and parsing of {@code PropertyEntry} values.
     * 
     * @return If the separator value spacing is to be used.
     */
    public boolean getUseSeparatorValueSpacing()
    {
        return useSeparatorValueSpacing_;
    }

    /**
     * Sets if the separator value spacing is to be used.
     * <p>
     * This will affect the display and parsing of {@code PropertyEntry} values.
     * 
     * @param useSeparatorValueSpacing
     *            If the separator value spacing is to be used.
     */
    public void setUseSeparatorValueSpacing(boolean useSeparatorValueSpacing)
    {
        useSeparatorValueSpacing_ = useSeparatorValueSpacing;

        // As with key spacing, the new setting is applied to every property entry already present.
        Iterator<AbstractEntry> iter = iterator();
        while (iter.hasNext())
        {
            AbstractEntry current = iter.next();
            if (current.getType() == PropertyEntry.TYPE)
            {
                PropertyEntry propertyEntry = (PropertyEntry) current;
                propertyEntry.setUseSeparatorValueSpacing(useSeparatorValueSpacing);
            }
        }
    }

    /**
     * Parses a property line.
     * 
     * @param reader
     *            The {@code BufferedReader} from which to read.
     * @param line
     *            The line to parse.
     * @param length
     *            The length of the line.
     * @param keyStart
     *            The start offset of the key.
     * 
     * @return The parsed {@code PropertyEntry} entry.
     * 
     * @throws IOException
     *             on input error
     */
    protected PropertyEntry parseProperty(BufferedReader reader, String line, int length, int keyStart)
            throws IOException
    {

        String line2 = line;
        int valueEnd = length;
        String whitespaceCharacters = getWhitespaceCharacters();
        // '=' is kept as the separator when none is found, so a bare key still writes back as
        // "key=".
        char separator = '=';
        String strictKeyValueSeparators = getStrictKeyValueSeparators();

        // A line continued with a trailing backslash is joined to the next one: the backslash is
        // dropped and the leading whitespace of the next line is stripped. Example: "k=a\" then "
        // b" becomes "k=ab".
        while (continueLine(line2))
        {
            String nextLine = null;
            if (reader != null)
            {
                nextLine = reader.readLine();
            }
            // At end of input, or when there is no reader (as when uncommenting), the continuation
            // joins an empty string, so a trailing backslash is simply dropped.
            if (nextLine == null)
            {
                nextLine = "";
            }
            // valueEnd always equals line2's length at this point, so this removes exactly the
            // final backslash.
            String loppedLine = line2.substring(0, valueEnd - 1);
            int startIndex;
            for (startIndex = 0; startIndex < nextLine.length()
                    && whitespaceCharacters.indexOf(nextLine.charAt(startIndex)) != -1; startIndex++)
            {
                // do nothing
            }

            nextLine = nextLine.substring(startIndex, nextLine.length());
            line2 = new String(loppedLine + nextLine);
            valueEnd = line2.length();
        }

        int separatorIndex = -1;
        int keyEnd = keyStart;
        boolean done = false;
        String keyValueSeparators = getKeyValueSeparators();

        while (keyEnd < valueEnd && !done)
        {
            char currentChar = line2.charAt(keyEnd);

            // A backslash escapes the next character, so the scan skips both; an escaped separator
            // such as "a\=b" stays part of the key.
            if (currentChar == '\\')
            {
                keyEnd++;
                keyEnd++;
            }
            else if (keyValueSeparators.indexOf(currentChar) != -1)
            {
                separator = currentChar;
                separatorIndex = keyEnd;
                done = true;
            }
            else
            {
                keyEnd++;
            }
        }
        // Backs the key end up over trailing whitespace so "name   = v" yields key "name"; the
        // keyEnd > keyStart bound keeps an all-whitespace key from running past its start.
        while (keyEnd > keyStart && keyEnd > 0 && whitespaceCharacters.indexOf(line2.charAt(keyEnd - 1)) != -1)
        {
            keyEnd--;
        }

        // A whitespace separator may be followed by a strict one ("name : value"); scanning past
        // whitespace here lets the strict separator win over the blank that ended the key.
        int valueStart = keyEnd;
        while (valueStart < valueEnd && whitespaceCharacters.indexOf(line2.charAt(valueStart)) != -1)
        {
            valueStart++;
        }
        if (valueStart < valueEnd)
        {
            char currentChar = line2.charAt(valueStart);

            // Only the strict separators are taken at this point, so in "a b=c" the key is "a" and
            // the value is "b=c", not "b" split again.
            if (strictKeyValueSeparators.indexOf(currentChar) != -1)
            {
                separator = currentChar;
                separatorIndex = valueStart;
                valueStart++;
            }
        }

        while (valueStart < valueEnd && whitespaceCharacters.indexOf(line2.charAt(valueStart)) != -1)
        {
            valueStart++;
        }

        String key = line2.substring(keyStart, keyEnd);
        String value = "";

        String keySeparatorSpacing = null;
        String separatorValueSpacing = null;
        // When the key runs to the end of the line there is no separator; value stays empty and
        // both spacing strings stay null. If the key was ended by a backslash step past the end,
        // keyEnd can exceed valueEnd and this branch is skipped too.
        if (keyEnd < valueEnd)
        {
            value = line2.substring(valueStart, valueEnd);
            // Spacing before and after the separator is kept so the entry can be written back with
            // the same layout. Example: in "k  =  v" keyEnd is 1, separatorIndex 3 and valueStart
            // 6, giving two spaces on each side.
            keySeparatorSpacing = line2.substring(keyEnd, separatorIndex);
            separatorValueSpacing = line2.substring(separatorIndex + 1, valueStart);
        }

        // Escapes are decoded only after splitting, so an encoded separator inside a key cannot
        // end it early.
        if (getEncodeUnicode())
        {
            key = UnicodeHelper.decodeString(key);
            value = UnicodeHelper.decodeString(value);
        }

        return new PropertyEntry(key, value, separator, getEncodeUnicode(), getUseKeySeparatorSpacing(),
                keySeparatorSpacing, getUseSeparatorValueSpacing(), separatorValueSpacing);
    }

}
