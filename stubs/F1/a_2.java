/*
 * Stand-in for a listener type of the ad service; the screens create it empty.
 */
package F1;

public abstract class a_2 {
}
