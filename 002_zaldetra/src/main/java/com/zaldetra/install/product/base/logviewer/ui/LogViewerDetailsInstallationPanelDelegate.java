package com.zaldetra.install.product.base.logviewer.ui;

import com.zaldetra.install.configuration.logging.LogEntry;
import com.zaldetra.install.configuration.logging.LogEntryMessage;
import com.zaldetra.install.configuration.logging.LogEntryThrowable;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Read-only detail view of a single LogEntry: date/time, level and source rows, then message and
 * throwable scroll panes. getSwingPanel must run before updatePanel or setLogEntry, since both
 * dereference the components it creates.
 */
public class LogViewerDetailsInstallationPanelDelegate
    extends BaseInstallationPanelDelegate
{

//#######################################
//# Constant Definitions
//#######################################

  // A message bundle key
  private static final String DATE_TIME_KEY = "logDetailsPanel.dateTime";
  // A message bundle key
  private static final String LEVEL_KEY = "logDetailsPanel.level";
  // A message bundle key
  private static final String SOURCE_KEY = "logDetailsPanel.source";
  // A message bundle key
  private static final String MESSAGE_KEY = "logDetailsPanel.message";
  // A message bundle key
  private static final String THROWABLE_KEY = "logDetailsPanel.throwable";

//#######################################
//# Instance Variables
//#######################################

  private LogEntry logEntry_ = null;


  // Labels, text fields, etc.
  // dateTime.

  private JLabel dateTimeLabel_ = null;
  private JTextField dateTimeTextField_ = null;

  // level.

  private JLabel levelLabel_ = null;
  private JTextField levelTextField_ = null;

  // source.

  private JLabel sourceLabel_ = null;
  private JTextField sourceTextField_ = null;

  // message.

  private JLabel messageLabel_ = null;
  private JTextPane messageTextPane_ = null;
  private JScrollPane messageScrollPane_ = null;

  // throwable.

  private JLabel throwableLabel_ = null;
  private JTextPane throwableTextPane_ = null;
  private JScrollPane throwableScrollPane_ = null;

//########################################
//# Base Installation Panel Delegate Implementing
//########################################

//
//  Condition checking
//

  public boolean conditionsMet()
  {
    return true;
  }

  public JComponent getSwingPanel()
  {
    // Components are built once and kept; later calls return the same panel.
    if (panel_ == null)
    {
      panel_ = makeJPanel();

      // Set the layout manager on the panel
      panel_.setLayout(new BoxLayout(panel_, BoxLayout.X_AXIS));
      //  Make the panel non-opaque so its background
      //  is not drawn
      panel_.setOpaque(false);

      //
      //  Create the dateTime components
      //

      dateTimeLabel_ = makeJLabel();
      dateTimeTextField_ = makeJTextField();
      dateTimeTextField_.setEditable(false);
      dateTimeLabel_.setLabelFor(dateTimeTextField_);

      //
      //  Create the level components
      //

      levelLabel_ = makeJLabel();
      levelTextField_ = makeJTextField();
      levelTextField_.setEditable(false);
      levelLabel_.setLabelFor(levelTextField_);

      //
      //  Create the source components
      //

      sourceLabel_ = makeJLabel();
      sourceTextField_ = makeJTextField();
      sourceTextField_.setEditable(false);
      sourceLabel_.setLabelFor(sourceTextField_);

      //
      //  Create the message components
      //

      messageLabel_ = makeJLabel();
      messageTextPane_ = makeJTextPane();
      messageTextPane_.setEditable(false);
      // Matches the pane background to the read-only text fields so all five values look alike.
      messageTextPane_.setBackground(dateTimeTextField_.getBackground());
      messageLabel_.setLabelFor(messageTextPane_);
      messageScrollPane_ = makeJScrollPane(messageTextPane_);
      // The vertical scroll bar is always shown and horizontal scrolling is off, so long lines
      // wrap and the width does not change when content grows.
      messageScrollPane_.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      messageScrollPane_.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      // This starting size only lasts until setSize recomputes the preferred size from the panel
      // dimensions.
      messageScrollPane_.setPreferredSize(new Dimension(700,80));
      messageScrollPane_.setMinimumSize(new Dimension(80,80));
      Border etchedBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
      messageScrollPane_.setBorder(etchedBorder);

      //
      //  Create the throwable components
      //

      throwableLabel_ = makeJLabel();
      throwableTextPane_ = makeJTextPane();
      throwableTextPane_.setEditable(false);
      throwableTextPane_.setBackground(dateTimeTextField_.getBackground());
      throwableLabel_.setLabelFor(throwableTextPane_);
      throwableScrollPane_ = makeJScrollPane(throwableTextPane_);
      throwableScrollPane_.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      throwableScrollPane_.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      throwableScrollPane_.setPreferredSize(new Dimension(700,80));
      throwableScrollPane_.setMinimumSize(new Dimension(80,80));
      etchedBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
      throwableScrollPane_.setBorder(etchedBorder);

      //
      //  Do the adds
      //

      doAdds();

    }
    return panel_;
  }

  public void updatePanel()
  {

    //
    //  Update the labels
    //

    dateTimeLabel_.setText(localizeMessage(getMessageBundle(), DATE_TIME_KEY));
    levelLabel_.setText(localizeMessage(getMessageBundle(), LEVEL_KEY));
    sourceLabel_.setText(localizeMessage(getMessageBundle(), SOURCE_KEY));
    messageLabel_.setText(localizeMessage(getMessageBundle(), MESSAGE_KEY));
    throwableLabel_.setText(localizeMessage(getMessageBundle(), THROWABLE_KEY));

    //
    //  Update fields if log Entry has been set
    //

    if (logEntry_ != null)
    {
      //
      //  Update dateTime field
      //

      String dateTimeString = "";
      java.util.Date dateTime = logEntry_.getDateTime();
      // A null date leaves the field empty.
      if (dateTime != null)
      {
        DateFormat dateFormat = getDateFormat();
        if (dateFormat != null)
        {
          try
          {
            dateTimeString = dateFormat.format(dateTime);
          } catch (Throwable t) {
            dateTimeString = dateTime.toString();
          }
        } else {
          dateTimeString = dateTime.toString();
        }
      }
      dateTimeTextField_.setText(dateTimeString);

      //
      //  Update the level field
      //

      String levelString = LogSessionSortableTable.convertLevel(logEntry_.getLevel());
      levelTextField_.setText(levelString);

    }

    // Re-applies the current size because the label text just changed, and label widths drive the
    // text field widths in setSize.
    setSize(getSize());

  }

  public void leavePanel()
  {
  }

  public String getMessageBundle()
  {
    return "CommonMessages";
  }

  public void setSize(Dimension d)
  {
    if (d != null)
    {
      //
      //  Subtract 12 pixels from the available width
      //

      int maximumWidth = d.width - 12;

      //
      //  Determine the maximum width of any of the
      //  labels
      //

      int labelWidth = 0;
      JLabel[] labels = {
                         dateTimeLabel_,
                         levelLabel_,
                         sourceLabel_,
                         messageLabel_,
                         throwableLabel_
                        };
      // Labels are measured with their own fonts; a label with no text yet measures as zero width.
      for (int i = 0; i < labels.length; ++i)
      {
        JLabel label = labels[i];
        if (label != null)
        {
          FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
          labelWidth =
            Math.max(
                     labelWidth,
                     (int) fontMetrics.getStringBounds(label.getText(), label.getGraphics()).getWidth()
                    );
        }
      }

      //
      //  Set the size of the panel
      //
      if (panel_ != null)
      {
        panel_.setSize(d);
      }

      //
      //  Reset the sizes of all the text fields and text areas
      //

      int textFieldWidth = maximumWidth - labelWidth;
      int minimumTextFieldWidth = 50;
      JTextField[] textFields =
        {
          dateTimeTextField_,
          levelTextField_,
          sourceTextField_
        };
      for (int i = 0; i < textFields.length; ++i)
      {
        JTextField textField = textFields[i];
        if (textField != null)
        {
          LayoutHelper.setJTextFieldWidth(textField, textFieldWidth, minimumTextFieldWidth);
        }
      }

      //
      //  Resize the scroll panes
      //

      int rowHeight = 21;
      // 21 is used as the row height only until the date/time field exists; after that its
      // preferred height is used.
      if (dateTimeTextField_ != null)
      {
        rowHeight = dateTimeTextField_.getPreferredSize().height;
      }

      //
      //  Reserve space for the three text field rows
      //  plus 60 pixels
      //

      int fixedHeight = (3 * rowHeight) + 60;

      //
      //  Divide the remaining space in half between the
      //  two message scroll panes. i.e. the message
      //  and throwable
      //

      int scrollPaneHeight = (d.height - fixedHeight) / 2;

      //
      //  Make sure the scroll pane isn't smaller than a text field
      //

      if (dateTimeTextField_ != null)
      {
        int height = dateTimeTextField_.getPreferredSize().height;
        if (scrollPaneHeight < height)
        {
          scrollPaneHeight = height;
        }
      }

      // Both panes get the same size so the message and throwable areas always split the remaining
      // height evenly.
      Dimension scrollPaneSize = new Dimension(textFieldWidth, scrollPaneHeight);
      // Maximum height is unbounded so BoxLayout may stretch the panes vertically while their
      // width stays pinned to the field width.
      Dimension scrollPaneMaximumSize = new Dimension(textFieldWidth, Integer.MAX_VALUE);
      Dimension scrollPaneMinimumSize = new Dimension(minimumTextFieldWidth, rowHeight);

      if (messageScrollPane_ != null)
      {
        messageScrollPane_.setSize(scrollPaneSize);
        messageScrollPane_.setPreferredSize(scrollPaneSize);
        messageScrollPane_.setMaximumSize(scrollPaneMaximumSize);
        messageScrollPane_.setMinimumSize(scrollPaneMinimumSize);
      }

      if (throwableScrollPane_ != null)
      {
        throwableScrollPane_.setSize(scrollPaneSize);
        throwableScrollPane_.setPreferredSize(scrollPaneSize);
        throwableScrollPane_.setMaximumSize(scrollPaneMaximumSize);
        throwableScrollPane_.setMinimumSize(scrollPaneMinimumSize);
      }


      // Called only after the child sizes are recomputed, so the base class sees the updated
      // preferred sizes.
      super.setSize(d);
    }
  }

  /**
   *
   * Retrieves the the dateFormat property
   *
   * @return
   *   A DateFormat.
   *
   */

  public DateFormat getDateFormat()
  {
    return dateFormat_;
  }

  /**
   *
   * Sets the dateFormat property.
   *
   * @param dateFormat
   *   A DateFormat value.  If null,
   *   then the datetime will be rendered
   *   with Date.toString().
   *
   */

  public void setDateFormat(DateFormat dateFormat)
  {
    // Stored first so a later updatePanel or setLogEntry also uses the new format, even when the
    // panel is not built yet.
    dateFormat_ = dateFormat;
    // Only refreshes the visible text once the panel exists; before that there is no field to
    // update.
    if (dateTimeTextField_ != null)
    {
      LogEntry logEntry = getLogEntry();
      if (logEntry != null)
      {
        String dateTimeString = "";
        java.util.Date dateTime = logEntry.getDateTime();
        if (dateTime != null)
        {
          if (dateFormat_ != null)
          {
            try
            {
              dateTimeString = dateFormat_.format(dateTime);
            } catch (Throwable t) {
              dateTimeString = dateTime.toString();
            }
          } else {
            dateTimeString = dateTime.toString();
          }
        }
        dateTimeTextField_.setText(dateTimeString);
      } else {
        dateTimeTextField_.setText("");
      }
    }
  }

  public LogEntry getLogEntry()
  {
    return logEntry_;
  }

  /**
   * Fills every field and pane from the entry; calling this before getSwingPanel fails because the
   * components are still null.
   */
  public void setLogEntry(LogEntry logEntry)
  {
    //
    //  Set the log entry
    //

    logEntry_ = logEntry;

    //
    //  Update fields
    //

    String dateTimeString = "";
    // The logEntry argument must not be null; it is dereferenced here with no check, unlike
    // updatePanel.
    java.util.Date dateTime = logEntry.getDateTime();
    if (dateTime != null)
    {
      DateFormat dateFormat = getDateFormat();
      if (dateFormat != null)
      {
        try
        {
          dateTimeString = dateFormat.format(dateTime);
        } catch (Throwable t) {
          dateTimeString = dateTime.toString();
        }
      } else {
        dateTimeString = dateTime.toString();
      }
    }
    dateTimeTextField_.setText(dateTimeString);

    String levelString = LogSessionSortableTable.convertLevel(logEntry.getLevel());
    levelTextField_.setText(levelString);

    sourceTextField_.setText(logEntry.getSource());

    LogEntryMessage message = logEntry.getMessage();
    if (message != null)
    {
      messageTextPane_.setText(message.toString());
      // Moves the caret back to the start so the pane scrolls to the first line instead of the end
      // of long text.
      messageTextPane_.setCaretPosition(0);
    }
    else
    {
      messageTextPane_.setText("");
    }

    LogEntryThrowable logEntryThrowable = logEntry.getThrowable();
    if (logEntryThrowable != null)
    {
      throwableTextPane_.setText(logEntryThrowable.toString());
      // Same as the message pane: keeps a long stack trace scrolled to its top.
      throwableTextPane_.setCaretPosition(0);
    }
    else
    {
      throwableTextPane_.setText("");
    }


  }


  /**
   * Stacks five rows top to bottom. Each row is a 5-pixel strut, the label, glue, a 7-pixel strut,
   * the value and a 10-pixel strut. Rows are separated by 5-pixel struts. The glue after each
   * label pushes every value to the right edge, so the values line up no matter how wide the
   * labels are.
   */
  private void doAdds()
  {
    //
    //  Use the box builder to construct the panel.
    //

    BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

    //
    //  Run in the X_AXIS direction
    //

    boxBuilder.startAxis(BoxLayout.X_AXIS);

    //
    //  Add a 5 pixel strut
    //

    boxBuilder.addStrut(5);

    //
    //  Add the date time label with a glue to the right
    //  of it to push the label to the left side
    //

    boxBuilder.add(dateTimeLabel_);
    boxBuilder.addGlue();

    //
    //  Add a 7 pixel strut
    //

    boxBuilder.addStrut(7);

    //
    //  Add the date time field
    //

    boxBuilder.add(dateTimeTextField_);

    //
    //  Add 10 pixel strut
    //

    boxBuilder.addStrut(10);

    //
    //  End the x axis
    //

    boxBuilder.endAxis();

    //
    //  Add a 5 pixel strut
    //

    boxBuilder.addStrut(5);

    //
    //  Run the X axis again
    //

    boxBuilder.startAxis(BoxLayout.X_AXIS);

    //
    //  Add a 5 pixel strut
    //

    boxBuilder.addStrut(5);

    //
    //  Add the level label with a glue to the right
    //  of it to push the label to the left side
    //

    boxBuilder.add(levelLabel_);
    boxBuilder.addGlue();

    //
    //  Add a 7 pixel strut
    //

    boxBuilder.addStrut(7);

    //
    //  Add the level field
    //

    boxBuilder.add(levelTextField_);

    //
    //  Add a 10 pixel strut
    //

    boxBuilder.addStrut(10);

    //
    //  End the x axis
    //  level fields
    //

    boxBuilder.endAxis();

    //
    //  Add a 5 pixel strut
    //

    boxBuilder.addStrut(5);

    //
    //  Run the X axis again
    //

    boxBuilder.startAxis(BoxLayout.X_AXIS);

    //
    //  Add a 5 pixel strut
    //

    boxBuilder.addStrut(5);


    //
    //  Add the source label with a glue to the right
    //  of it to push the label to the left side
    //

    boxBuilder.add(sourceLabel_);
    boxBuilder.addGlue();

    //
    //  Add a 7 pixel strut
    //

    boxBuilder.addStrut(7);

    //
    //  Add the field
    //

    boxBuilder.add(sourceTextField_);

    //
    //  Add a 10 pixel strut
    //

    boxBuilder.addStrut(10);

    //
    //  End the x axis
    //

    boxBuilder.endAxis();

    //
    //  Add a 5 pixel strut
    //

    boxBuilder.addStrut(5);

    //
    //  Run the X axis again
    //

    boxBuilder.startAxis(BoxLayout.X_AXIS);

    //
    //  Add a 5 pixel strut
    //

    boxBuilder.addStrut(5);


    //
    //  Run the Y axis
    //

    boxBuilder.startAxis(BoxLayout.Y_AXIS);

    //
    //  Add the message label with a glue below
    //  to push the label to the top
    //

    boxBuilder.add(messageLabel_);
    boxBuilder.addGlue();

    //
    //  end the Y axis
    //

    boxBuilder.endAxis();

    //
    //  Glue to push text field down just a little
    //

    boxBuilder.addGlue();

    //
    //  Add a 7 pixel strut
    //

    boxBuilder.addStrut(7);

    //  Run the y axis
    //

    boxBuilder.startAxis(BoxLayout.Y_AXIS);

    //
    //  Add the message text field
    //

    boxBuilder.add(messageScrollPane_);

    //
    //  Glue to push field up just a little
    //

    boxBuilder.addGlue();

    //
    //  End the y axis
    //

    boxBuilder.endAxis();

    //
    //  Add a 10 pixel strut
    //

    boxBuilder.addStrut(10);

    //
    //  End the x axis
    //

    boxBuilder.endAxis();

    //
    //  Add a 5 pixel strut
    //

    boxBuilder.addStrut(5);

    //
    //  Run the X axis again
    //

    boxBuilder.startAxis(BoxLayout.X_AXIS);

    //
    //  Add a 5 pixel strut
    //

    boxBuilder.addStrut(5);


    //
    //  Run the Y axis
    //

    boxBuilder.startAxis(BoxLayout.Y_AXIS);

    //
    //  Add the throwable label with a glue below
    //  to push the label to the top
    //

    boxBuilder.add(throwableLabel_);
    boxBuilder.addGlue();

    //
    //  end the Y axis
    //

    boxBuilder.endAxis();

    //
    //  Glue to push text field down just a little
    //

    boxBuilder.addGlue();

    //
    //  Add a 7 pixel strut
    //

    boxBuilder.addStrut(7);

    //  Run the y axis
    //

    boxBuilder.startAxis(BoxLayout.Y_AXIS);

    //
    //  Add the throwable text field
    //

    boxBuilder.add(throwableScrollPane_);

    //
    //  Glue to push field up just a little
    //

    boxBuilder.addGlue();

    //
    //  End the y axis
    //

    boxBuilder.endAxis();

    //
    //  Add a 10 pixel strut
    //

    boxBuilder.addStrut(10);

    //
    //  End the x axis
    //

    boxBuilder.endAxis();

    //
    //  Add a 20 pixel strut below the last row
    //

    boxBuilder.addStrut(20);

    //
    //  Add glue to get it all to pack up
    //

    boxBuilder.addGlue();

    // Add the top level to the panel_
    //

    panel_.add(boxBuilder.getTopLevelBox());

  }

  
  private DateFormat dateFormat_ = new SimpleDateFormat();


}
