/*
 * Runs Logo-style code on one daemon thread per instance. enqueue adds a job (code, output writer,
 * error writer, caller) and wakes the thread, which takes jobs first in, first out and evaluates
 * each top-level expression, parsing the infix operators by precedence climbing. A word is looked
 * up in the global object, or in an object named by the first part of a compound word. User
 * functions go to YoYo.evalFunction, and primitives are invoked by reflection. The parse state
 * ilist and ilistposptr, and out, are fields changed by the job thread.
 */
package yoyo;

import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Vector;

/**
 * Runs queued jobs one at a time on its own thread, evaluating them Logo style.
 */
public class Context implements Runnable
{
  static int count = 0;

  public PrintWriter out;
  /** Number of inputs of the function being applied. */
  public int nargs;
  public Object[] ilist;
  public int ilistposptr;
  public boolean runningnowp;
  YoYoObject environment;
  YoYoCaller caller;
  UberContext ub;
  Vector jobs = new Vector();
  volatile boolean stopp;
  boolean deadp;
  int number = ++count;

  public Context(ThreadGroup group, URL base, PrintWriter out, YoYoCaller caller, UberContext ub)
  {
    this.out = out;
    this.caller = caller;
    this.ub = ub;
    environment = ub.global;
    // The thread starts in the constructor, so it can be waiting on jobs before the constructor
    // returns.
    Thread t = new Thread(group, this, toString());
    // As a daemon, this thread never keeps the program alive on its own.
    t.setDaemon(true);
    t.start();
  }

  public void runList(Object[] code)
  { enqueue(code, out, out, caller); }

  public void enqueue(Object[] code, PrintWriter out, PrintWriter err, YoYoCaller caller)
  {
    synchronized (jobs)
    {
      jobs.addElement(new Object[] { code, out, err, caller });
      // notify wakes the job thread if it is waiting; one wake-up is enough, as each Context has
      // one thread.
      jobs.notify();
    }
  }

  public void run()
  {
    while (true)
    {
      Object[] job;
      synchronized (jobs)
      {
	// Waiting in a loop means a wake-up with no job and no death goes back to waiting.
	while (jobs.isEmpty() && !deadp)
	{
	  try { jobs.wait(); } catch (InterruptedException ie) { }
	}
	// After die, any jobs still queued are dropped.
	if (deadp) return;
	job = (Object[]) jobs.elementAt(0);
	jobs.removeElementAt(0);
      }
      PrintWriter own = out;
      // The job's writer replaces out for this run and is restored afterwards, so printed values
      // go to the job's own output.
      out = (PrintWriter) job[1];
      // stopp is cleared for each job, so a stop requested before this job started does not end
      // it.
      stopp = false;
      runningnowp = true;
      try
      {
	ilist = (Object[]) job[0];
	ilistposptr = 0;
	environment = ub.global;
	// A value left over at top level is printed.
	while (ilistposptr < ilist.length)
	{
	  Object v = eval();
	  if (v != null) out.println(YoYo.printToString(v));
	}
      } catch (RuntimeException e) {
	((PrintWriter) job[2]).println(e instanceof LogoError ? e.getMessage() : e.toString());
      }
      runningnowp = false;
      out.flush();
      out = own;
      // The caller is told only after out is flushed and restored, and even when the job ended in
      // an error.
      if (job[3] != null) ((YoYoCaller) job[3]).done(this);
    }
  }

  /** Evaluates each expression of list, keeping the list and position it was at. */
  void runBody(Object[] list)
  {
    // The outer list and position are restored in finally, so a body that throws still leaves the
    // outer parse where it was.
    Object[] oldlist = ilist;
    int oldpos = ilistposptr;
    try
    {
      ilist = list;
      ilistposptr = 0;
      while (ilistposptr < ilist.length) eval();
    } finally {
      ilist = oldlist;
      ilistposptr = oldpos;
    }
  }

  /** One whole expression: a value, then any infix operators. */
  Object eval()
  { return expression(1); }

  /**
   * Right operands are parsed with a higher minimum, so operators of one level group to the left.
   * For example, 2 - 3 - 4 reads 2, takes - at level 2, and parses the right side from 3, which
   * stops at the next - because 2 < 3; that gives -1, then -1 - 4 gives -5. In 1 + 2 * 3, the *
   * binds first because its level is 3.
   */
  Object expression(int min)
  {
    Object v = primary();
    while (ilistposptr < ilist.length)
    {
      int p = precedence(ilist[ilistposptr]);
      if (p < min) break;
      String op = ilist[ilistposptr++].toString();
      v = infix(op, v, expression(p + 1));
    }
    return v;
  }

