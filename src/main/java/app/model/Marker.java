/*
 * Abstract, empty base that makes its subclasses Measurable without adding any members.
 */
package app.model;

public abstract class Marker implements  Measurable {
}
