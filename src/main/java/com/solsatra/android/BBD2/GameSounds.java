/*
 * Plays effects and music through MIDP media players on two channels, WAV and AMR sounds on
 * channel 0 and other types on channel 1. SND_InitSounds must run first, and SND_LoadSound then
 * stores each slot's bytes and type. SND_PlaySound only queues a request in static per-channel
 * arrays, and a later SND_Update creates or reuses the Player and starts it. Music and effect
 * flags are checked at both steps.
 */
package com.solsatra.android.BBD2;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

class GameSounds {

    
    static boolean m_SND_musicEnabled = false;
    static boolean m_SND_fxEnabled = false;
    static boolean m_SND_vibrationEnabled = true;
    static long m_SND_lastTimeItWasVibrating = 0;
    /**
     * Rewound by SND_Update before each new player is built, so the sound plays from its start.
     */
    static ByteArrayInputStream[] m_SND_soundsData;
    static final int MAX_CACHED_SOUNDS = 8;
    static Player[] m_SND_players;
    static byte[] m_SND_soundTypes;
    static int m_nPreviousSoundIndex = -1;
    /**
     * Must run before loading or playing; every channel starts idle with index NONE and no queued
     * start.
     */
    static void SND_InitSounds(int totalSoundsSlots) {
        m_SND_soundTypes = new byte[totalSoundsSlots];
        m_SND_playerChannels = new Player[GameSoundsDefs.k_NUM_CHANNELS];
        m_SND_bPlayNewSound = new boolean[GameSoundsDefs.k_NUM_CHANNELS];
        m_SND_soundIndex = new int[GameSoundsDefs.k_NUM_CHANNELS];
        m_SND_soundLoopCount = new int[GameSoundsDefs.k_NUM_CHANNELS];
        m_SND_isChannelPaused= new boolean[GameSoundsDefs.k_NUM_CHANNELS];

        for (int i = 0; i < m_SND_playerChannels.length; i++) {
            m_SND_bPlayNewSound[i] = false;
            m_SND_soundIndex[i] = SND.NONE;
            m_SND_soundLoopCount[i] = 0;
        }

        m_SND_soundsData = new ByteArrayInputStream[totalSoundsSlots];
    }

    /**
     * Before SND_InitSounds, or with a slot out of range, the exception is swallowed and the slot
     * stays empty.
     */
    static void SND_LoadSound(byte[] sndData, int slot, int type, int priority, boolean cacheSound) {

        try {

            m_SND_soundsData[slot] = new ByteArrayInputStream(sndData);
            m_SND_soundTypes[slot] = (byte) type;

        } catch (Exception e) {
        }
    }

    /**
     * Clears the pause bit and any bits above the low byte, then checks the type: for example 0x81
     * reduces to 1, WAV, giving channel 0, while MIDI 0x02 gives channel 1.
     */
    static int SND_GetChannel(int type) {
        return ((type & ~GameSoundsDefs.k_OPTION_PAUSE & 0xFF) != GameSoundsDefs.k_TYPE_WAV && (type & ~GameSoundsDefs.k_OPTION_PAUSE & 0xFF) != GameSoundsDefs.k_TYPE_AMR) ? 1 : 0;
    }

