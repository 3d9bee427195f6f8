/*
 * Displays a value as label text created through Labels; a label is not editable, so the callback
 * and the read-only flag are ignored and validation always passes.
 */
package ee.raldaro.widget.form;

import ee.raldaro.widget.util.Labels;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class LabelDataType implements DataType {

    private Label control;
    private String error;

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
        // Empty text reads back as null, so setValue(null) followed by getValue() returns null.
        return !text.equals("") ? text : null;
    }

    public void setValue(Object value) {
        control.setText(value != null ? value.toString() : "");
    }

    public void initControl(Composite composite, ModifiedCallback callback) {
        control = Labels.createLabel(composite);
    }

    public void setReadOnly(boolean readOnly){
        // do nothing
    }
}
