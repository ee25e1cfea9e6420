/*
 * Builds IpGiftViewModel instances for Hilt's view model factory, drawing a repository from the
 * provider on each create call.
 */
package com.ks.picturebooks.audio.ui.viemodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.ks.picturebooks.audio.repository.IpGiftRepository;

import javax.inject.Inject;
import javax.inject.Provider;

public final class IpGiftViewModel_AssistedFactory implements ViewModelAssistedFactory<IpGiftViewModel> {
  private final Provider<IpGiftRepository> repository;

  @Inject
  IpGiftViewModel_AssistedFactory(Provider<IpGiftRepository> repository) {
    this.repository = repository;
  }

  @SuppressWarnings("unchecked")
  @Override
  public IpGiftViewModel create(SavedStateHandle handle) {
    // The SavedStateHandle is not passed on; the view model receives only the repository.
    return new IpGiftViewModel(repository.get());
  }
}
