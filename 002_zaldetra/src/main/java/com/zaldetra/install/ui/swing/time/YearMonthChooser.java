/*
 * Shows and edits the month and year of a shared DateModel in one of three layouts: a month
 * chooser beside a year chooser, a label between back and next arrow buttons, or the label alone.
 * The constructor builds every child up front, even those the current layout hides, so switching
 * layouts only regroups existing components. Date, bound and locale events from the model go to
 * both choosers, and date and locale changes also rebuild the label text from the model's date.
 * The arrow buttons step the model's date by one month and write it back to the model.
 */
package com.zaldetra.install.ui.swing.time;

import com.zaldetra.install.ui.swing.ArrowIcon;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.time.DateEvent;
import com.zaldetra.install.utility.time.DateModel;
import com.zaldetra.install.utility.time.DateModelListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class YearMonthChooser extends JComponent implements DateModelListener
{
  private static final long serialVersionUID = 1L;
  private static final String BACK_COMMAND = "BACK";
  private static final String NEXT_COMMAND = "NEXT";

  /**
   * The model whose date every child shows; the label and the arrow buttons read the current date
   * from it rather than from the choosers.
   */
  DateModel dateModel_;
  YearChooser yearChooser_;
  MonthChooser monthChooser_;
  private JButton backButton_;
  private JLabel yearMonthLabel_;
  private JButton nextButton_;
  /**
   * Starts as DEFAULT and decides which children are attached; only setYearMonthNavigationType
   * changes it after construction.
   */
  private YearMonthNavigationType yearMonthNavigationType_;

  /**
   * DEFAULT shows the month and year choosers, SIMPLE_TRAVERSABLE shows the label between the back
   * and next buttons, and SIMPLE_NOT_TRAVERSABLE shows the label alone.
   */
  public static enum YearMonthNavigationType
  {
    DEFAULT,
    SIMPLE_TRAVERSABLE,
    SIMPLE_NOT_TRAVERSABLE
  }

  public YearMonthChooser(DateModel dateModel)
  {
    // Style 0 selects full month names in getMonths and the four-digit year in refreshYearMonth.
    this(dateModel, 0, 0);
  }

  public YearMonthChooser(DateModel dateModel, int yearStyle, int monthStyle)
  {
    // Both choosers are given the same model as this component, so all three read one date.
    this(dateModel, new YearChooser(dateModel, yearStyle), new MonthChooser(
        dateModel, monthStyle));
  }

  public YearMonthChooser(DateModel dateModel, YearChooser yearChooser,
      MonthChooser monthChooser)
  {
    // The superclass method is called directly because the overridden setLocale touches the
    // choosers, buttons and label, which are still null at this point.
    super.setLocale(dateModel.getLocale());
    yearMonthNavigationType_ = YearMonthNavigationType.DEFAULT;

    dateModel_ = dateModel;
    yearChooser_ = yearChooser;
    monthChooser_ = monthChooser;
    setLayout(new FlowLayout());
    setBorder(new EmptyBorder(5, 5, 5, 5));
    // Month is added before year, so the default row reads month then year;
    // setYearMonthNavigationType repeats this order when it returns to DEFAULT.
    add(monthChooser_);
    add(yearChooser_);

    Dimension yearChooserDimension = yearChooser_.getPreferredSize();
    Dimension monthChooserDimension = monthChooser_.getPreferredSize();
    // Both choosers get the taller of the year chooser's preferred height and 20 pixels so they
    // line up in one row, while each keeps its own preferred width.
    int height = Math.max(yearChooserDimension.height, 20);
    LayoutHelper.setAllSizes(yearChooser_, new Dimension(
        yearChooserDimension.width, height));
    LayoutHelper.setAllSizes(monthChooser_, new Dimension(
        monthChooserDimension.width, height));

    backButton_ = SwingHelper.makeJButton();
    // One color is shared by both arrows; each arrow is drawn 12 pixels square inside a 16-pixel
    // button without a painted border.
    Color arrowColor = new Color(0, 67, 118);
    ArrowIcon backArrowIcon = new ArrowIcon(SwingConstants.WEST);
    backArrowIcon.setFillPaint(arrowColor);
    backArrowIcon.setOutlinePaint(arrowColor);
    backArrowIcon.setIconWidth(12);
    backArrowIcon.setIconHeight(12);
    backButton_.setIcon(backArrowIcon);
    backButton_.setMaximumSize(new Dimension(16, 16));
    backButton_.setPreferredSize(new Dimension(16, 16));
    backButton_.setBorderPainted(false);
    backButton_.setActionCommand(BACK_COMMAND);
    // This listener steps back one month whatever the action command is; the command string only
    // labels the button.
    BackButtonActionListener backButtonActionListener = new BackButtonActionListener();
    backButton_.addActionListener(backButtonActionListener);

    // The label is built now but only attached in the simple layouts; refreshYearMonth keeps its
    // text current even while it is hidden.
    yearMonthLabel_ = SwingHelper.makeJLabel();
    yearMonthLabel_.setHorizontalTextPosition(SwingConstants.CENTER);
    yearMonthLabel_.setHorizontalAlignment(SwingConstants.CENTER);

    nextButton_ = SwingHelper.makeJButton();
    ArrowIcon nextArrowIcon = new ArrowIcon(SwingConstants.EAST);
    nextArrowIcon.setFillPaint(arrowColor);
    nextArrowIcon.setOutlinePaint(arrowColor);
    nextArrowIcon.setIconWidth(12);
    nextArrowIcon.setIconHeight(12);
    nextButton_.setIcon(nextArrowIcon);
    nextButton_.setMaximumSize(new Dimension(16, 16));
    nextButton_.setPreferredSize(new Dimension(16, 16));
    nextButton_.setBorderPainted(false);
    nextButton_.setActionCommand(NEXT_COMMAND);
    NextButtonActionListener nextButtonActionListener = new NextButtonActionListener();
    nextButton_.addActionListener(nextButtonActionListener);

    // Fills the label before the listener is registered, so its text is right before any model
    // event arrives.
    refreshYearMonth();

    // Registered last, so no model event reaches this component while its fields are still being
    // set.
    dateModel_.addDateModelListener(this);
  }

  public int getYearStyle()
  {
    return yearChooser_.getYearStyle();
  }

  /**
   * Only the year chooser is updated; the label picks up the new style at the next date or locale
   * change.
   */
  public void setYearStyle(int yearStyle)
  {
    yearChooser_.setYearStyle(yearStyle);
  }

  public int getMonthStyle()
  {
    return monthChooser_.getMonthStyle();
  }

  public void setMonthStyle(int monthStyle)
  {
    monthChooser_.setMonthStyle(monthStyle);
  }

  public YearMonthNavigationType getYearMonthNavigationType()
  {
    return yearMonthNavigationType_;
  }

  public void setYearMonthNavigationType(
      YearMonthNavigationType yearMonthNavigationType)
  {
    // Nothing is rebuilt when the type is unchanged; any other value, including null, first
    // detaches every child.
    if (yearMonthNavigationType_ != yearMonthNavigationType)
    {
      yearMonthNavigationType_ = yearMonthNavigationType;

      removeAll();
      if (yearMonthNavigationType_ == YearMonthNavigationType.DEFAULT)
      {
        setLayout(new FlowLayout());
        add(monthChooser_);
        add(yearChooser_);
      }
      else if (yearMonthNavigationType_ == YearMonthNavigationType.SIMPLE_TRAVERSABLE)
      {
        setLayout(new BorderLayout());
        add(backButton_, BorderLayout.WEST);
        add(yearMonthLabel_, BorderLayout.CENTER);
        add(nextButton_, BorderLayout.EAST);
      }
      else
      {
        // SIMPLE_NOT_TRAVERSABLE ends here, and so does a null type, leaving the label alone in a
        // flow layout.
        setLayout(new FlowLayout());
        add(yearMonthLabel_);
      }
      // Lays out the new set of children at once instead of waiting for the next validation pass.
      doLayout();
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    String actionCommand = e.getActionCommand();
    Locale locale = dateModel_.getLocale();
    Calendar calendar = null;
    if (locale == null)
    {
      calendar = Calendar.getInstance();
    }
    else
    {
      calendar = Calendar.getInstance(locale);
    }
    calendar.setTime(dateModel_.getDate());
    if (BACK_COMMAND.equals(actionCommand))
    {
      calendar.add(Calendar.MONTH, -1);
    }
    else if (NEXT_COMMAND.equals(actionCommand))
    {
      calendar.add(Calendar.MONTH, 1);
    }

    dateModel_.setDate(calendar.getTime());
  }

  public void dateChanged(DateEvent event)
  {
    // Month chooser first, then year chooser, then the label text is rebuilt from the model's
    // date.
    monthChooser_.dateChanged(event);
    yearChooser_.dateChanged(event);

    refreshYearMonth();
  }

  public void minimumDateChanged(DateEvent event)
  {
    // Bounds go only to the choosers; the label text does not depend on them, so it is not
    // refreshed.
    monthChooser_.minimumDateChanged(event);
    yearChooser_.minimumDateChanged(event);
  }

  public void maximumDateChanged(DateEvent event)
  {
    monthChooser_.maximumDateChanged(event);
    yearChooser_.maximumDateChanged(event);
  }

  public void localeChanged(DateEvent event)
  {
    // A null model locale falls back to LocalizationHelper's locale before it is pushed to the
    // children.
    Locale locale = dateModel_.getLocale();
    if (locale == null)
    {
      locale = LocalizationHelper.getLocale();
    }
    setLocale(locale);
  }

  @Override
  public void setLocale(Locale locale)
  {
    // Children get the locale before this component stores it; the label is rebuilt last, from the
    // model's locale rather than the argument, so its month names follow the model.
    monthChooser_.setLocale(locale);
    yearChooser_.setLocale(locale);
    backButton_.setLocale(locale);
    yearMonthLabel_.setLocale(locale);
    nextButton_.setLocale(locale);

    super.setLocale(locale);

    refreshYearMonth();
  }

  private void refreshYearMonth()
  {
    // getMonths yields names indexed from 0, matching Calendar.MONTH: a date in March gives MONTH
    // 2 and so months[2].
    String[] months = getMonths();

    Locale locale = dateModel_.getLocale();
    // A Calendar for the model's locale, or the default one when it is null, reads the month from
    // the model's date.
    Calendar calendar = null;
    if (locale == null)
    {
      calendar = Calendar.getInstance();
    }
    else
    {
      calendar = Calendar.getInstance(locale);
    }
    calendar.setTime(dateModel_.getDate());
    int monthIndex = calendar.get(Calendar.MONTH);
    String month = months[monthIndex];

    SimpleDateFormat format = null;
    int yearStyle = getYearStyle();
    // style 3 shows the year with two digits
    if (yearStyle == 3)
    {
      format = new SimpleDateFormat("yy");
    }
    else
    {
      format = new SimpleDateFormat("yyyy");
    }

    // The year is formatted straight from the model's date, so with "yy" a four-digit year keeps
    // only its last two digits; month and year are joined by one space.
    String year = format.format(dateModel_.getDate());
    yearMonthLabel_.setText(month + " " + year);
  }

  private String[] getMonths()
  {
    Locale locale = dateModel_.getLocale();
    DateFormatSymbols dateFormatSymbols = null;
    if (locale == null)
    {
      dateFormatSymbols = new DateFormatSymbols();
    }
    else
    {
      dateFormatSymbols = new DateFormatSymbols(locale);
    }

    String[] result = null;

    int monthStyle = getMonthStyle();
    // Styles 0 and 1 both give full names, 2 gives abbreviations, and every other style gives
    // numbers.
    if (monthStyle == 0 || monthStyle == 1)
    {
      result = dateFormatSymbols.getMonths();
    }
    else if (monthStyle == 2)
    {
      result = dateFormatSymbols.getShortMonths();
    }
    else
    {
      // numeric month names
      result = dateFormatSymbols.getMonths();

      // Numbers are made only for real months: with 13 entries whose last is empty, lastIndex
      // drops from 12 to 11 and the new array holds 12 slots filled with 1 to 12 in the locale's
      // integer format.
      int lastIndex = result.length - 1;
      if ((result[lastIndex] == null) || (result[lastIndex].length() <= 0))
      {
        lastIndex--;
      }
      result = new String[lastIndex + 1];
      NumberFormat format;
      if (locale == null)
      {
        format = NumberFormat.getIntegerInstance();
      }
      else
      {
        format = NumberFormat.getIntegerInstance(locale);
      }
      for (int i = 0; i < result.length; i++)
      {
        result[i] = format.format(i + 1);
      }
    }

    // drop the empty thirteenth month some calendars report
    int lastIndex = result.length - 1;
    if ((result[lastIndex] == null) || (result[lastIndex].length() <= 0))
    {
      // Copies the first lastIndex entries, for example 12 of 13, so the array is indexed exactly
      // by Calendar.MONTH; numeric arrays already end in a non-empty entry and are kept as they
      // are.
      String[] monthStrings = new String[lastIndex];
      System.arraycopy(result, 0, monthStrings, 0, lastIndex);
      result = monthStrings;
    }

    return result;
  }

  /**
   * Steps the model's date back one month; Calendar.add keeps the day where it can and otherwise
   * pins it to the last day of the target month, so the 31st becomes the 30th in a 30-day month.
   */
  private class BackButtonActionListener implements ActionListener
  {
    public BackButtonActionListener()
    {
    }

    public void actionPerformed(ActionEvent e)
    {
      Locale locale = dateModel_.getLocale();
      Calendar calendar = null;
      if (locale == null)
      {
        calendar = Calendar.getInstance();
      }
      else
      {
        calendar = Calendar.getInstance(locale);
      }
      calendar.setTime(dateModel_.getDate());
      calendar.add(Calendar.MONTH, -1);
      
      // Writing to the model is the only effect here; the label and choosers change through
      // dateChanged when the model notifies its listeners.
      dateModel_.setDate(calendar.getTime());
    }
  }

  /**
   * Same steps as the back listener but one month forward; stepping past December also moves the
   * year forward.
   */
  private class NextButtonActionListener implements ActionListener
  {
    public NextButtonActionListener()
    {
    }

    public void actionPerformed(ActionEvent e)
    {
      Locale locale = dateModel_.getLocale();
      Calendar calendar = null;
      if (locale == null)
      {
        calendar = Calendar.getInstance();
      }
      else
      {
        calendar = Calendar.getInstance(locale);
      }
      calendar.setTime(dateModel_.getDate());
      calendar.add(Calendar.MONTH, 1);
      
      dateModel_.setDate(calendar.getTime());
    }
  }
}
