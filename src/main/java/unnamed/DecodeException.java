/*
 * Checked decode failure, which XorStringDecoder catches from ByteCodec.decode and rethrows
 * wrapped in a RuntimeException.
 */
package unnamed;

public class DecodeException extends Exception {

	private static final long serialVersionUID = 1L;

	public DecodeException() {
		super();
	}

	public DecodeException(String detailMessage) {
		super(detailMessage);
	}
}
