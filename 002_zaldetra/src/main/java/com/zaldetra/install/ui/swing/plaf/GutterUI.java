package com.zaldetra.install.ui.swing.plaf;

import javax.swing.plaf.ComponentUI;

/**  
 * GutterUI
 * 
 * Abstract ComponentUI subclass for <code>Gutter</code> UI rendering.
 * 
 * @see  com.zaldetra.install.ui.swing.plaf.basic.BasicGutterUI
 * 
 */

public abstract class GutterUI extends ComponentUI 
{
}
