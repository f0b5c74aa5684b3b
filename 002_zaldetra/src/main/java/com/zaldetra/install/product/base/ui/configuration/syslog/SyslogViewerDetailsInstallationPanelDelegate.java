/*
 * Shows the fields of one syslog message in a read-only Swing panel of labelled text fields, plus
 * two scrolling text panes for the structured data and the message body. getSwingPanel builds
 * every widget once and lays them out in rows. setSyslogMessage then copies the header values into
 * the fields and gives a blank value no tooltip. updatePanel reloads the localized label texts and
 * refreshes the priority, facility, severity and timestamp fields. setSize measures the widest
 * label and derives the field and pane sizes from the given panel size. setSyslogMessage and
 * updatePanel use the widgets without null checks, so getSwingPanel must run before them, while
 * setDateFormat and setSize also work when the panel is not yet built.
 */
package com.zaldetra.install.product.base.ui.configuration.syslog;

import com.zaldetra.install.configuration.syslog.SyslogHeader;
import com.zaldetra.install.configuration.syslog.SyslogMessage;
import com.zaldetra.install.configuration.syslog.SyslogPriority;
import com.zaldetra.install.configuration.syslog.SyslogStructuredData;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.BevelBorder;

/**
 * The make* factories, localizeMessage and panel_ used below come from
 * BaseInstallationPanelDelegate, and setSize ends by passing the size on to the base
 * implementation.
 */