  /** 1 for = < >, 2 for + -, 3 for * /, else 0. */
  static int precedence(Object o)
  {
    String s = o.toString();
    if (!(o instanceof Symbol) || s.length() != 1) return 0;
    // Index plus 2, divided by 3, maps each group of three positions to a level: = at 1 gives 1, >
    // at 3 gives 1, + at 5 gives 2, / at 9 gives 3. A miss gives (-1 + 2) / 3 = 0. Only
    // one-character Symbols count, so the string "+" is a plain value.
    return (" =<> +- */".indexOf(s) + 2) / 3;
  }

  static Object infix(String op, Object a, Object b)
  {
    // = compares any two values with equals; the other operators need numbers.
    if (op.equals("=")) return new Boolean(a.equals(b));
    double x = ((Number) a).doubleValue(), y = ((Number) b).doubleValue();
    switch (op.charAt(0))
    {
    case '<': return new Boolean(x < y);
    case '>': return new Boolean(x > y);
    case '+': return new Double(x + y);
    case '-': return new Double(x - y);
    case '*': return new Double(x * y);
    }
    // Every operator not matched above is taken as /; dividing by zero gives infinity or NaN
    // rather than an error.
    return new Double(x / y);
  }

  Object primary()
  {
    // Checked on every primary, so a stop takes effect at the next word evaluated.
    if (stopp) throw new LogoError("stopped");
    if (ilistposptr >= ilist.length) throw new LogoError("not enough inputs");
    Object o = ilist[ilistposptr++];
    YoYoObject obj = environment;
    Object word = o;
    if (o instanceof CompoundSymbol)
    {
      // For a compound word, the first part names an object in the environment and the second part
      // is the slot looked up in it; any further parts are ignored.
      Object[] parts = ((CompoundSymbol) o).parts;
      obj = (YoYoObject) environment.lookup((Symbol) parts[0]);
      word = parts[1];
    }
    // Numbers, strings and lists evaluate to themselves.
    if (!(word instanceof Symbol)) return o;
    Object v = obj.lookup((Symbol) word);
    if (v == null) throw new LogoError("I don't know how to " + o);
    if (v instanceof Ufun)
    {
      Ufun f = (Ufun) v;
      Object[] args = inputs(f.params.length, 0);
      nargs = args.length;
      return YoYo.evalFunction(f.name, f, obj, args, this);
    }
    // A slot holding a plain value returns it without taking any inputs.
    if (!(v instanceof Method)) return v;
    // A primitive's last parameter is this context.
    Method m = (Method) v;
    // Inputs fill every parameter but the last, which gets this context. For example,
    // prim_turtle_command(who, code, caller, cxt) evaluates three inputs.
    Object[] args = inputs(m.getParameterTypes().length - 1, 1);
    args[args.length - 1] = this;
    nargs = args.length - 1;
    try
    {
      return m.invoke(null, args);
    } catch (InvocationTargetException e) {
      // Runtime errors from the primitive pass up unchanged, so a LogoError keeps its own message;
      // checked errors become LogoErrors.
      if (e.getTargetException() instanceof RuntimeException) throw (RuntimeException) e.getTargetException();
      throw new LogoError(e.getTargetException().toString());
    } catch (IllegalAccessException e) {
      throw new LogoError(e.toString());
    }
  }

  /** Evaluates n inputs, in an array with room for extra more. */
  Object[] inputs(int n, int extra)
  {
    // Each input is a whole expression, evaluated left to right, so f 1 + 2 gives f the single
    // input 3.
    Object[] args = new Object[n + extra];
    for (int i = 0; i < n; i++) args[i] = eval();
    return args;
  }

  /** Ends the running job at its next step. */
  public void stop()
  { stopp = true; }

  /** Also ends this context's thread. */
  public void die()
  {
    stop();
    synchronized (jobs)
    {
      // deadp is set under the jobs lock and then notified, so a waiting thread wakes and returns.
      deadp = true;
      jobs.notify();
    }
  }

  public YoYoObject getGlobalObj()
  { return ub.global; }

  public String toString()
  { return "[YoYo " + number + "]"; }
}
