/*
 * Checks how TimeRangeWidget moves its from and to times into a value object. A TimeRange value is
 * written back in place, and a plain bean with the same accessors is created once the check box
 * enables the range. Other types are refused.
 */
package ee.raldaro.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import ee.raldaro.SwtTest;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

public class TimeRangeWidgetTest extends SwtTest {

    /** Has the accessors without implementing TimeRange. */
    public static class Shift {
        private String fromTime;
        private String toTime;
        public String getFromTime() { return fromTime; }
        public void setFromTime(String from) { fromTime = from; }
        public String getToTime() { return toTime; }
        public void setToTime(String to) { toTime = to; }
    }

    /**
     * Range adds only the TimeRange interface to Shift, so the first two tests differ in that
     * alone.
     */
    public static class Range extends Shift implements TimeRangeWidget.TimeRange {
    }

    @Test
    public void timesAreReadAndWrittenBackIntoTheSameValue() {
        TimeRangeWidget widget = new TimeRangeWidget(shell);
        Range range = new Range();
        range.setFromTime("09:05");
        range.setToTime("17:45");
        widget.setValue(range, Range.class);
        // Clearing the field after setValue shows that getValue writes the widget's times back
        // into the same object rather than returning it untouched.
        range.setFromTime(null);
        assertSame(range, widget.getValue(Range.class));
        assertEquals("09:05", range.getFromTime());
        assertEquals("17:45", range.getToTime());
    }

    @Test
    public void checkBoxEnablesTheRangeOfABeanWithAccessors() {
        TimeRangeWidget widget = new TimeRangeWidget(shell);
        // With a null value the range is not enabled, so getValue gives null.
        widget.setValue(null, Shift.class);
        assertNull(widget.getValue(Shift.class));

        widget.setFromTime("08:00");
        widget.setToTime("16:30");
        Button enabled = (Button) widget.getChildren()[0];
        // Checking the box by hand and firing Selection enables the range; getValue then creates a
        // Shift and fills it through its setters.
        enabled.setSelection(true);
        enabled.notifyListeners(SWT.Selection, new Event());
        Shift shift = (Shift) widget.getValue(Shift.class);
        assertEquals("08:00", shift.getFromTime());
        assertEquals("16:30", shift.getToTime());
    }

    @Test(expected = RuntimeException.class)
    public void otherTypesAreRefused() {
        // A String offers neither TimeRange nor the time accessors, so setValue throws.
        new TimeRangeWidget(shell).setValue("08:00-16:30", String.class);
    }
}
