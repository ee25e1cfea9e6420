/*
 * Creates ChannelViewModel instances for Hilt's view model factory, passing in a ChannelRepository
 * taken from the provider.
 */
package com.ks.picturebooks.channel.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.ks.picturebooks.channel.repository.ChannelRepository;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * This class should be bound by a Hilt component using {@link ChannelViewModel_HiltModule}.
 */
public final class ChannelViewModel_AssistedFactory implements ViewModelAssistedFactory<ChannelViewModel> {
  /**
   * Kept as a Provider, so a repository is requested at each create call rather than once at
   * injection.
   */
  private final Provider<ChannelRepository> repository;

  @Inject
  ChannelViewModel_AssistedFactory(Provider<ChannelRepository> repository) {
    this.repository = repository;
  }

  @Override
  public ChannelViewModel create(SavedStateHandle handle) {
    return new ChannelViewModel(repository.get());
  }
}
