package com.zaldetra.install.utility.time;

/**
 * Implements a StopWatch like functionality to accumulate time.
 */
public class StopWatch
{

   private boolean  running_; 
   private long     accumulatedTime_; 
   private long     start_; 


   /**
    * Creates a new instance of the StopWatch. Note that it starts out
    * in the STOPPED state with 0 time accumulated.
    */
   public StopWatch()
   {
      accumulatedTime_ = 0; 
      running_ = false;
   }


   /**
    * Starts the stop watch if it's not already running. No action is
    * taken if the stop watch is already running.
    */
   public synchronized void start()
   {
      if (!running_)
      {
         // Wall-clock time is used, so a system clock change while running skews the accumulated
         // result and can make it negative.
         start_ = System.currentTimeMillis();
         running_ = true;
      }
   }


   /**
    * Stops the stop watch if it's running. No action is taken if the
    * stop watch is not running. If the stop watch is stopped, start()
    * can be called to continue accumulating time.
    */
   public synchronized void stop()
   {
      if (running_)
      {         
         long stop = System.currentTimeMillis();  
         // Each start/stop interval is added to the total. For example, 200 ms, then 300 ms,
         // totals 500 ms.
         accumulatedTime_ += (stop - start_); 
         running_ = false;
      }
   }


   /**
    * Resets the stop watch such that the accumulated time is zero. After
    * calling this method, the stop watch is in the stopped state such
    * that start() must be called to continue accumulating time.
    */
   public synchronized void reset() 
   {
      accumulatedTime_ = 0; 
      // start_ is left as it was, which is harmless because it is only read while running_ is
      // true.
      running_ = false;
   }


   /**
    * Gets the total accumulated time in this stop watch. Accumulated time
    * is always in units of milliseconds. It is accumulated across all
    * start/stop cycles.
    *
    * NOTE: Even if the stop watch is running, this value always returns the
    *       current accumulated time. i.e., It adds the time elapsed since
    *       the last time start() was called to the accumulated time at the time
    *       start() was called.
    *
    * @return The accumulated time, in milliseconds.
    */
   public synchronized long getAccumulatedTime()
   {
      long result = accumulatedTime_;  

      if (running_)
      {
         long now = System.currentTimeMillis();  
         // The running interval is included here without being committed, so repeated calls never
         // double count.
         result += (now - start_); 
      }
      
      return result;
   }

}
