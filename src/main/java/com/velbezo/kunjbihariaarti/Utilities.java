package com.velbezo.kunjbihariaarti;

public class Utilities {
	  /**
	   * Formats a time as [h:]m:ss, with hours only when above zero and minutes not padded. For
	   * example, 3725000 ms gives "1:2:05".
	   */
	  public String milliSecondsToTimer(long milliseconds){
	        String finalTimerString = "";
	        String secondsString = "";
	 
	        // Convert total duration into time
	          int hours = (int)( milliseconds / (1000*60*60));
	          int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
	          int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
	          // Add hours if there
	          if(hours > 0){
	              finalTimerString = hours + ":";
	          }

	          // Prepending 0 to seconds if it is one digit
	          if(seconds < 10){ 
	              secondsString = "0" + seconds;
	          }else{
	              secondsString = "" + seconds;}

	          finalTimerString = finalTimerString + minutes + ":" + secondsString;

	          // return timer string
	          return finalTimerString;
	      }
	 
	    /**
	     * Function to get Progress percentage
	     * @param currentDuration current position in milliseconds
	     * @param totalDuration total length in milliseconds
	     * */
	    public int getProgressPercentage(long currentDuration, long totalDuration){
	        Double percentage = (double) 0;
	 
	        long currentSeconds = (int) (currentDuration / 1000);
	        // Both values are cut to whole seconds. For example, 90500 of 181000 ms gives 90/181,
	        // which returns 49. A total under 1000 ms makes the divisor 0, which returns 0 for a
	        // current value of 0 and Integer.MAX_VALUE otherwise.
	        long totalSeconds = (int) (totalDuration / 1000);
	 
	        // calculating percentage
	        percentage =(((double)currentSeconds)/totalSeconds)*100;
	 
	        // return percentage
	        return percentage.intValue();
	    }
	 
	    /**
	     * Function to change progress to timer
	     * @param progress progress in percent
	     * @param totalDuration total length in milliseconds
	     * returns current duration in milliseconds
	     * */
	    public  int progressToTimer(int progress, int totalDuration) {
	        int currentDuration = 0;
	        // The total is cut to whole seconds first, so the result is always a multiple of 1000.
	        // For example, 50% of 181500 ms gives 90.5 s, which becomes 90000.
	        totalDuration = totalDuration / 1000;
	        currentDuration = (int) ((((double)progress) / 100) * totalDuration);
	 
	        // return current duration in milliseconds
	        return currentDuration * 1000;
	    }
	}
