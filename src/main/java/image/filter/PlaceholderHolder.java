/*
 * Empty class with no fields or methods, so it holds no state.
 */
package image.filter;

public class PlaceholderHolder {
}
