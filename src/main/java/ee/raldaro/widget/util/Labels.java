/*
 * Static factory overloads that create SWT Label widgets: each overload reaches the (parent,
 * style) form, the only constructor call, and then sets bounds and text on the result.
 */
package ee.raldaro.widget.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class Labels {
	
	public static Label createLabel(Composite parent) {
		return createLabel(parent, SWT.NONE);
	}
	
	/**
	 * Unlike the matching Buttons overload, this goes through the three-argument caption overload
	 * with SWT.NONE, not through the one-argument form.
	 */
	public static Label createLabel(Composite parent, String caption) {
		return createLabel(parent, SWT.NONE, caption);
	}
	
	public static Label createLabel(Composite parent, int style) {
		return new Label(parent, style);
	}
	
	public static Label createLabel(Composite parent, int style, Rectangle bounds) {
		Label label = createLabel(parent, style);
		label.setBounds(bounds);
		return label;
	}
	
	public static Label createLabel(Composite parent, int style, String caption) {
		Label label = createLabel(parent, style);
		label.setText(caption);
		return label;
	}
	
	public static Label createLabel(Composite parent, int style, Rectangle bounds, String caption) {
		Label label = createLabel(parent, style, bounds);
		label.setText(caption);
		return label;
	}

}
