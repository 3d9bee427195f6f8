/*
 * Checks that ProxyListener maps a name such as "save" to a handleSave method on its target. It
 * must reach private methods, prefer the overload that takes the event over the no-argument one,
 * and wrap whatever the handler throws.
 */
package ee.raldaro.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.eclipse.swt.widgets.Event;
import org.junit.Test;

public class ProxyListenerTest {

    public static class Handler {
        private Object received;

        private void handleSave(Object event) {
            received = event;
        }

        private void handleSave() {
            received = "no argument";
        }

        public void handleFail() {
            throw new IllegalStateException("failed");
        }
    }

    @Test
    public void privateObjectFormIsPreferredAndHandlerErrorsAreWrapped() {
        Handler handler = new Handler();
        Event event = new Event();
        new ProxyListener(handler, "save").handleEvent(event);
        assertSame(event, handler.received);
        try {
            new ProxyListener(handler, "fail").handleEvent(event);
            fail();
        } catch (RuntimeException e) {
            // The handler's own exception lies two causes below the one caught.
            assertEquals("failed", e.getCause().getCause().getMessage());
        }
    }
}
