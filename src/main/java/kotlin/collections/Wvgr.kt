/*
 * Declares an open subclass of kdO, visible only inside this module, adding no members.
 */
package kotlin.collections

internal open class Wvgr : kdO()
