package com.zaldetra.install.ui.swing.time;

import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.time.DateEvent;
import com.zaldetra.install.utility.time.DateModel;
import com.zaldetra.install.utility.time.DateModelListener;

import java.awt.BorderLayout;
import java.text.DateFormat;
import java.util.Locale;

import javax.swing.JComponent;

/**
 *  The CalendarChooser component allows the user to select a date by presenting
 *  a year/month chooser at the top, and a day chooser underneath.
 */
public class CalendarChooser
    extends JComponent
    implements DateModelListener
{

    /**
     * Only the year/month chooser and the day chooser fill this component; the date itself lives
     * in the shared DateModel.
     */
    private static final long serialVersionUID = 1L;
    DateModel dateModel_;

    private YearMonthChooser yearMonthChooser_;
    private DayChooser dayChooser_;


    /**
     *  Public constructor.
     */
    public CalendarChooser (DateModel dateModel)
    {
	// Year and month styles start at 0 and day names at DateFormat.SHORT, which DayChooser.getDays
	// fills from the "CommonMessages" bundle.
	this (dateModel, 0, 0, DateFormat.SHORT);
    }


    /**
     *  Public constructor.
     */
    public CalendarChooser (DateModel	dateModel,
			    int		yearStyle,
			    int		monthStyle,
			    int		dayStyle)
    {
	// All three sub choosers are built on the same DateModel, so a date set through any of them is
	// seen by the others.
	this (dateModel, 
	      new YearChooser (dateModel, yearStyle),
	      new MonthChooser (dateModel, monthStyle),
	      new DayChooser (dateModel, dayStyle));
    }


    /**
     *  Public constructor.
     */
    public CalendarChooser (DateModel	dateModel,
			    YearChooser yearChooser,
			    MonthChooser monthChooser,
			    DayChooser	dayChooser)
    {
	// The year and month choosers are wrapped into one YearMonthChooser, which goes in the top
	// row.
	this (dateModel, 
	      new YearMonthChooser (dateModel, yearChooser, monthChooser),
	      dayChooser);
    }


    /**
     *  Public constructor.
     */
    public CalendarChooser (DateModel dateModel, YearMonthChooser yearMonthChooser, DayChooser dayChooser)
    {
	// Every other constructor ends here, so this is the only place the layout and child components
	// are set up.
	super ();

	dateModel_ = dateModel;
	// The superclass setter is called because the overridden setLocale forwards to the two
	// choosers. They are still null at this point and would throw a NullPointerException.
	super.setLocale (dateModel.getLocale () != null ? dateModel.getLocale () : LocalizationHelper.getLocale ());

	yearMonthChooser_ = yearMonthChooser;
	// Both choosers take the locale this component just received, so all three start with the same
	// locale.
	yearMonthChooser_.setLocale (getLocale ());

	dayChooser_ = dayChooser;
	dayChooser_.setLocale (getLocale ());

	// With BorderLayout the day grid in CENTER takes all extra space, and the year/month row keeps
	// its preferred height.
	setLayout (new BorderLayout ());

	add (yearMonthChooser_, BorderLayout.NORTH);
	add (dayChooser_, BorderLayout.CENTER);
    }


    /**
     *  getYearStyle.
     *
     *  @return		see setYearStyle
     *
     *  @see		YearChooser
     */
    public int getYearStyle ()
    {
	// The year and month settings are passed straight through. This component keeps no copy of
	// them, so changes made directly on the YearMonthChooser show up here.
	return (yearMonthChooser_.getYearStyle ());
    }


    /**
     *  setYearStyle.
     *
     *  @param yearStyle        the display style of the year chooser
     *
     *  @see			YearChooser
     */
    public void setYearStyle (int yearStyle)
    {
	yearMonthChooser_.setYearStyle (yearStyle);
    }


    /**
     *  getMonthStyle.
     *
     *  @return		see setMonthStyle
     *
     *  @see		MonthChooser
     */
    public int getMonthStyle ()
    {
	return (yearMonthChooser_.getMonthStyle ());
    }


    /**
     *  setMonthStyle.
     *
     *  @param monthStyle       the display style of the month chooser
     *
     *  @see			MonthChooser
     */
    public void setMonthStyle (int monthStyle)
    {
	yearMonthChooser_.setMonthStyle (monthStyle);
    }


    /**
     *  getDayStyle
     *
     *  @return			see setDayStyle
     *
     *  @see			DayChooser
     */
    public int getDayStyle ()
    {
	// The day settings likewise live only in the DayChooser.
	return (dayChooser_.getDayStyle ());
    }


    /**
     *  setDayStyle.
     *
     *  @param dayStyle         one of DateFormat.FULL,  DateFormat.SHORT ...
     *
     *  @see			DayChooser
     */
    public void setDayStyle (int dayStyle)
    {
	dayChooser_.setDayStyle (dayStyle);
    }


    /**
     *  getLeadingDayBehavior.
     *
     *  @return			see setLeadingDayBehavior
     *
     *  @see			DayChooser
     */
    public DayChooser.LeadingDayBehavior getLeadingDayBehavior ()
    {
	return (dayChooser_.getLeadingDayBehavior ());
    }


    /**
     *  setLeadingDayBehavior.
     *
     *  @param leadingDayBehavior	one of DayChooser.LeadingDayBehavior.IGNORE, SHOW_UNSELECTABLE ...
     *
     *  @see			DayChooser
     */
    public void setLeadingDayBehavior (DayChooser.LeadingDayBehavior leadingDayBehavior)
    {
	dayChooser_.setLeadingDayBehavior (leadingDayBehavior);
    }


    /**
     *  getTrailingDayBehavior.
     *
     *  @return			see setTrailingDayBehavior
     *
     *  @see			DayChooser
     */
    public DayChooser.TrailingDayBehavior getTrailingDayBehavior ()
    {
	return (dayChooser_.getTrailingDayBehavior ());
    }


    /**
     *  setTrailingDayBehavior.
     *
     *  @param trailingDayBehavior	one of DayChooser.TrailingDayBehavior.IGNORE, SHOW_UNSELECTABLE ...
     *
     *  @see			DayChooser
     */
    public void setTrailingDayBehavior (DayChooser.TrailingDayBehavior trailingDayBehavior)
    {
	dayChooser_.setTrailingDayBehavior (trailingDayBehavior);
    }


    /**
     *  getYearMonthNavigationType.
     *
     *  @return			see setYearMonthNavigationType
     *
     *  @see			YearMonthChooser
     */
    public YearMonthChooser.YearMonthNavigationType getYearMonthNavigationType ()
    {
	return (yearMonthChooser_.getYearMonthNavigationType ());
    }


    /**
     *  setYearMonthNavigationType.
     *
     *  @param yearMonthNavigationType	the navigation type of the year/month chooser
     *
     *  @see				YearMonthChooser
     */
    public void setYearMonthNavigationType (YearMonthChooser.YearMonthNavigationType yearMonthNavigationType)
    {
	yearMonthChooser_.setYearMonthNavigationType (yearMonthNavigationType);
    }


    /**
     *  getForcedFirstDayOfWeek.
     *
     *  @return		see setForcedFirstDayOfWeek
     */
    public int getForcedFirstDayOfWeek ()
    {
	return (dayChooser_.getForcedFirstDayOfWeek ());
    }


    /**
     *  setForcedFirstDayOfWeek.  
     *
     *  @param forcedFirstDayOfWeek		accepts Calendar.SUNDAY, MONDAY, TUESDAY etc
     */
    public void setForcedFirstDayOfWeek (int forcedFirstDayOfWeek)
    {
	dayChooser_.setForcedFirstDayOfWeek (forcedFirstDayOfWeek);
    }


    /**
     *  getShowWeekNumber.
     *
     *  @return		see setShowWeekNumber
     */
    public boolean getShowWeekNumber ()
    {
	return (dayChooser_.getShowWeekNumber ());
    }


    /**
     *  setShowWeekNumber.  
     *
     *  @param showWeekNumber		show the week numbers in front of each week
     */
    public void setShowWeekNumber (boolean showWeekNumber)
    {
	dayChooser_.setShowWeekNumber (showWeekNumber);
    }


    /**
     *  getShowDayHover.
     *
     *  @return		see setShowDayHover
     */
    public boolean getShowDayHover ()
    {
	return (dayChooser_.getShowDayHover ());
    }


    /**
     *  setShowDayHover.
     *
     *  @param showDayHover		show a hover frame around the day under the mouse
     */
    public void setShowDayHover (boolean showDayHover)
    {
	dayChooser_.setShowDayHover (showDayHover);
    }


    /**
     * Events are passed to both choosers, year/month first. Each chooser decides on its own
     * whether to repaint.
     */
    public void dateChanged (DateEvent e)
    {
	yearMonthChooser_.dateChanged (e);
	dayChooser_.dateChanged (e);
    }


    public void minimumDateChanged (DateEvent e)
    {
	yearMonthChooser_.minimumDateChanged (e);
	dayChooser_.minimumDateChanged (e);
    }


    public void maximumDateChanged (DateEvent e)
    {
	yearMonthChooser_.maximumDateChanged (e);
	dayChooser_.maximumDateChanged (e);
    }


    /**
     * A model with no locale falls back to the application locale from LocalizationHelper, so the
     * choosers never receive null.
     */
    public void localeChanged (DateEvent e)
    {
	Locale locale = dateModel_.getLocale ();
	
	if (locale == null)
	    locale = LocalizationHelper.getLocale ();
	
	setLocale (locale);
    }
    

    /**
     * The override keeps both choosers on this component's locale whenever it changes.
     */
    public void setLocale (Locale locale)
    {
	super.setLocale (locale);

	yearMonthChooser_.setLocale (locale);
	dayChooser_.setLocale (locale);
    }    
}
