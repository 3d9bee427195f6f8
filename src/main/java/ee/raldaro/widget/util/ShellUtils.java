/*
 * Centres a shell over its parent shell's bounds, or over the whole display when it has none.
 */
package ee.raldaro.widget.util;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;

public class ShellUtils {
	
	public static void moveToCentre(Shell self) {
		Rectangle parentBounds;
		if (self.getParent()!=null) {
			parentBounds = self.getParent().getBounds();
		}
		else {
			parentBounds = self.getDisplay().getBounds();
		}
		Point mySize = self.getSize();
		// Integer division truncates, so a parent at x=0 with width 801 and a shell of width 300
		// gives x = 400 - 150 = 250.
		self.setLocation(parentBounds.x + parentBounds.width/2 - mySize.x/2, parentBounds.y + parentBounds.height/2 - mySize.y/2);
	}
}
