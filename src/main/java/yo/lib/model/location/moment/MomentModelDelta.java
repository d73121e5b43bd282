/*
 * Flags for which parts of a moment model changed in one batch.
 */
package yo.lib.model.location.moment;

public class MomentModelDelta {
	public boolean weather = false;
	public boolean moment = false;
}
