/*
 * Fills a BeanTableWidget from a list of Row beans through an overridden loadData and checks the
 * shown text, filtering, column sorting, reloading and column widths. It also checks the callbacks
 * for selecting, opening and checking a row. The anonymous subclass logs each callback into calls
 * and counts loads, so the tests can read both afterwards.
 */
package ee.raldaro.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import ee.raldaro.SwtTest;
import ee.raldaro.widget.BeanFormWidgetTest.Address;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Test;

public class BeanTableWidgetTest extends SwtTest {

    public static class Row {
        private String name;
        private Integer age;
        private Date born;
        private Address address;
        private Boolean checked;
        /**
         * A null street leaves address null, so the address.street column must show an empty cell
         * for that row.
         */
        public Row(String name, Integer age, Date born, String street) {
            this.name = name;
            this.age = age;
            this.born = born;
            if (street != null) {
                address = new Address();
                address.setStreet(street);
            }
        }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public Integer getAge() { return age; }
        public void setAge(Integer age) { this.age = age; }
        public Date getBorn() { return born; }
        public void setBorn(Date born) { this.born = born; }
        public Address getAddress() { return address; }
        public void setAddress(Address address) { this.address = address; }
        public Boolean getChecked() { return checked; }
        public void setChecked(Boolean checked) { this.checked = checked; }
    }

    /**
     * Not final, because the reload test swaps in a new list after the first load.
     */
    private List<Row> rows = new ArrayList<Row>();
    private int loads;
    private final List<String> calls = new ArrayList<String>();

    private final BeanTableWidget<Row> table = new BeanTableWidget<Row>(shell, true, true, true) {
        protected List<Row> loadData() {
            loads++;
            return rows;
        }

        // Rows whose names start with '-' are hidden from the table.
        protected boolean filterMatches(Row row) {
            return !row.getName().startsWith("-");
        }

        protected void itemSelected(Row row) {
            calls.add("selected " + row.getName());
        }

        protected void itemOpened(Row row) {
            calls.add("opened " + row.getName());
        }

        protected void itemChecked(Row row) {
            calls.add("checked " + row.getName() + " " + row.getChecked());
        }
    };

    /**
     * Joins one column's cell texts over all items, each followed by '|', so empty cells stay
     * visible as '||'.
     */
    private String column(int index) {
        StringBuilder text = new StringBuilder();
        for (TableItem item : table.getItems()) {
            text.append(item.getText(index)).append('|');
        }
        return text.toString();
    }

    private void click(TableColumn column) {
        column.notifyListeners(SWT.Selection, new Event());
    }

    @Test
    public void rowsShowPropertiesSortAndReload() throws Exception {
        Date born = new SimpleDateFormat("dd.MM.yyyy HH:mm").parse("05.03.1983 14:30");
        rows.addAll(Arrays.asList(new Row("Ann", 100, born, "Main"), new Row("-hidden", 1, null, null),
                new Row("Bob", 9, null, null), new Row("Cid", null, null, "Side"), new Row("Dan", 10, null, null)));
        table.addMapping("name", "Name", BeanTableWidget.FIXED_HEADER);
        table.addMapping("age", "Age", BeanTableWidget.FIXED_CONTENT);
        table.addMapping("born", "Born", BeanTableWidget.NOT_FIXED);
        table.addMapping("address.street", "Street", BeanTableWidget.FIXED_HEADER | BeanTableWidget.FIXED_CONTENT);
        table.addCheckMapping("checked");
        table.loadTable(false);
        // The '-hidden' row is filtered out; a null age, date or street shows as empty text, and
        // the date column shows seconds.
        assertEquals("Ann|Bob|Cid|Dan|", column(0));
        assertEquals("100|9||10|", column(1));
        assertEquals("05.03.1983 14:30:00||||", column(2));
        assertEquals("Main||Side||", column(3));

        TableColumn age = table.getTable().getColumn(1);
        // Sorting compares numbers, not text. The first click sorts ascending with the empty cell
        // first, giving |9|10|100|, where text order would put 10 and 100 before 9; the second
        // click reverses it.
        click(age);
        assertEquals("|9|10|100|", column(1));
        click(age);
        assertEquals("100|10|9||", column(1));

        rows = Arrays.asList(new Row("Eve", 30, null, null));
        // loadTable(false) does not call loadData again here, so the table keeps its four rows.
        // The two-argument form with true forces the reload, which makes two loads in all.
        table.loadTable(false);
        assertEquals(4, table.getItems().length);
        table.loadTable(false, true);
        assertEquals("Eve|", column(0));
        assertEquals(2, loads);
    }

    @Test
    public void columnsOutsideTheFixedModesShareTheRemainingWidth() {
        table.addMapping("name", "Name", BeanTableWidget.FIXED_HEADER);
        table.addMapping("born", "Born", BeanTableWidget.NOT_FIXED);
        table.addMapping("age", "Age", BeanTableWidget.NOT_FIXED);
        table.loadTable(false);
        Table swtTable = table.getTable();
        swtTable.setSize(500, 300);
        // Width left for the columns outside the fixed modes: the table width minus both borders,
        // both grid lines and the fixed Name column, and minus the scroll bar plus 4 pixels when
        // it shows. With borders and grid lines of 1 and a Name width of 60, 500 - 2 - 2 - 60 =
        // 436, so Born and Age get 218 each.
        int rest = 500 - 2 * swtTable.getBorderWidth() - 2 * swtTable.getGridLineWidth()
                - swtTable.getColumn(0).getWidth();
        if (swtTable.getVerticalBar().isVisible()) {
            rest -= swtTable.getVerticalBar().getSize().x + 4;
        }
        assertEquals(rest / 2, swtTable.getColumn(1).getWidth());
        assertEquals(rest / 2, swtTable.getColumn(2).getWidth());
    }

    @Test
    public void selectingOpeningAndCheckingPassTheRowBean() throws Exception {
        // The time has milliseconds, which the shown text drops, so the last assertion shows that
        // handling the check leaves born unchanged.
        Date born = new Date(420000000123L);
        rows.add(new Row("Ann", 41, born, null));
        table.addMapping("name", "Name", BeanTableWidget.FIXED_HEADER);
        table.addMapping("born", "Born", BeanTableWidget.FIXED_HEADER);
        table.addCheckMapping("checked");
        table.loadTable(false);
        Table swtTable = table.getTable();
        swtTable.setSelection(0);
        swtTable.notifyListeners(SWT.Selection, new Event());
        swtTable.notifyListeners(SWT.DefaultSelection, new Event());
        // The check event carries detail CHECK and the item, and the item is checked first, so
        // itemChecked already sees checked as true on the row.
        Event check = new Event();
        check.detail = SWT.CHECK;
        check.item = swtTable.getItem(0);
        swtTable.getItem(0).setChecked(true);
        swtTable.notifyListeners(SWT.Selection, check);
        assertEquals(Arrays.asList("selected Ann", "opened Ann", "checked Ann true"), calls);
        // readSelectedBean returns the row object itself, not a copy.
        assertSame(rows.get(0), table.readSelectedBean());
        assertEquals(born, rows.get(0).getBorn());
    }
}
