package solsario;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import yoyo.Context;
import yoyo.Symbol;
import yoyo.UberContext;
import yoyo.YoYoObject;

/**
 * The simulation program: a turtle monitor and a patch monitor on one world.
 */
public class Application {
    /**
     * Every entity reads this world through VM.sl, which the SolsaRio constructor sets.
     */
    public SolsaRio sl;
    /** The application's frame; never shown. */
    public Frame iface = new Frame("SolsaRio");
    public PrintWriter message = new PrintWriter(System.out, true);
    public PrintWriter err = new PrintWriter(System.err, true);
    public Context cc;
    public Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
    public Project project;
    public boolean autocompile = true;
    public boolean rancompilerp = false;
    public WindowAdapter windowHider = new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		// The window is only hidden, so windowClosed never fires and the frame stays tracked.
		e.getWindow().setVisible(false);
	    }
	};
    Vector frames = new Vector();
    /** The monitors that compiling the project updates. */
    Vector monitors = new Vector();

    public Application(Project project) {
	this.project = project;
	// SolsaRio must come first: it sets VM.sl, which the turtle and patch constructors read.
	sl = new SolsaRio(this);
	// The context starts its own daemon thread here, which does not keep the program alive.
	cc = new Context(null, null, message, null, new UberContext(null));
	YoYoObject compiler = new YoYoObject();
	// Monitor commands such as compiler:turtle-command reach Compiler's methods through this
	// global.
	compiler.definePrims(Compiler.class);
	cc.getGlobalObj().defineValue(Symbol.lookup("compiler"), compiler);
    }

    /** The program exits when the last tracked frame is closed. */
    public void registerFrameTracker(Frame f) {
	frames.addElement(f);
	f.addWindowListener(new WindowAdapter() {
		public void windowClosed(WindowEvent e) {
		    frames.removeElement(e.getWindow());
		    // Runs only after a tracked frame is disposed.
		    if (frames.isEmpty())
			System.exit(0);
		}
	    });
    }

    public void registerAutoCompiler(NEntityMonitor m) {
	monitors.addElement(m);
    }

    public static void main(String[] args) throws IOException {
	// With no argument the text is empty, so compiling it defines no own variables.
	String text = "";
	if (args.length > 0) {
	    File f = new File(args[0]);
	    byte[] b = new byte[(int) f.length()];
	    DataInputStream in = new DataInputStream(new FileInputStream(f));
	    in.readFully(b);
	    in.close();
	    // Decoded with the platform's default charset.
	    text = new String(b);
	}
	final Application app = new Application(new Project(text));
	// Built on the event thread, so that no activation compiles the project before both exist.
	EventQueue.invokeLater(new Runnable() {
		public void run() {
		    new TurtleMonitor(app.sl.turtles[0], app);
		    new PatchMonitor(app.sl.patches[0][0], app);
		}
	    });
    }
}
