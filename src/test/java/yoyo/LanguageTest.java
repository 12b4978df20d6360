/*
 * Tests the language by running lines on a Context that prints to a StringWriter, with its base
 * URL at the temporary folder so load finds the files made by file(). Each run clears the buffer,
 * queues the line read by Reader, and waits for the Waiter to count one more ended job before
 * returning the printed text. Waiter is also shared with the monitor and listener tests to wait on
 * their contexts.
 */
package yoyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Before;
import org.junit.Test;

public class LanguageTest
{
  /** Counts the jobs that have ended. */
  public static class Waiter implements YoYoCaller
  {
    public int done;

    public synchronized void done(Context c)
    {
      done++;
      notifyAll();
    }

    public synchronized void await(int n) throws InterruptedException
    {
      // Waits at most 100 rounds of 100 ms, about ten seconds, rechecking done after each wakeup;
      // the assert fails the test if the count was not reached.
      for (int i = 0; i < 100 && done < n; i++) wait(100);
      assertTrue("job ended", done >= n);
    }
  }

  File dir = new File(System.getProperty("java.io.tmpdir"));
  StringWriter sw = new StringWriter();
  Waiter waiter = new Waiter();
  Context c;

  @Before
  public void setUp() throws Exception
  {
    // The PrintWriter flushes on each println, so sw holds a line's output as soon as it is
    // printed.
    c = new Context(null, null, new PrintWriter(sw, true), waiter, new UberContext(dir.toURI().toURL()));
  }

  /** A new file in the temporary folder holding text. */
  static File file(String text) throws Exception
  {
    File f = File.createTempFile("yoyo", ".yoyo");
    FileWriter fw = new FileWriter(f);
    fw.write(text);
    fw.close();
    return f;
  }

  /** Runs a line as the listener does and gives back what it printed. */
  String run(String line) throws Exception
  {
    // Clearing first makes the returned string only this line's output; n is read before the job
    // is queued, as in the sync helpers.
    sw.getBuffer().setLength(0);
    int n = waiter.done;
    c.runList(Reader.read(line));
    waiter.await(n + 1);
    return sw.toString();
  }

  @Test
  public void infixOperatorsBindByPrecedenceAndTopLevelValuesPrint() throws Exception
  {
    assertEquals("11\n", run("print 3 + 4 * 2"));
    // A bare top-level value prints too. 10 - 2 - 3 gives 5, so minus groups from the left.
    assertEquals("7\n", run("3 + 4"));
    assertEquals("5\n", run("print 10 - 2 - 3"));
    assertEquals("true\n", run("print 2 + 3 = 5"));
    assertEquals("false\n", run("4 / 2 > 2"));
  }

  @Test
  public void errorsAreReportedAndTheNextLineRuns() throws Exception
  {
    assertEquals("I don't know how to frob\n", run("frob"));
    assertEquals("not enough inputs\n", run("print 1 +"));
    assertEquals("1\n", run("print 1"));
  }

  @Test
  public void definedFunctionsOutputTheirValue() throws Exception
  {
    run("define \"square\" [n] [output n * n]");
    assertEquals("25\n", run("print square 5"));
    run("define \"first\" [a b] [output a print b]");
    assertEquals("1\n", run("print first 1 2"));
    assertEquals("[1 2.5 [a x y]]\n", run("[1 2.5 [a \"x y\"]]"));
  }

  @Test
  public void repeatRunsItsListNTimes() throws Exception
  {
    assertEquals("7\n7\n7\n", run("repeat 3 [print 7]"));
  }

  @Test
  public void loadRunsAFileNamedAgainstTheBase() throws Exception
  {
    File boot = file("; a boot file\ndefine \"twice\" [x] [output x * 2]\nprint twice 21\n");
    assertEquals("42\n", run("load \"" + boot.getName() + "\""));
    assertEquals("8\n", run("print twice 4"));
    boot.delete();
  }

  @Test
  public void stopEndsTheRunningJob() throws Exception
  {
    int n = waiter.done;
    // Queued directly so the test can poll runningnowp, up to 100 times at 20 ms, before calling
    // stop.
    c.runList(Reader.read("repeat 100000000 [3 + 4]"));
    for (int i = 0; i < 100 && !c.runningnowp; i++) Thread.sleep(20);
    c.stop();
    waiter.await(n + 1);
    assertEquals("stopped\n", sw.toString());
    assertEquals("2\n", run("print 2"));
  }

  @Test
  public void readerMakesNumbersStringsWordsAndLists()
  {
    // The colon word reads as a CompoundSymbol and the comment is dropped up to the line break.
    // Symbol has no equals of its own, so the last check holds only because lookup interns d.
    Object[] l = Reader.read("compiler:show-vm-error [-2.5 \"a b\" [c]] ; comment\nd");
    assertEquals(3, l.length);
    assertEquals("compiler:show-vm-error", l[0].toString());
    assertTrue(l[0] instanceof CompoundSymbol);
    assertEquals("[-2.5 a b [c]]", YoYo.printToString(l[1]));
    assertEquals(Symbol.lookup("d"), l[2]);
    assertEquals(0, Reader.read("").length);
  }
}
