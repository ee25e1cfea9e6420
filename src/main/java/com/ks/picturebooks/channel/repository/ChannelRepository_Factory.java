/*
 * Dagger factory that builds a new ChannelRepository on every get(). The factory itself is one
 * shared instance, created lazily through a holder class.
 */
package com.ks.picturebooks.channel.repository;

import dagger.internal.Factory;

public final class ChannelRepository_Factory implements Factory<ChannelRepository> {
  @Override
  public ChannelRepository get() {
    return newInstance();
  }

  public static ChannelRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ChannelRepository newInstance() {
    return new ChannelRepository();
  }

  private static final class InstanceHolder {
    private static final ChannelRepository_Factory INSTANCE = new ChannelRepository_Factory();
  }
}
