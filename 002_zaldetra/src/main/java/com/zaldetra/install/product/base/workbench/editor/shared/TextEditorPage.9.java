package com.zaldetra.install.product.base.workbench.editor.shared;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.ui.StandardColorPalette;
import com.zaldetra.install.ui.UISettings;
import com.zaldetra.install.ui.swing.PaintBoxIcon;
import com.zaldetra.install.ui.swing.gutter.Gutter;
import com.zaldetra.install.ui.swing.margin.LineNumberMargin;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.math.interval.NumericInterval;
import com.zaldetra.install.utility.search.SearchQuery;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BoxView;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class TextEditorPage extends EditorPage
{
  /*
  ** Nested Classes
  */

  /**
   *  Text Matcher
   */
  private static final class TextMatcher
  {
    /*
    ** Public Constants
    */
    /** UI Setting: Keyword color in hex. **/
    public static final String TEXT_MATCHER_UI_KEYWORD_COLOR_HEX    = "TextMatcher.UI.KeywordColorHex";
    /** UI Setting: String color in hex. **/
    public static final String TEXT_MATCHER_UI_STRING_COLOR_HEX     = "TextMatcher.UI.StringColorHex";
    /** UI Setting: HTML base space. **/
    public static final String TEXT_MATCHER_UI_HTML_BASE_SPACE      = "TextMatcher.UI.HTMLBaseSpace";
    /** UI Setting: HTML indentation. **/
    public static final String TEXT_MATCHER_UI_HTML_INDENTATION     = "TextMatcher.UI.HTMLIndentation";

    /*
    ** Private Constants
    */

    private static final String     MESSAGE_KEY                     = "logSessionTable.message";
    /**
     * These keys are looked up in the CommonMessages bundle. Their suffixes match the unlocalized
     * words used in getDisplayStrings.
     */
    private static final String     LOG_MATCH_EQUALS_KEY            = "logMatch.equals";
    private static final String     LOG_MATCH_EQUALS_IGNORE_CASE_KEY= "logMatch.equalsIgnoreCase";
    private static final String     LOG_MATCH_REGEX_KEY             = "logMatch.regex";
    private static final String     LOG_MATCH_REGEX_IGNORE_CASE_KEY = "logMatch.regexIgnoreCase";

    /*
    ** Public Enums
    */

    /**
     *  Text Match Type
     */
    public enum TextMatchType
    {
      /** Equals. **/
      EQUALS,

      /** Regular expression matching. **/
      REGEX
    }

    /*
    ** Private Variables
    */

    private TextMatchType     textMatchType_;
    private String            match_;
    private boolean           caseSensitive_;

    /*
    ** Public Methods
    */

    /**
     *  Constructor
     */
    public TextMatcher()
    {
    }

    /**
     *  Constructor
     *
     *  @param textMatchType
     *  @param match
     *  @param caseSensitive
     */
    public TextMatcher(TextMatchType textMatchType, String match, boolean caseSensitive)
    {
      textMatchType_ = textMatchType;
      match_ = match;
      caseSensitive_ = caseSensitive;
    }

    /**
     *  Gets the text match type.
     *
     *  @return     Text match type.
     */
    public TextMatchType getTextMatchType()
    {
      return textMatchType_;
    }

    /**
     *  Sets the text match type.
     *
     *  @param      textMatchType Text match type.
     */
    public void setTextMatchType(TextMatchType textMatchType)
    {
      textMatchType_ = textMatchType;
    }

    /**
     *  Gets the match String.
     *
     *  @return     Match String
     */
    public String getMatch()
    {
      return match_;
    }

    /**
     *  Sets the match String.
     *
     *  @param      match Match String
     */
    public void setMatch(String match)
    {
      match_ = match;
    }

    /**
     *  Gets the state of the case sensitivity flag.
     *
     *  @return     true if match is case sensitive, false otherwise
     */
    public boolean getCaseSensitive()
    {
      return caseSensitive_;
    }

    /**
     *  Sets the state of the case sensitivity flag.
     *
     *  @param      caseSensitive true if match is case sensitive, false otherwise
     */
    public void setCaseSensitive(boolean caseSensitive)
    {
      caseSensitive_ = caseSensitive;
    }

    /**
     *  Gets the matcher query String.
     *
     *  @return     matcher query String.
     */
    public String getMatcherQuery()
    {
      String[] displayStrings = getDisplayStrings(false);
      return formatQuery(displayStrings);
    }

    /**
     *  Gets the localized matcher query String.
     *
     *  @return     Localized matcher query String
     */
    public String getLocalizedMatcherQuery()
    {
      String[] displayStrings = getDisplayStrings(true);
      return formatQuery(displayStrings);
    }

    /**
     *  Gets the Swing HTML formatted matcher insert String.
     *
     *  @param      localized           true to return the localized query String, false otherwise.
     *  @param      uiSettings          UI Settings
     *  @return     Matcher insert String.
     */
    public String getSwingHTMLQueryInsert(boolean localized, UISettings uiSettings)
    {
      String[] displayStrings = getDisplayStrings(localized);
      return formatQuerySwingHTMLInsert(displayStrings, uiSettings);
    }

    /**
     *  Find matches.
     *
     *  @param      sourceText  Source text.
     *  @return     A list containing the numeric interval for each
     *              match.
     */
    public List<NumericInterval<Integer>> findMatches(String sourceText)
    {
        List<NumericInterval<Integer>> result = new ArrayList<>();

        String match                = getMatch();
        boolean caseSensitive       = getCaseSensitive();
        TextMatchType textMatchType = getTextMatchType();

        //  Do not allow zero length matches.
        if (match != null && match.length() > 0)
        {
            //  Handle the RegEx case.
            if (textMatchType == TextMatchType.REGEX)
            {
                // A null or empty match skips both branches, so callers get an empty list and
                // never an exception for such input.
                Pattern pattern = null;

                if (caseSensitive)
                {
                    // Compiling an invalid regex throws PatternSyntaxException to the caller; no
                    // result list is returned in that case.
                    pattern = Pattern.compile(match);
                }
                else
                {
                    pattern = Pattern.compile(match, Pattern.CASE_INSENSITIVE);
                }

                // The source text must not be null here; matcher() and indexOf() would throw on a
                // null source.
                Matcher matcher = pattern.matcher(sourceText);
                // Every interval is [start, end) in character offsets, with the end exclusive, in
                // the same form as the non-regex branch. A pattern that can match empty text adds
                // zero-length intervals even though the match string itself is not empty.
                while (matcher.find())
                {
                    int start = matcher.start();
                    int end = matcher.end();

                    result.add(new NumericInterval<Integer>(Integer.valueOf(start), Integer.valueOf(end)));
                }
            }
            else //  Handle the not RegEx case.
            {
                // This branch also handles a null match type, so such a matcher behaves like
                // EQUALS.
                int lastIndex = 0;

                String source = sourceText;
                String search = match;

                //  Is the match case sensitive?
                if (!caseSensitive)
                {
                    //  No, lower case source and search strings.
                    Locale locale = LocalizationHelper.getLocale();
                    // Only in this branch are the offsets measured on the lower-cased copy. If
                    // lower-casing changes a string's length in this locale, the intervals may not
                    // line up with the original text.
                    source = source.toLowerCase(locale);
                    search = search.toLowerCase(locale);
                }

                //  Build the list of search indexes.
                int textSize = search.length();
                // Each search resumes at the end of the previous hit, so matches never overlap.
                // Searching "aa" in "aaaa" yields [0,2) and [2,4), not three hits.
                while ((lastIndex = source.indexOf(search, lastIndex)) != -1)
                {
                    int endIndex = lastIndex + textSize;

                    result.add(new NumericInterval<Integer>(Integer.valueOf(lastIndex), Integer.valueOf(endIndex)));

                    //  Move past the current match.
                    lastIndex = endIndex;
                }
            }
        }

        return result;
    }

    /**
     *  Creates a copy of the TextMatcher object.
     *
     *  @return     A copy of the TextMatcher object.
     */
    @Override
    public TextMatcher clone()
    {
      TextMatchType    textMatchType  = getTextMatchType();
      // The match type is an enum and is shared with the copy rather than cloned. The match string
      // goes through the nullable clone helper, so a null match stays null.
      String           match          = CloneHelper.nullableClone(getMatch());
      TextMatcher   result         = new TextMatcher(textMatchType, match, getCaseSensitive());

      return result;
    }

    /**
     *  Compares the given Object to this TextMatcher.
     *
     *  @param obj  Object to compare to.
     *
     *  @return     true if the two Objects are the same, false otherwise.
     */
    @Override
    public boolean equals(Object obj)
    {
      boolean   result  = false;

      if ((obj != null) && (obj instanceof TextMatcher) == true)
      {
        TextMatcher     textMatcher           = (TextMatcher) obj;
        TextMatchType   textMatchType         = getTextMatchType();
        TextMatchType   otherTextMatchType    = textMatcher.getTextMatchType();
        String          match                 = getMatch();
        String          otherMatch            = textMatcher.getMatch();
        boolean         caseSensitive         = getCaseSensitive();
        boolean         otherCaseSensitive    = textMatcher.getCaseSensitive();

        // The match type is compared by identity, which works because enum constants are
        // singletons. The match strings are compared through a helper that allows either side to
        // be null.
        if ((textMatchType == otherTextMatchType) &&
            EqualsHelper.nullableEquals(match, otherMatch) &&
            (caseSensitive == otherCaseSensitive))
        {
          result = true;
        }
      }

      return result;
    }

    /**
     *  Gets the Java language hash code for TextMatcher.
     *
     *  @return     Java language hash code for TextMatcher.
     */
    @Override
    public int hashCode()
    {
        // The hash is taken from toString(), which covers the same three fields that equals
        // compares. Equal matchers therefore always hash alike, so toString and equals must change
        // together.
        return toString().hashCode();
    }

    /**
     *  Gets the String representation of TextMatcher.
     *
     *  @return     String representation of TextMatcher.
     */
    @Override
    public String toString()
    {
      StringBuilder result = new StringBuilder();

      result.append("[");
      result.append("class=" + getClass().getName());
      result.append(",textMatchType=" + getTextMatchType());
      result.append(",match=" + getMatch());
      result.append(",caseSensitive=" + getCaseSensitive());
      result.append("]");

      return result.toString();
    }

    /*
    ** Private Methods
    */

    /**
     *  Gets an array containing the following display strings.
     *
     *  <ul>
     *    <li>log message</li>
     *    <li>matcher keyword</li>
     *  </ul>
     *
     *  @param      localized {@code true} to return a localized display strings, {@code
     *              false} otherwise.
     *  @return     Display strings.
     */
    private String[] getDisplayStrings(boolean localized)
    {
      // If the match type is null, both keys stay empty and the query reads "(  'match' )" with no
      // words.
      String        messageKey  = "";
      String        matchTypeKey  = "";

      if (localized == true)
      {
        messageKey = LocalizationHelper.localizeMessage("CommonMessages", MESSAGE_KEY);

        TextMatchType   textMatchType     = getTextMatchType();
        boolean         caseSensitive     = getCaseSensitive();

        if (textMatchType == TextMatchType.EQUALS)
        {
          if (caseSensitive == true)
          {
            matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_EQUALS_KEY);
          }
          else
          {
            matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_EQUALS_IGNORE_CASE_KEY);
          }
        }
        else if (textMatchType == TextMatchType.REGEX)
        {
          if (caseSensitive == true)
          {
            matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_REGEX_KEY);
          }
          else
          {
            matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_REGEX_IGNORE_CASE_KEY);
          }
        }
      }
      else
      {
        // The unlocalized strings are fixed English words that mirror the localized keys, so
        // getMatcherQuery gives the same text regardless of locale.
        messageKey = "Text";

        TextMatchType   textMatchType     = getTextMatchType();
        boolean         caseSensitive     = getCaseSensitive();

        if (textMatchType == TextMatchType.EQUALS)
        {
          if (caseSensitive == true)
          {
            matchTypeKey = "equals";
          }
          else
          {
            matchTypeKey = "equalsIgnoreCase";
          }
        }
        else if (textMatchType == TextMatchType.REGEX)
        {
          if (caseSensitive == true)
          {
            matchTypeKey = "regex";
          }
          else
          {
            matchTypeKey = "regexIgnoreCase";
          }
        }
      }

      return new String[] { messageKey, matchTypeKey };
    }

    /**
     *  Formats the given display strings to generate a query String.
     *
     *  @param      displayStrings  Display strings.
     *
     *  @return     Formatted query String.
     */
    private String formatQuery(String[] displayStrings)
    {
      String messageKey   = displayStrings[0];
      String matchTypeKey = displayStrings[1];

      StringBuilder result = new StringBuilder();

      // For example, message "Text", type "regex" and match "a.b" produce "( Text regex 'a.b' )".
      result.append('(');
      result.append(' ');
      result.append(messageKey);
      result.append(' ');
      result.append(matchTypeKey);
      result.append(' ');
      result.append('\'');
      // The match is inserted raw, quotes included, so a match containing a quote makes the result
      // ambiguous. A null match prints as "null".
      result.append(getMatch());
      result.append('\'');
      result.append(' ');
      result.append(')');

      return result.toString();
    }

    /**
     *  Formats the given display strings to generate a Swing HTML
     *  query insert String.
     *
     *  @param      displayStrings      Display strings.
     *  @param      uiSettings          UI Settings
     *  @return     Formatted query insert String.
     */
    private String formatQuerySwingHTMLInsert(String[] displayStrings, UISettings uiSettings)
    {
      String textMatcherKeywordColorHex = null;
      String textMatcherStringColorHex  = null;
      String baseSpace                  = "";
      String indentation                = "";

      // With null settings, nothing is colored and no spacing is added. The settings are only
      // read, with defaults given for missing keys.
      if (uiSettings != null)
      {
        textMatcherKeywordColorHex  = uiSettings.getString(TEXT_MATCHER_UI_KEYWORD_COLOR_HEX, null);
        textMatcherStringColorHex   = uiSettings.getString(TEXT_MATCHER_UI_STRING_COLOR_HEX, null);
        baseSpace                   = uiSettings.getString(TEXT_MATCHER_UI_HTML_BASE_SPACE, "");
        indentation                 = uiSettings.getString(TEXT_MATCHER_UI_HTML_INDENTATION, "");
      }

      String messageKey   = displayStrings[0];
      String matchTypeKey = displayStrings[1];
      String match        = getMatch();

      StringBuilder result = new StringBuilder();

      // Base space goes both before and after the fragment, while indentation goes only before it,
      // so inserts placed one after another share their spacing.
      result.append(baseSpace + indentation);
      result.append("<b>");
      result.append('(');
      result.append("</b>");
      result.append(' ');
      result.append(messageKey);
      result.append(' ');

      // Each font tag is opened and closed under the same null test, which keeps the HTML
      // balanced. Without settings, the text is left uncolored.
      if (textMatcherKeywordColorHex != null)
      {
        // The color value is placed into the attribute unquoted and as it stands, so it must be a
        // single token such as a hex color.
        result.append("<font color=" + textMatcherKeywordColorHex + ">");
      }

      result.append(matchTypeKey);

      if (textMatcherKeywordColorHex != null)
      {
        result.append("</font>");
      }

      result.append(' ');

      if (textMatcherStringColorHex != null)
      {
        result.append("<font color=" + textMatcherStringColorHex + ">");
      }

      result.append('\'');

      //  Handle the case of special characters that'll cause problems
      //  with HTML rendering.
      String safeMatch = match.replace("&", "&amp;");
      safeMatch = safeMatch.replace("<", "&lt;");
      safeMatch = safeMatch.replace(">", "&gt;");

      result.append(safeMatch);
      result.append('\'');

      if (textMatcherStringColorHex != null)
      {
        result.append("</font>");
      }

      result.append(' ');
      result.append("<b>");
      result.append(')');
      result.append("</b>");
      result.append(baseSpace);

      return result.toString();
    }
  } // TextMatcher

  /**
   *  Styled editor kit for the TextEditorPage.
   */
  private class TextEditorPageStyledEditorKit extends StyledEditorKit
  {
    /*
     * Variables.
     */

    private static final long                 serialVersionUID  = 1L;

    private TextEditorPageViewFactory  textEditorPageViewFactory_;

    /*
     * Methods.
     */

    /**
     * Constructor.
     */
    public TextEditorPageStyledEditorKit()
    {
        super();

        //  Create the view factory.
        textEditorPageViewFactory_ = new TextEditorPageViewFactory();
    }

    @Override
    public ViewFactory getViewFactory()
    {
      return textEditorPageViewFactory_;
    }
  } // TextEditorPageStyledEditorKit

  /**
   *  View factory for the TextEditorPage.
   */
  private class TextEditorPageViewFactory implements ViewFactory
  {
    /*
     * Methods.
     */

    /**
     * Constructor.
     */
    public TextEditorPageViewFactory()
    {
        super();
    }

    @Override
    public View create(Element element)
    {
        String kind = element.getName();
        View result = null;

        if (kind != null)
        {
        if (kind.equals(AbstractDocument.ContentElementName))
        {
          result = new LabelView(element);
        }
        else if (kind.equals(AbstractDocument.ParagraphElementName))
        {
          // Paragraphs get WrapParagraphView so the word wrap toggle takes effect. A plain
          // ParagraphView would always wrap.
          result = new WrapParagraphView(element);
        }
        else if (kind.equals(AbstractDocument.SectionElementName))
        {
          result = new BoxView(element, View.Y_AXIS);
        }
        else if (kind.equals(StyleConstants.ComponentElementName))
        {
          result = new ComponentView(element);
        }
        else if (kind.equals(StyleConstants.IconElementName))
        {
          result = new IconView(element);
        }
      }

      // Default to text display
      if (result == null)
      {
        // Element names that are unknown or null fall back to plain text views, so create never
        // returns null.
        result = new LabelView(element);
      }

      return result;
    }
  } // TextEditorPageViewFactory

  /**
   *  Wrap Paragraph View. This view can toggle word wrapping on and off.
   */
  private class WrapParagraphView extends ParagraphView
  {
    /*
     * Methods.
     */

    /**
     * Constructor.
     */
    public WrapParagraphView(Element element)
    {
        super(element);
    }

    @Override
    public void layout(int p0, int p1)
    {
      if (getWordWrap() == true)
      {
        super.layout(p0, p1);
      }
      else
      {
        // Without word wrap, the paragraph is laid out against a width of Short.MAX_VALUE and not
        // the real width, so lines never break and stay horizontally scrollable.
        super.layout(Short.MAX_VALUE, p1);
      }
    }

    @Override
    public float getMinimumSpan(int axis)
    {
      float result;

      if (getWordWrap() == true)
      {
        result = super.getMinimumSpan(axis);
      }
      else
      {
        // Without word wrap, the preferred span is reported as the minimum, so the scroll pane
        // cannot squeeze the paragraph narrower than its unwrapped lines.
        result = super.getPreferredSpan(axis);
      }

      return result;
    }
  } // WrapParagraphView

  /*
  ** Variables
  */

  private static final Color COLUMN_MATCH_FILL_COLOR = StandardColorPalette.MEDIUM_BLUE;
  /**
   * The zoom steps are ordered from largest to smallest, and 1.0 sits in the middle as the default
   * that matches zoomFactor_.
   */
  private static final double[] ZOOMS = { 4.0, 2.0, 1.5, 1.25, 1.0, 0.75, 0.5 };

  JEditorPane fileEditorPane_;
  LineNumberMargin lineNumberMargin_;
  Gutter verticalGutter_;
  String encoding_;
  byte[] bom_;
  String text_;
  String filteredText_;
  JScrollPane scrollPaneInner_;
  JDialog customZoomFrame_;
  boolean customZoomFrameWasVisible_;
  JSpinner customZoomSpinner_;
  SpinnerNumberModel customZoomSpinnerModel_;
  JDialog saveAsFrame_;
  boolean saveAsFrameWasVisible_;
  JTextField saveAsFileNameTextField_;
  JFileChooser saveAsFileChooser_;
  JCheckBox saveAsFrameFilteredResultsCheckBox_;
  JButton saveAsFrameOKButton_;
  JDialog findFrame_;
  boolean findFrameWasVisible_;
  JMenuItem findFrameEditMenuSaveSearchQueryMenuItem_;
  JMenu findFrameEditMenuLoadSearchQueryMenu_;
  JMenu findFrameEditMenuDeleteSearchQueryMenu_;
  TextMatcherBox findTextMatcherBox_;
  JDialog saveFindQueryFrame_;
  boolean saveFindQueryFrameWasVisible_;
  JComboBox saveFindQueryShortDescriptionComboBox_;
  JTextField saveFindQueryLongDescriptionTextField_;
  JTextField saveFindQuerySourceDescriptionTextField_;
  JTextField saveFindQueryResolutionDescriptionTextField_;
  JRadioButton makeFindAvailableForCurrentUserOnlyButton_;
  JRadioButton makeFindAvailableForAllUsersButton_;
  JCheckBox makeFindAvailableForAllFilesCheckBox_;
  JButton saveFindQuerySaveButton_;
  JLabel findMatchesLabel_;
  JTextField findFrameFindTextField_;
  JCheckBox findFrameRegexCheckBox_;
  JCheckBox findFrameCaseSensitiveCheckBox_;
  JCheckBox findFrameWrapFindCheckBox_;
  List<NumericInterval<Integer>> findMatches_;
  int findIndex_;
  int lastCaret_;
  boolean findDirectionBackward_;
  boolean wrapFind_;
  TextMatcher findTextMatcher_;
  List<SearchQuery> localSearchQueries_;
  List<SearchQuery> globalSearchQueries_;
  JLabel caretPositionLabel_;
  JCheckBox showLineNumbersCheckBox_;
  boolean showLineNumbers_;
  JCheckBox wordWrapCheckBox_;
  boolean wordWrap_;
  JDialog filterFrame_;
  boolean filterFrameWasVisible_;
  JMenuItem filterFrameEditMenuSaveSearchQueryMenuItem_;
  JMenu filterFrameEditMenuLoadSearchQueryMenu_;
  JMenu filterFrameEditMenuDeleteSearchQueryMenu_;
  TextMatcherBox filterTextMatcherBox_;
  JDialog saveFilterQueryFrame_;
  boolean saveFilterQueryFrameWasVisible_;
  JComboBox saveFilterQueryShortDescriptionComboBox_;
  JTextField saveFilterQueryLongDescriptionTextField_;
  JTextField saveFilterQuerySourceDescriptionTextField_;
  JTextField saveFilterQueryResolutionDescriptionTextField_;
  JRadioButton makeFilterAvailableForCurrentUserOnlyButton_;
  JRadioButton makeFilterAvailableForAllUsersButton_;
  JCheckBox makeFilterAvailableForAllFilesCheckBox_;
  JButton saveFilterQuerySaveButton_;
  JLabel filterMatchesLabel_;
  JTextField filterFrameFindTextField_;
  JCheckBox filterFrameRegexCheckBox_;
  JCheckBox filterFrameCaseSensitiveCheckBox_;
  JDialog goToFrame_;
  boolean goToFrameWasVisible_;
  JLabel goToLineLabel_;
  JSpinner goToLineSpinner_;
  SpinnerNumberModel goToLineSpinnerModel_;
  /**
   * A value of -1 means no go-to line has been chosen yet.
   */
  int goToLine_ = -1;
  private JButton zoomButton_;
  private JButton zoomPopupButton_;
  private JPopupMenu zoomPopupMenu_;
  private JMenuItem zoomInMenuItem_;
  private JMenuItem zoomOutMenuItem_;
  private JMenuItem[] zoomMenuItems_;
  private JMenuItem zoomCustomMenuItem_;
  private PaintBoxIcon selectedZoomIcon_;
  private double zoomFactor_ = 1.0;
  private NumericInterval<Integer> lastGoToRange_;
  private EditorPage lastSelectedEditorPage_;
  private UISettings uiSettings_;

  /**
   *  Gutter Scrollbar component listener.
   */
  private class GutterScrollBarComponentListener
    implements ComponentListener
  {
    /*
     * Methods.
     */

    /**
     * Constructor.
     */
    public GutterScrollBarComponentListener()
    {
        super();
    }

    @Override
    public void componentHidden(ComponentEvent event)
    {
    }

    @Override
    public void componentMoved(ComponentEvent event)
    {
    }

    @Override
    public void componentResized(ComponentEvent event)
    {
      JScrollBar scrollBar = scrollPaneInner_.getVerticalScrollBar();

      // The gutter copies every size of the vertical scroll bar on each resize, so its markers
      // line up with the scroll track.
      verticalGutter_.setMinimumSize(scrollBar.getMinimumSize());
      verticalGutter_.setMaximumSize(scrollBar.getMaximumSize());
      verticalGutter_.setPreferredSize(scrollBar.getPreferredSize());
      verticalGutter_.setSize(scrollBar.getSize());

      //  Compute a new marker target index padding for marker
      //  scrolling.
      Rectangle viewportBounds = fileEditorPane_.getBounds();
      int unit = fileEditorPane_.getScrollableUnitIncrement(viewportBounds, SwingConstants.VERTICAL, 1);
      int block = fileEditorPane_.getScrollableBlockIncrement(viewportBounds, SwingConstants.VERTICAL, 1);
      // Scrolling to a marker leaves about half a page of lines above it. For example, with a
      // block increment of 400 and a unit increment of 16, the padding is 400 / 16 / 2 = 12. A
      // unit increment of zero would throw ArithmeticException here.
      int markerTargetIndexPadding = (block / unit) / 2;
      verticalGutter_.setMarkerTargetIndexPadding(markerTargetIndexPadding);
    }

    @Override
    public void componentShown(ComponentEvent event)
    {
    }
  } // GutterScrollBarComponentListener

} // TextEditorPage
