/*
 * Tests the listener window by driving its text area cc on the Swing event thread and checking its
 * whole text, which starts with the welcome line. Typing goes through replaceSelection and key
 * presses through dispatched KeyEvents. After Enter, sync queues an empty job on the window's
 * context and waits on the shared Waiter so the line's output is in place. Menus are driven by
 * action events whose source is a new JMenuItem with the item's label.
 */
package yoyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ListenerTest
{
  static final String WELCOME = "Welcome to YoYo!\n";
  JToplevel top;
  LanguageTest.Waiter waiter = new LanguageTest.Waiter();

  @Before
  public void setUp()
  { top = new JToplevel("YoYo", true); }

  @After
  public void tearDown()
  {
    top.c.die();
    top.dispose();
  }

  /** Types text at the caret, on the event thread. */
  void type(final JToplevel t, final String text) throws Exception
  {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // replaceSelection inserts the text without key events, so none of the key handling runs.
        t.cc.replaceSelection(text);
      }
    });
  }

  void key(final JToplevel t, final int id, final int code, final char ch, final int mods) throws Exception
  {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        t.cc.dispatchEvent(new KeyEvent(t.cc, id, System.currentTimeMillis(), mods, code, ch));
      }
    });
  }

  void enter(JToplevel t) throws Exception
  { key(t, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, '\n', 0); }

  /** Waits until the jobs queued so far on t's context have ended. */
  void sync(JToplevel t) throws Exception
  {
    int n = waiter.done;
    // The empty job uses the context's own out for both of its outputs.
    t.c.enqueue(new Object[0], t.c.out, t.c.out, waiter);
    waiter.await(n + 1);
  }

  void menu(String label)
  { top.actionPerformed(new ActionEvent(new JMenuItem(label), ActionEvent.ACTION_PERFORMED, label)); }

  @Test
  public void opensTitledWithAWelcome()
  {
    assertEquals("YoYo", top.getTitle());
    assertEquals(WELCOME, top.cc.getText());
  }

  @Test
  public void enterRunsTheLineAndTheBulletGoes() throws Exception
  {
    type(top, "print 3 + 4 * 2");
    enter(top);
    sync(top);
    type(top, "frob");
    enter(top);
    sync(top);
    type(top, "print \"caf\u00e9");
    enter(top);
    sync(top);
    // Each typed line stays in the text followed by its output; the é passes through print
    // unchanged.
    assertEquals(WELCOME + "print 3 + 4 * 2\n11\nfrob\nI don't know how to frob\n"
                 + "print \"caf\u00e9\ncaf\u00e9\n", top.cc.getText());
  }

  @Test
  public void bootFileIsLoadedInTheFirstWindow() throws Exception
  {
    File boot = LanguageTest.file("define \"square\" [n] [output n * n]\nprint square 6\n");
    // Set only around this constructor, so no later window loads the file; its printed 36 comes
    // right after the welcome.
    JToplevel.bootfile = boot.getPath();
    JToplevel first = new JToplevel("YoYo", true);
    JToplevel.bootfile = null;
    sync(first);
    type(first, "print 2");
    enter(first);
    sync(first);
    assertEquals(WELCOME + "36\nprint 2\n2\n", first.cc.getText());
    first.c.die();
    first.dispose();
    boot.delete();
  }

  @Test
  public void loadAfterATypedLineLeavesTheTextWhole() throws Exception
  {
    File file = LanguageTest.file("print 42\n");
    type(top, "print 1");
    enter(top);
    sync(top);
    // As File > Open... does with the chosen path.
    top.cc.runLine("load \"" + file.getPath() + "\"");
    sync(top);
    // No echo of the load line appears: the text goes straight from 1 to 42.
    assertEquals(WELCOME + "print 1\n1\n42\n", top.cc.getText());
    file.delete();
  }

  @Test
  public void anyKeyStopsRunningCodeAndIsSwallowed() throws Exception
  {
    type(top, "repeat 100000000 [3 + 4]");
    enter(top);
    // Waits up to about two seconds for the job to start. The pressed and typed a then stop it,
    // and no a reaches the text.
    for (int i = 0; i < 100 && !top.c.runningnowp; i++) Thread.sleep(20);
    key(top, KeyEvent.KEY_PRESSED, KeyEvent.VK_A, 'a', 0);
    key(top, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'a', 0);
    sync(top);
    type(top, "print 9");
    enter(top);
    sync(top);
    assertEquals(WELCOME + "repeat 100000000 [3 + 4]\nstopped\nprint 9\n9\n", top.cc.getText());
  }

  @Test
  public void tabWritesSpacesAndShiftEnterOnlyBreaksTheLine() throws Exception
  {
    // Tab writes three spaces; Shift+Enter only adds a newline, so sync finds no output after
    // print 1.
    key(top, KeyEvent.KEY_PRESSED, KeyEvent.VK_TAB, '\t', 0);
    key(top, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, '\t', 0);
    type(top, "print 1");
    key(top, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, '\n', InputEvent.SHIFT_DOWN_MASK);
    sync(top);
    assertEquals(WELCOME + "   print 1\n", top.cc.getText());
  }

  @Test
  public void newListenersKeepTheirOwnDefinitions() throws Exception
  {
    JToplevel second = new JToplevel("YoYo", false);
    // The title is the context's string with one character stripped from each end, such as YoYo 2.
    String name = second.c.toString();
    assertEquals(name.substring(1, name.length() - 1), second.getTitle());
    assertTrue(second.getTitle().matches("YoYo \\d+"));
    type(top, "define \"square\" [n] [output n * n]");
    enter(top);
    sync(top);
    type(second, "square 2");
    enter(second);
    sync(second);
    // square, defined in top, is unknown in second.
    assertEquals(WELCOME + "square 2\nI don't know how to square\n", second.cc.getText());
    second.actionPerformed(new ActionEvent(new JMenuItem("Close Listener"), ActionEvent.ACTION_PERFORMED, ""));
    assertFalse(second.isDisplayable());
    assertTrue(top.isDisplayable());
  }

  @Test
  public void editMenuWorksOnTheListenerText() throws Exception
  {
    top.cc.setText("hello world");
    top.cc.select(0, 5);
    menu("Copy");
    assertEquals("hello", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    top.cc.select(5, 11);
    menu("Cut");
    assertEquals("hello", top.cc.getText());
    top.cc.select(0, 0);
    menu("Paste");
    assertEquals(" worldhello", top.cc.getText());
    menu("Select All");
    assertEquals(" worldhello", top.cc.getSelectedText());
  }

  @Test
  public void fontAndSizeMenusChangeTheListenerFont()
  {
    ((JCheckBoxMenuItem) top.getJMenuBar().getMenu(3).getItem(8)).setSelected(true);
    // Item 8 of menu 3 gives size 18; Serif from menu 2 then keeps that size.
    assertEquals(18, top.cc.getFont().getSize());
    for (int i = 0; i < top.getJMenuBar().getMenu(2).getItemCount(); i++)
    {
      JCheckBoxMenuItem item = (JCheckBoxMenuItem) top.getJMenuBar().getMenu(2).getItem(i);
      if (item.getText().equals("Serif")) item.setSelected(true);
    }
    assertEquals("Serif", top.cc.getFont().getName());
    assertEquals(18, top.cc.getFont().getSize());
  }

  @Test
  public void formatInputRewritesEachLine() throws Exception
  {
    type(top, "define \"fmt\" [line] [output \"print 42\"]");
    enter(top);
    sync(top);
    // fmt outputs print 42 whatever the line, so the typed line anything runs as print 42 and
    // still shows before the 42.
    top.cc.setFormatInput((Ufun) top.c.getGlobalObj().lookup(Symbol.lookup("fmt")));
    type(top, "anything");
    enter(top);
    sync(top);
    assertTrue(top.cc.getText().endsWith("anything\n42\n"));
  }

  @Test
  public void newClearsTheListenerAndUndoBringsItBack() throws Exception
  {
    type(top, "print 1");
    // Undo brings back what New removed: the welcome and the typed line, with no newline since
    // Enter was never pressed.
    menu("New");
    assertEquals("", top.cc.getText());
    menu("Undo");
    assertEquals(WELCOME + "print 1", top.cc.getText());
  }
}
