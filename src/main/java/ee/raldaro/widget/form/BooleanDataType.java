/*
 * Wraps an SWT check box as a form field: initControl builds the box and forwards each selection
 * to the callback, and getValue and setValue move a Boolean in and out of it.
 */
package ee.raldaro.widget.form;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class BooleanDataType implements DataType {

    private Button control;
    private String error;
    private boolean readOnly;

    public Control getControl() {
        return control;
    }

    public String getError() {
        return error;
    }

    public Object getValue() {
        return control.getSelection();
    }

    public void initControl(Composite content, final ModifiedCallback callback) {
        control = new Button(content, SWT.CHECK);
        control.setText("");

        // readOnly is read only here, so setReadOnly must come before initControl for the box to
        // be disabled.
        if(readOnly)
            control.setEnabled(!readOnly);

        control.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                callback.modified(control);
            }
        });
    }

    public void setValue(Object value) {
        // Null unchecks the box; any other value must be a Boolean or the cast throws.
        control.setSelection(value != null ? (Boolean)value : false);
    }

    public boolean validateControl() {
        return true;
    }

    public void setReadOnly(boolean readOnly){
        this.readOnly = readOnly;
    }
}
