/*
 * A three-way thunderstorm flag: have is true only for TRUE, so FALSE and null both give false,
 * and only null means not provided.
 */
package yo.lib.model.weather.model.part;

public class Thunderstorm {
	/**
	 * null = not provided
	 */
	public Boolean value;
	public String source;

	public boolean isProvided() {
		return value != null;
	}

	public boolean have() {
		return Boolean.TRUE.equals(value);
	}

	public void setContent(Thunderstorm other) {
		value = other.value;
		source = other.source;
	}
}
