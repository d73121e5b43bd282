package yo.lib.model.weather.model.part;

import yo.lib.model.yodata.YoNumber;

/**
 * Wind speed, gust speed and direction.
 */
public class Wind {
	public final WindSpeed speed = new WindSpeed();
	public final YoNumber gustsSpeed = new YoNumber();
	public final WindDirection direction = new WindDirection();

	public void setContent(Wind other) {
		speed.setNumber(other.speed);
		// setNumber copies only the numeric value, so the calm and variable flags of the
		// subclasses are copied by hand.
		speed.calm = other.speed.calm;
		gustsSpeed.setNumber(other.gustsSpeed);
		direction.setNumber(other.direction);
		direction.variable = other.direction.variable;
	}
}
