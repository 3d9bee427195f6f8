/*
 * Builds and manages an SWT form. The outer frame is a titled Group when a header is given, or a
 * plain Composite otherwise. It holds a grid of the requested column count for fields, then an
 * optional free-space area, then an optional footer with a separator and action buttons.
 * addElement puts an optional label and a DataType control into the grid, and stores the pair by
 * name in insertion order. Editing any control sets the modified flag and calls the formModified
 * hook. validate collects FieldErrors from mandatory checks and from each DataType's own check,
 * then hands them to the ErrorReporter, and validateAll repeats this across subforms.
 */
package ee.raldaro.widget;

import ee.raldaro.listener.ProxyListener;
import ee.raldaro.widget.form.DataType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;

/**
 * <p>
 * This is widget for easy and semiautomatical creation and management of
 * forms.
 * </p>
 * 
 */
public class FormWidget {
	/**
	 * Default implementation of {@link ErrorReporter}
	 */
	public class DefaultErrorReporter implements ErrorReporter {
		/**
		 * Paints each failing control light yellow, then opens one message box that lists the
		 * errors through FieldError.toString. It uses Display.getCurrent, so it must run on the UI
		 * thread.
		 */
		public void report(List<FieldError> errors) {
			for (FieldError fieldError : errors) {
				fieldError.getElement().getDataType().getControl().setBackground(
						new Color(Display.getCurrent(), 255, 255, 170));
			}
			MessageBox msg = new MessageBox(Display.getCurrent().getActiveShell());
			msg.setText("Error");
			msg.setMessage("Error(s) in: " + errors);
			msg.open();
		}

		/**
		 * Resets the control's background to white, undoing the highlight from report.
		 */
		public void clear(FieldError error) {
			error.getElement().getDataType().getControl().setBackground(
					new Color(Display.getCurrent(), 255, 255, 255));
		}
	}

	/**
	 * Setting this to null through setErrorReporter stops both highlighting and clearing, but
	 * validate still returns false on errors.
	 */
	private ErrorReporter errorReporter = new DefaultErrorReporter();
	
	/**
	 * Becomes true as soon as any element's control reports a change, and goes back to false only
	 * through setFormModified.
	 */
	private boolean formModified = false;
	
	/**
	 * A LinkedHashMap keeps fields in the order they were added, and validation and its error list
	 * follow that order.
	 */
	protected Map<String, Element> elementMap = new LinkedHashMap<String, Element>();
	/**
	 * Holds the errors from the latest validate call; getErrors hands out this same live list.
	 */
	protected List<FieldError> errors = new ArrayList<FormWidget.FieldError>();
	protected Composite group;
	protected Composite content;
	protected Composite freeSpace;
	protected Composite actions;
	/**
	 * Each shown label and each control takes one grid cell, so with 4 columns two labelled fields
	 * share a row.
	 */
	protected int columns;
	
	/**
	 * A HashMap, so validateAll visits subforms in no fixed order.
	 */
	protected Map<String, FormWidget> subForms = new HashMap<String, FormWidget>();
	
	/**
	 * Class that describes an element (actually a FieldError that needs to be
	 * fixed by user.
	 */
	public static class FieldError {
		private Element element;
		private String text;

		public FieldError(Element element, String text) {
			this.element = element;
			this.text = text;
		}

		public Element getElement() {
			return element;
		}

		public void setElement(Element element) {
			this.element = element;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		/**
		 * Uses the shown label's text, which carries the trailing colon ("Name" becomes "Name:"),
		 * and falls back to the plain label text when no label was created. The default reporter's
		 * message is built from this.
		 */
		public String toString() {
			Label label = element.getLabel();
			return label != null ? label.getText() : element.getLabelText();
		}
	}

	public FormWidget(Composite parent, String header, int columns) {
		// Without a footer, addAction on such a form throws.
		this(parent, header, false, columns, false);
	}
	
	/**
	 * The children are created in the order they appear, because the outer GridLayout stacks them
	 * in creation order. When free space is requested, the content grid stops grabbing vertical
	 * space and the free-space area takes it instead.
	 */
	public FormWidget(Composite parent, String header, boolean footer, int columns, boolean allocateFreeSpace) {
		this.columns = columns;
		if (header != null) {
			Group group = new Group(parent, SWT.NONE);
			group.setText(header);
			this.group = group;
		} else {
			this.group = new Composite(parent, SWT.NONE);
		}
		this.group.setLayout(new GridLayout());
		content = createFormContent(this.group);
		content.setLayoutData(generateLayoutData(!allocateFreeSpace));
		
		if (allocateFreeSpace) {
			freeSpace = new Composite(this.group, SWT.NONE);
			freeSpace.setLayout(new FillLayout());
			freeSpace.setLayoutData(generateLayoutData(true));
		}
		
		if (footer) {
			Label label = new Label(this.group, SWT.HORIZONTAL | SWT.SEPARATOR);
			label.setLayoutData(generateLayoutData(false));
			
			actions = new Composite(this.group, SWT.NONE);
			FillLayout actionButtonsLayout = new FillLayout(SWT.HORIZONTAL);
			actionButtonsLayout.spacing = 5; 
			actions.setLayout(actionButtonsLayout);
			// Keeps the action buttons at the right end of the footer.
			actions.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		}
		
		GridLayout gridLayout = new GridLayout(columns, false);
		gridLayout.verticalSpacing = 10;
		gridLayout.horizontalSpacing = 10;
		content.setLayout(gridLayout);
	}
	
