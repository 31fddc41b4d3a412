/*
 * Stand-in for the image loader's transition (named ya in this code): handed to a target with its
 * bitmap; this stand-in animates nothing, so it carries no members.
 */
package unnamed;

public interface ya<T> {
}
