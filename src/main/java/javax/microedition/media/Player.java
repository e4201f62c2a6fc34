package javax.microedition.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.solsatra.android.wrapper.Utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.control.VolumeControl;

/**
 * Wraps a MediaPlayer behind the Player state constants; when threaded, start requests are handed
 * to a worker thread that also releases the player on close.
 */
public class Player implements Controllable, Runnable
{
 boolean dataSourceSet = false;
 public static final int       UNREALIZED      = 100;
 public static final int       REALIZED        = 200;
 public static final int       PREFETCHED      = 300;
 public static final int       STARTED         = 400;
 public static final int       CLOSED          = 0;
 public static final long      TIME_UNKNOWN    = -1L;
 public int currentState = CLOSED;
 public MediaPlayer m_player = null;
 private String fileName;
 private Thread PlayerThread;

 // Threaded WAV playing
 private boolean bUseThreadPlayer =false;
 private boolean bRunning = true;
 private boolean bStartingSound = false;
 private boolean bStartSound = false;

 protected boolean isLoop = false;
 private final Object lockObject = new Object();

 /**
  * When true, every start resets the player, sets the data source again and prepares it, so
  * playback always begins from a fresh state.
  */
 public static boolean RESET_BEFORE_START = true;

 private final static int FOS_BUFFER_SIZE = 1024*4;
 /**
  * Shared by all instances with no locking, so two players copying streams at the same time would
  * write over each other's data.
  */
 private final static byte[] FOS_BUFFER = new byte[ FOS_BUFFER_SIZE ];
 
protected Player(String sFile, InputStream is)
{
 initPlayer(sFile, is, false);
}


protected Player(String sFile, InputStream is, boolean UseThreadPlayer)
{
 initPlayer(sFile, is, UseThreadPlayer);
}


private void initPlayer(String sFile, InputStream is, boolean UseThreadPlayer)
{
 fileName = sFile;
 m_player = new MediaPlayer();	
 m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
 {
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// After playback finishes, the state goes back to PREFETCHED and the position rewinds so
		// the next start plays from the beginning.
		currentState = PREFETCHED;
		mp.seekTo(0);
	}
 });
	
 bUseThreadPlayer = UseThreadPlayer; 
 if(bUseThreadPlayer){
	 // The thread starts before the data source is set up; it only blocks in wait until start or
	 // close notifies it.
	 PlayerThread = new Thread(this) ;
	 PlayerThread.start();
	 PlayerThread.setPriority(Thread.MIN_PRIORITY);
 }
 
 FileOutputStream fos = null;
 
 dataSourceSet = false;
 
 // reuse an existing temp file, otherwise copy the stream into one
 try
 {
  // A temp file already saved under this name is used without reading the stream again.
  FileInputStream fin = Utils.getContext().openFileInput(sFile);
  m_player.setDataSource(fin.getFD());
  fin.close();
  dataSourceSet = true;
 }
 catch(Exception exc)
 {
	 	try
	 	{
  			fos = Utils.getContext().openFileOutput(fileName, Context.MODE_PRIVATE); 
	 	}
        catch(Exception exc2)
        {
        	Log.d("Sound Wrapper ERROR", "FileOutputStream FAILED!" );
        }
	 	
	 	try
	 	{
	 		 // Copies in 4 KB chunks until read returns -1; if openFileOutput failed, fos is null
	 		 // and the NullPointerException thrown here is not caught.
	 		 for (int nRead = is.read(FOS_BUFFER); nRead >= 0; nRead = is.read(FOS_BUFFER)) 				 
	 		 {
	 			fos.write(FOS_BUFFER, 0, nRead);
	 		 }
	 		 fos.close();
	 	}
	 	catch(IOException exc2)	
		{
	 		try { fos.close(); } catch(Exception exc3) {}
	 		Log.d("Player ERROR", "temp file creation FAILED" );
		}

	 	setDS(fileName);
 }
}


