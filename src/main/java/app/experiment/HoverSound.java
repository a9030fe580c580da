/*
 * Plays a sound for a rectangular screen region as the pointer moves. init records the region and
 * then loads the audio through the applet's asset manager, so the applet must be set before
 * loadSound runs. A one-shot sound starts when the pointer enters the region and is stopped after
 * a long idle gap. A looping sound ignores position and follows the active flag instead.
 */
package app.experiment;

import com.jme3.audio.AudioData;
import com.jme3.audio.AudioNode;
import com.jme3.audio.AudioSource;

class HoverSound {

  int hitRight;

  int hitTop;

  int hitLeft;

  int hitBottom;

  AudioNode sound = null;

  long lastHoverTime = 0L;

  long hoverTimeoutMs = 2222L;

  boolean hovered = false;

  boolean looping = false;

  boolean active = false;

  Applet applet = null;

  /**
   * Constructor.
   */
  public HoverSound() {
  }

  /**
   * Initialize.
   */
  public void init(boolean looping, int[] rect, int col, Applet host,
      String fileName) {
    // rect holds left, top, width and height; for example {10, 20, 100, 40} gives edges 10..110
    // and 20..60.
    hitLeft = rect[0];
    hitTop = rect[1];
    hitRight = hitLeft + rect[2];
    hitBottom = hitTop + rect[3];
    this.looping = looping;

    applet = host;
    loadSound(fileName);
  }

  /**
   * Load the related sound.
   */
  public void loadSound(String fileName) {

    try {
      // On a load failure the stack trace is printed and sound stays null, which makes play, stop,
      // setVolume and onPointerMove do nothing.
      sound = new AudioNode(applet.getAssetManager(), fileName, AudioData.DataType.Buffer);
    } catch (Exception e) {
      e.printStackTrace();
      sound = null;
    }

    if (sound != null) {
      if (!looping) {
        sound.setLooping(false);
      } else {
        sound.setLooping(true);
      }
      sound.setVolume(1.0f);
    }
  }

  /**
   * 播放
   * 
   * Play hover effect.
   */
  public void play() {
    if (sound != null) {
      sound.play();
    }
  }

  /**
   * 停止
   * 
   * Stop hover effect.
   */
  public void stop() {
    if (sound != null) {
      sound.stop();
    }
  }

  /**
   * Set volume.
   */
  public void setVolume(float volume) {
    if (sound != null)
    sound.setVolume(volume);
  }

  /**
   * Get pointer move event.
   */
  public void onPointerMove(int pickx, int picky) {
    if (!looping) {

      final long ms = System.currentTimeMillis();
      // Strict comparisons exclude points lying exactly on an edge.
      if (pickx > hitLeft && pickx < hitRight && picky > hitTop
          && picky < hitBottom) {
        hovered = true;
        lastHoverTime = ms;
      } else {
        hovered = false;
      }

      if (hovered && (sound != null)
          && (sound.getStatus() == AudioSource.Status.Stopped)) {
        applet.getAudioRenderer().playSource(sound);
      }
      // lastHoverTime is refreshed on every move inside, so the stop only happens on a move
      // outside more than 2222 ms after the last move inside.
      if (sound != null && ms - lastHoverTime > hoverTimeoutMs) {
        hovered = false;
        sound.stop();
      }

    } else {

      if (active && (sound != null) && (sound.getStatus() == AudioSource.Status.Stopped)) {
        applet.getAudioRenderer().playSource(sound);
      }
      if (!active && (sound != null)) {
        sound.stop();
      }
    }
  }
}
