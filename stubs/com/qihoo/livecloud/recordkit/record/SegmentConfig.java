// Stand-in for the Qihoo LiveCloud record kit (not a public package): SegmentConfig
package com.qihoo.livecloud.recordkit.record;

/** Settings of one segment. */
public class SegmentConfig {
    private String filename;
    private int mute;
    private int pitch;
    private float speed = 1.0f;
    private int speedMode;
    private int volume = 100;

    public String getFilename() { return filename; }

    public void setFilename(String filename) { this.filename = filename; }

    public int getMute() { return mute; }

    public void setMute(int mute) { this.mute = mute; }

    public int getPitch() { return pitch; }

    public void setPitch(int pitch) { this.pitch = pitch; }

    public float getSpeed() { return speed; }

    public void setSpeed(float speed) { this.speed = speed; }

    public int getSpeedMode() { return speedMode; }

    public void setSpeedMode(int speedMode) { this.speedMode = speedMode; }

    public int getVolume() { return volume; }

    public void setVolume(int volume) { this.volume = volume; }

    @Override
    public String toString() {
        return "SegmentConfig{filename=" + filename + ", mute=" + mute + ", pitch=" + pitch + ", speed=" + speed
                + ", speedMode=" + speedMode + ", volume=" + volume + "}";
    }
}
