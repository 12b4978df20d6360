/*
 * Runs one thread of the bytecode interpreter as a pooled, reusable set of registers and two
 * fixed-size stacks: an int stack for frame bookkeeping and an object stack for values. Every
 * create overload ends in one factory that takes an instance from the shared pool, points it at
 * the instruction arrays of one procedure and binds it to an Observer, Turtle or Patch entity. The
 * parent variants also copy the caller's current frame values. Each switchme hands the registers
 * to the entity, lets it dispatch, then takes them back, turning interpreter errors into queued
 * error messages and stopping everything. done notifies the parent and recycles the process unless
 * it must keep its result for output.
 */
package solsario;

import java.awt.Dialog;
import java.util.Vector;

import yoyo.CompoundSymbol;
import yoyo.Context;
import yoyo.LogoError;
import yoyo.PrimObject;
import yoyo.Symbol;
import yoyo.ThrowReturn;
import yoyo.YoYo;
import yoyo.YoYoCaller;
import yoyo.YoYoObject;

/**
 * Implements YoYoCaller so a caller can read the result through output(), and DisplayMessage for
 * the error dialogs.
 */
public class StackProcess implements YoYoCaller, DisplayMessage {

    // Orders objects by their hash codes.
    public int compare(Object k1, Object k2) {
	// Distinct objects with equal hash codes compare as 0, so this ordering is not consistent with
	// equals.
	int h1 = k1.hashCode();
	int h2 = k2.hashCode();
	if (h1 < h2) {
	    return -1;
	} else if (h1 > h2) {
	    return 1;
	} else
	    return 0;
    }

    /**
     * Capacity of both stacks in every process; nothing here grows them, so pushing past 50
     * entries throws ArrayIndexOutOfBoundsException.
     */
    static int stacksize = 50;

    static Object[] theerror = {Symbol.lookup("compiler"),
			 Symbol.lookup("show-vm-error")};
    /**
     * The compiler, show-vm-error symbol pair wrapped as one compound symbol; it heads both kinds
     * of error message that switchme enqueues.
     */
    static CompoundSymbol cserror = new CompoundSymbol(theerror);

    /**
     * create leaves ip one past the word loaded into here. sp and fp index ostack, and isp and ifp
     * index istack. A frame's bookkeeping sits in the five istack slots below ifp, as stackCrawl
     * reads them.
     */
    int ip, sp, fp, isp, ifp, here, whichip, currentwhichip;
    int[] istack, iinst;
    Object[] ostack, oinst;
    long timer, waittimer;
    StackProcessParent vmspp;
    VM callerentity, originalentity, entity, nextentity;
    Turtle tur;
    Patch pat;
    Observer obs;
    StackProcess prevInList, nextInList, prevInVM, nextInVM;
    /**
     * Told when the process finishes, and supplies the instruction arrays through spp.sl.
     */
    StackProcessParent spp;
    /**
     * outputsp keeps a finished process out of the pool so output() can still read its stack;
     * donep records that done() has run and stops unwindStack from copying registers back.
     */
    boolean runstate, outputsp, donep;
    boolean inwith;
    /**
     * Read only by switchme, which prints a diagnostic for a dead process but still runs it.
     */
    boolean deadp = false;

    /**
     * All other overloads end here. Only the pointers are reset; the pooled arrays keep old
     * contents, which do not matter because sp and isp restart at 0. entity, nextentity and
     * originalentity all start as oe, and b sets both outputsp and inwith.
     */
    public static StackProcess create(int whichip,
				      int ip,
				      StackProcessParent spp,
				      VM oe, 
				      Turtle tur, 
				      Patch pat, 
				      Observer obs,
				      boolean b,
				      Pool p) {
	StackProcess sp = p.getStackProcess();
	sp.iinst = spp.sl.iinstarray[whichip];
	sp.oinst = spp.sl.oinstarray[whichip];
	sp.currentwhichip = whichip;
	sp.whichip = whichip;
	sp.outputsp = b;
	sp.inwith = b;
	sp.isp = 0;
	sp.sp = 0;
	sp.ifp = 0;
	sp.fp = 0;
	sp.ip = ip;	
	sp.originalentity = oe;
	sp.entity = oe;
	sp.nextentity = oe;
	sp.tur = tur;
	sp.pat = pat;
	sp.obs = obs;
	sp.spp = spp;
	// Fetches the first instruction word and advances ip, e.g. ip 0 loads iinst[0] into here and
	// leaves ip at 1.
	sp.here = sp.iinst[sp.ip++];
	sp.runstate = false;
	sp.donep = false;

	return sp;
    }

