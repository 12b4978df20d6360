package solsario;

/**
 * The observer: an entity with no variables.
 */
public class Observer extends VM {
    public Observer() {
	// No state variables, and owns is not overridden, so no own ones either.
	super(new String[0], 0);
    }
}
