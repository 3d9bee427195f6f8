/*
 * Shows items from the subclass's getData in a non-editable Combo and maps the selected text back
 * to an item: initControl fills the combo through load, getItemText gives each item's label, and
 * getValue and setValue compare labels.
 */
package ee.raldaro.widget.form;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class TextListDataType<T> implements DataType {

    private Combo control;
    private String error;
    private List<T> data;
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
        String text = control.getText();
        if (!text.equals(""))
            for (T item : data) {
                // Returns the first item whose label equals the combo text, so items that share a
                // label resolve to the earliest one.
                if (text.equals(getItemText(item)))
                    return item;
            }
        return null;
    }

    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        String[] items = control.getItems();
        for (int i = 0; i < items.length; i++) {
            String item = items[i];
            // The value is matched by its label; a value with no matching entry leaves the current
            // selection unchanged.
            if (item.equals(getItemText((T)value))) {
                control.select(i);
                break;
            }
        }
    }

    public void initControl(Composite composite, final ModifiedCallback callback) {
        control = new Combo(composite, SWT.READ_ONLY);

        if(readOnly)
            control.setEnabled(!readOnly);

        control.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent e) {
                callback.modified(control);
            }
        });

        load(getData());
    }

    /**
     * Can be called again to replace the items; the first item is selected, or none if data is
     * empty.
     */
    public void load(List<T> data) {
        this.data = data;
        control.removeAll();
        for (T item : data) {
            control.add(getItemText(item));
        }
        if (data.size() > 0)
            control.select(0);
    }

    protected abstract List<T> getData();

    /**
     * Subclasses override this to change labels; null maps to the empty string.
     */
    protected String getItemText(T item) {
        return item != null ? item.toString() : "";
    }

    public void setReadOnly(boolean readOnly){
        this.readOnly = readOnly;
    }
}
