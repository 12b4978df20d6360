package yoyo;

/**
 * Told by a Context when a job it ran for this caller has ended.
 */
public interface YoYoCaller
{
  /**
   * Tests count these calls to know when the jobs they queued have ended.
   */
  public void done(Context c);
}
