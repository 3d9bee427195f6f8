package ee.raldaro.listener;

import java.lang.reflect.Method;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Listener which forwards events to a method of the handler.
 * The method name is {@link #PREFFIX} followed by the event name with its first letter capitalized.
 * The method takes either a single Object argument, which receives the event, or no arguments.
 */
public class ProxyListener implements Listener {

    /**
     * This is public and non-final, so a change affects every listener created afterwards.
     */
    public static String PREFFIX  = "handle";

    private Method method;

    private Object handler;

    /**
     * @param handler handler, which contains method to be called.
     * @param event   event name from which the method name is built
     */
    public ProxyListener(Object handler, String event) {
        methodLookup(handler, event);
        this.handler = handler;
    }

    private void methodLookup(Object handler, String event) {
        String name = convertName(event);
        try {
            // Only the handler's own class is searched, not its superclasses. The Object-parameter
            // form is tried before the no-argument one.
            method = handler.getClass().getDeclaredMethod(name, Object.class);
        } catch (NoSuchMethodException e) {
            try {
                method = handler.getClass().getDeclaredMethod(name, (Class<?>[]) null);
            } catch (NoSuchMethodException e1) {
                throw new RuntimeException("There are no method named '" + name+ "' with null argument or with argument 'Object'!");
            }
        }
        // Allows private handler methods to be called.
        method.setAccessible(true);
    }

    private String convertName(String event) {
        // For example, "click" becomes "handleClick". An empty event name throws
        // StringIndexOutOfBoundsException.
        return PREFFIX + event.substring(0, 1).toUpperCase() + event.substring(1, event.length());
    }

    public void handleEvent(Event event) {
        // The cast selects the Object overload instead of recursing into this method.
        handleEvent((Object) event);
    }

    public void handleEvent(Object event) {
        try {
            // An exception thrown by the handler arrives wrapped in InvocationTargetException,
            // then again in RuntimeException.
            method.invoke(handler, method.getParameterTypes().length == 0 ? null : new Object[]{event});
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
