/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package net.calrorex.notes.tool;

public class RefreshEvent {

}
