/*
 * Mutable holder pairing a FloatRect content area with an integer index, defaulting to 0.
 */
package unnamed;

public class ContentSlot {

	public FloatRect content;
	public int index = 0;
}
