/*
 * Empty type passed to the iTunes box constructors as their transaction argument.
 */
package jp.co.calvero.codec;

public interface Query {

}
