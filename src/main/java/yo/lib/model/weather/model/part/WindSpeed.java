/*
 * A speed number with a flag for calm, false by default.
 */
package yo.lib.model.weather.model.part;

import yo.lib.model.yodata.YoNumber;

public class WindSpeed extends YoNumber {
	public boolean calm = false;
}
