/*
 * Adapts a TimeRangeWidget to a form field: values pass through the widget, converted to and from
 * the given type, optional default from and to times are applied after the control is built, and
 * validation always passes with no error.
 */
package ee.raldaro.widget.form;

import ee.raldaro.control.TimeRangeWidget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class TimeRangeDataType implements DataType {

    private TimeRangeWidget control;
    /**
     * Passed to the widget on every get and set to choose the value's class.
     */
    private Class<?> type;
    
    private String defaultFromTime;
    private String defaultToTime;
    
    private boolean readOnly;

    public TimeRangeDataType(Class<?> type) {
        this.type = type;
    }
    
    public TimeRangeDataType(Class<?> type, String defaultFromTime, String defaultToTime) {
        this(type);
        this.defaultFromTime = defaultFromTime;
        this.defaultToTime = defaultToTime;
    }

    public Control getControl() {
        return control;
    }

    public boolean validateControl() {
        return true;
    }

    public String getError() {
        return null;
    }

    public Object getValue() {
        // Conversion to type is done entirely by the widget.
        return control.getValue(type);
    }

    public void setValue(Object value) {
        control.setValue(value, type);
    }

    public void initControl(Composite composite, final ModifiedCallback callback) {
        control = new TimeRangeWidget(composite);
        // A selection in the check box or either time reports a change.
        for (Control child : control.getChildren()) {
            child.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event e) {
                    callback.modified(control);
                }
            });
        }

        // Applied only if setReadOnly was called before initControl.
        if(readOnly)
            control.setEditable(!readOnly);
        
        // With the one-argument constructor, both defaults passed here are null.
        control.setFromTime(defaultFromTime);
        control.setToTime(defaultToTime);
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
