package n.a.z

import rs.lib.mp.event.Event

class DeltaEvent(val time: Long, val delta: Any?) : Event()
