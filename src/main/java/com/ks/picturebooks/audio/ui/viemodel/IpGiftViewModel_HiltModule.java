/*
 * Registers IpGiftViewModel_AssistedFactory in Dagger's map of view model factories.
 */
package com.ks.picturebooks.audio.ui.viemodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@Module
public interface IpGiftViewModel_HiltModule {
  /**
   * The map key is IpGiftViewModel's fully qualified class name, written as a string.
   */
  @Binds
  @IntoMap
  @StringKey("com.ks.picturebooks.audio.ui.viemodel.IpGiftViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(IpGiftViewModel_AssistedFactory factory);
}
