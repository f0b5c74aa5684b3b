/*
 * Renders one month of a DateModel as a grid of day cells, with a header row of weekday names and
 * an optional week-number column, and writes clicked days back into the model. Every setter that
 * changes the look, and every dateChanged event, ends in refreshDays, which discards all children
 * and rebuilds the grid from the model's current date and locale. Day buttons share one
 * DayActionListener, which routes clicks to dayActionPerformed. When hover is on, each button also
 * gets a HoverMouseListener that adds or removes a Hover overlay child. jbuttons_ is recreated or
 * cleared on each rebuild and lists the buttons made in that pass.
 */
package com.zaldetra.install.ui.swing.time;

import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.time.DateEvent;
import com.zaldetra.install.utility.time.DateModel;
import com.zaldetra.install.utility.time.DateModelListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class DayChooser
    extends JComponent
    implements DateModelListener
{

    private static final long serialVersionUID = 1L;


    public enum LeadingDayBehavior
    {
	IGNORE,
	SHOW_UNSELECTABLE,
	SHOW_SELECTABLE
    }

    public enum TrailingDayBehavior
    {
	IGNORE,
	SHOW_UNSELECTABLE,
	SHOW_SELECTABLE
    }
    

    /**
     * Read for its date and locale on every rebuild, and written back when a day is clicked; must
     * be non-null, since the constructor dereferences it at once.
     */
    private DateModel dateModel_;
    /**
     * Created lazily by the first refreshDays; the get*DayComponent factories append to it, so
     * they rely on refreshDays having set it up first.
     */
    private List<JButton> jbuttons_;
    private int dayStyle_;
    private LeadingDayBehavior leadingDayBehavior_;
    private TrailingDayBehavior trailingDayBehavior_;
    /**
     * Values outside 1..7, such as the default 0, mean the calendar's own locale-based first day
     * is used instead.
     */
    private int forcedFirstDayOfWeek_;
    private boolean showWeekNumber_;
    private boolean showDayHover_;

    /**
     * Day of month seen by the previous rebuild; it starts at -1 so the first rebuild always
     * requests focus for the selected day.
     */
    private int lastDay_;
    private DayActionListener dayActionListener_;


    public DayChooser (DateModel dateModel)
    {
	this (dateModel, DateFormat.SHORT);
    }


    public DayChooser (DateModel dateModel, int dayStyle)
    {
	super ();

	super.setLocale (dateModel.getLocale ());

	leadingDayBehavior_ = LeadingDayBehavior.IGNORE;
	trailingDayBehavior_ = TrailingDayBehavior.IGNORE;
	forcedFirstDayOfWeek_ = 0;
	showWeekNumber_ = false;
	showDayHover_ = false;
	lastDay_ = -1;

	dateModel_ = dateModel;
	dayStyle_ = dayStyle;

	// One header row plus six week rows of seven days; setShowWeekNumber switches this to eight
	// columns.
	setLayout (new GridLayout (7, 7, 0, 0));
	
	// Created before refreshDays, because the buttons built there attach this listener.
	dayActionListener_ = new DayActionListener ();
	refreshDays ();

	// Registered only after the first rebuild, so the initial grid is built by the constructor and
	// not by an event.
	dateModel_.addDateModelListener (this);
    }

	
    public int getDayStyle ()
    {
	return (dayStyle_);
    }


    public void setDayStyle (int dayStyle)
    {
	int oldDayStyle = getDayStyle ();
	int newDayStyle = dayStyle;

	dayStyle_ = dayStyle;
	
	// FULL and LONG both show the full weekday names
	if (oldDayStyle == DateFormat.LONG)
	    oldDayStyle = DateFormat.FULL;
	
	if (newDayStyle == DateFormat.LONG)
	    newDayStyle = DateFormat.FULL;

	// SHORT and MEDIUM still count as different here, because getDays fills SHORT from a resource
	// bundle but MEDIUM from the locale's symbols.
	if (oldDayStyle != newDayStyle)
	    refreshDays ();
    }
	

    public LeadingDayBehavior getLeadingDayBehavior ()
    {
	return (leadingDayBehavior_);
    }


    public void setLeadingDayBehavior (LeadingDayBehavior leadingDayBehavior)
    {
	if (leadingDayBehavior_ != leadingDayBehavior)
	{
	    leadingDayBehavior_ = leadingDayBehavior;
	    refreshDays ();
	}
    }


    public TrailingDayBehavior getTrailingDayBehavior ()
    {
	return (trailingDayBehavior_);
    }


    public void setTrailingDayBehavior (TrailingDayBehavior trailingDayBehavior)
    {
	if (trailingDayBehavior_ != trailingDayBehavior)
	{
	    trailingDayBehavior_ = trailingDayBehavior;
	    refreshDays ();
	}
    }


    public int getForcedFirstDayOfWeek ()
    {
	return (forcedFirstDayOfWeek_);
    }


    public void setForcedFirstDayOfWeek (int forcedFirstDayOfWeek)
    {
	if (forcedFirstDayOfWeek_ != forcedFirstDayOfWeek)
	{
	    forcedFirstDayOfWeek_ = forcedFirstDayOfWeek;
	    refreshDays ();
	}
    }


    public boolean getShowWeekNumber ()
    {
	return (showWeekNumber_);
    }


    public void setShowWeekNumber (boolean showWeekNumber)
    {
	if (showWeekNumber_ != showWeekNumber)
	{
	    // Children are removed before the layout is swapped, so that no cell is laid out in a grid
	    // with the wrong column count.
	    removeAll ();

	    if (showWeekNumber)
		setLayout (new GridLayout (7, 8, 0, 0));
	    else
		setLayout (new GridLayout (7, 7, 0, 0));

	    // Assigned before refreshDays, which reads the flag to decide whether to add the
	    // week-number cells.
	    showWeekNumber_ = showWeekNumber;

	    refreshDays ();
	}
    }


    public boolean getShowDayHover ()
    {
	return (showDayHover_);
    }


    public void setShowDayHover (boolean showDayHover)
    {
	if (showDayHover != showDayHover_)
	{
	    showDayHover_ = showDayHover;
	    
	    // The Thread object is only passed to invokeLater as a Runnable: its run executes on the
	    // event dispatch thread, and the thread itself is never started. A rebuild is needed
	    // because hover listeners are attached only when buttons are built.
	    Thread thread = new Thread ()
                {
			public void run ()
			    {
				refreshDays ();
			    }
		    };

	    SwingUtilities.invokeLater (thread);
	}
    }


    public void dateChanged (DateEvent e)
    {
	Thread thread = new Thread ()
	    {
		    public void run ()
		    {
			refreshDays ();
		    }
	    };

	// Deferred to the event dispatch thread, since model events may arrive from other threads and
	// refreshDays replaces Swing children.
	SwingUtilities.invokeLater (thread);
    }
    

    public void minimumDateChanged (DateEvent e)
    {
    }


    public void maximumDateChanged (DateEvent e)
    {
    }


    public void localeChanged (DateEvent e)
    {
	Locale locale = dateModel_.getLocale ();

	if (locale == null)
	    locale = LocalizationHelper.getLocale ();

	setLocale (locale);	
    }
    

    public void setLocale (Locale locale)
    {
	// refreshDays takes its locale from the model, not from this component, so the grid follows
	// the model's locale even when it is built before super.setLocale runs.
	refreshDays ();

	super.setLocale (locale);
    }
    

    void dayActionPerformed (ActionEvent e)
    {
	String actionCommand = e.getActionCommand ();
	boolean previousMonth = false;
	boolean nextMonth = false;

	// "+" marks a day of the next month, "-" a day of the previous month
	if (actionCommand.startsWith ("+"))
	{
	    actionCommand = actionCommand.substring (1);
	    nextMonth = true;
	}
	else if (actionCommand.startsWith ("-"))
	{
	    actionCommand = actionCommand.substring (1);
	    previousMonth = true;
	}

	int day = Integer.parseInt (actionCommand);
	Locale locale = dateModel_.getLocale ();
	Calendar calendar;

	if (locale == null)
	    calendar = Calendar.getInstance ();
	else
	    calendar = Calendar.getInstance (locale);

	calendar.setTime (dateModel_.getDate ());

	if (previousMonth)
	    calendar.add (Calendar.MONTH, -1);
	else
	    if (nextMonth)
		calendar.add (Calendar.MONTH, +1);

	calendar.set (Calendar.DAY_OF_MONTH, day);
	dateModel_.setDate (calendar.getTime ());

	// The source is cast to JComponent, so only day buttons built by this class should trigger
	// this method.
	JComponent component = (JComponent)e.getSource ();
	
	if (!component.requestFocusInWindow ())
	    component.requestFocus ();
    }


    JComponent getDayOfWeekComponent (String displayText)
    {
	JTextField result = SwingHelper.makeJTextField ();

	result.setText (displayText);
	result.setBorder (null);
	result.setHorizontalAlignment (SwingConstants.CENTER);

	result.setFont (new Font ("Dialog", Font.BOLD, 11));
	result.setBackground (new Color (0, 105, 165));
	result.setForeground (Color.WHITE);
	result.setFocusable (false);

	return (result);
    }


    JComponent getWeekNumberComponent (String displayText)
    {
	JTextField result = SwingHelper.makeJTextField ();

	result.setText (displayText);
	result.setBorder (null);
	result.setHorizontalAlignment (SwingConstants.CENTER);

	result.setFont (new Font ("Dialog", Font.BOLD, 11));
	result.setBackground (new Color (0, 105, 165));
	result.setForeground (Color.WHITE);
	result.setFocusable (false);

	return (result);
    }


    /**
     * SHOW_SELECTABLE yields a clickable button. Otherwise the cell is a non-focusable text field
     * that shows the number only for SHOW_UNSELECTABLE; IGNORE leaves it blank so the grid keeps
     * its columns.
     */
    JComponent getLeadingDayComponent (String displayText, String actionCommand)
    {
	JComponent result;
	LeadingDayBehavior leadingDayBehavior = getLeadingDayBehavior ();

	if (leadingDayBehavior == LeadingDayBehavior.SHOW_SELECTABLE)
	{
	    JButton dayButton = SwingHelper.makeJButton ();
	    dayButton.setText (displayText);
	    dayButton.setHorizontalAlignment (SwingConstants.CENTER);
	    dayButton.setBackground (new Color (222, 224, 224));
	    dayButton.setFocusable (false);

	    dayButton.setActionCommand (actionCommand);
	    dayButton.addActionListener (dayActionListener_);
	    
	    jbuttons_.add (dayButton);
	    addHover (dayButton);

	    result = dayButton;
	}
	else
	{
	    JTextField dayTextField = SwingHelper.makeJTextField ();

	    if (leadingDayBehavior != LeadingDayBehavior.IGNORE)
		dayTextField.setText (displayText);

	    dayTextField.setHorizontalAlignment (SwingConstants.CENTER);
	    dayTextField.setBackground (new Color (222, 224, 224));
	    dayTextField.setFocusable (false);

	    result = dayTextField;
	}

	result.setBorder (BorderFactory.createEtchedBorder ());
	result.setFont (new Font ("Dialog", Font.PLAIN, 11));
	result.setForeground (new Color (0, 65, 140));

	return (result);
    }


    /**
     * Same three cases as the leading cells, applied to days of the following month.
     */
    JComponent getTrailingDayComponent (String displayText, String actionCommand)
    {
	JComponent result;
	TrailingDayBehavior trailingDayBehavior = getTrailingDayBehavior ();

	if (trailingDayBehavior == TrailingDayBehavior.SHOW_SELECTABLE)
	{
	    JButton dayButton = SwingHelper.makeJButton ();
	    dayButton.setText (displayText);
	    dayButton.setHorizontalAlignment (SwingConstants.CENTER);
	    dayButton.setBackground (new Color (222, 224, 224));
	    dayButton.setFocusable (false);

	    dayButton.setActionCommand (actionCommand);
	    dayButton.addActionListener (dayActionListener_);
	    
	    jbuttons_.add (dayButton);
	    addHover (dayButton);

	    result = dayButton;
	}
	else
	{
	    JTextField dayTextField = SwingHelper.makeJTextField ();

	    if (trailingDayBehavior != TrailingDayBehavior.IGNORE)
		dayTextField.setText (displayText);

	    dayTextField.setHorizontalAlignment (SwingConstants.CENTER);
	    dayTextField.setBackground (new Color (222, 224, 224));
	    dayTextField.setFocusable (false);

	    result = dayTextField;
	}

	result.setBorder (BorderFactory.createEtchedBorder ());
	result.setFont (new Font ("Dialog", Font.PLAIN, 11));
	result.setForeground (new Color (0, 65, 140));

	return (result);
    }


    /**
     * Builds the highlighted button for the model's selected day, not the system date. Unlike the
     * leading and trailing buttons it stays focusable, which lets refreshDays move focus to it.
     */
    JComponent getTodayDayComponent (String displayText, String actionCommand)
    {
	JButton result = SwingHelper.makeJButton ();

	result.setText (displayText);
	result.setBackground (new Color (212, 235, 121));
	result.setHorizontalAlignment (SwingConstants.CENTER);
	
	result.setActionCommand (actionCommand);
	result.addActionListener (dayActionListener_);
	
	jbuttons_.add (result);

	result.setBorder (BorderFactory.createEtchedBorder ());
	result.setFont (new Font ("Dialog", Font.PLAIN, 11));
	result.setForeground (new Color (0, 65, 140));
	addHover (result);

	return (result);
    }


    JComponent getCurrentDayComponent (String displayText, String actionCommand)
    {
	JButton result = SwingHelper.makeJButton ();

	result.setText (displayText);
	result.setBackground (Color.WHITE);
	result.setHorizontalAlignment (SwingConstants.CENTER);

	result.setActionCommand (actionCommand);
	result.addActionListener (dayActionListener_);

	jbuttons_.add (result);

	result.setBorder (BorderFactory.createEtchedBorder ());
	result.setFont (new Font ("Dialog", Font.PLAIN, 11));
	result.setForeground (new Color (0, 65, 140));
	addHover (result);

	return (result);
    }


    void addHover (JComponent dayComponent)
    {
	// The flag is read at build time, so buttons built while hover was off keep no listener until
	// the next rebuild.
	if (getShowDayHover ())
	{
	    Hover hover = new Hover ();
	    HoverMouseListener hoverMouseListener = new HoverMouseListener (dayComponent, hover);
	    dayComponent.addMouseListener (hoverMouseListener);
	}
    }


    void refreshDays ()
    {
	JComponent currentDayComponent = null;
	
	Locale locale = dateModel_.getLocale ();
	Calendar calendar;
	NumberFormat format;

	if (locale == null)
	{
	    calendar = Calendar.getInstance ();
	    format = NumberFormat.getIntegerInstance ();
	}
	else
	{
	    calendar = Calendar.getInstance (locale);
	    format = NumberFormat.getIntegerInstance (locale);
	}

	calendar.setTime (dateModel_.getDate ());
	// The previous month's length is read by stepping back one month. For a date in March of a
	// common year this gives 28, which numbers the leading cells.
	calendar.add (Calendar.MONTH, -1);

	int endOfLastMonth = calendar.getActualMaximum (Calendar.DAY_OF_MONTH);

	calendar.setTime (dateModel_.getDate ());

	int firstDayOfWeek = getForcedFirstDayOfWeek ();

	if (firstDayOfWeek < 1 || firstDayOfWeek > 7)
	    firstDayOfWeek = calendar.getFirstDayOfWeek ();

	int dayOfMonth = calendar.get (Calendar.DAY_OF_MONTH);
	int endOfMonth = calendar.getActualMaximum (Calendar.DAY_OF_MONTH);
	
	// The calendar stays on the 1st from here on; the week-number loop clones it as its base.
	calendar.set (Calendar.DAY_OF_MONTH, 1);
	
	int weekOfYear = calendar.get (Calendar.WEEK_OF_YEAR);

	int dayOfWeek = calendar.get (Calendar.DAY_OF_WEEK);
	int startOfMonth = (dayOfWeek + 7 - firstDayOfWeek) % 7;

	boolean showWeekNumber = getShowWeekNumber ();
	
	removeAll ();

	if (jbuttons_ != null)
	    jbuttons_.clear ();
	else
	    jbuttons_ = new ArrayList<JButton> ();

	String[] days = getDays ();

	if (showWeekNumber)
	    add (getDayOfWeekComponent (""));

	for (int i = 0; i < days.length; i++)
	    add (getDayOfWeekComponent (days[i]));

	String data;

	// six weeks of seven days each
	for (int i = 1; i <= 42; i++)
	{
	    // Each week starts at i = 1, 8, 15 and so on. The week number is read from the date i/7
	    // weeks after the 1st, so it wraps at the turn of the year.
	    if (showWeekNumber && (i % 7) == 1)
	    {
		// startOfMonth is at most 6, so the day 1 + 7k always falls in row k + 1, and its week
		// number is the row's.
		Calendar weekCalendar = (Calendar)calendar.clone ();
		weekCalendar.add (Calendar.DAY_OF_MONTH, (i / 7) * 7);
		int week = weekCalendar.get (Calendar.WEEK_OF_YEAR);
		
		data = format.format (week);
		add (getWeekNumberComponent (data));
	    }

	    if (i <= startOfMonth)
	    {
		// Example: with endOfLastMonth 28 and startOfMonth 3, cells i = 1..3 give 26, 27 and 28.
		int day = endOfLastMonth - startOfMonth + i;
		data = format.format (day);
		add (getLeadingDayComponent (data, "-" + Integer.toString (day)));
	    }
	    else
		if (i > endOfMonth + startOfMonth)
		{
		    // Example: a 31-day month with startOfMonth 3 fills cells up to 34, so cell 35 shows
		    // 1, and so on up to cell 42, which shows 8.
		    int day = (i - endOfMonth - startOfMonth);
		    data = format.format (day);
		    add (getTrailingDayComponent (data, "+" + Integer.toString (day)));
		}
		else
		    if ((i - startOfMonth) == dayOfMonth)
		    {
			data = format.format (dayOfMonth);
			currentDayComponent = getTodayDayComponent (data, Integer.toString (dayOfMonth));
			add (currentDayComponent);
		    }
		    else
		    {
			int day = i - startOfMonth;
			data = format.format (day);
			add (getCurrentDayComponent (data, Integer.toString (day)));
		    }
	}

	doLayout ();

	// Focus moves only when the selected day changes, so a rebuild caused by a style or locale
	// change leaves focus where it is.
	if (lastDay_ != dayOfMonth)
	{
	    if (currentDayComponent != null)
		if (!currentDayComponent.requestFocusInWindow ())
		    currentDayComponent.requestFocus ();
	}

	lastDay_ = dayOfMonth;
    }


    String[] getDays ()
    {
	String[] result;
	Locale locale = dateModel_.getLocale ();
	DateFormatSymbols dateFormatSymbols;

	if (locale == null)
	    dateFormatSymbols = new DateFormatSymbols ();
	else
	    dateFormatSymbols = new DateFormatSymbols (locale);

	int dayStyle = getDayStyle ();

	if ((dayStyle == DateFormat.FULL) ||
	    (dayStyle == DateFormat.LONG))
	{
	    // getWeekdays and getShortWeekdays are indexed by Calendar.SUNDAY (1) to SATURDAY (7), so
	    // index 0 holds an empty string.
	    result = dateFormatSymbols.getWeekdays ();
	}
	else
	    if (dayStyle == DateFormat.MEDIUM)
	    {
		result = dateFormatSymbols.getShortWeekdays ();
	    }
	    else
	    {
		result = dateFormatSymbols.getShortWeekdays ();
	    
		// With a locale, the abbreviations come from the CommonMessages bundle;
		// ResourceBundle.getBundle throws MissingResourceException when no such bundle can be
		// found.
		if (locale != null)
		{
		    String messageBundle = "CommonMessages";
		    ResourceBundle bundle = ResourceBundle.getBundle (messageBundle, locale);
	    
		    result[ Calendar.SUNDAY    ] = bundle.getString ("SUNDAY.abbreviation");
		    result[ Calendar.MONDAY    ] = bundle.getString ("MONDAY.abbreviation");
		    result[ Calendar.TUESDAY   ] = bundle.getString ("TUESDAY.abbreviation");
		    result[ Calendar.WEDNESDAY ] = bundle.getString ("WEDNESDAY.abbreviation");
		    result[ Calendar.THURSDAY  ] = bundle.getString ("THURSDAY.abbreviation");
		    result[ Calendar.FRIDAY    ] = bundle.getString ("FRIDAY.abbreviation");
		    result[ Calendar.SATURDAY  ] = bundle.getString ("SATURDAY.abbreviation");
		}
	    }

	int lastIndex = result.length - 1;

	// Dropping the empty entry 0 leaves seven names with Sunday at index 0, which lines them up
	// with the zero-based rotation below.
	if (result[0] == null || result[0].length () <= 0)
	{
	    String[] dayStrings = new String[ lastIndex ];
	    System.arraycopy (result, 1, dayStrings, 0, lastIndex);
	    result = dayStrings;
	}

	Calendar calendar;
	
	if (locale == null)
	    calendar = Calendar.getInstance ();
	else
	    calendar = Calendar.getInstance (locale);

	calendar.setTime (dateModel_.getDate ());

	int firstDayOfWeek = getForcedFirstDayOfWeek ();

	if (firstDayOfWeek < 1 || firstDayOfWeek > 7)
	    firstDayOfWeek = calendar.getFirstDayOfWeek ();

	// Moves from Calendar numbering to the zero-based array. Example: Monday (2) becomes 1, so
	// index (i + 1) % 7 puts Monday first and Sunday last.
	firstDayOfWeek--;

	// rotate the day names so the week starts at the first day of week
	if (firstDayOfWeek > 0)
	{
	    String[] dayStrings = new String[ lastIndex ];
	    
	    for (int i = 0; i < lastIndex; i++)
	    {
		int index = (i + firstDayOfWeek) % 7;
		dayStrings[i] = result[index];
	    }

	    result = dayStrings;
	}

	return (result);
    }


    /**
     * Forwards each button click to dayActionPerformed, which reads the button's action command.
     */
    private class DayActionListener
	implements ActionListener
    {

	public DayActionListener ()
	{
	}


	public void actionPerformed (ActionEvent e)
	{
	    dayActionPerformed (e);
	}
    }


    /**
     * Overlay child added to a day button while the mouse is over it; it paints a blue rounded
     * frame inset by one pixel.
     */
    class Hover
	extends JComponent
    {

	private static final long serialVersionUID = 1L;


	public Hover ()
	{
	    super ();
	}

    
	protected void paintComponent (Graphics g)
	{
	    g.setColor (Color.BLUE);
	    g.drawRoundRect (1, 1, getWidth () - 3, getHeight () - 3, 5, 5);
	}
    }


    private class HoverMouseListener
	implements MouseListener
    {

	JComponent dayComponent_;
	Hover hover_;


	public HoverMouseListener (JComponent dayComponent, Hover hover)
	{
	    dayComponent_ = dayComponent;
	    hover_ = hover;
	}


	public void mouseClicked (MouseEvent e)
	{
	}


	public void mouseEntered (MouseEvent e)
	{
	    // The button is hidden while its child is added and laid out again, then shown, all on the
	    // event dispatch thread.
	    Thread thread = new Thread ()
                {
			public void run ()
			{
			    dayComponent_.setVisible (false);
			    dayComponent_.add (hover_);
			    dayComponent_.invalidate ();
			    dayComponent_.doLayout ();

			    dayComponent_.setVisible (true);
			}
		    };

	    SwingUtilities.invokeLater (thread);
	}


	public void mouseExited (MouseEvent e)
	{
	    // Reverses mouseEntered by removing the same Hover instance, so each listener owns exactly
	    // one overlay.
	    Thread thread = new Thread ()
                {
			public void run ()
			{
			    dayComponent_.setVisible (false);
			    dayComponent_.remove (hover_);
			    dayComponent_.invalidate ();
			    dayComponent_.doLayout ();

			    dayComponent_.setVisible (true);
			}
		    };
		
	    SwingUtilities.invokeLater (thread);
	}


	public void mousePressed (MouseEvent e)
	{
	}


	public void mouseReleased (MouseEvent e)
	{
	}
    }
}