private void setDS(String sFileName) 
{
	dataSourceSet = false;
	FileInputStream fin = null;
 	try
 	{
		fin = Utils.getContext().openFileInput(sFileName);
 	 	m_player.setDataSource(fin.getFD());
 	 	fin.close();
 	 	dataSourceSet = true;
 	}
 	catch(Exception exc)
 	{
 		Log.e("Player ERROR", "setDataSource FAILED for "+sFileName+" "+exc);
 		try { if (fin != null) fin.close(); } catch(IOException exc2) {}
 	}
}


//Get & startSound
//////////////////////////////////////////////////////
public void start()
{
 // start only sets the flag and notifies; a worker that has not reached wait yet sees the flag
 // and does not wait.
 if(bUseThreadPlayer)
 {
	 if(bStartingSound ==false)
	 {
		 bStartSound = true;
		 synchronized(lockObject)
		 {
			 lockObject.notify();
		 }		 
	 }
	 else 
		 Log.e("Sound Wrapper", " sound under starting....");
 }
 else
 {
     try 
     {
    	 threadStartSound();
     } catch (Exception e) {
    	 Log.e("Sound Wrapper","start FAILED" + e);
     }
 }
}


private void threadStartSound() throws MediaException
{
	// Raised for the whole call, so getState reports STARTED and threaded start requests are
	// refused while this runs.
	bStartingSound   =true;
	bStartSound = false;
	
	if(m_player != null)
	{
		try
		{
			if(Player.RESET_BEFORE_START == false)
			{
				if(this.currentState < Player.PREFETCHED)
					prefetch(); 
			}
			else
			{
				m_player.reset();				
				setDS(fileName);
				
				if (dataSourceSet)
					m_player.prepare();
			}
			// Looping is applied after the prepare step, so a loop count set earlier still holds
			// through the reset.
			m_player.setLooping(isLoop);
			
			if (dataSourceSet)
			{
				m_player.start();
				currentState = STARTED;
			}
		}
		catch(Exception e)
		{
			Log.e("Sound Wrapper", "Player has not been Prefetched " + e + " " + fileName);
		}
	}
	else
		Log.e("Sound Wrapper", " Trying to play a NULL PLAYER!");
	
	bStartingSound = false;
}

////////////////////////////////////////////////////////////////////////////////////
/* Worker thread: starts the sound on each notify until closed, then releases the player */
@Override
public void run()
{
	// Each wake-up plays at most one pending start. close clears bRunning first, so the loop ends
	// after that notify; a start or close that comes before the wait is not waited for.
	while(bRunning)
	{
		try
		{
			synchronized(lockObject)
			{
				if(bRunning && !bStartSound)
					lockObject.wait();
			}
			if(bStartSound)
					threadStartSound();
			 
		} catch(Exception e){  
			 Log.e("Sound Wrapper", "bRunning start FAILED" + e);
		 }
		};
		
		 try
		 {
			 isLoop = false;
			 m_player.release();
			 dataSourceSet = false;
			 currentState = CLOSED;
			 Utils.getContext().deleteFile(fileName);	// delete the temp file
			 Log.d("Player close", "Deleted temp file " + fileName);
		 }
		 catch(Exception e)
		 {
			 Log.e("Sound Wrapper","player.close() FAILED");
		 }
}


/**
 * The worker thread releases the player and deletes the temp file; without the threaded mode
 * close does it on the caller's thread.
 */
public void close()
{
	 bRunning = false;
	 if(!bUseThreadPlayer)
		 run();
	 synchronized(lockObject)
	 {
		 lockObject.notify();
	 }
}


public void setLoopCount(int count)
{
	// Once looping is on, a later count above 1 changes nothing; a count of 1 or less (but -1, for
	// ever) only clears the flag, and a running player keeps its current looping setting.
	if(!isLoop || count <= 1)
	{
		try
		{
			if(count > 1 || count == -1)
			{
				isLoop = true;
				m_player.setLooping(true);
				Log.w("Sound Wrapper", "------------looping-------------");
			}
			else 
				isLoop = false;
		}
		catch(Exception e)
		{
			Log.e("Sound Wrapper ERROR", "setLoopCount FAILED " + e);
		}
	}
}


public void deallocate()
{
	try
	{
		m_player.release();
		isLoop = false;
		currentState = CLOSED;
	}
	catch(Exception e)
	{
		Log.e("Sound Wrapper","player.deallocate() FAILED");
	}
}


