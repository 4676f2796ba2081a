/*
 * Tests framework exceptions. It covers the default code and status, formatting of the message
 * parameters, distinct ids, the toString layout and the joining of several messages.
 */
package uu.os.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;

import org.junit.Test;

public class RuntimeExceptionTest {

    @Test
    public void carriesCodeStatusIdAndFormattedMessage() {
        // An anonymous subclass with a null code, which getCode reports as UNDEFINED_CODE.
        RuntimeException ex = new RuntimeException(null, "Value {0} of {1} is wrong.", "x", "y") {
            private static final long serialVersionUID = 1L;
        };
        UnexpectedException unexpected = new UnexpectedException("Copy of configuration file {0} failed.", null, "a");

        assertEquals(RuntimeException.UNDEFINED_CODE, ex.getCode());
        // Plain framework exceptions report status 400, whereas UnexpectedException reports 500.
        assertEquals(400, ex.getStatus());
        assertEquals("Value x of y is wrong.", ex.getMessage());
        assertEquals(500, unexpected.getStatus());
        assertEquals("uu.os.lang.UnexpectedException [" + unexpected.getId() + "]: Copy of configuration file a failed.",
                unexpected.toString());
        assertNotEquals(ex.getId(), unexpected.getId());
    }

    @Test
    public void joinsMessages() {
        UnexpectedException ex = new UnexpectedException("A", null);
        // The message is read once before setMessages. The later assertion shows the new messages
        // still take effect.
        ex.getMessage();
        ex.setMessages(Arrays.asList(new Message("C", "A"), new Message("C", "B {0}", 1)));

        // Messages are joined with a newline and tab; "B {0}" with parameter 1 becomes "B 1".
        assertEquals("A\n\tB 1", ex.getMessage());
    }

}