public class SyslogViewerDetailsInstallationPanelDelegate
   extends BaseInstallationPanelDelegate
{
   ///////////////////////////////////////////////////////////////////////////
   // Public Methods
   ///////////////////////////////////////////////////////////////////////////
   public boolean
      conditionsMet()
   {
      // Nothing restricts when this page is shown, so the check always passes.
      return(true);
   }

   public JComponent
      getSwingPanel()
   {
      // The widgets are created on the first call only; later calls return the same panel while
      // panel_ stays set, so the fields below keep referring to the widgets made here.
      if (panel_ == null)
      {
         panel_ = makeJPanel();
         // The panel gets a single child, the vertical box built by doAdds, so this horizontal
         // axis only places that one box.
         panel_.setLayout(new BoxLayout(panel_, BoxLayout.X_AXIS));
         panel_.setOpaque(false);

         priorityLabel_ = makeJLabel();
         priorityTextField_ = makeJTextField();
         // Every field is read-only, and each label is tied to its field with setLabelFor, so
         // mnemonics and accessibility lookups on the label lead to the field.
         priorityTextField_.setEditable(false);
         priorityLabel_.setLabelFor(priorityTextField_);

         facilityLabel_ = makeJLabel();
         facilityTextField_ = makeJTextField();
         facilityTextField_.setEditable(false);
         facilityLabel_.setLabelFor(facilityTextField_);

         severityLabel_ = makeJLabel();
         severityTextField_ = makeJTextField();
         severityTextField_.setEditable(false);
         severityLabel_.setLabelFor(severityTextField_);

         versionLabel_ = makeJLabel();
         versionTextField_ = makeJTextField();
         versionTextField_.setEditable(false);
         versionLabel_.setLabelFor(versionTextField_);

         timestampLabel_ = makeJLabel();
         timestampTextField_ = makeJTextField();
         timestampTextField_.setEditable(false);
         timestampLabel_.setLabelFor(timestampTextField_);

         hostNameLabel_ = makeJLabel();
         hostNameTextField_ = makeJTextField();
         hostNameTextField_.setEditable(false);
         hostNameLabel_.setLabelFor(hostNameTextField_);

         applicationNameLabel_ = makeJLabel();
         applicationNameTextField_ = makeJTextField();
         applicationNameTextField_.setEditable(false);
         applicationNameLabel_.setLabelFor(applicationNameTextField_);

         processIDLabel_ = makeJLabel();
         processIDTextField_ = makeJTextField();
         processIDTextField_.setEditable(false);
         processIDLabel_.setLabelFor(processIDTextField_);

         messageIDLabel_ = makeJLabel();
         messageIDTextField_ = makeJTextField();
         messageIDTextField_.setEditable(false);
         messageIDLabel_.setLabelFor(messageIDTextField_);

         structuredDataLabel_ = makeJLabel();
         structuredDataTextPane_ = makeJTextPane();
         structuredDataTextPane_.setEditable(false);
         // The text pane takes the background of a read-only text field, so both multi-line areas
         // look like the single-line fields around them.
         structuredDataTextPane_.setBackground(hostNameTextField_.getBackground());
         structuredDataLabel_.setLabelFor(structuredDataTextPane_);
         structuredDataScrollPane_ = makeJScrollPane(structuredDataTextPane_);
         // The vertical bar is always shown and the horizontal bar never, so the usable width of
         // the pane does not change when the text starts to overflow.
         structuredDataScrollPane_.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
         structuredDataScrollPane_.setHorizontalScrollBarPolicy(
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
         // These starting sizes hold only until setSize replaces the preferred and minimum sizes
         // with values derived from the panel size.
         structuredDataScrollPane_.setPreferredSize(new Dimension(700, 80));
         structuredDataScrollPane_.setMinimumSize(new Dimension(80, 80));
         structuredDataScrollPane_.setBorder(BorderFactory.createBevelBorder(
            BevelBorder.LOWERED));

         messageLabel_ = makeJLabel();
         messageTextPane_ = makeJTextPane();
         messageTextPane_.setEditable(false);
         messageTextPane_.setBackground(hostNameTextField_.getBackground());
         messageLabel_.setLabelFor(messageTextPane_);
         messageScrollPane_ = makeJScrollPane(messageTextPane_);
         messageScrollPane_.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
         messageScrollPane_.setHorizontalScrollBarPolicy(
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
         messageScrollPane_.setPreferredSize(new Dimension(700, 80));
         messageScrollPane_.setMinimumSize(new Dimension(80, 80));
         messageScrollPane_.setBorder(BorderFactory.createBevelBorder(
            BevelBorder.LOWERED));

         // doAdds must run after every widget above exists, because it places each one into the
         // layout by reference.
         doAdds();
      }

      return(panel_);
   } // getSwingPanel()

   public void
      updatePanel()
   {
      // Label texts are set here rather than when the widgets are built, so they are read from the
      // bundle on every update; setSize later measures this text to size the label column.
      priorityLabel_.setText(localizeMessage(getMessageBundle(), PRIORITY_KEY));
      facilityLabel_.setText(localizeMessage(getMessageBundle(), FACILITY_KEY));
      severityLabel_.setText(localizeMessage(getMessageBundle(), SEVERITY_KEY));
      versionLabel_.setText(localizeMessage(getMessageBundle(), VERSION_KEY));
      timestampLabel_.setText(localizeMessage(getMessageBundle(), TIMESTAMP_KEY));
      hostNameLabel_.setText(localizeMessage(getMessageBundle(), HOST_NAME_KEY));
      applicationNameLabel_.setText(localizeMessage(getMessageBundle(),
         APPLICATION_NAME_KEY));
      processIDLabel_.setText(localizeMessage(getMessageBundle(), PROCESS_ID_KEY));
      messageIDLabel_.setText(localizeMessage(getMessageBundle(), MESSAGE_ID_KEY));
      structuredDataLabel_.setText(localizeMessage(getMessageBundle(),
         STRUCTURED_DATA_KEY));
      messageLabel_.setText(localizeMessage(getMessageBundle(), MESSAGE_KEY));

      // With a message set, only the priority, facility, severity and timestamp fields are
      // recomputed here; the other fields keep what setSyslogMessage last wrote.
      if (syslogMessage_ != null)
      {
         SyslogHeader header = syslogMessage_.getHeader();
         String priorityText = "";
         String facilityText = "";
         String severityText = "";
         String timestampText = "";
         if (header != null)
         {
            SyslogPriority priority = header.getPriority();
            // The numeric priority is formatted through LocalizationHelper, while the facility and
            // severity codes are turned into text by the static converters of SyslogSortableTable.
            priorityText = LocalizationHelper.format(priority.getPriority());
            facilityText = SyslogSortableTable.convertFacility(
               priority.getFacility());
            severityText = SyslogSortableTable.convertSeverity(
               priority.getSeverity());

            Timestamp timestamp = header.getTimestamp();
            if (timestamp != null)
            {
               // The timestamp falls back to Timestamp.toString when no format is set or when
               // formatting throws anything, so a failing format still leaves readable text in the
               // field.
               DateFormat dateFormat = getDateFormat();
               if (dateFormat != null)
               {
                  try
                  {
                     timestampText = dateFormat.format(timestamp);
                  }
                  catch (Throwable t)
                  {
                     timestampText = timestamp.toString();
                  }
               }
               else
               {
                  timestampText = timestamp.toString();
               }
            }
         }

         priorityTextField_.setText(priorityText);
         String tooltipText = priorityText;
         // Blank or whitespace-only text gives a null tooltip, which turns the tooltip off instead
         // of showing an empty one; the same rule is repeated for every field below.
         if ((tooltipText != null) && (tooltipText.trim().length() == 0))
         {
            tooltipText = null;
         }
         priorityTextField_.setToolTipText(tooltipText);

         facilityTextField_.setText(facilityText);
         tooltipText = facilityText;
         if ((tooltipText != null) && (tooltipText.trim().length() == 0))
         {
            tooltipText = null;
         }
         facilityTextField_.setToolTipText(tooltipText);

         severityTextField_.setText(severityText);
         tooltipText = severityText;
         if ((tooltipText != null) && (tooltipText.trim().length() == 0))
         {
            tooltipText = null;
         }
         severityTextField_.setToolTipText(tooltipText);

         timestampTextField_.setText(timestampText);
         tooltipText = timestampText;
         if ((tooltipText != null) && (tooltipText.trim().length() == 0))
         {
            tooltipText = null;
         }
         timestampTextField_.setToolTipText(tooltipText);
      }

      // Reapplying the current size reruns the layout arithmetic in setSize, since the label texts
      // just set may be wider or narrower than before.
      setSize(getSize());
   } // updatePanel()

   public void
      leavePanel()
   {
      // Nothing is saved or checked when the user leaves this page.
      ;
   }

   public String
      getMessageBundle()
   {
      // Name of the resource bundle that localizeMessage searches for the syslogDetailsPanel keys
      // below.
      return("CommonMessages");
   }

   public void
      setSize(Dimension newSize)
   {
      // A null size is ignored entirely: neither the widgets nor the base class are resized.
      if (newSize != null)
      {
         final int OFFSET = 12;

         // Worked example for an 800 by 600 size, a widest label of 100 pixels and a field height
         // of 21: contentWidth is 788, the timestamp field and both panes get 788 - 100 + 20 =
         // 708, each paired field gets (788 - 200) / 2 = 294, and each pane gets (600 - 145) / 2 =
         // 227 pixels of height.
         int contentWidth = (newSize.width - OFFSET);

         int labelWidth = 0;
         // All eleven labels are measured, including those of the timestamp row and the two pane
         // rows, so one label width is used on every row.
         JLabel[] tableLabels = new JLabel[]
         {
            priorityLabel_,
            facilityLabel_,
            severityLabel_,
            versionLabel_,
            timestampLabel_,
            hostNameLabel_,
            applicationNameLabel_,
            processIDLabel_,
            messageIDLabel_,
            structuredDataLabel_,
            messageLabel_
         };
         for (int i = 0; i < tableLabels.length; ++i)
         {
            if (tableLabels[i] != null)
            {
               FontMetrics labelFM =
                  tableLabels[i].getFontMetrics(tableLabels[i].getFont());
               // The width comes from the rendered bounds of each label's current text in its own
               // font, and the largest is kept; null labels, as before getSwingPanel runs, are
               // skipped, and if all are null the width stays zero.
               labelWidth = Math.max(labelWidth, (int)labelFM.getStringBounds(
                   tableLabels[i].getText(), tableLabels[i].getGraphics()).
                   getWidth());
            }
         }

         if (panel_ != null)
         {
            panel_.setSize(newSize);
         }

         // The timestamp field sits alone in its row, so it gets the whole width minus one label
         // column; the paired fields split what is left after two label columns.
         int timestampTextFieldWidth = (contentWidth - labelWidth) + 20;
         int textFieldWidth = (contentWidth - (2 * labelWidth)) / 2;
         Dimension tableLabelSize;
         // The label height follows the text field's preferred height so labels and fields line up
         // in each row; 50 is used only when the fields are not built yet.
         if (priorityTextField_ != null)
         {
            tableLabelSize = new Dimension(labelWidth, priorityTextField_.
               getPreferredSize().height);
         }
         else
         {
            tableLabelSize = new Dimension(labelWidth, 50);
         }

         for (int i = 0; i < tableLabels.length; ++i)
         {
            // Giving every label the same size, rather than its natural width, is what lines the
            // text fields up in columns across the rows.
            LayoutHelper.setAllSizes(tableLabels[i], tableLabelSize);
         }

         int minimumTextFieldSize = 50;
         JTextField[] textFields = new JTextField[]
         {
            priorityTextField_,
            facilityTextField_,
            severityTextField_,
            versionTextField_,
            timestampTextField_,
            hostNameTextField_,
            applicationNameTextField_,
            processIDTextField_,
            messageIDTextField_
         };
         // Every field, the timestamp one included, first gets the paired width, with 50 pixels
         // passed to LayoutHelper as the least width.
         for (int i = 0; i < textFields.length; ++i)
         {
            if (textFields[i] != null)
            {
               LayoutHelper.setJTextFieldWidth(textFields[i], textFieldWidth,
                  minimumTextFieldSize);
            }
         }
         // This must follow the loop above, or the loop would overwrite the wider timestamp width
         // with the paired one.
         if (timestampTextField_ != null)
         {
            LayoutHelper.setJTextFieldWidth(timestampTextField_,
               timestampTextFieldWidth, minimumTextFieldSize);
         }

         int preferredTextFieldHeight = 21;
         if (priorityTextField_ != null)
         {
            preferredTextFieldHeight = priorityTextField_.
               getPreferredSize().height;
         }
         // The height left after the five field rows is shared by the two
         // scroll panes
         int sumFieldHeight = (preferredTextFieldHeight * 5) + 40;
         // Example: with a field height of 21, sumFieldHeight is 21 * 5 + 40 = 145, so a panel 600
         // pixels tall gives each pane (600 - 145) / 2 = 227.
         int scrollPaneHeight = (newSize.height - sumFieldHeight) / 2;
         if (priorityTextField_ != null)
         {
            int preferredFieldHeight =
               priorityTextField_.getPreferredSize().height;
            // A small panel can make the share tiny or negative; a height of 150, for example,
            // gives (150 - 145) / 2 = 2, which is then raised to one field height.
            if (scrollPaneHeight < preferredFieldHeight)
            {
               scrollPaneHeight = preferredFieldHeight;
            }
         }
         Dimension scrollPaneSize = new Dimension(timestampTextFieldWidth,
            scrollPaneHeight);
         // The maximum height is unbounded so the box layout may stretch the panes vertically,
         // while their width stays pinned to the timestamp row width.
         Dimension scrollPaneMaximumSize = new Dimension(timestampTextFieldWidth,
            Integer.MAX_VALUE);
         // The minimum keeps each pane at least 50 pixels wide and one field row tall.
         Dimension scrollPaneMinimumSize = new Dimension(minimumTextFieldSize,
            preferredTextFieldHeight);
         if (structuredDataScrollPane_ != null)
         {
            structuredDataScrollPane_.setSize(scrollPaneSize);
            structuredDataScrollPane_.setPreferredSize(scrollPaneSize);
            structuredDataScrollPane_.setMaximumSize(scrollPaneMaximumSize);
            structuredDataScrollPane_.setMinimumSize(scrollPaneMinimumSize);
         }
         if (messageScrollPane_ != null)
         {
            messageScrollPane_.setSize(scrollPaneSize);
            messageScrollPane_.setPreferredSize(scrollPaneSize);
            messageScrollPane_.setMaximumSize(scrollPaneMaximumSize);
            messageScrollPane_.setMinimumSize(scrollPaneMinimumSize);
         }

         // The base class receives the size only after every child has been sized.
         super.setSize(newSize);
      }
   } // setSize()

   public DateFormat
      getDateFormat()
   {
      return(dateFormat_);
   }

   public void
      setDateFormat(DateFormat dateFormat)
   {
      // A null format is accepted and makes timestamps display through Timestamp.toString.
      dateFormat_ = dateFormat;

      // Before getSwingPanel has built the widgets only the format is stored; the next
      // setSyslogMessage or updatePanel applies it.
      if (timestampTextField_ != null)
      {
         String timestampText = "";
         SyslogMessage message = getSyslogMessage();
         if (message != null)
         {
            SyslogHeader header = message.getHeader();
            if (header != null)
            {
               Timestamp timestamp = header.getTimestamp();
               if (timestamp != null)
               {
                  if (dateFormat_ != null)
                  {
                     try
                     {
                        timestampText = dateFormat_.format(timestamp);
                     }
                     catch (Throwable t)
                     {
                        timestampText = timestamp.toString();
                     }
                  }
                  else
                  {
                     timestampText = timestamp.toString();
                  }
               }
            }
         }
         // Only the field text is replaced here; with no message, header or timestamp the field is
         // emptied.
         timestampTextField_.setText(timestampText);
      }
   } // setDateFormat()

   public SyslogMessage
      getSyslogMessage()
   {
      return(syslogMessage_);
   }

   public void
      setSyslogMessage(SyslogMessage message)
   {
      // The message is stored before any widget is touched, so getSyslogMessage and a later
      // updatePanel see it; a null message empties every field and pane.
      syslogMessage_ = message;
      SyslogHeader header = null;
      String priorityText = "";
      String facilityText = "";
      String severityText = "";
      String versionText = "";
      String timestampText = "";
      String hostNameText = "";
      String applicationNameText = "";
      String processIDText = "";
      String messageIDText = "";
      SyslogStructuredData structuredData = null;
      String messageText = "";

      // Each text starts empty and is replaced only when the message and its header supply a
      // value; null header strings are turned back into empty ones so that setText and the
      // blank-tooltip test always get a string.
      if (message != null)
      {
         header = message.getHeader();
         if (header != null)
         {
            SyslogPriority priority = header.getPriority();
            priorityText = LocalizationHelper.format(priority.getPriority());
            facilityText = SyslogSortableTable.convertFacility(
               priority.getFacility());
            severityText = SyslogSortableTable.convertSeverity(
               priority.getSeverity());
            versionText = LocalizationHelper.format(header.getVersion());

            Timestamp timestamp = header.getTimestamp();
            if (timestamp != null)
            {
               DateFormat dateFormat = getDateFormat();
               if (dateFormat != null)
               {
                  try
                  {
                     timestampText = dateFormat.format(timestamp);
                  }
                  catch (Throwable t)
                  {
                     timestampText = timestamp.toString();
                  }
               }
               else
               {
                  timestampText = timestamp.toString();
               }
            }

            hostNameText = header.getHostName();
            if (hostNameText == null)
            {
               hostNameText = "";
            }

            applicationNameText = header.getApplicationName();
            if (applicationNameText == null)
            {
               applicationNameText = "";
            }

            processIDText = header.getProcessID();
            if (processIDText == null)
            {
               processIDText = "";
            }

            messageIDText = header.getMessageID();
            if (messageIDText == null)
            {
               messageIDText = "";
            }
         }

         // The structured data and the body come from the message itself, not its header, so they
         // are filled even when the header is null.
         structuredData = message.getStructuredData();
         messageText = message.getMessage();
      }

      // These setters use the widgets directly, so this method must not run before getSwingPanel.
      priorityTextField_.setText(priorityText);
      String tooltipText = priorityText;
      if ((tooltipText != null) && (tooltipText.trim().length() == 0))
      {
         tooltipText = null;
      }
      priorityTextField_.setToolTipText(tooltipText);

      facilityTextField_.setText(facilityText);
      tooltipText = facilityText;
      if ((tooltipText != null) && (tooltipText.trim().length() == 0))
      {
         tooltipText = null;
      }
      facilityTextField_.setToolTipText(tooltipText);

      severityTextField_.setText(severityText);
      tooltipText = severityText;
      if ((tooltipText != null) && (tooltipText.trim().length() == 0))
      {
         tooltipText = null;
      }
      severityTextField_.setToolTipText(tooltipText);

      versionTextField_.setText(versionText);
      tooltipText = versionText;
      if ((tooltipText != null) && (tooltipText.trim().length() == 0))
      {
         tooltipText = null;
      }
      versionTextField_.setToolTipText(tooltipText);

      timestampTextField_.setText(timestampText);
      tooltipText = timestampText;
      if ((tooltipText != null) && (tooltipText.trim().length() == 0))
      {
         tooltipText = null;
      }
      timestampTextField_.setToolTipText(tooltipText);

      hostNameTextField_.setText(hostNameText);
      tooltipText = hostNameText;
      if ((tooltipText != null) && (tooltipText.trim().length() == 0))
      {
         tooltipText = null;
      }
      hostNameTextField_.setToolTipText(tooltipText);

      applicationNameTextField_.setText(applicationNameText);
      tooltipText = applicationNameText;
      if ((tooltipText != null) && (tooltipText.trim().length() == 0))
      {
         tooltipText = null;
      }
      applicationNameTextField_.setToolTipText(tooltipText);

      processIDTextField_.setText(processIDText);
      tooltipText = processIDText;
      if ((tooltipText != null) && (tooltipText.trim().length() == 0))
      {
         tooltipText = null;
      }
      processIDTextField_.setToolTipText(tooltipText);

      messageIDTextField_.setText(messageIDText);
      tooltipText = messageIDText;
      if ((tooltipText != null) && (tooltipText.trim().length() == 0))
      {
         tooltipText = null;
      }
      messageIDTextField_.setToolTipText(tooltipText);

      if ((message != null) && (structuredData != null))
      {
         // The structured data is turned by the message into a single string and shown whole, not
         // element by element.
         String dataString = message.asSyslogMessageString(structuredData);
         structuredDataTextPane_.setText(dataString);
         tooltipText = dataString;
         if ((tooltipText != null) && (tooltipText.trim().length() == 0))
         {
            tooltipText = null;
         }
         structuredDataTextPane_.setToolTipText(tooltipText);
         // Moving the caret to the start keeps the pane scrolled to the first line after its text
         // is replaced.
         structuredDataTextPane_.setCaretPosition(0);
      }
      else
      {
         // Without both a message and structured data the pane is emptied.
         structuredDataTextPane_.setText("");
      }

      // A null body from the message empties the pane instead of passing null on.
      if (messageText != null)
      {
         messageTextPane_.setText(messageText);
         tooltipText = messageText;
         if ((tooltipText != null) && (tooltipText.trim().length() == 0))
         {
            tooltipText = null;
         }
         messageTextPane_.setToolTipText(tooltipText);
         messageTextPane_.setCaretPosition(0);
      }
      else
      {
         messageTextPane_.setText("");
      }
   } // setSyslogMessage()

   ///////////////////////////////////////////////////////////////////////////
   // Private Methods
   ///////////////////////////////////////////////////////////////////////////
   private void
      doAdds()
   {
      // Strut sizes in pixels: 5 at the start of each row and between rows, 7 between each label's
      // glue and its field, 10 after each field, and 20 below the last pane.
      final int STRUT_SIZE = 5;
      final int MID_STRUT_SIZE = 7;
      final int BIG_STRUT_SIZE = 10;
      final int HUGE_STRUT_SIZE = 20;

      // Rows are stacked in one vertical box, and each startAxis below is paired with an endAxis
      // to nest one row, or one column inside a row.
      BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

      // Priority/Facility
      boxBuilder.startAxis(BoxLayout.X_AXIS);
      boxBuilder.addStrut(STRUT_SIZE);
      boxBuilder.add(priorityLabel_);
      // The glue after each label takes any spare width, so once setSize has given all labels one
      // width, the fields start at the same offset on every row.
      boxBuilder.addGlue();
      boxBuilder.addStrut(MID_STRUT_SIZE);
      boxBuilder.add(priorityTextField_);
      boxBuilder.addStrut(BIG_STRUT_SIZE);
      boxBuilder.add(facilityLabel_);
      boxBuilder.addGlue();
      boxBuilder.addStrut(MID_STRUT_SIZE);
      boxBuilder.add(facilityTextField_);
      boxBuilder.addStrut(BIG_STRUT_SIZE);
      boxBuilder.endAxis();

      boxBuilder.addStrut(STRUT_SIZE);

      // Severity/Version
      boxBuilder.startAxis(BoxLayout.X_AXIS);
      boxBuilder.addStrut(STRUT_SIZE);
      boxBuilder.add(severityLabel_);
      boxBuilder.addGlue();
      boxBuilder.addStrut(MID_STRUT_SIZE);
      boxBuilder.add(severityTextField_);
      boxBuilder.addStrut(BIG_STRUT_SIZE);
      boxBuilder.add(versionLabel_);
      boxBuilder.addGlue();
      boxBuilder.addStrut(MID_STRUT_SIZE);
      boxBuilder.add(versionTextField_);
      boxBuilder.addStrut(BIG_STRUT_SIZE);
      boxBuilder.endAxis();

      boxBuilder.addStrut(STRUT_SIZE);

      // Timestamp
      boxBuilder.startAxis(BoxLayout.X_AXIS);
      boxBuilder.addStrut(STRUT_SIZE);
      boxBuilder.add(timestampLabel_);
      boxBuilder.addGlue();
      boxBuilder.addStrut(MID_STRUT_SIZE);
      boxBuilder.add(timestampTextField_);
      boxBuilder.addStrut(BIG_STRUT_SIZE);
      boxBuilder.endAxis();

      boxBuilder.addStrut(STRUT_SIZE);

      // Host Name/Application Name
      boxBuilder.startAxis(BoxLayout.X_AXIS);
      boxBuilder.addStrut(STRUT_SIZE);
      boxBuilder.add(hostNameLabel_);
      boxBuilder.addGlue();
      boxBuilder.addStrut(MID_STRUT_SIZE);
      boxBuilder.add(hostNameTextField_);
      boxBuilder.addStrut(BIG_STRUT_SIZE);
      boxBuilder.add(applicationNameLabel_);
      boxBuilder.addGlue();
      boxBuilder.addStrut(MID_STRUT_SIZE);
      boxBuilder.add(applicationNameTextField_);
      boxBuilder.addStrut(BIG_STRUT_SIZE);
      boxBuilder.endAxis();

      boxBuilder.addStrut(STRUT_SIZE);

      // ProcessID/Message ID
      boxBuilder.startAxis(BoxLayout.X_AXIS);
      boxBuilder.addStrut(STRUT_SIZE);
      boxBuilder.add(processIDLabel_);
      boxBuilder.addGlue();
      boxBuilder.addStrut(MID_STRUT_SIZE);
      boxBuilder.add(processIDTextField_);
      boxBuilder.addStrut(BIG_STRUT_SIZE);
      boxBuilder.add(messageIDLabel_);
      boxBuilder.addGlue();
      boxBuilder.addStrut(MID_STRUT_SIZE);
      boxBuilder.add(messageIDTextField_);
      boxBuilder.addStrut(BIG_STRUT_SIZE);
      boxBuilder.endAxis();

      boxBuilder.addStrut(STRUT_SIZE);

      // Structured Data
      boxBuilder.startAxis(BoxLayout.X_AXIS);
      boxBuilder.addStrut(STRUT_SIZE);
      // The label gets its own vertical box with glue under it, so it stays at the top next to the
      // taller scroll pane instead of being centred.
      boxBuilder.startAxis(BoxLayout.Y_AXIS);
      boxBuilder.add(structuredDataLabel_);
      boxBuilder.addGlue();
      boxBuilder.endAxis();
      boxBuilder.addGlue();
      boxBuilder.addStrut(MID_STRUT_SIZE);
      boxBuilder.startAxis(BoxLayout.Y_AXIS);
      boxBuilder.add(structuredDataScrollPane_);
      // Glue below the pane takes any extra height in this column.
      boxBuilder.addGlue();
      boxBuilder.endAxis();
      boxBuilder.addStrut(BIG_STRUT_SIZE);
      // No strut follows this row, so the message row sits directly under the structured data row.
      boxBuilder.endAxis();

      // Message
      boxBuilder.startAxis(BoxLayout.X_AXIS);
      boxBuilder.addStrut(STRUT_SIZE);
      boxBuilder.startAxis(BoxLayout.Y_AXIS);
      boxBuilder.add(messageLabel_);
      boxBuilder.addGlue();
      boxBuilder.endAxis();
      boxBuilder.addGlue();
      boxBuilder.addStrut(MID_STRUT_SIZE);
      boxBuilder.startAxis(BoxLayout.Y_AXIS);
      boxBuilder.add(messageScrollPane_);
      boxBuilder.addGlue();
      boxBuilder.endAxis();
      boxBuilder.addStrut(BIG_STRUT_SIZE);
      boxBuilder.endAxis();

      // The trailing strut and glue take up the height left below the message row.
      boxBuilder.addStrut(HUGE_STRUT_SIZE);

      boxBuilder.addGlue();

      // Only the top-level box is added; panel_ gets no other children.
      panel_.add(boxBuilder.getTopLevelBox());
   } // doAdds()

   ///////////////////////////////////////////////////////////////////////////
   // Private Data Members
   ///////////////////////////////////////////////////////////////////////////
   private DateFormat dateFormat_ = new SimpleDateFormat();

   /**
    * Message on display; null until setSyslogMessage is called, or after it is called with null.
    */
   private SyslogMessage syslogMessage_;

   /**
    * Labels and fields come in pairs created together in getSwingPanel; all stay null until then,
    * which setSize and setDateFormat check for.
    */
   private JLabel priorityLabel_;
   private JTextField priorityTextField_;
   private JLabel facilityLabel_;
   private JTextField facilityTextField_;
   private JLabel severityLabel_;
   private JTextField severityTextField_;
   private JLabel versionLabel_;
   private JTextField versionTextField_;
   private JLabel timestampLabel_;
   private JTextField timestampTextField_;
   private JLabel hostNameLabel_;
   private JTextField hostNameTextField_;
   private JLabel applicationNameLabel_;
   private JTextField applicationNameTextField_;
   private JLabel processIDLabel_;
   private JTextField processIDTextField_;
   private JLabel messageIDLabel_;
   private JTextField messageIDTextField_;
   private JLabel structuredDataLabel_;
   private JTextPane structuredDataTextPane_;
   private JScrollPane structuredDataScrollPane_;
   private JLabel messageLabel_;
   private JTextPane messageTextPane_;
   private JScrollPane messageScrollPane_;

   ///////////////////////////////////////////////////////////////////////////
   // Private Constants
   ///////////////////////////////////////////////////////////////////////////
   private static final String PRIORITY_KEY = "syslogDetailsPanel.priority";
   /**
    * Keys into the CommonMessages bundle, one per label, read in updatePanel.
    */
   private static final String FACILITY_KEY = "syslogDetailsPanel.facility";
   private static final String SEVERITY_KEY = "syslogDetailsPanel.severity";
   private static final String VERSION_KEY = "syslogDetailsPanel.version";
   private static final String TIMESTAMP_KEY = "syslogDetailsPanel.timestamp";
   private static final String HOST_NAME_KEY = "syslogDetailsPanel.hostName";
   private static final String APPLICATION_NAME_KEY =
      "syslogDetailsPanel.applicationName";
   private static final String PROCESS_ID_KEY = "syslogDetailsPanel.processID";
   private static final String MESSAGE_ID_KEY = "syslogDetailsPanel.messageID";
   private static final String STRUCTURED_DATA_KEY =
      "syslogDetailsPanel.structuredData";
   private static final String MESSAGE_KEY = "syslogDetailsPanel.message";
} // SyslogViewerDetailsInstallationPanelDelegate
