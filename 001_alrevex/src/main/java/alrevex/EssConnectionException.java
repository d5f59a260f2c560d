package alrevex;

/**
 * A connection to the server or a URL failed or delivered nothing usable.
 */
public class EssConnectionException extends Exception {

    public EssConnectionException(String msg) {
        super(msg);
    }

    public EssConnectionException(Exception cause) {
        super(cause);
    }
}
