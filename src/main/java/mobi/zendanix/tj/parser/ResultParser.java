/*
 * A single method that takes the raw reply text and returns an untyped result.
 */
package mobi.zendanix.tj.parser;

/**
 * Turns a server reply into its result object.
 */
public interface ResultParser {
	public Object parse(String result);
}
