/*
 * Lets the user pick the year of a shared DateModel with a JSpinner over a SpinnerDateModel. The
 * spinner steps by whole years between the model's minimum and maximum date and shows the year
 * with two or four digits. A spinner change replaces only the year of the model's date, keeping
 * month and day, and model changes are copied back into the spinner. Each direction detaches the
 * opposite listener during its write, so updates do not loop. Minimum, maximum and locale changes
 * in the model are passed on to the spinner and its editor.
 */
package com.zaldetra.install.ui.swing.time;

import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.time.DateEvent;
import com.zaldetra.install.utility.time.DateModel;
import com.zaldetra.install.utility.time.DateModelListener;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class YearChooser
    extends
    JComponent
    implements DateModelListener
{

    private static final long serialVersionUID = 1L;
    DateModel dateModel_;
    JSpinner yearSpinner_;
    /**
     * setYearStyle replaces this editor when the digit count changes, so the size and locale
     * overrides always act on the current one.
     */
    JSpinner.DateEditor yearEditor_;
    SpinnerDateModel yearSpinnerDateModel_;
    YearSpinnerDateModelChangeListener yearSpinnerDateModelChangeListener_;
    /**
     * 3 selects a two-digit year; every other value shows four digits.
     */
    int yearStyle_;

    public YearChooser(DateModel dateModel)
    {
        this(dateModel, 0);
    }

    public YearChooser(DateModel dateModel, int yearStyle)
    {
        // Calls the superclass directly because this class's setLocale override uses the spinner
        // and editor, which are not created yet.
        super.setLocale(dateModel.getLocale());

        this.dateModel_ = dateModel;
        this.yearStyle_ = yearStyle;

        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        // Create year chooser spinner
        this.yearSpinnerDateModel_ =
            new SpinnerDateModel(this.dateModel_.getDate(),
                this.dateModel_.getMinimumDate(), this.dateModel_
                    .getMaximumDate(), Calendar.YEAR);
        this.yearSpinner_ = SwingHelper.makeJSpinner();
        this.yearSpinner_.setModel(this.yearSpinnerDateModel_);
        // Style 3 shows a two-digit year
        if (this.yearStyle_ == 3)
        {
            // Example: a date in 2024 shows as 24 with yy and as 2024 with yyyy.
            this.yearEditor_ =
                new JSpinner.DateEditor(this.yearSpinner_, "yy");
        }
        else
        {
            this.yearEditor_ =
                new JSpinner.DateEditor(this.yearSpinner_, "yyyy");
        }
        this.yearSpinner_.setEditor(this.yearEditor_);

        // Add the year chooser spinner to this component
        add(this.yearSpinner_);

        // Set the locale
        Locale locale = this.dateModel_.getLocale();
        if (locale == null)
        {
            locale = LocalizationHelper.getLocale();
        }

        this.yearSpinner_.setLocale(locale);
        this.yearEditor_.setLocale(locale);
        // The editor's formatter is also given the locale's date symbols, so its formatting
        // follows the chosen locale.
        SimpleDateFormat simpleDateFormat = this.yearEditor_.getFormat();
        simpleDateFormat.setDateFormatSymbols(new DateFormatSymbols(locale));
        // Runs the override, which repeats these locale steps. The listeners are added afterwards,
        // so no setup call writes back to the model.
        setLocale(locale);

        // Add client/mutator as a DateModelListener event listener
        // to get notified if the date changes programmatically
        this.dateModel_.addDateModelListener(this);

        // Get notified when the value of the year spinner changes so that
        // date can be updated
        this.yearSpinnerDateModelChangeListener_ =
            new YearSpinnerDateModelChangeListener();
        this.yearSpinnerDateModel_
            .addChangeListener(this.yearSpinnerDateModelChangeListener_);
    }

    // ////////////////////////////////////////////////////////////////////////
    // JComponent override
    // ////////////////////////////////////////////////////////////////////////

    public void setSize(int width, int height)
    {
        // Sizes are passed to the spinner and editor before this component, so all three share the
        // same bounds. The overrides below follow the same order.
        this.yearSpinner_.setSize(width, height);
        this.yearEditor_.setSize(width, height);
        super.setSize(width, height);
    }

    public void setSize(Dimension d)
    {
        this.yearSpinner_.setSize(d);
        this.yearEditor_.setSize(d);
        super.setSize(d);
    }

    public void setMaximumSize(Dimension maximumSize)
    {
        this.yearSpinner_.setMaximumSize(maximumSize);
        this.yearEditor_.setMaximumSize(maximumSize);
        super.setMaximumSize(maximumSize);
    }

    public void setMinimumSize(Dimension minimumSize)
    {
        this.yearSpinner_.setMinimumSize(minimumSize);
        this.yearEditor_.setMinimumSize(minimumSize);
        super.setMinimumSize(minimumSize);
    }

    public void setPreferredSize(Dimension preferredSize)
    {
        this.yearSpinner_.setPreferredSize(preferredSize);
        this.yearEditor_.setPreferredSize(preferredSize);
        super.setPreferredSize(preferredSize);
    }

    public void setBounds(int x, int y, int width, int height)
    {
        this.yearSpinner_.setBounds(x, y, width, height);
        this.yearEditor_.setBounds(x, y, width, height);
        super.setBounds(x, y, width, height);
    }

    // ////////////////////////////////////////////////////////////////////////
    // year style accessors/mutators
    // ////////////////////////////////////////////////////////////////////////

    public int getYearStyle()
    {
        return this.yearStyle_;
    }

    public void setYearStyle(int yearStyle)
    {
        int oldYearStyle = getYearStyle();
        int newYearStyle = yearStyle;

        this.yearStyle_ = yearStyle;

        // Only a switch to or from the two-digit year style (3) needs a
        // new editor.
        if ((oldYearStyle == 3) || (newYearStyle == 3))
        {
            // Styles 0, 1 and 2 all use yyyy. So 0 to 2 changes nothing, while 0 to 3 installs a
            // yy editor, and 3 to 1 restores yyyy.
            if (newYearStyle != oldYearStyle)
            {
                // Determine the appropriate locale to use
                Locale locale = this.dateModel_.getLocale();
                if (locale == null)
                {
                    locale = LocalizationHelper.getLocale();
                }

                // Determine which editor to use
                if (newYearStyle == 3)
                {
                    this.yearEditor_ =
                        new JSpinner.DateEditor(this.yearSpinner_, "yy");
                }
                else
                {
                    this.yearEditor_ =
                        new JSpinner.DateEditor(this.yearSpinner_, "yyyy");
                }

                // Set the locale on the editor
                this.yearEditor_.setLocale(locale);
                SimpleDateFormat simpleDateFormat = this.yearEditor_.getFormat();
                simpleDateFormat.setDateFormatSymbols(new DateFormatSymbols(
                    locale));
                this.yearSpinner_.setEditor(this.yearEditor_);
            }
        }
    }

    // ////////////////////////////////////////////////////////////////////////
    // DateModelListener implementation methods
    // ////////////////////////////////////////////////////////////////////////

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.install.utility.time.DateModelListener#dateChanged(com.zaldetra
     * .install.utility.time.DateEvent)
     */
    public void dateChanged(DateEvent de)
    {
        // The change listener is detached while the model's date is copied in; otherwise it would
        // write that date straight back into the model.
        this.yearSpinnerDateModel_
            .removeChangeListener(this.yearSpinnerDateModelChangeListener_);
        this.yearSpinnerDateModel_.setValue(this.dateModel_.getDate());
        this.yearSpinnerDateModel_
            .addChangeListener(this.yearSpinnerDateModelChangeListener_);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.install.utility.time.DateModelListener#minimumDateChanged
     * (com.zaldetra.install.utility.time.DateEvent)
     */
    public void minimumDateChanged(DateEvent de)
    {
        // The model's new minimum becomes the spinner's lower bound; the current value is not
        // adjusted by this call.
        this.yearSpinnerDateModel_.setStart(this.dateModel_.getMinimumDate());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.install.utility.time.DateModelListener#maximumDateChanged
     * (com.zaldetra.install.utility.time.DateEvent)
     */
    public void maximumDateChanged(DateEvent de)
    {
        // The model's new maximum becomes the spinner's upper bound.
        this.yearSpinnerDateModel_.setEnd(this.dateModel_.getMaximumDate());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.install.utility.time.DateModelListener#localeChanged(com
     * .bmc.install.utility.time.DateEvent)
     */
    public void localeChanged(DateEvent de)
    {
        // A null model locale falls back to the application locale.
        Locale locale = this.dateModel_.getLocale();
        if (locale == null)
        {
            locale = LocalizationHelper.getLocale();
        }

        setLocale(locale);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Component#setLocale(java.util.Locale)
     */
    public void setLocale(Locale locale)
    {
        // Applies the locale to the spinner and the current editor and gives its formatter
        // matching symbols. There is no list to rebuild here.
        this.yearSpinner_.setLocale(locale);
        this.yearEditor_.setLocale(locale);
        SimpleDateFormat simpleDateFormat = this.yearEditor_.getFormat();
        simpleDateFormat.setDateFormatSymbols(new DateFormatSymbols(locale));
        super.setLocale(locale);
    }

    // ////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////
    // Private classes
    // ////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////

    private class YearSpinnerDateModelChangeListener
        implements
        ChangeListener
    {
        /*
         * (non-Javadoc)
         * 
         * @see
         * javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent
         * )
         */
        public void stateChanged(ChangeEvent changeEvent)
        {
            Object object = changeEvent.getSource();
            // Only events from the current spinner model are handled.
            if (object == YearChooser.this.yearSpinnerDateModel_)
            {
                Locale locale = YearChooser.this.dateModel_.getLocale();
                Calendar calendar;
                if (locale == null)
                {
                    calendar = Calendar.getInstance();
                }
                else
                {
                    calendar = Calendar.getInstance(locale);
                }

                calendar.setTime(YearChooser.this.yearSpinnerDateModel_
                    .getDate());
                // Only the year comes from the spinner; month, day and time come from the model's
                // current date. Example: spinning to 2025 from 10 June 2023 gives 10 June 2025.
                int year = calendar.get(Calendar.YEAR);
                calendar.setTime(YearChooser.this.dateModel_.getDate());
                calendar.set(Calendar.YEAR, year);
                // The chooser is detached during the write so its dateChanged does not run for a
                // change it made itself.
                YearChooser.this.dateModel_
                    .removeDateModelListener(YearChooser.this);
                YearChooser.this.dateModel_.setDate(calendar.getTime());
                YearChooser.this.dateModel_
                    .addDateModelListener(YearChooser.this);
                // The spinner is reset to the date now stored in the model, with this listener
                // detached so the reset does not run this method again.
                YearChooser.this.yearSpinnerDateModel_
                    .removeChangeListener(this);
                YearChooser.this.yearSpinnerDateModel_
                    .setValue(YearChooser.this.dateModel_.getDate());
                YearChooser.this.yearSpinnerDateModel_.addChangeListener(this);
            }
        }
    }
}