	/**
	 * Subclasses may override this to supply another composite, which then becomes the field grid.
	 */
	protected Composite createFormContent(Composite parent) {
		return new Composite(group, SWT.NONE);
	}
	
	/**
	 * Returns null unless the form was built with allocateFreeSpace.
	 */
	public Composite getFreeSpace() {
		return freeSpace;
	}

	/**
	 * Each button gets its own ProxyListener, built once from handler and event, and every
	 * selection is passed to its handleEvent.
	 */
	public Button addAction(String label, final Object handler, final String event) {
		if (actions == null) {
			throw new RuntimeException("Cannot add action to form what has no footer!");
		}
		
		Button button = new Button(actions, SWT.NONE);
		button.setText(label);
		button.addSelectionListener(new SelectionAdapter() {
			private ProxyListener listener = new ProxyListener(handler, event);
			
			public void widgetSelected(SelectionEvent e) {
				listener.handleEvent(e);
			}
		});
		return button;
	}
	
	/**
	 * Always fills the cell both ways and grabs spare width; it grabs spare height only when
	 * asked.
	 */
	private Object generateLayoutData(boolean grabVertical) {
		GridData gridData = new GridData();
		gridData.grabExcessVerticalSpace = grabVertical;
		gridData.verticalAlignment = SWT.FILL;
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		return gridData;
	}
	
