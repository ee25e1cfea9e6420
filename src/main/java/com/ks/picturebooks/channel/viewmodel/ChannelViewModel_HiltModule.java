/*
 * Adds the channel assisted factory to a map keyed by the view model's class name, where Hilt's
 * view model factory looks it up.
 */
package com.ks.picturebooks.channel.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface ChannelViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.ks.picturebooks.channel.viewmodel.ChannelViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(ChannelViewModel_AssistedFactory factory);
}
