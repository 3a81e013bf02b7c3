/*
 * Declares an open class Ehvjs that extends Qwn through its no-argument constructor and adds no
 * members.
 */
package kotlin.collections

open class Ehvjs : Qwn()
