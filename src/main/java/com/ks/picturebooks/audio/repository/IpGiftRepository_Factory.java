/*
 * Dagger factory for IpGiftRepository: every get() call builds a new repository with its
 * no-argument constructor, while create() always returns one shared factory object.
 */
package com.ks.picturebooks.audio.repository;

import dagger.internal.Factory;

@SuppressWarnings("unchecked")
public final class IpGiftRepository_Factory implements Factory<IpGiftRepository> {
  @Override
  public IpGiftRepository get() {
    return newInstance();
  }

  public static IpGiftRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IpGiftRepository newInstance() {
    return new IpGiftRepository();
  }

  /**
   * Holder class delays building the shared factory until create() first reads INSTANCE.
   */
  private static final class InstanceHolder {
    private static final IpGiftRepository_Factory INSTANCE = new IpGiftRepository_Factory();
  }
}
