/*
 * Declares an empty package-private interface named BadgeListener; it has no members.
 */
package app.badge;

interface BadgeListener {
}
