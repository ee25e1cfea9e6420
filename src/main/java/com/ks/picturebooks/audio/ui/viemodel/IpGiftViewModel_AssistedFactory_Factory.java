/*
 * Dagger factory that produces IpGiftViewModel_AssistedFactory objects, handing each one the
 * repository provider rather than a repository, so repositories are drawn later, once per view
 * model.
 */
package com.ks.picturebooks.audio.ui.viemodel;

import com.ks.picturebooks.audio.repository.IpGiftRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class IpGiftViewModel_AssistedFactory_Factory implements Factory<IpGiftViewModel_AssistedFactory> {
  private final Provider<IpGiftRepository> repositoryProvider;

  public IpGiftViewModel_AssistedFactory_Factory(Provider<IpGiftRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public IpGiftViewModel_AssistedFactory get() {
    // Each get() returns a new assisted factory that shares the provider captured at construction.
    return newInstance(repositoryProvider);
  }

  public static IpGiftViewModel_AssistedFactory_Factory create(
      Provider<IpGiftRepository> repositoryProvider) {
    return new IpGiftViewModel_AssistedFactory_Factory(repositoryProvider);
  }

  /**
   * Static path that builds the assisted factory directly, without going through a Factory
   * instance.
   */
  public static IpGiftViewModel_AssistedFactory newInstance(
      Provider<IpGiftRepository> repositoryProvider) {
    return new IpGiftViewModel_AssistedFactory(repositoryProvider);
  }
}