    public static StackProcess create(int whichip,
				      int ip,
				      StackProcessParent spp,
				      Observer obs,
				      boolean b) {
	// The Observer doubles as the running entity, with no Turtle or Patch.
	return create(whichip, ip, spp, obs, null, null, obs, b, pool);
    }

    public static StackProcess create(StackProcess parent,
				      int whichip,
				      int ip,
				      StackProcessParent spp,
				      Observer obs,
				      boolean b) {
	StackProcess sp = create(whichip, ip, spp, obs, null, null, obs, b, pool);
	// callerentity records which entity spawned this process; copyStack then gives the child the
	// parent's current frame values.
	sp.callerentity = parent.entity;
	copyStack(parent, sp);
	return sp;
    }

    //TURTLE
    public static StackProcess create(int whichip,
				      int ip,
				      StackProcessParent spp,
				      Turtle tur,
				      boolean b) {
	// The Turtle serves both as the running entity and as tur, with no Patch or Observer.
	return create(whichip, ip, spp, tur, tur, null, null, b, pool);
    }

    //TURTLE
    public static StackProcess create(StackProcess parent,
				      int whichip,
				      int ip,
				      StackProcessParent spp,
				      Turtle tur,
				      boolean b) {
	StackProcess sp = create(whichip, ip, spp, tur, tur, null, null, b, pool);
	sp.callerentity = parent.entity;
	copyStack(parent, sp);
	return sp;
    }

    //PATCH
    public static StackProcess create(int whichip,
				      int ip,
				      StackProcessParent spp,
				      Patch pat,
				      boolean b) {
	// The Patch serves both as the running entity and as pat, with no Turtle or Observer.
	return create(whichip, ip, spp, pat, null, pat, null, b, pool);
    }

    //PATCH
    public static StackProcess create(StackProcess parent,
				      int whichip,
				      int ip,
				      StackProcessParent spp,
				      Patch pat,
				      boolean b) {
	StackProcess sp = create(whichip, ip, spp, pat, null, pat, null, b, pool);
	sp.callerentity = parent.entity;
	copyStack(parent, sp);
	return sp;
    }

    public static StackProcess create(int whichip,
				      int ip,
				      StackProcessParent spp,
				      Observer obs) {
	return create(whichip, ip, spp, obs, null, null, obs, false, pool);
    }

    public static StackProcess create(int whichip,
				      StackProcessParent spp,
				      Observer obs) {
	// No ip given, so execution starts at instruction 0.
	return create(whichip, 0, spp, obs, null, null, obs, false, pool);
    }

    public static StackProcess create(int whichip,
				      StackProcessParent spp,
				      Observer obs,
				      int i){
	StackProcess sp = create(whichip, 0, spp, obs, null, null, obs, false, pool);
	// Pushes i onto the fresh int stack, so the code starting at ip finds it at istack[0] with isp
	// at 1.
	sp.istack[sp.isp++] = i;
	return sp;
    }

    public static StackProcess create(int whichip,
                                      int ip,
                                      StackProcessParent spp,
                                      Observer obs,
				      int i) {
	StackProcess sp = create(whichip, ip, spp, obs, null, null, obs, false, pool);
	sp.istack[sp.isp++] = i;
	return sp;
    }

    public static StackProcess create(int whichip,
                                      int ip,
                                      StackProcessParent spp,
                                      Observer obs,
				      int i,
				      boolean b) {
        StackProcess  sp = create(whichip, ip, spp, obs, null, null, obs, b, pool);
	sp.istack[sp.isp++] = i;
	return sp;
    }

    public static StackProcess create(StackProcess parent,
				      int whichip,
                                      int ip,
                                      StackProcessParent spp,
                                      Observer obs,
                                      int i,
				      boolean b) {
	StackProcess sp =create(whichip, ip, spp, obs, null, null, obs, b, pool);
	sp.istack[sp.isp++] = i;
	sp.callerentity = parent.entity;
	copyStack(parent, sp);
	return sp;
 
    }


    //TURTLE
    public static StackProcess create(int whichip,
				      int ip,
				      StackProcessParent spp,
				      Turtle tur) {
	return create(whichip, ip, spp, tur, tur, null, null, false, pool);
    }

