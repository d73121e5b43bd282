/*
 * A direction number with a flag for a variable direction, false by default.
 */
package yo.lib.model.weather.model.part;

import yo.lib.model.yodata.YoNumber;

public class WindDirection extends YoNumber {
	public boolean variable = false;
}