    /**
     * A queued start of this sound that SND_Update has not played yet also counts as playing.
     */
    static boolean SND_IsThisSoundPlaying(int soundIndex) {
        int channel = SND_GetChannel(m_SND_soundTypes[soundIndex]);
        if (m_SND_bPlayNewSound[channel]) {
            return m_SND_soundIndex[channel] == soundIndex;
        } else {
            Player ch = m_SND_playerChannels[channel];
            if (ch != null) {

                try {
                    // A stopped player, or one that throws on getState, counts as not playing; a
                    // started one counts only if it was set up for this index.
                    if (ch.getState() == Player.STARTED) {
                        if (m_SND_soundIndex[channel] == soundIndex) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        return false;

    }

    /**
     * Returns false before SND_InitSounds has allocated the arrays; either a queued request or a
     * started player makes the channel busy.
     */
    static boolean SND_IsSoundPlaying(int channel) {

        if (m_SND_bPlayNewSound != null && m_SND_playerChannels != null) {
            if (m_SND_bPlayNewSound[channel]) {
                return true;
            } else {
                Player ch = m_SND_playerChannels[channel];
                if (ch != null) {

                    try {
                        if (ch.getState() == Player.STARTED) {
                            return true;

                        }
                    } catch (Exception e) {
                    }
                }
            }

            return false;
        }
        return false;
    }
    /**
     * Per-channel state indexed by SND_GetChannel: current Player, a start queued for SND_Update,
     * last requested index and loop count, and a pause flag.
     */
    static Player m_SND_playerChannels[];
    static boolean[] m_SND_bPlayNewSound;
    static int[] m_SND_soundIndex;
    static int[] m_SND_soundLoopCount;
    static boolean[] m_SND_isChannelPaused; 

    static void SND_PlaySound(int index) {
        SND_PlaySound(index, 1);
    }

    static void SND_PlaySound(int index, int loopcount) {
        // Effects below MUSIC_TITLE need the effects flag, CONFIRM needs either flag, and music
        // needs the music flag, except that with music off but effects on, LEVEL_CLEARED and
        // GAME_OVER still play.
        if (index >= 0 && m_SND_soundsData != null) {		
            if (index == SND.CONFIRM) {
                if (!(m_SND_fxEnabled || m_SND_musicEnabled)) {
                    return;
                }
            } else if (index < SND.MUSIC_TITLE) {
                if (!m_SND_fxEnabled) {
                    return;
                }
            } else if (!m_SND_musicEnabled) {
                if (!m_SND_fxEnabled) {
                    return;
                } else if (index != SND.MUSIC_LEVEL_CLEARED && index != SND.MUSIC_GAME_OVER) {
                    return;
                }
            }
            // Priority 3 sounds are only queued while cGame.m_levelMusic is set.
            if (cGame.m_levelMusic || m_SND_soundsPriorities[index] != 3) {
                int channel = SND_GetChannel(m_SND_soundTypes[index]);
                // A busy channel drops the request rather than interrupting what is playing.
                if (!SND_IsSoundPlaying(channel)) {
                    // A different sound needs a new player, so the old one is closed and cleared;
                    // asking again for the same index reuses it.
                    if (m_SND_soundIndex[channel] != index) {
                        try {
                            if (m_SND_playerChannels[channel] != null) {
                                m_SND_playerChannels[channel].close();
                                m_SND_playerChannels[channel] = null;
                            }
                        } catch (Exception e) {
                            m_SND_playerChannels[channel] = null;
                        }
                    }
                    m_SND_soundLoopCount[channel] = loopcount;
                    m_SND_soundIndex[channel] = index;
                    m_SND_bPlayNewSound[channel] = true;
                }
            }
        }
    }

    static void PlayVibration() {
        // While vibration is enabled the first call vibrates, since the timestamp starts at 0;
        // after that a 300 ms buzz needs more than 1000 ms since the last began.
        long timeSinceLastVibration = System.currentTimeMillis() - m_SND_lastTimeItWasVibrating;
        if (m_SND_vibrationEnabled == true) {
            if (timeSinceLastVibration > GameSoundsDefs.k_VIBRATION_TIMETOWAIT) {
                Display.getDisplay(GloftBBD2._theMIDlet).vibrate(GameSoundsDefs.k_VIBRATION_TIME);
                m_SND_lastTimeItWasVibrating = System.currentTimeMillis();
            }
        }
    }

    static void StopVibration() {
        if (m_SND_vibrationEnabled == true) {
            Display.getDisplay(GloftBBD2._theMIDlet).vibrate(0);
        }
    }

    static void SND_Update() {
        if (m_SND_playerChannels != null) {
            for (int channel = 0; channel < m_SND_playerChannels.length; channel++) {
                // Clearing the flag first means a rejected or failed request is dropped, not
                // retried.
                if (m_SND_bPlayNewSound[channel]) {
                    m_SND_bPlayNewSound[channel] = false;

                    // Flags are rechecked since they may have changed after queuing. Each return
                    // ends the whole call, so another channel's queued request waits for the next
                    // call; only an exception lets the loop go on.
                    if (m_SND_soundIndex[channel] < 0) {
                        return;
                    }
                    if (m_SND_soundIndex[channel] == SND.CONFIRM) {
                        if (!(m_SND_fxEnabled || m_SND_musicEnabled)) {
                            return;
                        }
                    } else if (m_SND_soundIndex[channel] < SND.MUSIC_TITLE) {
                        if (!m_SND_fxEnabled) {
                            return;
                        }
                    } else if (!m_SND_musicEnabled) {
                        if (!m_SND_fxEnabled) {
                            return;
                        } else if (m_SND_soundIndex[channel] != SND.MUSIC_LEVEL_CLEARED && m_SND_soundIndex[channel] != SND.MUSIC_GAME_OVER) {
                            return;
                        }
                    }
                    try {

                        Player ch = m_SND_playerChannels[channel];

                        // A null player means a new sound: the stream is rewound, and the type
                        // without the pause bit selects the MIME string.
                        if (m_SND_playerChannels[channel] == null) {

                            SND_StopSound(channel);

                            int type = m_SND_soundTypes[m_SND_soundIndex[channel]];


                            m_SND_soundsData[m_SND_soundIndex[channel]].reset();
                            ch = Manager.createPlayer(m_SND_soundsData[m_SND_soundIndex[channel]], m_SND_audioFormats[(type & ~GameSoundsDefs.k_OPTION_PAUSE & 0xFF)], m_SND_soundIndex[channel]);
                            m_SND_playerChannels[channel] = ch;
                        }

                        if (m_SND_soundIndex[channel] != SND.MUSIC_TITLE)//the title music keeps the player's own loop count
                        {
                            ch.setLoopCount(m_SND_soundLoopCount[channel]);

                        }

                        ch.start();
                        return;
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Stops without closing, so the player and its index remain and a later request for the same
     * sound restarts it.
     */
    public static void SND_StopSound(int channel) {
        if (m_SND_playerChannels != null && m_SND_playerChannels[channel] != null) {
            try {
                m_SND_playerChannels[channel].stop();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Also clears queued starts and sets every index to NONE, so the next request on a channel
     * closes the old player and builds a new one.
     */
    public static void SND_StopSound() {
        if( m_SND_playerChannels != null ) {
            for (int channel = 0; channel < m_SND_playerChannels.length; channel++) {
                SND_StopSound(channel);
            }   
            for (int i = 0; i < m_SND_playerChannels.length; i++) {
                m_SND_bPlayNewSound[i] = false;
                m_SND_soundIndex[i] = SND.NONE;
                m_SND_soundLoopCount[i] = 0;
            }
        }
    }    
    //priority per sound index; 3 marks level music
    static byte[] m_SND_soundsPriorities =

    {
        0x04,
        0x05,
        0x05,
        0x05,
        0x00,
        0x02,
        0x01,
        0x01,
        0x01,
        0x01,
        0x00,
        0x01,
        0x64,
        0x00,
        0x00,
        0x00,
        0x03,
        0x03,
        0x03,
        0x03,
        0x03,
        0x03,
        0x00,
        0x03,
        0x03,
        0x00,
        0x64
    };
    /**
     * Indexed by sound type code, so the order must follow k_TYPE_TONESEQUENCE 0 through
     * k_TYPE_AMR 4.
     */
    static String m_SND_audioFormats[] =
    {
        "audio/x-tone-seq",
        "audio/x-wav",
        "audio/midi",
        "audio/mmf",
        "audio/amr"
    };

    static boolean m_SND_playBgMusic = true;
    static boolean m_cacheSounds = true;

    /**
     * MIDI maps to channel 1; with no player there the exception is swallowed and the paused flag
     * stays unset.
     */
    public static void SND_PauseMidiChannel() {
        int channel = SND_GetChannel(GameSoundsDefs.k_TYPE_MIDI);
        try {
            m_SND_playerChannels[channel].stop();
            m_SND_isChannelPaused[channel] = true;
        } catch (Exception e) {
        }
    }
}
