/*
 * Unchecked exception thrown by the DAO that carries a short operation code and a message. The
 * codes come from ErrorType.toCode, and the message is kept in its own field, not passed to
 * RuntimeException.
 */
package cn.sh.changxing.ct.mobile.db.dao;

/**
 * SQLiteOperException 
 * SQLiteOperResult Processing Exception.
 * 
 */
public class SQLiteOperException extends RuntimeException {

	/**
	 * SerialVersionID
	 */
	private static final long serialVersionUID = 1L;
	/** ErrorCode */
	private String mErrorCode;
	/** ErrorMessage */
	private String mErrorMessage;

	/**
	 * Constructor
	 */
	public SQLiteOperException() {
		super();
	}

	/**
	 * 
	 * Constructor.
	 * 
	 * @param errorCode
	 *            errorCode
	 * @param errorMessage
	 *            errorMessage
	 */
	public SQLiteOperException(String errorCode, String errorMessage) {
		// No message reaches super, so getMessage() returns null; read the details through
		// getErrorMessage().
		super();
		this.mErrorCode = errorCode;
		this.mErrorMessage = errorMessage;
	}

	public String getErrorCode() {
		return mErrorCode;
	}

	public void setErrorCode(String errorCode) {
		this.mErrorCode = errorCode;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.mErrorMessage = errorMessage;
	}

	/**
	 * DB Oper ErrorType Map Unified management error code.
	 * 
	 */
	public enum ErrorType {
		INSERT, DELETE, UPDATE, SELECT, OTHERS;

		public String toCode() {
			// OTHERS has no case and keeps this default, E00.
			String code = "E00";
			switch (this) {
			case INSERT:
				code = "E01";
				break;
			case DELETE:
				code = "E02";
				break;
			case UPDATE:
				code = "E03";
				break;
			case SELECT:
				code = "E04";
				break;
			}
			return code;
		}
	}
}
