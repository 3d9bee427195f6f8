/*
 * An SWT table whose rows show beans of type T, one column per mapping added with addMapping.
 * loadTable gets rows from the abstract loadData and keeps those accepted by filterMatches. It
 * builds the columns on first use, fills each row with property text and stores the bean and its
 * texts on the item. Each load and each resize shares the width left after fixed columns equally
 * among the other columns. Header clicks sort the loaded data and reload, while selection,
 * double-click and check events pass the row's bean, read back through readBean, to overridable
 * hooks.
 */
package ee.raldaro.widget;

import java.beans.PropertyEditor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.NullValueInNestedPathException;
import org.springframework.beans.propertyeditors.CustomDateEditor;

public abstract class BeanTableWidget<T>
{

	/**
	 * Shared by all tables; it formats Date cells when loading and parses edited ones in readBean.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

	private Table table;

	private List<Mapping> mappings = new ArrayList<Mapping>();

	/**
	 * Boolean property path bound to each row's check box; while null, check state is neither
	 * shown nor written back.
	 */
	private String check;

	/**
	 * Built once by generateColumns in mapping order, so every mapping must be added before the
	 * first load.
	 */
	private TableColumn[] columns;
	private List<TableColumn> notFixedColumns;
	/**
	 * Sum of the fixed columns' widths, recomputed on each load and subtracted before the leftover
	 * width is shared.
	 */
	private int constantWidth;

	private List<T> dataList;
	/**
	 * Subset of dataList that passes filterMatches, rebuilt on every load in dataList's order.
	 */
	private List<T> filteredDataList;

	/**
	 * Bit flags for addMapping. A value with both FIXED_HEADER and FIXED_CONTENT keeps the larger
	 * of the current and content-packed widths. Exactly FIXED_CONTENT packs to content, and
	 * exactly FIXED_HEADER keeps the current width. Any other value, NOT_FIXED included, shares
	 * the leftover width.
	 */
	public static final int FIXED_HEADER = 2;
	public static final int FIXED_CONTENT = 4;
	public static final int NOT_FIXED = 8;

	public BeanTableWidget(Composite parent)
	{
		this(parent, false, false, true);
	}

