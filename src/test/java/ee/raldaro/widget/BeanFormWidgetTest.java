/*
 * Binds a Person bean to a BeanFormWidget with an Address subform and checks the round trip.
 * writeBean fills the fields, readBean writes them back into the same bean and nested object or
 * into new ones, and invalid input gives null. It also pins down the control state that each
 * addBeanElement overload produces, and shows that primitive properties are refused.
 */
package ee.raldaro.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ee.raldaro.SwtTest;
import ee.raldaro.widget.form.BooleanDataType;
import ee.raldaro.widget.form.DateDataType;
import ee.raldaro.widget.form.NumberDataType;
import ee.raldaro.widget.form.TextDataType;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class BeanFormWidgetTest extends SwtTest {

    public static class Address {
        private String street;
        public String getStreet() { return street; }
        public void setStreet(String street) { this.street = street; }
    }

    /**
     * Every property except count uses a wrapper type; count is there only for the refusal test.
     */
    public static class Person {
        private String name;
        private Integer age;
        private Double weight;
        private Date born;
        private Boolean active;
        private Address address;
        private int count;
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public Integer getAge() { return age; }
        public void setAge(Integer age) { this.age = age; }
        public Double getWeight() { return weight; }
        public void setWeight(Double weight) { this.weight = weight; }
        public Date getBorn() { return born; }
        public void setBorn(Date born) { this.born = born; }
        public Boolean getActive() { return active; }
        public void setActive(Boolean active) { this.active = active; }
        public Address getAddress() { return address; }
        public void setAddress(Address address) { this.address = address; }
        public int getCount() { return count; }
        public void setCount(int count) { this.count = count; }
    }

    /**
     * Both forms get a null reporter in place of the default one, which FormWidgetTest shows
     * opening a modal message box during validation.
     */
    private BeanFormWidget<Person> form() {
        BeanFormWidget<Person> form = new BeanFormWidget<Person>(Person.class, shell, "Person", 2);
        form.setErrorReporter(null);
        form.addBeanElement("name", "Name");
        form.addBeanElement("age", "Age");
        form.addBeanElement("weight", "Weight");
        form.addBeanElement("born", "Born");
        form.addBeanElement("active", "Active");
        // The subform edits the nested address property with its own bean type, so its street path
        // is given relative to Address.
        BeanFormWidget<Address> address = form.addSubform("address", "Address", false, 2, false);
        address.setErrorReporter(null);
        address.addBeanElement("street", "Street");
        return form;
    }

    @Test
    public void beanIsWrittenIntoFieldsAndReadBackIntoTheSameBean() throws Exception {
        BeanFormWidget<Person> form = form();
        // Each field's data type follows the property's Java type: Integer gives a number field,
        // Date a date field and Boolean a boolean one.
        assertTrue(form.getDataType("age") instanceof NumberDataType);
        assertTrue(form.getDataType("born") instanceof DateDataType);
        assertTrue(form.getDataType("active") instanceof BooleanDataType);
        Person person = new Person();
        person.setName("Ann");
        person.setAge(41);
        person.setWeight(60.5);
        person.setBorn(new SimpleDateFormat("dd.MM.yyyy").parse("05.03.1983"));
        person.setActive(true);
        person.setAddress(new Address());
        person.getAddress().setStreet("Main");
        form.writeBean(person);
        // With no pattern named, the date shows in the dd.MM.yyyy pattern.
        assertEquals("05.03.1983", ((Text) form.getDataType("born").getControl()).getText());
        BeanFormWidget<?> address = (BeanFormWidget<?>) form.getSubForm("address");
        assertEquals("Main", address.getValue("street"));

        ((Text) form.getDataType("age").getControl()).setText("42");
        ((Text) form.getDataType("weight").getControl()).setText("61.25");
        ((Text) address.getDataType("street").getControl()).setText("Side");
        // Kept to prove that readBean fills the existing Address rather than replacing it.
        Address oldAddress = person.getAddress();
        // readBean(true) returns the very bean passed to writeBean, holding the edited age, weight
        // and street along with the untouched name and active flag.
        assertSame(person, form.readBean(true));
        assertEquals("Ann", person.getName());
        assertEquals(Integer.valueOf(42), person.getAge());
        assertEquals(Double.valueOf(61.25), person.getWeight());
        assertEquals(true, person.getActive());
        assertSame(oldAddress, person.getAddress());
        assertEquals("Side", person.getAddress().getStreet());
    }

    @Test
    public void readBeanMakesANewBeanAndGivesNullWhenInvalid() throws Exception {
        BeanFormWidget<Person> form = form();
        // No bean was written, so readBean(false) builds a new Person and a new Address and leaves
        // the unset fields null.
        form.setValue("name", "Bea");
        Person person = form.readBean(false);
        assertEquals("Bea", person.getName());
        assertNull(person.getAge());
        assertNull(person.getAddress().getStreet());

        BeanFormWidget<Person> invalid = form();
        invalid.setValue("name", "Bea");
        // "4.5" does not fit the Integer age, so the read fails: readBean gives null and the form
        // holds no bean.
        invalid.setValue("age", "4.5");
        assertNull(invalid.readBean(true));
        assertNull(invalid.getBean());
    }

    /**
     * Sums up an element as mandatory or optional, notes "unlabelled" when it has no label, and
     * adds disabled, read-only (a non-editable Text) or editable.
     */
    private static String state(FormWidget.Element element) {
        Control control = element.getDataType().getControl();
        return (element.isMandatatory() ? "mandatory" : "optional") + (element.getLabel() == null ? " unlabelled" : "")
                + (!control.getEnabled() ? " disabled" : control instanceof Text && !((Text) control).getEditable() ? " read-only" : " editable");
    }

    @Test
    public void addBeanElementFlagsMeanWhatTheirNamesSay() {
        BeanFormWidget<Person> form = new BeanFormWidget<Person>(Person.class, shell, 2);
        assertEquals("mandatory editable", state(form.addBeanElement("name", "A")));
        assertEquals("optional editable", state(form.addBeanElement("active", "B", false)));
        assertEquals("mandatory editable", state(form.addBeanElement("weight", "C", true)));
        // A true fourth argument makes the Text field read-only; the same flags on the Boolean
        // property below disable its control instead.
        assertEquals("optional read-only", state(form.addBeanElement("born", "D", false, true)));
        assertEquals("optional disabled", state(form.addBeanElement("active", "H", false, true)));
        // With five arguments, a false last flag disables the field while it stays mandatory.
        assertEquals("mandatory disabled", state(form.addBeanElement("age", "E", true, false, false)));
        assertEquals("optional read-only", state(form.addBeanElement("address.street", "F", false, new TextDataType(), true)));
        // Unlike the five-argument call above, which has the same leading flags, this call ends
        // editable.
        assertEquals("optional editable", state(form.addBeanElement("name", "G", false, new TextDataType(), true, false)));
    }

    @Test(expected = RuntimeException.class)
    public void primitivePropertiesAreRefused() {
        // count is a primitive int, which addBeanElement refuses with a RuntimeException.
        new BeanFormWidget<Person>(Person.class, shell, 2).addBeanElement("count", "Count");
    }
}
