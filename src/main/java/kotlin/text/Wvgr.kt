/*
 * Declares an open, module-internal subclass of kdO that calls kdO's constructor with no arguments
 * and adds nothing.
 */
package kotlin.text

internal open class Wvgr : kdO()
