package com.zaldetra.install.utility.text.html;

/**
 * Contains the names of HTML tags, 
 * in alphabetical order of the tag name.
 */
public interface HTMLTagNames
{

   /**
    * HTML structure tag <code>a</code>.
    */
   public static final String A_TAG = "a";

   /**
    * HTML structure tag <code>abbr</code>.
    */
   public static final String ABBR_TAG = "abbr";

   /**
    * HTML structure tag <code>acronym</code>.
    */
   public static final String ACRONYM_TAG = "acronym";

   /**
    * HTML structure tag <code>address</code>.
    */
   public static final String ADDRESS_TAG = "address";

   /**
    * HTML structure tag <code>applet</code>.
    */
   public static final String APPLET_TAG = "applet";

   /**
    * HTML structure tag <code>area</code>.
    */
   public static final String AREA_TAG = "area";

   /**
    * HTML structure tag <code>b</code>.
    */
   public static final String B_TAG = "b";

   /**
    * HTML structure tag <code>base</code>.
    */
   public static final String BASE_TAG = "base";

   /**
    * HTML structure tag <code>basefont</code>.
    */
   public static final String BASEFONT_TAG = "basefont";

   /**
    * HTML structure tag <code>bdo</code>.
    */
   public static final String BDO_TAG = "bdo";

   /**
    * HTML structure tag <code>big</code>.
    */
   public static final String BIG_TAG = "big";

   /**
    * HTML structure tag <code>blockquote</code>.
    */
   public static final String BLOCKQUOTE_TAG = "blockquote";

   /**
    * HTML structure tag <code>body</code>.
    */
   public static final String BODY_TAG = "body";

   /**
    * HTML structure tag <code>br</code>.
    */
   public static final String BR_TAG = "br";

   /**
    * HTML structure tag <code>button</code>.
    */
   public static final String BUTTON_TAG = "button";

   /**
    * HTML structure tag <code>caption</code>.
    */
   public static final String CAPTION_TAG = "caption";

   /**
    * HTML structure tag <code>center</code>.
    */
   public static final String CENTER_TAG = "center";

   /**
    * HTML structure tag <code>cite</code>.
    */
   public static final String CITE_TAG = "cite";

   /**
    * HTML structure tag <code>code</code>.
    */
   public static final String CODE_TAG = "code";

   /**
    * HTML structure tag <code>col</code>.
    */
   public static final String COL_TAG = "col";

   /**
    * HTML structure tag <code>colgroup</code>.
    */
   public static final String COLGROUP_TAG = "colgroup";

   /**
    * HTML structure tag <code>dd</code>.
    */
   public static final String DD_TAG = "dd";

   /**
    * HTML structure tag <code>del</code>.
    */
   public static final String DEL_TAG = "del";

   /**
    * HTML structure tag <code>dfn</code>.
    */
   public static final String DFN_TAG = "dfn";

   /**
    * HTML structure tag <code>dir</code>.
    */
   public static final String DIR_TAG = "dir";

   /**
    * HTML structure tag <code>div</code>.
    */
   public static final String DIV_TAG = "div";

   /**
    * HTML structure tag <code>dl</code>.
    */
   public static final String DL_TAG = "dl";

   /**
    * HTML structure tag <code>dt</code>.
    */
   public static final String DT_TAG = "dt";

   /**
    * HTML structure tag <code>em</code>.
    */
   public static final String EM_TAG = "em";

   /**
    * HTML structure tag <code>fieldset</code>.
    */
   public static final String FIELDSET_TAG = "fieldset";

   /**
    * HTML structure tag <code>font</code>.
    */
   public static final String FONT_TAG = "font";

   /**
    * HTML structure tag <code>form</code>.
    */
   public static final String FORM_TAG = "form";

   /**
    * HTML structure tag <code>frame</code>.
    */
   public static final String FRAME_TAG = "frame";

   /**
    * HTML structure tag <code>frame</code>.
    */
   public static final String FRAMESET_TAG = "frameset";

   /**
    * HTML structure tag <code>h1</code>.
    */
   public static final String H1_TAG = "h1";

   /**
    * HTML structure tag <code>h2</code>.
    */
   public static final String H2_TAG = "h2";

   /**
    * HTML structure tag <code>h3</code>.
    */
   public static final String H3_TAG = "h3";

   /**
    * HTML structure tag <code>h4</code>.
    */
   public static final String H4_TAG = "h4";

   /**
    * HTML structure tag <code>h5</code>.
    */
   public static final String H5_TAG = "h5";

   /**
    * HTML structure tag <code>h6</code>.
    */
   public static final String H6_TAG = "h6";

   /**
    * HTML structure tag <code>head</code>.
    */
   public static final String HEAD_TAG = "head";

   /**
    * HTML structure tag <code>hr</code>.
    */
   public static final String HR_TAG = "hr";

   /**
    * HTML structure tag <code>html</code>.
    */
   public static final String HTML_TAG = "html";

   /**
    * HTML structure tag <code>i</code>.
    */
   public static final String I_TAG = "i";

   /**
    * HTML structure tag <code>iframe</code>.
    */
   public static final String IFRAME_TAG = "iframe";

