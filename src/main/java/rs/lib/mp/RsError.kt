/*
 * An exception type that carries only a message, held by the weather model as its error.
 */
package rs.lib.mp

class RsError(message: String) : Exception(message)
