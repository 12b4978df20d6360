package solsario;

/**
 * Who started a StackProcessParent; told when all its processes are done.
 */
public interface SolsaRioCaller extends DisplayMessage {
    /**
     * Called once, when the parent's last process is done.
     */
    public void done(StackProcessParent spp);
    public void addStackProcessParent(StackProcessParent spp);
}
