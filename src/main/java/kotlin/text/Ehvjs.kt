/*
 * Declares an open class Ehvjs in kotlin.text that subclasses Qwn via its no-argument constructor
 * and adds nothing.
 */
package kotlin.text

open class Ehvjs : Qwn()
