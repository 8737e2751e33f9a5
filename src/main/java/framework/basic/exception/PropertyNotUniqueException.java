/*
 * Checked framework exception for a database constraint breach; every constructor except the
 * message-and-cause one reports error code framework-000.
 */
package framework.basic.exception;

import framework.common.exception.FrameworkException;

/**
 * 数据库约束异常
 */
public class PropertyNotUniqueException extends FrameworkException {

    private static final long serialVersionUID = 4294818885388152847L;

    public PropertyNotUniqueException() {
        // The no-argument form passes an empty message with the code.
        super("framework-000", "");
    }
    
    /**
     * @see framework.common.exception.FrameworkException#FrameworkException(java.lang.String,
     *      java.lang.String)
     */
    public PropertyNotUniqueException(String message) {
        super("framework-000", message);
    }

    /**
     * @see framework.common.exception.FrameworkException#FrameworkException(java.lang.String,
     *      java.lang.Throwable)
     */
    public PropertyNotUniqueException(String message, Throwable cause) {
        // Message and cause go straight to the base constructor, with no error code given here.
        super(message, cause);
    }

    /**
     * @see framework.common.exception.FrameworkException#FrameworkException(java.lang.String,
     *      java.lang.Throwable)
     */
    public PropertyNotUniqueException(Throwable cause) {
        super("framework-000", cause);
    }
}
