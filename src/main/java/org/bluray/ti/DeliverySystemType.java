/*
 * Extends the javax.tv DeliverySystemType with one named constant, BD_ROM; the constructor is
 * protected.
 */
package org.bluray.ti;

public class DeliverySystemType extends javax.tv.service.navigation.DeliverySystemType {

    public static final DeliverySystemType BD_ROM = new DeliverySystemType("BD_ROM");

    protected DeliverySystemType(String name) {
        super(name);
    }
}
