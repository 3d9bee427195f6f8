/*
 * Drives a CalendarWidget through its date text, its image button and the calendar popup that the
 * button opens. It checks that dates pass between the three both as formatted text and as Date
 * values, and that a null pattern falls back to dd.MM.yyyy.
 */
package ee.raldaro.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import ee.raldaro.SwtTest;

import java.text.SimpleDateFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class CalendarWidgetTest extends SwtTest {

    @Test
    public void buttonOpensCalendarOnTheDateAndPickedDayIsWrittenBack() throws Exception {
        CalendarWidget widget = new CalendarWidget(shell, "yyyy-MM-dd");
        Text text = (Text) widget.getDateControl();
        // The button is taken as the widget's second child, after the date text, so changing the
        // child order breaks this cast.
        Button button = (Button) widget.getChildren()[1];
        assertNotNull(button.getImage());
        widget.setDate(new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05"));
        assertEquals("2024-03-05", text.getText());

        // The text is edited after setDate, so the popup must open on what the field holds now,
        // not on the date set earlier.
        text.setText("2023-11-07");
        button.notifyListeners(SWT.Selection, new Event());
        // The popup is found as the newest shell owned by the test shell.
        Shell popup = shell.getShells()[shell.getShells().length - 1];
        DateTime calendar = (DateTime) popup.getChildren()[0];
        assertEquals(true, popup.isVisible());
        // SWT DateTime months count from 0, so November shows as 10.
        assertEquals("2023-10-7", calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay());

        calendar.setDay(20);
        calendar.notifyListeners(SWT.Selection, new Event());
        assertEquals("2023-11-20", text.getText());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2023-11-20"), widget.getDate());
    }

    @Test
    public void nullPatternShowsAndParsesDefaultFormat() throws Exception {
        CalendarWidget widget = new CalendarWidget(shell, null);
        Text text = (Text) widget.getDateControl();
        assertEquals("dd.MM.yyyy", text.getMessage());
        text.setText("05.03.2024");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05"), widget.getDate());
    }
}
