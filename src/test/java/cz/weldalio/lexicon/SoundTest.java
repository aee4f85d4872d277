/*
 * Checks that looking up a word with automatic pronunciation writes the entry's sound to a WAV
 * file, that the pronounce menu item replays it, and that a word without sound disables that item
 * and writes nothing. Each step deletes the sink first, so played() can only read what that step
 * wrote.
 */
package cz.weldalio.lexicon;

import static org.junit.Assert.*;

import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Pronunciation: the entry's sound, played through JMF, reaches the sound device's file sink.
 */
public class SoundTest {

    static final File SINK = new File("target/sound.wav");

    /** the seconds of the sound written to the sink, and its loudest sample; null if none */
    static double[] played() throws Exception {
        // Polls for up to about ten seconds, 50 tries 200 ms apart; a missing, empty or
        // half-written file throws or reads empty and is simply tried again.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(200);
            try (AudioInputStream in = AudioSystem.getAudioInputStream(SINK)) {
                byte[] data = in.readAllBytes();
                if (data.length == 0)
                    continue;
                int peak = 0;
                // Reads the bytes as 16-bit little-endian signed samples: the low byte is masked,
                // the high byte shifted, and the cast to short gives the sign, so the pair
                // 0x00,0x80 gives -32768 and a peak of 32768.
                for (int b = 0; b + 1 < data.length; b += 2)
                    peak = Math.max(peak, Math.abs((short) ((data[b + 1] << 8) | (data[b] & 0xff))));
                // Duration is frames over frame rate, for example 11025 frames at 22050 per second
                // give 0.5 s.
                return new double[] {in.getFrameLength() / in.getFormat().getFrameRate(), peak};
            } catch (Exception ex) {
            }
        }
        return null;
    }

    @Test
    public void theEntrysSoundIsPlayedAndReplayed() throws Exception {
        Lexicon lexicon = Setup.program(Setup.configuration("lexinit.OptAuto", "P"));
        SINK.delete();
        SwingUtilities.invokeAndWait(() -> lexicon.translate("house"));
        double[] sound = played();
        assertNotNull(sound);
        // Expects 0.5 to 0.8 seconds and at least one sample louder than 1000.
        assertEquals(0.65, sound[0], 0.15);
        assertTrue(sound[1] > 1000);

        JMenuItem pronounce = lexicon.getGUIMain().getJMenu().getMenu(2).getItem(4);
        assertTrue(pronounce.isEnabled());
        SINK.delete();
        SwingUtilities.invokeAndWait(pronounce::doClick);
        assertNotNull(played());

        SwingUtilities.invokeAndWait(() -> lexicon.translate("office"));
        assertFalse(pronounce.isEnabled());
        SINK.delete();
        // Playing with the index -1 must write nothing within a second.
        lexicon.playSound((short) -1);
        Thread.sleep(1000);
        assertFalse(SINK.exists());
    }
}
