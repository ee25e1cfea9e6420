/*
 * Lets the activity component fill in a ChannelActivity's injected members.
 */
package com.ks.picturebooks.channel.ui.activity;

public interface ChannelActivity_GeneratedInjector {
  void injectChannelActivity(ChannelActivity channelActivity);
}
