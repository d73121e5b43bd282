/*
 * Builds localized display lines for day length, sunrise and sunset from the sun rise and set
 * times of a MomentModel's day. A time of 0 counts as no rise or set and is shown as the
 * lowercased "Absent" text.
 */
package yo.lib.model.location.moment;

import java.util.Locale;

import app.core.App;

import rs.lib.mp.time.TimeUtils;
import rs.lib.mp.locale.Localizer;
import rs.lib.time.TimeFormatter;

public class MomentModelUtil {

	public static String formatDayLength (MomentModel model)
	{
		String out = Localizer.get("Day Length");
		long sunrise = model.day.getSunRiseSetTime().getRise();
		long sunset = model.day.getSunRiseSetTime().getSet();
		String value;
		// If either time is 0, day length is shown as absent too.
		if (sunrise == 0 || sunset == 0) {
			value = Localizer.get("Absent").toLowerCase(Locale.getDefault());
		}
		else
		{
			// minutes since midnight
			float sunriseMinutes = TimeUtils.getHours(sunrise)*60 + TimeUtils.getMinutes(sunrise);
			float sunsetMinutes = TimeUtils.getHours(sunset)*60 + TimeUtils.getMinutes(sunset);
			// Adding 24 hours before the modulo keeps the result non-negative when sunset's clock
			// time precedes sunrise's; e.g. rise 22:00 (1320) and set 06:30 (390) give
			// (390-1320+1440)%1440 = 510 minutes, /60 = 8.5 hours.
			float dayLength = (sunsetMinutes - sunriseMinutes + 24*60)%(24*60)/60;
			value = TimeFormatter.format(dayLength);
		}
		out += " " + value;
		return out;
	}

	public static String formatSunrise (MomentModel model)
	{
		String out = Localizer.get("Sunrise");
		long sunrise = model.day.getSunRiseSetTime().getRise();
		String value = sunrise != 0? App.getInstance().getFormatter().formatTime(sunrise, false, true): Localizer.get("Absent").toLowerCase(Locale.getDefault());
		out += " " + value;
		return out;
	}

	public static String formatSunset (MomentModel model)
	{
		String out = Localizer.get("Sunset");
		long sunset = model.day.getSunRiseSetTime().getSet();
		String value = sunset != 0? App.getInstance().getFormatter().formatTime(sunset, false, true): Localizer.get("Absent").toLowerCase(Locale.getDefault());
		out += " " + value;
		return out;
	}

}
