/*
 * Creates each DataType's control on the inherited shell, then drives it through setValue,
 * getValue and validateControl to check conversion, validation messages and read-only state. A
 * shared init helper sets read-only mode, creates the control and routes every modified callback
 * into one list. Two anonymous list types take their items from a fixed three-letter list.
 */
package ee.raldaro.widget.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ee.raldaro.SwtTest;
import ee.raldaro.control.TimeRangeWidget;
import ee.raldaro.control.TimeRangeWidgetTest.Range;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class DataTypesTest extends SwtTest {

    private static final List<String> LETTERS = Arrays.asList("a", "b", "c");

    /**
     * JUnit makes a new test instance for each test method, so these fields and the modified list
     * start fresh in each test.
     */
    private final TextListDataType<String> textList = new TextListDataType<String>() {
        protected List<String> getData() {
            return LETTERS;
        }
    };

    private final TextMultiselectDataType multiselect = new TextMultiselectDataType() {
        protected List<?> getData() {
            return LETTERS;
        }
    };

    private final List<Control> modified = new ArrayList<Control>();

    /**
     * setReadOnly runs before initControl, the order the read-only test relies on when it inspects
     * the created control.
     */
    private <T extends DataType> T init(T type, boolean readOnly) {
        type.setReadOnly(readOnly);
        type.initControl(shell, new DataType.ModifiedCallback() {
            public void modified(Control control) {
                DataTypesTest.this.modified.add(control);
            }
        });
        return type;
    }

    /**
     * Text is passed to setValue as a string, and the result comes from validateControl, not from
     * setValue.
     */
    private boolean valid(DataType type, String text) {
        type.setValue(text);
        return type.validateControl();
    }

    @Test
    public void textTypesValidateTheirLengthBounds() {
        for (DataType type : new DataType[] { init(new TextDataType(2, 4), false), init(new TextAreaDataType(2, 4), false) }) {
            // With bounds 2 and 4, "a" has length 1 and fails the minimum, "abcde" has length 5
            // and fails the maximum, and "abcd" passes.
            assertFalse(valid(type, "a"));
            assertEquals("Minimal length exceeded!", type.getError());
            assertFalse(valid(type, "abcde"));
            assertEquals("Maximal length exceeded!", type.getError());
            assertTrue(valid(type, "abcd"));
            assertEquals("abcd", type.getValue());
            type.setValue(null);
            assertNull(type.getValue());
        }
    }

    @Test
    public void numbersAreIntegerOrDecimal() {
        DataType integer = init(new NumberDataType(false), false);
        DataType decimal = init(new NumberDataType(), false);
        assertFalse(valid(integer, "1.5"));
        assertTrue(valid(decimal, "1.5"));
        // Because getValue returns Object, these asserts compare boxed values, so the decimal type
        // must return a Double and the integer type an Integer.
        assertEquals(1.5, decimal.getValue());
        assertTrue(valid(integer, "15"));
        assertEquals(15, integer.getValue());
        // An empty string counts as valid and yields null rather than zero.
        assertTrue(valid(integer, ""));
        assertNull(integer.getValue());
    }

    @Test
    public void dateIsSetReadAndValidated() throws Exception {
        DataType date = init(new DateDataType(null), false);
        Text text = (Text) date.getControl();
        date.setValue(new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05"));
        // The date 2024-03-05 is shown as day, month and year separated by dots.
        assertEquals("05.03.2024", text.getText());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05"), date.getValue());
        text.setText("March");
        // Text that does not parse fails validation, and getValue then returns null.
        assertFalse(date.validateControl());
        assertNull(date.getValue());
    }

    @Test
    public void booleanLabelAndButtonHoldTheirValue() {
        DataType bool = init(new BooleanDataType(), false);
        bool.setValue(true);
        assertEquals(true, bool.getValue());
        bool.setValue(null);
        // A null value leaves the checkbox unchecked, which reads back as false, not null.
        assertEquals(false, bool.getValue());
        for (DataType type : new DataType[] { init(new LabelDataType(), false), init(new ButtonDataType(), false) }) {
            type.setValue(7);
            // The integer 7 comes back as the caption text "7".
            assertEquals("7", type.getValue());
            type.setValue(null);
            assertNull(type.getValue());
        }
    }

    @Test
    public void textListSelectsTheMatchingItem() {
        init(textList, false);
        // Without any setValue, the first item "a" is selected; the unknown "z" leaves the earlier
        // choice "c" in place.
        assertEquals("a", textList.getValue());
        textList.setValue("c");
        assertEquals("c", textList.getValue());
        textList.setValue("z");
        assertEquals("c", textList.getValue());
    }

    @Test
    public void multiselectSelectsExactlyTheGivenItems() {
        init(multiselect, false);
        multiselect.setValue(Arrays.asList("a", "c"));
        assertEquals(Arrays.asList("a", "c"), multiselect.getValue());
        multiselect.setValue(Arrays.asList("b"));
        assertEquals(Arrays.asList("b"), multiselect.getValue());
        multiselect.setValue(null);
        assertNull(multiselect.getValue());
    }

    @Test
    public void timeRangeStartsWithItsDefaultTimes() {
        DataType range = init(new TimeRangeDataType(Range.class, "08:00", "16:30"), false);
        // The range reads as null until its checkbox (the first child) is checked and the
        // Selection event is fired.
        assertNull(range.getValue());
        Button enabled = (Button) ((TimeRangeWidget) range.getControl()).getChildren()[0];
        enabled.setSelection(true);
        enabled.notifyListeners(SWT.Selection, new Event());
        Range value = (Range) range.getValue();
        assertEquals("08:00-16:30", value.getFromTime() + "-" + value.getToTime());
        ((TimeRangeWidget) range.getControl()).getChildren()[1].notifyListeners(SWT.Selection, new Event());
        // The two Selection events above are expected to produce exactly two callback entries,
        // each the range control itself.
        assertEquals(Arrays.asList(range.getControl(), range.getControl()), modified);
    }

    @Test
    public void readOnlyTypesCannotBeEdited() {
        assertFalse(((Text) init(new TextDataType(), true).getControl()).getEditable());
        assertFalse(((StyledText) init(new TextAreaDataType(), true).getControl()).getEditable());
        assertFalse(((Text) init(new NumberDataType(), true).getControl()).getEditable());
        assertFalse(((Text) init(new DateDataType(null), true).getControl()).getEditable());
        // These types have no editable flag, so read-only shows up as a disabled control.
        for (DataType type : new DataType[] { new BooleanDataType(), new ButtonDataType(), textList, multiselect }) {
            assertFalse(init(type, true).getControl().getEnabled());
        }
        TimeRangeWidget timeRange = (TimeRangeWidget) init(new TimeRangeDataType(Range.class), true).getControl();
        assertFalse(timeRange.getChildren()[0].getEnabled());
    }
}
