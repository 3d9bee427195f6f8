/*
 * Edits a number in a bordered Text: allowDecimal chooses parsing with Double or Integer,
 * validateControl checks that the text parses, and getValue returns the parsed number, with empty
 * text meaning no value.
 */
package ee.raldaro.widget.form;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class NumberDataType implements DataType {

    private Text control;
    /**
     * True by default; the one-argument constructor can restrict input to integers.
     */
    private boolean allowDecimal = true;
    private String error;
    private boolean readOnly;

    public NumberDataType() {}

    public NumberDataType(boolean allowDecimal) {
        this.allowDecimal = allowDecimal;
    }

    public Control getControl() {
        return control;
    }

    public boolean validateControl() {
        String text = control.getText();
        // Empty text is always valid, so the field is optional.
        if (!text.equals("")) {
            try {
                if (allowDecimal)
                    Double.valueOf(text);
                else
                    Integer.valueOf(text);
                return true;
            }
            catch (NumberFormatException e) {
                // With allowDecimal false, "1.5" fails Integer.valueOf and the message is stored
                // here for getError; a later valid text does not clear it.
                error = "Number format exception " + e.getMessage();
                return false;
            }
        }
        return true;
    }

    public String getError() {
        return error;
    }

    public Object getValue() {
        String text = control.getText();
        if (!text.equals("")) {
            try {
                if (allowDecimal)
                    return Double.valueOf(text);
                return Integer.valueOf(text);
            }
            catch (NumberFormatException e) {
                // Unparsable text reads as the Integer 0, unlike empty text, which reads as null.
                return 0;
            }
        }
        return null;
    }

    public void setValue(Object value) {
        control.setText(value != null ? value.toString() : "");
    }

    public void initControl(Composite composite, final ModifiedCallback callback) {
        control = new Text(composite, SWT.BORDER);

        // Applied only if setReadOnly came before initControl.
        if(readOnly)
            control.setEditable(!readOnly);

        control.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent e) {
                callback.modified(control);
            }
        });
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
