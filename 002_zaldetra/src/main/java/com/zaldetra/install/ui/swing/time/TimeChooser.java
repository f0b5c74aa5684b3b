/*
 * Edits the time-of-day part of a shared DateModel through a JSpinner whose date editor uses one
 * custom PlainDocument as its text. The document accepts a whole well-formed time string or single
 * overtyped characters at fixed positions of an "hh:mm:ss[.SSS][ marker]" layout, corrects
 * out-of-range hours, and then parses the text. It writes hour, minute, second, millisecond and
 * AM/PM into the model while keeping the model's day. Model changes flow back through a listener
 * that sets the SpinnerDateModel, and spinner steps are copied back by a ChangeListener. Focus,
 * mouse, wheel, caret and Tab listeners keep the caret on field positions and highlight the
 * current field, and much of this work is deferred with SwingUtilities.invokeLater. Changing the
 * hour behavior, the millisecond display or the locale rebuilds the editor, which needs the
 * spinner to exist already.
 */
package com.zaldetra.install.ui.swing.time;

import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.time.DateEvent;
import com.zaldetra.install.utility.time.DateModel;
import com.zaldetra.install.utility.time.DateModelListener;

import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.PlainDocument;

/**
 * Of the DateModelListener methods it implements here, only localeChanged does anything; syncing
 * model dates into the spinner goes through the anonymous listener that
 * initializeDateModelListener registers.
 */
