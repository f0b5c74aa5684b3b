/*
 * Holds shared java.awt.Color constants, each built from red, green and blue components in the 0
 * to 255 range, and two arrays that gather them into ordered palettes. These Color fields are
 * created with new, so they are not compile-time constants and are set in declaration order when
 * the interface is initialized. Each array is declared after every constant it lists, so each of
 * its slots points at an already built Color and never at null.
 */
package com.zaldetra.install.ui;

import java.awt.Color;

/**
 * The standard color palette that should be used for all processes.
 *
 */
public interface StandardColorPalette {
  /**
   * Alpha is left at the Color default of 255, fully opaque, and this holds for every constant in
   * this interface.
   */
  public static final Color LOGO_BLUE = new Color(0, 66, 126);

  public static final Color LOGO_GREY = new Color(166, 166, 166);

  public static final Color LIGHT_ORANGE = new Color(255, 187, 55);

  public static final Color MEDIUM_ORANGE = new Color(227, 97, 20);

  public static final Color DARK_ORANGE = new Color(79, 16, 16);

  public static final Color LIGHT_YELLOW = new Color(255, 234, 85);

  public static final Color MEDIUM_YELLOW = new Color(232, 165, 7);

  public static final Color DARK_YELLOW = new Color(76, 49, 21);

  public static final Color LIGHT_GREEN = new Color(255, 250, 124);

  public static final Color MEDIUM_GREEN = new Color(110, 158, 0);

  public static final Color DARK_GREEN = new Color(43, 54, 12);

  public static final Color LIGHT_TEAL = new Color(160, 214, 200);

  public static final Color MEDIUM_TEAL = new Color(64, 131, 125);

  public static final Color DARK_TEAL = new Color(25, 50, 45);

  public static final Color LIGHT_BLUE = new Color(116, 205, 232);

  public static final Color MEDIUM_BLUE = new Color(0, 105, 165);

  public static final Color DARK_BLUE = new Color(6, 35, 64);

  /**
   * The four PUTTY values step down from 217 to 66 in red, and red always equals green.
   */
  public static final Color PUTTY_1 = new Color(217, 217, 210);

  public static final Color PUTTY_2 = new Color(153, 153, 130);

  public static final Color PUTTY_3 = new Color(102, 102, 87);

  public static final Color PUTTY_4 = new Color(66, 66, 46);

  /**
   * ACTIVATED_ORANGE is the last standard constant and fills index 21 of COLOR_PALETTE, which
   * gives that array 22 entries in declaration order.
   */
  public static final Color ACTIVATED_ORANGE = new Color(255, 51, 17);

  /**
   * Standard color palette.
   */
  public static final Color[] COLOR_PALETTE = new Color[] {
    StandardColorPalette.LOGO_BLUE, StandardColorPalette.LOGO_GREY,
    StandardColorPalette.LIGHT_ORANGE, StandardColorPalette.MEDIUM_ORANGE,
    StandardColorPalette.DARK_ORANGE, StandardColorPalette.LIGHT_YELLOW,
    StandardColorPalette.MEDIUM_YELLOW, StandardColorPalette.DARK_YELLOW,
    StandardColorPalette.LIGHT_GREEN, StandardColorPalette.MEDIUM_GREEN,
    StandardColorPalette.DARK_GREEN, StandardColorPalette.LIGHT_TEAL,
    StandardColorPalette.MEDIUM_TEAL, StandardColorPalette.DARK_TEAL,
    StandardColorPalette.LIGHT_BLUE, StandardColorPalette.MEDIUM_BLUE,
    StandardColorPalette.DARK_BLUE, StandardColorPalette.PUTTY_1,
    StandardColorPalette.PUTTY_2, StandardColorPalette.PUTTY_3,
    StandardColorPalette.PUTTY_4, StandardColorPalette.ACTIVATED_ORANGE
  };

  /**
   * The eleven CUI constants from here on make up CUI_COLOR_PALETTE in declaration order, with
   * CUI_BLUE_MEDIUM_DARKEST at index 0 and CUI_YELLOW_FOCUS at index 10.
   */
  public static final Color CUI_BLUE_MEDIUM_DARKEST = new Color(91, 112, 124);

  public static final Color CUI_BLUE_MEDIUM_MEDIUM = new Color(116, 159, 189);

  public static final Color CUI_BLUE_MEDIUM_LIGHTEST = new Color(192, 213,
    227);

  public static final Color CUI_GRAY_MEDIUMDARK = new Color(101, 102, 102);

  public static final Color CUI_GRAY_LIGHT = new Color(194, 196, 196);

  public static final Color CUI_GRAY_LIGHTER = new Color(235, 235, 235);

  public static final Color CUI_GRAY_LIGHTEST = new Color(239, 243, 245);

  public static final Color CUI_TITLE_BACKGROUND = new Color(16, 117, 189);

  public static final Color CUI_DESKTOP_BACKGROUND = new Color(212, 223, 229);

  /**
   * Uses the same components as CUI_BLUE_MEDIUM_LIGHTEST, 192, 213 and 227, but is a separate
   * object, so Color.equals reports the two as equal while == does not.
   */
  public static final Color CUI_SELECTED_TEXT_BACKGROUND = new Color(192, 213,
    227);

  public static final Color CUI_YELLOW_FOCUS = new Color(255, 223, 63);

  /**
   * CUI color palette.
   */
  public static final Color[] CUI_COLOR_PALETTE = new Color[] {
    StandardColorPalette.CUI_BLUE_MEDIUM_DARKEST,
    StandardColorPalette.CUI_BLUE_MEDIUM_MEDIUM,
    StandardColorPalette.CUI_BLUE_MEDIUM_LIGHTEST,
    StandardColorPalette.CUI_GRAY_MEDIUMDARK,
    StandardColorPalette.CUI_GRAY_LIGHT, StandardColorPalette.CUI_GRAY_LIGHTER,
    StandardColorPalette.CUI_GRAY_LIGHTEST,
    StandardColorPalette.CUI_TITLE_BACKGROUND,
    StandardColorPalette.CUI_DESKTOP_BACKGROUND,
    StandardColorPalette.CUI_SELECTED_TEXT_BACKGROUND,
    StandardColorPalette.CUI_YELLOW_FOCUS
  };
}
