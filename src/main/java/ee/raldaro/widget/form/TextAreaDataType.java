/*
 * Edits multi-line text in a wrapping, vertically scrolling StyledText, checks its length against
 * a minimum and an optional maximum, and reports each change to the callback; empty text reads
 * back as null.
 */
package ee.raldaro.widget.form;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class TextAreaDataType implements DataType {
    private StyledText control;
    private int minLength;
    /**
     * Zero means no upper limit; the no-argument constructor leaves both bounds at zero, so every
     * text passes.
     */
    private int maxLength;
    private String error;
    private boolean readOnly;

    public TextAreaDataType(int minLength, int maxLength) {
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    public TextAreaDataType() {}

    public Control getControl() {
        return control;
    }

    public boolean validateControl() {
        String text = control.getText();
        // With minLength 3, "ab" (length 2) fails here and error is set; with maxLength 10, an
        // 11-character text fails the next check.
        if (text.length() < minLength) {
            error = "Minimal length exceeded!";
            return false;
        }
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
        // Non-null values must be Strings or the cast throws.
        control.setText(value != null ? (String)value : "");
    }

    public void initControl(Composite composite, final ModifiedCallback callback) {
        control = new StyledText(composite, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);

        // Read only during initControl, so setReadOnly must be called first.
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
