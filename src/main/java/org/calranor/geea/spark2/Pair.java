package org.calranor.geea.spark2;

/**
 * An id and its value, such as a web view's id and the answer its page gave.
 */
public class Pair<A, B> {
	private final A mId;
	private final B mValue;

	public Pair(A id, B value) {
		mId = id;
		mValue = value;
	}

	public A getId() {
		return mId;
	}

	public B getValue() {
		return mValue;
	}
}
