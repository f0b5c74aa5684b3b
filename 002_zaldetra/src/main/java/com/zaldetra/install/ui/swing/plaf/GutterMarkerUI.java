package com.zaldetra.install.ui.swing.plaf;

import javax.swing.plaf.ComponentUI;

/**  
 * GutterMarkerUI
 * 
 * Abstract ComponentUI subclass for <code>GutterMarker</code> UI rendering.
 * 
 * @see  com.zaldetra.install.ui.swing.plaf.basic.BasicGutterMarkerUI
 * 
 */

public abstract class GutterMarkerUI extends ComponentUI
{
}
