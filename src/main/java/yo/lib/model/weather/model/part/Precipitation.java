/*
 * A precipitation report made of mode, intensity and source strings, where only the mode decides
 * whether it was provided and whether it is rain.
 */
package yo.lib.model.weather.model.part;

public class Precipitation {
	public static final String RAIN = "rain";

	/**
	 * null = not provided
	 */
	public String mode;
	public String intensity;
	public String source;

	public boolean isProvided() {
		return mode != null;
	}

	public boolean isRain() {
		// A null mode gives false without a null check, because equals is called on the constant.
		return RAIN.equals(mode);
	}

	public void setContent(Precipitation other) {
		mode = other.mode;
		intensity = other.intensity;
		source = other.source;
	}
}
