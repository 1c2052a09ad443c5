/*
 * The two horizontal slide directions an animation can take.
 */
package app;

public enum SlideDirection {
    FROM_LEFT_TO_RIGHT,
    FROM_RIGHT_TO_LEFT
}
