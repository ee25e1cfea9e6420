/*
 * Lets a component fill in the injected members of an App.
 */
package com.ks.picturebooks.channel;

public interface App_GeneratedInjector {
  void injectApp(App App);
}
