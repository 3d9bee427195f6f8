/*
 * An SWT shell that Spring configures and drives through its bean lifecycle. Once the bean factory
 * is injected, afterPropertiesSet looks up an optional "messageSource" bean and then runs
 * initMenuContext and init. The lifecycle start opens the shell only when the open flag is set,
 * and open then blocks in the display event loop until the shell is disposed. Exceptions from init
 * or from the loop go to handleCriticalException, which shows the stack trace in a modal window
 * and disposes the shell. The t helpers translate labels through the message source and return
 * null when there is none.
 */
package ee.raldaro.shell;

import ee.raldaro.callback.Callback;
import ee.raldaro.widget.context.MenuContext;
import ee.raldaro.widget.util.ShellUtils;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.Lifecycle;
import org.springframework.context.MessageSource;

public class BaseShell extends Shell implements BeanFactoryAware, InitializingBean, Lifecycle
{

	protected MenuContext menuContext;
	protected Callback<?> callback;
	protected BeanFactory beanFactory;
	protected MessageSource messageSource;
	/**
	 * Read by start: when true, starting the lifecycle opens the shell and blocks in its event
	 * loop.
	 */
	protected boolean open = false;
	protected final Display display;
	/**
	 * Lifecycle state reported by isRunning; only start and stop change it, whatever the shell's
	 * visibility.
	 */
	private boolean running;

	public BaseShell(Shell parent, int style)
	{
		super(parent, style);
		display = getDisplay();
	}

	public BaseShell(Shell parent)
	{
		super(parent);
		display = getDisplay();
	}

	public BaseShell()
	{
		display = getDisplay();
	}
	
	public void setOpen(boolean open)
	{
		this.open = open;
	}

	/**
	 * Blocks the calling thread until the shell is disposed; afterOpen runs once before the loop,
	 * even if the shell was already disposed.
	 */
	public void open()
	{
		try
		{
			if (!isDisposed())
			{
				super.open();
			}
			afterOpen();
			while (!isDisposed())
			{
				// readAndDispatch returns false when no event is queued, and sleeping then avoids
				// a busy loop.
				if (!display.readAndDispatch())
				{
					display.sleep();
				}
			}
		}
		catch (Exception e)
		{
			handleCriticalException(e);
		}
	}
	
	protected void afterOpen() throws Exception {}

	/**
	 * A shell with a parent forwards the exception upward, casting the parent to BaseShell. The
	 * top shell opens a modal child listing the stack trace, blocks in that child's event loop
	 * until it is closed, then disposes itself.
	 */
	protected void handleCriticalException(Exception e)
	{
		if (getParent() != null)
		{
			((BaseShell) getParent()).handleCriticalException(e);
			return;
		}
		BaseShell base = new BaseShell(this, SWT.SHELL_TRIM | SWT.APPLICATION_MODAL);
		base.setText("Fatal error - application will close!");
		base.setLayout(new FillLayout());

		// The stack trace is printed into an in-memory writer so that a text control can show it.
		CharArrayWriter charArrayWriter = new CharArrayWriter();
		PrintWriter printWriter = new PrintWriter(charArrayWriter);
		e.printStackTrace(printWriter);
		printWriter.close();

		new Text(base, SWT.MULTI).setText(charArrayWriter.toString());

		base.pack();
		ShellUtils.moveToCentre(base);
		base.open();
		if (!isDisposed())
		{
			dispose();
		}
	}

	public void setCallback(Callback<?> callback)
	{
		this.callback = callback;
	}

	public void setBeanFactory(BeanFactory beanFactory) throws BeansException
	{
		this.beanFactory = beanFactory;
	}

	/**
	 * Left empty so that SWT allows Shell to be subclassed; its default check rejects subclasses
	 * outside SWT.
	 */
	protected void checkSubclass()
	{
	}

	protected void init() throws Exception
	{
	}

	protected void initMenuContext()
	{
		menuContext = new MenuContext();
	}

	protected String t(String label)
	{
		return t(label, null);
	}

	/**
	 * Wraps the argument in a one-element array, so a null o still gives an array holding null.
	 */
	protected String t(String label, Object o)
	{
		return t(label, new Object[] { o });
	}

	protected String t(String label, Object[] o)
	{
		return t(label, o, null);
	}

	/**
	 * Returns null when no message source bean was found, and passes the locale through unchanged.
	 */
	protected String t(String label, Object[] o, Locale locale)
	{
		if (messageSource != null)
		{
			return messageSource.getMessage(label, o, locale);
		}
		else
		{
			return null;
		}
	}

	/**
	 * setBeanFactory must already have run, since beanFactory is used without a null check. The
	 * message source is looked up before initMenuContext and init, so t works inside init.
	 */
	public final void afterPropertiesSet() throws Exception
	{
		String ms = "messageSource";
		if (beanFactory.containsBean(ms))
		{
			messageSource = (MessageSource) beanFactory.getBean(ms);
		}
		try
		{
			initMenuContext();
			init();
		}
		catch (Exception e)
		{
			handleCriticalException(e);
		}
	}

	/**
	 * When the open flag is set, this call does not return until the shell is disposed.
	 */
	public void start()
	{
		running = true;
		if (open)
		{
			open();
		}
	}

	public void stop()
	{
		running = false;
		if (!isDisposed())
		{
			close();
		}
	}

	public boolean isRunning()
	{
		return running;
	}

}
