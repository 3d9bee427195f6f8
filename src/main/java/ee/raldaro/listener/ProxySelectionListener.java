package ee.raldaro.listener;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Selection listener which forwards both selection and default selection to the handler method.
 *
 */
public class ProxySelectionListener extends ProxyListener implements SelectionListener {

    public ProxySelectionListener(Object handler, String event) {
        super(handler, event);
    }

    /**
     * Default selection, such as Enter or a double click, reaches the same handler method as plain
     * selection.
     */
    public void widgetDefaultSelected(SelectionEvent e) {
        widgetSelected(e);
    }

    public void widgetSelected(SelectionEvent e) {
        // The SelectionEvent is passed as the Object argument when the handler takes one.
        super.handleEvent(e);
    }
}