public void realize() throws MediaException
{}

public void prefetch() throws MediaException
{
	if (dataSourceSet == true)
	{
		try
		{
			m_player.prepare();
			currentState = PREFETCHED;
		}
		catch(Exception e)
		{
			Log.d("Sound ERROR", "Prefetch FAILED. don't call it more than ONCE!");
		}
	}
}

public void addPlayerListener(PlayerListener listener)
{}

public void removePlayerListener(PlayerListener listener)
{}

public String getContentType()
{
	return null;
}


@Override
public Control getControl(String type) 
{
	if ("VolumeControl".equals(type)) 
	{
		return new VolumeControlWrapper(Utils.getContext().getSystemService(Context.AUDIO_SERVICE));
	}
	
	return null;
}

@Override
public Control[] getControls()
{
	return null;
}

public long getDuration()
{
	return m_player.getDuration();
}

public long getMediaTime()
{
	return m_player.getCurrentPosition();
}

public int getState()
{
 if(m_player!=null)
 {
	// Reports STARTED while a start is pending or in progress, and REALIZED otherwise, even when
	// the player is paused; CLOSED once the player is released.
	try { return (m_player.isPlaying()||bStartingSound||bStartSound)?STARTED:REALIZED; }
	catch(IllegalStateException e) { return CLOSED; }
 }
 else
	return CLOSED;
}

public boolean isLooping()
{
	return isLoop;
}


public long setMediaTime(long now) throws MediaException
{	
	// now is in microseconds and the player seeks in milliseconds, so 2500000 seeks to 2500 ms.
	try
	{
		m_player.seekTo((int) (now / 1000));
	}
	catch(Exception e)
	{
		Log.e("Sound Wrapper ERROR", "setMediaTime FAILED");
	}
	
	Log.w("Sound Wrapper", "Trying to do SetMediaTime. Android uses INT instead of LONG. parameter has been converted. check this works ok");
	
	return 0L;
}


public void stop() throws MediaException  
{
	isLoop = false;
	bStartSound = false;
	bStartingSound = false;
	try{
		if(m_player.isPlaying()) 
			m_player.pause();
	}catch(Exception e){
		Log.e("Sound Wrapper", "stop problem " + e);
	};
}


private static final class VolumeControlWrapper implements VolumeControl
{
	/**
	 * Levels are read and changed on the music stream only.
	 */
	private static final int VOLUME_ID = AudioManager.STREAM_MUSIC;
	AudioManager manager;
    
    public VolumeControlWrapper(Object service)
    {
    	manager = (AudioManager) service;
    }

	@Override
	public int getLevel() 
	{
		 return manager.getStreamVolume(VOLUME_ID);
	}

	@Override
	public boolean isMuted()
	{
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ? manager.isStreamMute(VOLUME_ID) : manager.getStreamVolume(VOLUME_ID) == 0;
	}

	@Override
	public int setLevel(int level) 
	{			
		int currentLevel = getLevel();
		// Maps a 0-100 level to device steps: with a maximum of 15, level 50 gives 7 by integer
		// division.
		int newLevel = manager.getStreamMaxVolume(VOLUME_ID) * level / 100;
		
		if (newLevel < currentLevel)
		{ 
			// Moves one step at a time and stops early when a step leaves the level unchanged, so
			// the return value is the level actually reached.
			while (newLevel < currentLevel)
			{
				manager.adjustStreamVolume(VOLUME_ID, AudioManager.ADJUST_LOWER, 0);
				if(currentLevel == getLevel()) 
					return currentLevel;   // VOLUME wasn't adjusted  (MUTE)
				
				currentLevel = getLevel();
			}
		}
		
		else if (newLevel > currentLevel)
		{
			while (newLevel > currentLevel)
			{
				manager.adjustStreamVolume(VOLUME_ID, AudioManager.ADJUST_RAISE, 0);
				if(currentLevel == getLevel()) 
					return currentLevel;   // VOLUME wasn't adjusted (MAX)
						
				currentLevel = getLevel();
			}
		}
		
		return currentLevel;
	}

	@Override
	public void setMute(boolean mute) 
	{
		manager.setStreamMute(VOLUME_ID, mute);
	}
}

}
