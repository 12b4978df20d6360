/*
 * Turtle number who, with state variables xcor, ycor, color and heading; color is its colour.
 */
package solsario;

public class Turtle extends VM {
    public int who;

    public Turtle(int who) {
	super(new String[] {"xcor", "ycor", "color", "heading"}, 2);
	this.who = who;
    }

    String[] owns() {
	return sl.turtlesOwn;
    }
}
