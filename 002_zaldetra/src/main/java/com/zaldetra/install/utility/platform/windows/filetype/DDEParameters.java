package com.zaldetra.install.utility.platform.windows.filetype;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * Structure to hold the DDE parameters
 */
public class DDEParameters
    implements PublicallyCloneable<DDEParameters>
{
    /**
     * The message that will be sent to the application
     */
    private String message_;

    /**
     * The application to send the message to
     */
    private String application_;

    /**
     * Only execute the DDE string if the application matches this pattern
     */
    private String ifExec_;

    /**
     * The DDE topic to be sent in the DDE transaction
     */
    private String topic_;

    /**
     * Do not activate the DDE server specified in the <application> field
     */
    private boolean noActivateHandler_;

    /**
     * Create a new DDEParameters
     *
     * @param message The message to send
     * @param application The application to send to
     * @param ifExec Only execute it if the application matches this pattern
     * @param topic The topic to send
     */
    public DDEParameters(String message, String application, String ifExec, String topic)
    {
        this.message_ = message;
        this.application_ = application;
        this.ifExec_ = ifExec;
        this.topic_ = topic;
        this.noActivateHandler_ = false;
    }

    /**
     * Get the message
     *
     * @see #message_
     */
    public String getMessage() { return this.message_; }

    /**
     * Set the message
     *
     * @see #message_
     */
    public void setMessage(String message) { this.message_ = message; }

    /**
     * Get the application
     *
     * @see #application_
     */
    public String getApplication() { return this.application_; }

    /**
     * Set the application
     *
     * @see #application_
     */
    public void setApplication(String application) { this.application_ = application; }

    /**
     * Get the ifExec
     *
     * @see #ifExec_
     */
    public String getIfExec() { return this.ifExec_; }

    /**
     * Set the ifExec
     *
     * @see #ifExec_
     */
    public void setIfExec(String ifExec) { this.ifExec_ = ifExec; }

    /**
     * Get the topic
     *
     * @see #topic_
     */
    public String getTopic() { return this.topic_; }

    /**
     * Set the topic
     *
     * @see #topic_
     */
    public void setTopic(String topic) { this.topic_ = topic; }

    /**
     * Get the noActivateHandler
     *
     * @see #noActivateHandler_
     */
    public boolean getNoActivateHandler() { return this.noActivateHandler_; }

    /**
     * Set the noActivateHandler
     *
     * @see #noActivateHandler_
     */
    public void setNoActivateHandler(boolean noActivateHandler) { this.noActivateHandler_ = noActivateHandler; }

    /**
     * Clone a DDEParameters
     */
    @Override
    public DDEParameters clone()
    {
        // Each string field is copied through nullableClone so that null fields stay null in the
        // copy.
        String message = CloneHelper.nullableClone(getMessage());
        String application = CloneHelper.nullableClone(getApplication());
        String ifExec = CloneHelper.nullableClone(getIfExec());
        String topic = CloneHelper.nullableClone(getTopic());
        boolean noActivateHandler = getNoActivateHandler();

        DDEParameters result = new DDEParameters(message, application, ifExec, topic);
        // The constructor always sets noActivateHandler to false, so the flag has to be copied
        // after construction.
        result.setNoActivateHandler(noActivateHandler);

        return result;
    }

    /**
     * See if 2 DDEParameters are equal
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;

        // A null argument or one of another type gives false; subclasses also match, since
        // instanceof is used.
        if( obj != null &&
            obj instanceof DDEParameters )
        {
            DDEParameters other = (DDEParameters)obj;

            String thisMessage = this.getMessage();
            String otherMessage = other.getMessage();

            String thisApplication = this.getApplication();
            String otherApplication = other.getApplication();

            String thisIfExec = this.getIfExec();
            String otherIfExec = other.getIfExec();

            String thisTopic = this.getTopic();
            String otherTopic = other.getTopic();

            boolean thisNoActivateHandler = this.getNoActivateHandler();
            boolean otherNoActivateHandler = other.getNoActivateHandler();

            // All five fields have to match, with two null values counting as equal, so equals
            // agrees with the fields that toString prints.
            if( EqualsHelper.nullableEquals(thisMessage, otherMessage) &&
                EqualsHelper.nullableEquals(thisApplication, otherApplication) &&
                EqualsHelper.nullableEquals(thisIfExec, otherIfExec) &&
                EqualsHelper.nullableEquals(thisTopic, otherTopic) &&
                EqualsHelper.nullableEquals(thisNoActivateHandler, otherNoActivateHandler) )
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * The hash code is calculated off the string representation
     */
    @Override
    public int hashCode()
    {
        // Equal objects print the same string, so their hash codes match; the hash changes after
        // any setter call, so an instance should not be mutated while it is a key in a hashed
        // collection.
        return toString().hashCode();
    }

    /**
     * Return the string representation
     */
    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        // The class name is part of this string, so it also feeds into hashCode.
        result.append("["); //$NON-NLS-1$
        result.append("class=" + getClass().getName()); //$NON-NLS-1$
        result.append(",message=" + getMessage()); //$NON-NLS-1$
        result.append(",application="+ getApplication()); //$NON-NLS-1$
        result.append(",ifExec=" + getIfExec()); //$NON-NLS-1$
        result.append(",topic=" + getTopic()); //$NON-NLS-1$
        result.append(",noActivateHandler=" + getNoActivateHandler()); //$NON-NLS-1$
        result.append("]"); //$NON-NLS-1$

        return result.toString();
    }
}
