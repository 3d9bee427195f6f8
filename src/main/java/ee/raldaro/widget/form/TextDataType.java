/*
 * Edits single-line text in a bordered Text with optional length bounds: validateControl checks
 * the length, getError returns the message of the last failed check, and each edit is passed to
 * the callback.
 */
package ee.raldaro.widget.form;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class TextDataType implements DataType{

    private Text control;
    private int minLength;
    private int maxLength;
    private String error;
    private boolean readOnly;

    public TextDataType(int minLength, int maxLength) {
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    /**
     * Sets the flag before initControl, the only place it is read, so the field starts
     * non-editable.
     */
    public TextDataType(boolean readOnly){
        this.readOnly = readOnly;
    }

    public TextDataType() {}

    public int getMinLength() {
        return minLength;
    }

    /**
     * The bounds are read on each validateControl call, so changing them takes effect at the next
     * validation.
     */
    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public Control getControl() {
        return control;
    }

    public boolean validateControl() {
        String text = control.getText();
        if (text.length() < minLength) {
            error = "Minimal length exceeded!";
            return false;
        }
        // A maxLength of 0 disables this check; for example, minLength 2 and maxLength 5 accept
        // "abc" but reject "a" and "abcdef".
        if (maxLength != 0 && text.length() > maxLength) {
            error = "Maximal length exceeded!";
            return false;
        }
        return true;
    }

    public String getError() {
        return error;
    }

    public Object getValue() {
        String text = control.getText();
        return !text.equals("") ? text : null;
    }

    public void setValue(Object value) {
        // Any value is shown with toString; null clears the field, which then reads back as null.
        control.setText(value != null ? value.toString() : "");
    }

    public void initControl(Composite composite, final ModifiedCallback callback){
        control = new Text(composite, SWT.BORDER);

        if(readOnly)
            control.setEditable(!readOnly);

        control.addModifyListener(new ModifyListener(){

            public void modifyText(ModifyEvent e){
                callback.modified(control);
            }
        });
    }
}
