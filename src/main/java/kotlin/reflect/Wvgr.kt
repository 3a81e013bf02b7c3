/*
 * Declares a public interface that extends xww and adds no members of its own.
 */
package kotlin.reflect

interface Wvgr : xww
