/*
 * Adds nothing to ResultBase beyond passing true to its constructor.
 */
package unnamed;

class PlainRequest extends ResultBase {
	public PlainRequest() {
		super(true);
	}
}