	/**
	 * The label is created before the control so that, in grid order, it sits in the cell just
	 * left of the control. The type gets its read-only flag before initControl creates its
	 * control.
	 */
	public Element addElement(final String name, String label, boolean showLabel, DataType type, boolean mandatory, boolean readOnly) {
		Label fieldLabel = null;
		if (showLabel) {
			fieldLabel = new Label(content, SWT.NONE);
			fieldLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER));
			fieldLabel.setText(label + ":");
		}
		final Element element = new Element(type, name, fieldLabel, label, mandatory);
		type.setReadOnly(readOnly);
		type.initControl(content, new DataType.ModifiedCallback() {
			public void modified(Control control) {
				// The flag is set before the hook runs, so an overriding formModified already sees
				// isFormModified() as true.
				formModified = true;
				formModified(element, control);
			}
		});
		// This replaces any layout data initControl may have set, so every field control stretches
		// across its cell.
		element.getDataType().getControl().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		elementMap.put(name, element);
		return element;
	}

	/**
	 * An unknown name is ignored. Otherwise the label, if any, and the control are disposed, and
	 * then the map entry is dropped.
	 */
	public void removeElement(String name) {
		Element element = elementMap.get(name);
		if (element != null) {
			Label label = element.getLabel();
			if (label != null) {
				label.dispose();
			}
			element.getDataType().getControl().dispose();
			elementMap.remove(name);
		}
	}
	
	/**
	 * Returns the outer frame, not the field grid; getFormContent returns the grid.
	 */
	public Composite getContent() {
		return group;
	}
	
	public Composite getFormContent() {
		return content;
	}
	
	/**
	 * The name must have been added. For an unknown name, getFormElement returns null and the
	 * chain throws NullPointerException.
	 */
	public Object getValue(String name) {
		return getDataType(name).getValue();
	}
	
	public void setValue(String name, Object value) {
		getDataType(name).setValue(value);
	}
	
	public DataType getDataType(String name) {
		return getFormElement(name).getDataType();
	}
	
	public Element getFormElement(String name) {
		return elementMap.get(name);
	}
	
	public void setErrorReporter(ErrorReporter errorReporter) {
		this.errorReporter = errorReporter;
	}
	
	/**
	 * Errors are rebuilt from scratch on each call. The mandatory pass runs over all fields before
	 * the type-check pass, so all "is mandatory!" errors come first. A mandatory empty field whose
	 * control also fails validateControl gets two errors.
	 */
	public boolean validate() {
		clearErrors();
		Set<Map.Entry<String, Element>> entrySet = elementMap.entrySet();
		for (Iterator<Map.Entry<String, Element>> iter = entrySet.iterator(); iter.hasNext();) {
			Map.Entry<String, Element> entry 	= iter.next();
			Element element 				= entry.getValue();
			if (element.isMandatatory() && element.getDataType().getValue() == null) {
				errors.add(new FieldError(element, "is mandatory!"));
			}	
		}
		
		for (Iterator<Map.Entry<String, Element>> iter = entrySet.iterator(); iter.hasNext();) {
			Map.Entry<String, Element> entry 	= iter.next();
			Element element 				= entry.getValue();
			DataType dataType				= element.getDataType();
			if (!dataType.validateControl()) {
				errors.add(new FieldError(element, dataType.getError()));
			}
		}
		// The result is false whenever any error was found, even when no reporter is set.
		if (errors.size() > 0) {
			if (errorReporter != null) {
				errorReporter.report(errors);
			}
			return false;
		}
		return true;
	}
	
	public boolean validateAll() {
		boolean result = validate();
		for (FormWidget form : subForms.values()) {
			// The non-short-circuit &= makes every subform validate and report, even after an
			// earlier one has failed.
			result &= form.validateAll();
		}
		
		return result;
	}
	
	private void clearErrors() {
		if (errorReporter != null) {
			// The loop walks over a copy because errors shrinks inside it. Each error is handed to
			// the reporter first so that its highlight is removed.
			for (FieldError error : new ArrayList<FieldError>(errors)) {
				errorReporter.clear(error);
				errors.remove(error);
			}
		}
		// Empties the list when no reporter is set too.
		errors.clear();
	}
	
	protected void clearError(FieldError error){
		// Only drops the error from the list; the reporter's clear is not called, so any highlight
		// stays.
		errors.remove(error);
	}
	
	public FormWidget addSubform(String header, boolean footer, int columns, boolean allocateFreeSpace) {
		// Subforms go into the outer frame below this form's grid.
		FormWidget formWidget = new FormWidget(getContent(), header, footer, columns, allocateFreeSpace);
		// The key is the new subform's own toString(), so getSubForm only finds it with that same
		// string.
		subForms.put(formWidget.toString(), formWidget);
		return formWidget;
	}
	
	public FormWidget addSubform(String header, boolean footer, int columns) {
		return addSubform(header, footer, columns, false);
	}

	public FormWidget addSubform(int columns) {
		// Makes a subform with no title and with a footer, so addAction can be used on it.
		return addSubform(null, true, columns, false);
	}
	
	/**
	 * Class that describes an element of {@link FormWidget}. This gives access
	 * to {@link DataType} and {@link Label} of element.
	 */
	public static class Element {
		/**
		 * The name drives hashCode, equals and toString, so it must be non-null.
		 */
		private DataType dataType;
		private String name;
		private String labelText;
		private Label label;
		private boolean mandatatory;
		
		public Element(DataType dataType, String name, Label label, String labelText, boolean mandatatory) {
			this.dataType = dataType;
			this.name = name;
			this.label = label;
			this.labelText = labelText;
			this.mandatatory = mandatatory;
		}
		
		public DataType getDataType() {
			return dataType;
		}

		public void setDataType(DataType dataType) {
			this.dataType = dataType;
		}		
		
		public String getLabelText() {
			return labelText;
		}

		public void setLabelText(String labelText) {
			this.labelText = labelText;
		}

		public Label getLabel() {
			return label;
		}

		public void setLabel(Label label) {
			this.label = label;
		}
		
		public boolean isMandatatory() {
			return mandatatory;
		}

		public void setMandatatory(boolean mandatatory) {
			this.mandatatory = mandatatory;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
		
		/**
		 * Two Elements are equal exactly when their names are equal, whatever their controls.
		 */
		public int hashCode() {
			return name.hashCode();
		}
		
		public String toString() {
			return name;
		}
		
		public boolean equals(Object obj) {
			return obj instanceof Element && name.equals(((Element) obj).name);
		}
	}
	
	public List<FieldError> getErrors() {
		return errors;
	}

	public Map<String, FormWidget> getSubForms() {
		return subForms;
	}
	
	public FormWidget getSubForm(String name) {
		return subForms.get(name);
	}

	public void clear() {
		// Disposes every child of the outer frame, which includes the field grid, free space,
		// footer and subform frames, while the frame itself stays. Afterwards the element, subform
		// and error records are emptied to match.
		for (Control control : getContent().getChildren()) {
			control.dispose();
		}
		subForms.clear();
		elementMap.clear();
		errors.clear();
	}

	public void dispose() {
		// Disposing the outer frame also disposes every control inside it, subform frames
		// included.
		group.dispose();
		subForms.clear();
		elementMap.clear();
		errors.clear();
	}

	public void setLayoutData(Object data) {
		getContent().setLayoutData(data);
	}
	
	/**
	 * An empty hook, called after each change to a field, once the modified flag is set.
	 */
	protected void formModified(Element element, Control control) {
	}

	public boolean isFormModified() {
		return formModified;
	}

	public void setFormModified(boolean formModified) {
		this.formModified = formModified;
	}
	
	/**
	 * Interface that is used to report errors -- {@link #report(List)} -- and 
	 * clear these messages -- {@link #clear(FieldError)}. These method are
	 * called from inside validation of {@link FormWidget}.
	 */
	public static interface ErrorReporter {
		/**
		 * Called only from validate, and only with a non-empty list.
		 */
		public void report(List<FieldError> errors);
		public void clear(FieldError error);
	}
}
