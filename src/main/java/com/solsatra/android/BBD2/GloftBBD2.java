package com.solsatra.android.BBD2;

import javax.microedition.midlet.MIDlet;

/**
 * Entry point; a static reference to itself is kept so the sound code can reach Display for
 * vibration.
 */
public class GloftBBD2 extends MIDlet {

    

    public static cGame _game;
  
    public GloftBBD2() {
        
        _theMIDlet = this;    
        
    }
    
    /** the only MIDlet :) */
    public static GloftBBD2 _theMIDlet;
  
    public void startApp() { 
    
    // The game object is built once and reused when startApp is called again after a pause.
    if (_game == null) {
            _game = new cGame();            
        }
        _game.start();
    }
    
    public void pauseApp() {
        
        // The game is gone once destroyApp ran (Back in the menu ends it before the host pauses).
        if (_game != null)
            _game.pause();
    
    }
    
    /** The destroyApp method is called by the application management
     * software when destroying the MIDlet.
     */
    public void destroyApp(boolean unconditional) {
        
        System.out.println("destroy 1");
        if (_game != null) {
            _game.destroy();
            _game = null;
        }
                
        if (_theMIDlet != null) 
            _theMIDlet = null;
        
        System.out.println("destroy 2");
                
        // Tells the platform the MIDlet has finished, once the game is torn down.
        notifyDestroyed();
        
        System.out.println("destroy 3");

    }
    
}
