/*
 * Lets the user pick several items from a bordered, scrolling multi-select SWT List and maps the
 * selected labels back to items: load fills the list from getData, getItemText labels each item,
 * and getValue and setValue convert between the selection and collections of items. getData
 * returns an empty list unless a subclass overrides it.
 */
package ee.raldaro.widget.form;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;

public class TextMultiselectDataType implements DataType {

    private List control;

    private String error;

    /**
     * Items in list order; it must hold the same objects whose labels were added, because getValue
     * matches against it.
     */
    private java.util.List<?> data;

    private boolean readOnly;

    public Control getControl() {
        return control;
    }

    public boolean validateControl() {
        return true;
    }

    public String getError() {
        return error;
    }

    public Object getValue() {

        // Stays null when nothing is selected, so getValue returns null rather than an empty list.
        java.util.List<Object> result = null;

        String[] texts = control.getSelection();
        if (texts != null && texts.length != 0) {

            result = new ArrayList<Object>();
            // Results follow the order of data, not of the selection; for example, selecting "b"
            // then "a" from items a, b returns [a, b].
            for (Object item : data)
                for (int i = 0; i < texts.length; i++) {
                    String text = texts[i];
                    if (text.equals(getItemText(item)))
                        result.add(item);
                }
        }
        return result;
    }

    public void setValue(Object value) {
        // A null value clears the selection. Any other value must be a Collection, or a
        // ClassCastException is thrown.
        control.deselectAll();
        if (value != null) {
            Collection<?> values = (Collection<?>) value;
            String[] items = control.getItems();
            for (Object object : values) {
                for (int i = 0; i < items.length; i++) {
                    String item = items[i];
                    if (item.equals(getItemText(object))) {
                        // Values without a matching entry are skipped.
                        control.select(i);
                        break;
                    }
                }
            }
        }
    }

    public void initControl(Composite composite, final ModifiedCallback callback) {
        control = new List(composite, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);

        // Applies only if setReadOnly was called before initControl.
        if(readOnly)
            control.setEnabled(!readOnly);

        control.addSelectionListener(new SelectionListener() {

            public void widgetSelected(SelectionEvent e) {
                callback.modified(control);
            }

            // A default selection (double-click or Enter) is handled like a normal selection.
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }
        });

        load(getData());
    }

    /**
     * Replaces all entries, and the existing selection is dropped with them.
     */
    public void load(java.util.List<?> data) {
        this.data = data;
        control.removeAll();
        for (Object item : data) {
            control.add(getItemText(item));
        }
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    protected java.util.List<?> getData() {
        return new ArrayList<Object>();
    }

    protected String getItemText(Object item) {
        return item != null ? item.toString() : "";
    }
}
