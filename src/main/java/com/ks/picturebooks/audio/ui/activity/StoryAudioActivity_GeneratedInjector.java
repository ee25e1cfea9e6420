/*
 * Hilt entry point whose single method injects a StoryAudioActivity's dependencies.
 */
package com.ks.picturebooks.audio.ui.activity;

public interface StoryAudioActivity_GeneratedInjector {
  void injectStoryAudioActivity(StoryAudioActivity storyAudioActivity);
}
