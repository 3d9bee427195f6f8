/*
 * Runs a small order window from a Spring context. main registers the message texts and the shell
 * as beans, refresh has the shell build its menu and bean form in init, and start shows the window
 * until it stops. The Save action reads the form back into an Order and reports it on a label, and
 * the Quit item closes the window.
 */
package ee.raldaro.example;

import ee.raldaro.shell.BaseShell;
import ee.raldaro.widget.BeanFormWidget;

import java.util.Date;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Label;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.context.support.StaticMessageSource;

/**
 * The library's example: Spring builds and starts an order window with a menu and a bean form.
 */
public class OrderShell extends BaseShell
{

	/**
	 * Form bean whose properties all use wrapper types, since BeanFormWidgetTest shows a primitive
	 * property being refused.
	 */
	public static class Order
	{
		private String customer;
		private Integer quantity;
		private Date delivery;

		public String getCustomer() { return customer; }
		public void setCustomer(String customer) { this.customer = customer; }
		public Integer getQuantity() { return quantity; }
		public void setQuantity(Integer quantity) { this.quantity = quantity; }
		public Date getDelivery() { return delivery; }
		public void setDelivery(Date delivery) { this.delivery = delivery; }
	}

	private BeanFormWidget<Order> form;
	private Label result;

	protected void init() throws Exception
	{
		setText(t("title"));
		setLayout(new GridLayout());
		menuContext.addMenubar(this);
		menuContext.addMenuToMenubar("file", t("file"));
		menuContext.addMenuItem("file", "quit", t("quit"), this);

		form = new BeanFormWidget<Order>(Order.class, this, t("order"), 2);
		form.setLayoutData(new GridData(GridData.FILL_BOTH));
		form.addBeanElement("customer", t("customer"));
		form.addBeanElement("quantity", t("quantity"));
		form.addBeanElement("delivery", t("delivery"));
		// As FormWidgetTest shows for actions, pressing this button calls handleSave on this
		// shell.
		form.addAction(t("save"), this, "save");

		result = new Label(this, SWT.NONE);
		result.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		setSize(460, 320);
	}

	private void handleSave() throws Exception
	{
		// readBean gives null when the form holds invalid input, so nothing is reported then.
		Order order = form.readBean(true);
		if (order != null)
		{
			// For customer Ann and quantity 3 the label reads "Saved: Ann, 3 pcs, delivery "
			// followed by the delivery formatted as dd.MM.yyyy.
			result.setText(t("saved", new Object[] { order.getCustomer(), order.getQuantity(), order.getDelivery() }));
		}
	}

	private void handleQuit()
	{
		close();
	}

	public static void main(String[] args)
	{
		StaticMessageSource messages = new StaticMessageSource();
		String[][] texts = { { "title", "Orders" }, { "file", "File" }, { "quit", "Quit" }, { "order", "Order" },
				{ "customer", "Customer" }, { "quantity", "Quantity" }, { "delivery", "Delivery" }, { "save", "Save" },
				{ "saved", "Saved: {0}, {1} pcs, delivery {2,date,dd.MM.yyyy}" } };
		for (String[] text : texts)
		{
			messages.addMessage(text[0], Locale.getDefault(), text[1]);
		}
		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean("messageSource", StaticMessageSource.class, () -> messages);
		// The open property is set to true on the shell's bean definition, the same way
		// BaseShellTest registers its shells.
		context.registerBean("orderShell", OrderShell.class, shell -> shell.getPropertyValues().add("open", true));
		context.refresh();
		// start runs the window until it is stopped, and close then shuts the context down.
		context.start();
		context.close();
	}
}
