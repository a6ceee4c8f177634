/*
 * Declares an empty package-private class with no members.
 */
package cn.cydevex.reader.ui.book_club;

class ClubPlaceholder {
}