        //TURTLE
    public static StackProcess create(StackProcess parent,
				      int whichip,
				      int ip,
				      StackProcessParent spp,
				      Turtle tur) {
	StackProcess sp = create(whichip, ip, spp, tur, tur, null, null, false, pool);
	sp.callerentity = parent.entity;
	copyStack(parent, sp);
	return sp;
    }

    //TURTLE
    public static StackProcess create(int whichip,
				      StackProcessParent spp,
				      Turtle tur) {
	return create(whichip, 0, spp, tur, tur, null, null, false, pool);
    }

    //TURTLE
    public static StackProcess create(int whichip,
				      StackProcessParent spp,
				      Turtle tur,
				      int i) {
	StackProcess  sp = create(whichip, 0, spp, tur, tur, null, null, false, pool);
	sp.istack[sp.isp++] = i;
	return sp;
    }

    //TURTLE
    public static StackProcess create(int whichip,
				      int ip,
				      StackProcessParent spp,
				      Turtle tur,
				      int i) {
	StackProcess sp = create(whichip, ip, spp, tur, tur, null, null, false, pool);
	sp.istack[sp.isp++] = i;
	return sp;
    }	

    //TURTLE
    public static StackProcess create(StackProcess parent,
				      int whichip,
				      int ip,
				      StackProcessParent spp,
				      Turtle tur,
				      int i) {
	StackProcess sp = create(whichip, ip, spp, tur, tur, null, null, false, pool);
        sp.istack[sp.isp++] = i;
	sp.callerentity = parent.entity;
	copyStack(parent, sp);
        return sp;
    }

    //TURTLE
    public static StackProcess create(int whichip,
				      int ip,
				      StackProcessParent spp,
				      Turtle tur,
				      int i,
				      boolean b) {
	StackProcess sp = create(whichip, ip, spp, tur, tur, null, null, b, pool);
	sp.istack[sp.isp++] = i;
	return sp;
    }

    public static StackProcess create(StackProcess parent,
				      int whichip,
				      int ip,
				      StackProcessParent spp,
				      Turtle tur,
				      int i,
				      boolean b) {
        StackProcess sp = create(whichip, ip, spp, tur, tur, null, null, b, pool);
        sp.istack[sp.isp++] = i;
	sp.callerentity = parent.entity;
	copyStack(parent, sp);
        return sp;
    }

     public static StackProcess create(StackProcess parent,
				       int whichip,
                                      int ip,
                                      StackProcessParent spp,
                                      Patch pat) {
        StackProcess sp = create(whichip, ip, spp, pat, null, pat, null, false, pool);
	sp.callerentity = parent.entity;
	copyStack(parent, sp);
        return sp;
    }

    //PATCH
    public static StackProcess create(int whichip,
				      int ip,
				      StackProcessParent spp,
				      Patch pat) {
	return create(whichip, ip, spp, pat, null, pat, null, false, pool);
    }

    //PATCH
    public static StackProcess create(int whichip,
				      StackProcessParent spp,
				      Patch pat) {
	return create(whichip, 0, spp, pat, null, pat, null, false, pool);
    }

    //PATCH
    public static StackProcess create(int whichip,
	 			      StackProcessParent spp,
				      Patch pat,
				      int i) {
	StackProcess  sp = create(whichip, 0, spp, pat, null, pat, null, false, pool);
	sp.istack[sp.isp++] = i;
	return sp;
    }

    //PATCH
    public static StackProcess create(int whichip,
				      int ip,
				      StackProcessParent spp,
				      Patch pat,
				      int i) {
	StackProcess sp = create(whichip, ip, spp, pat, null, pat, null, false, pool);
	sp.istack[sp.isp++] = i;
	return sp;
    }

    //PATCH
    public static StackProcess create(StackProcess parent,
				      int whichip,
				      int ip,
				      StackProcessParent spp,
				      Patch pat,
				      int i) {
	StackProcess sp = create(whichip, ip, spp, pat, null, pat, null, false, pool);
	sp.istack[sp.isp++] = i;
	sp.callerentity = parent.entity;
	copyStack(parent, sp);
	return sp;
    }

    //PATCH
    public static StackProcess create(int whichip,
				      int ip,
				      StackProcessParent spp,
				      Patch pat,
				      int i,
				      boolean b) {
	StackProcess sp = create(whichip, ip, spp, pat, null, pat, null, b, pool);
	sp.istack[sp.isp++] = i;
	return sp;
    }

