// Stand-in for net.pellenix.soundtouch.SoundTouch (JNI wrapper of the SoundTouch library): plain Java.
// Reads a 16-bit PCM WAV, moves its pitch by the semitones (linear resampling) and brings the length
// back to the input length divided by the tempo (WSOLA-style windowed overlap-add), then writes a
// 16-bit PCM WAV with the same channels and sample rate.
package net.pellenix.soundtouch;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class SoundTouch {

    private static String errorString = "";
    private float tempo = 1f;
    private float pitchSemiTones = 0f;

    public void setTempo(float tempo) {
        this.tempo = tempo;
    }

    public void setPitchSemiTones(float pitchSemiTones) {
        this.pitchSemiTones = pitchSemiTones;
    }

    public static String getErrorString() {
        return errorString;
    }

    /** Returns 0 on success, -1 on error (then getErrorString tells why). */
    public int processFile(String inputFile, String outputFile) {
        try {
            byte[] bytes = Files.readAllBytes(Paths.get(inputFile));
            ByteBuffer in = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            if (bytes.length < 12 || !id(bytes, 0).equals("RIFF") || !id(bytes, 8).equals("WAVE")) {
                throw new IOException("not a WAV file: " + inputFile);
            }
            int format = 0, channels = 0, rate = 0, bits = 0, dataPos = -1, dataLen = 0;
            for (int pos = 12; pos + 8 <= bytes.length; ) {
                long size = in.getInt(pos + 4) & 0xFFFFFFFFL;
                if (id(bytes, pos).equals("fmt ")) {
                    format = in.getShort(pos + 8) & 0xFFFF;
                    channels = in.getShort(pos + 10);
                    rate = in.getInt(pos + 12);
                    bits = in.getShort(pos + 22);
                } else if (id(bytes, pos).equals("data")) {
                    dataPos = pos + 8;
                    dataLen = (int) Math.min(size, bytes.length - dataPos);
                    break;
                }
                pos += 8 + size + (size & 1);
            }
            // Accepts only 16-bit PCM, while the SoundTouch library also reads 8-, 24- and 32-bit
            // PCM.
            if (dataPos < 0 || bits != 16 || (format != 1 && format != 0xFFFE) || channels < 1) {
                throw new IOException("not a 16-bit PCM WAV file: " + inputFile);
            }
            int n = dataLen / (2 * channels);
            float[][] x = new float[channels][n];
            for (int i = 0; i < n; i++) {
                for (int c = 0; c < channels; c++) {
                    x[c][i] = in.getShort(dataPos + 2 * (i * channels + c));
                }
            }
            double ratio = Math.pow(2, pitchSemiTones / 12.0);
            float[][] y = stretch(resample(x, ratio), (int) Math.round(n / (double) tempo), rate);
            write(outputFile, y, rate);
            return 0;
        } catch (Exception e) {
            errorString = e.toString();
            return -1;
        }
    }

    private static String id(byte[] bytes, int pos) {
        return new String(bytes, pos, 4, StandardCharsets.US_ASCII);
    }

    private static float at(float[] a, int i) {
        return i >= 0 && i < a.length ? a[i] : 0f;
    }

    /** Reads the input at ratio-times speed: the pitch is multiplied by ratio, the length divided by it. */
    private static float[][] resample(float[][] x, double ratio) {
        int m = (int) (x[0].length / ratio);
        float[][] y = new float[x.length][m];
        for (int i = 0; i < m; i++) {
            double p = i * ratio;
            int j = (int) p;
            float f = (float) (p - j);
            for (int c = 0; c < x.length; c++) {
                y[c][i] = at(x[c], j) * (1 - f) + at(x[c], j + 1) * f;
            }
        }
        return y;
    }

    /**
     * Changes the length to outLen without changing the pitch: Hann windows of 40 ms laid at half a
     * window apart in the output, each taken near its proportional place in the input, shifted by up
     * to 10 ms to where it best matches the natural continuation of the previous window.
     */
    private static float[][] stretch(float[][] x, int outLen, int rate) {
        int n = x[0].length, w = Math.max(64, rate / 25) & ~1, hop = w / 2, tol = rate / 100;
        double factor = outLen / (double) Math.max(1, n);
        float[] mono = new float[n];
        for (float[] channel : x) {
            for (int i = 0; i < n; i++) {
                mono[i] += channel[i];
            }
        }
        float[] win = new float[w];
        for (int i = 0; i < w; i++) {
            win[i] = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / w));
        }
        float[][] y = new float[x.length][outLen];
        int prev = 0;
        for (int o = -hop; o < outLen; o += hop) {
            int nominal = (int) Math.round(o / factor), start = nominal;
            double best = Double.NEGATIVE_INFINITY;
            for (int d = -tol; d <= tol && o > -hop; d++) {
                double corr = 0;
                for (int i = 0; i < hop; i++) {
                    corr += at(mono, nominal + d + i) * at(mono, prev + hop + i);
                }
                if (corr > best) {
                    best = corr;
                    start = nominal + d;
                }
            }
            prev = start;
            for (int c = 0; c < x.length; c++) {
                for (int i = 0; i < w; i++) {
                    if (o + i >= 0 && o + i < outLen) {
                        y[c][o + i] += win[i] * at(x[c], start + i);
                    }
                }
            }
        }
        return y;
    }

    private static void write(String outputFile, float[][] y, int rate) throws IOException {
        int channels = y.length, n = y[0].length, dataLen = 2 * channels * n;
        ByteBuffer out = ByteBuffer.allocate(44 + dataLen).order(ByteOrder.LITTLE_ENDIAN);
        out.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLen)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
                .putShort((short) channels).putInt(rate).putInt(rate * channels * 2)
                .putShort((short) (channels * 2)).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLen);
        for (int i = 0; i < n; i++) {
            for (float[] channel : y) {
                out.putShort((short) Math.max(-32768, Math.min(32767, Math.round(channel[i]))));
            }
        }
        Files.write(Paths.get(outputFile), out.array());
    }
}
