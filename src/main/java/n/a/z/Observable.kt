package n.a.z

open class Observable