     public static StackProcess create(StackProcess parent,
				       int whichip,
				       int ip,
				       StackProcessParent spp,
				       Patch pat,
				       int i,
				       boolean b) {
        StackProcess sp = create(whichip, ip, spp, pat, null, pat, null, b, pool);
        sp.istack[sp.isp++] = i;
	sp.callerentity = parent.entity;
	copyStack(parent, sp);
        return sp;
    }



    // Copies the current frame's inputs and locals onto the new process's stack.
    public static void copyStack(StackProcess sp,
				 StackProcess nsp) {
					     
	// Runs only when the parent is inside a procedure frame; at top level (ifp 0) the child keeps
	// an empty object stack.
	if(sp.ifp > 0) {
	    int tfp = sp.fp;
	    // Input count of the parent's current frame, stored five slots below ifp.
	    int tfs = sp.istack[sp.ifp - 5];
	    // Index of the first input: inputs sit directly below fp, with locals and temporaries from
	    // fp up to sp.
	    int difference = tfp - tfs;
	    // Example: fp 7, two inputs and sp 9 copy ostack[5..8] to the child's slots 0..3 and set
	    // its fp to 2, so the inputs again end right below fp.
	    for(int i = difference; i < sp.sp; i++)
		nsp.ostack[nsp.sp++] = sp.ostack[i];
	    nsp.fp = tfs;
	}
    }

    /**
     * Uses the same register handoff as switchme, but asks the entity to unwind instead of
     * dispatch. The finally block pulls the registers back even if unwinding throws. It skips this
     * once done() has marked the process finished, so a finished process is not refilled from the
     * entity.
     */
    public void unwindStack() {
        entity.here = here;
        entity.ip = ip;
        entity.sp = sp;
        entity.isp = isp;
	entity.istack = istack;
        entity.ostack = ostack;
        entity.iinst = iinst;
	// Lets the entity reach this process while it runs.
	entity.process = this;
        try{
            entity.unwindStack();
        } finally {
            if (!donep) {
                here = entity.here;
                ip = entity.ip;
                sp = entity.sp;
                isp = entity.isp;
		istack = entity.istack;
                ostack = entity.ostack;
                iinst = entity.iinst;
		// Moves on to whatever entity nextentity holds at this point, so the next switch can run
		// on a different one.
		entity = nextentity;
            }
        }
    }


