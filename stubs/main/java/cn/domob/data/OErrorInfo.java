/*
 * Stand-in for the Domob offer wall SDK's OErrorInfo: an error message.
 */
package cn.domob.data;

public class OErrorInfo {

	private final String message;

	public OErrorInfo(String aMessage) {
		message = aMessage;
	}

	@Override
	public String toString() {
		return "OErrorInfo: " + message;
	}
}
