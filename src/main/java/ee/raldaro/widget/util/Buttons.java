/*
 * Static factory overloads that create SWT Button widgets: every overload ends in the (parent,
 * style) form, the only place a Button is constructed, and then sets text and bounds on the
 * returned widget.
 */
package ee.raldaro.widget.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class Buttons {
	
	/**
	 * SWT.NONE adds no style bits, so the button's style is left to SWT's defaults.
	 */
	public static Button createButton(Composite parent) {
		return createButton(parent, SWT.NONE);
	}
	
	public static Button createButton(Composite parent, String caption) {
		Button button = createButton(parent);
		button.setText(caption);
		return button;
	}
	
	public static Button createButton(Composite parent, int style) {
		return new Button(parent, style);
	}
	
	public static Button createButton(Composite parent, int style, Rectangle bounds) {
		Button button = createButton(parent, style);
		button.setBounds(bounds);
		return button;
	}
	
	public static Button createButton(Composite parent, int style, String caption) {
		Button button = createButton(parent, style);
		button.setText(caption);
		return button;
	}
	
	/**
	 * Caption is set before bounds here, while the matching Labels overload applies bounds first.
	 */
	public static Button createButton(Composite parent, int style, Rectangle bounds, String caption) {
		Button button = createButton(parent, style, caption);
		button.setBounds(bounds);
		return button;
	}
}
