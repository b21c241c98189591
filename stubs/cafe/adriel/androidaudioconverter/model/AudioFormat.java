// Stand-in for cafe.adriel.androidaudioconverter.model.AudioFormat (AndroidAudioConverter): target
// formats; the lowercase name is the file extension ffmpeg picks the format by.
package cafe.adriel.androidaudioconverter.model;

public enum AudioFormat {
    AAC, MP3, M4A, WMA, WAV, FLAC
}
