package cz.weldalio.lexicon.media.protocol.mp3buff;

import java.io.IOException;

import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.PullSourceStream;
import javax.media.protocol.Seekable;

/**
* The PullSourceStream is the data stream from which data can be transfered
* from/to a data source/sink. In addition to being pull-like for the
* reading operation, the PullSourceStream also supports the Seekable
* interface that allows the client of the stream to control the
* positioning (the current offset) of where the transfer should start.
*  
*/
public class MP3BuffSourceStream implements PullSourceStream, Seekable {
    
    /** Buffer with mp3 data */
    private byte[] _buffer;
    
    /**
     * "unknown" content type; the player must detect the format from the data.
     */
    protected ContentDescriptor _cd;

    protected boolean _eofStream = false;
    protected int _lastPosition = 0;
    protected int _length = 0;

    public MP3BuffSourceStream(byte[] buffer) {
        this._buffer = buffer;
        this._lastPosition = 0;
        // no sound data gives an empty stream
        this._length = (this._buffer == null) ? 0 : this._buffer.length;
        this._cd = new ContentDescriptor("unknown");
    }

    public ContentDescriptor getContentDescriptor() {
        return this._cd;
    }

    public void close() throws IOException {
    }

    public boolean endOfStream() {
        return this._eofStream;
    }

    public int available() throws IOException {
        // Equals zero once the whole buffer has been read.
        return this._length - this._lastPosition;
    }

    /**
    * Reads a sequence of bytes from this input stream into an array of bytes.
    */
    public int read(byte[] buffer, int offset, int length) throws IOException {
        
        int bytesRead;
        
        // A zero-length request returns 0 and does not set end of stream.
        if (length == 0) { return 0; }
        
        // Clamp the request to what is left, e.g. 10 bytes left and 4096 asked gives 10.
        if ((this._lastPosition + length) > this._length) { 
            length = this._length - this._lastPosition;
        }
        
        // Nothing left, so -1 is returned and the end-of-stream flag is set.
        if (length <= 0) {
            bytesRead = -1;
        } else {
            bytesRead = length;
            System.arraycopy(this._buffer, this._lastPosition, buffer, offset, length);
            this._lastPosition += length;
        }
        if (bytesRead == -1) {
            this._eofStream = true;
        }
        return bytesRead;
    }

    public boolean willReadBlock() {
        // All data is already in memory, so a read never blocks.
        return false;
    }

    public long getContentLength() {
        return this._length;
    }

    public Object[] getControls() {
        return new Object[0];
    }

    public Object getControl(String str) {
        return null;
    }

    public boolean isRandomAccess() {
        return true;
    }

    /**
    * Set the current offset (in bytes) from the start of the input stream.
    * The next read will start from this offset.  It is recommended
    * that a stream implementing this interface always supports seek to
    * position zero.  This allows a user of the stream to rewind.
    * @param where The offset (in bytes) to be set from the start of
    * the stream. Offset starts from zero.
    */
    public long seek(long where) {
        // A position at or past the end is ignored and the old position kept; a negative value is
        // not checked.
        if (where < this._length) {
            this._lastPosition = (int)where;
        }
        // Returns the position actually in effect, which may differ from the one asked for.
        return this._lastPosition;
    }

    /**
    * Get the current offset in bytes from start of the stream.
    */
    public long tell() {
        return this._lastPosition;
    }
}
