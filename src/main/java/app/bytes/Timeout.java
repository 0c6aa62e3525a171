package app.bytes;

/**
 * The time limit that a ByteSource or ByteSink carries.
 */
public class Timeout {
}
