/*
 * An abstract class with no members, so it cannot be instantiated directly.
 */
package alnolia;

public abstract class Placeholder {
}