public class TimeChooser extends JComponent implements DateModelListener 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * getFormat maps the four values to the SimpleDateFormat hour letters HH, kk, KK and hh. Only
	 * the two AM/PM values add the " a" marker field, and the document's validation and caret
	 * moves also branch on the value.
	 */
	public enum HourBehavior {HOUR_IN_DAY_0_23, HOUR_IN_DAY_1_24, HOUR_IN_AM_PM_0_11, HOUR_IN_AM_PM_1_12};
	
	/**
	 * Shared model; edits replace only its time fields, and the calendar date it already holds is
	 * carried over unchanged.
	 */
	DateModel dateModel_;
	/**
	 * Null until the first initialize. Every listener casts its editor to JSpinner.DateEditor, so
	 * any editor set on it has to be of that type.
	 */
	JSpinner timeSpinner_;

	/**
	 * Read on every keystroke by the document and by getFormat, so a change takes effect for
	 * validation at once and for display after the rebuild.
	 */
	private HourBehavior hourBehavior_;
	/**
	 * One document instance, created once and attached to each new editor text field by
	 * initializeDateEditorAndTextField.
	 */
	private PlainDocument document_;
	/**
	 * Listener objects are kept in fields so initialize can detach them from the old text field
	 * before an editor rebuild and reattach them to the new one.
	 */
	private FocusListener focusListener_;
	private MouseAdapter mouseAdapter_;
	private MouseWheelListener mouseWheelListener_;
	private CaretListener caretListener_;
	private ChangeListener changeListener_;
	/**
	 * Adds a ".SSS" field at offsets 9 to 11, which moves the AM/PM marker from offset 9 to offset
	 * 13.
	 */
	private boolean showMilliseconds_;
	/**
	 * Starts at 0, so the first focus return puts the caret at the start of the hour field.
	 */
	private int lastCaretPosition_;
	/**
	 * Null during the first initialize and set in the constructor afterwards, as is
	 * tabKeyListener_.
	 */
	private FocusListener caretRestoreListener_;
	private KeyAdapter tabKeyListener_;

	/**
	 * The order matters: locale, model and hour behavior must be set before initialize, because
	 * getFormat and the spinner read them. The focus, caret-restore and Tab listeners come after
	 * initialize because they dereference timeSpinner_.
	 */
	public TimeChooser(DateModel dateModel) 
	{
		// Use the base class version: the overridden setLocale needs timeSpinner_, which isn't created yet.
		super.setLocale(dateModel.getLocale());
		
		dateModel_ = dateModel;

		// Default layout is "hh:mm:ss a", a 1-12 hour with a marker.
		hourBehavior_ = HourBehavior.HOUR_IN_AM_PM_1_12;

		// A 1x1 grid makes the single spinner fill the whole component.
		setLayout( new GridLayout(1, 1, 0,0) );
		
		// Perform initialization.
		initialize();
		
		// When TimeChooser gets focus, send it to the spinner's text box.
		addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e) 
			{
				// The editor is looked up again on each event because every rebuild replaces it,
				// so a cached reference would go stale.
				JSpinner.DateEditor dateEditor = (JSpinner.DateEditor)timeSpinner_.getEditor();
				JFormattedTextField dateEditorTextField = dateEditor.getTextField();
				// requestFocusInWindow returns false when the request cannot succeed, and
				// requestFocus is then tried as a fallback.
				if (!dateEditorTextField.requestFocusInWindow())
				{
					dateEditorTextField.requestFocus();
				}
			}

			public void focusLost(FocusEvent e) 
			{
			}
		});
		
		// Remember the caret position when the text box loses focus and restore it when focus returns.
		JSpinner.DateEditor timeSpinnerDateEditor = (JSpinner.DateEditor)timeSpinner_.getEditor();
		// At this point it is the editor made by the first initialize. caretRestoreListener_ and
		// tabKeyListener_ were still null when that call added listeners, and AWT ignores a null
		// listener, so they are attached to this field here instead.
		JFormattedTextField timeSpinnerTextField = timeSpinnerDateEditor.getTextField();
		caretRestoreListener_ = new FocusListener()
		{
			public void focusGained(FocusEvent e) 
			{
				JSpinner.DateEditor dateEditor = (JSpinner.DateEditor)timeSpinner_.getEditor();
				final JFormattedTextField dateEditorTextField = dateEditor.getTextField();
				// Used only as a Runnable. invokeLater runs run() on the event dispatch thread and
				// no separate thread starts, and the same holds for the other Thread objects in
				// this class.
				Thread thread = new Thread()
	    		{
					public void run()
		    		{
						// Deferred so it runs after the field's own focus handling has placed the
						// caret. The min keeps the position valid when the text is shorter than
						// the saved offset.
						dateEditorTextField.setCaretPosition(Math.min(lastCaretPosition_,
							dateEditorTextField.getDocument().getLength()));
					}
	    		};
	    		SwingUtilities.invokeLater(thread);
			}

			public void focusLost(FocusEvent e) 
			{
				JSpinner.DateEditor dateEditor = (JSpinner.DateEditor)timeSpinner_.getEditor();
				// Looks up the field that currently holds focus, which after a rebuild is the new
				// editor's field.
				JFormattedTextField dateEditorTextField = dateEditor.getTextField();
				// The saved value is shared by every focus return. An editor rebuilt with a shorter
				// format may have less text, so the restore limits it to the text length.
				lastCaretPosition_ = dateEditorTextField.getCaretPosition();
			}
		};
		// Detached and reattached like the other listeners by initialize and
		// initializeDateEditorAndTextField.
		timeSpinnerTextField.addFocusListener(caretRestoreListener_);

		// Make the timeSpinnerTextField input control sensible to the Tab and Shift-Tab keys.  
		setFocusCycleRoot(false);
		// With no traversal keys the focus manager no longer consumes Tab and Shift-Tab, so
		// tabKeyListener_ receives them and can move between fields before it moves focus out.
		timeSpinnerTextField.setFocusTraversalKeys( KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.emptySet() );
		timeSpinnerTextField.setFocusTraversalKeys( KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.emptySet() );
		tabKeyListener_ = new KeyAdapter() 
		{
            // Deferred, so the caret it reads is the one left after the key was processed. Forward
            // stops are 0, 3, 6, 9 and 13, and backward stops go to the previous field start.
            public void keyPressed(final KeyEvent keyEvent) 
            {
    			Thread thread = new Thread()
	    		{
					public void run()
		    		{
		                if (keyEvent.getKeyCode() == KeyEvent.VK_TAB) 
		                {
		        			JSpinner.DateEditor dateEditor = (JSpinner.DateEditor)timeSpinner_.getEditor();
		        			JFormattedTextField dateEditorTextField = dateEditor.getTextField();
		        			
		        			// Forward example for a 24-hour field without milliseconds, whose
		        			// length is 8: from caret 6 the check 9 < 8 fails, so Tab leaves the
		        			// component. With a marker the length is 11 and Tab goes to 9 first.
		        			int point = dateEditorTextField.getCaretPosition();
		        			if (keyEvent.isShiftDown())
		        			{
		        				// Going backward.
				                if (getShowMilliseconds() && point > 12)
				                {
				        			// The marker starts at 13 when milliseconds are shown, so from
				        			// beyond 12 Shift-Tab lands on the millisecond start at 9.
				        			dateEditorTextField.setCaretPosition(9);
				                }
				                else if (point > 8)
				                {
				        			// The tests use greater-than on the previous stop, so a caret
				        			// at 4 (inside the minutes) goes to 0, not 3. Only a caret
				        			// past the minute start, such as 7, goes to 3.
				        			dateEditorTextField.setCaretPosition(6);
				                }
				                else if (point > 5)
				                {
				        			dateEditorTextField.setCaretPosition(3);
				                }
				                else if (point > 2)
				                {
				        			dateEditorTextField.setCaretPosition(0);
				                }
				                else
				                {
						            // A caret at 0 to 2 is already in the first field, so
						            // Shift-Tab moves focus to the previous component.
						            transferFocusBackward();
				                }
		        			}
		        			else
		        			{
		        				// Going forward.
		        				if (point < 3)
		        				{
		        					dateEditorTextField.setCaretPosition(3);
		        				}
		        				else if (point < 6)
		        				{
		        					dateEditorTextField.setCaretPosition(6);
		        				}
		        				else if (point < 9 && 9 < dateEditorTextField.getDocument().getLength())
		        				{
		        					dateEditorTextField.setCaretPosition(9);
		        				}
		        				else if (getShowMilliseconds() && point < 13 && 13 < dateEditorTextField.getDocument().getLength())
		        				{
		        					// Stepping into the marker after milliseconds requires the
		        					// text to extend past offset 13, which holds only in the AM/PM
		        					// layouts.
		        					dateEditorTextField.setCaretPosition(13);
		        				}
		        				else
		        				{
						            transferFocus();
		        				}
		        			}
		                }
					}
		    	};
		    	SwingUtilities.invokeLater(thread);
            }
        };
		timeSpinnerTextField.addKeyListener(tabKeyListener_);
	}
	
	public HourBehavior getHourBehavior()
	{
		return hourBehavior_;
	}
	
	/**
	 * Rebuilds only on a real change. Since the spinner exists, initialize detaches the listeners
	 * and builds an editor with the new format. The document needs no rebuild because it reads the
	 * behavior on each insert.
	 */
	public void setHourBehavior(HourBehavior hourBehavior)
	{
		if (hourBehavior_ != hourBehavior) {
			hourBehavior_ = hourBehavior;
			initialize();
		}
	}
	
	public boolean getShowMilliseconds()
	{
		return showMilliseconds_;
	}
	
	/**
	 * Same rebuild path as setHourBehavior, because the field layout and the marker offset both
	 * depend on this flag.
	 */
	public void setShowMilliseconds(boolean showMilliseconds)
	{
		if (showMilliseconds_ != showMilliseconds) 
		{
			showMilliseconds_ = showMilliseconds;
			initialize();
		}
	}
	
	/**
	 * The model's date reaches the spinner through the listener added in
	 * initializeDateModelListener.
	 */
	@Override
	public void dateChanged(DateEvent event) 
	{
	}

	@Override
	public void minimumDateChanged(DateEvent event) 
	{
	}

	@Override
	public void maximumDateChanged(DateEvent event) 
	{
	}

	/**
	 * Goes through the overridden setLocale, so the editor is rebuilt with the new locale's marker
	 * strings.
	 */
	@Override
	public void localeChanged(DateEvent event) 
	{
		Locale locale = dateModel_.getLocale();
		if (locale == null) {
			// The model may have no locale, and then the application-wide locale from
			// LocalizationHelper is used.
			locale = LocalizationHelper.getLocale();
		}
		this.setLocale(locale);
	}
	
	/*
	 * Applies the locale to the spinner and rebuilds the date editor so the format follows it.
	 */
	@Override
	public void setLocale(Locale locale)
	{
    	// timeSpinner_ must already exist. The document also calls getLocale to size the marker,
    	// so the component's locale and the spinner's locale are kept equal.
    	timeSpinner_.setLocale(locale);
    	super.setLocale(locale);
    	initializeDateEditorAndTextField();
	}
	
	/**
	 * The returned pattern fixes the offsets every listener relies on: hours 0-1, minutes 3-4,
	 * seconds 6-7, milliseconds 9-11 and the marker after them. For example, HOUR_IN_AM_PM_1_12
	 * with milliseconds gives "hh:mm:ss.SSS a", and HOUR_IN_DAY_0_23 without gives "HH:mm:ss".
	 */
	String getFormat()
	{
		// These defaults remain when no branch below matches, for example when the behavior is
		// null.
		String hour = "hh";
		String milli = "";
		String amPm = " a";
		
		if (getShowMilliseconds())
		{
			milli = ".SSS";
		}
		
		HourBehavior hourBehavior = getHourBehavior();
        if (hourBehavior == HourBehavior.HOUR_IN_DAY_0_23)
        {
        	hour = "HH";
        	amPm = "";
        }
        else if (hourBehavior == HourBehavior.HOUR_IN_DAY_1_24)
        {
        	hour = "kk";
        	amPm = "";
        }
        else if (hourBehavior == HourBehavior.HOUR_IN_AM_PM_0_11)
        {
        	hour = "KK";
        	amPm = " a";
        }
        else if (hourBehavior == HourBehavior.HOUR_IN_AM_PM_1_12)
        {
        	hour = "hh";
        	amPm = " a";
        }
        
        return hour + ":mm:ss" + milli + amPm;
	}
	
	/**
	 * The first call builds the document, the listeners, the spinner and its model. Later calls
	 * only detach the listeners from the current text field. Both paths end by building a fresh
	 * editor with the current format.
	 */
	private void initialize()
	{
		if (timeSpinner_ == null)
		{
			// The listeners are created before the spinner so that changeListener_ is non-null
			// when it is registered on the spinner model below.
			initializeDateModelListener();
			
			initializeDocument();
			
			initializeFocusListener();
			
			initializeMouseAdapter();
			
			initializeMouseWheelListener();
			
			initializeCaretListener();
			
			initializeChangeListener();
			
			timeSpinner_ = SwingHelper.makeJSpinner();
			// Set before the editor is built so the editor's DateFormat and the marker strings use
			// this locale.
			timeSpinner_.setLocale(getLocale());
			add(timeSpinner_);
			
			// The model has no minimum or maximum and steps by HOUR by default. The wheel listener
			// changes the stepped field according to the caret.
			SpinnerDateModel spinnerDateModel = new SpinnerDateModel(dateModel_.getDate(), null, null, Calendar.HOUR);
			timeSpinner_.setModel(spinnerDateModel);
			spinnerDateModel.addChangeListener(changeListener_);
		}
		else
		{
			JSpinner.DateEditor dateEditor = (JSpinner.DateEditor)timeSpinner_.getEditor();
	        JFormattedTextField dateEditorTextField = dateEditor.getTextField();
	        // If they were not removed, the discarded text field would keep references to these
	        // listeners.
	        dateEditorTextField.removeFocusListener(focusListener_);
			dateEditorTextField.removeMouseListener(mouseAdapter_);
			dateEditorTextField.removeMouseWheelListener(mouseWheelListener_);
	        dateEditorTextField.removeCaretListener(caretListener_);
	        dateEditorTextField.removeFocusListener(caretRestoreListener_);
	        dateEditorTextField.removeKeyListener(tabKeyListener_);
		}
		
		initializeDateEditorAndTextField();
	}

	/**
	 * Builds a new DateEditor for the current format and moves the shared document into it. Called
	 * on every rebuild and by setLocale.
	 */
	private void initializeDateEditorAndTextField()
	{
		String format = getFormat();
		
        JSpinner.DateEditor dateEditor = new JSpinner.DateEditor(timeSpinner_, format);
        // The text is formatted with the editor's own DateFormat, so it matches the pattern the
        // document checks against.
        String text = dateEditor.getFormat().format(dateModel_.getDate());

        JFormattedTextField dateEditorTextField = dateEditor.getTextField();
        dateEditorTextField.setDocument(document_);
        // setText replaces the whole content. That passes the document's whole-removal rule and
        // then goes into the empty-document branch of insertString, which pads the text to the
        // fixed length.
        dateEditorTextField.setText(text);
        // The editor is installed after its field is prepared, so the spinner shows a field that
        // already has the shared document and text.
        timeSpinner_.setEditor(dateEditor);    
        
        // Turn off the delete and backspace behaviors of the text box.
        dateEditorTextField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "noaction");
        // The document's remove drops any partial removal anyway, because it accepts only removal
        // of the whole text.
        dateEditorTextField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "noaction");
        // Turn off the cut and paste keys of the text box.
        dateEditorTextField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_CUT, 0), "noaction");
        dateEditorTextField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_PASTE, 0), "noaction");

        // This also adds caretRestoreListener_ and tabKeyListener_, which are still null during
        // the first initialize and are then ignored by AWT.
        dateEditorTextField.addFocusListener(focusListener_);
		dateEditorTextField.addMouseListener(mouseAdapter_);
		dateEditorTextField.addMouseWheelListener(mouseWheelListener_);		
		dateEditorTextField.addCaretListener(caretListener_);
		dateEditorTextField.addFocusListener(caretRestoreListener_);
		dateEditorTextField.addKeyListener(tabKeyListener_);
		// Repeated for each new field, because the traversal keys set in the constructor belong to
		// the field that was replaced.
		dateEditorTextField.setFocusTraversalKeys( KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.emptySet() );
		dateEditorTextField.setFocusTraversalKeys( KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.emptySet() );
	}
		
	private void initializeDateModelListener()
	{
		// Pushes model dates into the spinner. The equality check stops a loop with
		// changeListener_, which writes spinner values back into the model.
		dateModel_.addDateModelListener(new DateModelListener() 
		{
			public void dateChanged(DateEvent event) 
			{
				Thread thread = new Thread()
	    		{
					public void run()
		    		{
						JSpinner.DateEditor dateEditor = (JSpinner.DateEditor)timeSpinner_.getEditor();
			        	JFormattedTextField dateEditorTextField = dateEditor.getTextField();
						// The caret is saved because setValue makes the editor reformat its text,
						// which can move it.
						int dot = dateEditorTextField.getCaretPosition();						
						Date date = dateModel_.getDate();						
			            SpinnerDateModel spinnerDateModel = (SpinnerDateModel)timeSpinner_.getModel();
			            // Only a real change is applied, so a date that came from the spinner
			            // itself is not set again.
			            if ( !spinnerDateModel.getValue().equals(date) )
			            {
			            	spinnerDateModel.setValue(date);
			            }
			            dateEditorTextField.setCaretPosition(dot);
		    		}
		    	};
		    	SwingUtilities.invokeLater(thread);
			}

			public void localeChanged(DateEvent event) 
			{
			}

			public void maximumDateChanged(DateEvent event) 
			{
			}

			public void minimumDateChanged(DateEvent event) 
			{
			}
		});
	}
	
	/**
	 * Builds the regex alternative for the marker, with a leading space. The shorter marker may be
	 * followed by up to as many spaces as the difference in lengths, because the document pads it
	 * to the longer one. Example: with marker lengths 2 and 4 the regex has " {0,2}?" after the
	 * first marker.
	 */
	private String getAmPmRegexString()
	{
		String result;
		
		HourBehavior hourBehavior = getHourBehavior();
        // The 24-hour layouts have no marker, so an empty string adds nothing to the pattern.
        if (hourBehavior == HourBehavior.HOUR_IN_DAY_0_23 || hourBehavior == HourBehavior.HOUR_IN_DAY_1_24)
        {
        	result = "";
        }
        else
        {
        	DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(getLocale());
        	String[] amPmStrings = dateFormatSymbols.getAmPmStrings();
        	// The lengths decide which side of the alternation gets the optional padding. When
        	// they are equal, neither side is padded.
        	if (amPmStrings[0].length() < amPmStrings[1].length())
        	{
        		result = " (" + amPmStrings[0] + " {0," + (amPmStrings[1].length() - amPmStrings[0].length()) + "}?" + 
        				 "|" + amPmStrings[1] + ")";
        	}
        	else if (amPmStrings[1].length() < amPmStrings[0].length())
        	{
        		result = " (" + amPmStrings[0] + "|" + amPmStrings[1] + " {0," + (amPmStrings[0].length() - amPmStrings[1].length()) + "}?)";
        	}
        	else
        	{
        		result = " (" + amPmStrings[0] + "|" + amPmStrings[1] + ")";
        	}
        }
		
		return result;
	}
	
	/**
	 * The document keeps the text at a fixed length. It accepts either a whole string matching the
	 * expected pattern into an empty document, or a single character typed over a full document.
	 * Any other insert is dropped without error.
	 */
	private void initializeDocument()
	{
		document_ = new PlainDocument()
	    {
	    	private static final long serialVersionUID = 1L;
	    	
	    	// The expected length and pattern are computed again on every call from the current
	    	// behavior, the millisecond flag and the locale.
	    	public void insertString(int offset, String insertion, AttributeSet attributes) throws BadLocationException 
	        {    		
	    		JSpinner.DateEditor dateEditor = (JSpinner.DateEditor)timeSpinner_.getEditor();
	        	final JFormattedTextField dateEditorTextField = dateEditor.getTextField();
	        	// One-element array so the deferred parse can read the caret target chosen below.
	        	// The value -1 means leave the caret where it is.
	        	final int[] caretPosition = { -1 };
	        	
	            char c = 0;
	        	
	            String pattern;
	            
	            // The fixed text length. A 24-hour layout gives 8. A marker layout gives 9 plus
	            // the longer marker length, for example 9 + 2 = 11 with two-letter markers.
	            // Milliseconds add 4, giving 12 or 15.
	            int length = 11;
	        	// The hour regex only limits the tens digit. The exact hour range is enforced by
	        	// the overtype branches below.
	        	String hour = "[0-1][0-9]";
	        	String milli = "";
	            String amPm = getAmPmRegexString();
	                                
	            if (getShowMilliseconds())
	            {
	            	milli = ".[0-9][0-9][0-9]";
	            }
	            
	        	HourBehavior hourBehavior = getHourBehavior();
	            if (hourBehavior == HourBehavior.HOUR_IN_DAY_0_23)
	            {
	            	length = 8;
	            	hour = "[0-2][0-9]";
	            }
	            else if (hourBehavior == HourBehavior.HOUR_IN_DAY_1_24)
	            {
	            	length = 8;
	            	hour = "[0-2][0-9]";
	            }
	            else if (hourBehavior == HourBehavior.HOUR_IN_AM_PM_0_11)
	            {
	            	DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(getLocale());
	            	String[] amPmStrings = dateFormatSymbols.getAmPmStrings();
	            	length = 9 + Math.max(amPmStrings[0].length(), amPmStrings[1].length());
	            	hour = "[0-1][0-9]";
	            }
	            else if (hourBehavior == HourBehavior.HOUR_IN_AM_PM_1_12)
	            {
	            	DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(getLocale());
	            	String[] amPmStrings = dateFormatSymbols.getAmPmStrings();
	            	length = 9 + Math.max(amPmStrings[0].length(), amPmStrings[1].length());
	            	hour = "[0-1][0-9]";
	            }
	            
	            if (getShowMilliseconds())
		        {
		        	length += 4;
		        }
	            
	            // Example for the default behavior without milliseconds:
	            // "[0-1][0-9]:[0-5][0-9]:[0-5][0-9]" followed by the marker alternative.
	            pattern = hour + ":[0-5][0-9]:[0-5][0-9]" + milli + amPm;
	            
	            if (insertion.length() > 0)
	            {
	            	c = insertion.charAt(0);
	            }
	            
	            // The path setText takes after the old text has been removed. A marker shorter
	            // than the longer one is padded with spaces. For example, an 11-character string
	            // in a layout of length 13 gets 2 trailing spaces.
	            if (this.getLength() == 0 && insertion.matches(pattern)) 
	            {
		            String s = insertion;
		            
		            int suffixPadding = length - insertion.length();
		            for (int i = 0; i < suffixPadding; ++i)
		            {
		            	s = s + ' ';
		            }
		            	
		    		// Calls the superclass directly, which skips this method's own checks.
		    		super.insertString(offset, s, attributes);
	            }
	            else if ( insertion.length() == 1 && this.getLength() == length )
	            {
			        // The overtype path. Each accepted case removes the characters under the
			        // insertion and puts the same number back, so the length stays equal to
			        // length. Digits go to the hour, minute, second or millisecond positions, and
			        // letters go to the marker.
			        if (Character.isDigit(c))
			        {
				        if (offset == 0)
				        {
				        	// With the caret on the hour tens digit, d is the ones digit now
				        	// shown, and it decides whether the new hour would be valid.
				        	char d = dateEditorTextField.getText().charAt(1);
				        	if (c == '0')
				        	{
				        		if (d == '0')
				        		{
				        			// 00 is valid only for the zero-based hours. For 1-24 and 1-12
				        			// the ones digit also becomes 1, so "00" becomes "01".
				        			if (hourBehavior == HourBehavior.HOUR_IN_DAY_0_23 || hourBehavior == HourBehavior.HOUR_IN_AM_PM_0_11)
				        			{
						        		// 00 -> 00		
						        		super.remove(offset, 1);
						        		super.insertString(offset, insertion, attributes);
				        			}
				        			else
				        			{
						        		// 00 -> 01
						        		super.remove(offset, 2);
						        		super.insertString(offset, insertion + '1', attributes);
				        			}
				        		}
				        		else
				        		{
					        		// 0x -> 0x
					        		super.remove(offset, 1);
					        		super.insertString(offset, insertion, attributes);
				        		}
				        		
				        		// Move caret to next field: [_0]:00:00 -> [0_]:00:00.  
				        		dateEditorTextField.setCaretPosition( 1 );
				        		// The caret is also placed again by the deferred parse, because
				        		// updating the model can rewrite the text.
				        		caretPosition[0] = 1;
				        	}
				        	else if (c == '1') 
				        	{
				        		// [_1] -> [_1].
				        		if (d == '0' || d == '1')
				        		{
					        		// 10 -> 10, 11 -> 11
					        		super.remove(offset, 1);
					        		super.insertString(offset, insertion, attributes);

					        		// Move caret to next field: [_1]:00:00 -> [1_]:00:00.  
					        		dateEditorTextField.setCaretPosition( 1 );
					        		caretPosition[0] = 1;
				        		}
				        		else if (d == '2')
				        		{
				        			// In 0-11 mode 12 is not allowed, so typing 1 over "x2" gives
				        			// "10". In 1-12 and the 24-hour modes "12" is kept.
				        			if (hourBehavior == HourBehavior.HOUR_IN_AM_PM_0_11)
				        			{
					        			// 12 -> 10.
						        		super.remove(offset, 2);
						        		super.insertString(offset, insertion + '0', attributes);

						        		// Move caret to next field: [_1]:00:00 -> [1_]:00:00.  
						        		dateEditorTextField.setCaretPosition( 1 );
						        		caretPosition[0] = 1;
				        			}
				        			else
				        			{
						        		// 12 -> 12
						        		super.remove(offset, 1);
						        		super.insertString(offset, insertion, attributes);

						        		// Move caret to next field: [_1]:00:00 -> [1_]:00:00.  
						        		dateEditorTextField.setCaretPosition( 1 );
						        		caretPosition[0] = 1;
				        			}
				        		}
				        		else if (hourBehavior == HourBehavior.HOUR_IN_AM_PM_0_11 || hourBehavior == HourBehavior.HOUR_IN_AM_PM_1_12)
				        		{
				        			// 1x -> 10.
					        		super.remove(offset, 2);
					        		// In marker mode, hours 13 to 19 are impossible, so a tens 1
					        		// over a ones digit from 3 to 9 gives "10". The 24-hour modes
					        		// keep "1x" below.
					        		super.insertString(offset, insertion + '0', attributes);

					        		// Move caret to next field: [_1]:00:00 -> [1_]:00:00.  
					        		dateEditorTextField.setCaretPosition( 1 );
					        		caretPosition[0] = 1;
				        		}
				        		else
				        		{
						        	// 1x -> 1x 
					        		super.remove(offset, 1);
					        		super.insertString(offset, insertion, attributes);

					        		// Move caret to next field: [_1]:00:00 -> [1_]:00:00.  
					        		dateEditorTextField.setCaretPosition( 1 );	
					        		caretPosition[0] = 1;
				        		}
				        	}
				        	else if (c == '2') 
				        	{
				        		// [_2] -> [_2].
				        		if (hourBehavior == HourBehavior.HOUR_IN_DAY_0_23)
				        		{
				        			// A tens digit of 2 is handled only in the 24-hour modes. In
				        			// marker modes, and for digits 3 to 9 at offset 0, the text
				        			// stays unchanged and the caret does not move.
				        			if (d == '0' || d == '1' || d == '2' || d == '3')
				        			{
						        		// 20 -> 20, 21 -> 21, 22 -> 22, 23 -> 23.
						        		super.remove(offset, 1);
						        		super.insertString(offset, insertion, attributes);
				        			}
				        			else
				        			{
						        		// 2x -> 20.
						        		super.remove(offset, 2);
						        		// Example in 0-23 mode: "15" with 2 typed first would give
						        		// 25, so the result is "20".
						        		super.insertString(offset, insertion + '0', attributes);
				        			}
				        			
				        			// Move caret to next field: [_2]:00:00 -> [2_]:00:00.  
					        		dateEditorTextField.setCaretPosition( 1 );
					        		caretPosition[0] = 1;
				        		}
				        		else if (hourBehavior == HourBehavior.HOUR_IN_DAY_1_24)
				        		{
				        			if (d == '0' || d == '1' || d == '2' || d == '3' || d == '4')
				        			{
						        		// 20 -> 20, 21 -> 21, 22 -> 22, 23 -> 23, 24 -> 24.
						        		super.remove(offset, 1);
						        		super.insertString(offset, insertion, attributes);
				        			}
				        			else
				        			{
						        		// 2x -> 20.
						        		super.remove(offset, 2);
						        		super.insertString(offset, insertion + '0', attributes);
				        			}
					        		
				        			// Move caret to next field: [_2]:00:00 -> [2_]:00:00.  
					        		dateEditorTextField.setCaretPosition( 1 );
					        		caretPosition[0] = 1;
				        		}
				        	}
				        }
				        else if ( offset == 1 )
				        {
				        	// With the caret on the ones digit, d is the tens digit already shown.
				        	char d = dateEditorTextField.getText().charAt(0);
				        	
							if (hourBehavior == HourBehavior.HOUR_IN_DAY_0_23)
							{
								if (d == '0' || d == '1')
								{
									// 00 -> 00, 01 -> 01, 10 -> 10, 11 -> 11.
									super.remove(offset, 1);
									super.insertString(offset, insertion, attributes);
								}
								else if (d == '2' && (c == '0' || c == '1' || c == '2' || c == '3'))
								{
									// 20 -> 20, 21 -> 21, 22 -> 22, 23 -> 23.
									super.remove(offset, 1);
									super.insertString(offset, insertion, attributes);
								}
								else
								{
									// 24 -> 04, 25 -> 05, 26 -> 06, 27 -> 07, 28 -> 08, 29 -> 09.
									super.remove(offset - 1, 2);
									// Example in 0-23 mode: tens 2 with 7 typed gives 27, so the
									// hour becomes "07", and the caret then goes to the minutes at
									// 3.
									super.insertString(offset - 1, "0" + insertion, attributes);
								}
							
				        		// Move caret to next field: [1_]:00:00 -> [_1]:00:00.
		        				dateEditorTextField.setCaretPosition( 3 );
		        				caretPosition[0] = 3;
							}
							else if (hourBehavior == HourBehavior.HOUR_IN_DAY_1_24)
							{
								if (d == '0')
								{
									// In 1-24 mode "00" is not allowed, so a 0 over a tens 0 is
									// dropped and the caret stays.
									if (c != '0')
									{
										// 01 -> 01, 02 -> 02, 03 -> 03, 04 -> 04, 05 -> 05,
										// 06 -> 06, 07 -> 07, 08 -> 08, 09 -> 09.
										super.remove(offset, 1);
										super.insertString(offset, insertion, attributes);
								        		
										// Move caret to next field: [1_]:00:00 -> [_1]:00:00.
										dateEditorTextField.setCaretPosition( 3 );
										caretPosition[0] = 3;
									}
								}
								else if (d == '1')
								{
				        			// 10 -> 10, 11 -> 11, 12 -> 12, 13 -> 13, 14 -> 14,
				        			// 15 -> 15, 16 -> 16, 17 -> 17, 18 -> 18, 19 -> 19.
									super.remove(offset, 1);
									super.insertString(offset, insertion, attributes);
							        		
									// Move caret to next field: [1_]:00:00 -> [_1]:00:00.
									dateEditorTextField.setCaretPosition( 3 );
									caretPosition[0] = 3;
								}
								else if (d == '2' && (c == '0' || c == '1' || c == '2' || c == '3' || c == '4'))
								{
									// 20 -> 20, 21 -> 21, 22 -> 22, 23 -> 23, 24 -> 24.
									super.remove(offset, 1);
									super.insertString(offset, insertion, attributes);
							        		
									// Move caret to next field: [1_]:00:00 -> [_1]:00:00.
									dateEditorTextField.setCaretPosition( 3 );
									caretPosition[0] = 3;
								}
								else
								{
									// 25 -> 05, 26 -> 06, 27 -> 07, 28 -> 08, 29 -> 09.
									super.remove(offset - 1, 2);
									super.insertString(offset - 1, "0" + insertion, attributes);
							        		
									// Move caret to next field: [1_]:00:00 -> [_1]:00:00.
									dateEditorTextField.setCaretPosition( 3 );
									caretPosition[0] = 3;
								}
							}
							else if (hourBehavior == HourBehavior.HOUR_IN_AM_PM_0_11)
							{
								if (d == '1')
								{
						        	// In 0-11 mode, tens 1 allows only ones 0 and 1. Example: "10"
						        	// with 5 typed becomes "05".
						        	if (c == '2' || c == '3' || c == '4' || c == '5' || c == '6' || c == '7' || c == '8' || c == '9')
						        	{
						        		// 12 -> 02
						        		super.remove(offset - 1, 2);
						        		super.insertString(offset - 1, "0" + insertion, attributes);
						        	}
						        	else
						        	{
						        		super.remove(offset, 1);
						        		super.insertString(offset, insertion, attributes);
						        	}
								}
								else
								{
					        		super.remove(offset, 1);
					        		super.insertString(offset, insertion, attributes);
								}
								
				        		// Move caret to next field: [1_]:00:00 -> [_1]:00:00.
				        		dateEditorTextField.setCaretPosition( 3 );
				        		caretPosition[0] = 3;
							}
							else if (hourBehavior == HourBehavior.HOUR_IN_AM_PM_1_12)
							{
								if (d == '1')
								{
						        	// In 1-12 mode, tens 1 allows ones 0 to 2. Example: "11" with
						        	// 7 typed becomes "07".
						        	if (c == '3' || c == '4' || c == '5' || c == '6' || c == '7' || c == '8' || c == '9')
						        	{
						        		// 13 -> 03
						        		super.remove(offset - 1, 2);
						        		super.insertString(offset - 1, "0" + insertion, attributes);
						        	}
						        	else
						        	{
						        		super.remove(offset, 1);
						        		super.insertString(offset, insertion, attributes);
						        	}
								}
								else
								{
					        		super.remove(offset, 1);
					        		super.insertString(offset, insertion, attributes);
								}
								
				        		// Move caret to next field: [1_]:00:00 -> [_1]:00:00.
				        		dateEditorTextField.setCaretPosition( 3 );
				        		caretPosition[0] = 3;
							}
				        }
				        else if ( offset == 3 )
				        {
				        	// The minute tens digit allows only 0 to 5. Other digits are dropped,
				        	// and the caret then stays at 3.
				        	if (c == '0' || c == '1' || c == '2' || c == '3' || c == '4' || c == '5')
				        	{
				        		// 0_ -> 0_
				        		super.remove(offset, 1);
				        		super.insertString(offset, insertion, attributes);

				        		// Move caret to next field: 0_:00:00 -> 00[_]:00.
				        		dateEditorTextField.setCaretPosition( 4 );
				        		caretPosition[0] = 4;
				        	}
				        }
				        else if ( offset == 4 )
				        {
	        				// x_ -> x_
	        				super.remove(offset, 1);
	        				// Any digit is allowed for the minute ones, and the caret skips the
	        				// colon to the seconds at 6.
	        				super.insertString(offset, insertion, attributes);
	        				
                            // Move caret to next field: 00:0[_]:00 -> 00:[_]0:00.
	        				dateEditorTextField.setCaretPosition( 6 );
	        				caretPosition[0] = 6;
				        }
				        else if ( offset == 6 )
				        {
				        	// The second tens digit has the same 0-to-5 limit as the minutes.
				        	if (c == '0' || c == '1' || c == '2' || c == '3' || c == '4' || c == '5')
				        	{
				        		// 0_ -> 0_
				        		super.remove(offset, 1);
				        		super.insertString(offset, insertion, attributes);

				        		// Move caret to next field: 00:0_:00 -> 00:[_]:00.
				        		dateEditorTextField.setCaretPosition( 7 );
				        		caretPosition[0] = 7;
				        	}
				        }
				        else if ( offset == 7 )
				        {
				        	// Move caret to next field: 00:00:0[_] -> 00:00:00[_].
				            if (!getShowMilliseconds() && !(hourBehavior == HourBehavior.HOUR_IN_AM_PM_0_11 || hourBehavior == HourBehavior.HOUR_IN_AM_PM_1_12))
				            {
				                // Without milliseconds or a marker, the seconds ones digit is the
				                // last position, so the caret goes to the end at 8. Otherwise it
				                // goes to 9, the start of the next field.
				                if (hourBehavior == HourBehavior.HOUR_IN_DAY_0_23 || hourBehavior == HourBehavior.HOUR_IN_DAY_1_24)
				                {
							    	// 0_ -> 0_
							    	super.remove(offset, 1);
							    	super.insertString(offset, insertion, attributes);
							
							    	dateEditorTextField.setCaretPosition( 8 );
							    	caretPosition[0] = 8;
				                }
				            }
				            else
				            {
							    // x_ -> x_ (default)
							    super.remove(offset, 1);
							    super.insertString(offset, insertion, attributes);
							
							    dateEditorTextField.setCaretPosition( 9 );
							    caretPosition[0] = 9;
				            }
				        }
				        else if ( getShowMilliseconds() )         
				        {
				        	// Only offsets 9 to 11 take digits. A digit typed on a separator or on
				        	// the marker is dropped. Without milliseconds, no digit is accepted
				        	// beyond offset 7.
				        	if (offset == 9 || offset == 10)
				        	{
				        		// Move caret to next field: 00:00:00[.]0[_]00 -> 00:00:00[.]00[_].
				        		super.remove(offset, 1);
				        		super.insertString(offset, insertion, attributes);
				        		
				        		dateEditorTextField.setCaretPosition( offset + 1 );
				        		caretPosition[0] = offset + 1;
				        	}
				        	else if (offset == 11)
				        	{
				        		super.remove(offset, 1);
				        		super.insertString(offset, insertion, attributes);
				        		
				        		// After the last millisecond digit, the caret goes to the text end
				        		// at 12 in the 24-hour layouts, or to the marker start at 13.
				        		if (hourBehavior != HourBehavior.HOUR_IN_AM_PM_0_11 && hourBehavior != HourBehavior.HOUR_IN_AM_PM_1_12)
				        		{
				        			dateEditorTextField.setCaretPosition( 12 );
				        			caretPosition[0] = 12;
				        		}
				        		else
				        		{
				        			dateEditorTextField.setCaretPosition( 13 );
				        			caretPosition[0] = 13;
				        		}
				        	}
				        }
			        }
			        else if (hourBehavior == HourBehavior.HOUR_IN_AM_PM_0_11 || hourBehavior == HourBehavior.HOUR_IN_AM_PM_1_12)
			        {
			        	// Letters are handled only in marker modes. In the 24-hour modes a letter
			        	// changes nothing.
			        	DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(getLocale());
			        	String[] amPmStrings = dateFormatSymbols.getAmPmStrings();
			        	
			        	// A shortcut used only when the locale markers are exactly "AM" and "PM".
			        	// Example with length 11: a 'p' at offset 9 turns "AM" into "PM", and an
			        	// 'm' at offset 10 writes "M".
			        	if ("AM".equals(amPmStrings[0]) && "PM".equals(amPmStrings[1]))
			        	{
				        	// Don't move to the next component.
				        	if (offset == length - 2)
				        	{
				        		if (c == 'A' || c == 'a')
				        		{
				        			super.remove(offset, 1);
				        			super.insertString(offset, "A", attributes);
				        			caretPosition[0] = offset + 1;
				        		}
				        		else if (c == 'P' || c == 'p')
				        		{
				        			super.remove(offset, 1);
				        			super.insertString(offset, "P", attributes);
				        			caretPosition[0] = offset + 1;
				        		}			        		
				        	}
				        	else if (offset == length - 1)
				        	{
				        		if (c == 'M' || c == 'm')
				        		{
				        			super.remove(offset, 1);
				        			super.insertString(offset, "M", attributes);
				        			caretPosition[0] = offset + 1;
				        		}			        		
				        	}
			        	}
			        	else
			        	{
			        		// For any other markers, the typed character is compared with the
			        		// character each marker has at the same position within the marker
			        		// field.
			        		int amLength = amPmStrings[0].length();
			        		int pmLength = amPmStrings[1].length();
				        	// The marker field takes the last max(amLength, pmLength) characters.
				        	// Example: length 11 with two-letter markers puts it at 9.
				        	final int startAmPmIndex = length - Math.max(amLength, pmLength);

				        	// A negative index means the caret is before the marker, and then the
				        	// letter is dropped.
				        	int index = offset - startAmPmIndex;
				        	if (index >= 0)
				        	{
				                // A position beyond the end of the shorter marker is compared as a
				                // space, which matches its padding.
				                char cAm = index >= amLength ? ' ' : amPmStrings[0].charAt(index);
				                char cPm = index >= pmLength ? ' ' : amPmStrings[1].charAt(index);
				                
				                boolean insertAM = false;
				                boolean insertPM = false;
				                
				                // The comparison is case-sensitive. A character that only one
				                // marker has at this position selects that whole marker. One that
				                // both share is just overtyped.
				                if (cAm == c)
				                {
				                	if (cPm != c)
				                	{
				                		insertAM = true;
				                	}
				                	else
				                	{
					        			// Don't move to the next component.
				                		super.remove(offset, 1);
					                	super.insertString(offset, Character.toString(c), attributes);
					                	caretPosition[0] = offset + 1;
				                	}
				                }
				                else if (cPm == c)
				                {
				                	insertPM = true;
				                }
				                else
				                {
				                	// Neither marker matched exactly. At index 0 the letters a/A
				                	// and p/P still choose a marker, and at index 1 m/M keeps
				                	// whichever marker is currently shown.
				                	if (index == 0)
				                	{
				    	        		if (c == 'A' || c == 'a')
				    	        		{		    	        			
				    	        			insertAM = true;
				    	        		}
				    	        		else if (c == 'P' || c == 'p')
				    	        		{
				    	        			insertPM = true;
				    	        		}
				                	}
				                	else if (index == 1)
				                	{
				                		if (c == 'M' || c == 'm')
				                		{
					                		int queryAmPmLength = this.getLength() - startAmPmIndex;
					                		if (queryAmPmLength > 0)
					                		{
					                			// The trimmed text is compared, because the shown
					                			// marker may carry padding spaces.
					                			String s = getText(startAmPmIndex, queryAmPmLength).trim();
							                	if (s.equals(amPmStrings[0]))
							                	{
							                		insertAM = true;
							                	}
							                	else if (s.equals(amPmStrings[1]))
							                	{
							                		insertPM = true;
							                	}
					                		}
				                		}
				                	}
				                }
				                
				                if (insertAM)
				                {
				                	String s = amPmStrings[0];
				                	if (amLength < pmLength)
				                	{
				                		for (int i = 0; i < pmLength - amLength; ++i)
					                	{
					                		s = s + ' ';
					                	}
				                	}
				                	
	                				// Removes and rewrites the whole marker field at once, padded
	                				// to the same width, so the document length does not change.
	                				super.remove(startAmPmIndex, getLength() - startAmPmIndex);
		                			super.insertString(startAmPmIndex, s, attributes);
		                			caretPosition[0] = offset + 1;
				                }
				                else if (insertPM)
				                {
				                	String s = amPmStrings[1];
				                	if (pmLength < amLength)
				                	{
				                		for (int i = 0; i < amLength - pmLength; ++i)
					                	{
					                		s = s + ' ';
					                	}
				                	}
				                	
	                				super.remove(startAmPmIndex, getLength() - startAmPmIndex);
					                super.insertString(startAmPmIndex, s, attributes);
					                caretPosition[0] = offset + 1;
				                }
				        	}
			        	}
			        }
	            
			        // Runs for every single-character insert on a full document, including
			        // rejected ones. It parses the whole text with the current format and copies
			        // only the time fields onto the model's date.
			        Thread thread = new Thread()
		    		{
						public void run()
			    		{    		    				
				            String text = dateEditorTextField.getText();
				            try
				            {
				            	// A parse failure, such as a layout that no longer matches the
				            	// text, lands in the catch. The model and the caret are then left
				            	// unchanged.
				            	String format = getFormat();
				            	SimpleDateFormat dateFormat = new SimpleDateFormat(format, getLocale());
					            Date date = dateFormat.parse(text);
					            
					        	Calendar calendar = Calendar.getInstance();
					        	calendar.setTime( dateModel_.getDate() );
					        	Calendar calendar2 = Calendar.getInstance();
					        	calendar2.setTime(date);
					        	// HOUR is the 0-11 field, and AM_PM is copied too, so the hour of
					        	// day comes from both. Example: a parsed 14:05 gives HOUR 2 and
					        	// PM, which is 14:05 on the model's day.
					        	calendar.set(Calendar.HOUR, calendar2.get(Calendar.HOUR));
					    		calendar.set(Calendar.MINUTE, calendar2.get(Calendar.MINUTE));
						        calendar.set(Calendar.SECOND, calendar2.get(Calendar.SECOND));
						        calendar.set(Calendar.MILLISECOND, calendar2.get(Calendar.MILLISECOND));
						        calendar.set(Calendar.AM_PM, calendar2.get(Calendar.AM_PM));
						        date = calendar.getTime();
					            
					            dateModel_.setDate(date);
					            
					            // Applied after setDate so the caret ends where the overtype logic
					            // chose.
					            if (caretPosition[0] >= 0)
					            {
					            	dateEditorTextField.setCaretPosition( caretPosition[0] );
					            }
				            }
				            catch (Throwable t)
				            {
				            	// Ignore.
				            }
			    		}
			    	};
			    	SwingUtilities.invokeLater(thread);
	            }
	        }
	        
	        @Override
	    	public void remove(int offset, int length) throws BadLocationException 
	    	{
	        	// Only allow complete removal.
	        	if (length == this.getLength())
	        	{
	        		// The length must equal the whole text, so selections, Backspace and Delete
	        		// never shorten the document. Only full replacement, as done by setText, gets
	        		// through.
	        		super.remove(offset, length);
	        	}
	    	}
	        
	        @Override
	        public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException 
	        {
	            // Typing with no selection calls replace with length 0. That removal is ignored on
	            // a non-empty document, and the single character then reaches the overtype branch
	            // of insertString.
	            remove(offset, length);
	            if (text != null && text.length() > 0)
	            {
	            	insertString(offset, text, attrs);
	            }
	        }
	    };
	}
	
	/**
	 * Highlights the hour field when focus arrives and clears the highlight when focus leaves. The
	 * caret listener moves the highlight later.
	 */
	private void initializeFocusListener()
	{
		focusListener_ = new FocusListener() 
		{
			public void focusGained(FocusEvent e) 
			{
				JSpinner.DateEditor dateEditor = (JSpinner.DateEditor)timeSpinner_.getEditor();
	        	JFormattedTextField dateEditorTextField = dateEditor.getTextField();
				Highlighter highlighter = dateEditorTextField.getHighlighter();
				highlighter.removeAllHighlights();
				try
				{
					// Fails with BadLocationException if the text is shorter than 2, and that is
					// ignored.
					highlighter.addHighlight(0, 2, DefaultHighlighter.DefaultPainter);
				}
				catch (BadLocationException ble)
				{			
				}			
			}

			public void focusLost(FocusEvent e) 
			{
				JSpinner.DateEditor dateEditor = (JSpinner.DateEditor)timeSpinner_.getEditor();
	        	JFormattedTextField dateEditorTextField = dateEditor.getTextField();
				Highlighter highlighter = dateEditorTextField.getHighlighter();
				highlighter.removeAllHighlights();
			}
		};
	}
	
	/**
	 * Handling press, release and click means each of these events reapplies the adjustment after
	 * the mouse moves the caret.
	 */
	private void initializeMouseAdapter()
	{
		mouseAdapter_ = new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e) 
			{
				handleMouseEvent(e);
			}

			@Override
			public void mousePressed(MouseEvent e) 
			{
				handleMouseEvent(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				handleMouseEvent(e);
			}
			
			private void handleMouseEvent(MouseEvent e)
			{
				JSpinner.DateEditor dateEditor = (JSpinner.DateEditor)timeSpinner_.getEditor();
	        	JFormattedTextField dateEditorTextField = dateEditor.getTextField();
				int point = dateEditorTextField.viewToModel(e.getPoint());
				// Separator positions 2, 5, 8 and 12 are moved back one place, so a click just
				// after a field keeps the caret on that field's last digit. Example: a click at 5
				// puts the caret at 4.
				if (point == 2)
				{
					point = 1;
				}
				else if (point == 5)
				{
					point = 4;
				}
				else if (point == 8)
				{
					point = 7;
				}
				else if (point == 12)
				{
					point = 11;
				}					
				dateEditorTextField.setCaretPosition( point );
			}
		};
	}
	
	/**
	 * The wheel steps the field under the caret, using the SpinnerDateModel's calendar field and a
	 * step per notch.
	 */
	private void initializeMouseWheelListener()
	{
		mouseWheelListener_ = new MouseWheelListener()
		{
			public void mouseWheelMoved(final MouseWheelEvent e) 
			{
				SpinnerDateModel spinnerDateModel = (SpinnerDateModel)timeSpinner_.getModel();
				JSpinner.DateEditor dateEditor = (JSpinner.DateEditor)timeSpinner_.getEditor();
	        	final JFormattedTextField dateEditorTextField = dateEditor.getTextField();
	        	
	        	final int point = dateEditorTextField.getCaretPosition();
				// The offsets match the layout from getFormat. Example: a caret at 4 selects
				// MINUTE. Without milliseconds, any caret from 8 onward selects AM_PM, in the
				// 24-hour layouts as well.
				if (point < 2)
				{
	                spinnerDateModel.setCalendarField(Calendar.HOUR);
				}
				else if (point < 5)
				{
	                spinnerDateModel.setCalendarField(Calendar.MINUTE);
				}
				else if (point < 8)
				{
	                spinnerDateModel.setCalendarField(Calendar.SECOND);
				}
				else if (getShowMilliseconds())
				{
					if (point < 12)
					{
		                spinnerDateModel.setCalendarField(Calendar.MILLISECOND);
					}
					else
					{
						spinnerDateModel.setCalendarField(Calendar.AM_PM);
					}
				}
				else
				{
					spinnerDateModel.setCalendarField(Calendar.AM_PM);
				}
	                   
				// Negative rotation (wheel away from the user) steps forward one value per notch.
				// Example: -2 on minutes adds 2 minutes. Each setValue notifies changeListener_,
				// which updates the model.
				int wheelRotation = e.getWheelRotation();
	            if (wheelRotation < 0) 
	            {
	                for (int i = 0; i < -wheelRotation; ++i) 
	                {
	                    Object value = spinnerDateModel.getNextValue();
	                    spinnerDateModel.setValue(value);
	                }
	            } 
	            else 
	            {
	            	for (int i = 0; i < wheelRotation; ++i) 
	                {
	                    Object value = spinnerDateModel.getPreviousValue();
	                    spinnerDateModel.setValue(value);
	                }
	            }
	            
	            // Restored later because the spinner reformats the text after each setValue, which
	            // can move the caret.
	            final int[] caretPosition = { point };
	    		Thread thread = new Thread()
	    		{
					public void run()
		    		{
	                    dateEditorTextField.setCaretPosition( caretPosition[0] );
					}
	    		};
	    		SwingUtilities.invokeLater(thread);
			}
		};
	}
	
	/**
	 * Moves the highlight to the field that holds the caret, but only while the field has focus,
	 * so programmatic caret moves leave no highlight behind.
	 */
	private void initializeCaretListener()
	{
		caretListener_ = new CaretListener() 
		{
			public void caretUpdate(CaretEvent e) 
			{
				JSpinner.DateEditor dateEditor = (JSpinner.DateEditor)timeSpinner_.getEditor();
	        	JFormattedTextField dateEditorTextField = dateEditor.getTextField();
	        	if (dateEditorTextField.isFocusOwner())
	        	{
		    		int dot = e.getDot();
		    		
		    		Highlighter.HighlightPainter painterDefault = DefaultHighlighter.DefaultPainter;
					Highlighter highlighter = dateEditorTextField.getHighlighter();
					try
					{
			    		// A caret just after a field still highlights it. Example: dot 2
			    		// highlights the hours, 0 to 2.
			    		if (dot == 0 || dot == 1 || dot == 2)
			    		{
			    			highlighter.removeAllHighlights();
		    				highlighter.addHighlight(0, 2, painterDefault);
			    		}
			    		else if (dot == 3 || dot == 4 || dot == 5)
			    		{
			    			highlighter.removeAllHighlights();
		    				highlighter.addHighlight(3, 5, painterDefault);
			    		}
			    		else if (dot == 6 || dot == 7 || dot == 8)
			    		{
		    				highlighter.removeAllHighlights();
		    				highlighter.addHighlight(6, 8, painterDefault);
			    		}
			    		else if (getShowMilliseconds())
			    		{
			    			// With milliseconds, 9 to 12 covers the digits, and 13 to 15
			    			// highlights two characters of the marker.
			    			if (dot == 9 || dot == 10 || dot == 11 || dot == 12)
			    			{
				    			highlighter.removeAllHighlights();
				    			highlighter.addHighlight(9, 12, painterDefault);
			    			}
			    			else if (dot == 13 || dot == 14 || dot == 15)
			    			{
				    			highlighter.removeAllHighlights();
				    			highlighter.addHighlight(13, 15, painterDefault);
			    			}
			    		}
			    		else
			    		{
			    			// A dot outside these ranges leaves the last highlight in place. A
			    			// range beyond the text end throws BadLocationException, which is
			    			// ignored.
			    			if (dot == 9 || dot == 10 || dot == 11)
			    			{
				    			highlighter.removeAllHighlights();
				    			highlighter.addHighlight(9, 11, painterDefault);
			    			}
			    		}
					}
					catch (BadLocationException ble)
					{
				
					}
	        	}
			}
		};
	}
	
	/*
	 * Copies time changes made through the spinner into the date model.
	 */
	private void initializeChangeListener()
	{
		changeListener_ = new ChangeListener() 
		{
			// Last editor text handled. It starts empty so the first change is always processed,
			// and a change that leaves the text the same is skipped.
			String lastFormattedTime_ = "";
			
			public void stateChanged(ChangeEvent e) 
			{	
				Thread thread = new Thread()
	    		{
					public void run()
		    		{
						// Deferred so the editor has shown the new spinner value before the text
						// is compared.
						JSpinner.DateEditor dateEditor = (JSpinner.DateEditor)timeSpinner_.getEditor();
						JFormattedTextField dateEditorTextField = dateEditor.getTextField();
						if (!lastFormattedTime_.equals( dateEditorTextField.getText()))
						{
							lastFormattedTime_ = dateEditorTextField.getText();
							SpinnerDateModel dateModel = (SpinnerDateModel)timeSpinner_.getModel();
							Date date = dateModel.getDate();
						    
							Calendar calendar = Calendar.getInstance();
					        calendar.setTime( dateModel_.getDate() );
					        Calendar calendar2 = Calendar.getInstance();
					        calendar2.setTime(date);
					        // Copies only the time fields, as the document's parse does, so the
					        // model keeps its calendar date when the spinner steps past midnight.
					        calendar.set(Calendar.HOUR, calendar2.get(Calendar.HOUR));
				    		calendar.set(Calendar.MINUTE, calendar2.get(Calendar.MINUTE));
					        calendar.set(Calendar.SECOND, calendar2.get(Calendar.SECOND));
					        calendar.set(Calendar.MILLISECOND, calendar2.get(Calendar.MILLISECOND));
					        calendar.set(Calendar.AM_PM, calendar2.get(Calendar.AM_PM));
					        date = calendar.getTime();
						    
					        // Setting the model only on a real difference keeps this listener and
					        // the model listener from re-triggering each other.
					        if ( !dateModel_.getDate().equals(date) )
							{
								dateModel_.setDate(date);
							}
						}
		    		}
		    	};
		    	SwingUtilities.invokeLater(thread);
			}
		};
	}
}
