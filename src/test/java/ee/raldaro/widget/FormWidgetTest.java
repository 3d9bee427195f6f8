/*
 * Exercises FormWidget with named elements: setting, reading and editing values, tracking changes,
 * removing elements, subforms, validation and footer buttons that call handler methods by name.
 * Validation is reported through a recording ErrorReporter or the default one. The recording
 * reporter fills reported with each error's label and text and with a line for each cleared
 * element.
 */
package ee.raldaro.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ee.raldaro.SwtTest;
import ee.raldaro.widget.FormWidget.ErrorReporter;
import ee.raldaro.widget.FormWidget.FieldError;
import ee.raldaro.widget.form.DateDataType;
import ee.raldaro.widget.form.NumberDataType;
import ee.raldaro.widget.form.TextDataType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class FormWidgetTest extends SwtTest {

    private final List<String> reported = new ArrayList<String>();

    /**
     * An error prints as its element's label, so reported gets lines such as "Name: is
     * mandatory!".
     */
    private final ErrorReporter reporter = new ErrorReporter() {
        public void report(List<FieldError> errors) {
            for (FieldError error : errors) {
                reported.add(error + " " + error.getText());
            }
        }

        public void clear(FieldError error) {
            reported.add("cleared " + error.getElement());
        }
    };

    @Test
    public void fieldsAreSetReadAndEditedByName() {
        final List<String> modified = new ArrayList<String>();
        // formModified is overridden to log the name of each element the user changes.
        FormWidget form = new FormWidget(shell, "Person", true, 2, false) {
            protected void formModified(Element element, Control control) {
                modified.add(element.getName());
            }
        };
        // A true third argument adds a colon to the label, giving "Name:"; with false, as for Code
        // below, the label stays bare.
        form.addElement("name", "Name", true, new TextDataType(), false, false);
        form.addElement("age", "Age", true, new NumberDataType(false), false, false);
        assertEquals("Name:", form.getFormElement("name").getLabel().getText());

        form.setValue("name", "Ann");
        assertEquals("Ann", form.getValue("name"));
        // Resetting the flag and the log leaves only the typed edit below to be seen.
        form.setFormModified(false);
        modified.clear();
        ((Text) form.getDataType("age").getControl()).setText("42");
        assertTrue(form.isFormModified());
        assertEquals("[age]", modified.toString());
        // NumberDataType(false) yields an Integer, since the value must equal a boxed 42.
        assertEquals(42, form.getValue("age"));
        assertEquals(form.getFormElement("age"), form.getFormElement("age"));

        Control name = form.getDataType("name").getControl();
        // Removing an element disposes its control and drops it from lookup by name.
        form.removeElement("name");
        assertTrue(name.isDisposed());
        assertNull(form.getFormElement("name"));

        FormWidget sub = form.addSubform(2);
        sub.addElement("street", "Street", true, new TextDataType(), false, false);
        sub.setValue("street", "Main");
        assertEquals(sub, form.getSubForms().values().iterator().next());
        assertEquals("Main", sub.getValue("street"));
    }

    @Test
    public void validateReportsMandatoryAndTypeErrorsThenClearsThem() {
        FormWidget form = new FormWidget(shell, null, 2);
        form.setErrorReporter(reporter);
        form.addElement("name", "Name", true, new TextDataType(), true, false);
        // TextDataType(2, 5) limits the length: six letters fail with the maximal length error,
        // and three letters pass.
        form.addElement("code", "Code", false, new TextDataType(2, 5), false, false);
        form.addElement("age", "Age", true, new NumberDataType(false), false, false);
        form.addElement("born", "Born", true, new DateDataType(null), false, false);
        form.setValue("code", "abcdef");
        form.setValue("age", "1.5");
        ((Text) form.getDataType("born").getControl()).setText("May 5th");

        assertFalse(form.validate());
        // There is one error for each failing element, reported in the order the elements were
        // added.
        assertEquals(4, reported.size());
        assertEquals("Name: is mandatory!", reported.get(0));
        assertEquals("Code Maximal length exceeded!", reported.get(1));
        assertTrue(reported.get(2).startsWith("Age: Number format exception"));
        assertTrue(reported.get(3).startsWith("Born: Unparseable date"));

        reported.clear();
        form.setValue("name", "Ann");
        form.setValue("code", "abc");
        form.setValue("age", "7");
        // Born is optional, so clearing it is valid.
        form.setValue("born", null);
        assertTrue(form.validate());
        // Each element that had an error gets a clear call once it validates.
        assertEquals("[cleared name, cleared code, cleared age, cleared born]", reported.toString());
    }

    @Test
    public void validateAllCoversSubforms() {
        FormWidget form = new FormWidget(shell, null, 2);
        form.setErrorReporter(reporter);
        FormWidget sub = form.addSubform(null, false, 2);
        sub.setErrorReporter(reporter);
        sub.addElement("street", "Street", true, new TextDataType(), true, false);
        // validate checks only this form's own elements, so the empty mandatory street in the
        // subform passes; validateAll also checks the subforms.
        assertTrue(form.validate());
        assertFalse(form.validateAll());
        assertEquals("[Street: is mandatory!]", reported.toString());
    }

    @Test
    public void defaultReporterTintsFieldsAndShowsMessage() {
        FormWidget form = new FormWidget(shell, null, 2);
        form.addElement("name", "Name", true, new TextDataType(), true, false);
        // The shell is activated and pending events are drained so that the posted key events
        // reach the message box.
        shell.forceActive();
        flush();
        // The timer can only run while validate waits in the message box's modal loop; it presses
        // Escape until the box is gone.
        final boolean[] box = new boolean[2];
        // Posts Escape every 500 ms until box[1] is set after validate returns; box[0] proves the
        // timer ran while validate was waiting.
        display.timerExec(500, new Runnable() {
            public void run() {
                if (box[1]) {
                    return;
                }
                box[0] = true;
                Event escape = new Event();
                escape.type = SWT.KeyDown;
                escape.keyCode = SWT.ESC;
                escape.character = SWT.ESC;
                display.post(escape);
                escape.type = SWT.KeyUp;
                display.post(escape);
                display.timerExec(500, this);
            }
        });
        assertFalse(form.validate());
        box[1] = true;
        assertTrue(box[0]);
        // The default reporter leaves the invalid field tinted pale yellow.
        assertEquals(new RGB(255, 255, 170), form.getDataType("name").getControl().getBackground().getRGB());
    }

    public static class Handler {
        private final List<Object> calls = new ArrayList<Object>();

        public void handleSave(Object event) {
            calls.add(event);
        }

        public void handleReset() {
            calls.add("reset");
        }
    }

    @Test
    public void actionsCallTheHandlerMethodOfTheirEvent() {
        // This five-argument constructor accepts actions, while the three-argument one refuses
        // them, as the last test shows.
        FormWidget form = new FormWidget(shell, null, true, 2, false);
        Handler handler = new Handler();
        Button save = form.addAction("Save", handler, "save");
        Button reset = form.addAction("Reset", handler, "reset");
        save.notifyListeners(SWT.Selection, new Event());
        reset.notifyListeners(SWT.Selection, new Event());
        assertEquals(2, handler.calls.size());
        // handleSave takes an event and receives the save button's selection event; handleReset
        // takes no argument and is called without one.
        assertEquals(save, ((org.eclipse.swt.events.SelectionEvent) handler.calls.get(0)).widget);
        assertEquals("reset", handler.calls.get(1));
    }

    @Test(expected = RuntimeException.class)
    public void actionIsRefusedWithoutFooter() {
        new FormWidget(shell, null, 2).addAction("Save", new Handler(), "save");
    }
}
