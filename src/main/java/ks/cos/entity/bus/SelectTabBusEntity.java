/*
 * Carries one tab position, given as an int through its constructor.
 */
package ks.cos.entity.bus;

public class SelectTabBusEntity {

    public int position;

    public SelectTabBusEntity(int position) {
        this.position = position;
    }

}
