/*
 * Creates CategoryViewModel instances for Hilt's view model factory, passing in a
 * ChannelRepository taken from the provider.
 */
package com.ks.picturebooks.channel.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.ks.picturebooks.channel.repository.ChannelRepository;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * This class should be bound by a Hilt component using {@link CategoryViewModel_HiltModule}.
 */
public final class CategoryViewModel_AssistedFactory implements ViewModelAssistedFactory<CategoryViewModel> {
  /**
   * Kept as a Provider, so a repository is requested at each create call rather than once at
   * injection.
   */
  private final Provider<ChannelRepository> repository;

  @Inject
  CategoryViewModel_AssistedFactory(Provider<ChannelRepository> repository) {
    this.repository = repository;
  }

  @Override
  public CategoryViewModel create(SavedStateHandle handle) {
    return new CategoryViewModel(repository.get());
  }
}
