package unnamed;

/**
 * Base of PlainRequest. Subclasses say once, when built, whether they are plain.
 */
class ResultBase {

	final boolean plain;

	ResultBase(boolean plain) {
		this.plain = plain;
	}
}