    /**
     * Runs this process for one dispatch on its current entity. Registers live in the process
     * between switches and in the entity during dispatch. They are therefore copied out first and
     * back in the finally block; skipping either copy would lose the progress made.
     */
    public void switchme(Context cxt) {
	if(deadp) {
	    System.out.println("switchme on dead process! sp = " + this + ", entity = " + entity + ", ip = " + ip + ", here = " + here + " isp = " + isp + ".");
	}
	entity.here = here;
	entity.ip = ip;
	entity.sp = sp;
	entity.isp = isp;
	entity.istack = istack;
	entity.ostack = ostack;
	entity.iinst = iinst;
	entity.process = this;
	try {
	    entity.dispatch(cxt, obs, tur, pat);
	} catch(ThrowReturn tr) {
	    //this is where we deal with errors
	    if(SolsaRio.DEBUG) {
		System.out.println("Throw Return Error in dispatch on entity: " + entity);
		System.out.println("Error is " + tr.errortype + " and has value " + YoYo.printToString(PrimObject.prim_printobject(tr.value, null)));
		tr.printStackTrace();
	    }
	    // ThrowReturn case: the error's type and value are queued behind cserror, together with
	    // this process, for the application to report, and then all processes stop. The finally
	    // block still pulls the registers back.
	    SolsaRio sl = VM.sl;
	    Application app = sl.app;
	    Object[] message = {cserror, tr.errortype, tr.value, this};
	    app.cc.enqueue(message, app.message, app.err, this); 
	    sl.stopAll();
	    return;
	} catch(LogoError le) {
	    SolsaRio sl = VM.sl;
	    Application app = sl.app;
	    // Pull the registers back before recording `here` and crawling the stack, so both show
	    // where the error happened. entity stays the one that failed until finally moves it on.
	    VM errentity = entity;
	    saveState();
	    entity = errentity;
	    // Error report object holding the failing instruction word, the message and, below, the
	    // stack crawl; it is also stored on the entity through setTPO.
	    YoYoObject tpo = new YoYoObject();
	    tpo.defineValue(Symbol.lookup("instruction"), new Integer(here));
	    tpo.defineValue(Symbol.lookup("message"), le.getMessage());
	    entity.setTPO(tpo);
	    //get stackcrawl here
	    Object[] sc = stackCrawl();
	    tpo.defineValue(Symbol.lookup("stack-crawl"), sc);
	    if(SolsaRio.DEBUG) {
		System.out.println("Logo Error in dispatch on entity: " + entity);
		System.out.println("Error has value " + YoYo.printToString(PrimObject.prim_printobject(tpo, null)));
		String sc2 = stackCrawlToString(sc);
		System.out.println(sc2);

		System.out.println("Entity with error: " + entity);
		System.out.println("IP: " + ip);
		System.out.println("WhichIP: " + whichip);
		// here packs the category in the high byte and the bytecode in the low byte, e.g. 0x0312
		// prints category 3 and bytecode 18.
		System.out.println("Category: " + ((here & 0xff00) >> 8));
		System.out.println("Bytecode: " + (here & 0x00ff));
		System.out.println("ISP: " + isp );
		System.out.println("IStack: " + YoYo.printToString(istack));
		System.out.println("OSP: " + sp );
		System.out.println("OStack: " + YoYo.printToString(ostack));
		
		le.printStackTrace();
	    }
	    // Uses the fixed type vm-logo-error with the report object as value, in the same message
	    // shape as the ThrowReturn case.
	    Object[] message = {cserror, "vm-logo-error", tpo, this};
	    app.cc.enqueue(message, app.message, app.err, this);
	    sl.stopAll();
	    return;
	} catch(RuntimeException re) {
	    // Other runtime failures are only logged in debug mode and then rethrown to the caller;
	    // nothing is queued and nothing is stopped.
	    if(SolsaRio.DEBUG) {
		System.out.println("Caught unhandled error in dispatch: " + re.toString());
		System.out.println("StackProcess: " + this);
		if(entity != null) {
		    // Pulls the registers back first so the crawl and prints that follow show where
		    // dispatch stopped.
		    saveState();
		    String sc2 = stackCrawlToString(stackCrawl());
		    System.out.println(sc2);
		    System.out.println("Entity with error: " + entity);
		    System.out.println("IP: " + ip);
		    System.out.println("WhichIP: " + whichip);
		    System.out.println("Category: " + ((here & 0xff00) >> 8));
		    System.out.println("Bytecode: " + (here & 0x00ff));
		    System.out.println("ISP: " + isp );
		    System.out.println("IStack: " + YoYo.printToString(istack));
		    System.out.println("OSP: " + sp );
		    System.out.println("OStack: " + YoYo.printToString(ostack));
		}
		re.printStackTrace();
	    }
	    throw re;
	} finally {
            // With no entity there is nothing to copy back, and the registers stay as they were.
            if (entity != null) {
                here = entity.here;
                ip = entity.ip;
                sp = entity.sp;
                isp = entity.isp;
		istack = entity.istack;
                ostack = entity.ostack;
                iinst = entity.iinst;
		entity = nextentity;
            }
        }

    }

    /**
     * Does the same pull-back as the finally blocks, for use in error handling. It also advances
     * entity, so a caller that still needs the failing entity must keep its own reference, as the
     * LogoError case does.
     */
    public void saveState() {
        if (entity != null) {
            here = entity.here;
            ip = entity.ip;
            sp = entity.sp;
            isp = entity.isp;
	    istack = entity.istack;
            ostack = entity.ostack;
            iinst = entity.iinst;
	    entity = nextentity;
        }
    }

    /**
     * This Context-taking variant does nothing; the finishing work lives in done().
     */
    public void done(Context cxt) {
    }



    /**
     * Tells the parent first, while the process is still intact, and only then may return it to
     * the pool. Output processes stay out of the pool so output() can read their result later. A
     * second call prints a note and repeats the steps.
     */
    public void done() {
	if(donep) System.out.println("stackprocess " + this + " already done");
	donep = true;
	spp.done(this);
	if(!outputsp) {
	    pool.dropStackProcess(this);
	}
    }

    /**
     * Formats a stackCrawl result with one line per entry, each ending in \n\r: "  called by ",
     * then entry[0], then the printed elements of entry[1] separated by spaces. For the first
     * entry this prints the instruction index followed by the register snapshot.
     */
    public String stackCrawlToString(Object[]  stacklist) {
         StringBuffer sb = new StringBuffer();
        for(int j = 0; j < stacklist.length; j++) {
            Object[] thisframe = (Object[])stacklist[j];
            sb.append("  called by ");
            sb.append(YoYo.printToString(thisframe[0]));
            sb.append(' ');
            Object[] tmp = (Object[])thisframe[1];
            if(tmp.length > 0) {
                for(int k2 = 0; k2 < tmp.length-1; k2++) {
                    sb.append(YoYo.printToString(tmp[k2]));
                    sb.append(' ');
                }
                sb.append(YoYo.printToString(tmp[tmp.length-1]));
            }
            sb.append("\n\r");
        }
        return sb.toString();
    }

