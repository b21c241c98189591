package com.valteza.livefacefilters.Audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Records the microphone as 16-bit PCM mono at 44100 Hz into a WAV file. One instance is shared
 * until release; reset makes it ready for the next take.
 */
public class WavAudioRecorder {

    public enum State {INITIALIZING, READY, RECORDING, ERROR, STOPPED}

    private static final int SAMPLE_RATE = 44100;
    /**
     * The standard PCM WAV header: RIFF header 12 bytes, fmt chunk 24 and data chunk header 8 make
     * 44.
     */
    private static final int HEADER_SIZE = 44;

    private static WavAudioRecorder instance;

    private AudioRecord audioRecord;
    private int bufferSize;
    private String filePath;
    private RandomAccessFile file;
    private Thread readThread;
    private volatile State state;

    /**
     * The same recorder until release, which drops it so the next call makes a new one.
     */
    public static WavAudioRecorder getInstanse() {
        if (instance == null) {
            instance = new WavAudioRecorder();
        }
        return instance;
    }

    private WavAudioRecorder() {
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // A created AudioRecord can still be unusable, so its state is checked rather than
            // trusting the constructor.
            state = audioRecord.getState() == AudioRecord.STATE_INITIALIZED ? State.INITIALIZING : State.ERROR;
        } catch (IllegalArgumentException e) {
            // A negative buffer size (no usable microphone format) lands here.
            state = State.ERROR;
        }
    }

    public void setOutputFile(String path) {
        filePath = path;
    }

    public State getState() {
        return state;
    }

    /**
     * Opens the file and writes a header with zero sizes, which stop corrects.
     */
    public void prepare() {
        try {
            file = new RandomAccessFile(filePath, "rw");
            // Truncating matters when the path already holds a longer file; its tail would
            // otherwise stay after the new take.
            file.setLength(0);
            writeHeader(0);
            state = State.READY;
        } catch (IOException e) {
            state = State.ERROR;
        }
    }

    public void start() {
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            Log.e("WavAudioRecorder", "startRecording", e);
        }
        // startRecording can fail without throwing, so the recording state is checked either way.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            state = State.ERROR;
            closeFile();
            return;
        }
        state = State.RECORDING;
        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                try {
                    // The loop ends once stop sets STOPPED; state is volatile so this thread sees
                    // the change.
                    while (state == State.RECORDING) {
                        int read = audioRecord.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            file.write(buffer, 0, read);
                        }
                    }
                } catch (IOException e) {
                    Log.e("WavAudioRecorder", "write", e);
                }
            }
        });
        readThread.start();
    }

    /**
     * Ends a take: waits for the last samples to be written, then puts the sizes in the header.
     * Does nothing unless recording.
     */
    public void stop() {
        if (state != State.RECORDING) {
            return;
        }
        // STOPPED is set before stopping the AudioRecord, so the read loop exits after its last
        // read instead of reading again.
        state = State.STOPPED;
        audioRecord.stop();
        try {
            readThread.join();
            // Everything after the header is sample data: one second is 44100 × 2 = 88200 bytes,
            // so an 88244-byte file.
            writeHeader((int) (file.length() - HEADER_SIZE));
        } catch (InterruptedException e) {
            // The header is then left with zero sizes, but the file is still closed below.
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            Log.e("WavAudioRecorder", "header", e);
        }
        closeFile();
    }

    /**
     * An ERROR stays until release, so the caller's ERROR branch gets a new recorder.
     */
    public void reset() {
        if (state != State.ERROR) {
            state = State.INITIALIZING;
        }
    }

    public void release() {
        if (audioRecord != null) {
            audioRecord.release();
        }
        // Dropping the instance makes the next getInstanse build a fresh AudioRecord.
        instance = null;
    }

    private void writeHeader(int dataSize) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts all bytes after its own 8-byte prefix: 44 − 8 = 36, plus the data.
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1) // PCM, mono
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2) // byte rate: 2 bytes per sample
                .putShort((short) 2).putShort((short) 16) // block align, bits per sample
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        file.seek(0);
        file.write(header.array());
    }

    private void closeFile() {
        try {
            file.close();
        } catch (IOException e) {
            Log.e("WavAudioRecorder", "close", e);
        }
    }
}
