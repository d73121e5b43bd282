/*
 * Empty open base class with no members of its own.
 */
package rs.lib.mp.event

open class Observable
