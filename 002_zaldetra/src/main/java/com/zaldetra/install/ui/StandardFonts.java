/*
 * Gathers font family names as string constants for building java.awt.Font instances. If a family
 * is not installed on the host, Font falls back to a default logical font, so a value only takes
 * effect where that family is present.
 */
package com.zaldetra.install.ui;

/**
 * The standard font names.
 */
public interface StandardFonts {
  /**
   * Each value is matched against the family names that the platform reports, so spelling and
   * spacing must match exactly.
   */
  public static final String FONT_NAME_TAHOMA = "Tahoma";

  public static final String FONT_NAME_UNIVERS_LIGHT = "Univers 45 Light";

  public static final String FONT_NAME_UNIVERS_LIGHT_CONDENSED =
      "Univers 47 CondensedLight";

  public static final String FONT_NAME_UNIVERS_ROMAN = "Univers 55";

  public static final String FONT_NAME_UNIVERS_ROMAN_CONDENSED =
    "Univers 57 Condensed";

  public static final String FONT_NAME_UNIVERS_BOLD = "Univers 45 Light";

  public static final String FONT_NAME_UNIVERS_BOLD_CONDENSED =
    "Univers 47 CondensedLight";

  public static final String FONT_NAME_UNIVERS_BLACK = "Univers 75 Black";

  public static final String FONT_NAME_SUBSTITUTE_UNIVERS_BLACK =
    "Univers BlackExt";

  public static final String FONT_NAME_TRADE_GOTHIC_LH_BOLD_EXTENDED =
    "Trade Gothic LH Bold Extended";

  public static final String FONT_NAME_BC_39_HI_TALL_HR = "BC 39 HI Tall HR";

  public static final String FONT_NAME_MYRIAD_PRO = "Myriad Pro";
}
