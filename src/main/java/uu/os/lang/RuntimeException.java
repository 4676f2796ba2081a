/*
 * Base for the framework's unchecked exceptions, carrying a random UUID, an error code, an
 * HTTP-style status and a list of Message entries. Each constructor chains down to the
 * five-argument one, which uses UNDEFINED_CODE when the code is null, uses status 400 unless one
 * is given, and adds a Message only when a message text is given. getMessage builds its text
 * lazily from that list and caches it, and setMessages drops the cache so the next call rebuilds
 * it.
 */
package uu.os.lang;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Abstract framework runtime exception.
 *
 * If code is not specified, {@link #UNDEFINED_CODE} is set.
 * If status is not specified, use HTTP status code 400 as default.
 */
public abstract class RuntimeException extends java.lang.RuntimeException {

    private static final long serialVersionUID = -7860506804130721991L;

    public static String UNDEFINED_CODE = "UNKNOWN/E00000.M00";

    private UUID id;
    private String code;
    private int status;
    private List<Message> messages;
    /**
     * Cached text of getMessage; null means it is rebuilt from messages on the next call.
     */
    private String message;

    public RuntimeException() {
        this(null, null);
    }

    public RuntimeException(String code, String message, Object... parameters) {
        this(code, message, null, parameters);
    }

    public RuntimeException(String code, String message, Throwable cause, Object... parameters) {
        this(400, code, message, cause, parameters);
    }

    public RuntimeException(int status, String code, String message, Object... parameters) {
        this(status, code, message, null, parameters);
    }

    public RuntimeException(int status, String code, String message,
            Throwable cause, Object... parameters) {
        super(cause);

        // Fresh random id for each instance; setId can replace it.
        id = UUID.randomUUID();
        if (code != null) {
            this.code = code;
        } else {
            this.code = UNDEFINED_CODE;
        }
        this.status = status;

        messages = new ArrayList<Message>();
        if (message != null) {
            messages.add(new Message(this.code, message, parameters));
        }
    }

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.message = null;
        this.messages = messages;
    }

    @Override
    public String getMessage() {
        if (message == null) {
            StringBuffer buf = new StringBuffer();
            if ((messages != null) && (messages.size() > 0)) {
                Iterator<Message> iter = messages.iterator();

                // The first message stands alone and each later one goes on its own line after a
                // tab, so messages printing as A and B give "A\n\tB\n", and the trailing newline
                // is then removed to leave "A\n\tB".
                buf.append(iter.next().toString())
                        .append("\n");
                while (iter.hasNext()) {
                    buf.append("\t")
                            .append(iter.next().toString())
                            .append("\n");
                }
                buf.deleteCharAt(buf.length()-1);
            }

            // A null or empty list caches an empty string, so later calls return "" without
            // rebuilding.
            setMessage(buf.toString());
        }

        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(getClass().getName());
        buf.append(" [").append(getId()).append("]: ");
        buf.append(getLocalizedMessage());

        return buf.toString();
    }

}
