/*
 * Callback told which of a dialog's two buttons the player pressed.
 */
package us.brironor.spideradventure.howtogetmyfood;

/**
 * Answer of a dialog shown through NaturalSelection.showDialog. Both run on the render thread.
 */
public interface IRequestHandler {
	void yes();

	void no();
}
