/*
 * Has no fields, so a receiver can act only on its type.
 */
package ks.cos.entity.bus;

public class SelectLocTypeBusEntity {

}