   /**
    * HTML structure tag <code>img</code>.
    */
   public static final String IMG_TAG = "img";

   /**
    * HTML structure tag <code>input</code>.
    */
   public static final String INPUT_TAG = "input";

   /**
    * HTML structure tag <code>ins</code>.
    */
   public static final String INS_TAG = "ins";

   /**
    * HTML structure tag <code>isindex</code>.
    */
   public static final String ISINDEX_TAG = "isindex";

   /**
    * HTML structure tag <code>kbd</code>.
    */
   public static final String KBD_TAG = "kbd";

   /**
    * HTML structure tag <code>label</code>.
    */
   public static final String LABEL_TAG = "label";

   /**
    * HTML structure tag <code>legend</code>.
    */
   public static final String LEGEND_TAG = "legend";

   /**
    * HTML structure tag <code>li</code>.
    */
   public static final String LI_TAG = "li";

   /**
    * HTML structure tag <code>link</code>.
    */
   public static final String LINK_TAG = "link";

   /**
    * HTML structure tag <code>map</code>.
    */
   public static final String MAP_TAG = "map";

   /**
    * HTML structure tag <code>menu</code>.
    */
   public static final String MENU_TAG = "menu";

   /**
    * HTML structure tag <code>meta</code>.
    */
   public static final String META_TAG = "meta";

   /**
    * HTML structure tag <code>noframes</code>.
    */
   public static final String NOFRAMES_TAG = "noframes";

   /**
    * HTML structure tag <code>noscript</code>.
    */
   public static final String NOSCRIPT_TAG = "noscript";

   /**
    * HTML structure tag <code>object</code>.
    */
   public static final String OBJECT_TAG = "object";

   /**
    * HTML structure tag <code>ol</code>.
    */
   public static final String OL_TAG = "ol";

   /**
    * HTML structure tag <code>optgroup</code>.
    */
   public static final String OPTGROUP_TAG = "optgroup";

   /**
    * HTML structure tag <code>option</code>.
    */
   public static final String OPTION_TAG = "option";

   /**
    * HTML structure tag <code>p</code>.
    */
   public static final String P_TAG = "p";

   /**
    * HTML structure tag <code>param</code>.
    */
   public static final String PARAM_TAG = "param";

   /**
    * HTML structure tag <code>pre</code>.
    */
   public static final String PRE_TAG = "pre";

   /**
    * HTML structure tag <code>q</code>.
    */
   public static final String Q_TAG = "q";

   /**
    * HTML structure tag <code>s</code>.
    */
   public static final String S_TAG = "s";

   /**
    * HTML structure tag <code>samp</code>.
    */
   public static final String SAMP_TAG = "samp";

   /**
    * HTML structure tag <code>script</code>.
    */
   public static final String SCRIPT_TAG = "script";

   /**
    * HTML structure tag <code>select</code>.
    */
   public static final String SELECT_TAG = "select";

   /**
    * HTML structure tag <code>small</code>.
    */
   public static final String SMALL_TAG = "small";

   /**
    * HTML structure tag <code>span</code>.
    */
   public static final String SPAN_TAG = "span";

   /**
    * HTML structure tag <code>strike</code>.
    */
   public static final String STRIKE_TAG = "strike";

   /**
    * HTML structure tag <code>strong</code>.
    */
   public static final String STRONG_TAG = "strong";

   /**
    * HTML structure tag <code>style</code>.
    */
   public static final String STYLE_TAG = "style";

   /**
    * HTML structure tag <code>sub</code>.
    */
   public static final String SUB_TAG = "sub";

   /**
    * HTML structure tag <code>sup</code>.
    */
   public static final String SUP_TAG = "sup";

   /**
    * HTML structure tag <code>table</code>.
    */
   public static final String TABLE_TAG = "table";

   /**
    * HTML structure tag <code>tbody</code>.
    */
   public static final String TBODY_TAG = "tbody";

   /**
    * HTML structure tag <code>td</code>.
    */
   public static final String TD_TAG = "td";

   /**
    * HTML structure tag <code>textarea</code>.
    */
   public static final String TEXTAREA_TAG = "textarea";

   /**
    * HTML structure tag <code>tfoot</code>.
    */
   public static final String TFOOT_TAG = "tfoot";

   /**
    * HTML structure tag <code>th</code>.
    */
   public static final String TH_TAG = "th";

   /**
    * HTML structure tag <code>thead</code>.
    */
   public static final String THEAD_TAG = "thead";

   /**
    * HTML structure tag <code>title</code>.
    */
   public static final String TITLE_TAG = "title";

   /**
    * HTML structure tag <code>tr</code>.
    */
   public static final String TR_TAG = "tr";

   /**
    * HTML structure tag <code>tt</code>.
    */
   public static final String TT_TAG = "tt";

   /**
    * HTML structure tag <code>u</code>.
    */
   public static final String U_TAG = "u";

   /**
    * HTML structure tag <code>ul</code>.
    */
   public static final String UL_TAG = "ul";

   /**
    * HTML structure tag <code>var</code>.
    */
   public static final String VAR_TAG = "var";

}
