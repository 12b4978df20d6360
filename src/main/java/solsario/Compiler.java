package solsario;

import yoyo.Context;
import yoyo.Symbol;
import yoyo.YoYo;
import yoyo.YoYoObject;

/**
 * The language's compiler object: compiles monitor commands into VM code and runs them.
 */
public class Compiler {
    public static void prim_turtle_command(Object who, Object code, Object caller, Context cxt) {
	// A who out of range throws, and Context reports it on the job's error writer.
	Turtle tur = VM.sl.turtles[((Number) who).intValue()];
	int whichip = compile(tur, (Object[]) code, (SolsaRioCaller) caller);
	// Runs to completion on the context's thread before the primitive returns.
	if (whichip >= 0)
	    run(StackProcess.create(whichip, parent(caller), tur), cxt);
    }

    public static void prim_patch_command(Object x, Object y, Object code, Object caller, Context cxt) {
	Patch pat = VM.sl.patches[((Number) x).intValue()][((Number) y).intValue()];
	int whichip = compile(pat, (Object[]) code, (SolsaRioCaller) caller);
	if (whichip >= 0)
	    run(StackProcess.create(whichip, parent(caller), pat), cxt);
    }

    public static void prim_show_vm_error(Object type, Object obj, Object process, Context cxt) {
	String text = YoYo.printToString(type);
	if ("vm-logo-error".equals(type)) {
	    YoYoObject tpo = (YoYoObject) obj;
	    Object[] sc = (Object[]) tpo.lookup(Symbol.lookup("stack-crawl"));
	    // The first entry of the crawl is left out of the printed callers.
	    Object[] callers = new Object[sc.length - 1];
	    System.arraycopy(sc, 1, callers, 0, callers.length);
	    text = (tpo.lookup(Symbol.lookup("message")) + "\n"
		    + ((StackProcess) process).stackCrawlToString(callers)).trim();
	}
	((DisplayMessage) process).displayOneString(text);
    }

    /**
     * Compiles pairs of set<variable> value into PUSH and SET words and a final DONE, and gives
     * back the block's whichip, or -1 after telling the caller what it could not compile.
     */
    static int compile(VM vm, Object[] code, SolsaRioCaller caller) {
	// Three words per pair, plus one. The last word stays 0, which is DONE. Four items give seven
	// words.
	int[] iinst = new int[3 * (code.length / 2) + 1];
	Object[] oinst = new Object[code.length / 2];
	for (int i = 0; i < code.length; i += 2) {
	    // A trailing word with no value gets -1 and is reported by its own name.
	    int var = i + 1 < code.length ? varIndex(vm, code[i]) : -1;
	    Object value = var < 0 ? null : constant(code[i + 1]);
	    if (value == null) {
		caller.displayOneString("I don't know how to " + YoYo.printToString(code[var < 0 ? i : i + 1]));
		return -1;
	    }
	    oinst[i / 2] = value;
	    // PUSH; the next word is the index of the constant in oinst.
	    iinst[3 * (i / 2)] = 1;
	    iinst[3 * (i / 2) + 1] = i / 2;
	    // SET of variable var; var 2 gives 258.
	    iinst[3 * (i / 2) + 2] = 1 << 8 | var;
	}
	return VM.sl.whichip("command", iinst, oinst);
    }

    static int varIndex(VM vm, Object word) {
	for (int i = 0; i < vm.vars.length; i++)
	    if (word.toString().equals("set" + vm.varName(i)))
		return i;
	return -1;
    }

    /** A number, a string, or a colour name as its number. */
    static Object constant(Object o) {
	if (o instanceof Double || o instanceof String)
	    return o;
	String s = String.valueOf(o);
	if (s.equals("black"))
	    return new Double(0);
	if (s.equals("white"))
	    return new Double(9);
	for (int i = 0; i < NEntityMonitor.COLOR_STRING.length; i++)
	    if (s.equals(NEntityMonitor.COLOR_STRING[i]))
		return new Double(10 * i + 5);
	return null;
    }

    static StackProcessParent parent(Object caller) {
	StackProcessParent spp = new StackProcessParent(VM.sl, (SolsaRioCaller) caller);
	// The caller learns of the parent, which is already in sl.running.
	spp.caller.addStackProcessParent(spp);
	return spp;
    }

    /** Runs the process until it is done. */
    static void run(StackProcess sp, Context cxt) {
	sp.spp.processes.addElement(sp);
	// Steps the process on this thread until it is done.
	while (!sp.donep)
	    sp.switchme(cxt);
    }
}
