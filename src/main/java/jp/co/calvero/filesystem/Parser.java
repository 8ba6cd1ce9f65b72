/*
 * Declares a size query and a boolean accept test for a CommandBlock.
 */
package jp.co.calvero.filesystem;

public interface Parser {
	public abstract int getSize();
	public abstract boolean accept(CommandBlock cb);
}
