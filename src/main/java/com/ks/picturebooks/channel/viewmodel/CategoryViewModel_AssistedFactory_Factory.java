/*
 * Dagger factory for CategoryViewModel_AssistedFactory that keeps the repository provider and
 * wraps it in a new assisted factory at each get().
 */
package com.ks.picturebooks.channel.viewmodel;

import com.ks.picturebooks.channel.repository.ChannelRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CategoryViewModel_AssistedFactory_Factory implements Factory<CategoryViewModel_AssistedFactory> {
  /**
   * Passed through unchanged, so the assisted factory resolves repositories itself when it creates
   * view models.
   */
  private final Provider<ChannelRepository> repositoryProvider;

  public CategoryViewModel_AssistedFactory_Factory(Provider<ChannelRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CategoryViewModel_AssistedFactory get() {
    return newInstance(repositoryProvider);
  }

  /**
   * Static entry points: create builds this factory from a provider, and newInstance builds the
   * assisted factory directly without calling get.
   */
  public static CategoryViewModel_AssistedFactory_Factory create(
      Provider<ChannelRepository> repositoryProvider) {
    return new CategoryViewModel_AssistedFactory_Factory(repositoryProvider);
  }

  public static CategoryViewModel_AssistedFactory newInstance(
      Provider<ChannelRepository> repositoryProvider) {
    return new CategoryViewModel_AssistedFactory(repositoryProvider);
  }
}