	/**
	 * checkGroup adds a check box to every row; the resize listener re-spreads the non-fixed
	 * columns whenever the table changes size.
	 */
	public BeanTableWidget(Composite parent, boolean checkGroup, boolean grid, boolean header)
	{
		if (checkGroup)
		{
			table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.CHECK);
		}
		else
		{
			table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION);
		}
		table.setHeaderVisible(header);
		table.setLinesVisible(grid);
		table.addControlListener(new ControlAdapter()
		{
			public void controlResized(ControlEvent e)
			{
				calculateNotFixedColumns();
			}
		});
		table.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent evt)
			{
				try
				{
					itemOpened(readSelectedBean());
				}
				catch (Exception e)
				{
					// Listener methods cannot throw checked exceptions, so hook failures are
					// rethrown unchecked.
					throw new RuntimeException(e);
				}
			}

			public void widgetSelected(SelectionEvent evt)
			{
				try
				{
					// For a check-box click, the event's item is the clicked row, which may differ
					// from the selection.
					if ((evt.detail & SWT.CHECK) == SWT.CHECK)
					{
						itemChecked(readBean((TableItem) evt.item));
					}
					else if ((evt.detail & SWT.NULL) == SWT.NULL)
					{
						itemSelected(readSelectedBean());
					}
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		});
	}

	public void setLayoutData(Object layoutData)
	{
		table.setLayoutData(layoutData);
	}

	protected void itemSelected(T t) throws Exception
	{
	}

	protected void itemOpened(T t) throws Exception
	{
	}

	protected void itemChecked(T t)
	{
	}

	public void addMapping(String property, String label, int fixed)
	{
		mappings.add(new Mapping(property, label, fixed));
	}

	public void addCheckMapping(String property)
	{
		this.check = property;
	}

	public void loadTable(final boolean async)
	{
		loadTable(async, false);
	}

	public void loadTable()
	{
		loadTable(true);
	}

	/**
	 * With async set, the load is queued on the current display and this returns at once, so it
	 * must run on the UI thread, where Display.getCurrent is not null. refresh forces loadData to
	 * be called again; otherwise the earlier list is only filtered again.
	 */
	public void loadTable(final boolean async, final boolean refresh)
	{
		if (async)
		{
			Display.getCurrent().asyncExec(new Runnable()
			{
				public void run()
				{
					filterData(refresh);
					loadTableInternal();
				}
			});
		}
		else
		{
			filterData(refresh);
			loadTableInternal();
		}
	}

	/**
	 * loadData runs only on the first load or on refresh. Later loads reuse dataList, so a sort
	 * from a header click survives reloads.
	 */
	private void filterData(boolean refresh)
	{
		if (filteredDataList == null || refresh)
		{
			dataList = loadData();
			filteredDataList = new ArrayList<T>();
		}
		filteredDataList.clear();
		for (T t : dataList)
		{
			if (filterMatches(t))
			{
				filteredDataList.add(t);
			}
		}
	}

	protected boolean filterMatches(T t)
	{
		return true;
	}

	/**
	 * cnt indexes both the cells of a row and the columns; it is reset after each row, so the
	 * width loop below starts again at zero.
	 */
	private void loadTableInternal()
	{
		generateColumns();
		table.removeAll();

		int cnt = 0;
		if (filteredDataList != null && filteredDataList.size() != 0)
		{
			for (T t : filteredDataList)
			{
				TableItem item = new TableItem(table, SWT.NONE);
				String[] data = new String[mappings.size()];
				try
				{
					BeanWrapper bw = new BeanWrapperImpl(t);
					bw.registerCustomEditor(Date.class, new CustomDateEditor(DATE_FORMAT, true));
					for (Mapping mapping : mappings)
					{
						// Only Date properties find the registered editor and are formatted with
						// DATE_FORMAT. Others use toString, and null becomes an empty string.
						PropertyEditor pe = bw.findCustomEditor(null, mapping.getField());
						if (pe != null)
						{
							try
							{
								Object propertyData = bw.getPropertyValue(mapping.getField());
								pe.setValue(propertyData);
								data[cnt] = pe.getAsText();
							}
							catch (NullValueInNestedPathException e)
							{
							}
						}
						else
						{
							try
							{
								Object propertyData = bw.getPropertyValue(mapping.getField());
								data[cnt] = propertyData != null ? propertyData.toString() : "";
							}
							catch (NullValueInNestedPathException e)
							{
							}
						}
						cnt++;
					}
					if (check != null)
					{
						Boolean checked = (Boolean) bw.getPropertyValue(check);
						// A null check property shows as unchecked.
						item.setChecked(checked == null ? false : checked);
					}
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
				item.setText(data);
				// readBean compares against these stored texts to find the cells that were edited.
				item.setData("data", t);
				item.setData("text", data);
				cnt = 0;
			}
		}

		constantWidth = 0;
		notFixedColumns = new ArrayList<TableColumn>();
		for (Mapping mapping : mappings)
		{
			// Example: a column whose width before packing is 60 and whose content packs to 45
			// keeps 60; if the content packs to 80 it takes 80. Either width counts toward
			// constantWidth.
			if ((mapping.getFixMode() & FIXED_CONTENT) == FIXED_CONTENT && (mapping.getFixMode() & FIXED_HEADER) == FIXED_HEADER)
			{
				int width = columns[cnt].getWidth();
				columns[cnt].pack();
				int packedWidth = columns[cnt].getWidth();
				if (packedWidth >= width)
				{
					constantWidth += packedWidth;
				}
				else
				{
					columns[cnt].setWidth(width);
					constantWidth += width;
				}
			}
			else if (mapping.getFixMode() == FIXED_CONTENT)
			{
				columns[cnt].pack();
				constantWidth += columns[cnt].getWidth();
			}
			else if (mapping.getFixMode() == FIXED_HEADER)
			{
				// Keeps its current width, which after generateColumns is the width packed to the
				// header text.
				constantWidth += columns[cnt].getWidth();
			}
			else
			{
				notFixedColumns.add(columns[cnt]);
			}
			cnt++;
		}
		calculateNotFixedColumns();
	}

	/**
	 * Returns an iterator over the live list, or null before the first load.
	 */
	public Iterator<T> getDataList()
	{
		return dataList != null ? dataList.iterator() : null;
	}

	public Iterator<T> getFilteredDataList()
	{
		return filteredDataList != null ? filteredDataList.iterator() : null;
	}

	protected abstract List<T> loadData();

	private void calculateNotFixedColumns()
	{
		if (notFixedColumns != null && !notFixedColumns.isEmpty())
		{
			int availableWidth = table.getBounds().width - (table.getBorderWidth() * 2);
			if (table.getVerticalBar().isVisible())
			{
				availableWidth -= table.getVerticalBar().getSize().x + 4;
			}
			int gridLinesWidth = (mappings.size() - 1) * table.getGridLineWidth();
			int columnWidth = (availableWidth - (gridLinesWidth + constantWidth)) / notFixedColumns.size();
			for (TableColumn column : notFixedColumns)
			{
				column.setWidth(columnWidth);
			}
		}
	}

	/**
	 * Each column holds its mapping and a sort flag starting at TRUE, and is packed to its header
	 * text before any rows exist.
	 */
	private TableColumn[] generateColumns()
	{
		if (columns == null)
		{
			columns = new TableColumn[mappings.size()];
			int i = 0;
			for (Mapping mapping : mappings)
			{
				columns[i] = new TableColumn(table, SWT.NONE);
				columns[i].setData("mapping", mapping);
				columns[i].setData("descending", Boolean.TRUE);
				columns[i].addSelectionListener(new SelectionAdapter()
				{
					public void widgetSelected(SelectionEvent evt)
					{
						TableColumn column = (TableColumn) evt.getSource();
						final Mapping mapping = (Mapping) column.getData("mapping");
						final Boolean descending = (Boolean) column.getData("descending");
						// The sort uses the flag read before it is flipped, so the first click
						// sorts in natural order and the next reverses it.
						column.setData("descending", !descending);
						// Sorts dataList itself; the synchronous reload then filters it again in
						// the new order.
						Collections.sort(BeanTableWidget.this.dataList, new Comparator<T>()
						{
							public int compare(T a, T b)
							{
								BeanWrapperImpl wrapperA = new BeanWrapperImpl(a);
								BeanWrapperImpl wrapperB = new BeanWrapperImpl(b);

								Object aValue = wrapperA.getPropertyValue(mapping.getField());
								Object bValue = wrapperB.getPropertyValue(mapping.getField());
								int result;
								// Nulls sort before any value. Comparable values use their own
								// compareTo against the other value, and other values compare by
								// toString.
								if (aValue == null && bValue == null)
								{
									result = 0;
								}
								else if (aValue == null)
								{
									result = -1;
								}
								else if (bValue == null)
								{
									result = 1;
								}
								else if (aValue instanceof Comparable)
								{
									result = ((Comparable<Object>) aValue).compareTo(bValue);
								}
								else
								{
									result = aValue.toString().compareTo(bValue.toString());
								}
								return descending ? result : -result;
							}
						});
						BeanTableWidget.this.loadTable(false);
					}
				});
				columns[i].setText(mapping.getName());
				columns[i].pack();
				i++;
			}
		}
		return columns;
	}

	public T readSelectedBean() throws Exception
	{
		// Only the first selected item is read; returns null when nothing is selected.
		TableItem[] items = table.getSelection();
		if (items.length > 0)
		{
			return readBean(items[0]);
		}
		return null;
	}

	/**
	 * Writes each cell's text changed since the load, and the check state, back into the row's bean
	 * before returning it. Date cells are parsed with DATE_FORMAT, and paths with a null step are
	 * skipped.
	 */
	private T readBean(TableItem item)
	{
		T t = null;
		if (item != null)
		{
			t = (T) item.getData("data");
			String[] loaded = (String[]) item.getData("text");
			int cnt = 0;
			BeanWrapper bw = new BeanWrapperImpl(t);
			bw.registerCustomEditor(Date.class, new CustomDateEditor(DATE_FORMAT, true));
			for (Mapping mapping : mappings)
			{
				try
				{
					// Values that were only formatted for display are never parsed back unless
					// their text was edited.
					if (!item.getText(cnt).equals(loaded[cnt]))
					{
						bw.setPropertyValue(mapping.getField(), item.getText(cnt));
					}
				}
				catch (NullValueInNestedPathException e)
				{
				}
				cnt++;
			}
			if (check != null)
			{
				// The check state is written on every read, including plain selection and
				// double-click events.
				bw.setPropertyValue(check, item.getChecked());
			}
		}
		return t;
	}

	/**
	 * One column's property path, header label and fix-mode flags.
	 */
	class Mapping
	{

		private String field;
		private String name;
		private int fixMode;
		private int calculatedWidth;

		public int getCalculatedWidth()
		{
			return calculatedWidth;
		}

		public void setCalculatedWidth(int calculatedWidth)
		{
			this.calculatedWidth = calculatedWidth;
		}

		public Mapping(String field, String name, int fixMode)
		{
			this.field = field;
			this.name = name;
			this.fixMode = fixMode;
		}

		public String getField()
		{
			return field;
		}

		public void setField(String field)
		{
			this.field = field;
		}

		public int getFixMode()
		{
			return fixMode;
		}

		public void setFixMode(int fixMode)
		{
			this.fixMode = fixMode;
		}

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

	}

	public Table getTable()
	{
		return table;
	}

	public TableItem[] getItems()
	{
		return table.getItems();
	}

	public void pack()
	{
		table.pack();
	}

	/**
	 * Must be called after a load, since dataList is null until then; matching uses the beans'
	 * equals.
	 */
	public boolean contains(T t)
	{
		return dataList.contains(t);
	}

}
