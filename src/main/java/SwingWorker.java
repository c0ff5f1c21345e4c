import javax.swing.SwingUtilities;

/**
 * Runs construct() on a thread of its own once start() is called, then finished() on the event
 * dispatch thread. interrupt() interrupts a construct() that is still running.
 */
public abstract class SwingWorker
{
  private Thread thread;

  public abstract Object construct();

  public void finished()
  {
  }

  public void start()
  {
    thread = new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          construct();
        }
        finally
        {
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run(){finished();}
          });
        }
      }
    });
    thread.start();
  }

  public void interrupt()
  {
    if (thread != null){thread.interrupt();}
  }
}
