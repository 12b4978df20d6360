/*
 * A sink for text meant for the user, one string at a time.
 */
package solsario;

public interface DisplayMessage {
    public void displayOneString(String s);
    public void displayAString(String s);
}
