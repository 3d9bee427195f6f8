/*
 * Adapts a CalendarWidget, built with the given date pattern, to a form field: values are Date
 * objects, and a text that fails to parse is reported through validateControl or getValue, both of
 * which store the parse message for getError.
 */
package ee.raldaro.widget.form;

import ee.raldaro.control.CalendarWidget;

import java.text.ParseException;
import java.util.Date;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class DateDataType implements DataType {

    private CalendarWidget control;
    private String pattern;
    private String error;
    private boolean readOnly;

    public DateDataType(String pattern) {
        this.pattern = pattern;
    }

    public Control getControl() {
        // Returns the widget's inner date control, while the modify callback is passed the whole
        // widget.
        return control.getDateControl();
    }

    public boolean validateControl() {
        try {
            control.getDate();
            return true;
        }
        catch (ParseException e) {
            error = e.getMessage();
            return false;
        }
    }

    public String getError() {
        return error;
    }

    public Object getValue() {
        try {
            return control.getDate();
        }
        catch (ParseException e) {
            // A parse failure yields null and leaves the message in error.
            error = e.getMessage();
            return null;
        }
    }

    public void setValue(Object value) {
        control.setDate((Date)value);
    }

    public void initControl(Composite composite, final ModifiedCallback callback) {
        control = new CalendarWidget(composite, pattern);
        if(readOnly)
            control.setEditable(!readOnly);

        // The cast requires the date control to be a Text; each edit in it triggers the callback.
        Text text = (Text)control.getDateControl();
        text.addModifyListener(new ModifyListener() {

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