    // Returns the current position first, then one entry per calling frame
    // holding the procedure name and its printed inputs.
    public Object[] stackCrawl() {
	// Walks the frames through local copies of fp, ifp and whichip, so the process's own registers
	// are not disturbed.
	Vector v = new Vector();
	int fp = this.fp; //So fp can be made pseudo changed                         
	int ifp = this.ifp;
	int whichip = this.whichip;
	Object[] firsttuple = new Object[2];
        // Uses ip - 1 because fetching here advances ip past it, so this is the index of the
        // current instruction.
        firsttuple[0] = new Integer(ip - 1);
        Object[] tmp = new Object[7];
        // Register snapshot: the first six slots hold category, bytecode, isp, the boxed istack,
        // sp and ostack.
        tmp[0] = new Integer((here & 0xff00) >> 8);
        tmp[1] = new Integer(here & 0x00ff);
        tmp[2] = new Integer(isp);
        tmp[3] = intArrayToIntegerArray(istack); 
        tmp[4] = new Integer(sp);
        tmp[5] = ostack;

	firsttuple[1] = tmp;
	v.addElement(firsttuple);
        // Each pass describes the frame of procedure whichip and then follows its saved links:
        // istack[ifp-5] is the input count, ifp-4 the caller's procedure, ifp-2 the caller's fp
        // and ifp-1 the caller's ifp. The loop ends when a saved ifp of 0 is reached.
        while(ifp > 0) {

	    String name = VM.sl.internalGetName(whichip);
	    Object[] inputs = new Object[istack[ifp - 5]];
            if(inputs.length > 0) {
                for(int i = inputs.length-1; i >= 0; i--) {
                    // Inputs are the n slots just below fp: with n 3 and fp 10 they are ostack[7],
                    // ostack[8] and ostack[9].
                    inputs[i] = ostack[fp - (inputs.length - i)]; 
                }
            }
	    Object[] tmp2 = new Object[2];
	    tmp2[0] = name;
	    String[] ins = new String[inputs.length];
	    for(int i = 0; i < inputs.length; i++) {
		ins[i] = YoYo.printToString(inputs[i]);
	    }

	    tmp2[1] = ins;
            v.addElement(tmp2);
            whichip = istack[ifp-4];
	    fp = istack[ifp-2];
            ifp = istack[ifp-1];

        }
        Object[] ret = new Object[v.size()];
        v.copyInto(ret);
	return ret;
    }

    static Integer[] intArrayToIntegerArray(int[] s) {
        // Boxes each entry so the int stack can sit in an Object[] snapshot; the whole array is
        // copied, including slots above isp.
        Integer[] ret = new Integer[s.length];
        for(int i = 0; i < s.length; i++) {
            ret[i] = new Integer(s[i]);
        }
        return ret;
    }

    public Object output() { //YoYoCaller
	// The result is the top of the object stack, and only an output process that has finished
	// returns it. Otherwise this returns null, so null cannot tell an unfinished process from a
	// null result. A finished output process with an empty stack throws, since sp-1 is -1.
	if(outputsp && donep) {
	    return ostack[sp-1];
	}
	else {
	    return null;
	}
    }

    public void displayOneString(String s) {
	// Shows s in a modal error dialog over the main frame; because the dialog is modal, show()
	// blocks until the user closes it. displayAString does the same.
	Dialog dialog = new MessageDialog(VM.sl.myframe, "Error", s);                                              
        dialog.setModal(true);                                                                             
        dialog.show();
    }

    public void displayAString(String s) {
        Dialog dialog = new MessageDialog(VM.sl.myframe, "Error", s);
        dialog.setModal(true);
        dialog.show();
    }

    public StackProcess() {
	// Both stacks are allocated once per instance; the pool reuses them and create only resets the
	// pointers.
	istack = new int[stacksize];
	ostack = new Object[stacksize];
    }

    /**
     * Shared by every create overload and by done(), which returns non-output processes here.
     */
    static Pool pool = new Pool(StackProcess.class);
}
