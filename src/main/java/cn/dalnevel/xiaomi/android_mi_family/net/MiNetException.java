/*
 * Unchecked exception that adds nothing to RuntimeException but its type; each constructor passes
 * its arguments straight to the matching super constructor.
 */
package cn.dalnevel.xiaomi.android_mi_family.net;

public class MiNetException extends RuntimeException {

	private static final long serialVersionUID = 1L; // 序列化标识

	public MiNetException() {
		super();
	}

	public MiNetException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public MiNetException(String detailMessage) {
		super(detailMessage);
	}

	public MiNetException(Throwable throwable) {
		super(throwable);
	}
}
