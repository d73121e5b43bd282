/*
 * A YoString of sky description text, copied through setString.
 */
package yo.lib.model.weather.model.part;

import yo.lib.model.yodata.YoString;

public class SkyDescription extends YoString {
	public void setContent(SkyDescription other) {
		setString(other);
	}
}
