/*
 * Contract each form field type follows: build its control, move values in and out, validate it
 * and report edits to a callback.
 */
package ee.raldaro.widget.form;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public interface DataType {
    Control getControl();

    boolean validateControl();

    String getError();

    Object getValue();

    void setValue(Object value);

    void initControl(Composite content, DataType.ModifiedCallback callback);

    void setReadOnly(boolean readOnly);

    public interface ModifiedCallback {
        public void modified(Control control);
    }
}
