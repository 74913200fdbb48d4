/*
 * Immutable message from a screen to its ScreenListener. GameRenderer reads only the id and picks
 * the next screen from its current state.
 */
package zennoren.fr.gameone.event;

/**
 * Sent by a screen to ask for the next screen. The id's meaning depends on the sending screen.
 */
public final class ScreenEvent {

	private final int id;
	private final Object source;

	public ScreenEvent(int id, Object source) {
		this.id = id;
		this.source = source;
	}

	public int getId() {
		return id;
	}

	public Object getSource() {
		return source;
	}
}
