/*
 * A form that binds its input elements to properties of a bean of class K. addBeanElement records
 * each element in beanMappings and picks a data type from the reflected field type when none is
 * given. addSubform nests another BeanFormWidget typed by a property's own field type. writeBean
 * copies property values into the elements and subforms, and readBean copies them back, optionally
 * only after validation passes. If no bean was written, readBean creates one through the class's
 * no-argument constructor.
 */
package ee.raldaro.widget;

import ee.raldaro.widget.form.BooleanDataType;
import ee.raldaro.widget.form.DataType;
import ee.raldaro.widget.form.DateDataType;
import ee.raldaro.widget.form.NumberDataType;
import ee.raldaro.widget.form.TextDataType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class BeanFormWidget<K> extends FormWidget
{

	private Class<K> clazz;
	private K object;
	/**
	 * Elements whose names are bean property paths; writeBean and readBean walk this list in
	 * insertion order.
	 */
	private List<Element> beanMappings = new ArrayList<Element>();

	public BeanFormWidget(Class<K> clazz, Composite parent, String caption, boolean footer, int columns, boolean allocateSpace)
	{
		super(parent, caption, footer, columns, allocateSpace);
		this.clazz = clazz;
	}

	public BeanFormWidget(Class<K> clazz, Composite parent, String caption, int columns)
	{
		this(clazz, parent, caption, true, columns, false);
	}

	public BeanFormWidget(Class<K> clazz, Composite parent, int columns)
	{
		this(clazz, parent, null, columns);
	}

	/**
	 * Defaults to mandatory, enabled and not read-only, with the type taken from the field.
	 */
	public Element addBeanElement(String name, String label)
	{
		return addBeanElement(name, label, true, false);
	}

	public Element addBeanElement(String name, String label, boolean mandatory)
	{
		return addBeanElement(name, label, mandatory, getFieldType(getField(clazz, name)), true, false);
	}

	public Element addBeanElement(String name, String label, boolean mandatory, boolean enabled, boolean readonly)
	{
		return addBeanElement(name, label, mandatory, getFieldType(getField(clazz, name)), enabled, readonly);
	}

	public Element addBeanElement(String name, String label, boolean mandatory, boolean readonly)
	{
		return addBeanElement(name, label, mandatory, getFieldType(getField(clazz, name)), readonly);
	}

	public Element addBeanElement(String name, String label, boolean mandatory, DataType type, boolean readonly)
	{
		return addBeanElement(name, label, mandatory, type, true, readonly);
	}

	/**
	 * When enabled is false, the element's control is disabled, but readBean still reads its value
	 * back.
	 */
	public Element addBeanElement(String name, String label, boolean mandatory, DataType type, boolean enabled, boolean readonly)
	{
		Element element = addElement(name, label, true, type, mandatory, readonly);
		if (!enabled)
		{
			element.getDataType().getControl().setEnabled(false);
		}
		beanMappings.add(element);
		return element;
	}

	/**
	 * Resolves a dotted path one segment at a time, looking up each segment on the type of the
	 * previous field. A segment not declared on a class is searched for in its superclasses, and
	 * reaching a null class throws. Example: "address.city" finds address on clazz, then city on
	 * the type of address.
	 */
	private Field getField(Class<?> clazz, String field)
	{
		if (clazz == null)
		{
			throw new RuntimeException("No such field: " + field);
		}
		Field fieldObj = null;
		for (String f : field.split("\\."))
		{
			try
			{
				if (fieldObj != null)
				{
					fieldObj = getField(fieldObj.getType(), f);
				}
				else
				{
					fieldObj = clazz.getDeclaredField(f);
				}
			}
			catch (NoSuchFieldException e)
			{
				fieldObj = getField(clazz.getSuperclass(), f);
			}
		}
		return fieldObj;
	}

	/**
	 * Maps the field's declared class to an input type. String gets unbounded text, Integer gets
	 * NumberDataType(false), other Number types get the no-argument form and Date gets
	 * day.month.year entry. Boolean gets BooleanDataType, and anything else throws, including
	 * primitive fields such as int, which are not Number subclasses.
	 */
	private DataType getFieldType(Field field)
	{
		Class<?> type = field.getType();
		if (String.class.isAssignableFrom(type))
		{
			return new TextDataType(0, Integer.MAX_VALUE);
		}
		else if (Number.class.isAssignableFrom(type))
		{
			if (Integer.class.isAssignableFrom(type))
			{
				return new NumberDataType(false);
			}
			else
			{
				return new NumberDataType();
			}
		}
		else if (Date.class.isAssignableFrom(type))
		{
			return new DateDataType("dd.MM.yyyy");
		}
		else if (Boolean.class.isAssignableFrom(type))
		{
			return new BooleanDataType();
		}
		throw new RuntimeException("Field '" + field.getName() + "' has no recodnized datatype: '" + field.getType().getSimpleName() + "'");
	}

	/**
	 * Keeps the bean so that a later readBean updates this same instance. Property paths resolve
	 * through Spring's BeanWrapper, and a subform whose property is null is left as it was.
	 */
	public void writeBean(K object) throws Exception
	{
		this.object = object;
		BeanWrapper wrapper = new BeanWrapperImpl(this.object);
		for (Element beanMapping : beanMappings)
		{
			beanMapping.getDataType().setValue(wrapper.getPropertyValue(beanMapping.getName()));
		}
		if (!subForms.isEmpty())
		{
			for (Map.Entry<String, FormWidget> entry : subForms.entrySet())
			{
				// The cast relies on subForms holding BeanFormWidget instances, as addSubform puts
				// there.
				BeanFormWidget<Object> subform = (BeanFormWidget<Object>) entry.getValue();
				Object subObject = wrapper.getPropertyValue(entry.getKey());
				if (subObject != null)
				{
					subform.writeBean(subObject);
				}
			}
		}
	}

	public K getBean()
	{
		return object;
	}

	/**
	 * With validate false, values are copied without checks. With validate true, a failed
	 * validateAll returns null and leaves the bean untouched. The flag is passed on to subforms,
	 * so a subform that fails validation sets its property to null.
	 */
	public K readBean(boolean validate) throws Exception
	{
		if (!validate || (validate && validateAll()))
		{
			if (object == null)
			{
				// Needs an accessible no-argument constructor; the new instance then stays as the
				// bound bean.
				object = clazz.newInstance();
			}
			BeanWrapper wrapper = new BeanWrapperImpl(object);
			for (Element beanMapping : beanMappings)
			{
				String key = beanMapping.getName();
				// The value is taken from the data type looked up by the element's name.
				wrapper.setPropertyValue(key, getDataType(key).getValue());
			}
			if (!subForms.isEmpty())
			{
				for (Map.Entry<String, FormWidget> entry : subForms.entrySet())
				{
					BeanFormWidget<Object> subform = (BeanFormWidget<Object>) entry.getValue();
					wrapper.setPropertyValue(entry.getKey(), subform.readBean(validate));
				}
			}
			return object;
		}
		return null;
	}

	public <T> BeanFormWidget<T> addSubform(String property, String label, boolean footer, int columns, boolean allocateSpace)
	{
		// The bean class comes from the declared type of the property's field, which may be a
		// nested path. The subform sits inside this form's content and spans all of its columns.
		Class<T> beanClass = (Class<T>) getField(clazz, property).getType();
		BeanFormWidget<T> subform = new BeanFormWidget<T>(beanClass, content, label, footer, columns, allocateSpace);
		subform.getContent().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, this.columns, 1));
		subForms.put(property, subform);
		return subform;
	}

	/**
	 * Forgets the bound bean, so the next readBean creates a new instance, and drops every bean
	 * mapping.
	 */
	public void clear()
	{
		super.clear();
		object = null;
		beanMappings = new ArrayList<Element>();
	}

	public void dispose()
	{
		super.dispose();
		object = null;
		beanMappings = new ArrayList<Element>();
	}

}
