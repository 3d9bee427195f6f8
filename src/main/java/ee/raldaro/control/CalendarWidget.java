/*
 * A date field composite: a bordered text box shows the date in a SimpleDateFormat pattern, and a
 * push button opens a borderless, on-top popup shell that holds an SWT calendar. Opening the popup
 * parses the text into the shared Calendar and copies its year, month and day into the calendar
 * control. Picking a day writes those fields back into the Calendar and reformats the text. The
 * text control must exist before the popup is built, which is the order init keeps.
 */
package ee.raldaro.control;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Widget, which allows user to specify date through SWT DateTime.calendar widget by mouse click a button.
 *
 */
public class CalendarWidget extends Composite {

    private final SimpleDateFormat FORMAT;
    /**
     * Holds the last parsed or picked date; changeDate overwrites only year, month and day, so the
     * time of day from the last setDate is kept.
     */
    private final Calendar CALENDAR;

    private DateTime calendar;
    private Text date;
    private Shell shell;
    private Button dateButton;

    public CalendarWidget(Composite parent, String pattern) {
        super(parent, SWT.NONE);
        // The same format both parses and prints the text, and its pattern becomes the text's
        // placeholder; a null pattern means dd.MM.yyyy.
        this.FORMAT = new SimpleDateFormat(pattern != null ? pattern : "dd.MM.yyyy");
        this.CALENDAR = Calendar.getInstance();
        init();
    }

    private void init() {
         GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        setLayout(gridLayout);

        createDateControl();
        createCalendarControl();
    }

    private void createCalendarControl() {
        // Overriding close only hides the shell so the button can show it again; the empty
        // checkSubclass lets SWT accept this Shell subclass.
        shell = new Shell(getShell(), SWT.NO_TRIM | SWT.ON_TOP) {
            @Override
            public void close() {
                setVisible(false);
            }
            protected void checkSubclass () {}
        };
        shell.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
        GridLayout layout = new GridLayout();
        // A one-pixel margin over the black background draws a thin border around the calendar.
        layout.marginHeight = 1;
        layout.marginWidth = 1;
        shell.setLayout(layout);
        calendar = new DateTime(shell, SWT.CALENDAR);
        calendar.addMouseListener(new MouseAdapter() {
            public void mouseDoubleClick(MouseEvent e) {
                changeDate();
                shell.setVisible(false);
            }
        });

        // Each single selection updates the text at once; a double click does the same and also
        // hides the popup.
        calendar.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                changeDate();
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }
        });

        /*Get rid of widget when user clicks outside the calendar window*/
        calendar.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                shell.setVisible(false);
            }
        });
        shell.pack();
    }

    /**
     * DateTime months are zero-based like Calendar.MONTH, so they copy across unchanged; picking
     * day 5 of the third month sets MONTH to 2 and, with the default pattern, shows 05.03 followed
     * by the year.
     */
    private void changeDate() {
        CALENDAR.set(Calendar.YEAR, calendar.getYear());
        CALENDAR.set(Calendar.MONTH, calendar.getMonth());
        CALENDAR.set(Calendar.DATE, calendar.getDay());
        date.setText(FORMAT.format(CALENDAR.getTime()));
    }

    private void createDateControl() {
        date = new Text(this, SWT.BORDER);
        date.setMessage(FORMAT.toPattern());
        dateButton = new Button(this, SWT.PUSH);
        try (InputStream icon = getClass().getResourceAsStream("/ico/calendar_view_month.png")) {
            // The image is disposed together with the button because SWT images hold native
            // resources.
            final Image image = new Image(Display.getCurrent(), icon);
            dateButton.setImage(image);
            dateButton.addDisposeListener(new DisposeListener() {
                public void widgetDisposed(DisposeEvent e) {
                    image.dispose();
                }
            });
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        dateButton.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                // Text that fails to parse is treated as null, so setDate clears it and the
                // calendar shows the previously stored date, or today on first use.
                Date parsedDate = null;
                try {
                    parsedDate = getDate();
                } catch (Exception exc) { }
                setDate(parsedDate);
                // Positions the popup two pixels below the text field, converted to display
                // coordinates.
                shell.setLocation(date.toDisplay(0, date.getSize().y + 2));
                shell.setVisible(true);
                calendar.setFocus();
            }
        });
    }

    /**
     * Parse and return date element of this widget as date, parsed by pattern, passed to constructor.
     *
     * @return parsed date according to pattern, passed to constructor
     * @throws ParseException if unable to parse date
     */
    public Date getDate() throws ParseException {
        // Empty text yields null rather than a ParseException.
        return date.getText() != null && !date.getText().equals("") ? FORMAT.parse(date.getText()) : null;
    }

    public void setDate(Date d) {
        if (d != null) {
            CALENDAR.setTime(d);
            date.setText(FORMAT.format(d));
        } else {
            date.setText("");
        }
        // For null the Calendar is left unchanged, so the calendar control shows the last stored
        // date.
        calendar.setYear(CALENDAR.get(Calendar.YEAR));
        calendar.setMonth(CALENDAR.get(Calendar.MONTH));
        calendar.setDay(CALENDAR.get(Calendar.DATE));
    }

    public Control getDateControl() {
        return date;
    }

    public void setEditable(boolean editable) {
        // Disabling the button also blocks the popup, while the text stays selectable but
        // read-only.
        dateButton.setEnabled(editable);
        date.setEditable(editable);
    }
}
