/*
 * Lets the user pick the month of a shared DateModel. It uses a JSpinner whose editor is a
 * non-editable combo box listing the months as full names, short names or numbers, depending on
 * the style. Spinner changes and combo selections write the new month into the date model, and
 * dateChanged copies the model's month back into both controls. Each such write first detaches the
 * listener that would receive the echo and reattaches it afterwards, so no update loops back.
 * Stepping past the last or first month wraps the list and shifts the model's year by one.
 */
package com.zaldetra.install.ui.swing.time;

import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.time.DateEvent;
import com.zaldetra.install.utility.time.DateModel;
import com.zaldetra.install.utility.time.DateModelListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MonthChooser
    extends
    JComponent
    implements DateModelListener
{

    private static final long serialVersionUID = 1L;
    /**
     * Shared date source. The constructor registers this chooser as its listener, and the inner
     * listeners briefly remove it while they write to the model.
     */
    DateModel dateModel_;
    JComboBox monthEditor_;
    MonthEditorActionListener monthEditorActionListener_;
    /**
     * Current spinner model holding the month labels. refreshMonths swaps in a new instance, so
     * code must read this field rather than keep its own reference.
     */
    SpinnerListModel monthSpinnerListModel_;
    private JSpinner monthSpinner_;
    private MonthSpinnerListModelChangeListener monthSpinnerListModelChangeListener_;
    /**
     * 0 or 1 selects full month names, 2 short names, and any other value numeric labels, as
     * decided in getMonths.
     */
    private int monthStyle_;

    public MonthChooser(DateModel dateModel)
    {
        // Style 0, which shows full month names.
        this(dateModel, 0);
    }

    public MonthChooser(DateModel dateModel, int monthStyle)
    {
        // Calls the superclass directly because this class's setLocale override touches the
        // spinner and combo box, which do not exist yet at this point.
        super.setLocale(dateModel.getLocale());

        this.dateModel_ = dateModel;
        this.monthStyle_ = monthStyle;

        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        // Create the SpinnerListModel with the appropriate list of months
        String[] months = getMonths();
        // The spinner model and the combo box are built from the same array, so an index in one
        // names the same month in the other.
        this.monthSpinnerListModel_ =
            new CyclingMonthSpinnerListModel(this, months);

        // Retrieve the selected month/index
        Locale locale = this.dateModel_.getLocale();
        Calendar calendar;
        if (locale == null)
        {
            calendar = Calendar.getInstance();
        }
        else
        {
            calendar = Calendar.getInstance(locale);
        }
        // Calendar.MONTH is zero-based, which matches the position in the month array: a date in
        // March gives index 2 and selects the third label.
        calendar.setTime(this.dateModel_.getDate());
        int monthIndex = calendar.get(Calendar.MONTH);

        // Set the initial value for the SpinnerListModel
        this.monthSpinnerListModel_.setValue(months[monthIndex]);

        // Create the month chooser spinner
        this.monthSpinner_ = SwingHelper.makeJSpinner();
        this.monthSpinner_.setModel(this.monthSpinnerListModel_);

        // Add an editor for the month chooser spinner
        this.monthEditor_ = SwingHelper.makeJComboBox();
        DefaultComboBoxModel defaultComboBoxModel =
            new DefaultComboBoxModel(months);
        this.monthEditor_.setModel(defaultComboBoxModel);
        this.monthEditor_.setSelectedIndex(monthIndex);
        this.monthEditor_.setEditable(false);
        this.monthEditor_.setBackground(Color.WHITE);
        // With the combo box as the spinner's editor, the arrows and the drop-down show one shared
        // value.
        this.monthSpinner_.setEditor(this.monthEditor_);

        // Add the month chooser spinner
        add(this.monthSpinner_);

        // Set locale
        if (locale == null)
        {
            // A null model locale falls back to the application locale for the Swing components.
            // The calendar and symbol lookups fall back to the JVM default instead.
            locale = LocalizationHelper.getLocale();
        }
        this.monthSpinner_.setLocale(locale);
        this.monthEditor_.setLocale(locale);
        // Runs the override, which also calls refreshMonths and rebuilds both lists with the
        // locale's labels.
        setLocale(locale);

        // Add client/mutator as a DateModelListener event listener
        // to get notified if the date changes
        this.dateModel_.addDateModelListener(this);

        // Get notified when the value of the spinner changes so that
        // date can be updated
        this.monthSpinnerListModelChangeListener_ =
            new MonthSpinnerListModelChangeListener();
        this.monthSpinnerListModel_
            .addChangeListener(this.monthSpinnerListModelChangeListener_);

        // Get notified when the value of the month combo box changes
        // so that date can be updated
        this.monthEditorActionListener_ = new MonthEditorActionListener();
        this.monthEditor_.addActionListener(this.monthEditorActionListener_);
    }

    // ////////////////////////////////////////////////////////////////////////
    // JComponent override
    // ////////////////////////////////////////////////////////////////////////

    public void setSize(int width, int height)
    {
        // Sizes are passed to the inner spinner and combo box before this component, so all three
        // share the same bounds. The size and bounds overrides below follow the same order.
        this.monthSpinner_.setSize(width, height);
        this.monthEditor_.setSize(width, height);
        super.setSize(width, height);
    }

    public void setSize(Dimension d)
    {
        this.monthSpinner_.setSize(d);
        this.monthEditor_.setSize(d);
        super.setSize(d);
    }

    public void setMaximumSize(Dimension maximumSize)
    {
        this.monthSpinner_.setMaximumSize(maximumSize);
        this.monthEditor_.setMaximumSize(maximumSize);
        super.setMaximumSize(maximumSize);
    }

    public void setMinimumSize(Dimension minimumSize)
    {
        this.monthSpinner_.setMinimumSize(minimumSize);
        this.monthEditor_.setMinimumSize(minimumSize);
        super.setMinimumSize(minimumSize);
    }

    public void setPreferredSize(Dimension preferredSize)
    {

        this.monthSpinner_.setPreferredSize(preferredSize);
        this.monthEditor_.setPreferredSize(preferredSize);
        super.setPreferredSize(preferredSize);
    }

    public void setBounds(int x, int y, int width, int height)
    {

        this.monthSpinner_.setBounds(x, y, width, height);
        this.monthEditor_.setBounds(x, y, width, height);
        super.setBounds(x, y, width, height);
    }

    // ////////////////////////////////////////////////////////////////////////
    // month style accessors/mutators
    // ////////////////////////////////////////////////////////////////////////

    public int getMonthStyle()
    {
        return this.monthStyle_;
    }

    public void setMonthStyle(int monthStyle)
    {
        int oldMonthStyle = getMonthStyle();
        int newMonthStyle = monthStyle;

        this.monthStyle_ = monthStyle;

        // Styles 0 and 1 both show the full month names
        if (oldMonthStyle == 1)
        {
            oldMonthStyle = 0;
        }

        if (newMonthStyle == 1)
        {
            newMonthStyle = 0;
        }

        // Only a change of label kind rebuilds the lists. Going from 0 to 1 does nothing, while 1
        // to 2 swaps full names for short ones. Two numeric styles such as 3 and 4 also count as
        // different, and rebuild with identical labels.
        if (oldMonthStyle != newMonthStyle)
        {
            refreshMonths();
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
        // Runs when the model's date changes from elsewhere. The month array only maps the new
        // index to the string the spinner holds.
        String months[] = getMonths();

        Locale locale = this.dateModel_.getLocale();
        Calendar calendar;
        if (locale == null)
        {
            calendar = Calendar.getInstance();
        }
        else
        {
            calendar = Calendar.getInstance(locale);
        }
        calendar.setTime(this.dateModel_.getDate());
        int monthIndex = calendar.get(Calendar.MONTH);
        // When the combo box already shows the model's month, as after a change of day or year
        // within that month, nothing is touched.
        if (this.monthEditor_.getSelectedIndex() != monthIndex)
        {
            // Both listeners are detached around these updates, because each would otherwise write
            // the date straight back into the model.
            this.monthSpinnerListModel_
                .removeChangeListener(this.monthSpinnerListModelChangeListener_);
            this.monthSpinnerListModel_.setValue(months[monthIndex]);
            this.monthSpinnerListModel_
                .addChangeListener(this.monthSpinnerListModelChangeListener_);
            this.monthEditor_.removeActionListener(this.monthEditorActionListener_);
            this.monthEditor_.setSelectedIndex(monthIndex);
            this.monthEditor_.addActionListener(this.monthEditorActionListener_);
        }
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
        // The month choices do not depend on the minimum date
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
        // The month choices do not depend on the maximum date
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
        // A null model locale falls back to the application locale before the override refreshes
        // the labels.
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
        // The components get the locale before refreshMonths reads the labels. The labels
        // themselves come from the date model's locale in getMonths, not from this argument.
        this.monthSpinner_.setLocale(locale);
        this.monthEditor_.setLocale(locale);
        super.setLocale(locale);
        refreshMonths();
    }

    // ////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////
    // Package and private methods
    // ////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////

    String[] getMonths()
    {
        String[] monthStrings = null;

        Locale locale = this.dateModel_.getLocale();
        DateFormatSymbols dfs;
        if (locale == null)
        {
            dfs = new DateFormatSymbols();
        }
        else
        {
            dfs = new DateFormatSymbols(locale);
        }

        // Returns a new array on each call. The inner listeners use it to turn between a month
        // index and its label.
        int monthStyle = getMonthStyle();
        if ((monthStyle == 0) || (monthStyle == 1))
        {
            // DateFormatSymbols gives 13 month entries, the last one empty for twelve-month
            // calendars. The trim at the end of this method removes it.
            monthStrings = dfs.getMonths();
        }
        else if (monthStyle == 2)
        {
            monthStrings = dfs.getShortMonths();
        }
        else
        {
            // Numeric month styles
            String[] tmpMonths = dfs.getMonths();
            int numMonths = tmpMonths.length - 1; // index of the last slot,
                                                  // which may be an open
                                                  // slot for a 13th month
            if ((tmpMonths[numMonths] == null)
                || (tmpMonths[numMonths].length() <= 0))
            {
                // With an empty 13th slot, the last index drops from 12 to 11, so twelve labels
                // are built.
                numMonths--;
            }
            monthStrings = new String[numMonths + 1];
            NumberFormat numberFormat;
            if (locale == null)
            {
                numberFormat = NumberFormat.getIntegerInstance();
            }
            else
            {
                numberFormat = NumberFormat.getIntegerInstance(locale);
            }

            for (int i = 0; i < monthStrings.length; i++)
            {
                // Each label is its zero-based position in the locale's digits, for example 0
                // through 11 for twelve months, so label and index always agree.
                monthStrings[i] = numberFormat.format(i);
            }
        }

        // Drops an empty trailing entry: 13 full names with an empty last one become 12. Numeric
        // labels are never empty, so they pass through unchanged.
        int index = monthStrings.length - 1;
        if ((monthStrings[index] == null)
            || (monthStrings[index].length() <= 0))
        {
            String[] copyOfMonth = new String[index];
            System.arraycopy(monthStrings, 0, copyOfMonth, 0, index);
            monthStrings = copyOfMonth;
        }

        return monthStrings;
    }

    private void refreshMonths()
    {
        // The selected index is kept across the rebuild, so the same month stays chosen when only
        // the labels change. It must fall within the new array.
        int monthIndex = this.monthEditor_.getSelectedIndex();

        String months[] = getMonths();

        // The action listener is detached while items are removed and added. Those calls change
        // the selection and would otherwise write the date.
        this.monthEditor_.removeActionListener(this.monthEditorActionListener_);
        this.monthEditor_.removeAllItems();
        for (int i = 0; i < months.length; i++)
        {
            this.monthEditor_.addItem(months[i]);
        }
        this.monthEditor_.setSelectedIndex(monthIndex);
        this.monthEditor_.addActionListener(this.monthEditorActionListener_);

        // The listener is removed from the old model before the field is replaced, so the
        // discarded model stops reporting into the date model.
        this.monthSpinnerListModel_
            .removeChangeListener(this.monthSpinnerListModelChangeListener_);
        // A new model is needed because its first and last values, which drive the wrapping, are
        // fixed when it is constructed.
        this.monthSpinnerListModel_ =
            new CyclingMonthSpinnerListModel(this, months);
        // The value is set before the listener is attached, so installing the model causes no date
        // write.
        this.monthSpinnerListModel_.setValue(months[monthIndex]);
        this.monthSpinner_.setModel(this.monthSpinnerListModel_);
        this.monthSpinnerListModel_
            .addChangeListener(this.monthSpinnerListModelChangeListener_);
    }

    // ////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////
    // Private helper classes
    // ////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////

    /**
     * This class is for updating the date associated with this component upon
     * cycling the month chooser spinner from December to January or from
     * January to December.
     */
    private class CyclingMonthSpinnerListModel
        extends SpinnerListModel
    {
        private static final long serialVersionUID = 1L;
        /**
         * The same object as the enclosing chooser. It is detached from the date model during the
         * year shift.
         */
        private MonthChooser monthChooser_;
        /**
         * Captured once at construction. A label change therefore needs a new model, as
         * refreshMonths builds.
         */
        private Object firstValue_;
        private Object lastValue_;

        /**
         * Constructor
         * 
         * @param monthChooser
         * @param values
         */
        public CyclingMonthSpinnerListModel(MonthChooser monthChooser,
            Object[] values)
        {
            super(values);
            this.monthChooser_ = monthChooser;
            this.firstValue_ = values[0];
            this.lastValue_ = values[values.length - 1];
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.swing.SpinnerListModel#getNextValue()
         */
        public Object getNextValue()
        {
            // Get the next value
            Object object = super.getNextValue();

            // Check if it is the last value. If it is the last value, then
            // reset the month to the first value and update the value of the
            // date.
            if (object == null)
            {
                // SpinnerListModel returns null past the end of its list, so stepping forward from
                // the last month wraps to the first and moves the year on. Example: from 15
                // December 2020 the model first becomes 15 December 2021. When the spinner then
                // takes January, the change listener sets the month and gives 15 January 2021.
                object = this.firstValue_;

                // Update the date
                Locale locale =
                    MonthChooser.this.dateModel_.getLocale();
                Calendar calendar;
                if (locale == null)
                {
                    calendar = Calendar.getInstance();
                }
                else
                {
                    calendar = Calendar.getInstance(locale);
                }

                calendar.setTime(MonthChooser.this.dateModel_.getDate());
                calendar.add(Calendar.YEAR, 1);
                // The chooser is detached so its dateChanged does not run for this year-only
                // change. The month is written afterwards by the spinner's change listener.
                MonthChooser.this.dateModel_
                    .removeDateModelListener(this.monthChooser_);
                MonthChooser.this.dateModel_.setDate(calendar.getTime());
                MonthChooser.this.dateModel_
                    .addDateModelListener(this.monthChooser_);
            }

            return object;
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.swing.SpinnerListModel#getPreviousValue()
         */
        public Object getPreviousValue()
        {
            // Get the previous value
            Object object = super.getPreviousValue();

            // Check if it is the first value. If it is the first value, then
            // reset the month to the last value and update the value of the
            // date.
            if (object == null)
            {
                // Mirror of the forward case. From 15 January 2021 the year first drops to 15
                // January 2020, then the change listener sets December, giving 15 December 2020.
                object = this.lastValue_;

                // Update the date
                Locale locale =
                    MonthChooser.this.dateModel_.getLocale();
                Calendar calendar;
                if (locale == null)
                {
                    calendar = Calendar.getInstance();
                }
                else
                {
                    calendar = Calendar.getInstance(locale);
                }

                calendar.setTime(MonthChooser.this.dateModel_.getDate());
                calendar.add(Calendar.YEAR, -1);
                MonthChooser.this.dateModel_
                    .removeDateModelListener(this.monthChooser_);
                MonthChooser.this.dateModel_.setDate(calendar.getTime());
                MonthChooser.this.dateModel_
                    .addDateModelListener(this.monthChooser_);
            }

            return object;
        }
    }

    // ////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////
    // Listener classes
    // ////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////

    /**
     * This class is for updating the date associated with this component upon
     * changing the month chooser spinner.
     */
    public class MonthSpinnerListModelChangeListener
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
            // The identity check ignores events from a model that refreshMonths has already
            // replaced.
            if (object == MonthChooser.this.monthSpinnerListModel_)
            {
                // Determine which month is selected
                Object monthObject =
                    MonthChooser.this.monthSpinnerListModel_.getValue();
                String months[] = getMonths();
                int monthIndex = 0;
                // Finds the label's index. If no label matches, index 0 (the first month) is used,
                // and if labels repeat, the last match wins.
                for (int i = 0; i < months.length; i++)
                {
                    if (monthObject.equals(months[i]))
                    {
                        monthIndex = i;
                    }
                }

                // Update Date
                Locale locale = MonthChooser.this.dateModel_.getLocale();
                Calendar calendar;
                if (locale == null)
                {
                    calendar = Calendar.getInstance();
                }
                else
                {
                    calendar = Calendar.getInstance(locale);
                }

                calendar.setTime(MonthChooser.this.dateModel_.getDate());
                // The day is kept, but limited to the last day of the chosen month so the date
                // cannot roll into the next month.
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, monthIndex);
                // Example: 31 January moved to February of a non-leap year gives 28 February.
                // Setting the day to 1 first stops the month change from rolling 31 February over
                // into March.
                calendar.set(Calendar.DAY_OF_MONTH,
                    Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                // The chooser is detached during the write so dateChanged does not echo the change
                // back into the controls.
                MonthChooser.this.dateModel_
                    .removeDateModelListener(MonthChooser.this);
                MonthChooser.this.dateModel_.setDate(calendar.getTime());
                MonthChooser.this.dateModel_
                    .addDateModelListener(MonthChooser.this);
                // The combo box is updated with its action listener detached, since that listener
                // would otherwise write the date a second time.
                MonthChooser.this.monthEditor_
                    .removeActionListener(MonthChooser.this.monthEditorActionListener_);
                MonthChooser.this.monthEditor_.setSelectedIndex(monthIndex);
                MonthChooser.this.monthEditor_
                    .addActionListener(MonthChooser.this.monthEditorActionListener_);
            }
        }
    }

    /**
     * Handles a pick in the combo box by writing that month into the date model, then moves the
     * spinner to the same label.
     */
    private class MonthEditorActionListener
        implements
        ActionListener
    {
        /*
         * (non-Javadoc)
         * 
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
         * )
         */
        public void actionPerformed(ActionEvent actionEvent)
        {
            Object object = actionEvent.getSource();
            if (object == MonthChooser.this.monthEditor_)
            {
                // Determine the new month index
                int monthIndex = MonthChooser.this.monthEditor_.getSelectedIndex();

                // Update the date
                Locale locale = MonthChooser.this.dateModel_.getLocale();
                Calendar calendar;
                if (locale == null)
                {
                    calendar = Calendar.getInstance();
                }
                else
                {
                    calendar = Calendar.getInstance(locale);
                }

                calendar.setTime(MonthChooser.this.dateModel_.getDate());
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, monthIndex);
                calendar.set(Calendar.DAY_OF_MONTH,
                    Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                MonthChooser.this.dateModel_
                    .removeDateModelListener(MonthChooser.this);
                MonthChooser.this.dateModel_.setDate(calendar.getTime());
                MonthChooser.this.dateModel_
                    .addDateModelListener(MonthChooser.this);

                // Update month SpinnerListModel
                String months[] = getMonths();
                // The spinner's change listener is still attached, so this fires it. It resolves
                // the same index, writes the same date again and reselects the combo box with this
                // listener detached.
                MonthChooser.this.monthSpinnerListModel_.setValue(months[monthIndex]);
            }
        }
    }
}
