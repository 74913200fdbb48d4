/*
 * Shape with an id that HitAreaList tests points against in order.
 */
package zennoren.fr.gameone.ui;

public interface HitArea {
    int getId();
    boolean contains(float x, float y);
}
