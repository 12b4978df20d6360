/*
 * A monitor that runs as a thread body and starts processes as their caller.
 */
package solsario;

public interface EntityMonitor extends Runnable, SolsaRioCaller {
}
