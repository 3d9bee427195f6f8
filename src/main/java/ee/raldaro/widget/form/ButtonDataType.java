/*
 * Shows a value as the text of a button built by Buttons, with no change callback and no
 * validation; empty button text reads back as null.
 */
package ee.raldaro.widget.form;

import ee.raldaro.widget.util.Buttons;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ButtonDataType implements DataType {

    private Button control;
    private boolean readOnly;

    public Control getControl() {
        return control;
    }

    public String getError() {
        return null;
    }

    public Object getValue() {
        String text = control.getText();
        return !text.equals("") ? text : null;
    }

    public void initControl(Composite content, final ModifiedCallback callback) {
        control = Buttons.createButton(content);

        // Takes effect only if setReadOnly was called before initControl.
        if(readOnly)
            control.setEnabled(!readOnly);
    }

    public void setValue(Object value) {
        // Any value is shown through toString, and null as empty text.
        control.setText(value != null ? value.toString() : "");
    }

    public boolean validateControl() {
        return true;
    }

    public void setReadOnly(boolean readOnly){
        this.readOnly = readOnly;
    }
}
