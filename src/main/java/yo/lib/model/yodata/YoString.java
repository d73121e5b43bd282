/*
 * Holds an optional string value together with a public source label; a null value means the text
 * was not provided.
 */
package yo.lib.model.yodata;

/**
 * A text that may be not provided (null), with the source it came from
 */
public class YoString {
	private String myValue;
	public String source;

	public String getValue() {
		return myValue;
	}

	public void setValue(String value) {
		myValue = value;
	}

	public void setString(YoString other) {
		myValue = other.myValue;
		source = other.source;
	}

	public boolean isProvided() {
		return myValue != null;
	}
}
