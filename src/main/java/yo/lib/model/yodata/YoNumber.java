/*
 * A float that uses NaN as not provided, and is copied, interpolated and cleared in place.
 */
package yo.lib.model.yodata;

/**
 * A number that may be not provided (NaN)
 */
public class YoNumber {
	public float value = Float.NaN;

	public boolean isProvided() {
		return !Float.isNaN(value);
	}

	public void setNumber(YoNumber other) {
		value = other.value;
	}

	/**
	 * Moves linearly toward other by phase (0..1) when both are provided
	 */
	public void interpolate(YoNumber other, float phase) {
		if (!isProvided() || !other.isProvided()) return;
		// For example, value 10, other 20 and phase 0.25 give 12.5.
		value += (other.value - value) * phase;
	}

	public void clear() {
		value = Float.NaN;
	}
}
