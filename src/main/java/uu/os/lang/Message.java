package uu.os.lang;

import java.text.MessageFormat;

/**
 * Message of framework exception with its code and the parameters filled into its text.
 */
public class Message {

    private String code;
    private String message;
    private Object[] parameters;

    public Message(String code, String message, Object... parameters) {
        this.code = code;
        this.message = message;
        this.parameters = parameters;
    }

    /**
     * The message text with "{0}", "{1}" ... replaced by the parameters.
     */
    @Override
    public String toString() {
        return MessageFormat.format(message, parameters);
    }

}
