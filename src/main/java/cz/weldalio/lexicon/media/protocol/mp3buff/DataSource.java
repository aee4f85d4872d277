/*
 * Loads MP3 sound bytes for one LLA record and serves them to JMF as a single pull stream. The
 * static Access must be set with setAccess before setLocator runs, because setLocator fetches and
 * keeps the data at that moment. getStreams then wraps the kept bytes in an MP3BuffSourceStream.
 * The connect, start and stop calls do nothing.
 */
package cz.weldalio.lexicon.media.protocol.mp3buff;

import cz.weldalio.lexicon.lla.Access;
import cz.weldalio.lexicon.lla.LlaConstants;

import java.io.IOException;
import java.util.StringTokenizer;

import javax.media.MediaLocator;
import javax.media.Time;
import javax.media.protocol.PullDataSource;
import javax.media.protocol.PullSourceStream;

/**
 * The DataSource for 'mp3buff' protocol.
 * 
 * To play an MP3 file via JMF JMStudio
 * File -> Open, enter 
 * mp3buff://data/1/2
 * mp3buff://data/<LLA base number>/<article ID>
 */
public class DataSource extends PullDataSource {

    /** Locator */
    private MediaLocator _locator;
    
    /** byte[] containing mp3 data */
    private byte[] _mp3data = null;
    
    /**
     * Shared by every instance; while null, setLocator loads no data.
     */
    private static Access _access;
    
    public static void setAccess(Access a) { _access = a; }
    
    public void setLocator(MediaLocator locator) {
        
        short baseNo = -1;
        short recNo = -1;
        byte[] buffer = new byte[1000000];
        String delim = "/";
        
        this._locator = locator;
        
        StringTokenizer st = new StringTokenizer(this._locator.toString(), delim, true);

        short i = 0;
        String s;
        while (st.hasMoreTokens()) {
            s = st.nextToken();
            if (s.equals(delim)) { i++; continue; }
            if (i == 3) { baseNo = Short.parseShort(s); }
            if (i == 4) { recNo = Short.parseShort(s); }
        }
        
        // A missing number leaves _mp3data unchanged and nothing is fetched.
        if ((_access == null) || (baseNo == -1) || (recNo == -1)) {
            return;
        }
        
        // Fills the scratch buffer, then only the bytes reported as read are copied into an array
        // of exact size.
        int bytesRead = _access.makeSound(baseNo, recNo, LlaConstants.SND_DATA_MP3, buffer);
        if (bytesRead > 0) {
            _mp3data = new byte[bytesRead];
            System.arraycopy(buffer, 0, _mp3data, 0, bytesRead);            
        } else {
            _mp3data = null;
        }
    }    

    public void connect() throws IOException {
    }

    public void disconnect() {
    }

    public void start() throws IOException {
    }

    public void stop() {
    }

    //get the content type of the data represented by this data source.
    public String getContentType() {
        return "audio.mpeg";
    }

    public PullSourceStream[] getStreams() {
        PullSourceStream[] list = new PullSourceStream[1];

        // A null _mp3data yields a zero-length stream.
        list[0] = new MP3BuffSourceStream(this._mp3data);
        return list;
    }

    public Time getDuration() {  
        if ((this._mp3data == null) || (this._mp3data.length == 0)) {
            
            return new Time(0.);
        }
        
        // Integer division runs before the cast, so 131072 bytes give 1048576/65536 = 16.0
        // exactly.
        return new Time((double) ((_mp3data.length * 8)/65536));
    }

    public Object[] getControls() {
        return new Object[0];
    }

    public Object getControl(String str) {
        return null;
    }
    
}
