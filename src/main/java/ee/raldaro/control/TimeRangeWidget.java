package ee.raldaro.control;

import ee.raldaro.widget.util.Labels;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.springframework.beans.BeanWrapperImpl;

/**
 * Widget which allows to choose time interval.
 * It consists of a checkbox, which enables the interval, and two time widgets for the start and the end of it.
 *
 */
public class TimeRangeWidget extends Composite {

    /**
     * Values of this type pass setValue without the reflective accessor check. Times are strings
     * of the form HH:mm.
     */
    public interface TimeRange {
        public String getFromTime();

        public void setFromTime(String from);

        public String getToTime();

        public void setToTime(String to);
    }

    private Button enabled;
    private DateTime fromTime;
    private DateTime toTime;
    /**
     * Kept from setValue so that getValue writes back into the same object.
     */
    private BeanWrapperImpl valueWrapper;

    public TimeRangeWidget(Composite parent) {
        super(parent, SWT.NONE);
        initialize();
    }

    private void initialize() {
        GridLayout gridLayout = new GridLayout(5, false);
        gridLayout.horizontalSpacing = 5;
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.verticalSpacing = 0;
        setLayout(gridLayout);

        enabled = new Button(this, SWT.CHECK);
        enabled.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                toggleEnabled(enabled.getSelection());
            }
        });
        fromTime = new DateTime(this, SWT.TIME | SWT.SHORT);
        Labels.createLabel(this, "-");
        toTime = new DateTime(this, SWT.TIME | SWT.SHORT);
    }

    /** Set time interval into appropriate DateTime widgets, reading fromTime and toTime properties of the value.
     * The value must be a TimeRange or the type must declare the corresponding accessors.
     * A null value disables the interval.
     *
     * @param value object holding the interval
     * @param type type of the value
     */
    public void setValue(Object value, Class<?> type) {
        // type is checked even when value is null, so a null value still needs a valid type. If an
        // accessor is missing, hasFields throws instead of returning false.
        if (!(value instanceof TimeRange) && !hasFields(type))
            throw new RuntimeException("Value is not TimeRange type or has no corresponding fields (fromTime, toTime)!");

        // A null value leaves valueWrapper and both times as they were and only disables the
        // interval.
        if (value != null) {
            valueWrapper = new BeanWrapperImpl(value);
            // The casts assume String properties; any other type fails with ClassCastException.
            setFromTime((String) valueWrapper.getPropertyValue("fromTime"));
            setToTime((String) valueWrapper.getPropertyValue("toTime"));
        }
        toggleEnabled(value != null);
    }

    /**
     * Parse String time value and set it into according DateTime widget.
     * String time value should be in form HH:mm, otherwise this interval part will be ignored.
     * @param toTime
     */
    public void setToTime(String toTime) {
        if (toTime != null && !toTime.equals("")) {
            String[] split = toTime.split(":");
            // Only the first two parts count, so "08:30:15" sets 8:30. Non-numeric parts throw
            // NumberFormatException.
            if (split.length >= 2)
                this.toTime.setTime(Integer.valueOf(split[0]), Integer.valueOf(split[1]), 0);
        }
    }

    /**
     * Parse String time value and set it into according DateTime widget.
     * String time value should be in form HH:mm, otherwise this interval part will be ignored.
     * @param fromTime
     */
    public void setFromTime(String fromTime) {
        if (fromTime != null && !fromTime.equals("")) {
            String[] split = fromTime.split(":");
            if (split.length >= 2)
                this.fromTime.setTime(Integer.valueOf(split[0]), Integer.valueOf(split[1]), 0);
        }
    }

    private void toggleEnabled(boolean value) {
        toTime.setEnabled(value && enabled.getEnabled());
        fromTime.setEnabled(value && enabled.getEnabled());
        // The checkbox mirrors the state, so programmatic changes are visible to the user.
        enabled.setSelection(value);
    }

    private boolean hasFields(Class<?> type) {
        try {
            // getDeclaredMethod ignores inherited methods, so the accessors must be declared on
            // type itself. A missing one throws NoSuchMethodException, which is wrapped below.
            return type.getDeclaredMethod("getFromTime") != null && type.getDeclaredMethod("getToTime") != null
                    && type.getDeclaredMethod("setFromTime", String.class) != null
                    && type.getDeclaredMethod("setToTime", String.class) != null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Writes the times of the DateTime widgets into the previously set value,
     * or into a new instance of the passed in type if no value was set.
     * @param type type to be instantiated if no value was set
     * @return the filled value, or null if the interval is disabled
     */
    public Object getValue(Class<?> type) {
        if(enabled.getSelection()) {
            if (valueWrapper == null) {
                try {
                    // type needs an accessible no-argument constructor.
                    valueWrapper = new BeanWrapperImpl(type.newInstance());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            valueWrapper.setPropertyValue("fromTime", String.format("%02d:%02d", fromTime.getHours(), fromTime.getMinutes()));
            valueWrapper.setPropertyValue("toTime", String.format("%02d:%02d", toTime.getHours(), toTime.getMinutes()));
            return valueWrapper.getRootInstance();
        }
        return null;
    }

    public void setEditable(boolean editable) {
        toTime.setEnabled(editable && enabled.getSelection());
        fromTime.setEnabled(editable && enabled.getSelection());
        enabled.setEnabled(editable);
    }
}
